package com.jalvilia.rapiddeploy.utilities.xml;

import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XMLUtils {
	private static final Log log = LogFactory.getLog(XMLUtils.class);

	/**
	 * Parses an xml file into a DOM document.
	 * @param file the xml file
	 * @return the parsed document
	 */
	public static Document parseXml(File file) throws ParserConfigurationException, SAXException, IOException {
		// Uses a new default factory per call, which is not namespace aware.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * Writes a DOM document to a file, replacing its content.
	 * @param document the document to write
	 * @param file the file to write to
	 */
	public static void writeXml(Document document, File file) throws TransformerException {
		// The identity transformer copies the tree unchanged, and the target file is overwritten.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
	}

	/**
	 * Converts an orchestration definition written by the server (JAXB form) into the form the
	 * orchestration file parser reads: on email-success, email-failure and email-halted the
	 * mailbox attribute becomes email and attachments is dropped, and the dependencies child of
	 * every task is dropped. A definition that needs none of this, or that is not well-formed xml,
	 * is returned unchanged.
	 * @param xml the definition text
	 * @return the definition in the runtime form
	 */
	public static String convert(String xml) {
		org.jdom2.Document document;
		try {
			// Text that does not parse is returned unchanged, so callers may pass any definition
			// text.
			document = new SAXBuilder().build(new StringReader(xml));
		} catch (JDOMException | IOException e) {
			log.debug("Definition left unconverted: " + e.getMessage());
			return xml;
		}
		boolean changed = false;
		// Collects the elements first, because removing attributes and children while walking the
		// live descendant iterator would disturb it.
		List<Element> elements = new ArrayList<Element>();
		for (Element element : document.getDescendants(Filters.element())) {
			elements.add(element);
		}
		for (Element element : elements) {
			String name = element.getName();
			if (name.equals("email-success") || name.equals("email-failure") || name.equals("email-halted")) {
				if (element.getAttribute("mailbox") != null) {
					// The rename keeps the value and the position of the attribute.
					element.getAttribute("mailbox").setName("email");
					changed = true;
				}
				// removeAttribute and removeChildren return true only when something was removed;
				// "|=" keeps any earlier change.
				changed |= element.removeAttribute("attachments");
			} else if (name.equals("task")) {
				changed |= element.removeChildren("dependencies");
			}
		}
		// An unchanged definition is returned as the original text, so its formatting, declaration
		// and comments survive exactly.
		if (!changed) {
			return xml;
		}
		// The raw format adds no indentation and trims nothing, so the text layout stays as
		// parsed.
		return new XMLOutputter(Format.getRawFormat()).outputString(document);
	}

	/**
	 * Encrypts xml text with the given key.
	 * @param key the encryption key
	 * @param xml the plain xml text
	 * @return the encrypted text
	 */
	public static String encrypt(String key, String xml) {
		return EncryptionUtils.encrypt(key, xml);
	}

	/**
	 * Decrypts xml text encrypted by {@link #encrypt(String, String)} with the same key.
	 * @param key the encryption key
	 * @param xml the encrypted text
	 * @return the plain xml text
	 */
	public static String decrypt(String key, String xml) {
		return EncryptionUtils.decrypt(key, xml);
	}
}
