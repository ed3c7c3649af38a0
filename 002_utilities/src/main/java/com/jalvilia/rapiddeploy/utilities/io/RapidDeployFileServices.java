/*
 * Finds the library, extension, project and plugin directories, and sorts jar files by the
 * descriptor resources they hold. Each directory getter combines a fixed subdirectory of the MV
 * home with a directory read from configuration. It keeps only paths that are non-blank and exist,
 * stored with forward slashes. The jar tests load the jar through a separate class loader and look
 * for the plugin service file, the task registry file, or both.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles retrieval of a list of directories to use for getting class or properties.
 */
public class RapidDeployFileServices {

    private static final Log log = LogFactory.getLog(RapidDeployFileServices.class);

    public static final String PLUGIN_TEST_FILE = "META-INF/services/com.jalvilia.rapiddeploy.domain.plugin.IPluginFunction";

    public static final String LIB_DIR = "lib";
    /**
     * The property values are read once, when the class loads, and are fixed from then on.
     */
    public static final String LIB_DIR_PROP = PropertyCache.getProperty("deployment.library.directory");
    public static final String EXT_LIB_DIR = "ext-lib";
    public static final String EXT_LIB_DIR_PROP = PropertyCache.getProperty("deployment.ext.library.directory");
    public static final String PROJ_LIB_DIR = "proj-lib";
    public static final String PROJ_LIB_DIR_PROP = PropertyCache.getProperty("deployment.proj.library.directory");
    public static final String PLUGIN_DIR = "plugin";
    public static final String PLUGIN_DIR_PROP = PropertyCache.getProperty("deployment.plugin.directory");
    public static final String TASK_REGISTRY_FILE = PropertyCache.getProperty("deployment.orchestration.registry.filename");

    public static List<String> getLibDirs() {
        return getDirs(LIB_DIR, LIB_DIR_PROP);
    }

    public static List<String> getExtLibDirs() {
        return getDirs(EXT_LIB_DIR, EXT_LIB_DIR_PROP);
    }

    public static List<String> getProjLibDirs() {
        return getDirs(PROJ_LIB_DIR, PROJ_LIB_DIR_PROP);
    }

    public static List<String> getPluginDirs() {
        return getDirs(PLUGIN_DIR, PLUGIN_DIR_PROP);
    }


    /**
     * Yields at most two entries: the MV home's dirName subdirectory and the configured directory.
     * They are held in a HashSet, so the list order is unspecified and a matching pair collapses
     * to one. For example, home /opt/mv with property /opt/mv/lib gives /opt/mv/lib once.
     */
    private static List<String> getDirs(final String dirName, final String dirProperty) {
        Set<String> dirs = new HashSet<>();
        if (OsUtils.getMvHome() != null) {
            addDir(dirs, OsUtils.getMvHome() + OsUtils.getFileSep() + dirName);
        }
        addDir(dirs, dirProperty);

        // Returns a new mutable list, so callers may change it without affecting the set.
        return new ArrayList<String>(Arrays.asList(dirs.toArray(new String[0])));
    }

    /**
     * Add a new directory so long as it isn't already there and it exists.
     *
     * @param dirs List String dirs to update
     * @param dir  String arg to test and possibly add to List.
     */
    private static void addDir(final Set<String> dirs, final String dir) {
        if (StringUtils.isNotBlank(dir) && new File(dir).exists()) {
            // Converting to forward slashes before the duplicate check lets C:\mv\lib and
            // C:/mv/lib count as one entry.
            String dirToUse = FilenameUtils.separatorsToUnix(dir);
            if (!dirs.contains(dirToUse)) {
                RapidDeployFileServices.log.info("Adding ..." + dirToUse);
                dirs.add(dirToUse);
            }
        }
    }

    public static boolean isPluginJarFile(final File jarFile) {
        return testFileExistsInJar(jarFile, PLUGIN_TEST_FILE);
    }

    public static boolean isPluginOrTaskJarFile(final File jarFile) {
        return testFileExistsInJar(jarFile, PLUGIN_TEST_FILE) || testFileExistsInJar(jarFile, TASK_REGISTRY_FILE);
    }


    /**
     * Requires both descriptors. && skips the second test when the first fails, and each test
     * opens the jar again.
     */
    public static boolean isPluginTaskJarFile(final File jarFile) {
        return testFileExistsInJar(jarFile, PLUGIN_TEST_FILE) && testFileExistsInJar(jarFile, TASK_REGISTRY_FILE);
    }

    public static boolean isTaskJarFile(final File jarFile) {
        return testFileExistsInJar(jarFile, TASK_REGISTRY_FILE);
    }

    private static boolean testFileExistsInJar(final File jarFile, String fileToTest) {
        boolean fileExists = false;
        if (jarFile != null && jarFile.exists()) {
            try {
                List<URL> urls = new ArrayList<>();
                URL url = jarFile.toURI().toURL();
                urls.add(url);
                // A null parent keeps the application class path out of the lookup, so only this
                // jar's resources (besides the bootstrap loader's) are found. Try-with-resources
                // closes the loader and its handle on the jar.
                try (URLClassLoader urlClassLoader = URLClassLoader.newInstance(urls.toArray(new URL[0]), null)) {

                    Enumeration<URL> files = urlClassLoader.getResources(fileToTest);
                    if (files != null && files.hasMoreElements()) {
                        fileExists = true;
                    }
                }
            } catch (Throwable e) {
                // Any failure is logged and reported as false, the same answer as a null or
                // missing jar.
                RapidDeployFileServices.log.error(e.getMessage(), e);
            }
        }
        return fileExists;
    }

}
