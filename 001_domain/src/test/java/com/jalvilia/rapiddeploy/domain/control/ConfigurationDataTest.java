/*
 * Checks how ConfigurationData trees line up two configurations and how they refuse duplicates.
 * preOrder reorders both source and target in place so that shared property keys and shared child
 * node names come first, and it also lines up the keys inside matched children. The keys helper
 * flattens a tree into a string for comparison.
 */
package com.jalvilia.rapiddeploy.domain.control;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConfigurationDataTest {

	private static ConfigurationData node(String name, String... keys) {
		ConfigurationData data = new ConfigurationData();
		data.setNode(name);
		for (String key : keys) {
			data.getConfigurationList().add(new EnvironmentProperty(key, "v"));
		}
		return data;
	}

	/**
	 * Lists the node's own property keys first, then each child as its node name followed by its
	 * own flattened list; for example, a node with property a and a child b holding c gives "[a,
	 * b[c]]".
	 */
	private static String keys(ConfigurationData data) {
		List<String> keys = new ArrayList<String>();
		for (EnvironmentProperty p : data.getConfigurationList()) {
			keys.add(p.getKey());
		}
		for (ConfigurationData child : data.getConfigurationData()) {
			keys.add(child.getNode() + keys(child));
		}
		return keys.toString();
	}

	@Test
	public void preOrderLinesUpMatchingPropertiesAndNodesBeforeTheRest() {
		ConfigurationData source = node("cell", "only-source", "shared");
		source.addConfigurationData(node("server2", "a", "x"));
		source.addConfigurationData(node("server1"));
		ConfigurationData target = node("cell", "shared", "only-target");
		target.addConfigurationData(node("server3"));
		target.addConfigurationData(node("server2", "y", "a"));

		// On both sides "shared" moves to the front ahead of each side's own keys. server2 moves
		// ahead of the unmatched node, and inside it the shared key a leads.
		source.preOrder(target);
		assertEquals("[shared, only-source, server2[a, x], server1[]]", keys(source));
		assertEquals("[shared, only-target, server2[a, y], server3[]]", keys(target));
	}

	@Test
	public void sameNamedChildrenOnlyOnOneSideAreAllKept() {
		ConfigurationData source = node("cell");
		// These children go straight into the list, which skips the duplicate check in
		// addConfigurationData that would otherwise drop the second jvm.
		source.getConfigurationData().add(node("jvm", "a"));
		source.getConfigurationData().add(node("jvm", "b"));
		source.preOrder(node("cell"));
		assertEquals("[jvm[a], jvm[b]]", keys(source));
	}

	@Test
	public void duplicateNodesAndEntriesAreNotAdded() {
		ConfigurationData data = node("cell");
		data.addConfigurationData(node("b"));
		// A second child with an existing node name is ignored even though its properties differ,
		// so duplicates are judged here by name.
		data.addConfigurationData(node("b", "k"));
		assertEquals("[b[]]", keys(data));
		EnvironmentPropertyHashMapEntryType entry = new EnvironmentPropertyHashMapEntryType();
		entry.setKey("n1");
		data.addConfiguration(entry);
		// Adding the same entry object twice leaves a single entry.
		data.addConfiguration(entry);
		assertEquals(1, data.getConfiguration().size());
	}
}
