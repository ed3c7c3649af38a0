package com.jalvilia.rapiddeploy.utilities.lang;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Strings;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClasspathUtils {

    private static final Log logger = LogFactory.getLog(ClasspathUtils.class.getName());

    /**
     *  Add all files in the directory given to the provided classloader.
     */
    public static void addDirToClasspath(File directory, ClassLoader classloader)
      throws IOException, URISyntaxException,
      NoSuchMethodException, IllegalAccessException, InvocationTargetException, NoSuchFieldException,
      SecurityException {

        if (directory.exists()) {

            File[] files = directory.listFiles();
            // Loop through all of the files in the directory and if they are not already in the classpath then
            // add them.
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Check to see if the file has already been added.
                if (isAlreadyAdded(file, classloader)) {
                    // Do nothing if it is already added.
                }else{
                    addFile(file, classloader);
                }

            } // loop thru all the files.

        }else{
            logger.error("The directory \""+directory+"\" does not exist!");
        }

    }

    /**
     * Check if the file has already been added to the classpath
     * @param newClasspathJarFile the file that needs to be added to the classpath
     * @param classloader the classloader used to load the classes
     * @return whether it is already added to the classpath
     *
     * @throws URISyntaxException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchFieldException
     * @throws SecurityException
     */
    public static boolean isAlreadyAdded(File newClasspathJarFile, ClassLoader classloader) throws URISyntaxException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, NoSuchFieldException, SecurityException {

        // Check all of the current classes urls, java 8 or below
        if(URLClassLoader.class.isAssignableFrom(classloader.getClass()) || Strings.CS.contains(classloader.getClass().getName(), "jdk.internal.loader.ClassLoaders")) {
            // Both branches treat a file as already added when any loaded entry has the same file
            // name, whatever its directory. So "lib/a.jar" counts as present if "other/a.jar" is
            // loaded.
            URL[] urls = invokeGetURLs(classloader);
            for (URL url: urls) {

                // new File(URI) accepts only "file:" URIs, so any other scheme among the loader's
                // URLs throws IllegalArgumentException here.
                File loadedFile = new File(url.toURI());
                if (loadedFile.isFile() && loadedFile.getName().equals(newClasspathJarFile.getName())) {
                    return true;
                }
            }
        }else {
            // Only the WebSphere compound loader is handled outside the URL based loaders; any
            // other loader reports false rather than failing.
            if (Strings.CS.equals("com.ibm.ws.classloader.CompoundClassLoader",classloader.getClass().getName())) {
                for (String path: invokeGetPaths(classloader) ) {

                    File loadedFile = new File(path);
                    if (loadedFile.isFile() && loadedFile.getName().equals(newClasspathJarFile.getName())) {
                        return true;
                    }
                }
            }
        }

        return false;

    }

    /**
     * Adds the content pointed by the file to the classpath.
     */
    public static void addFile(File file, ClassLoader classloader) throws IOException {
        addURL(file.toURI().toURL(), classloader);
    }

    /**
     * Adds the content pointed by the URL to the system classloader.
     * <p>
     * It uses reflection to modify the classloader and modifiy the protected method
     * adds and then adds the file to the classpath. This, of course, won't work
     * if a security manager exists.
     */
    public static void addURL(URL url, ClassLoader classloader) throws IOException {
        // A null loader means the system class loader.
        ClassLoader sysLoader = (classloader == null ? ClassLoader.getSystemClassLoader() : classloader);
        // ensure the class loader is valid
        try{
            // URLClassLoader getURLs and addURL from WebSphere's CompoundClassLoader getPaths and addPaths
            if (URLClassLoader.class.isAssignableFrom(sysLoader.getClass()) || Strings.CS.contains(sysLoader.getClass().getName(), "jdk.internal.loader.ClassLoaders")) {
                addToURLClassLoader(url, sysLoader);
            } else{
                if (Strings.CS.equals(sysLoader.getClass().getName(),"com.ibm.ws.classloader.CompoundClassLoader")) {
                    // The compound loader takes file system paths, not URLs, so the URL must be a
                    // "file:" URL here.
                    File file = new File(url.toURI());
                    String path = file.getAbsolutePath();
                    addToWebSphereClassLoader(path, sysLoader);
                } else {
                    throw new RapidDeployException("Unidentified class loader: " + sysLoader.getClass().getName());
                }
            }
        }catch(RapidDeployException e){
            // log it.
            logger.error(e.getMessage(), e);
            // RapidDeployException is rethrown unchanged so its message, including the --add-opens
            // hint, reaches the caller.
            throw e;
        }catch(Throwable t){
            // log it.
            logger.error(t.getMessage(), t);
            // Any other failure is logged with its stack trace and replaced by an IOException that
            // carries only the loader class name.
            throw new IOException("Error, could not add URL to classloader: "+sysLoader.getClass().getName());
        }

    }

    /**
     * Add the (singleton) jar file given to the WebSphere Compound class loader given
     * @param sysLoader
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private static void addToWebSphereClassLoader(String path, ClassLoader sysLoader)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        String[] paths = invokeGetPaths(sysLoader);

        for (int i=0; i < paths.length; i++) {

            // Paths are compared ignoring case, so two paths differing only in case count as the
            // same entry.
            if (paths[i].equalsIgnoreCase(path)) {
                logger.info("Path "+path+" is already in the CLASSPATH");
                return;
            }
        }

        // do the add here.

        logger.info("Adding Path "+path+" to the CLASSPATH");

        invokeAddPaths(path, sysLoader);

    }

    /**
     * Get the paths of the class loader.
     * @param sysLoader the class loader
     * @return the paths.
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private static String[] invokeGetPaths(ClassLoader sysLoader)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method getPathsMethod = findMethod(sysLoader.getClass(), "getPaths");
        // Allow access to it even if it is not public
        getPathsMethod.setAccessible(true);
        // Invoke it on the class loader given
        return (String[])getPathsMethod.invoke(sysLoader);
    }

    /**
     * Invoke the add paths method of the class loader with the path provided
     * @param url the path to add
     * @param sysLoader the class loader to use.
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private static void invokeAddPaths(String url,
                                                      ClassLoader sysLoader) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        // addPaths takes a String[] parameter, so the lookup must name the array class exactly.
        Method addPathsMethod = findMethod(sysLoader.getClass(), "addPaths", new String[]{}.getClass());
        // Allow access to it even if it is not public
        addPathsMethod.setAccessible(true);
        // Invoke it on the class loader given
        addPathsMethod.invoke(sysLoader, new Object[]{new String[]{url}});
    }

    /**
     * Add the (singleton) jar file given to the URL Class Loader given
     * @param url
     * @param sysLoader
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws URISyntaxException
     * @throws SecurityException
     * @throws NoSuchFieldException
     */
    private static void addToURLClassLoader(URL url, ClassLoader sysLoader)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, IllegalArgumentException, URISyntaxException, NoSuchFieldException, SecurityException {

        // is it already added?
        URL[] urls = invokeGetURLs(sysLoader);

        for (int i=0; i < urls.length; i++) {
            // URLs are compared as strings ignoring case; a different spelling of the same
            // location, such as a trailing slash, is added again.
            if (urls[i].toString().equalsIgnoreCase(url.toString())) {
                logger.info("URL "+url+" is already in the CLASSPATH");
                return;
            }
        }

        logger.info("Adding URL "+url+" to the CLASSPATH");
        invokeAddURL(url, sysLoader);

    }

    /**
     * Adds the content pointed by the URL to the given classloader.
     * @param u
     * @param classloader
     * @throws IOException
     */
    public static void addSysURL(URL u, ClassLoader classloader) throws IOException{
        addURL(u, classloader);
    }

    /**
     * Get the URLs of the class loader.
     * @param sysLoader the class loader
     * @return the url array.
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private static URL[] invokeGetURLs(ClassLoader sysLoader) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, NoSuchFieldException, SecurityException {

        // instanceof is used here, while callers also send the Java 9+ app loader, which falls to
        // the else branch.
        if (sysLoader instanceof URLClassLoader) {

            Method listURLsMethod = findMethod(sysLoader.getClass(),"getURLs");
            if (listURLsMethod == null) {
                throw new RapidDeployException(
                        "getURLs method not found in class " + sysLoader.getClass().getName());
            }

            listURLsMethod.setAccessible(true);

            return (URL[]) listURLsMethod.invoke(sysLoader);
        } else {

            try {
                // JDK >8 needs to access the ucp instance.
                Field field = findField(sysLoader.getClass(), "ucp");
                field.setAccessible(true);

                // Get the field value for the specific object.
                Object urlClassPath = field.get(sysLoader);

                Method listURLsMethod = findMethod(urlClassPath.getClass(),"getURLs");
                if (listURLsMethod == null) {
                    throw new RapidDeployException(
                            "getURLs method not found in class " + sysLoader.getClass().getName());
                }

                listURLsMethod.setAccessible(true);

                return (URL[]) listURLsMethod.invoke(urlClassPath);
            }catch(RuntimeException e) {
                // The exception is matched by class name so that no compile-time reference to the
                // Java 9 InaccessibleObjectException is needed. Any other runtime failure is
                // rethrown as is.
                if (e.getClass().getName().endsWith("InaccessibleObjectException")) {
                    throw new RapidDeployException("Reflection error due to inaccessible object, module java.base does not \"opens jdk.internal.loader\". Please add vm argument --add-opens java.base/jdk.internal.loader=ALL-UNNAMED to fix this.", e);
                }else {
                    throw e;
                }
            }
        }
    }

    /**
     * Invoke the add url method of the class loader with the url provided
     * @param url the url to add
     * @param sysLoader the class loader to use.
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private static void invokeAddURL(URL url, ClassLoader sysLoader) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, IllegalArgumentException, URISyntaxException {

        if (sysLoader instanceof URLClassLoader) {
            Method addURLmethod = findMethod(sysLoader.getClass(),"addURL", URL.class);

            if (addURLmethod == null) {
                throw new RapidDeployException("addURL method not found in class " + sysLoader.getClass().getName());
            }
            addURLmethod.setAccessible(true);

            addURLmethod.invoke(sysLoader, url);

        } else {

            try {
                // Find the method append to class path
                Method method = findMethod(sysLoader.getClass(), "appendToClassPathForInstrumentation", java.lang.String.class);
                if (method == null) {
                    throw new RapidDeployException(
                            "appendToClassPathForInstrumentation method not found in class " + sysLoader.getClass().getName());
                }

                method.setAccessible(true);
                method.invoke(sysLoader, new File(url.toURI()).getAbsolutePath());
            }catch(RuntimeException e){
                if (e.getClass().getName().endsWith("InaccessibleObjectException")) {
                    throw new RapidDeployException("Reflection error due to inaccessible object, module java.base does not \"opens jdk.internal.loader\". Please add vm argument --add-opens java.base/jdk.internal.loader=ALL-UNNAMED to fix this.", e);
                }else{
                    throw e;
                }
            }
        }

    }

    /**
     * Walks up the superclass chain, stopping before Object, so fields declared in a parent loader
     * class are found.
     */
    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        try {
            return clazz.getDeclaredField(name);
        }
        catch (NoSuchFieldException ex) {

            if (!clazz.getSuperclass().equals(Object.class)) {
                return findField(clazz.getSuperclass(), name);
            }
            throw ex;
        }
    }

    /**
     * getDeclaredMethod sees non-public methods only on the exact class, so each superclass up to
     * Object is tried in turn.
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        try {
            return clazz.getDeclaredMethod(name, parameterTypes);
        }
        catch (NoSuchMethodException ex) {

            if (!clazz.getSuperclass().equals(Object.class)) {
                return findMethod(clazz.getSuperclass(), name, parameterTypes);
            }
            throw ex;
        }
    }

    public static URL[] getJavaClassPathURLs(){
        List<URL> urls = new ArrayList<>();
        // Falls back to "." when java.class.path is unset.
        String classPath = System.getProperty("java.class.path", ".");

        String[] classPathElements = classPath.split(System.getProperty("path.separator"));

        for (String element : classPathElements) {
            // Only entries ending in ".jar" are returned; class directories and other entries are
            // dropped.
            if (Strings.CS.endsWith(element, ".jar")) {
                try {
                    urls.add(new File(element).toURI().toURL());
                } catch (MalformedURLException e) {
                    // Log the error and continue with the next element.
                    logger.error(e.getMessage(), e);
                }
            }
        }

        return urls.toArray(new URL[urls.size()]);
    }

} // End Class
