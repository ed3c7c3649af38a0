package com.jalvilia.rapiddeploy.domain.task;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "classname", "defaultName", "category", "helpText", "parameters", "propertiesEnabled" })
@XmlRootElement(name = "task")
public class Task implements Cloneable, Serializable
{

    private static final long serialVersionUID             = -1548113382124386982L;
    public static final String CUSTOM_CATEGORY = "CUSTOM";
    // Help text is stored with LINE markers in place of this tag and the tag is restored on read.
    public static final String XML_PARAGRAPH      = "<p/>";    
    private static final String LINE = "!line";
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String            classname;
    @XmlElement(required = true)
    protected String            defaultName;
    @XmlElement(required = true)
    protected String            category;
    @XmlElement(required = true)
    protected String            helpText;
    @XmlElement(required = true)
    protected Parameters        parameters;
    @XmlElement(required = false)
    protected boolean            propertiesEnabled   = false;

    // Not written to XML; it is only set when tasks are loaded from a jar.
    @XmlTransient
    private String jarFileLocation = null;

    
    /**
     * Gets the value of the classname property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClassname()
    {
        return classname;
    }

    /**
     * Sets the value of the classname property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setClassname(String value)
    {
        this.classname = value;
    }

    /**
     * Gets the value of the defaultName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDefaultName()
    {
        return defaultName;
    }

    /**
     * Sets the value of the defaultName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDefaultName(String value)
    {
        this.defaultName = value;
    }

    /**
     * Gets the value of the category property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * Sets the value of the category property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCategory(String value)
    {
        this.category = value;
    }

    /**
     * Gets the value of the helpText property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getHelpText()
    {
        // Converts stored markers back so callers see paragraph tags, e.g. "a!lineb" reads as
        // "a<p/>b".
        if (this.helpText != null && this.helpText.contains(LINE)) {
            return this.helpText.replace(LINE, XML_PARAGRAPH);
        }
        return helpText;
    }

    /**
     * Sets the value of the helpText property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setHelpText(String value)
    {
        if (value != null && value.contains(XML_PARAGRAPH)) {
            // The tag is a literal here because "<p/>" holds no regex metacharacters; the stored
            // form then has no XML markup in it.
            this.helpText = value.replaceAll(XML_PARAGRAPH, LINE);
        } else {
            this.helpText = value;
        }
    }

    /**
     * Gets the value of the parameters property.
     * 
     * @return possible object is {@link Parameters }
     * 
     */
    public Parameters getParameters()
    {
        return parameters;
    }

    /**
     * Sets the value of the parameters property.
     * 
     * @param value allowed object is {@link Parameters }
     * 
     */
    public void setParameters(Parameters value)
    {
        this.parameters = value;
    }

    // Shallow copy: the parameters object is shared with the original.
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException exception)
        {
            return null;
        }
    }

	public boolean isPropertiesEnabled() {
		return this.propertiesEnabled ;
	}
	
	public void setPropertiesEnabled(boolean propertiesEnabled) {
		this.propertiesEnabled = propertiesEnabled;
	}

	public String getJarFileLocation() 
	{
		return this.jarFileLocation;
	}	
	
	public void setJarFileLocation(String jarFileLocation) 
	{
		this.jarFileLocation = jarFileLocation;
	}
	
    @Override
    public int hashCode()
    {

        try
        {
           // Based only on classname and category, so tasks with the same pair hash alike; a null
           // field falls back to identity hash.
           int hashCode = this.getClassname().hashCode();
           hashCode += this.getCategory().hashCode();
           return hashCode;
        } catch (Exception exception)
        {
            return super.hashCode();
        }
        
    }

    @Override
    public boolean equals(Object obj)
    {
        try
        {
            if (super.equals(obj))
            {
                return true;
            }
            else if (obj == null)
            {
                return false;
            }
            else if (!(this.getClass().isAssignableFrom(obj.getClass())))
            {
                return false;
            }
            else if (this.getClassname().equals(((Task) obj).getClassname())
                    && this.getCategory().equals(((Task) obj).getCategory()))
            {
                return true;
            }
        }
        catch (Exception exception)
        {
            return super.equals(obj);
        }
        return false;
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
