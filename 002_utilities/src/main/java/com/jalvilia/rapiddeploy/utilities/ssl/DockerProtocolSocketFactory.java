/*
 * Builds a TLS client socket factory for Apache HttpClient from three PEM texts: a key pair and
 * its certificate become a one-entry in-memory JKS key store that authenticates the client, and a
 * CA certificate becomes a trust store that checks the server. Both stores are built in the
 * constructor, after BouncyCastle is registered because certificate conversion asks for the BC
 * provider. The SSLContext is built on the first createSSLConnectionSocketFactory call and reused
 * by later ones.
 */
package com.jalvilia.rapiddeploy.utilities.ssl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;

/**
 * <p>
 * DockerProtocolSocketFactory can be used to validate the identity of the HTTPS server against a trusted CA certificate
 * and to authenticate to the HTTPS server using a private key.
 * </p>
 * 
 * 
 */
public class DockerProtocolSocketFactory {
	/** Alias for keyStore entry */
	private static final String ALIAS = "docker";
	/** Password for keyStore */
	private static final String PASSWORD = "docker";
	/**
	 * Client key store from createKeyStore; read only when the SSLContext is first built.
	 */
	private final KeyStore keyStore;

	private final KeyStore trustStore;

	/**
	 * Null until getSSLContext first runs; after that every socket factory created here shares
	 * this context.
	 */
	private SSLContext sslContext = null;

	public DockerProtocolSocketFactory(URL privKeyPEMURL, URL certPEMURL, URL caPEMURL)
			throws CertificateException, KeyStoreException, NoSuchAlgorithmException, IOException, InvalidKeySpecException {
		// Each URL's stream is read fully in the platform default charset, then parsed by the
		// String constructor.
		this(IOUtils.toString(privKeyPEMURL.openStream(), Charset.defaultCharset()),
				IOUtils.toString(certPEMURL.openStream(), Charset.defaultCharset()),
				IOUtils.toString(caPEMURL.openStream(), Charset.defaultCharset()));
	}

	public DockerProtocolSocketFactory(String privKeyPEM, String certPEM, String caPEM) throws CertificateException, KeyStoreException,
			NoSuchAlgorithmException, IOException, InvalidKeySpecException {
		// Must precede both store builds, since loadCertificate asks for the provider named BC;
		// addProvider leaves the list unchanged when a provider of that name is already installed,
		// so repeated constructions add no duplicates.
		Security.addProvider(new BouncyCastleProvider());
		keyStore = createKeyStore(privKeyPEM, certPEM);
		trustStore = createTrustStore(caPEM);
	}

