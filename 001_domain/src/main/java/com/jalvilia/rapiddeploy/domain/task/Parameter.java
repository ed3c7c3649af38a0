package com.jalvilia.rapiddeploy.domain.task;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;

/**
 * Field access means JAXB reads and writes the fields directly; the getters and setters are not
 * used for XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "type", "typeParameters", "defaultValue", "optional", "multiValue",
		"toolTipText", "allowedValues" })
@XmlRootElement(name = "parameter")
public class Parameter implements Cloneable, Serializable
{
    private static final long   serialVersionUID = 5241855959845421480L;

    // The name is an attribute, normalised so tabs and line breaks in it become spaces when read.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String            name;

    @XmlElement(required = true)
    protected String            type;

    @XmlElement(required = false)
    protected Parameters        typeParameters;

    @XmlElement(required = true)
    protected String            defaultValue;

    // Kept as a String rather than a boolean, so its textual value is whatever the XML holds.
    @XmlElement(required = true)
    protected String            optional;

    @XmlElement(required = true)
    protected String            toolTipText;

    // Defaults to false when the element is absent from the XML.
    @XmlElement(required = false)
    protected boolean            multiValue         = false;
    
    // Has no setter, so outside JAXB it is only set by reading XML.
    @XmlElement(required = false)
    protected String            allowedValues;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType()
    {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setType(String value)
    {
        this.type = value;
    }

    /**
     * Gets the value of the defaultValue property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDefaultValue(String value)
    {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the optional property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOptional()
    {
        return optional;
    }

    /**
     * Sets the value of the optional property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setOptional(String value)
    {
        this.optional = value;
    }

    /**
     * Gets the value of the toolTipText property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getToolTipText()
    {
        return toolTipText;
    }

    /**
     * Sets the value of the toolTipText property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setToolTipText(String value)
    {
        this.toolTipText = value;
    }
    
    public boolean isMultiValue() {
		return multiValue;
	}

	public void setMultiValue(boolean multiValue) {
		this.multiValue = multiValue;
	}
	
	public String getAllowedValues() {
		return allowedValues;
	}
	
	public void setTypeParameters(Parameters typeParameters) {
    	this.typeParameters = typeParameters;
    }
    
    public Parameters getTypeParameters() {
    	return this.typeParameters;
    }

    // Shallow copy: typeParameters is shared between the clone and the original.
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException exception)
        {
            // Cannot happen while the class implements Cloneable, but callers would get null if it
            // stopped doing so.
            return null;
        }
    }

    @Override
    public String toString()
    {

        try
        {
            return BeanAuditer.toText(this);
        }
        catch (Exception exception)
        {
            return super.toString();
        }
    }
}
