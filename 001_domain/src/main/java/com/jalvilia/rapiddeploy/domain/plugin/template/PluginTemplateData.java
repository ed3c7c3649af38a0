/*
 * Holds a plugin template that maps to XML: descriptive strings, a set of role names and a tree of
 * sections. Callers copy or remove sections by parent key and key. A copy takes the first free
 * numeric suffix, such as db_3. Its field values are cleared, its subsection keys carry the same
 * number, and it is placed after the last sibling whose key starts with the original key. Removing
 * a numbered copy shifts the later copies down to close the gap. Top-level sections have the
 * parent key "", which is how both operations pick the top-level list.
 */
package com.jalvilia.rapiddeploy.domain.plugin.template;

import com.jalvilia.rapiddeploy.domain.plugin.DynamicField;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * propOrder fixes the element order of the XML output; roles and sections are written through the
 * wrapped getters below.
 */
@XmlRootElement
@XmlType(propOrder = {"name","displayName","version","description","roles","sections"}) 
public class PluginTemplateData implements Serializable {

	private static final transient Log log = LogFactory.getLog(PluginTemplateData.class);
	private static final long serialVersionUID = -3197433071491901141L;
	
	protected String name;
	protected String displayName;
	protected String version;
	protected String description;
	protected List<PluginTemplateSection> sections;
	protected Set<String> roles;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@XmlElementWrapper(name = "sectionList")
	@XmlElement(name = "section")
	public List<PluginTemplateSection> getSections() {
		return sections;
	}
	public void setSections(List<PluginTemplateSection> sections) {
		this.sections = sections;
	}
	
