/*
 * Builds the per-file state for one XML input: it reads the file's raw text as a backup, parses it
 * into a DOM, and decides the timestamped output file beside it. Parsing is namespace-aware and
 * non-validating, and remote DTD or entity references resolve to empty content. If the first parse
 * fails, the DOCTYPE is commented out in the file on disk and the parse is retried. If the retry
 * also fails, the backup text is written back before the error is rethrown. The updated and
 * unresolvedDtd flags let later steps know what happened to this file.
 */
package com.jalvilia.rapiddeploy.utilities.xpath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

// This class creates all of the objects needed for each file the
// conversion program processes


public class XmlFileContext {

	private static final Log log = LogFactory.getLog(XmlFileContext.class);
	
	File inFile;
	Document inDoc;	
	File outFile;
	/**
	 * Starts false and is changed only through setUpdated.
	 */
	private boolean updated;
	/**
	 * Set true only when the first parse failed and the file on disk was rewritten with its
	 * DOCTYPE commented out.
	 */
	private boolean unresolvedDtd;
	/**
	 * Holds the file's text content, not a file name; it is written back to inFile when the retry
	 * parse fails.
	 */
	private String backupFile = new String();
	
	

	XmlFileContext(File f) throws ParserConfigurationException, SAXException, TransformerConfigurationException, 
	                TransformerException, IOException, XPathExpressionException, Exception {
		try {
			inFile = f;
			// The original text must be captured before any parse attempt, because the retry path
			// rewrites inFile on disk.
			backupFile = XmlUnresolvedDocTypeHandler.getContents(inFile);
			updated = false;
			unresolvedDtd = false;
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			domFactory.setNamespaceAware(true);
			domFactory.setValidating(false);
			
			File dir = inFile.getAbsoluteFile();
			
			// output file name: timestamp prefix plus the input file name
			String backupName = dateFormat.format(cal.getTime())+"-"+inFile.getName();
			// The output sits in the same directory as the input and is named with a
			// yyyyMMddHHmmss prefix, a hyphen, and the input name.
			outFile=new File(dir.getParent(),backupName);
	
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			// Remote (http:// and https://) entities resolve to empty content
			builder.setEntityResolver(new EntityResolver(){ 
	               public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
	            	   if (systemId.contains("http://") || systemId.contains("https://")) {
	            		   return new InputSource(new StringReader("")); 
	            	   } else if (publicId != null && (publicId.contains("http://") || publicId.contains("https://"))) { 
	            		   return new InputSource(new StringReader("")); 
	            	   } else {
	            		   // Returning null leaves local and relative ids to the parser's default
	            		   // resolution.
	            		   return null;
	            	   }
	               }
	            });
			try {
			  inDoc = builder.parse(inFile);
			} catch (Exception e1) {
				// Could not parse file, retry with the DOCTYPE commented out
				log.warn("Commenting out invalid DOCTYPE: " + inFile.getAbsolutePath() + " : "+e1.toString());
				XmlUnresolvedDocTypeHandler.commentDocType(inFile);
				// After a successful retry the file on disk keeps the commented DOCTYPE, and this
				// flag records that.
				unresolvedDtd = true;
				try {
				  inDoc = builder.parse(inFile);
				} catch (Exception e2) {
					log.warn("Restore original file after parse error: " + inFile.getAbsolutePath() + " : "+e2.toString());
	    			// Puts back the exact text read at construction, so a file that cannot be
	    			// parsed is left as it was.
	    			XmlUnresolvedDocTypeHandler.setContents(inFile, backupFile);
					throw e2;
				}
			}
		} catch(Exception e){
			// Unparseable and missing files are logged as warnings that the file is skipped, other
			// failures as errors, and every case is rethrown.
			if (e instanceof SAXParseException) {
				log.warn(e.toString());
				log.warn("SAXParseException thrown in XmlFileContext.");
				log.warn("         Skipping input file = " + inFile.getAbsolutePath());
				throw e;
			} else if (e instanceof FileNotFoundException) {
				log.warn(e.toString());
				log.warn("FileNotFoundException thrown in XmlFileContext.");
				log.warn("         Skipping input file = " + inFile.getAbsolutePath());
				throw e;
			} else {
				log.error(e.getMessage(), e);
				log.error("Exception thrown in XmlFileContext:");
				log.error("Input file = "+inFile.getAbsolutePath());
				throw e;
			}
		}
	}
	
	/**
	 * Turns off loading of the DTD grammar and of external DTDs on the given factory and returns
	 * that same factory.
	 */
	public DocumentBuilderFactory disableDtd(DocumentBuilderFactory domFactory) throws ParserConfigurationException {
		domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar",false); 
        domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
        return domFactory;
	}
	
	boolean getUpdated(){
		return updated;
	}
	
	void setUpdated(boolean b){
		updated=b;
	}
	
	public boolean isUnresolvedDtd() {
		return unresolvedDtd;
	}

	public void setUnresolvedDtd(boolean unresolvedDtd) {
		this.unresolvedDtd = unresolvedDtd;
	}

	public String getBackupFile() {
		return backupFile;
	}

	public void setBackupFile(String backupFile) {
		this.backupFile = backupFile;
	}

	public File getInFile() {
		return inFile;
	}

	public void setInFile(File inFile) {
		this.inFile = inFile;
	}

	public Document getInDoc() {
		return inDoc;
	}

	public void setInDoc(Document inDoc) {
		this.inDoc = inDoc;
	}

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}
}
