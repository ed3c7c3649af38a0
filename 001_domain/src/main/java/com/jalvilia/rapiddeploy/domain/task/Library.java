/*
 * Describes one jar by file name and absolute path, and on first request reads its .class entries
 * through a class loader built on that jar. Only concrete subclasses of AbstractTask are kept, and
 * their Class objects and dotted names are stored in two parallel lists. Both getters fill those
 * lists through the same loadClasses call, and the setters can preset them so that no loading
 * happens.
 */
package com.jalvilia.rapiddeploy.domain.task;

import com.jalvilia.rapiddeploy.domain.task.core.AbstractTask;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.compress.JarArchiveFileHelper;
import com.jalvilia.rapiddeploy.utilities.io.RapidDeployFileServices;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class holds information about a single task library and the task
 * classes it contains.
 */
public class Library implements Serializable
{

    private static final long        serialVersionUID     = -418546334721631546L;
    /**
     * Errors from class loading are logged here instead of being thrown to callers of the getters.
     */
    private static final Log         log                  = LogFactory.getLog(Library.class);
    /**
     * Any file name that contains this text counts as the orchestration library, for example a
     * name that has a version suffix after it.
     */
    private static final String      RD_ORCHESTRATION_LIB = "rapiddeploy-orchestration";
    private String                   fileName             = "";
    private String                   absolutePath         = "";
    /**
     * Stays null until loadClasses or setClassNames runs; it is filled in step with classes, so
     * index i names classes.get(i).
     */
    private List<String>             classNames;
    private List<Class<?>>           classes;

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getAbsolutePath()
    {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath)
    {
        this.absolutePath = absolutePath;
    }

    public List<String> getClassNames()
    {
        if (classNames == null)
        {
            // loadClasses replaces both lists, so calling it here also discards a list set earlier
            // through setClasses.
            loadClasses();
        }
        return classNames;
    }

    public void setClassNames(List<String> classNames)
    {
        this.classNames = classNames;
    }

    public List<Class<?>> getClasses()
    {
        if (classes == null)
        {
            loadClasses();
        }
        return classes;
    }
    
    public void setClasses(List<Class<?>> classes)
    {
        this.classes = classes;
    }

    /**
     * Checks if this is the rapiddeploy-orchestration library
     */
    public boolean isRapidDeployOrchetrationLibrary()
    {
        // A plain substring test on the file name; the path is not looked at.
        return this.fileName != null && this.fileName.contains(RD_ORCHESTRATION_LIB);
    }
    
    /**
     * Checks if this is a RapidDeploy plugin library
     */
    public boolean isRapidDeployTaskPlugin()
    {
        try {
            // If the plugin check throws, the library is reported as a plugin.
            return (this.absolutePath != null && RapidDeployFileServices.isPluginTaskJarFile(new File(this.absolutePath)));
        } catch (Exception e) {
            return true;
        }
    }

    @SuppressWarnings("resource")
    private void loadClasses()
    {
        // Both lists are set before any work is done, so after a failed load the getters return
        // the partial or empty lists and do not try to load again.
        this.classNames = new ArrayList<String>();
        this.classes = new ArrayList<Class<?>>();

        try
        {
            File libFile = new File(this.getAbsolutePath());
            // The parent is this class's own loader, so AbstractTask resolves to the same Class
            // object and the isAssignableFrom test further down can succeed.
            URLClassLoader classLoader = new URLClassLoader(new URL[] { libFile.toURI()
                    .toURL() }, this.getClass().getClassLoader());

            List<String> javaEntries = JarArchiveFileHelper.listJarEntriesBySuffix(libFile, ".class", false);

            Iterator<String> iterator = javaEntries.iterator();
            while (iterator.hasNext())
            {
                String entryName = iterator.next();

                // For the orchestration library, entries outside the orchestration package are
                // removed from the entry list and never loaded.
                if (isRapidDeployOrchetrationLibrary() && !(entryName.startsWith("com/jalvilia/rapiddeploy/orchestration")))
                {
                    iterator.remove();
                    continue;
                }

                try
                {
                    // Strips ".class" (6 characters) and turns slashes into dots, so
                    // "com/x/DeployTask.class" becomes "com.x.DeployTask"; nested classes keep
                    // their "$" form, which Class.forName accepts.
                    String className = entryName.substring(0, entryName.length() - 6);
                    className = className.replaceAll("/", ".");

                    Class<?> clazz = null;
                    try
                    {
                        // Passing true runs static initialisers. Link and missing-dependency
                        // errors leave clazz null, so that entry is skipped without any log.
                        clazz = Class.forName(className, true, classLoader);
                    }
                    catch (NoClassDefFoundError exception1)
                    {

                    }
                    catch (UnsatisfiedLinkError exception2)
                    {

                    }

                    // Only concrete subclasses of AbstractTask are taken as tasks
                    if (clazz != null
                            && !Modifier.isAbstract(clazz.getModifiers())
                                && AbstractTask.class.isAssignableFrom(clazz))
                    {
                        this.classes.add(clazz);
                        this.classNames.add(className);
                    }
                }
                catch (Throwable exception)
                {
                    // Any other failure for a single entry is logged and the loop moves on to the
                    // next entry.
                    log.error(exception.getMessage(), exception);
                }
            }

        }
        catch (Exception exception)
        {
            // Failures that stop the whole scan, such as an unreadable jar, end the load with
            // whatever was collected so far.
            log.error(exception.getMessage(), exception);
        }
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
            return super.toString();
        }
    }

}
