/*
 * Tests XML element encryption two ways: with an AES key used directly, and with an AES data key
 * wrapped by an RSA key pair and carried in the document as an EncryptedKey. Both tests parse the
 * same small config document and encrypt the password element in place. They then find the
 * resulting EncryptedData element in the XML Encryption namespace and decrypt it. Finally they
 * check that the original text returns and the sibling is untouched.
 */
package com.jalvilia.rapiddeploy.utilities.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.AbstractAsymmetricalKeyWrapper;
import com.jalvilia.rapiddeploy.utilities.xml.cipher.key.AbstractSymmetricalKeyWrapper;
import com.jalvilia.rapiddeploy.utilities.xml.decryptor.SimpleXmlDecryptor;
import com.jalvilia.rapiddeploy.utilities.xml.decryptor.WrappedKeyXmlDecryptor;
import com.jalvilia.rapiddeploy.utilities.xml.encryptor.SimpleXmlEncryptor;
import com.jalvilia.rapiddeploy.utilities.xml.encryptor.WrappedKeyXmlEncryptor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.KeyGenerator;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.utils.EncryptionConstants;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlEncryptionTest {

	private static final String XML = "<config><user>admin</user><password>s3cr3t-pw</password></config>";

	/**
	 * Adapts a freshly generated 128-bit AES key to the symmetric wrapper the encryptors and
	 * decryptors take; each new instance holds a new key.
	 */
	static class AesKey extends AbstractSymmetricalKeyWrapper {
		private static final long serialVersionUID = 1L;
		private final Key key;

		AesKey() throws Exception {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			key = generator.generateKey();
		}

		public Key getKey() {
			return key;
		}
	}

	/**
	 * Holds a fresh 2048-bit RSA pair: the public key wraps the data key on encryption and the
	 * private key unwraps it on decryption.
	 */
	static class RsaKey extends AbstractAsymmetricalKeyWrapper {
		private static final long serialVersionUID = 1L;
		private final KeyPair pair;

		RsaKey() throws Exception {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			pair = generator.generateKeyPair();
		}

		public PrivateKey getPrivateKey() {
			return pair.getPrivate();
		}

		public PublicKey getPublicKey() {
			return pair.getPublic();
		}
	}

	private static Document parse() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness lets getElementsByTagNameNS find the EncryptedData element later.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
	}

	private static Element encryptedData(Document doc) {
		// Takes the first EncryptedData element; each test encrypts only one element.
		return (Element) doc.getElementsByTagNameNS(EncryptionConstants.EncryptionSpecNS,
				EncryptionConstants._TAG_ENCRYPTEDDATA).item(0);
	}

	@Test
	public void symmetricKeyEncryptsAnElementAndDecryptsItBack() throws Exception {
		AesKey key = new AesKey();
		Document doc = parse();
		Element password = (Element) doc.getElementsByTagName("password").item(0);

		// Complete-element encryption replaces the password element itself, so no password tag
		// remains and its value is gone from the document text.
		new SimpleXmlEncryptor(key).encryptCompleteElement(doc, password);
		assertEquals(0, doc.getElementsByTagName("password").getLength());
		assertFalse(doc.getDocumentElement().getTextContent().contains("s3cr3t-pw"));

		new SimpleXmlDecryptor(key).decryptCompleteElement(doc, encryptedData(doc));
		assertEquals("s3cr3t-pw", doc.getElementsByTagName("password").item(0).getTextContent());
		assertEquals("admin", doc.getElementsByTagName("user").item(0).getTextContent());
	}

	@Test
	public void wrappedDataKeyTravelsWithTheDocumentAndOnlyTheKeyEncryptionKeyDecrypts() throws Exception {
		RsaKey keyEncryptionKey = new RsaKey();
		Document doc = parse();
		Element password = (Element) doc.getElementsByTagName("password").item(0);

		// Content encryption keeps the password element and replaces only its content, adding
		// exactly one EncryptedKey for the wrapped AES key. The AES key instance is not kept.
		new WrappedKeyXmlEncryptor(new AesKey(), keyEncryptionKey).encryptContentElement(doc, password);
		assertEquals(1, doc.getElementsByTagNameNS(EncryptionConstants.EncryptionSpecNS,
				EncryptionConstants._TAG_ENCRYPTEDKEY).getLength());
		assertFalse(password.getTextContent().contains("s3cr3t-pw"));

		// The decryptor gets only the RSA key, so the AES key it needs must come from the
		// EncryptedKey in the document.
		new WrappedKeyXmlDecryptor(keyEncryptionKey).decryptCompleteElement(doc, encryptedData(doc));
		assertEquals("s3cr3t-pw", doc.getElementsByTagName("password").item(0).getTextContent());

		try {
			// Constructing the decryptor without a key encryption key fails at once with a
			// RuntimeException.
			new WrappedKeyXmlDecryptor(null);
			fail("a wrapped key cannot be decrypted without a key encryption key");
		} catch (RuntimeException expected) {
		}
	}
}
