package com.jalvilia.rapiddeploy.utilities.xpath;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XmlUnresolvedDocTypeHandler {

	private static final Log log = LogFactory.getLog(XmlUnresolvedDocTypeHandler.class);
	
	public static void commentDocType(File file) throws IOException {
		// "." does not match line breaks, so only a DOCTYPE on one line is matched, and the greedy
		// group runs to the last '>' on that line. For example, <!DOCTYPE a SYSTEM "a.dtd">
		// becomes <!--  <!DOCTYPE a SYSTEM "a.dtd"> -->.
		replaceAll(file, "<!DOCTYPE(.*)>", "<!--  <!DOCTYPE$1> -->");
	}
	
	public static void uncommentDocType(File file) throws IOException {
		// This reverses commentDocType. It needs exactly the two spaces that method writes, and it
		// puts the DOCTYPE on a line of its own.
		replaceAll(file, "<!--  <!DOCTYPE(.*)> -->", "\n<!DOCTYPE$1>\n");
	}
	
	// Replaces every regex match in the file contents and writes the result back
	public static void replaceAll(File inputfile, String substitute, String substituteReplacement) throws IOException {

		Pattern pattern;
		String outString;
		
		
		// A null search or replacement leaves the file untouched.
		if (substitute == null || substituteReplacement == null) {
			log.error("Null search or replacement");
			return;
		}
		try {

			pattern = Pattern.compile(substitute, Pattern.MULTILINE);
			String mycontents = getContents(inputfile);
			Matcher matcher = pattern.matcher(mycontents);

			// The replacement may use $1 group references, so a literal $ or backslash in it must
			// be escaped.
			outString = matcher.replaceAll(substituteReplacement);
			setContents(inputfile, outString);

		} catch (PatternSyntaxException e) {
			
			log.error(e.getMessage(),e);
			String outString2 = getContents(inputfile);
			setContents(inputfile, outString2);

		}

	}

	/**
	 * Utility Method to get a string containing the contents of any given text
	 * file.
	 * 
	 * @param aFile
	 *            is a file which already exists and can be read.
	 */
	public static String getContents(File aFile) throws IOException {
		
		StringBuilder contents = new StringBuilder();

		try {
			// use buffering, reading one line at a time
			// FileReader always assumes default encoding is OK!
			BufferedReader input = new BufferedReader(new FileReader(aFile));
			try {
				String line = null; // not declared within while loop

				/*
				 * readLine is a bit quirky : it returns the content of a line MINUS the
				 * newline. it returns null only for the END of the stream. it returns an empty
				 * String if two newlines appear in a row.
				 */
				while ((line = input.readLine()) != null) {
					contents.append(line);
					// Every line, the last included, gets the platform line separator. A file
					// without a final newline gains one, and line endings become the platform's.
					// Reading uses the default charset.
					contents.append(System.getProperty("line.separator"));
				}
			} finally {
				input.close();
			}
		} catch (IOException ex) {
			log.error(ex.getStackTrace(), ex);
			throw ex;
		}

		return contents.toString();
	}

	/**
	 * Change the contents of text file in its entirety, overwriting any existing
	 * text.
	 * 
	 * This style of implementation throws all exceptions to the caller.
	 * 
	 * @param aFile
	 *            is a file which can be written to.
	 * 
	 * @param aContents
	 * @throws IllegalArgumentException
	 *             if param does not comply.
	 * @throws FileNotFoundException
	 *             if the file cannot be opened for writing.
	 * @throws IOException
	 *             if problem encountered during write.
	 */
	public static void setContents(File aFile, String aContents) throws FileNotFoundException, IOException {
		if (aFile == null) {
			throw new IllegalArgumentException("File should not be null.");
		}

		// declared here only to make visible to finally clause
		Writer output = new BufferedWriter(new FileWriter(aFile));
		// FileWriter has already truncated the file on open, so the previous content is lost even
		// if the write fails.
		try {
			// FileWriter always assumes default encoding is OK!
			output.write(aContents);
			output.flush();
		} finally {
			output.close();
			output = null;
		}
	}

	/**
	 * Add to the contents of text file at the end, leaving any existing text there
	 * and adding new text.
	 * 
	 * Write errors are logged and rethrown as RuntimeException.
	 * 
	 * @param aFile
	 *            is a file which can be written to.
	 * 
	 * @param aContents
	 */
	public static void addContents(File aFile, String aContents) throws FileNotFoundException, IOException {

		FileWriter fw = null;
		try {
			// The file is opened in append mode, so existing text is kept.
			fw = new FileWriter(aFile, true);
			fw.append(aContents);
			fw.flush();
		} catch (IOException ex) {
			log.error("Error while trying to write from stream from file (" + aFile.getAbsolutePath() + ")"
					+ ex.toString());
			// Open and write errors arrive as a RuntimeException, not as the declared checked
			// exceptions.
			throw new RuntimeException(ex);
		} finally {
			IOUtils.closeQuietly(fw);
		}

	}
	
}
