/*
 * Starts a JDK HttpServer on a free loopback port and points HttpConnection at it to check two
 * failures. The first is a pair of paths that redirect to each other forever; the second is a
 * reply whose body is shorter than its declared length. setUp registers the three handlers and
 * starts the server; tearDown stops it with no delay.
 */
package cn.uc.gamesdk.http;

import static org.junit.Assert.assertEquals;

import cn.uc.gamesdk.core.SdkContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws IOException {
		SdkContext.appContext = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, so base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// "/a" and "/b" redirect to each other.
		server.createContext("/a", ex -> redirect(ex, base + "/b"));
		server.createContext("/b", ex -> redirect(ex, base + "/a"));
		server.createContext("/cut", ex -> {
			// Declares 100 bytes but writes only 14, the 13-character JSON and a newline, then
			// closes the exchange.
			ex.sendResponseHeaders(200, 100);
			ex.getResponseBody().write("{\"partial\":1}\n".getBytes());
			ex.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		// A length of -1 sends the 302 with no body.
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	@Test
	public void redirectLoopEndsWithTheRedirectStatus() {
		HttpConnection conn = new HttpConnection();
		// Following the loop never reaches a body, so the client gives up with an empty string and
		// keeps the last 302 and its Location, /b, which came from /a.
		assertEquals("", conn.getBodyWithRedirect(base + "/a", null));
		assertEquals(302, conn.getStatusCode());
		assertEquals(base + "/b", conn.getRedirectUrl());
	}

	@Test
	public void bodyCutOffMidwayIsNotReturned() {
		HttpConnection conn = new HttpConnection();
		// Both the GET path and the redirect-following path treat the truncated body as no
		// response rather than returning the partial JSON.
		assertEquals("", conn.getBodyByGet(base + "/cut", new HashMap<String, String>()));
		assertEquals(HttpConnection.ERROR_NO_RESPONSE, conn.getStatusCode());
		assertEquals("", conn.getBodyWithRedirect(base + "/cut", null));
		assertEquals(HttpConnection.ERROR_NO_RESPONSE, conn.getStatusCode());
	}
}
