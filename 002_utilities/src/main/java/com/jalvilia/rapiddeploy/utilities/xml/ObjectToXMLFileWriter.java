package com.jalvilia.rapiddeploy.utilities.xml;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.persistence.HibernatePersistenceDelegate;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

public class ObjectToXMLFileWriter {
	private static final Log log  = LogFactory.getLog(ObjectToXMLFileWriter.class);
	
	/**
	 * Writes Java Object to xml file
	 * @param object The Object to be written
	 * @param fileToWriteTo
	 * @throws FileNotFoundException 
	 */
	public static void XMLEncode(Object object, File fileToWriteTo) throws FileNotFoundException {
		// Checked before the backup so a null file fails with RapidDeployException instead of a
		// later NullPointerException.
		if(fileToWriteTo == null){
			throw new RapidDeployException("Null file supplied");
		}

		// The backup must happen before the stream is opened, because opening it empties the file.
		// A failed backup is only logged, and the write still goes ahead.
		try {
			FileServices.backup(fileToWriteTo);
		} catch (IOException e1) {
			log.error(e1.getMessage(), e1);
		}

		FileOutputStream fos = new FileOutputStream(fileToWriteTo);
		try{
			XMLEncoder xenc = new XMLEncoder(fos);
			try {
				log.debug("Set delegates");

				// Delegates must be registered before writeObject. Classes in this map are then
				// encoded through their delegate, not through default bean introspection.
				@SuppressWarnings("rawtypes")
				Map delgs = HibernatePersistenceDelegate.getDelegates();
				Set<?> myObjSet = delgs.entrySet();
				Iterator<?> it = myObjSet.iterator();

				while (it.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry)it.next();
					if (log.isDebugEnabled()) {
						log.debug("Class: " + entry.getKey() + " PersistenceDelegate: " + entry.getValue());
					}
					xenc.setPersistenceDelegate((Class<?>) entry.getKey(), (PersistenceDelegate) entry.getValue());
				}

				if (log.isDebugEnabled()) {
					log.debug("Write to file: " + fileToWriteTo.getAbsolutePath());
				}
				xenc.writeObject(object);
				xenc.flush();
			} finally {
				xenc.close();
			}
		} finally {
			// Errors on closing are logged, not thrown, so the caller sees only the encoder's own
			// outcome.
			try {
				fos.close();
			} catch (IOException e){
				log.error(e.getMessage(), e);
			}
		}

	}

	/**
	 * Converts object to XML String, NOT WRITING TO FILE
	 * @param object The Object to be written
	 * @return objects converted to an xml string
	 * 
	 */
	public static String XMLEncode(Object object) {
		// Same encoding as the file variant but into memory. No backup is taken and no file is
		// touched.
		String output = new String();

		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		try{
			XMLEncoder xenc = new XMLEncoder(baos);
			try {
				log.debug("Set delegates");

				@SuppressWarnings("rawtypes")
				Map delgs = HibernatePersistenceDelegate.getDelegates();
				Set<?> myObjSet = delgs.entrySet();
				Iterator<?> it = myObjSet.iterator();

				while (it.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry)it.next();
					if (log.isDebugEnabled()) {
						log.debug("Class: " + entry.getKey() + " PersistenceDelegate: " + entry.getValue());
					}
					xenc.setPersistenceDelegate((Class<?>) entry.getKey(), (PersistenceDelegate) entry.getValue());
				}

				xenc.writeObject(object);
				xenc.flush();
				// the encoder only writes the closing tag on close, so it is appended here
				output = baos.toString() + "</java>";
			} finally {
				xenc.close();
			}
		} finally{
			try {
				baos.close();
			} catch (IOException e){
				log.error(e.getMessage(), e);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Return output xml: " + output);
		}
		return output;
	}

	/**
	 * Takes an object and converts it to a xmlString using JAXB
	 * @param object
	 * @return The converted xml String
	 */
	public static String objectToXml(Object object) {
		return objectToXml(object, false);		
	}

	/**
	 * Takes an object and converts it to a xmlString using XSLT
	 * @param object
	 * @param format
	 * @return The converted xml String
	 */
	public static String objectToXml(Object object, boolean format) {
		return objectToXml(object, format, null);
	}

	/**
	 * Takes an object and converts it to a xmlString using XSLT including a cDataElement
	 * @param object
	 * @param format
	 * @param cDataElements
	 * @return The converted xml String
	 */
	public static String objectToXml(Object object, boolean format, String cDataElements) {
		String xmlString = null;

		JAXBContext ctx;

		// Marshalling into a DOM first lets the Transformer apply indenting and CDATA sections,
		// which the Marshaller alone does not offer. A null object fails with NullPointerException
		// from getClass.
		try {
			ctx = JAXBContext.newInstance(object.getClass());
			Marshaller m = ctx.createMarshaller();

			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, format);

			DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = parser.newDocument();
			m.marshal(object, doc);

			Source xmlSource = new DOMSource(doc);
			StringWriter stringWriter = new StringWriter();

			try{
				StreamResult st = new StreamResult(stringWriter);
				
				Transformer t = TransformerFactory.newInstance().newTransformer();
				if(format){
					t.setOutputProperty(OutputKeys.INDENT, "yes");
					// The key carries a namespace, so a transformer that does not know it ignores
					// it rather than failing.
					t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(4));
				}

				// The value is a whitespace-separated list of element names whose text is written
				// as CDATA.
				if(StringUtils.isNotBlank(cDataElements)){
					t.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS, cDataElements);
				}
				
				t.transform(xmlSource, st);
				
				xmlString = stringWriter.toString();
			} finally{
				try {
					stringWriter.close();
				} catch (IOException ie){
					log.error("IOException " + ie.getMessage(), ie);
				}
			}
		} catch(JAXBException je){
			log.error("JAXBException " + je.getMessage(), je);
		} catch(ParserConfigurationException pce){
			log.error("ParserConfigurationException " + pce.getMessage(), pce);
		} catch(TransformerConfigurationException tce){
			log.error("TransformerConfigurationException " + tce.getMessage(), tce);
		} catch(TransformerException te){
			log.error("TransformerException " + te.getMessage(), te);
		}

		return xmlString;
	}

	/**
	 * Takes an object and converts it to a xml File using XSLT
	 * @param object
	 * @param fileToWriteTo
	 * @throws IOException 
	 */
	public static void objectToXml(Object object, File fileToWriteTo) throws IOException {
		// Writes unformatted, without CDATA elements, and takes a backup.
		objectToXml(object, fileToWriteTo, false, null);
	}

	/**
	 * Takes an object and converts it to a xml File using XSLT
	 * @param object
	 * @param fileToWriteTo
	 * @param format
	 * @param cDataElements
	 * @throws IOException 
	 */
	public static void objectToXml(Object object, File fileToWriteTo, boolean format, String cDataElements) throws IOException {
		objectToXml(object, fileToWriteTo, format, cDataElements, true);
	}

	/**
	 * Takes an object and converts it to a xml File using XSLT
	 * @param object
	 * @param fileToWriteTo
	 * @param format
	 * @param cDataElements
	 * @param backup
	 * @throws IOException 
	 */
	public static void objectToXml(Object object, File fileToWriteTo, boolean format, String cDataElements, boolean backup) throws IOException {
		
		// Checked before any backup or file open, so a null file leaves the disk untouched.
		if(fileToWriteTo == null){
			throw new RapidDeployException("Null file supplied");
		}

		// A failed backup is logged and the write continues.
		if(backup){
			try {
				FileServices.backup(fileToWriteTo);
			} catch (IOException e1) {
				log.error(e1.getStackTrace(), e1);
			}
		}
		
		FileOutputStream fos = new FileOutputStream(fileToWriteTo);
		try{
			
			JAXBContext ctx;
			ctx = JAXBContext.newInstance(object.getClass());
			Marshaller m = ctx.createMarshaller();
			
			DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = parser.newDocument();
			m.marshal(object, doc);

			Source xmlSource = new DOMSource(doc);

			try{
				StreamResult st = new StreamResult(fos);
				Transformer t = TransformerFactory.newInstance().newTransformer();
				if(format){
					t.setOutputProperty(OutputKeys.INDENT, "yes");
					t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(4));
				}

				if(StringUtils.isNotBlank(cDataElements)){
					t.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS, cDataElements);
				}

				t.transform(xmlSource, st);
			} finally {
				try {
					fos.close();
				} catch (IOException ie){
					log.error("IOException " + ie.getMessage(), ie);
				}
			}

		} catch(JAXBException je){
			log.error("JAXBException " + je.getMessage(), je);
			throw new IOException("JAXBException " + je.getMessage(), je);
		} catch(ParserConfigurationException pce){
			log.error("ParserConfigurationException " + pce.getMessage(), pce);
			throw new IOException("ParserConfigurationException " + pce.getMessage(), pce);
		} catch(TransformerConfigurationException tce){
			log.error("TransformerConfigurationException " + tce.getMessage(), tce);
			throw new IOException("TransformerConfigurationException " + tce.getMessage(), tce);
		} catch(TransformerException te){
			log.error("TransformerException " + te.getMessage(), te);
			throw new IOException("TransformerException " + te.getMessage(), te);
		}

	}

}
