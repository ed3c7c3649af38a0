/*
 * Reads JAR manifests from a classloader resource, an input stream, an exploded directory or a JAR
 * file, and returns or logs their main attributes. The stream-based path collects attributes into
 * a map and does not throw. The File-based methods return java.util.jar types and propagate IO
 * errors. The class also builds an Ant manifest from a map of names and values, and walks
 * java.class.path to gather the manifest of each entry ending in .jar.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.taskdefs.ManifestException;

public class ManifestUtil {

    private static final Log log = LogFactory.getLog( ManifestUtil.class );
    
    /**
     * Used in log messages and, minus its leading slash, as the classloader resource name.
     * getManifestData builds the directory path on its own.
     */
    public static final String MANIFEST_PATH = "/META-INF/MANIFEST.MF";
    
    /** The manifest file key identifying a manifest version. */
    public static final String KEY_MANIFEST_VERSION = "Manifest-Version";

    /** The manifest file key identifying a archiver version. */
    public static final String KEY_ARCHIVER_VERSION = "Archiver-Version";

    /** The manifest file key identifying the manifest creator. */
    public static final String KEY_CREATED_BY = "Created-By";

    /** The manifest file key identifying who built the archive. */
    public static final String KEY_BUILT_BY = "Built-By";

    /** The manifest file key identifying the build JDK. */
    public static final String KEY_BUILD_JDK = "Build-Jdk";

    /** The manifest file key identifying the implementation title. */
    public static final String KEY_IMPLEMENTATION_TITLE = "Implementation-Title";

    public static final String KEY_IMPLEMENTATION_URL = "Implementation-URL";

    public static final String KEY_IMPLEMENTATION_VENDOR = "Implementation-Vendor";

    /** The manifest file key identifying the implementation version. */
    public static final String KEY_IMPLEMENTATION_VERSION = "Implementation-Version";

    public static final String KEY_SEPCIFICATION_TITLE = "Specification-Title";

    public static final String KEY_SPECIFICATION_VENDOR = "Specification-Vendor";

    /** The manifest file key identifying the classpath of the application. */
    public static final String KEY_CLASSPATH = "Class-Path";

    /** Jenkins build number. */
    public static final String KEY_JENKINS_BUILD_NUMBER = "Jenkins-Build-Number";

    public static final String KEY_JENKINS_PROJECT = "Jenkins-Project";

    public static final String KEY_JENKINS_VERSION = "Jenkins-Version";

    public static final String KEY_BUILD_NUMBER = "Build-Number";

    public static final String KEY_BUILD_ID = "Build-Id";

    public static final String KEY_SVN_REVISION = "Svn-Revision";

    public static final String KEY_BUILD_TIME = "Build-Time";
    
    /** Reads the main manifest attributes available through the given classloader. */
    public static final Map<String, String> getManifestDetails(ClassLoader classLoader) {
        // Classloader resource names must not start with a slash
        return getManifestDetails(classLoader.getResourceAsStream(MANIFEST_PATH.substring(1)));
    }

    /** Reads the main manifest attributes from the given stream and closes it. */
    public static final Map<String, String> getManifestDetails(InputStream in) {
        // Now add the manifest details
        Map<String, String> manifestDetails = new HashMap<String, String>();

        // The returned map is never null. A null stream is logged as an error, and read failures
        // are logged at warn or error level, leaving the map empty.
        try {
            if (in != null) {
                loadManifestDetails(manifestDetails, in);
            } else {
                log.error("Unexpected error loading input stream from manifest file "
                        + MANIFEST_PATH);
            }
        } catch (IOException e) {
            log.warn("Could not load attribute from manifest file " + MANIFEST_PATH);
        } catch (Exception e) {
            log.error("Unexpected error loading attribute from manifest file " + MANIFEST_PATH, e);
        }
        return manifestDetails;
    }

    private static void loadManifestDetails(Map<String, String> manifestDetails, InputStream in)
            throws IOException {
        // Manifest reads the whole stream before any attributes are copied. The finally block
        // closes the stream whether or not parsing succeeds, so the caller's stream is spent
        // afterwards. Keys are the attribute names as text, and because the map is a HashMap their
        // order is not kept. Each attribute is also logged at info level.
        try {
            Manifest manifest = new Manifest(in);
            Attributes attrs = manifest.getMainAttributes();
            for (Object element : attrs.keySet()) {
                Attributes.Name attrName = (Attributes.Name) element;
                manifestDetails.put(attrName.toString(), attrs.getValue(attrName));
                log.info("Found manifest attribute: " + attrName.toString() + ", value: " + attrs.getValue(attrName));
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
    
    public static Manifest getManifestData(File file) throws FileNotFoundException, IOException {

        // A directory is treated as an exploded archive, and its META-INF/MANIFEST.MF is opened
        // directly. FileNotFoundException propagates when that file is missing.
        if (file.isDirectory()) {
            FileInputStream manifestStream = new FileInputStream(file.getAbsoluteFile() + "/META-INF/MANIFEST.MF");
            try {
                return new Manifest(manifestStream);
            } finally {
                IOUtils.closeQuietly(manifestStream);
            }
        }
        else {
            // For a file, JarInputStream reads the manifest when it opens, and getManifest returns
            // null when the archive has none. Closing the JarInputStream also closes the wrapped
            // FileInputStream. In both branches, closeQuietly ignores close errors.
            JarInputStream jarStream = null;
            try {
                jarStream = new JarInputStream(new FileInputStream(file));
                return jarStream.getManifest();
            } finally {
                IOUtils.closeQuietly(jarStream);
            }
        } 
    }   

    /**
     * Logs and returns the main manifest attributes of the given jar or directory.
     * 
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static Attributes readManifestToString(File jarFile) throws FileNotFoundException, IOException {
        Manifest mf = getManifestData(jarFile);

        // An archive without a manifest yields null rather than an empty Attributes.
        if (mf == null) {
            return null;
        }

        Attributes attrs = mf.getMainAttributes();

        for (Object element : attrs.keySet()) {
            Attributes.Name attrName = (Attributes.Name) element;
            log.info("Found manifest attribute: " + attrName.toString() + ", value: " + attrs.getValue(attrName));
        }

        return attrs;
    }

    public static String readManifestAttributeByKey(File jarFile, String manifestKey) throws FileNotFoundException, IOException {
        Manifest mf = getManifestData(jarFile);

        if (mf == null) {
            return null;
        }

        Attributes attrs = mf.getMainAttributes();
        // Returns null both when there is no manifest and when the key is absent. The lookup
        // ignores case in the key, because Attributes.Name comparison does.
        return attrs.getValue(manifestKey);

    }
    
    /**
     * Creates an ant style manifest object from a map of attribute names and values.
     * 
     * @param map - HashMap<String, String>
     */
    public static org.apache.tools.ant.taskdefs.Manifest createAntStyleManifestForJar(HashMap<String, String> map) {
        
        org.apache.tools.ant.taskdefs.Manifest newManifest = new org.apache.tools.ant.taskdefs.Manifest();
        org.apache.tools.ant.taskdefs.Manifest.Attribute attribute;
        
        // Attributes are added in HashMap iteration order. An attribute that the Ant manifest
        // rejects is logged and skipped, while the rest are still added.
        for (String name : map.keySet()) {
            attribute = new org.apache.tools.ant.taskdefs.Manifest.Attribute();
            attribute.setName(name);
            attribute.setValue(map.get(name));
            
            try {
                newManifest.addConfiguredAttribute(attribute);
            } catch (ManifestException e) {
                log.error(e.getMessage(), e);
            }
        }
        
        return newManifest;
    }
    
    public static ArrayList<Manifest>  getManifeststsForClasspath() {
    	ArrayList<Manifest> manifests = new ArrayList<Manifest>();

        String classpaths = System.getProperty("java.class.path");

        // Entries are split on OsUtils.getPathSeparator(). Only paths ending exactly in ".jar" are
        // read, so directories and other files are skipped. A JAR without a manifest adds a null
        // element. A failure on one entry is logged and the loop moves on.
        for (String path : classpaths.split(OsUtils.getPathSeparator())) {
            try {
            	if ( log.isTraceEnabled() ) {
            		log.trace("Reading manifest for: " + path);
            	}
                File jarFile = new File(path);

                if (jarFile.getAbsolutePath().endsWith(".jar")) {
                	manifests.add(getManifestData(jarFile));
                }

            } catch (Exception e) {
            	log.error("Could not read manifest for: " + path, e);
            }
        }
        return manifests;
    }

    /**
     * Produces output only when trace logging is on, though every classpath JAR is still opened.
     * Null manifests are skipped, and any exception is logged rather than thrown.
     */
    public static void listManifestsForClasspath() {
        try {
        	ArrayList<Manifest> manifests = getManifeststsForClasspath();
            Attributes attrs = null;
            for (Manifest mf : manifests) {
            	
            	if (mf == null)
            		continue;
            	
            	attrs = mf.getMainAttributes();
    			
            	if ( log.isTraceEnabled() ) {
    				log.trace(" ");
	                for (Map.Entry<Object, Object> entry : attrs.entrySet()) {
	                	log.trace("\t\tMANIFEST: " + entry.getKey() + " " + entry.getValue());
	                }
            	}
            }

        } catch (Exception e) {
            log.error("Error occurred reading manifests", e);
        }
    }
}