	private SSLContext getSSLContext() throws IOException {
		try {
			// Built on first use and cached, so changes to the stores after that point have no
			// effect on this context.
			if (this.sslContext == null) {
				this.sslContext = SSLContext.getInstance("TLS");
				this.sslContext.init(createKeyManagers(keyStore), createTrustManagers(trustStore), null);
			}
			return this.sslContext;
		} catch (UnrecoverableKeyException e) {
			// Each checked security failure is rethrown as IOException with the cause kept, so
			// callers handle one exception type.
			throw new IOException("Unrecoverable Key Exception: " + e.getMessage(), e);
		} catch (KeyManagementException e) {
			throw new IOException("Key Management Exception: " + e.getMessage(), e);
		} catch (KeyStoreException e) {
			throw new IOException("KeyStore Exception: " + e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("No SuchAlgorithm Exception: " + e.getMessage(), e);
		} catch (InvalidKeySpecException e) {
			throw new IOException("Invalid KeySpec Exception: " + e.getMessage(), e);
		} catch (CertificateException e) {
			throw new IOException("Certificate Exception: " + e.getMessage(), e);
		}
	}

	public SSLConnectionSocketFactory createSSLConnectionSocketFactory() throws IOException {
		// The default hostname verifier checks the names in the server certificate against the
		// host being contacted, on top of the CA check from the trust store.
		return new SSLConnectionSocketFactory(getSSLContext(), SSLConnectionSocketFactory.getDefaultHostnameVerifier());
	}

	private static KeyManager[] createKeyManagers(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, InvalidKeySpecException, CertificateException, IOException {
		KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// Must be the same password createKeyStore set on the key entry, or init fails with
		// UnrecoverableKeyException.
		kmfactory.init(keyStore, PASSWORD.toCharArray());
		return kmfactory.getKeyManagers();
	}

	private static TrustManager[] createTrustManagers(KeyStore keystore) throws KeyStoreException, NoSuchAlgorithmException {
		TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Each certificate entry in the store, here only the CA, becomes a trust anchor for server
		// certificates.
		tmfactory.init(keystore);
		return tmfactory.getTrustManagers();
	}

	/**
	 * Builds an in-memory JKS keystore from PEM text, using BouncyCastle to parse the key and certificate.
	 * 
	 * @param keyText
	 *            PEM text containing the key pair
	 * @param certText
	 *            PEM text containing the certificate
	 * @return The keystore with a single entry under {@link #ALIAS}, protected with {@link #PASSWORD}, holding the
	 *         certificate and key information.
	 */
	private static KeyStore createKeyStore(String keyText, String certText) throws NoSuchAlgorithmException, InvalidKeySpecException,
			IOException, CertificateException, KeyStoreException {

		KeyPair keyPair = loadPrivateKey(keyText);
		Certificate privateCertificate = loadCertificate(certText);
		KeyStore keyStore = KeyStore.getInstance("JKS");
		// load(null) initializes an empty store; without it setKeyEntry throws KeyStoreException
		// because the store is not loaded.
		keyStore.load(null);
		// The chain holds only the client certificate, so no intermediate certificates are offered
		// to the server; the public key from the PEM pair is not stored.
		keyStore.setKeyEntry(ALIAS, keyPair.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { privateCertificate });

		return keyStore;
	}

	/**
	 * Usable on its own; the CA sits under one fixed alias, so the store holds exactly one trusted
	 * certificate.
	 */
	public static KeyStore createTrustStore(String caPem) throws IOException, CertificateException, KeyStoreException,
			NoSuchAlgorithmException {
		// Create the key store using the certificate authority PEM
		KeyStore trustStore = KeyStore.getInstance("JKS");
		trustStore.load(null);
		trustStore.setCertificateEntry("ca", loadCertificate(caPem));
		return trustStore;
	}

	private static Certificate loadCertificate(String certText) throws IOException, CertificateException {
		BufferedReader reader = new BufferedReader(new StringReader(certText));
		PEMParser pemParser = null;
		try {
			pemParser = new PEMParser(reader);
			// Only the first PEM object in the text is read, and the cast throws
			// ClassCastException if that object is not a certificate.
			X509CertificateHolder certificateHolder = (X509CertificateHolder) pemParser.readObject();

			return new JcaX509CertificateConverter().setProvider("BC").getCertificate(certificateHolder);
		} finally {
			// Runs on success and failure alike; closeQuietly ignores null and swallows close
			// errors, which covers a parser constructor that threw.
			IOUtils.closeQuietly(pemParser);
			IOUtils.closeQuietly(reader);
		}
	}

	private static KeyPair loadPrivateKey(String keyText) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {

		BufferedReader reader = new BufferedReader(new StringReader(keyText));
		PEMParser pemParser = null;
		try {
			pemParser = new PEMParser(reader);
			// Expects a traditional key pair block such as one with an RSA PRIVATE KEY header; a
			// PKCS#8 PRIVATE KEY block parses to a different type and the cast fails.
			PEMKeyPair pemKeyPair = (PEMKeyPair) pemParser.readObject();

			// The public part is encoded as SubjectPublicKeyInfo, matching X509EncodedKeySpec, and
			// the private part as PrivateKeyInfo, matching PKCS8EncodedKeySpec.
			byte[] pemPrivateKeyEncoded = pemKeyPair.getPrivateKeyInfo().getEncoded();
			byte[] pemPublicKeyEncoded = pemKeyPair.getPublicKeyInfo().getEncoded();

			// The factory is fixed to RSA, so an EC key pair parses but generatePublic then throws
			// InvalidKeySpecException.
			KeyFactory factory = KeyFactory.getInstance("RSA");

			X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(pemPublicKeyEncoded);
			PublicKey publicKey = factory.generatePublic(publicKeySpec);

			PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(pemPrivateKeyEncoded);
			PrivateKey privateKey = factory.generatePrivate(privateKeySpec);

			return new KeyPair(publicKey, privateKey);
		} finally {
			IOUtils.closeQuietly(pemParser);
			IOUtils.closeQuietly(reader);
		}
	}
}
