/*
 * Builds and caches one process-wide Properties set merged from three sources in rising priority:
 * the rapiddeploy_default.properties class path resource, the rapiddeploy.properties class path
 * resource, and a file whose path is given by the system property of that same name. Each source
 * is loaded into a fresh Properties, and every value is passed through
 * StringPropertyReplacer.replaceProperties before merging. The merged set lives in a static field
 * built on the first getProperties call. getProperty, getPropertyAsNumber and
 * updateAndStoreProperties all go through getProperties, so any of them triggers the load.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import com.jalvilia.rapiddeploy.utilities.lang.StringPropertyReplacer;

import jakarta.inject.Named;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lazily loaded cache of the default, custom and file system properties.
 */
@Named("propertyCache")
public class PropertyCache {

    public static final String PROPERTIES_FILE = "rapiddeploy_default.properties";
    public static final String CUSTOM_PROPERTIES_FILE = "rapiddeploy.properties";
    private static final Log log = LogFactory.getLog(PropertyCache.class);
    /**
     * Null until the first getProperties call; after that it is reused and never reloaded, and
     * updateAndStoreProperties edits it in place.
     */
    private static Properties props = null;

    /**
     * Instances hold no state; every member is static, so all injected instances share the one
     * cache.
     */
    public PropertyCache() {
    }


    /**
     * Returns an empty Properties when the file is null, absent, not a regular file or unreadable.
     * Failures are logged rather than thrown, so callers can merge the result unconditionally.
     */
    public static Properties loadProperties(File file) {
        final Properties props = new Properties();

        if (null != file && file.exists() && file.isFile() && file.canRead()) {
            try {
                final InputStream stream = new FileInputStream(file);
                try {
                    props.load(stream);
                    replaceProperties(props);
                    log.debug("Loaded properties file from file system [" + file.getAbsolutePath() + "]");
                }
                catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
                finally {
                    if (null != stream) {
                        IOUtils.closeQuietly(stream);
                    }
                }
            }
            catch (Exception e) {
                log.debug("Properties file: " + file.getAbsolutePath() + " was not loaded", e);
            }
        }
        return props;
    }

    /**
     * Rewrites each value in place with the StringPropertyReplacer result; each value is cast to
     * String.
     */
    private static void replaceProperties(Properties props) {
        for ( Object key : props.keySet()) {
            props.put(key, StringPropertyReplacer.replaceProperties((String)props.get(key)));
        }
    }

    /**
     * Looks the name up through this class's class loader. A missing resource is logged at debug
     * level and gives an empty set.
     */
    public static Properties loadProperties(String fileName) {
        final Properties props = new Properties();

        try {

            final InputStream stream = PropertyCache.class.getClassLoader().getResourceAsStream(fileName);
            if (stream != null) {
                try {
                    props.load(stream);
                    replaceProperties(props);
                    log.debug("Loaded properties file from class path resource [" + fileName + "]");
                }
                catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
                finally {
                    if (null != stream) {
                        IOUtils.closeQuietly(stream);
                    }
                }
            } else {
                log.debug("Could not create a class loader resource input stream from the filename [" + fileName + "]");
            }
        }
        catch (Exception e) {
            log.debug("Properties file: " + fileName + " was not loaded", e);
        }

        return props;
    }

    public static String getProperty(String key) {
        try {
            // For a missing key, getProperty returns null and the resulting NullPointerException
            // on trim is caught, so absent keys read as an empty string. Present values are
            // trimmed, e.g. ' 8080 ' gives '8080'.
            return getProperties().getProperty(key).trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static Number getPropertyAsNumber(String key, Number defaultValue) {
        try {
            // Parses with the default-locale NumberFormat, which reads a leading number and
            // ignores trailing text: '12abc' gives 12 as a Long. A missing key or text such as
            // 'abc' falls back to defaultValue.
            return NumberFormat.getInstance().parse(getProperties().getProperty(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }


    public static Properties getProperties() {
        if (null == props) {
            log.debug("About to load Properties file: " + PROPERTIES_FILE + " from the class path.");
            props = loadProperties(PROPERTIES_FILE);
            log.debug("About to load Properties file: " + CUSTOM_PROPERTIES_FILE + " from the class path.");
            // The order of the putAll calls sets priority: a key in the custom resource replaces
            // the default one, and the file named by the system property replaces both.
            props.putAll(loadProperties(CUSTOM_PROPERTIES_FILE));

            String s = System.getProperty(CUSTOM_PROPERTIES_FILE);
            if (null != s) {
                log.debug("About to load Properties file: " + s + " from the file system.");
                props.putAll(loadProperties(new File(s)));
            } else {
                log.debug("System Property " + CUSTOM_PROPERTIES_FILE + " not set.");
            }
        }
        return props;
    }


    /**
     * Puts the pair into the cached set and writes the whole set, including entries merged from
     * the custom and file system sources, to the path of the default class path resource. Returns
     * false without changes when key or value is null. It also returns false when writing fails
     * with an IOException, but the in-memory change is kept.
     */
    public static boolean updateAndStoreProperties(Object key, Object value, String comments) {
        boolean retVal = false;

        if (null != key && null != value) {
            if (getProperties().containsKey(key)) {
                getProperties().remove(key);
            }

            getProperties().put(key, value);

            try {
                String outPath = PropertyCache.class.getClassLoader().getResource(PROPERTIES_FILE).getPath();
                getProperties().store(new FileWriter(outPath), comments);
                retVal = true;
            } catch (FileNotFoundException nfe) {
                log.debug("Properties file: " + PROPERTIES_FILE + " was not stored - FileNotFoundException", nfe);
            } catch (IOException ioe) {
                log.debug("Properties file: " + PROPERTIES_FILE + " was not stored - IOException", ioe);
            }
        }
        return retVal;
    }


}
