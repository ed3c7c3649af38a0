/*
 * Holds a JAXB-mapped list of Task entries and a shared static registry of every known task. The
 * registry is built lazily by reloadTaskRegistry from two sources: first the custom registry XML
 * file under the MV home or working directory, then the registry resource inside each task jar in
 * the library directories. Merging goes through addTasks, which drops any task equal to one
 * already present (same class name and category), so entries from the custom file win over jar
 * entries. Lookup methods search the registry by class name, and saveCustomTaskRegistry writes
 * only CUSTOM-category tasks back to disk.
 */
package com.jalvilia.rapiddeploy.domain.task;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.io.FileListFilter;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.io.RapidDeployFileServices;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * With field access the task list is bound as repeated task elements under a tasks root; both
 * registry sources are parsed into this shape.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "task" })
@XmlRootElement(name = "tasks")
public class Tasks implements Serializable
{

    private static final long     serialVersionUID = -445003206775990987L;
    @XmlTransient
    private static final Log          log              = LogFactory.getLog(Tasks.class);

    // Null until getTask is called or unmarshalling fills it.
    @XmlElement(required = true)
    protected List<Task>          task;
    // this keeps a registry of all the tasks being used
    @XmlTransient
    private static Tasks taskRegistry = null;

    /**
     * Gets the value of the task property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the task property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTask().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Task }
     */
    public List<Task> getTask()
    {
        // Created lazily so that addAll and the registry lookups never see null.
        if (task == null)
        {
            task = new ArrayList<Task>();
        }
        return this.task;
    }

    /**
     * This is the entry way for getting the task registry. It will load all the
     * tasks if needed
     */
    public static Tasks getTaskRegistry() throws IOException
    {
        // Only the first call builds the registry; afterwards the same instance is returned until
        // reloadTaskRegistry is called again.
        if (taskRegistry == null)
        {
            reloadTaskRegistry();
        }
        return taskRegistry;
    }

    /**
     * This method will reload the task registry
     */
    public static void reloadTaskRegistry() throws IOException
    {
        // The field is assigned before loading because addTasks works on it directly. If a load
        // then throws, this partial registry stays in place and getTaskRegistry will not retry.
        // Custom tasks are added before jar tasks, so when a jar holds a task equal to a custom
        // one, the jar copy is logged and skipped.
        taskRegistry = new Tasks();
        //load custom tasks from the registry file
        addTasks(Tasks.getTaskRegistry(false).getTask());
        //load tasks from the task jars
        addTasks(Tasks.getTaskRegistry(true).getTask());

        for (Task task : taskRegistry.getTask())
        {
            // The guard avoids building the log strings when debug output is off.
            if (log.isDebugEnabled())
            {
                log.debug("Task Registered: Task: [" + task.getCategory() + " -> "
                        + task.getDefaultName() + " (" + task.getClassname() + ")] ");
            }
        }
    }
    
    private static void addTasks(List<Task> tasks)
    {
        for (Task task : tasks)
        {
            // contains relies on Task.equals, which compares class name and category. For example,
            // the same class under "CUSTOM" and under "Deploy" is kept twice, while a second copy
            // under "Deploy" is skipped.
            if (!taskRegistry.getTask().contains(task))
            {
                taskRegistry.getTask().add(task);
            }
            else
            {
                log.warn("Skipping Duplicated Task: [" + task.getCategory() + " -> "
                        + task.getDefaultName() + " (" + task.getClassname() + ")] ");
            }
        }        
    }

