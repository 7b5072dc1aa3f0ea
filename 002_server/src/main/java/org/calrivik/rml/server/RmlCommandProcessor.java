/*
 * Contract for handling one client command line through a listener that carries its output.
 */
package org.calrivik.rml.server;

public interface RmlCommandProcessor {
	public void processCommand(String command);
	public void setServerListener(RmlServerListener serverListener);

}
