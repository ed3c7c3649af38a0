/*
 * Checks how Project, Server and Environment keep plugin settings: each updateXmlfromPlugin call
 * records a plugin's name, type, version and data, and the tests then ask which plugins are
 * active, which one is selected per type, and what data is stored for a name, type or version.
 * Plugins are dynamic proxies answering four getters from a fixed list, so no plugin class is
 * needed.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.domain.plugin.DynamicField;
import com.jalvilia.rapiddeploy.domain.plugin.IPluginFunction;
import com.jalvilia.rapiddeploy.domain.plugin.PluginData;
import com.jalvilia.rapiddeploy.domain.plugin.PluginType;
import com.jalvilia.rapiddeploy.domain.plugin.ProjectPlugin;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PluginSelectionTest {

	/**
	 * The answers list alternates method name and value; the handler finds the called method's
	 * name and returns the element right after it, e.g. getPluginVersion gives version.
	 */
	static IPluginFunction plugin(String name, PluginType type, String version, String value) {
		DynamicField field = new DynamicField();
		field.setFieldValue(value);
		PluginData data = new PluginData();
		data.getFields().add(field);
		List<?> answers = Arrays.asList("getPluginName", name, "getPluginType", type, "getPluginVersion", version,
				"getPluginData", data);
		return (IPluginFunction) Proxy.newProxyInstance(IPluginFunction.class.getClassLoader(),
				new Class<?>[] { IPluginFunction.class }, (p, method, args) -> answers.get(answers.indexOf(method.getName()) + 1));
	}

	/**
	 * Joins "name-version" pairs with spaces, e.g. "svn-2"; trim drops the trailing space, and an
	 * empty list gives "".
	 */
	private static String names(List<ProjectPlugin> plugins) {
		String names = "";
		for (ProjectPlugin p : plugins) {
			names += p.getPluginName() + "-" + p.getPluginVersion() + " ";
		}
		return names.trim();
	}

	/**
	 * The first field's value, or null without data, so stored data is compared by the value it
	 * was made with.
	 */
	private static String value(PluginData data) {
		return data == null ? null : data.getFields().get(0).getFieldValue();
	}

	@Test
	public void projectKeepsOneActivePluginPerTypeInItsPluginDataSet() {
		// Two projects differing only in description are equal with equal hashes.
		Project project = new Project("P1", "d", true);
		Project described = new Project("P1", "other", true);
		assertEquals(described, project);
		assertEquals(described.hashCode(), project.hashCode());
		// Before any update there are no plugins and disabling reports false.
		assertNull(project.getProjectPlugins());
		assertFalse(project.disableAllPlugins(PluginType.scm));
		// Four entries are kept, but only svn version 2 stays active for scm: a later plugin of
		// the same type or a newer version of the same name leaves the earlier one inactive.
		project.updateXmlfromPlugin(plugin("git", PluginType.scm, "1", "g1"));
		project.updateXmlfromPlugin(plugin("maven", PluginType.artifact, "1", "m1"));
		project.updateXmlfromPlugin(plugin("svn", PluginType.scm, "1", "s1"));
		project.updateXmlfromPlugin(plugin("svn", PluginType.scm, "2", "s2"));

		assertTrue(project.getPluginDataSet().getPluginData().contains("<pluginName>svn</pluginName>"));
		assertEquals(4, project.getProjectPlugins().getProjectPlugins().size());
		assertEquals("svn-2", names(project.getActivePlugins(null, PluginType.scm, null)));
		assertEquals("svn", project.getSelectedScmPluginName());
		assertEquals("maven", project.getSelectedArtifactPluginName());
		// The inactive git data is found with the last argument false and not with true.
		assertEquals("g1", value(project.getPluginDataFromXml("git", PluginType.scm, null, false)));
		assertNull(project.getPluginDataFromXml("git", PluginType.scm, null, true));

		// Updating git version 1 again stores g2 and makes it found with true; disabling scm then
		// reports true once and false after, leaving only maven active.
		project.updateXmlfromPlugin(plugin("git", PluginType.scm, "1", "g2"));
		assertEquals("g2", value(project.getPluginDataFromXml("git", null, "1", true)));
		assertTrue(project.disableAllPlugins(PluginType.scm));
		assertFalse(project.disableAllPlugins(PluginType.scm));
		assertEquals("maven-1", names(project.getActivePlugins(null, null, null)));
	}

	@Test
	public void serverSelectsTransportAndCloudProviderPlugins() {
		// A server without plugins returns null, not an empty list, for its active plugins and
		// plugin data set.
		Server server = new Server("web");
		assertNull(server.getActivePlugins(null, null, null));
		assertFalse(server.disableAllPlugins(PluginType.transport));
		assertNull(server.getPluginDataSet());
		server.updateXmlfromPlugin(plugin("ssh", PluginType.transport, "1", "a"));
		server.updateXmlfromPlugin(plugin("cloud", PluginType.cloudProvider, "1", "b"));
		server.updateXmlfromPlugin(plugin("ssh", PluginType.transport, "2", "c"));
		assertEquals("ssh", server.getSelectedTransportPluginName());
		assertEquals("cloud", server.getSelectedCloudProviderPluginName());
		// The older ssh version keeps its data "a" after version 2 becomes active.
		assertEquals("a", value(server.getPluginDataFromXml("ssh", PluginType.transport, "1", false)));
		assertTrue(server.disableAllPlugins(PluginType.cloudProvider));
		assertEquals("ssh-2", names(server.getActivePlugins(null, null, null)));
	}

	@Test
	public void environmentKeepsOneActiveVersionOfItsProductPlugin() {
		// Only one integration plugin is active at a time: jboss replaces tomcat, version 2
		// replaces version 1, and re-adding tomcat with data d makes it the one found by type
		// alone.
		Environment env = new Environment("DEV");
		assertNull(env.getActivePlugins(null, null, null));
		env.updateXmlfromPlugin(plugin("tomcat", PluginType.integration, "1", "a"));
		env.updateXmlfromPlugin(plugin("jboss", PluginType.integration, "1", "b"));
		assertEquals("jboss-1", names(env.getActivePlugins(null, PluginType.integration, null)));
		env.updateXmlfromPlugin(plugin("jboss", PluginType.integration, "2", "c"));
		assertEquals("jboss-2", names(env.getActivePlugins(null, PluginType.integration, null)));
		assertEquals("b", value(env.getPluginDataFromXml("jboss", null, "1", false)));
		env.updateXmlfromPlugin(plugin("tomcat", PluginType.integration, "1", "d"));
		assertEquals("d", value(env.getPluginDataFromXml(null, PluginType.integration, null, true)));
	}
}
