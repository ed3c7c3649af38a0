package com.jalvilia.rapiddeploy.domain.task;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "parameter" })
@XmlRootElement(name = "parameters")
public class Parameters implements Serializable
{

    private static final long serialVersionUID = -8330319867646390178L;

    // Created lazily so an XML document with no parameter elements still yields an empty list,
    // never null.
    protected List<Parameter>  parameter;

    /**
     * Gets the value of the parameter property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the parameter property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getParameter().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Parameter }
     */
    public List<Parameter> getParameter()
    {
        if (parameter == null)
        {
            parameter = new ArrayList<Parameter>();
        }
        // Returns the live list; callers add and remove through it since there is no setter.
        return this.parameter;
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
