/*
 * Exercises the editor domain objects end to end. It loads project1, or, if loading throws
 * RapidDeployException, builds a full sample project tree in memory and writes all its files. It
 * then loads the same project twice, saves changes through one copy, and checks that saving the
 * other, older copy is refused. The private create helpers build the tree from the bottom up:
 * variables into dictionaries, dictionaries into scoped dictionaries, nodes into servers and the
 * project, and orchestrations with tasks, resources and a classpath. Progress and counts are
 * printed to standard output.
 */
package com.jalvilia.rapiddeploy.domain.editor;

import com.jalvilia.rapiddeploy.domain.deploy.Classpath;
import com.jalvilia.rapiddeploy.domain.deploy.ClasspathEntry;
import com.jalvilia.rapiddeploy.domain.editor.NotificationSettings.LogLevel;
import com.jalvilia.rapiddeploy.domain.editor.Orchestration.DIRECTION;
import com.jalvilia.rapiddeploy.domain.editor.Server.OsType;
import com.jalvilia.rapiddeploy.domain.editor.Variable.ValueFormat;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class XmlObjectsDemo {
   
    public static void main(String[] args) throws Exception{ 
        
        Project project1 = null;
        // A RapidDeployException while loading is treated as "project not yet created", so the
        // project is built and saved; any other exception propagates out of main.
        try{
            project1 = Project.load("project1"); 
        } catch (RapidDeployException rde) {
            project1 = createProject("project1");
            project1.writeAllFiles();
        }
        
        
        // Two separate loads of the same file give two separate objects, so edits to one should
        // not show in the other.
        Project project = Project.load("project1");
        Project project2 = Project.load("project1");
        
        project.setDescription("Updated Project");
        // Two saves in a row through the same instance, both expected to succeed.
        project.writeFile();
        project.setDescription("Updated Project1");
        project.writeFile();
        
        // project2 was loaded before these edits, so matching descriptions would mean the two
        // copies share state.
        if(project.getDescription().equals(project2.getDescription())){
            System.out.println("Error descriptions should not match");
            System.out.println(project.getDescription());
            System.out.println(project2.getDescription());
        }
        
        // project2 now holds data older than the file on disk. The demo counts a
        // RapidDeployException here as the expected result and a completed write as a failure.
        try{
            project2.writeFile();
            System.out.println("Failed wrote to file when should have failed.");
        }catch(RapidDeployException e){
            System.out.println("Success, could not write the file");
        }
        
    } 
    

    private static Node createNode(Server server, String name, int noOfIncludes){
        Node node = new Node();
        node.setServer(server);
        node.setName(name);
        node.setEnabled(Boolean.TRUE);
        node.setDescription("Node description");
        node.setEnvironmentType(Node.EnvType.DEVELOPMENT);
        node.setPluginData(null);
        node.setProductHandler(null);
        
        // Dots in the node id become underscores to form the dictionary name; getId is read only
        // after the server and name have been set.
        ScopedDictionary dict = createScopedDictionary(node.getId().replace(".", "_"), noOfIncludes);
        node.setScopedDictionary(dict);
        
        Variable var = createVariable("@@key8@@", node.getId().replace(".", "_") + "value3", ValueFormat.PLAIN_TEXT);
        // getVariables is a TreeSet ordered by key, so @@key8@@ sorts after the direct @@key4@@ to
        // @@key6@@.
        node.getScopedDictionary().getVariables().add(var);
        
        server.addNode(node);
        System.out.println(node.toString());
        return node;
    }
    
    /**
     * Builds an enabled Linux server whose scoped dictionary is named after it; the server has no
     * nodes until createNode calls addNode.
     */
    private static Server createServer(String name, int noOfIncludes){
        Server server = new Server();
        server.setName(name);
        server.setEnabled(Boolean.TRUE);
        server.setHostname("192.168.1.0");
        server.setBuildStore("/buildstore");
        server.setWorkingDirectory("/tmp");
        server.setOsType(OsType.LINUX);
        server.setPluginData(null);
         
        ScopedDictionary dict = createScopedDictionary(name, noOfIncludes);
        server.setScopedDictionary(dict);
        
        System.out.println(server.toString());
        return server;
    }
    
    /**
     * Assembles the sample project: a project dictionary with three includes, one default and one
     * non-default orchestration, and five nodes over three servers (node1 to node3 on server1,
     * node4 on server2, node5 on server3).
     */
    private static Project createProject(String name){
        Project project = new Project();
        project.setName(name);
        project.setEnabled(Boolean.TRUE);
        project.setDescription("Project Description");
        
        ScopedDictionary dict = createScopedDictionary(name, 3);
        project.setScopedDictionary(dict);
        
        NotificationSettings ns = createNotificationSettings();
        project.setNotificationSettings(ns);
        
        Orchestration orch1 = createOrchestration("orchestration1", Boolean.TRUE);
        project.getOrchestrations().add(orch1);
        
        Orchestration orch2 = createOrchestration("orchestration2", Boolean.FALSE);
        project.getOrchestrations().add(orch2);
        
        Server server1 = createServer("server1", 1);
        // Only server1 gets @@key7@@, so its direct variables are @@key4@@ to @@key7@@.
        Variable var = createVariable("@@key7@@", "server1" + "value2", ValueFormat.PLAIN_TEXT);
        server1.getScopedDictionary().getVariables().add(var);
        
        // createNode has already added each node to its server; project.addNode then passes it to
        // the project as well.
        project.addNode(createNode(server1, "node1", 1));
        project.addNode(createNode(server1, "node2", 1));
        project.addNode(createNode(server1, "node3", 2));
        
        project.addNode(createNode(createServer("server2", 1), "node4", 1));
        project.addNode(createNode(createServer("server3", 2), "node5", 3));
        
        System.out.println("Total Project Server Count: " + project.getServers().size());
        System.out.println("Total Project Node Count: " + project.getNodes().size());
        // The builders give these counts: 3 includes on the project dictionary; 1 each on server1
        // and server2 and 2 on server3; and 1, 1, 2, 1 and 3 on node1 to node5.
        System.out.println("Total Project Dictionary Count: " + project.getScopedDictionary().getDictionaries().size());
        for(Server serverCurrent : project.getServers()){
            System.out.println("Server [" + serverCurrent.getName() + "] Node Count: " + serverCurrent.getNodes().size()  + ", Dictionary Count: " + serverCurrent.getScopedDictionary().getDictionaries().size());
        }
        for(Node nodeCurrent : project.getNodes()){
            System.out.println("Node [" + nodeCurrent.getName() + "] Dictionary Count: " + nodeCurrent.getScopedDictionary().getDictionaries().size());
        }
        
      
        return project;
    }

    private static NotificationSettings createNotificationSettings() {
        User user1 = createUser("user1", Boolean.TRUE, "email1");
        User user2 = createUser("user2", Boolean.TRUE, "email2");
        return createNotificationSettings(user1, user2);
    }

    /**
     * A varargs call with no users passes an empty array, not null, so it still gets an empty user
     * set; only an explicit null skips the set.
     */
    private static NotificationSettings createNotificationSettings(User... users) {
        NotificationSettings ns = new NotificationSettings();
        ns.setLogDirectory("C:\\Temp\\logs");
        ns.setLogLevel(LogLevel.INFO);
        ns.setEmailHost("emailHost");
        
        // The email password is held as a Variable in PASSWORD format, like the other protected
        // values in this demo.
        Variable emailPassword = createVariable("emailPassword", "{_MV@PWD\\#_}64roLs3C7iqB6dX4pkrUkg\\=\\=", ValueFormat.PASSWORD);
        ns.setEmailPassword(emailPassword);
        ns.setEmailPort(1234);
        ns.setEmailUsername("emailUsername");
        
        if(users != null){
            ns.setNotificationUsers(new HashSet<User>());
            for(User user : users){
                ns.getNotificationUsers().add(user);
            }
        }
        
        return ns;
    }

    private static User createUser(String name, Boolean enabled, String email) {
        User user = new User();
        user.setName(name);
        user.setEnabled(enabled);
        user.setEmail(email);
        return user;
    }

    /**
     * Both orchestrations get identical settings and tasks; only the name and the default flag
     * differ. task1 is enabled with resource1 and resource2, and task2 is disabled, fails on error
     * and carries a Boolean-typed resource3.
     */
    private static Orchestration createOrchestration(String name, Boolean isDefault) {
        Resource resource1 = createResource("resource1", Boolean.TRUE, String.class.getName(), "value1");
        Resource resource2 = createResource("resource2", Boolean.FALSE, String.class.getName(), "value2");
        Task task1 = createTask("task1", Boolean.TRUE, Boolean.FALSE, resource1, resource2);
        Resource resource3 = createResource("resource3", Boolean.TRUE, Boolean.class.getName(), "value3");
        Task task2 = createTask("task2", Boolean.FALSE, Boolean.TRUE, resource3);
        Orchestration orchestration1 = new Orchestration();
        orchestration1.setName(name);
        orchestration1.setDefaultOrchestration(isDefault);
        orchestration1.setCleanWorkingDirOnFail(Boolean.TRUE);
        orchestration1.setFilesetExcludes("**/exludes/*.*");
        orchestration1.setFilesetIncludes("**/includes/.**");
        orchestration1.setSearchReplaceFilesetExcludes("**/searchreplaceexcludes/*.*");
        orchestration1.setPushPullMode(DIRECTION.PUSH);
        orchestration1.setSourceLocalEnvironmentVariables(Boolean.TRUE);
        orchestration1.setTmpSizeMultiplier(2);
        orchestration1.setUseAntCompression(Boolean.FALSE);
        orchestration1.setWorkingDirMinSize(10);
        orchestration1.setClasspath(createClasspath());
        orchestration1.setTasks(new ArrayList<Task>());
        orchestration1.getTasks().add(task1);
        orchestration1.getTasks().add(task2);
        return orchestration1;
    }

    /**
     * A null resources array leaves the resource set unset. Otherwise every resource given goes
     * into a new HashSet, so resources that are equal collapse into one.
     */
    private static Task createTask(String name, Boolean enabled, Boolean failOnError, Resource... resources) {
        Task task = new Task();
        task.setEnabled(enabled);
        task.setFailOnError(failOnError);
        task.setName(name);
        
        if(resources != null){
            task.setResources(new HashSet<Resource>());
            for(Resource resource : resources){
                task.getResources().add(resource);
            }
        }
        return task;
    }

    private static Resource createResource(String name, Boolean required, String type, String value) {
        Resource resource = new Resource();
        resource.setName(name);
        resource.setRequired(required);
        resource.setType(type);
        resource.setValue(value);
        
        return resource;
    }

    /**
     * Two entries whose paths keep the ${MV_HOME} placeholder as written; each doubled backslash
     * is the Java escape for a single backslash.
     */
    private static Classpath createClasspath() {
       Classpath classpath = new Classpath();
       classpath.setClasspathEntries(new ArrayList<ClasspathEntry>());
       
       ClasspathEntry cpe1 = new ClasspathEntry();
       cpe1.setPath("${MV_HOME}\\lib\\plugin1.jar");
       
       ClasspathEntry cpe2 = new ClasspathEntry();
       cpe2.setPath("${MV_HOME}\\lib\\plugin2.jar");
       
       classpath.getClasspathEntries().add(cpe1);
       classpath.getClasspathEntries().add(cpe2);
       return classpath;
    }

    private static ScopedDictionary createScopedDictionary(String name, int noOfIncludes) {
        Variable variable1 = createVariable("@@key1@@", name + "value1", ValueFormat.PLAIN_TEXT);
        Variable variable2 = createVariable("@@key2@@", name + "{_MV@ENC\\#_}64roLs3C7iqB6dX4pkrUkg\\=\\=", ValueFormat.ENCRYPTED);
        Variable variable3 = createVariable("@@key3@@", name + "{_MV@PWD\\#_}64roLs3C7iqB6dX4pkrUkg\\=\\=", ValueFormat.PASSWORD);
        Dictionary[] includeDictionaries = new Dictionary[noOfIncludes];
        for(int i = 0; i < noOfIncludes; i++){
            includeDictionaries[i] = createDictionary("include_" + name + "_dictionary" + Integer.toString(i+1), Arrays.asList(variable1, variable2, variable3));
        }
        
        Variable variable4 = createVariable("@@key4@@", name + "value4", ValueFormat.PLAIN_TEXT);
        Variable variable5 = createVariable("@@key5@@", name + "{_MV@ENC\\#_}64roLs3C7iqB6dX4pkrUkg\\=\\=", ValueFormat.ENCRYPTED);
        Variable variable6 = createVariable("@@key6@@", name + "{_MV@PWD\\#_}64roLs3C7iqB6dX4pkrUkg\\=\\=", ValueFormat.PASSWORD);
        return createScopedDictionary(name + "_dictionary", Arrays.asList(variable4, variable5,variable6), Arrays.asList(includeDictionaries));
    }

    /**
     * Dictionaries go into a fresh ArrayList only when dics is non-null. With null, the list stays
     * null, which resolveVariables and writeFiles both check for.
     */
    private static ScopedDictionary createScopedDictionary(String name, List<Variable> vars, List<Dictionary> dics) {
        ScopedDictionary dict = new ScopedDictionary();
        dict.setName(name);
        
        if(vars != null){
            for(Variable variable : vars){
                // getVariables creates the sorted set on first use, so no setup is needed before
                // adding.
                dict.getVariables().add(variable);
            }
        }
        
        if(dics != null){
            dict.setDictionaries(new ArrayList<Dictionary>());
            for(Dictionary dictionary: dics){
                dict.getDictionaries().add(dictionary);
            }
        }
        
        return dict;
    }

    /**
     * Fills a plain include dictionary with the given variables and prints it.
     */
    private static Dictionary createDictionary(String name, List<Variable> vars) {
        Dictionary dict = new Dictionary();
        dict.setName(name); 
        
        if(vars != null){
            for(Variable variable : vars){
                dict.getVariables().add(variable);
            }
        }
        
        System.out.println(dict.toString());
        return dict;
    }

    /**
     * Format is a required XML attribute, so every caller passes one.
     */
    private static Variable createVariable(String key, String value, ValueFormat format) {
        Variable variable = new Variable();
        variable.setKey(key);
        variable.setValue(value);
        variable.setFormat(format);
        return variable;
    }
}
