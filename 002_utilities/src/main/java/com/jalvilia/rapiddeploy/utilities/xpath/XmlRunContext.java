/*
 * Sets up one run over a tree of XML files. Every key in the properties becomes a compiled XPath
 * expression, and a FileFinder gathers the XML files under the root path. The properties come
 * either from the caller or from a properties XML file named on the command line. The root may be
 * a directory, searched whole or through Ant-style include and exclude patterns, or a single file.
 * Any failure during setup propagates out of the constructor.
 */
package com.jalvilia.rapiddeploy.utilities.xpath;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class XmlRunContext {

	private static final Log log = LogFactory.getLog(XmlRunContext.class);

	private Properties properties;
	private String directoryToSearch;
	private String filesetIncludes;
	private String filesetExcludes;
	/**
	 * Starts with room for 25 expressions and grows by 5 at a time.
	 */
	private Vector<XPathExpression> expressions = new Vector<XPathExpression>(25, 5);
	private FileFinder fileFinder;

	public XmlRunContext(Properties properties, String directoryToSearch, String filesetIncludes,
			String filesetExcludes) throws Exception {
		this.properties = properties;
		this.directoryToSearch = directoryToSearch;
		this.filesetIncludes = filesetIncludes;
		this.filesetExcludes = filesetExcludes;
		prepareExpressions();
		// Passing 3 meets the argLength > 2 test, so filesets are used whenever an include or an
		// exclude pattern is given.
		prepareFileFinder(3);
	}

	/**
	 * Expects args[0] as the path of a properties XML file and args[1] as the root path; args[2]
	 * and args[3] are optional include and exclude patterns, null when absent.
	 */
	public XmlRunContext(String[] args) throws Exception {
		log.info("Properties = " + args[0]);
		log.info("Root Directory = " + args[1]);
		directoryToSearch = args[1];
		this.filesetIncludes = args.length > 2 ? args[2] : null;
		this.filesetExcludes = args.length > 3 ? args[3] : null;
		log.info("filesetIncludes = " + filesetIncludes);
		log.info("filesetExcludes = " + filesetExcludes);
		InputStream is = new FileInputStream(args[0]);
		try {
			properties = new Properties();
			properties.loadFromXML(is);
			log.info("Properties loaded");
		} finally {
			// Closes the stream even when loadFromXML throws, and ignores any error from the close
			// itself.
			IOUtils.closeQuietly(is);
		}
		prepareExpressions();
		// With only two arguments the fileset branch is skipped, so the whole directory tree is
		// searched.
		prepareFileFinder(args.length);
	}

	// Compiles every property key as an XPath expression
	private void prepareExpressions() throws XPathExpressionException {
		// Only the property names are used here and compiled; an invalid XPath key throws and
		// stops construction. The order follows the Properties enumeration.
		for (Enumeration<?> e = properties.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			log.info("Key = " + key);
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();
			XPathExpression expr = xpath.compile(key);
			expressions.add(expr);
		}
	}

	private void prepareFileFinder(int argLength) throws Exception {
		
		File mainRoot = new File(directoryToSearch);
		fileFinder = new FileFinder(mainRoot);
		log.info("FileFinder loaded ("+mainRoot+")");
		try {
			// A missing root aborts the run with an exception rather than yielding an empty file
			// list.
			if (!mainRoot.exists()) {
				log.error("Input source not found - run terminated");
				throw new Exception("Input source not found");
			}
			if (mainRoot.isDirectory()) {
				if (argLength>2 && (filesetIncludes != null || filesetExcludes != null)) {
					if (log.isDebugEnabled()) {
						log.debug("Process Ant filesets");
					}
					fileFinder.processAntFileset(mainRoot, filesetIncludes, filesetExcludes);
				} else {
					if (log.isDebugEnabled()) {
						log.debug("Process whole directory");
					}
					fileFinder.procDir(mainRoot);
				}
			} else {
				// A single-file root is added only when its extension is one of FileFinder's XML
				// suffixes.
				fileFinder.checkForXml(mainRoot);
			}
	        fileFinder.getXmlVec().iterator();
			// Logged at debug level, so the count does not appear in normal runs.
			log.debug("XML Files Found: " + fileFinder.getXmlVec().size());
		} catch (Exception ex) {
			log.error(ex.toString());
			log.error("Exception thrown in XmlRunContext:");
			log.error("Exception rethrown to caller");
			throw ex;
		}
	}

	public FileFinder getFileFinder() {
		return fileFinder;
	}

	public void setFileFinder(FileFinder fileFinder) {
		this.fileFinder = fileFinder;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public Vector<XPathExpression> getExpressions() {
		return expressions;
	}

	public void setExpressions(Vector<XPathExpression> expressions) {
		this.expressions = expressions;
	}

}
