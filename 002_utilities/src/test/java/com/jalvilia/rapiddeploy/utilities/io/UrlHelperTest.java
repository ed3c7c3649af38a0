/*
 * Tests UrlHelper and PingUrlTest against a JDK HttpServer bound to a free loopback port. The
 * "/secure" context needs Basic credentials jdoe/secret and answers with the user name. The "/"
 * context records any Proxy-Authorization header and answers with the request URI, so when the
 * server is used as a proxy, the absolute URL it receives proves that the request went through it.
 * tearDown stops the server and clears the JVM-wide default Authenticator so that no credentials
 * carry over into later tests.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UrlHelperTest {

	private HttpServer server;
	private String base;
	/**
	 * Written on the server's handler thread and read on the test thread.
	 */
	private volatile String proxyAuthorization;

	/**
	 * Sends a fixed-length 200 response; close ends the exchange.
	 */
	private static void reply(HttpExchange exchange, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// HttpServer picks the context with the longest matching path prefix, so
		// "/secure/file.txt" is handled here rather than by "/".
		server.createContext("/secure", exchange -> reply(exchange, "hello " + exchange.getPrincipal().getUsername()))
				.setAuthenticator(new BasicAuthenticator("repo") {
					@Override
					public boolean checkCredentials(String user, String password) {
						return "jdoe".equals(user) && "secret".equals(password);
					}
				});
		server.createContext("/", exchange -> {
			proxyAuthorization = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
			reply(exchange, exchange.getRequestURI().toString());
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		Authenticator.setDefault(null);
		server.stop(0);
	}

	@Test
	public void authenticatedReadAndProxiedConnection() throws Exception {
		// The credentials go with the URL, so reading it passes the server's Basic check.
		URL url = UrlHelper.createConnection(base + "/secure/file.txt", "jdoe", "secret");
		assertEquals("hello jdoe", UrlHelper.getURLContentsAsString(url));
		// This proxy is the test server itself, so the request for the unresolvable ".invalid"
		// host never leaves the machine, and the "/" handler echoes the full URL.
		java.net.Proxy proxy = UrlHelper.getProxy("127.0.0.1", server.getAddress().getPort());
		String answer = new String(UrlHelper.getHttpConnection(proxy, new URL("http://repo.example.invalid/pkg"), "pu", "pp")
				.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals("http://repo.example.invalid/pkg", answer);
		// The proxy user and password arrive as a Basic Proxy-Authorization header.
		assertEquals("Basic cHU6cHA=", proxyAuthorization);
		// A blank host or a zero port gives no proxy.
		assertNull(UrlHelper.getProxy(" ", 8080));
		assertNull(UrlHelper.getProxy("127.0.0.1", 0));
	}

	@Test(expected = MalformedURLException.class)
	public void nonHttpUrlIsRefused() throws Exception {
		// A file: URL is not HTTP, so getHttpConnection throws.
		UrlHelper.getHttpConnection(null, new File("pom.xml").toURI().toURL(), null, null);
	}

	@Test
	public void pingReportsReachability() throws Exception {
		int closedPort;
		// Binds a free port and closes it straight away, leaving a port that is expected to refuse
		// connections.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		assertTrue(PingUrlTest.ping(base + "/"));
		assertFalse(PingUrlTest.ping("http://127.0.0.1:" + closedPort + "/"));
		// A string with no scheme gives false instead of an exception.
		assertFalse(PingUrlTest.ping("no scheme"));
	}
}
