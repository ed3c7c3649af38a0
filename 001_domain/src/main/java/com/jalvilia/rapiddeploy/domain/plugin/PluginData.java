/*
 * Holds one plugin's values for XML. The top-level fields are wrapped in fieldList, one field
 * element each, followed by the sections wrapped in sectionList, one section element each. Both
 * lists start empty, so the getters return null only after a setter has stored null.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.domain.plugin.template.PluginTemplateSection;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The configuration values of one plugin instance: top-level fields plus fields grouped in
 * sections, bound to XML the same way as a {@link PluginTemplateSection}.
 */
@XmlRootElement
@XmlType(propOrder = { "fields", "sections" })
public class PluginData implements Serializable {

	private static final long serialVersionUID = 8259946713413505417L;

	private List<DynamicField> fields = new ArrayList<DynamicField>();

	private List<PluginTemplateSection> sections = new ArrayList<PluginTemplateSection>();

	// The annotations sit on the getter, so JAXB reads and writes this list through the getter and
	// setter pair.
	@XmlElementWrapper(name = "fieldList")
	@XmlElement(name = "field")
	public List<DynamicField> getFields() {
		return fields;
	}

	// Stores the caller's list itself rather than a copy, so later changes to that list show here.
	public void setFields(List<DynamicField> fields) {
		this.fields = fields;
	}

	@XmlElementWrapper(name = "sectionList")
	@XmlElement(name = "section")
	public List<PluginTemplateSection> getSections() {
		return sections;
	}

	public void setSections(List<PluginTemplateSection> sections) {
		this.sections = sections;
	}
}
