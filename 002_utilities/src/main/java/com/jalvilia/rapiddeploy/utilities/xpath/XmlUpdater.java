package com.jalvilia.rapiddeploy.utilities.xpath;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * Updates XML files using the properties of the run context, with this
 * pattern: {@code <XPATH>}={@code <New Value>}. For each property, the
 * {@code <XPATH>} provides a search expression, and {@code <New Value>} is the
 * replacement for every node matched by the XPATH expression in each XML file
 * found in the search directory.
 * 
 * @see XmlRunContext
 * @see FileFinder
 * @see XmlFileContext
 */
public class XmlUpdater {
	
	private static final Log log = LogFactory.getLog(XmlUpdater.class);

	private XmlRunContext rctxt = null;

	/**
	 * Default constructor; the run context is set by {@link #update(String[])}.
	 */
	public XmlUpdater() {

	}

	/**
	 * Execute the xml updater
	 * 
	 * @param properties
	 *            XPATH expressions and value replacements
	 * @param directoryToSearch
	 *            Root directory for file search
	 * @param filesInclude
	 *            File names/masks to include
	 * @param filesExclude
	 *            File names/masks to exclude
	 */
	public XmlUpdater(final Properties properties, final String directoryToSearch, final String filesInclude, final String filesExclude) throws Exception {

		this.rctxt = new XmlRunContext(properties, directoryToSearch, filesInclude, filesExclude);

		update();
	}
	
	/**
	 * Runs the replacement workflow with the current run context.
	 */
	public void update() throws Exception {

		try {

			final Iterator<File> iter = this.rctxt.getFileFinder().getXmlVec().iterator();

			// process each file found
			log.info("Processing XML files...");
			while (iter.hasNext()) {

				final File f = iter.next();
				if (log.isDebugEnabled()) {
					log.debug("Processing file: " + f.getName());
				}

				XmlFileContext fctxt = null;
				try {
					// Only parse errors and missing files skip a file. Any other exception leaves
					// the loop, so the files after it are not processed.
					fctxt = new XmlFileContext(f);
				} catch (final SAXParseException e) {
					// if the source file can't be parsed, skip it
					continue;
				} catch (final FileNotFoundException e) {
					// if the source file isn't found, skip it
					continue;
				}

				int j = 0;

				// apply all of the XPATH expressions to the document
				for (final Enumeration<?> e = this.rctxt.getProperties().propertyNames(); e.hasMoreElements();) {

					final String key = (String) e.nextElement();

					final String newValue = this.rctxt.getProperties().getProperty(key);

					// apply the xpath expression and save the resulting nodes
					final XPathExpression expr = this.rctxt.getExpressions().get(j);
					// The property names and the compiled expressions are paired by position
					// through j, so this relies on getExpressions() being in the same order as
					// propertyNames(). If the two orders differ, values land on the wrong nodes.
					final NodeList nodes = (NodeList) expr.evaluate(fctxt.getInDoc(), XPathConstants.NODESET);

					if (nodes.getLength() > 0) {
						// Any match marks the file as updated, even if the new value equals the
						// old one. The output file is then only written when at least one node
						// matched.
						fctxt.setUpdated(true);
					}

					// set value of resulting nodes to new value
					for (int i = 0; i < nodes.getLength(); i++) {
						// Every matched node gets the same value, so a later property whose XPATH
						// hits the same node overwrites an earlier one.
						nodes.item(i).setNodeValue(newValue);

						// write out amended source file
						final TransformerFactory tf = TransformerFactory.newInstance();
						final Transformer transformer = tf.newTransformer();
						final DOMSource source = new DOMSource(fctxt.getInDoc());
						final StreamResult resultStream = new StreamResult(fctxt.getOutFile());
						// The whole document is re-serialized after each node change. Each write
						// replaces the previous one, so the output file ends up with every change
						// made to this document.
						transformer.transform(source, resultStream);
					}

					// j must advance once per property, even when nothing matched, to stay aligned
					// with the expression list.
					j++;
				}

				// if the source file was modified, replace the original
				// with the
				// amended file
				if (fctxt.getUpdated()) {

					System.gc();

					// The original is deleted before renaming, so that renameTo does not collide
					// with an existing target. If the rename then fails, the original is gone and
					// only the output file remains.
					if (fctxt.getInFile().delete()) {
						// If the file contains an unresolved DTD, restore its DOCTYPE in the amended file
						if (fctxt.isUnresolvedDtd()) {
							log.debug("Restoring original (invalid) DOCTYPE after update: " + fctxt.getOutFile());
							// This must run on the output file before it takes the original's
							// name.
							XmlUnresolvedDocTypeHandler.uncommentDocType(fctxt.getOutFile());
						}
						
						if (fctxt.getOutFile().renameTo(fctxt.getInFile())) {
							log.debug("Source file amended: " + fctxt.getInFile().getAbsolutePath());
						} else {
							log.error("Renaming source failed: " + fctxt.getInFile().getAbsolutePath());
						}
					} else {
						log.error("Deletion of old source failed: " + fctxt.getInFile().getAbsolutePath());
					}
				}
				// if the source file was not changed but has an unresolved
				// DTD, write back the original contents from the backup
				else if (fctxt.isUnresolvedDtd()) {
					log.debug("The file is unchanged, write back original file: " + fctxt.getInFile().getAbsolutePath());
					// An unmatched file with an unresolved DTD is restored from its backup instead
					// of being left in whatever form it was read.
					XmlUnresolvedDocTypeHandler.setContents(fctxt.getInFile(), fctxt.getBackupFile());
				}
			}

		} catch (final TransformerConfigurationException e) {
			log.error(e.toString());
			throw e;

		} catch (final TransformerException e) {
			log.error(e.toString());
			throw e;

		} catch (final Exception e) {
			// Every failure is logged and rethrown, which stops processing of the remaining files.
			log.error(e.toString());
			throw e;
		}

	}

	/**
	 * Standalone xml updater
	 * 
	 * @param args
	 *            Standard command line arguments
	 */
	public void update(final String[] args) throws Exception {

		// At least the properties file and the search directory are required. Extra arguments are
		// passed on to XmlRunContext.
		if (args.length < 2) {
			log.error("\n The following command line options must be specified: ");
			log.error("   <Properties file>  - XML Properties file containing the XPATH expressions");
			log.error("   <Directory path>   - Path to the root of the directory tree to search/replace\n");
			throw new Exception("Invalid Command line arguments");
		}

		this.rctxt = new XmlRunContext(args);

		update();
	}

}
