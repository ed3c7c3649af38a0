/*
 * Tests public host detection by serving canned answers, keyed by method and path, from a local
 * server whose base URL is passed to detectPublicHost. The handler copies the header rules of the
 * two services, so an answer counts only when the client sent the right headers. The tests cover
 * the auto-detection order, explicit provider names in either case, the AWS fallback from hostname
 * to IPv4, rejection of an HTML body, and null for an unknown provider or an unreachable service.
 */
package com.jalvilia.rapiddeploy.utilities.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvilia.rapiddeploy.utilities.cloud.CloudUtils.CloudHost;
import com.jalvilia.rapiddeploy.utilities.cloud.CloudUtils.CloudProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** A loopback server stands in for the instance metadata service. */
public class CloudUtilsTest {

	private HttpServer server;

	/**
	 * Binding to port 0 lets the system pick a free port, and the field keeps the server so
	 * tearDown can stop it.
	 */
	private String metadata(Map<String, String> answers) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> answer(exchange, answers));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void answer(HttpExchange exchange, Map<String, String> answers) throws IOException {
		String uri = exchange.getRequestURI().toString();
		String body = answers.get(exchange.getRequestMethod() + " " + uri);
		// Paths under /metadata/ need the header Metadata: true. Any other path accepts a PUT, the
		// token request, or a request carrying the token tok. A known answer sent without the
		// right headers still gets 404.
		boolean allowed = uri.startsWith("/metadata/") ? "true".equals(exchange.getRequestHeaders().getFirst("Metadata"))
				: exchange.getRequestMethod().equals("PUT") || "tok".equals(exchange.getRequestHeaders().getFirst("X-aws-ec2-metadata-token"));
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		// A length of -1 tells the server there is no body, which is the case for missing answers.
		exchange.sendResponseHeaders(body != null && allowed ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	@After
	public void tearDown() {
		if (server != null) server.stop(0);
	}

	@Test
	public void azureAnswersFirstOnAutoDetection() throws Exception {
		String base = metadata(Map.of("GET " + CloudUtils.AZURE_PUBLIC_IP_PATH, "20.1.2.3\n",
				"PUT " + CloudUtils.AWS_TOKEN_PATH, "tok", "GET " + CloudUtils.AWS_PUBLIC_HOSTNAME_PATH, "ec2.example.com"));
		assertEquals(new CloudHost(CloudProvider.AZURE, "20.1.2.3"), CloudUtils.detectPublicHost("auto", base, 1000, 2000));
		assertEquals(new CloudHost(CloudProvider.AWS, "ec2.example.com"), CloudUtils.detectPublicHost("aws", base, 1000, 2000));
	}

	@Test
	public void awsFallsBackToPublicIpv4AndRejectsNonHostAnswers() throws Exception {
		String base = metadata(Map.of("GET " + CloudUtils.AZURE_PUBLIC_IP_PATH, "<html>not found</html>",
				"PUT " + CloudUtils.AWS_TOKEN_PATH, "tok", "GET " + CloudUtils.AWS_PUBLIC_IPV4_PATH, "54.1.2.3"));
		assertEquals(new CloudHost(CloudProvider.AWS, "54.1.2.3"), CloudUtils.detectPublicHost("", base, 1000, 2000));
		assertNull(CloudUtils.detectPublicHost("Azure", base, 1000, 2000));
	}

	@Test
	public void unsupportedProviderOrNoServiceGivesNull() throws Exception {
		int closedPort;
		// Opening and then closing a socket gives a port with nothing listening, so the connection
		// attempt fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		assertNull(CloudUtils.detectPublicHost("auto", "http://127.0.0.1:" + closedPort, 500, 500));
		assertNull(CloudUtils.detectPublicHost("GCP", metadata(Map.of()), 500, 500));
	}
}
