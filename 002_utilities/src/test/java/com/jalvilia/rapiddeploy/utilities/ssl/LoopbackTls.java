/*
 * Builds a fresh 2048-bit RSA key pair and a self-signed certificate for a given common name,
 * valid from one minute ago to one hour ahead, and exposes both to tests. pem renders either
 * object as ASCII text through CertificateHelper. serve starts an HTTPS server on a system-chosen
 * loopback port with this certificate as the server identity, and the caller must stop it.
 */
package com.jalvilia.rapiddeploy.utilities.ssl;

import com.jalvilia.rapiddeploy.utilities.crypto.CertificateHelper;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;

/** Test support: self-signed certificates from CertificateHelper and a loopback HTTPS server. */
public final class LoopbackTls {

	/**
	 * Public so a test can hand the certificate to another instance's serve and render the key and
	 * certificate as PEM.
	 */
	public final KeyPair keyPair;
	public final X509Certificate certificate;

	public LoopbackTls(String commonName) throws Exception {
		keyPair = CertificateHelper.createRSAKeyPair(2048);
		// Starting validity 60000 ms in the past makes the certificate valid at handshake time; it
		// expires 3600000 ms, one hour, from now.
		long now = System.currentTimeMillis();
		certificate = CertificateHelper.createSelfSignedCertificate(keyPair, new X500Name("CN=" + commonName),
				new Date(now - 60000), new Date(now + 3600000));
	}

	public static String pem(Object object) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CertificateHelper.writeToPEM(object, out);
		// PEM output is ASCII text, so decoding it as US_ASCII loses nothing.
		return out.toString(StandardCharsets.US_ASCII);
	}

	/** Starts an HTTPS server on 127.0.0.1; when a client certificate is given, it is required and the only one trusted. */
	public HttpsServer serve(X509Certificate trustedClient, HttpHandler handler) throws Exception {
		// load(null) creates an empty in-memory JKS store. The private key is stored with its
		// certificate as the chain, and kmf.init must use the same password to read it.
		KeyStore keys = KeyStore.getInstance("JKS");
		keys.load(null);
		keys.setKeyEntry("server", keyPair.getPrivate(), "pw".toCharArray(), new Certificate[] { certificate });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "pw".toCharArray());
		// Without a client certificate the trust managers stay null, so SSLContext uses its
		// default trust and client authentication is not required.
		TrustManagerFactory tmf = null;
		if (trustedClient != null) {
			KeyStore trust = KeyStore.getInstance("JKS");
			trust.load(null);
			trust.setCertificateEntry("client", trustedClient);
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
		}
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf == null ? null : tmf.getTrustManagers(), null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context) {
			@Override
			public void configure(HttpsParameters params) {
				// Each connection gets the context defaults, with client authentication required
				// exactly when a client certificate was given.
				SSLParameters parameters = context.getDefaultSSLParameters();
				parameters.setNeedClientAuth(trustedClient != null);
				params.setSSLParameters(parameters);
			}
		});
		server.createContext("/", handler);
		server.start();
		return server;
	}
}
