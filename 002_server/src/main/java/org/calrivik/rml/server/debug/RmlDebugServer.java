/*
 * Starts the debug server with the debug processor on loopback ports 8000 for commands and 8001
 * for events.
 */
package org.calrivik.rml.server.debug;

public class RmlDebugServer {
	
	public static int PORT_TO_LISTEN=8000;
	
	public static int EVENT_PORT=8001;
	
	public static void main(String[] args)
	{
		RmlDebugCommandProcessor debugProcessor = new RmlDebugCommandProcessor(); 
		System.out.println("Starting RML debug server ...");
		RmlDebugListener.run(PORT_TO_LISTEN,EVENT_PORT,debugProcessor);	
	}

}
