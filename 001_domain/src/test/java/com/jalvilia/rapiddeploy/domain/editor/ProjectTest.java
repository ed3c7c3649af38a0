/*
 * Checks that a project written out with writeAllFiles under a temporary MV_HOME loads back with
 * its references rebuilt. The project, its server, its nodes and its dictionary are written to
 * their own files. Loading a server or a project resolves the nodes, the server they share and the
 * dictionary variables from those files.
 */
package com.jalvilia.rapiddeploy.domain.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private String mvHome;

    @Before
    public void setMvHome() {
        mvHome = System.getProperty("MV_HOME");
        System.setProperty("MV_HOME", home.getRoot().getPath());
    }

    @After
    public void restoreMvHome() {
        // A null original means the property was unset, so it is cleared instead of set.
        if (mvHome == null) System.clearProperty("MV_HOME"); else System.setProperty("MV_HOME", mvHome);
    }

    @Test
    public void loadResolvesNodeServerAndDictionaryReferencesFromTheirOwnFiles() {
        Dictionary shared = new Dictionary("shared");
        Variable variable = new Variable();
        variable.setKey("@@key@@");
        variable.setValue("value");
        shared.getVariables().add(variable);
        ScopedDictionary scoped = new ScopedDictionary("p1_dictionary");
        scoped.setDictionaries(new ArrayList<Dictionary>());
        scoped.getDictionaries().add(shared);

        Server server = new Server("s1");
        Project project = new Project("p1");
        project.setScopedDictionary(scoped);
        // Each node is registered on both the server and the project, so both files refer to it.
        for (String name : new String[] {"n1", "n2"}) {
            Node node = new Node(name, server);
            server.addNode(node);
            project.addNode(node);
        }
        project.writeAllFiles();

        // the server file refers to its nodes by id, resolved from the node files
        Server loadedServer = Server.load("s1");
        assertEquals(2, loadedServer.getNodes().size());
        // Nodes come back ordered, with ids formed as server name, dot, node name, so s1.n2 is
        // last.
        assertEquals("s1.n2", loadedServer.getNodes().last().getId());

        Project loaded = Project.load("p1");
        Node node = loaded.getNodes().first();
        assertEquals("s1.n1", node.getId());
        assertEquals(1, loaded.getServers().size());
        // The loaded node's server holds that same node instance, so loading shares objects rather
        // than building a copy for each reference.
        assertSame(node, node.getServer().getNodes().first());
        // The dictionary is resolved by name from its own file, together with its variable values.
        Dictionary dictionary = loaded.getScopedDictionary().getDictionaries().get(0);
        assertEquals("shared", dictionary.getName());
        assertEquals("value", dictionary.getVariables().iterator().next().getValue());
    }
}