    @SuppressWarnings("deprecation")
	private static Tasks getTaskRegistry(boolean resource)
            throws IOException
    {
        Tasks tasks = new Tasks();
        // True reads the registry resources inside the task jars; false reads the custom registry
        // file.
        if (resource) {
            // Load tasks meta files from all task jars
            loadTasksFromOrchestrationsJars(tasks);
        } else {
            // This loads tasks from the custom task registry
            String basePath = OsUtils.getMvHome() != null ? OsUtils.getMvHome() : System.getProperty("user.dir");

            // The path is the MV home, or the working directory when that is null, plus the
            // separator and the registry file name.
            File orchestrationRegistryFile = new File(basePath + OsUtils.getFileSep()
                    + RapidDeployFileServices.TASK_REGISTRY_FILE);

            // A missing or unreadable file is not an error; an empty Tasks is returned.
            if (orchestrationRegistryFile.exists() && orchestrationRegistryFile.canRead())
            {
                InputStream orchestrationStream = new FileInputStream(orchestrationRegistryFile);

                try
                {
                    if (orchestrationStream != null)
                    {
                        // The whole file is read as UTF-8 text and then unmarshalled.
                        Tasks streamTasks = XMLFileToObjectReader.xmlToObject(
                                Tasks.class, IOUtils.toString(orchestrationStream, "UTF-8"));
                        // A file that parses to nothing is logged but not thrown, so the custom
                        // set is simply empty.
                        if (streamTasks != null && CollectionUtils.isNotEmpty(streamTasks.getTask()))
                        {
                            tasks.getTask().addAll(streamTasks.getTask());
                        }
                        else
                        {
                            log.error("-----------------------------------------------------------------------");
                            log.error("Error loading tasks from orchestration registry file: "
                                    + orchestrationRegistryFile.getAbsolutePath());
                            log.error("-----------------------------------------------------------------------");
                        }
                    }
                }
                finally
                {
                    IOUtils.closeQuietly(orchestrationStream);
                }

            }
        }
        
        return tasks;
    }
    
    @SuppressWarnings("deprecation")
	private static void loadTasksFromOrchestrationsJars(Tasks tasks) throws IOException, MalformedURLException {
        // Each library directory is handled separately, with its own class loader over its task
        // jars.
        for (String libDir : RapidDeployFileServices.getLibDirs()) {
            Collection<File> jarFiles = FileServices.listFiles(
                    new File(libDir),
                    new FileListFilter(".jar"), false);

            // A directory with no jars is skipped. If none of its jars pass isTaskJarFile, the
            // loader has no URLs and finds no resources.
            if (!jarFiles.isEmpty()) {

                List<URL> urls = new ArrayList<URL>();
                for (File jarFile : jarFiles) {
                    if (RapidDeployFileServices.isTaskJarFile(jarFile)) {
                        urls.add(jarFile.toURI().toURL());
                    }
                }

                // The null parent means only the listed jars and the bootstrap loader are
                // searched, so registry files from the application classpath are not picked up.
                @SuppressWarnings("resource")
                URLClassLoader urlClassLoader = URLClassLoader.newInstance(urls.toArray(new URL[0]), null);
                // getResources returns one URL for each jar that contains the registry file, not
                // just the first match.
                Enumeration<URL> files = urlClassLoader.getResources(RapidDeployFileServices.TASK_REGISTRY_FILE);

                while (files.hasMoreElements()) {
                    URL currentURL = files.nextElement();

                    InputStream in = currentURL.openStream();
                    
                    // Resources found in jar files come back as jar: URLs, which is what lets this
                    // connection be treated as a JarURLConnection to get the jar's own file URL.
                    JarURLConnection jarUrlConnection = (JarURLConnection) currentURL.openConnection();
                        
                    try {
                        
                        if (in != null) {
                            // This content is decoded with the platform default charset, while the
                            // custom file is read as UTF-8.
                            Tasks jarTasks = XMLFileToObjectReader.xmlToObject(
                                    Tasks.class, IOUtils.toString(in, Charset.defaultCharset()));
                            if (jarTasks != null && CollectionUtils.isNotEmpty(jarTasks
                                        .getTask())) {
                                for (Task task : jarTasks.getTask()) {
                                    try {
                                        // The owning jar's absolute path is recorded so
                                        // getTaskJarLocation can find it later. If the URL cannot
                                        // be turned into a URI, the task is still added without a
                                        // location.
                                        task.setJarFileLocation(new File(jarUrlConnection.getJarFileURL().toURI()).getAbsolutePath());
                                    } catch (URISyntaxException e) {
                                        log.error(e.getMessage(), e);
                                    }
                                    // No duplicate check is made here; duplicates across jars and
                                    // directories are removed later by addTasks.
                                    tasks.getTask().add(task);
                                }
                            } else {
                                log.error("-----------------------------------------------------------------------");
                                log.error("Error loading tasks from plugin jar task meta file: "
                                        + currentURL.toString());
                                log.error("-----------------------------------------------------------------------");
                            }
                        }
                    } finally {
                        // The stream is closed whether or not parsing succeeded.
                        IOUtils.closeQuietly(in);
                    }
                }

            }
        }
    }

