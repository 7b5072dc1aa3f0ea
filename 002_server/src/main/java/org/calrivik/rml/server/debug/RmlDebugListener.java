/*
 * Runs a one-client debug session over two loopback sockets: command lines read from one socket
 * are handed to the command processor, whose replies go back on that socket while its events go
 * out on the second. The listener instance links the processor to the two output streams, and the
 * read loop ends when the processor calls close or the client ends its command stream.
 */
package org.calrivik.rml.server.debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.calrivik.rml.server.RmlCommandProcessor;
import org.calrivik.rml.server.RmlServerListener;

public class RmlDebugListener implements RmlServerListener {

	private boolean serverStop=false;

	private RmlCommandProcessor commandProcessor;

	private PrintStream clientCommandStream;

	private PrintStream eventStream;

	/**
	 * Registers itself with the processor before sending "started", so the processor can reply as
	 * soon as the first line arrives.
	 */
	public RmlDebugListener(RmlCommandProcessor commandProcessor, PrintStream clientCommandStream,PrintStream eventStream) {

		this.commandProcessor = commandProcessor;
		this.clientCommandStream=clientCommandStream;
		this.eventStream=eventStream;
		commandProcessor.setServerListener(this);		
		this.start();
	}

	public void onLine(String line) {
		commandProcessor.processCommand(line);
	}

	public void reply(String replyString) {
		clientCommandStream.println(replyString);
	}

	public void event(String eventString) {
		eventStream.println(eventString);
	}

	private void start() {
		eventStream.println("started");		
	}

	/**
	 * Only sets the flag; the read loop sees it after the current command returns, before it reads
	 * another line.
	 */
	public void close() {
		this.serverStop=true;
	}
	
	public boolean isServerStop() {
		return serverStop;
	}

	public void setServerStop(boolean serverStop) {
		this.serverStop = serverStop;
	}

	/**
	 * Binds both ports first and returns if either bind fails, then blocks until one client
	 * connects to the command port and then to the event port; after a normal session it closes
	 * all four sockets and returns.
	 */
	public static void run(int portToListen,int eventPort,RmlCommandProcessor commandProcessor)
	{
		ServerSocket serverSocket = null;
		ServerSocket eventSocket = null;
		Socket clientCommandSocket = null;
		Socket clientEventSocket = null;

		try {
			serverSocket = new ServerSocket();
			serverSocket.bind(new InetSocketAddress("localhost",portToListen));
			// A timeout of zero makes accept wait without limit.
			serverSocket.setSoTimeout(0);
			System.out.println("Listening on :"+serverSocket.getInetAddress().getHostName()+":"+portToListen);

			eventSocket = new ServerSocket();
			eventSocket.bind(new InetSocketAddress("localhost",eventPort));
			eventSocket.setSoTimeout(0);
			System.out.println("Events on :"+serverSocket.getInetAddress().getHostName()+":"+eventPort);


		} catch (IOException e) {
			System.err.println(e);
			return;
		}

		try {
			clientCommandSocket = serverSocket.accept();
			System.out.println("Client connected on command port");
			clientEventSocket = eventSocket.accept();
			System.out.println("Client connected on event port");

			BufferedReader isCommand = new BufferedReader(new InputStreamReader(
					clientCommandSocket.getInputStream()),100000);

			PrintStream osCommand = new PrintStream(clientCommandSocket.getOutputStream());

			PrintStream osEvent = new PrintStream(clientEventSocket.getOutputStream());
			
			RmlDebugListener listener = new RmlDebugListener(commandProcessor,osCommand,osEvent);

			String line;
			while (!listener.isServerStop()){



				line = isCommand.readLine();
				
				System.out.println("Received:"+line);

				// A null line means the client ended its command stream.
				if (line == null) {
					break;
				} else {							
					listener.onLine(line);
				}
			}

			// Closing the client sockets closes their streams too.
			clientCommandSocket.close();
			clientEventSocket.close();
			serverSocket.close();
			eventSocket.close();

		} catch (IOException e) {
			System.err.println(e);
		}		
	}
}
