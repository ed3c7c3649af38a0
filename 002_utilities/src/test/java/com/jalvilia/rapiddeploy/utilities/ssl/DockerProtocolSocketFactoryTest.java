/*
 * Tests DockerProtocolSocketFactory for mutual TLS against a loopback HTTPS server from
 * LoopbackTls that requires a client certificate. The server replies with the principal of the
 * client certificate it received, so a successful response shows the factory presented the PEM
 * client key and certificate. The second test supplies an unrelated CA, which must make the
 * handshake fail.
 */
package com.jalvilia.rapiddeploy.utilities.ssl;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DockerProtocolSocketFactoryTest {

	private LoopbackTls daemon;
	private LoopbackTls client;
	private HttpsServer server;

	@Before
	public void setUp() throws Exception {
		// The server's common name is the loopback address used in the request URL.
		daemon = new LoopbackTls("127.0.0.1");
		client = new LoopbackTls("rd-client");
		// This server requires client authentication and accepts only the client certificate
		// created above.
		server = daemon.serve(client.certificate, exchange -> {
			byte[] body = ((HttpsExchange) exchange).getSSLSession().getPeerPrincipal().getName().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String get(String caPem) throws Exception {
		DockerProtocolSocketFactory factory = new DockerProtocolSocketFactory(LoopbackTls.pem(client.keyPair),
				LoopbackTls.pem(client.certificate), caPem);
		// The HTTP client is built only from the factory's socket factory, so the CA PEM passed to
		// get decides whether the server is accepted.
		try (CloseableHttpClient http = HttpClients.custom().setSSLSocketFactory(factory.createSSLConnectionSocketFactory()).build()) {
			return EntityUtils.toString(http.execute(new HttpGet("https://127.0.0.1:" + server.getAddress().getPort() + "/info")).getEntity());
		}
	}

	@Test
	public void mutualTlsPresentsClientCertificateAndTrustsGivenCa() throws Exception {
		assertEquals("CN=rd-client", get(LoopbackTls.pem(daemon.certificate)));
	}

	@Test(expected = SSLException.class)
	public void serverOutsideTheGivenCaIsRefused() throws Exception {
		get(LoopbackTls.pem(new LoopbackTls("127.0.0.1").certificate));
	}
}
