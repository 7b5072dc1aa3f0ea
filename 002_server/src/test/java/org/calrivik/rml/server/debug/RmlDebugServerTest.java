/*
 * Tests the debug server by running its main on a daemon thread while System.out is captured into
 * a buffer that tests poll. Before starting it, two free port numbers are found with
 * ServerSocket(0) and written to the server's static port fields, which the server and the test
 * client read. One test speaks the line protocol directly: one reply per command on the command
 * socket and "run ..."/"suspend ..." lines on the event socket. The other runs DebugTestClient and
 * checks that the printed lines appear in order.
 */
package org.calrivik.rml.server.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.calrivik.rml.server.testclient.DebugTestClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The debug server and its test client, over real localhost sockets on free ports.
 */
public class RmlDebugServerTest {

	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private PrintStream console;
	private Thread server;

	@Before
	public void startServer() throws Exception {
		// Both sockets close at the end of the try, so the server can bind the ports they found.
		try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
			RmlDebugServer.PORT_TO_LISTEN = a.getLocalPort();
			RmlDebugServer.EVENT_PORT = b.getLocalPort();
		}
		console = System.out;
		// Auto-flush sends each println to the buffer at once, so awaitOutput can see it.
		System.setOut(new PrintStream(output, true));
		server = new Thread(() -> RmlDebugServer.main(new String[0]));
		server.setDaemon(true);
		server.start();
		// No test connects until the server has printed "Events on :".
		awaitOutput("Events on :");
	}

	@After
	public void restoreOut() {
		// Only stdout is restored; the server thread is a daemon, so if it is still running it
		// does not keep the JVM alive.
		System.setOut(console);
	}

	@Test
	public void serverAnswersCommandsAndSendsEvents() throws Exception {
		try (Socket commands = new Socket("localhost", RmlDebugServer.PORT_TO_LISTEN);
				Socket events = new Socket("localhost", RmlDebugServer.EVENT_PORT)) {
			PrintWriter send = new PrintWriter(commands.getOutputStream(), true);
			BufferedReader replies = reader(commands);
			BufferedReader eventLines = reader(events);
			// The first line on the event socket is "started".
			assertEquals("started", eventLines.readLine());

			// Each command gets one reply line. run and step also send two event lines, a run
			// event followed by a suspend.
			send.println("run");
			assertEquals("ok", replies.readLine());
			assertEquals("run client", eventLines.readLine());
			assertEquals("suspend breakpoint 7", eventLines.readLine());
			send.println("var v1");
			assertEquals("v1:data", replies.readLine());
			send.println("break on 7");
			assertEquals("ok", replies.readLine());
			send.println("break off 9");
			assertEquals("ok", replies.readLine());
			send.println("livevars");
			assertEquals("v1|v2|v3", replies.readLine());
			send.println("step");
			assertEquals("ok", replies.readLine());
			assertEquals("run step", eventLines.readLine());
			assertEquals("suspend step", eventLines.readLine());

			send.println("exit");
			// join waits at most 5 s for main to return after "exit".
			server.join(5000);
			assertFalse("exit ends the server", server.isAlive());
		}
		// The server logs breakpoint changes on stdout, which is captured in output.
		assertTrue(output.toString().contains("Setting breakpoint on line :7"));
		assertTrue(output.toString().contains("Unsetting breakpoint on line :9"));
	}

	@Test
	public void testClientCommandsReachTheServer() throws Exception {
		Thread client = new Thread(() -> DebugTestClient.main(new String[0]));
		client.setDaemon(true);
		client.start();
		// "suspend step" is the last event the client prints, coming from its final step command.
		awaitOutput("Event received : suspend step");

		String text = output.toString();
		// Each command reads its own reply, so livevars prints the live variables.
		assertTrue(text, text.contains("Reply - v1|v2|v3"));
		assertInOrder(text, "Received:run", "Received:var v1", "Received:break on 7", "Received:break off 9",
				"Received:livevars", "Received:step");
		assertInOrder(text, "Event received : started", "Event received : run client",
				"Event received : suspend breakpoint 7", "Event received : run step", "Event received : suspend step");
	}

	private static void assertInOrder(String text, String... lines) {
		// Each search starts where the previous line was found, so the lines must appear in the
		// given order.
		int at = 0;
		for (String line : lines) {
			at = text.indexOf(line, at);
			assertTrue(line, at >= 0);
		}
	}

	private static BufferedReader reader(Socket socket) throws IOException {
		// The 15 s read timeout makes a missing line fail with SocketTimeoutException instead of
		// hanging.
		socket.setSoTimeout(15000);
		return new BufferedReader(new InputStreamReader(socket.getInputStream()));
	}

	private void awaitOutput(String text) throws InterruptedException {
		// The buffer is checked every 20 ms for up to 20 s, and the failure message includes
		// everything captured.
		long deadline = System.currentTimeMillis() + 20000;
		while (!output.toString().contains(text)) {
			assertTrue("no \"" + text + "\" in:\n" + output, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}
}
