/*
 * Callbacks through which a processor receives lines, sends replies and events, and ends the
 * session.
 */
package org.calrivik.rml.server;

public interface RmlServerListener {

	public void onLine(String line);
	
	public void reply(String replyString);
	
	public void event(String eventString);
	
	public void close();
}