	@XmlElementWrapper(name = "roleList")
	@XmlElement(name = "role")
	public Set<String> getRoles() {
		return roles;
	}
	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}
	
	// Renders the template as XML through the shared writer; if that throws, logs it and returns
	// Object's default string.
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
	
	// Accepts this class or a subclass, then compares all six fields with null-safe equality; the
	// section list compares element by element through PluginTemplateSection.equals.
	@Override
	public boolean equals(Object obj) {
		try {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!getClass().isAssignableFrom(obj.getClass()))
				return false;
			PluginTemplateData other = (PluginTemplateData) obj;
			if (description == null) {
				if (other.description != null)
					return false;
			} else if (!description.equals(other.description))
				return false;
			if (displayName == null) {
				if (other.displayName != null)
					return false;
			} else if (!displayName.equals(other.displayName))
				return false;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (roles == null) {
				if (other.roles != null)
					return false;
			} else if (!roles.equals(other.roles))
				return false;
			if (sections == null) {
				if (other.sections != null)
					return false;
			} else if (!sections.equals(other.sections))
				return false;
			if (version == null) {
				if (other.version != null)
					return false;
			} else if (!version.equals(other.version))
				return false;
			return true;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return super.equals(obj);
		}
	}
	
	// Depth-first search of every top-level branch for the section with exactly this parent key
	// and key; null for a null parent key, a blank key or no match.
	private PluginTemplateSection getSection(String parentSectionKey,
			String sectionKey) {
		
		if(parentSectionKey == null || !StringUtils.isNotBlank(sectionKey)){
			return null;
		}
		
		for (PluginTemplateSection pluginTemplateSection : getSections()) {
			
			PluginTemplateSection section = pluginTemplateSection.getSection(parentSectionKey, sectionKey);
			
			if(section != null){
				return section;
			}
		}
		
		return null;
	}
	
	
	public void copySection(String parentSectionKey, String sectionKey) {
		
		int lastIndex;
		
		PluginTemplateSection sectionToCopy = getSection(parentSectionKey, sectionKey);
		
		if(sectionToCopy != null){
			
			// Probe suffixes from 1 upward until one is unused: with db_1 and db_2 present,
			// lastIndex ends at 3.
			lastIndex = 1;
			
			boolean found = true;
			
			while(found){
				
				if(getSection(parentSectionKey, sectionKey + "_" + Integer.toString(lastIndex)) != null){
					lastIndex++;
					
				}else{
					found = false;
				}				
			}
			
			// The clone gets key sectionKey_lastIndex and keeps the original's parent key, so it
			// becomes a sibling of the original.
			PluginTemplateSection newSection = sectionToCopy.clone(lastIndex);
			
			// Clearing values and renumbering nested keys before insertion makes the copy start
			// empty and keeps its subsection keys apart from the original's.
			resetSectionValues(newSection);
			
			updateSubsectionsKeys(newSection, lastIndex);
			
			// An empty parent key marks a top-level section, so the copy goes into this template's
			// own list after the last key starting with sectionKey.
			if("".equals(parentSectionKey)){
				PluginTemplateSection.addSection(sectionKey, newSection, getSections());
				
			}else{
			
				// Otherwise the parent is either a top-level section, handled directly, or is
				// found by the recursive addSection of a top-level branch; the loop stops at the
				// first insertion.
				for (PluginTemplateSection pluginTemplateSection : getSections()) {
					
					if(parentSectionKey.equals(pluginTemplateSection.getSectionKey())){
						
						PluginTemplateSection.addSection(sectionKey, newSection, pluginTemplateSection.getSections());
						
						break;
					}
					
					if(pluginTemplateSection.addSection(parentSectionKey, newSection)){
						break;
					}
				}
			}
		}
	}

	private void resetSectionValues(PluginTemplateSection section) {
		if(section != null){
			if(section.getFields() != null && !section.getFields().isEmpty()){
				for (DynamicField field : section.getFields()) {
					if(field != null){
						field.setFieldValue("");
					}
				}
			}
			if(section.getSections() != null && !section.getSections().isEmpty()){
				for (PluginTemplateSection subSection : section.getSections()) {
					resetSectionValues(subSection);
				}
			}
		}
	}

	// Gives each descendant key the suffix _index: with index 3, port_1 becomes port_3 and port
	// becomes port_3. Each child's parent key is reset to its parent's current key before
	// recursing.
	private void updateSubsectionsKeys(PluginTemplateSection section, int index) {
		if(section != null){
			if(section.getSections() != null && !section.getSections().isEmpty()){
				for (PluginTemplateSection subSection : section.getSections()) {
					if(StringUtils.isNumeric(subSection.getSectionKey().substring(subSection.getSectionKey().lastIndexOf("_")+1))){
						subSection.setSectionKey(subSection.getSectionKey().substring(0, subSection.getSectionKey().lastIndexOf("_")+1)+Integer.toString(index));
					}else{
						subSection.setSectionKey(subSection.getSectionKey()+"_"+Integer.toString(index));
					}
					subSection.setParentSectionKey(section.getSectionKey());
					updateSubsectionsKeys(subSection, index);
				}
			}
		}
	}
	
	// Removes the matching section and renumbers later copies; the parent is found the same way
	// copySection finds it. Nothing happens when no section matches.
	public void removeSection(String parentSectionKey, String sectionKey) {
				
		PluginTemplateSection sectionToRemove = getSection(parentSectionKey, sectionKey);
		
		if(sectionToRemove != null){
			if("".equals(parentSectionKey)){
				removeSection(getSections(),sectionToRemove,parentSectionKey,sectionKey);
				
			}else{
				for (PluginTemplateSection pluginTemplateSection : getSections()) {
					
					if(parentSectionKey.equals(pluginTemplateSection.getSectionKey())){
						removeSection(pluginTemplateSection.getSections(),sectionToRemove,parentSectionKey,sectionKey);
						break;
					}
					
					if(pluginTemplateSection.removeSection(parentSectionKey, sectionKey)){
						break;
					}
				}
			}
		}
	}
	
	// sectionKey must end in _ followed by digits, or parseInt throws; for db_2 the prefix is db_
	// and renumbering starts at db_3.
	private void removeSection(List<PluginTemplateSection> sections, PluginTemplateSection sectionToRemove, String parentSectionKey, String sectionKey){
		
		boolean found;
		String originalSectionKey = sectionKey.substring(0, sectionKey.lastIndexOf("_")+1);
		int nextIndex = Integer.parseInt(sectionKey.substring(sectionKey.lastIndexOf("_")+1))+1;
		PluginTemplateSection section;
		
		if (sections != null) {
			sections.remove(sectionToRemove);
			found = true;
			// Renames db_3 to db_2, db_4 to db_3 and so on, renumbering each renamed section's
			// subsections, until a number is missing. The lookup searches the whole tree, since
			// siblings share the parent key.
			while(found){
				section = getSection(parentSectionKey,originalSectionKey + Integer.toString(nextIndex));
				if(section != null){
					section.setSectionKey(originalSectionKey + Integer.toString(nextIndex - 1));
					updateSubsectionsKeys(section, nextIndex - 1);
					nextIndex++;
				}else{
					found = false;
				}
			}
		}
	}
}
