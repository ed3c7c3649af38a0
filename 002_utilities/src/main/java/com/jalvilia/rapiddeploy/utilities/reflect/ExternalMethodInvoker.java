/*
 * Loads the class named by loadClass through the system class loader after each jar from the given
 * paths is passed to ClassPathHacker, creates one instance with its no-argument constructor, and
 * then runs public methods on that instance by name. The constructor fixes the order: init sets
 * classToLoad before instantiateObject and getMethods read it, and every later invoke call reuses
 * that same instance.
 */
package com.jalvilia.rapiddeploy.utilities.reflect;

import com.jalvilia.rapiddeploy.utilities.exec.ClassPathHacker;
import com.jalvilia.rapiddeploy.utilities.io.FileListFilter;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Loads a class from external jars or directories into the system class loader,
 * instantiates it with its no-argument constructor and invokes its methods by name.
 */

public class ExternalMethodInvoker {
	private static final Log log = LogFactory.getLog(ExternalMethodInvoker.class);

	/**
	 * Fully qualified class name, handed to Class.forName in init.
	 */
	private String loadClass;
	/**
	 * Each entry is either a regular file, taken as is, or a path whose .jar files are collected
	 * through FileServices.
	 */
	private String[] directoryPaths;

	private Class<?> classToLoad;
	/**
	 * The single target of every invoke call, so any state the loaded object keeps carries over
	 * from one call to the next.
	 */
	private Object instance;

	public ExternalMethodInvoker(String loadClass, String[] directoryPaths) throws Exception {
		super();
		this.loadClass = loadClass;
		this.directoryPaths = directoryPaths;

		// init must run first, because instantiateObject and getMethods both dereference
		// classToLoad, which stays null until init sets it.
		init();
		instance = instantiateObject();
		getMethods();
	}

	/**
	 * Only logs: getDeclaredMethods gives every method declared on the class whatever its access
	 * but none inherited, while getMethods gives the public ones including inherited ones, which
	 * is the set invoke can reach.
	 */
	public void getMethods() {
		log.debug("Declared Methods: ");
		for (Method method : classToLoad.getDeclaredMethods()) {
			log.debug("Method: " + method);
		}

		log.debug("Methods: ");
		for (Method method : classToLoad.getMethods()) {
			log.debug("Method: " + method);
		}
	}

	private Object instantiateObject() throws InstantiationException, IllegalAccessException, MalformedURLException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException, SecurityException {
		// Throws NoSuchMethodException when the class has no no-argument constructor.
		return classToLoad.getDeclaredConstructor().newInstance();
	}

	private void init() throws Exception {

		ArrayList<File> libJars = new ArrayList<File>();
		for (String directoryPath : directoryPaths) {
			// allow both files and directories to be loaded
			File jarFile = new File(directoryPath);
			if (jarFile.isFile()) {
				libJars.add(jarFile);
			} else {
				// Anything that is not a regular file, including a path that does not exist, goes
				// to FileServices with a .jar filter.
				libJars.addAll(FileServices.listFiles(new File(directoryPath), new FileListFilter(".jar"), false));
			}
		}

		StringBuffer classPath = new StringBuffer();
		List<URL> urls = new ArrayList<URL>();
		for (File libJar : libJars) {
			// The joined path string is only written to the debug log; the jars are made reachable
			// by the ClassPathHacker call.
			classPath.append(libJar.getAbsolutePath()).append(File.pathSeparatorChar);
			urls.add(libJar.toURI().toURL());

			// Add the dependencies to the SystemClassLoader
			ClassPathHacker.addFile(libJar);
		}

		log.debug("Classpath appended with: " + classPath.toString());

		// Since Java 9 the system class loader is not a URLClassLoader, so its URLs are logged only
		// where it is one.
		ClassLoader systemLoader = ClassLoader.getSystemClassLoader();

		for (URL url : systemLoader instanceof URLClassLoader ? ((URLClassLoader) systemLoader).getURLs() : new URL[0]) {
			log.debug(url.getPath());
		}

		// Passing true runs the class's static initializers now; a class the system loader cannot
		// find throws ClassNotFoundException out of the constructor.
		classToLoad = Class.forName(loadClass, true, systemLoader);
		log.debug("Got Class: " + classToLoad.getCanonicalName() + " " + classToLoad.getName());
	}

	public Object invoke(String methodName, Class<?>[] methodParameters, Object[] methodValues) throws Exception {
		log.debug("Getting method: >" + methodName + "< with signature:");

		// Only logs the arguments; methodValues must be at least as long as methodParameters, and
		// for array-typed parameters the value is cast and each element logged.
		for (int i = 0; i < methodParameters.length; i++) {
			log.debug("Signature: " + methodParameters[i].getCanonicalName());
			if (methodParameters[i].isArray()) {
				for (Object obj : (Object[]) methodParameters[i].cast(methodValues[i])) {
					log.debug("Values: " + obj);

				}
			} else {
				log.debug("Values: " + methodValues[i]);
			}
		}

		// getMethod matches public methods, inherited ones included, by exact parameter classes: a
		// method taking int needs int.class, not Integer.class, although the value passed may be
		// an Integer because invoke unboxes it.
		Method method = classToLoad.getMethod(methodName, methodParameters);
		log.info("Performing Method Invoke...");
		// An exception thrown by the target method arrives wrapped in InvocationTargetException.
		Object result = method.invoke(instance, methodValues);
		log.info("Performing Method Invoke...Done.");
		return result;
	}
}
