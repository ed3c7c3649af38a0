package com.jalvilia.rapiddeploy.utilities.xpath;

import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collects into xmlVec the files whose extension is in SUFFIX. Results accumulate across calls and
 * are never cleared here.
 */
public class FileFinder {

	private static final Log log = LogFactory.getLog(FileFinder.class);
	
	// List of file suffixes that represent XML documents
	public static final String[] SUFFIX={"xml", // XML
		                                  "ent", // entities
		                                  "dtd", // DTDs
		                                  "rdf", // RDF
		                                  "atom", // Atom syndication 
		                                  "owl", // Web Ontology Language
		                                  "xhtml", // XHTML
		                                  "xsd", // XML Schema Definition
		                                  "xsl", // XML Stylesheet
		                                  "fo", // XSL-FO
		                                  "rng", // RelaxNG
		                                  "sch", // Schematron
		                                  "svg", // Scalable Vector Graphics
		                                  "rss", // RSS Syndication
		                                  "plist" // Property lists
		};

	/**
	 * A file checked twice is added twice; no duplicate check is made.
	 */
	private Vector<File> xmlVec = new Vector<File>();

	File root;
	
	FileFinder(File r){
	
		root=r;
	}

	// procDir Method that collects the XML files found in a directory tree
	public void procDir(File directory) throws Exception {		
		try {
		File[] localList = directory.listFiles();

	
		// Anything that is not a plain file is treated as a directory and recursed into.
		for (int i = 0; i < localList.length; i++) {
			if (localList[i].isFile()) {
				checkForXml(localList[i]);
			} else {
				// Directories will be recursed
				procDir(localList[i]);
			}
		}
		} catch (Exception e) {
			// The exception is rethrown unchanged. Each enclosing recursive call catches it again,
			// so one failure is logged once per directory level.
			log.error(e.toString());
			log.error("Exception thrown in FileFinder (method procDir:");
			log.error("Root = " + root.getAbsolutePath());
			throw e;
		}
	}
	
	public void processAntFileset(File directory, String filesetIncludes, String filesetExcludes) {
		// FileServices applies the include and exclude patterns. Only the files it returns are
		// checked by extension.
		File[] files = FileServices.listFiles(directory, filesetIncludes, filesetExcludes);
		for (File file : files) {
			 checkForXml(file);
		}
	}

	// checkForXml adds the file to the list when its extension is one of the SUFFIX entries
	// File f is the file that will be checked
	public void checkForXml(File f) {

		StringTokenizer st = new StringTokenizer(f.getName(), ".");
		int noTokens = st.countTokens();
		String[] tokens = new String[noTokens];
		for (int j = 0; j < noTokens; j++) {
			tokens[j] = st.nextToken();
		}
		// Only the text after the last dot is compared, lowercased. "Report.Backup.XML" gives
		// "xml" and matches, while "notes.txt" gives "txt" and does not.
		String lower = (tokens[noTokens - 1]).toLowerCase();
		if (xmlExtension(lower)) {
			xmlVec.add(f);
		}
	}

	// xmlExtension will check the SUFFIX array to see if the extension of the
	// current file/filename is included.
	boolean xmlExtension(String s) {
		boolean found = false;

		for (int i = 0; i < SUFFIX.length; i++) {
			// This is an exact, case-sensitive match, so callers must pass a lowercase extension.
			if (s.equals(SUFFIX[i])) {
				found = true;
				break;
			}
		}
		return found;
	}

	public Vector<File> getXmlVec() {
		return xmlVec;
	}

	public void setXmlVec(Vector<File> xmlVec) {
		this.xmlVec = xmlVec;
	}
}
