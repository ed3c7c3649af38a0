package com.jalvilia.rapiddeploy.domain.xml;

import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;

/**
 * Base of the JAXB objects kept in the XML model files. The text form is the object's XML, so two
 * objects with the same content print the same.
 */
@XmlTransient
public abstract class AbstractXmlObject<T> implements Serializable
{
	private static final long serialVersionUID = -1785207961530473374L;

	// Falls back to the identity form when the object cannot be marshalled.
	@Override
	public String toString()
	{
		// Every call marshals the whole object, so toString costs as much as producing the XML.
		String xml = ObjectToXMLFileWriter.objectToXml(this, true);
		if (xml != null)
			return xml;
		return super.toString();
	}
}
