/*
 * Holds one log definition, made of a name, a properties value and a category, built from
 * defaults, from explicit values, or from a log-definition element. The element constructor takes
 * the properties from each log4j child's text, the category from that child's category attribute,
 * and the name from the name attribute. Any other child element, and any attribute other than name
 * or id, throws IllegalArgumentException.
 */
package com.jalvilia.rapiddeploy.domain.task.xml;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class OrchestrationLogEntry {
    public static final String ID = OrchestrationLogEntry.class.getName();

    public OrchestrationLogEntry() {
        this.name = "default";
        this.properties = "log4j.properties";
        this.category = "default";
    }

    public OrchestrationLogEntry(String name, String properties, String category) {
        this.name = name;
        this.properties = properties;
        this.category = category;
    }

    /**
     * Fields are not given defaults here, so an element without a name attribute or log4j child
     * leaves those fields null. If there are several log4j children, the last one's text and
     * category win. Children are checked before attributes, so a bad child is reported first.
     */
    public OrchestrationLogEntry(Element e) {
        List<Element> elementChildren = e.getChildren();
        for (int i = 0; i < elementChildren.size(); i++) {
            Element c = elementChildren.get(i);
            // Element and attribute names are compared case-sensitively, except for the category
            // attribute, which matches in any case.
            if (c.getName().equals(ELEMENT_XML_LOG4J)) {
                this.properties = c.getValue();

                for (int j = 0; j < c.getAttributes().size(); j++) {
                    Attribute ltheAttr = c.getAttributes().get(j);
                    if (ltheAttr.getName().equalsIgnoreCase("category")) {
                        this.category = ltheAttr.getValue();
                    }
                }

            } else {
                throw new IllegalArgumentException(
                        "Expected <log-definition> element: "
                                + ELEMENT_XML_LOG4J + ", but got <"
                                + c.getName() + ">");
            }
        }
        List<Attribute> elementAttributes = e.getAttributes();
        for (int i = 0; i < elementAttributes.size(); i++) {
            Attribute elementAttribute = elementAttributes.get(i);
            String name = elementAttribute.getName();
            if (name.equals(ATTRIBUTE_XML_NAME)) {
                this.name = elementAttribute.getValue();
            } else if (elementAttribute.getName().equals("id")) {
                // the id attribute is ignored
            } else {
                throw new IllegalArgumentException(
                        "Expected <log-definition> attribute: "
                                + ATTRIBUTE_XML_NAME + ", but got <"
                                + elementAttribute.getName() + ">");
            }
        }
    }

    /**
     * Instance initializers run before any constructor body, so these are already set when the
     * element constructor compares against them.
     */
    public final String ATTRIBUTE_XML_NAME = "name";
    public final String ELEMENT_XML_LOG4J = "log4j";

    private String properties;
    private String category;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // The category is left out, so the default entry prints "default;log4j.properties".
        return name + ";" + properties;
    }
}
