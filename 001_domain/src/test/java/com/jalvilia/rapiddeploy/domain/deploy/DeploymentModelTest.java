/*
 * Exercises the deployment target model: the Server, Environment and DeploymentComponent tree and
 * its dotted deployment paths, view nodes, classpath building from jars under MV_HOME, and the
 * defaults for JMS and data source resources. Before each test, jars with chosen manifests are
 * written into lib and other folders under a temporary MV_HOME, and the earlier property value is
 * restored afterwards. The orchestration jar's Class-Path names one existing and one absent jar,
 * and app.jar depends on dep.jar, so the classpath tests can see how dependencies are followed and
 * how repeated jars are folded together.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import static com.jalvilia.rapiddeploy.domain.plugin.RapidDeployPluginTest.jar;
import static org.junit.Assert.*;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.SelectableNode;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeploymentModelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String oldHome = System.getProperty("MV_HOME");

	@Before
	public void jarsUnderHome() throws Exception {
		System.setProperty("MV_HOME", tmp.getRoot().getPath());
		// Each row holds a path relative to the home folder followed by manifest key and value
		// pairs; copyOfRange drops the path before the jar is built.
		String[][] jars = { { "lib/orchestration.jar", "Implementation-Title", "RapidDeploy Orchestration", "Class-Path", "dep.jar missing.jar" },
				{ "lib/dep.jar" }, { "lib/app.jar", "Class-Path", "dep.jar" }, { "other/app.jar" } };
		for (String[] j : jars) {
			FileUtils.writeByteArrayToFile(new File(tmp.getRoot(), j[0]), jar(Arrays.copyOfRange(j, 1, j.length)));
		}
	}

	@After
	public void restoreHome() {
		if (oldHome == null) {
			System.clearProperty("MV_HOME");
		} else {
			System.setProperty("MV_HOME", oldHome);
		}
	}


	@Test
	public void targetTreeGivesDeploymentPathsThatParseBackIntoItsNames() {
		Server server = new Server("web");
		// addChild returns the child it keeps, so adding an equal Environment or
		// DeploymentComponent again returns the first instance, as the assertSame calls check.
		Environment env = server.addChild(new Environment("DEV", server));
		DeploymentComponent app = env.addChild(new DeploymentComponent("shop", env));
		assertSame(env, server.addChild(new Environment("DEV", server)));
		assertSame(app, env.addChild(new DeploymentComponent("shop", env)));
		// The path joins the server, environment and component names with dots, and each parse
		// method picks its own segment back out.
		String path = app.getDeploymentPath();
		assertEquals("web.DEV.shop", path);
		assertEquals("web", Server.parseDisplayName(path));
		assertEquals("DEV", Environment.parseName(path));
		assertEquals("shop", DeploymentComponent.parseName(path));
		// Name lookup works downward from the server and upward from a component, and lookup by id
		// reaches a parent; an unknown name gives null.
		assertSame(app, server.findByName("shop"));
		assertSame(server, app.findByName("web"));
		assertSame(env, app.findById(env.getIdentifier()));
		assertNull(env.findByName("other"));
	}

	@Test
	public void targetAndNodeNamesWithMissingParts() {
		// Environment.parseName needs at least three segments and returns everything between the
		// first and the last, so a.b.c.d gives b.c, while one or two segments give null.
		assertNull(Environment.parseName("web.shop"));
		assertEquals("b.c", Environment.parseName("a.b.c.d"));
		assertNull(Environment.parseName("web"));
		assertNull(DeploymentComponent.parseName("web"));
		assertNull(Server.parseDisplayName("web"));
		// A component without an environment still yields a path, with empty server and
		// environment segments.
		assertEquals("..shop", new DeploymentComponent("shop", null).getDeploymentPath());
		// createNodeName appends the host in angle brackets, and a blank display name leaves just
		// "<h1>". The two getters split such a name at its last bracketed part, so a display name
		// that itself contains brackets survives.
		assertEquals("<h1>", Server.createNodeName(" ", "h1"));
		assertEquals("a <b>", Server.getServerDisplayName(Server.createNodeName("a <b>", "h1")));
		assertEquals("h1", Server.getServerHostName("a <b> <h1>"));
		// A name with no bracketed host is its own display name and has no host name.
		assertEquals("web", Server.getServerDisplayName("web"));
		assertNull(Server.getServerHostName("web"));
		Server server = new Server();
		// The host name string is split on commas, and whitespace is trimmed from each part.
		server.setHostname("h1, h2 ");
		assertEquals(Arrays.asList("h1", "h2"), server.getHostnames());
	}

	@Test
	public void nodesFallBackToEntityNamesAndMatchUpTheirParentChain() {
		// Entities built without a parent take their selectable node names from fields set
		// afterwards: an environment's host name yields its server, and a component takes the name
		// of its deployable component.
		Environment env = new Environment();
		env.setName("PROD");
		env.setHostname("web");
		assertEquals("PROD", env.getSelectableNodeName());
		assertEquals("web", env.getServer().getSelectableNodeName());
		DeploymentComponent app = new DeploymentComponent();
		app.setDeployableComponent(new DeployableComponent("shop"));
		assertEquals("shop", app.getSelectableNodeName());
		DeploymentComponent a1 = new DeploymentComponent("shop", new Environment("DEV", new Server("web")));
		// SelectableNode.equals compares the whole parent chain, so the same component name under
		// a different environment, or with no parent, is unequal.
		assertTrue(SelectableNode.equals(a1, new DeploymentComponent("shop", new Environment("DEV", new Server("web")))));
		assertFalse(SelectableNode.equals(a1, new DeploymentComponent("shop", new Environment("QA", new Server("web")))));
		assertFalse(SelectableNode.equals(a1, new DeploymentComponent("shop", null)));
	}

	@Test
	public void viewNodesSortChildrenByNameAndColourByDepth() {
		ViewNode root = new ViewNode("root", "r");
		ViewNode child = new ViewNode("b", "first");
		child.add(new ViewNode("g", "g"));
		root.add(child);
		root.add(new ViewNode("a", "a"));
		// Children are kept sorted by name, and a later child with the same name replaces the
		// earlier one, so the b holding g gives way to the second b. A null child is refused.
		root.add(new ViewNode("b", "second"));
		assertFalse(root.add(null));
		List<String> names = new ArrayList<String>();
		for (ViewNode n : root.getChildren()) {
			names.add(n.getName() + ":" + n.getDescription());
		}
		assertEquals("[a:a, b:second]", names.toString());
		// The colour depends on depth: the root and a node two levels down each get a fixed
		// colour, and a node seven levels down gets none.
		assertEquals("#3B6CA1", root.getColour());
		assertEquals("#9FB1BC", child.getChild("g").getColour());
		ViewNode deep = child;
		// Each pass adds a child named n and steps into it, which ends six levels below child.
		for (int i = 0; i < 6; i++) {
			deep.add(new ViewNode("n", null));
			deep = deep.getChild("n");
		}
		assertNull(deep.getColour());
	}

	@Test
	public void defaultClasspathIsTheJarsInTheLibFolderUnderMvHome() throws Exception {
		// The library folders are read once, as the classes load, so they are loaded afresh here
		// with MV_HOME set, as in a JVM started with -DMV_HOME.
		List<URL> urls = new ArrayList<URL>();
		// The loader is rebuilt from the test class path with only the platform loader as parent,
		// so Classpath and its static state load again instead of reusing the copies already
		// loaded.
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(path).toURI().toURL());
		}
		try (URLClassLoader fresh = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			Object[] jars = (Object[]) fresh.loadClass(Classpath.class.getName()).getMethod("getDefaultClasspathJars").invoke(null);
			// Three jars sit in lib; the jar under other is not counted.
			assertEquals(3, jars.length);
		}
	}

	/**
	 * Each path is written with the unexpanded ${MV_HOME} placeholder in front.
	 */
	private static Classpath classpath(String... paths) {
		Classpath classpath = new Classpath();
		for (String path : paths) {
			ClasspathEntry entry = new ClasspathEntry();
			entry.setPath("${MV_HOME}/" + path);
			classpath.getClasspathEntries().add(entry);
		}
		return classpath;
	}

	@Test
	public void serverClasspathPutsTheOrchestrationJarFirstAndNamesEachJarOnce() {
		// The classpath goes through its toString text and is read back as XML, so the test covers
		// the read form.
		Classpath classpath = XMLFileToObjectReader.xmlToObject(Classpath.class,
				classpath("lib/app.jar", "other/app.jar", "lib/orchestration.jar").toString());
		Server server = new Server("web");
		server.setBuildStore("/opt/store");
		// The orchestration jar leads even though it was listed last. Then come app.jar and
		// dep.jar, with dep.jar named once although both app.jar and the orchestration jar list
		// it. other/app.jar folds into the same file name, and missing.jar is left out. Each jar
		// sits under the build store, separated by colons.
		assertEquals("/opt/store/orchestration.jar:/opt/store/app.jar:/opt/store/dep.jar", classpath.getClasspathByArchitecture(server));
		// With a windows product the separator becomes a semicolon, and the slash before the drive
		// letter is dropped.
		server.setBuildStore("/C:/store");
		server.setProduct("windows");
		assertEquals("C:/store/orchestration.jar;C:/store/app.jar;C:/store/dep.jar", classpath.getClasspathByArchitecture(server));
	}

	@Test
	public void resourceLibrariesStartFromTheConfiguredDefaults() {
		// setDefaults returns the filled object, so it can be used inline.
		QCF_JMSLibrary qcf = QCF_JMSLibrary.setDefaults(new QCF_JMSLibrary());
		Queue queue = Queue.setDefaults(new Queue());
		queue.setId(1);
		assertTrue(qcf.addResource(queue));
		// The library goes through XML and back, so the asserted defaults and the added queue must
		// survive serialisation.
		QCF_JMSLibrary back = XMLFileToObjectReader.xmlToObject(QCF_JMSLibrary.class, ObjectToXMLFileWriter.objectToXml(qcf));
		assertEquals("DefaultQCF QM1 1414 819 jms_qcf", back.getName() + " " + back.getQueueManager() + " " + back.getPort() + " "
				+ back.getQcfccsid() + " " + back.getLibraryType());
		assertTrue(back.isConnectionPool());
		queue = back.getResources().iterator().next();
		assertEquals("DefaultQueue DEFAULT.QUEUE 0 1208", queue.getName() + " " + queue.getBaseQueueName() + " "
				+ queue.getSpecifiedPriority() + " " + queue.getCcsid());

		TCF_JMSLibrary tcf = TCF_JMSLibrary.setDefaults(new TCF_JMSLibrary());
		assertEquals("DefaultTCF SYSTEM.BROKER.CONTROL.QUEUE V1", tcf.getName() + " " + tcf.getTopicBrokerConQ() + " " + tcf.getTopicBrokerVer());
		Topic topic = Topic.setDefaults(new Topic());
		assertEquals("DefaultTopic default/topic", topic.getName() + " " + topic.getBaseName());
		assertTrue(tcf.addResource(topic));
		// A second topic built from the same defaults is refused as a duplicate.
		assertFalse(tcf.addResource(Topic.setDefaults(new Topic())));
		assertTrue(tcf.removeResource(topic));
		assertTrue(tcf.isResourceListEmpty());

		DataSource ds = DataSource.setDefaults(new DataSource());
		assertEquals("180 EntirePool 10", ds.getConnectionTimeout() + " " + ds.getPurgePolicy() + " " + ds.getConnectionPoolMax());
		ds.setPassword("s3cret");
		// The password set on the data source must not appear in its toString.
		assertFalse(ds.toString().contains("s3cret"));
	}
}
