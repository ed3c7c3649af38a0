/*
 * Covers the key, certificate and keystore helpers built on Bouncy Castle. A self-signed CA is
 * created once for the class, leaf certificates are issued from its key, and chains of them are
 * validated. Further tests write and read a PKCS12 store, round-trip a certificate and a
 * certification request through PEM, and pin the MD5 checksum format. All tests reuse the static
 * CA fields, so no test may change them.
 */
package com.jalvilia.rapiddeploy.utilities.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertificateHelperTest {

	/**
	 * Milliseconds in one day, 24 × 60 × 60 × 1000; used to place validity windows around the
	 * current time.
	 */
	private static final long DAY = 86400000L;
	/**
	 * Shared CA key pair, name and certificate, created once in createCa before any test runs.
	 */
	private static KeyPair caKeys;
	private static X500Name caName;
	private static X509Certificate ca;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void createCa() throws Exception {
		caKeys = CertificateHelper.createRSAKeyPair(2048);
		caName = CertificateHelper.createDefaultPrincipal("GB", "Kent", "CT1", "Canterbury", "Org", "Unit", "ca.test");
		// Valid from one day ago to one day ahead, so a clock difference of less than a day cannot
		// make it not yet valid or expired.
		ca = CertificateHelper.createSelfSignedCertificate(caKeys, caName, new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + DAY));
	}

	/**
	 * Builds a v3 certificate with no extensions for the subject's public key, naming the given
	 * issuer and signing with the signer's private key; from and to are epoch milliseconds.
	 */
	private static X509Certificate issue(KeyPair subject, String cn, KeyPair signer, X500Name issuer, long from, long to) throws Exception {
		// The serial comes from nanoTime, so certificates issued one after another get different
		// serials.
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuer, BigInteger.valueOf(System.nanoTime()), new Date(from), new Date(to),
				new X500Name("CN=" + cn), SubjectPublicKeyInfo.getInstance(subject.getPublic().getEncoded()));
		// createSigner wraps the private key in a content signer, and the converter turns the
		// resulting holder into a JDK X509Certificate.
		return new JcaX509CertificateConverter().getCertificate(builder.build(CertificateHelper.createSigner(signer.getPrivate())));
	}

	@Test
	public void selfSignedCertificateIsACriticalCaSignedByItsOwnKeyAndValidatesAsAChain() throws Exception {
		// Equal subject and issuer, plus a non-negative basic-constraints value (the JDK returns
		// -1 for a non-CA certificate), mark a CA that issued itself.
		assertEquals(ca.getSubjectX500Principal(), ca.getIssuerX500Principal());
		assertTrue(ca.getSubjectX500Principal().getName().contains("CN=ca.test"));
		assertTrue(ca.getBasicConstraints() >= 0);
		assertTrue(ca.getCriticalExtensionOIDs().contains("2.5.29.19"));
		// createSelfSignedCertificate signs with SHA-256 and RSA.
		assertEquals("SHA256withRSA", ca.getSigAlgName());
		assertTrue(CertificateHelper.isSelfSigned(ca));
		// subject and authority key identifiers both come from the certificate's own key
		byte[] ski = SubjectKeyIdentifier.getInstance(JcaX509ExtensionUtils.parseExtensionValue(ca.getExtensionValue("2.5.29.14"))).getKeyIdentifier();
		byte[] aki = AuthorityKeyIdentifier.getInstance(JcaX509ExtensionUtils.parseExtensionValue(ca.getExtensionValue("2.5.29.35"))).getKeyIdentifier();
		assertArrayEquals(ski, aki);
		// A one-element chain holding only the root validates; any failure would throw.
		CertificateHelper.validateCertChain(Collections.<Certificate>singletonList(ca), true);
	}

	@Test
	public void chainMustRunLeafToRootAndExpiredCertificatesFailTheValidityCheck() throws Exception {
		KeyPair leafKeys = CertificateHelper.createRSAKeyPair(2048);
		long now = System.currentTimeMillis();
		X509Certificate leaf = issue(leafKeys, "leaf", caKeys, caName, now - DAY, now + DAY);
		// Issued by the CA, so its subject and issuer differ and it is not self-signed.
		assertFalse(CertificateHelper.isSelfSigned(leaf));
		// With the leaf first and the root last, the root becomes the trust anchor returned in the
		// PKIX result.
		assertEquals(ca, CertificateHelper.validateCertChain(Arrays.<Certificate>asList(leaf, ca), true).getTrustAnchor().getTrustedCert());
		try {
			// Root first puts the trust anchor at the wrong end, so validation fails with
			// CertPathValidatorException.
			CertificateHelper.validateCertChain(Arrays.<Certificate>asList(ca, leaf), false);
			fail("root-first chain must not validate");
		} catch (CertPathValidatorException expected) {
		}
		// The window lasted one day and closed two days ago, so only the date check can reject it;
		// the signature itself is valid.
		X509Certificate expired = issue(leafKeys, "old", caKeys, caName, now - 3 * DAY, now - 2 * DAY);
		try {
			// The validity failure surfaces as CertificateExpiredException rather than as a path
			// validator exception.
			CertificateHelper.validateCertChain(Arrays.<Certificate>asList(expired, ca), true);
			fail("expired certificate must be refused");
		} catch (CertificateExpiredException expected) {
		}
	}

	@Test
	public void keyStoreExportAppendAndLoad() throws Exception {
		File ks = tmp.newFile("store.p12");
		// Creates the PKCS12 file with one key entry under alias "me", whose private key is
		// protected by "keypw" and whose chain is the CA; the store itself uses "storepw".
		CertificateHelper.exportKeyStore(CertificateHelper.PKCS12, "me", caKeys.getPrivate(), "keypw", new Certificate[] { ca }, ks, "storepw");
		KeyPair otherKeys = CertificateHelper.createRSAKeyPair(2048);
		X509Certificate trusted = issue(otherKeys, "trusted", caKeys, caName, System.currentTimeMillis() - DAY, System.currentTimeMillis() + DAY);
		// appendKeyStore opens the existing file with the store password, adds a certificate entry
		// and writes the store back.
		CertificateHelper.appendKeyStore(CertificateHelper.PKCS12, "trusted", trusted, ks, "storepw");

		KeyStore loaded = CertificateHelper.loadKeyStore(CertificateHelper.PKCS12, new FileInputStream(ks), "storepw");
		// One key entry plus one certificate entry.
		assertEquals(2, loaded.size());
		assertTrue(loaded.isKeyEntry("me"));
		// The key password, not the store password, unlocks the key entry.
		assertEquals(caKeys.getPrivate(), loaded.getKey("me", "keypw".toCharArray()));
		assertEquals(trusted, loaded.getCertificate("trusted"));

		// a wrong store password fails the load and leaves the file as it was
		byte[] before = Files.readAllBytes(ks.toPath());
		try {
			// Opening the store with the wrong password throws IOException, so nothing is written.
			CertificateHelper.appendKeyStore(CertificateHelper.PKCS12, "x", ca, ks, "wrong");
			fail("wrong password must fail");
		} catch (IOException expected) {
		}
		// Byte-for-byte equality shows that the failed append left the store untouched.
		assertArrayEquals(before, Files.readAllBytes(ks.toPath()));
	}

	@Test
	public void pemRoundTripsCertificatesAndCertificationRequests() throws Exception {
		ByteArrayOutputStream pem = new ByteArrayOutputStream();
		CertificateHelper.writeToPEM(ca, pem);
		// writeToPEM emits Base64 text between BEGIN and END armour lines.
		assertTrue(pem.toString().startsWith("-----BEGIN CERTIFICATE-----"));
		// readFromPEM returns an object whose type follows the PEM label; a certificate comes back
		// as an X509CertificateHolder.
		X509CertificateHolder read = (X509CertificateHolder) CertificateHelper.readFromPEM(new ByteArrayInputStream(pem.toByteArray()));
		assertArrayEquals(ca.getEncoded(), read.getEncoded());

		// The request is signed with the CA keys through the same signer factory, so its signature
		// can be checked against the CA public key.
		PKCS10CertificationRequest csr = new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=req"), caKeys.getPublic())
				.build(CertificateHelper.createSigner(caKeys.getPrivate()));
		ByteArrayOutputStream csrPem = new ByteArrayOutputStream();
		CertificateHelper.writeToPEM(csr, csrPem);
		// loadPKCS10 reads the PEM back; subject equality and a valid signature show that nothing
		// was lost.
		PKCS10CertificationRequest loaded = CertificateHelper.loadPKCS10(new ByteArrayInputStream(csrPem.toByteArray()));
		assertEquals(new X500Name("CN=req"), loaded.getSubject());
		assertTrue(loaded.isSignatureValid(new JcaContentVerifierProviderBuilder().build(caKeys.getPublic())));
	}

	@Test
	public void md5ChecksumIsTheHexDigestOfTheEncodingAndEmptyForNull() throws Exception {
		// The expected value is the lowercase hex of the MD5 digest of the DER encoding;
		// BigInteger with signum 1 treats the digest as unsigned, and %032x restores any leading
		// zeros, so a digest starting with byte 0x0A still prints as 32 characters.
		assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(ca.getEncoded()))), CertificateHelper.createMD5checksum(ca));
		// A null certificate gives an empty string, not an exception.
		assertEquals("", CertificateHelper.createMD5checksum(null));
	}
}
