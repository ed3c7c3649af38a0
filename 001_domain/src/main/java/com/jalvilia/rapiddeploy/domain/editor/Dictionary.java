package com.jalvilia.rapiddeploy.domain.editor;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A named set of variables kept in its own file, so scoped dictionaries of projects, servers and
 * nodes can include it by name.
 * <p>
 * @see ScopedDictionary
 */
@XmlRootElement(name = "dictionary")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/dictionary", propOrder =
{"name", "variables"} )
public class Dictionary extends AbstractXmlFileObject<Dictionary> implements Serializable {

    /**
     * Name of the dictionary, used as its id and file name
     */
    private String name;

    /**
     * Variables held in this dictionary, one per key
     */
    private SortedSet<Variable> variables;

    // Used by JAXB; it leaves name null without validation.
    public Dictionary(){

    }

    public Dictionary(String name){
        this();
        // Validated here, so an invalid name throws before the constructor returns.
        setName(name);
    }

    @XmlID
    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }

    // JAXB sets the name through this setter, so a file with an invalid name fails to load.
    public void setName(String name) {
        validateName(name);
        this.name = name;
    }

    @XmlElement(name = "variable", type = Variable.class)
    public Set<Variable> getVariables() {
        // Created on first access so JAXB and callers can add to it. The TreeSet needs Variable to
        // be comparable and treats a compare of 0 as a duplicate.
        if(variables == null){
            variables = new TreeSet<Variable>();
        }
        return variables;
    }

    @Override
    public String getFilePath() {
        // Each dictionary is stored in its own file, e.g. <mvHome>/dictionaries/dict1.xml.
        return getMvHome() + "/dictionaries/" + getName() + ".xml";
    }

    // Refers to no other files, so its own file is all there is to write.
    @Override
    public void writeAllFiles() {
        writeFile();
    }
}
