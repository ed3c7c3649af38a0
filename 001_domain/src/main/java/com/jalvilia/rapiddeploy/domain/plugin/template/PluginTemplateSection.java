/*
 * Models one node of a template's section tree: a key, its parent's key, a header, flags, dynamic
 * fields and child sections, all mapped to XML. Sections are located by the pair of parent key and
 * key through a depth-first search. setSectionKey pushes a new key down as the parent key of the
 * direct children, which keeps that pair consistent. clone(int) makes a numbered copy, and the
 * static addSection places it after its same-prefix siblings. removeSection deletes a copy and
 * renumbers the copies after it.
 */
package com.jalvilia.rapiddeploy.domain.plugin.template;

import com.jalvilia.rapiddeploy.domain.plugin.DynamicField;
import com.jalvilia.rapiddeploy.utilities.io.DeepCopy;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@XmlRootElement
@XmlType(propOrder = {"parentSectionKey","sectionKey","header","mandatory","enabled","copy","fields","sections"}) 
public class PluginTemplateSection implements Serializable, Cloneable {

	private static final transient Log log = LogFactory.getLog(PluginTemplateSection.class);
	private static final long serialVersionUID = -1373278343781982633L;
	
	private String parentSectionKey, sectionKey, header;
	
	private boolean mandatory, enabled, copy;
	
	private List<PluginTemplateSection> sections;
	
	private List<DynamicField> fields;
	
	// Joins parent key and key with a dot; a top-level section db gives .db because the parent key
	// reads as empty.
	public String getUniqueKey() {
		return getParentSectionKey() + "." + getSectionKey();
	}
	
	// A null parent key becomes "" on first read, matching the "" callers pass for the top level.
	public String getParentSectionKey() {
		if(parentSectionKey == null){
			parentSectionKey = "";
		}
		return parentSectionKey;
	}
	public void setParentSectionKey(String parentSectionKey) {
		this.parentSectionKey = parentSectionKey;
	}
	
		
	public String getSectionKey() {
		return sectionKey;
	}
	// Direct children take the new key as their parent key; grandchildren are not touched.
	public void setSectionKey(String sectionKey) {
		
		this.sectionKey = sectionKey;
		
		List<PluginTemplateSection> sections = getSections();
		
		if(sections != null){
			for (PluginTemplateSection pluginTemplateSection : sections) {
				pluginTemplateSection.setParentSectionKey(sectionKey);
			}
		}
		
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public boolean isMandatory() {
		return mandatory;
	}
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	// Inline CSS that hides a disabled section and leaves an enabled one unstyled.
	public String getEnabledStyle(){
		return enabled ? "" : "display: none;";
	}
	
	public boolean isCopy() {
		return copy;
	}

	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	@XmlElementWrapper(name = "sectionList")
	@XmlElement(name = "section")
	public List<PluginTemplateSection> getSections() {
		return sections;
	}
	public void setSections(List<PluginTemplateSection> sections) {
		this.sections = sections;
	}
	
	@XmlElementWrapper(name = "fieldList")
	@XmlElement(name = "field")
	public List<DynamicField> getFields() {
		return fields;
	}
	public void setFields(List<DynamicField> fields) {
		this.fields = fields;
	}
	
	@Override
	public String toString() {
		try {
			return ObjectToXMLFileWriter.objectToXml(this, true, null);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.toString();
		}
	}
	
	@Override
	public int hashCode() {
		try {
			return HashCodeBuilder.reflectionHashCode(this, new String[0]);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.hashCode();
		}
	}
	
	// Reads the parentSectionKey field directly, so a null key and "" differ unless the getter has
	// already replaced the null.
	@Override
	public boolean equals(Object obj) {
		try {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!getClass().isAssignableFrom(obj.getClass()))
				return false;
			PluginTemplateSection other = (PluginTemplateSection) obj;
			if (enabled != other.enabled)
				return false;
			if (copy != other.copy)
				return false;
			if (fields == null) {
				if (other.fields != null)
					return false;
			} else if (!fields.equals(other.fields))
				return false;
			if (parentSectionKey == null) {
				if (other.parentSectionKey != null)
					return false;
			} else if (!parentSectionKey.equals(other.parentSectionKey))
				return false;
			if (sectionKey == null) {
				if (other.sectionKey != null)
					return false;
			} else if (!sectionKey.equals(other.sectionKey))
				return false;
			if (header == null) {
				if (other.header != null)
					return false;
			} else if (!header.equals(other.header))
				return false;
			if (mandatory != other.mandatory)
				return false;
			if (sections == null) {
				if (other.sections != null)
					return false;
			} else if (!sections.equals(other.sections))
				return false;
			return true;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.equals(obj);
		}
	}
	
