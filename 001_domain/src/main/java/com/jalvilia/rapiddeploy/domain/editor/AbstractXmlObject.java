package com.jalvilia.rapiddeploy.domain.editor;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Base of every editor XML object. Names double as XML ids and file names, and node ids join the
 * server and node names with a dot, so a name may only hold letters, digits, '_' and '-'.
 */
@XmlTransient
public abstract class AbstractXmlObject<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Needs at least one character, so an empty name fails; "dev_1" passes, while "dev.1" and "dev
     * 1" fail.
     */
    private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z0-9_\\-]+");

    /**
     * Throws a {@link RapidDeployException} when the name is null or holds anything other than
     * letters, digits, '_' and '-'.
     *
     * @param name The name.
     */
    protected void validateName(String name) {
        if (name == null || !VALID_NAME.matcher(name).matches()) {
            throw new RapidDeployException("Invalid name [" + name + "] for " + getClass().getSimpleName()
                    + ", only letters, digits, '_' and '-' are allowed");
        }
    }

    /**
     * The object as formatted XML.
     */
    @Override
    public String toString() {
        // Each subclass prints as its whole XML, not as a short name.
        return ObjectToXMLFileWriter.objectToXml(this, true);
    }
}
