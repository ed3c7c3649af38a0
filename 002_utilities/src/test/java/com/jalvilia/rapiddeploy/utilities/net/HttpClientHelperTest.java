/*
 * Exercises HttpClientHelper against real servers bound to a loopback port: a plain HTTP server
 * and an HTTPS server from LoopbackTls with a self-signed certificate, both answering through the
 * echo handler. The echo reply lets each assertion see what the client actually sent. A third test
 * checks URLEncoder and URLDecoder from the same package without any network.
 */
package com.jalvilia.rapiddeploy.utilities.net;

import static org.junit.Assert.assertEquals;

import com.jalvilia.rapiddeploy.utilities.ssl.LoopbackTls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class HttpClientHelperTest {

	/**
	 * Replies 200 with the method, the Authorization header and the body joined by spaces.
	 * getFirst yields null when the header is absent, and concatenation renders that as "null", as
	 * the GET test expects. The content length is the UTF-8 byte count, not the character count,
	 * so non-ASCII bodies are sized correctly.
	 */
	private static void echo(HttpExchange exchange) throws IOException {
		String body = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	@Test
	public void postsBodyWithPreemptiveBasicAuth() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", HttpClientHelperTest::echo);
		server.start();
		try {
			HttpPost post = HttpClientHelper.setHttpPostBody(new HttpPost("http://127.0.0.1:" + server.getAddress().getPort() + "/ws"), "<job/>");
			HttpResponse response = HttpClientHelper.executeHttpRequest(HttpClientHelper.preemptiveAuthenticateRequest(post, "jdoe", "secret"));
			// One string checks three things: the method, the request body, and that credentials
			// went out on the first request without waiting for a challenge.
			assertEquals("POST Basic amRvZTpzZWNyZXQ= <job/>", EntityUtils.toString(response.getEntity()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void onlyTheAllTrustingClientAcceptsASelfSignedServer() throws Exception {
		HttpsServer server = new LoopbackTls("self-signed").serve(null, HttpClientHelperTest::echo);
		String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			// Passing true selects the client that accepts any server certificate. No
			// Authorization header was set, so the echo shows null and an empty body.
			assertEquals("GET null ", EntityUtils.toString(HttpClientHelper.executeHttpRequest(new HttpGet(url), true).getEntity()));
			try {
				// With false the handshake against the self-signed certificate must throw
				// SSLException; reaching fail() means it did not.
				HttpClientHelper.executeHttpRequest(new HttpGet(url), false);
				org.junit.Assert.fail();
			} catch (SSLException expected) {
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void urlEncodingUsesPercentTwentyAndUtf8() throws Exception {
		// A space becomes %20 rather than +, and the accented letter becomes its two UTF-8 bytes;
		// decodeQuietly still turns + into a space.
		assertEquals("a%20b%26c%2F%C3%A9", URLEncoder.encode("a b&c/\u00e9"));
		assertEquals("a b&c/\u00e9", URLDecoder.decode("a%20b%26c%2F%C3%A9"));
		assertEquals("a b", URLDecoder.decodeQuietly("a+b"));
	}
}