    /**
     * This only saves user defined tasks
     */
    public static void saveCustomTaskRegistry(Tasks tasks) throws IOException
    {
        Tasks customTasks = new Tasks();
        for (Task task : tasks.getTask())
        {
            // The category is compared exactly and case-sensitively against CUSTOM. A task with a
            // null category makes this throw a NullPointerException.
            if (task.getCategory().equals(Task.CUSTOM_CATEGORY))
            {
                customTasks.getTask().add(task);
            }
        }

        // The file name comes from the property cache, and the base path comes from the MV_HOME
        // system property, falling back to the working directory.
        String orchestrationRegistryFilename = PropertyCache.getProperty("deployment.orchestration.registry.filename");
        String basePath = System.getProperty("MV_HOME") != null ? System
                .getProperty("MV_HOME") : System.getProperty("user.dir");

        File orchestrationRegistryFile = new File(basePath + File.separator
                + orchestrationRegistryFilename);
        // Missing parent directories are created so the writer has a folder to write into.
        if (!orchestrationRegistryFile.getParentFile().exists()) {
            orchestrationRegistryFile.getParentFile().mkdirs();
        }
        ObjectToXMLFileWriter.objectToXml(customTasks, orchestrationRegistryFile);
    }

    /**
     * gets the first category for the task. If no category is found then it
     * returns null
     */
    public static String getFirstTaskCategory(String taskClassName)
    {
        try
        {

            // This can trigger the first registry load. Because custom-file tasks come first in
            // the registry, their category is returned before any from a jar.
            for (Task task : getTaskRegistry().getTask())
            {
                if (task.getClassname().equals(taskClassName))
                {
                    return task.getCategory();
                }
            }

        }
        catch (IOException exception)
        {
            // Only IOException is caught; a load failure is logged and then reported as null.
            log.error(exception.getMessage(), exception);
        }

        return null;
    }

    public static List<String> getTaskCategories(String taskClassName)
    {
        // The result is empty, not null, when nothing matches or the registry cannot be loaded.
        List<String> categories = new ArrayList<String>();
        try
        {

            for (Task task : getTaskRegistry().getTask())
            {
                if (task.getClassname().equals(taskClassName))
                {
                    categories.add(task.getCategory());
                }
            }
            
        }
        catch (IOException exception)
        {
            log.error(exception.getMessage(), exception);
        }
        
        // Natural String order, so ["Deploy", "CUSTOM"] becomes ["CUSTOM", "Deploy"].
        Collections.sort(categories);

        return categories;
    }
    
    public static String getTaskJarLocation(String taskClassName, String category)
    {
        try
        {

            for (Task task : getTaskRegistry().getTask())
            {
                // Tasks from the custom file never carry a jar location, so they are passed over.
                // If a custom task has displaced a jar task with the same class and category, the
                // result is null.
                if (task.getClassname().equals(taskClassName) && task.getCategory().equals(category) && task.getJarFileLocation() != null)
                {
                    return task.getJarFileLocation();
                }
            }
            
        }
        catch (Exception exception)
        {
            // Unlike the other lookups, every Exception is caught here and turned into a null
            // result.
            log.error(exception.getMessage(), exception);
        }
        return null;
    }

    @Override
    public String toString()
    {
        try
        {
            return BeanAuditer.toText(this);
        }
        catch (Exception exception)
        {
            // If the bean dump fails, the default Object text is used instead.
            return super.toString();
        }
    }

}
