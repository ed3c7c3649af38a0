/*
 * Plain bean bound by JAXB under the resource root element. Name, required and type are written as
 * attributes and value as a child element, in the order propOrder gives. Its toString, inherited
 * from AbstractXmlObject, prints the object as formatted XML.
 */
package com.jalvilia.rapiddeploy.domain.editor;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * A typed value given to a {@link Task}.
 */
@XmlRootElement(name = "resource")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/resource", propOrder =
{"name", "required", "type", "value"} )
public class Resource extends AbstractXmlObject<Resource> implements Serializable {

    // Written as the required name attribute. The setter stores it as given and does not call
    // validateName.
    private String name;

    /**
     * If true the task cannot run without a value
     */
    private Boolean required;

    /**
     * Class name of the value, e.g. java.lang.String
     */
    private String type;

    private String value;

    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    @XmlAttribute
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // With no XmlAttribute, JAXB maps this getter and setter pair to a child element named value.
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
