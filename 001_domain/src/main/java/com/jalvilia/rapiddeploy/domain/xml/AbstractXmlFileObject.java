package com.jalvilia.rapiddeploy.domain.xml;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import jakarta.xml.bind.annotation.XmlTransient;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An XML object stored in its own file. readFile returns a new object read from getFilePath() that
 * remembers the file's modification time, so hasChanged tells when the file was written since.
 * Subclasses may transform the stored text through readFileContent and writeFileContent.
 */
@XmlTransient
public abstract class AbstractXmlFileObject<T extends AbstractXmlFileObject<T>> extends AbstractXmlObject<T>
{
	private static final long serialVersionUID = 6151402786542702475L;

	private static final Log log = LogFactory.getLog(AbstractXmlFileObject.class);

	// Modification time of the file when this object was read or written; 0 when never read.
	@XmlTransient
	private long fileTimestamp;

	public abstract String getFilePath();

	public abstract void writeAllFiles();

	/**
	 * @return a new object read from the file, or a new empty object when the file does not exist.
	 */
	@SuppressWarnings("unchecked")
	protected T readFile()
	{
		File file = getFile();
		try
		{
			T object;
			if (file.isFile())
			{
				// The cast holds because getClass() is the concrete subclass. The timestamp goes
				// on the new object, not on this one.
				object = XMLFileToObjectReader.xmlToObject((Class<T>) getClass(), readFileContent(file), true);
				((AbstractXmlFileObject<T>) object).fileTimestamp = file.lastModified();
			}
			else
			{
				if (log.isDebugEnabled())
					log.debug("File [" + file.getPath() + "] does not exist, using an empty " + getClass().getSimpleName());
				// The subclass needs a no-arg constructor. The empty object keeps fileTimestamp 0,
				// and lastModified of a missing file is also 0, so hasChanged stays false until
				// the file appears.
				object = (T) getClass().getDeclaredConstructor().newInstance();
			}
			return object;
		}
		catch (Exception e)
		{
			// Any failure, whether a parse error or a missing constructor, is rethrown as a
			// RapidDeployException that carries the cause.
			throw new RapidDeployException("Unable to read file [" + file.getPath() + "]: " + e.getMessage(), e);
		}
	}

	/**
	 * Writes this object as XML to getFilePath(), creating the parent folders.
	 */
	public void writeFile()
	{
		File file = getFile();
		String xml = ObjectToXMLFileWriter.objectToXml(this, true);
		if (xml == null)
			throw new RapidDeployException("Unable to convert " + getClass().getSimpleName() + " to XML for file [" + file.getPath() + "]");
		try
		{
			writeFileContent(file, xml);
			// Read after the write, so this object's own write does not make hasChanged true.
			fileTimestamp = file.lastModified();
		}
		catch (Exception e)
		{
			throw new RapidDeployException("Unable to write file [" + file.getPath() + "]: " + e.getMessage(), e);
		}
	}

	/**
	 * @return true when the file was modified, created or deleted since this object was read or written.
	 */
	public boolean hasChanged()
	{
		// lastModified returns 0 for a missing file. Deleting a file read earlier therefore also
		// counts as a change.
		return getFile().lastModified() != fileTimestamp;
	}

	protected String readFileContent(File file) throws Exception
	{
		// writeFileContent uses the same charset, and overrides of either method must keep the two
		// in step.
		return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
	}

	protected void writeFileContent(File file, String content) throws Exception
	{
		FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
	}

	private File getFile()
	{
		String filePath = getFilePath();
		if (filePath == null)
			throw new RapidDeployException("No file path set for " + getClass().getSimpleName());
		// A relative path resolves against the process working directory.
		return new File(filePath);
	}
}
