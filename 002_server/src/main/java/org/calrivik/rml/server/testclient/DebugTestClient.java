/*
 * Drives the debug server from a single thread: it connects to the command and event ports, sends
 * a fixed series of commands while printing each reply, then prints lines from the event socket in
 * an endless loop. Requests share one writer and reader, and the command socket serves as the lock
 * that keeps a request paired with its reply.
 */
package org.calrivik.rml.server.testclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import org.calrivik.rml.server.debug.RmlDebugServer;

/**
 * Each command that the server answers reads its own reply; exit gets none.
 */
public class DebugTestClient {

	private Socket commandSocket;

	private PrintWriter commandWriter;

	private BufferedReader replyReader;

	public DebugTestClient(Socket commandSocket,PrintWriter commandWriter,BufferedReader replyReader) {
		this.commandSocket=commandSocket;
		this.commandWriter=commandWriter;
		this.replyReader=replyReader;
	}

	public  void sendRun(){
		sendRequestReply("run");
	}

	public void sendExit(){
		sendRequest("exit");
	}

	public  void sendStep(){
		sendRequestReply("step");
	}

	public  void sendLivevars(){
		sendRequestReply("livevars");
	}

	public void sendVar(){
		sendRequestReply("var v1");
	}

	public void sendBreakpointOn(){
		sendRequestReply("break on 7");
	}

	public void sendBreakpointOff(){
		sendRequestReply("break off 9");
	}

	private  void sendRequest(String command) {
		synchronized (commandSocket) {
			commandWriter.println(command);
			commandWriter.flush();
		}
	}

	/**
	 * Returns the reply line, null if the server closed the stream, or "" when reading throws; the
	 * write and read share one lock so another thread's request cannot take this reply.
	 */
	private  String sendRequestReply(String command) {

		String reply="";

		synchronized (commandSocket) {
			commandWriter.println(command);
			commandWriter.flush();

			try {
				reply=replyReader.readLine();
				System.out.println("Reply - "+reply);

			} catch (IOException e) {
				System.out
				.println("Unable to retrieve reply , " + e.getMessage());
			}
		}
		return reply;
	}


	public static void main(String[] args) {

		Socket commandSocket;

		PrintWriter commandWriter;

		BufferedReader replyReader;

		try {
			// Connects to the command port first, matching the order in which the server accepts.
			commandSocket = new Socket("localhost", RmlDebugServer.PORT_TO_LISTEN);
			commandWriter = new PrintWriter(commandSocket.getOutputStream());
			replyReader = new BufferedReader(new InputStreamReader(commandSocket
					.getInputStream()));

			Socket eventSocket = new Socket("localhost",  RmlDebugServer.EVENT_PORT);
			BufferedReader eventReader=new BufferedReader(new InputStreamReader(eventSocket
					.getInputStream()));			
			
			DebugTestClient testClient= new DebugTestClient(commandSocket,commandWriter,replyReader);

			// The server handles lines one at a time and sleeps five seconds inside run and step
			// after replying "ok", so sendRun returns at once but sendVar waits about five seconds
			// for its reply.
			testClient.sendRun();
			testClient.sendVar();			
			testClient.sendBreakpointOn();
			testClient.sendBreakpointOff();
			testClient.sendLivevars();
			testClient.sendStep();
			
			
			// Events written during the commands, from "started" through "suspend step", wait on
			// the event socket until this loop reads them.
			for(;;){
			
				String eventString=eventReader.readLine();
				if (eventString!=null) {
					System.out.println("Event received : "+eventString);
				} 
				
			}

		} catch (UnknownHostException e) {
			System.out
					.println("Unable to connect to RML Debug server, "
							+ e.getMessage());
		} catch (IOException e) {
			System.out
					.println("Unable to connect to RML Debug server, "
							+ e.getMessage());
		}
	}

	public Socket getCommandSocket() {
		return commandSocket;
	}

	public void setCommandSocket(Socket commandSocket) {
		this.commandSocket = commandSocket;
	}

	public PrintWriter getCommandWriter() {
		return commandWriter;
	}

	public void setCommandWriter(PrintWriter commandWriter) {
		this.commandWriter = commandWriter;
	}

	public BufferedReader getReplyReader() {
		return replyReader;
	}

	public void setReplyReader(BufferedReader replyReader) {
		this.replyReader = replyReader;
	}
}
