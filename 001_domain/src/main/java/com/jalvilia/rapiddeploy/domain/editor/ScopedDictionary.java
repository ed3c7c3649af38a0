package com.jalvilia.rapiddeploy.domain.editor;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Allows a set of key value pairs to be assigned with an XML format
 * <p>
 * @see Variable
 *
 */
@XmlRootElement(name = "scopeddictionary")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/scopeddictionary", propOrder =
{"name", "dictionaries", "variables"} )
public class ScopedDictionary extends  AbstractXmlObject<ScopedDictionary> implements XmlObjectReferences<Project>, Serializable {
    
    /**
     * Used to search this object for a particular dictionary
     */
    private String name;
    
    /**
     * List of dictionaries included in this dictionary, should yield a flat list of variables after resolving variables all the way down the dictionary tree.
     */
    private List<Dictionary> dictionaries;
    
    /**
     * Used to hold all the variables within this dictionary
     */
    private SortedSet<Variable> variables;
    
    public ScopedDictionary(){
        
    }
    
    public ScopedDictionary(String name){
        this();
        setName(name);
    }
    
    @XmlID
    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        validateName(name);
        this.name = name;
    }
    
    @XmlIDREF
    @XmlElement(name = "dictionaries", type = Dictionary.class)
    public List<Dictionary> getDictionaries() {
        return dictionaries;
    }
    
    public void setDictionaries(List<Dictionary> dictionaries) {
        this.dictionaries = dictionaries;
    }
    
    @XmlElement(name = "variable", type = Variable.class)
    public Set<Variable> getVariables() {
        if(variables == null){
            variables = new TreeSet<Variable>();
        }
        return this.variables;
    }
    
    public void setVariables(SortedSet<Variable> variables) {
        this.variables = variables;
    }
    
    /**
     * Takes all variables in the dictionaries and adds them to the variable list from bottom up. If a variable key is the
     * same, then it is replaced with the variable that is passed up.
     */
    public Set<Variable> resolveVariables(){
        // Keyed map so a later put with the same key replaces the earlier one; the result holds
        // one variable per key.
        Map<String,Variable> vars = new HashMap<String,Variable>();
        if(getDictionaries() != null) {
            // Included dictionaries go in first, in list order, so a later dictionary overrides an
            // earlier one with the same key, e.g. two includes both defining @@key1@@ keep the
            // second one's value.
            for(Dictionary dict : getDictionaries()) {
                for(Variable var : dict.getVariables()) {
                    vars.put(var.getKey(), var);
                }
            }
        }
        
        // Own variables go in last, so they override any included value with the same key.
        // getVariables never returns null, so this check always passes.
        if(getVariables() != null){
            for(Variable var : getVariables()){
                vars.put(var.getKey(), var);
            }
        }
        // A HashSet is returned, so the sorted order of the variables is not kept.
        return new HashSet<Variable>(vars.values());
    }
    
    // Writes only the included dictionaries; this dictionary itself is not written here.
    public void writeFiles(){ 
        if(getDictionaries() != null) {
            for(Dictionary dictionary : getDictionaries()) {
                dictionary.writeFile();
            }
        }
    }
    
    @Override
    public void resolveIdReferencesToObjects(Document doc) {
        resolveDictionaries(doc);
    }
    
    private void resolveDictionaries(Document doc) { 
        // Matches every element in the document with this namespace and local name, not only those
        // under this dictionary.
        NodeList nList = doc.getElementsByTagNameNS("http://www.jalvilia.com/rapiddeploy/domain/scopeddictionary", "dictionaries"); 
        for (int temp = 0; temp < nList.getLength(); temp++) { 
            org.w3c.dom.Node nNode = nList.item(temp);  
            // Each element's text is taken as a dictionary name and that dictionary is read from
            // its own file.
            Dictionary dict = new Dictionary(nNode.getTextContent()).readFile();
            // Throws NullPointerException if dictionaries was never set, since getDictionaries
            // does not create a list.
            getDictionaries().add(dict);
        }
    }
}
