/*
 * Tests copying and removing repeatable sections of a plugin template, at the top level and nested
 * under a parent section. Copies get the next numeric suffix, sit after the source with blank
 * field values, and renumber when a sibling copy is removed. Unknown keys and parents change
 * nothing.
 */
package com.jalvilia.rapiddeploy.domain.plugin.template;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.domain.plugin.DynamicField;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PluginTemplateDataTest {

	/**
	 * Builds a section marked copyable with one field, named key.name and holding value of key,
	 * plus the given subsections.
	 */
	private static PluginTemplateSection section(String parent, String key, PluginTemplateSection... subs) {
		PluginTemplateSection s = new PluginTemplateSection();
		s.setParentSectionKey(parent);
		s.setCopy(true);
		List<PluginTemplateSection> list = new ArrayList<PluginTemplateSection>();
		for (PluginTemplateSection sub : subs) {
			list.add(sub);
		}
		s.setSections(list);
		s.setSectionKey(key);
		DynamicField f = new DynamicField();
		f.setFieldKey(key + ".name");
		f.setFieldValue("value of " + key);
		List<DynamicField> fields = new ArrayList<DynamicField>();
		fields.add(f);
		s.setFields(fields);
		return s;
	}

	private static List<String> keys(List<PluginTemplateSection> sections) {
		List<String> keys = new ArrayList<String>();
		for (PluginTemplateSection s : sections) {
			// The expected strings show an empty parent for top-level sections although the helper
			// passed null, and copies of nested sections carry their new parent key.
			keys.add(s.getParentSectionKey() + "." + s.getSectionKey());
		}
		return keys;
	}

	private static PluginTemplateData template() {
		PluginTemplateData t = new PluginTemplateData();
		List<PluginTemplateSection> top = new ArrayList<PluginTemplateSection>();
		top.add(section(null, "db", section(null, "host")));
		top.add(section(null, "app", section(null, "node")));
		top.add(section(null, "web"));
		t.setSections(top);
		return t;
	}

	@Test
	public void copiedSectionsSitBesideTheSourceBlankAndRenumberOnRemove() {
		PluginTemplateData t = template();
		// Two copies of db become db_1 and db_2, placed right after db. A copy's subsections take
		// its suffix, host_2 under db_2, and its field value is blank while the source keeps its
		// own.
		t.copySection("", "db");
		t.copySection("", "db");
		assertEquals("[.db, .db_1, .db_2, .app, .web]", keys(t.getSections()).toString());
		PluginTemplateSection copy = t.getSections().get(2);
		assertEquals("", copy.getFields().get(0).getFieldValue());
		assertEquals("value of db", t.getSections().get(0).getFields().get(0).getFieldValue());
		assertEquals("[db_2.host_2]", keys(copy.getSections()).toString());
		assertTrue(copy.isRemoveButtonEnabled());
		assertFalse(t.getSections().get(0).isRemoveButtonEnabled());

		// Removing db_1 shifts db_2 down to db_1 and its host_2 becomes host_1; a key that matches
		// no section leaves the list unchanged.
		t.removeSection("", "db_1");
		assertEquals("[.db, .db_1, .app, .web]", keys(t.getSections()).toString());
		assertEquals("[db_1.host_1]", keys(t.getSections().get(1).getSections()).toString());
		t.removeSection("", "nothing_1");
		assertEquals(4, t.getSections().size());
	}

	@Test
	public void nestedSectionsAreCopiedAndRemovedUnderTheirParent() {
		PluginTemplateData t = template();
		t.copySection("app", "node");
		t.copySection("app", "node");
		PluginTemplateSection app = t.getSections().get(1);
		assertEquals("[app.node, app.node_1, app.node_2]", keys(app.getSections()).toString());
		// A missing section key, or a real key under a null parent, copies nothing.
		t.copySection("app", "missing");
		t.copySection(null, "node");
		assertEquals(3, app.getSections().size());

		// Removing node_1 renames node_2 to node_1, whose field stays blank.
		t.removeSection("app", "node_1");
		assertEquals("[app.node, app.node_1]", keys(app.getSections()).toString());
		assertEquals("", app.getSections().get(1).getFields().get(0).getFieldValue());
	}
}
