package com.jalvilia.rapiddeploy.domain.editor;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * Allows an encrypted or plaintext key value pair to be defined
 * <p>
 * @see ScopedDictionary
 *
 */
@XmlRootElement(name = "variable")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/variable", propOrder =
{"key", "value", "format"} )
public class Variable extends AbstractXmlObject<Variable>  implements Serializable, Comparable<Variable>{

    public enum ValueFormat{
        PLAIN_TEXT, ENCRYPTED, PASSWORD;
    }
    
    /**
     * Key name to be used in the dictionary, can be @@key@@ or $key$ type text if using when defining anywhere in a string
     */
    private String key;
    /**
     * Value that will be linked to the key
     */
    private String value;
    /**
     * States whether the value is plaintext or encrypted variable
     */
    private ValueFormat format;
    
    @XmlID
    @XmlAttribute(name = "key", required = true)
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @XmlAttribute
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
    @XmlAttribute(name = "format", required = true)
    public ValueFormat getFormat() {
        return format;
    }

    public void setFormat(ValueFormat format) {
        this.format = format;
    } 

    @Override
    public int compareTo(Variable o) {
        // A null argument or a null key on either side returns -1, so such a variable never
        // compares as equal to another.
        if(o ==  null){
            return -1;
        }
        
        if(getKey() == null || o.getKey() == null){
            return -1;
        }
        
        // Ordering, and so uniqueness in a sorted set, depends only on the key; two variables with
        // the same key but different values count as the same entry.
        return getKey().compareTo(o.getKey());
    }
}