	// Returns this section if both keys match, otherwise the first match in a depth-first walk of
	// the children; null for a null parent key, a blank key or no match.
	public PluginTemplateSection getSection(String parentSectionKey,
			String sectionKey) {
		
		if(parentSectionKey == null || !StringUtils.isNotBlank(sectionKey)){
			return null;
		}
		
		if(parentSectionKey.equals(getParentSectionKey()) && sectionKey.equals(getSectionKey())){
			return this;
		}
		
		List<PluginTemplateSection> sections = getSections();
		
		if(sections != null){
		
			for (PluginTemplateSection pluginTemplateSection : sections) {
				
				PluginTemplateSection section =  pluginTemplateSection.getSection(parentSectionKey, sectionKey);
				
				if(section != null){
					return section;
				}
			}
		}
		
		return null;
	}
	
	// Searches this section, then its descendants, for the one whose key equals parentSectionKey
	// and inserts newSection into its child list, returning true. Sections without a child list
	// are skipped.
	public boolean addSection(String parentSectionKey, PluginTemplateSection newSection){
				
		List<PluginTemplateSection> sections = getSections();
		
		if(sections != null){
		
			if(parentSectionKey.equals(getSectionKey())){
				
				// Stripping the last _N gives the original key, so db_3 goes after the last child
				// starting with db; the key must contain _.
				String originalSectionKey = newSection.getSectionKey().substring(0, newSection.getSectionKey().lastIndexOf("_"));
				
				PluginTemplateSection.addSection(originalSectionKey, newSection, sections);
				
				return true;
			}
			
			for (PluginTemplateSection pluginTemplateSection : sections) {
				
				if(pluginTemplateSection.addSection(parentSectionKey,newSection)){
					return true;
				}
			}			
		}
		
		return false;
	}
	
	// Inserts after the last element whose key starts with sectionKey, or appends if none does:
	// for [a, db, db_1, x] and db the last match is position 3, so the new section lands before x.
	// Matching is by prefix, so dbx also counts.
	public static void addSection(String sectionKey, PluginTemplateSection newSection, List<PluginTemplateSection> sections){
		
		if(sections != null){
			
			int index = 0;
			int lastSectionIndex = 0;
			
			for (PluginTemplateSection subSection : sections) {
				index++;
				
				if(subSection.getSectionKey().startsWith(sectionKey)){
					lastSectionIndex = index;
				}
			}
			
			if(lastSectionIndex > 0){
				sections.add(lastSectionIndex, newSection);
				
			}else{
				sections.add(newSection);
			}
			
		}
	}
	
	// When this is the parent, removes the child with the given key and renumbers its later
	// copies; otherwise tries each child subtree and returns true on the first removal.
	public boolean removeSection(String parentSectionKey, String sectionKey){
		
		List<PluginTemplateSection> sections = getSections();
		
		if (sections != null) {
			if (parentSectionKey.equals(getSectionKey())) {
				for (PluginTemplateSection pluginTemplateSection : sections) {
					if (sectionKey.equals(pluginTemplateSection.getSectionKey())) {
						removeSection(getSections(),pluginTemplateSection,parentSectionKey,sectionKey);
						return true;
					}
				}
			}else{
		
				for (PluginTemplateSection pluginTemplateSection : sections) {
					if(pluginTemplateSection.removeSection(parentSectionKey,sectionKey)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	// Renumbers like the template-level version, but searches from this section and leaves the
	// renamed sections' subsection keys as they are.
	private void removeSection(List<PluginTemplateSection> sections, PluginTemplateSection sectionToRemove, String parentSectionKey, String sectionKey){
		
		boolean found;
		String originalSectionKey = sectionKey.substring(0, sectionKey.lastIndexOf("_")+1);
		int nextIndex = Integer.parseInt(sectionKey.substring(sectionKey.lastIndexOf("_")+1))+1;
		PluginTemplateSection section;
		
		if (sections != null) {
			sections.remove(sectionToRemove);
			found = true;
			while(found){
				section = getSection(parentSectionKey,originalSectionKey + Integer.toString(nextIndex));
				if(section != null){
					section.setSectionKey(originalSectionKey + Integer.toString(nextIndex - 1));
					nextIndex++;
				}else{
					found = false;
				}
			}
		}
	}
	
	// True only for copies whose key ends in _ followed by digits: db_2 with copy set qualifies,
	// db or db_ does not.
	public boolean isRemoveButtonEnabled(){
		if(StringUtils.isNotBlank(sectionKey) && sectionKey.contains("_") && !sectionKey.endsWith("_") && isCopy()){
			return StringUtils.isNumeric(sectionKey.substring(sectionKey.lastIndexOf("_")+1));
		}
		return false;
	}
	
	// Deep-copies this subtree, then keys the copy as key_index, which also resets its children's
	// parent keys; the copy flag and parent key carry over.
	public PluginTemplateSection clone(int index){
		PluginTemplateSection clonedSection = (PluginTemplateSection) DeepCopy.copy(this);
		clonedSection.setSectionKey(getSectionKey() + "_"+ Integer.toString(index));
		return clonedSection;
	}
}
