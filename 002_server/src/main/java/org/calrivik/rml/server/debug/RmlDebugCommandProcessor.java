/*
 * Answers debugger commands with canned data: each line is dispatched by exact match or prefix,
 * progress goes to standard output, and replies and events go through the registered listener. run
 * and step imitate execution by sending a running event, sleeping five seconds on the caller's
 * thread, then sending a suspended event. Unrecognised lines, backtrace and callchain send no
 * reply.
 */
package org.calrivik.rml.server.debug;

import org.calrivik.rml.server.RmlCommandProcessor;
import org.calrivik.rml.server.RmlServerListener;

public class RmlDebugCommandProcessor implements RmlCommandProcessor {

	private RmlServerListener serverListener;
	
	public void processCommand(String command) {

		// The listener must be set before any command that replies; exact matches are tested
		// before the break and var prefixes, so a line such as "variable x" also reaches
		// varCommand.
		if (command.equals("exit")) {
			exitCommand();
		} else if (command.equals("run")) {
			resumeCommand();
		} else if (command.equals("step")) {
			stepCommand();
		} else if (command.equals("livevars")) {
			livevarsCommand();
		} else if (command.startsWith("break")) {
			breakCommand(command);
		} else if (command.startsWith("var")) {
			varCommand(command);
		} else if (command.equals("backtrace")) {
			backtraceCommand();
		} else if (command.equals("callchain")) {
			callchainCommand();
		}
		
	}

	/**
	 * Takes everything after the first space as the name: "var v1" gives "v1" and the reply
	 * "v1:data"; with no space indexOf is -1 and the whole line is used.
	 */
	private void varCommand(String command) {
		int varStartPos=command.indexOf(" ");
		String varName=command.substring(varStartPos+1);
		System.out.println("Getting variable information -"+varName);
		serverListener.reply(varName+":data");
	}

	private void breakCommand(String command) {

		// "ok" is sent before parsing, so it goes out for any line starting with "break".
		serverListener.reply("ok");
		
		// For "break on 7", "on" is at 6 and the text from 9 is "7"; "break off 9" has no "on", so
		// "off" at 6 gives the text from 10, "9".
		if (command.indexOf("on")>0) {
			int pos=command.indexOf("on");
			String linenumber=command.substring(pos+3);
			System.out.println("Setting breakpoint on line :"+linenumber);
		} else {
			int pos=command.indexOf("off");
			String linenumber=command.substring(pos+4);
			System.out.println("Unsetting breakpoint on line :"+linenumber);
		}

	}

	private void livevarsCommand() {
		System.out.println("Getting live variables ...");
		serverListener.reply("v1|v2|v3");
	}

	private void stepCommand() {
		System.out.println("Stepping ...");
		serverListener.reply("ok");
		serverListener.event("run step");
		try {
			Thread.sleep(5000);
		} catch (Exception ex) {
			System.out.println("stepCommand exeption - "+ex.getMessage());
		}
		serverListener.event("suspend step");
		
	}

	private void resumeCommand() {
		System.out.println("Resuming ...");
		serverListener.reply("ok");
		serverListener.event("run client");
		System.out.println("run client sent");
		try {
			Thread.sleep(5000);
		} catch (Exception ex) {
			System.out.println("resumeCommand exeption - "+ex.getMessage());
		}
		serverListener.event("suspend breakpoint 7");
		System.out.println("suspend breakpoint 7 sent");
	}

	private void callchainCommand() {
		System.out.println("Callchaining ...");		
	}

	private void backtraceCommand() {
		System.out.println("Backtracing ...");
	}

	private void exitCommand() {
		System.out.println("Exiting ...");
		serverListener.close();
	}

	public void setServerListener(RmlServerListener serverListener) {
		this.serverListener=serverListener;		
	}

}
