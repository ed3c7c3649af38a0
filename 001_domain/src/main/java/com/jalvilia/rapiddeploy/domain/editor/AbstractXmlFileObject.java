package com.jalvilia.rapiddeploy.domain.editor;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * An editor XML object kept in its own file under MV_HOME. A copy read from (or written to) the
 * file remembers the file's modification time, and writing is refused once the file on disk is
 * newer than that, i.e. when another copy has written the file in the meantime.
 */
@XmlTransient
public abstract class AbstractXmlFileObject<T> extends AbstractXmlObject<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Modification time of the file when this copy was read or last written; null for a copy that
     * never touched the file.
     */
    private Long fileTime;

    /**
     * Gets MV_HOME from the system property, as {@link OsUtils#getMvHome()} does.
     *
     * @return The MV_HOME folder.
     */
    public String getMvHome() {
        return OsUtils.getMvHome();
    }

    /**
     * The path of the file this object is stored in.
     */
    public abstract String getFilePath();

    /**
     * Writes this object's file and the files of the objects it refers to.
     */
    public abstract void writeAllFiles();

    /**
     * Reads the file at {@link #getFilePath()} into a new object, then lets it resolve the id
     * references to objects held in other files.
     *
     * @return The object read.
     */
    @SuppressWarnings("unchecked")
    T readFile() {
        File file = new File(getFilePath());
        if (!file.isFile()) {
            throw new RapidDeployException("File " + file.getPath() + " does not exist");
        }
        // Taken before parsing, so a write by another copy during the read leaves the file newer
        // and this copy's writeFile refuses.
        long lastModified = file.lastModified();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The subclasses bind namespaced types, which need a namespace-aware DOM.
            factory.setNamespaceAware(true);
            // Parsed to a DOM first so the same document can be given to
            // resolveIdReferencesToObjects after unmarshalling.
            Document doc = factory.newDocumentBuilder().parse(file);

            // Bound with the runtime class, so each subclass reads into its own type.
            T object = (T) JAXBContext.newInstance(getClass()).createUnmarshaller().unmarshal(doc);
            ((AbstractXmlFileObject<?>) object).fileTime = lastModified;
            if (object instanceof XmlObjectReferences) {
                ((XmlObjectReferences<?>) object).resolveIdReferencesToObjects(doc);
            }
            return object;
        } catch (JAXBException | ParserConfigurationException | SAXException | IOException e) {
            throw new RapidDeployException("Could not read " + file.getPath() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes this object to the file at {@link #getFilePath()}.
     *
     * @throws RapidDeployException if the file has changed on disk since this copy was read or
     *             written.
     */
    public void writeFile() {
        File file = new File(getFilePath());
        // A copy without fileTime, or a file not on disk, is always written; a file time equal to
        // fileTime passes.
        if (fileTime != null && file.exists() && file.lastModified() > fileTime) {
            throw new RapidDeployException("File " + file.getPath()
                    + " has been changed since this copy was read, reload it before writing");
        }
        // Creates missing folders, such as dictionaries under MV_HOME; the result is not checked.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try {
            Marshaller marshaller = JAXBContext.newInstance(getClass()).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(this, file);
        } catch (JAXBException e) {
            throw new RapidDeployException("Could not write " + file.getPath() + ": " + e.getMessage(), e);
        }
        // Taken after writing so this copy may write again; a failed write throws first and keeps
        // the old time.
        fileTime = file.lastModified();
    }
}
