/*
 * Holds one process-wide Properties set read from the wmb.properties class path resource when the
 * class is initialised, with each value passed through StringPropertyReplacer.replaceProperties.
 * getProperty reads that set and can suppress its debug logging per key. getProperties hands out
 * the same live object, and updateAndStoreProperties edits it and writes it back to the resource's
 * location. Because loading happens in the static initialiser and loadProperties always returns an
 * object, the cached set is never null when these methods run.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import com.jalvilia.rapiddeploy.utilities.lang.StringPropertyReplacer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cache of the WMB properties, loaded from the class path when the class is initialised.
 */
public class WMBPropertyCache {

    public static final String WMB_PROPERTIES_FILE = "wmb.properties";
    private static final Log log = LogFactory.getLog(WMBPropertyCache.class);
    /**
     * Key names published for callers; no method in this class reads them.
     */
    public static final String PROPERTY_GLOBAL_PROPS_FILE = "rapiddeploy.wmq.global.properties";
    public static final String PROPERTY_OPTIONAL_TOKEN_PREFIX = "rapiddeploy.wmq.optional.token.prefix";
    public static final String PROPERTY_OPTIONAL_TOKEN_SUFFIX = "rapiddeploy.wmq.optional.token.suffix";
    public static final String PROPERTY_TOKEN_PREFIX = "rapiddeploy.wmq.token.prefix";
    public static final String PROPERTY_TOKEN_SUFFIX = "rapiddeploy.wmq.token.suffix";
    public static final String PROPERTY_TOKEN_QM_NAME = "rapiddeploy.wmq.queuemanager.token.name";
    public static final String PROPERTY_TOKEN_QM_PORT = "rapiddeploy.wmq.queuemanager.token.port";
    public static final String PROPERTY_TOKEN_QM_HOSTNAME = "rapiddeploy.wmq.queuemanager.token.hostname";
    public static final String PROPERTY_FILENAME_TOKEN_OVERRIDE = "rapiddeploy.wmq.filename.token.override";
    /**
     * Appended to a key to form its logging switch, e.g. key db.password is checked against
     * db.password.nolog.
     */
    private static final String NOLOG_PROPERTY_SUFFIX = ".nolog";
    private static Properties props = null;

    static {
        // props is always null here during class initialisation, so the load runs once when the
        // class is initialised.
        if (null == props) {
            log.info("About to load Properties file: " + WMB_PROPERTIES_FILE + " from the class path.");
            props = loadProperties(WMB_PROPERTIES_FILE);
        }


    }


    public WMBPropertyCache() {
    }


    /**
     * Follows the same rules as the class path variant but reads from a file. An unusable file
     * yields an empty set, and read failures are logged rather than thrown. A failure to close the
     * stream is logged as a warning, and the entries already loaded are still returned.
     */
    public static Properties loadProperties(File file) {
        final Properties props = new Properties();

        if (null != file && file.exists() && file.isFile() && file.canRead()) {
            try {
                final InputStream stream = new FileInputStream(file);
                try {
                    props.load(stream);
                    replaceProperties(props);
                    log.info("Loaded properties file from file system [" + file.getAbsolutePath() + "]");
                }
                catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
                finally {
                    if (null != stream) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            log.warn("Properties file: " + file.getAbsolutePath() + " was not loaded");
                        }
                    }
                }
            }
            catch (Exception e) {
                log.warn("Properties file: " + file.getAbsolutePath() + " was not loaded");
            }

        }

        return props;
    }

    private static void replaceProperties(Properties props) {
        for ( Object key : props.keySet()) {
            props.put(key, StringPropertyReplacer.replaceProperties( (String)props.get(key)));
        }
    }

    /**
     * When the resource is missing, the stream is null and Properties.load throws
     * NullPointerException. The outer catch logs that as a warning, so an empty set is returned.
     */
    private static Properties loadProperties(String fileName) {
        final Properties props = new Properties();

        try {
            final InputStream stream = WMBPropertyCache.class.getClassLoader().getResourceAsStream(fileName);
            try {
                props.load(stream);
                replaceProperties(props);
                log.info("Loaded properties file from class path resource [" + fileName + "]");
            }
            catch (IOException e) {
                log.error(e.getMessage(), e);
            } finally {
                    if (null != stream) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            log.warn("Properties file: " + fileName + " was not loaded");
                        }
                    }
            }
        }
        catch (Exception e) {
            log.warn("Properties file: " + fileName + " was not loaded");
        }

        return props;
    }


    public static String getProperty(String key) {

        // The value is written to the debug log unless a companion key with the .nolog suffix is
        // set to true in any letter case; e.g. x.nolog=TRUE hides the value of x.
        boolean nolog = Boolean.TRUE.toString().equalsIgnoreCase(props.getProperty(key + NOLOG_PROPERTY_SUFFIX));

        if (log.isDebugEnabled() && !nolog) {
                log.debug("Got property: " + props.getProperty(key) + " For key: " + key );
        }
        
        try {
            // For a missing key, getProperty returns null and trim throws, which is caught, so
            // absent keys read as an empty string.
            return props.getProperty(key).trim();
        } catch (Exception e) {
            return "";
        }
    }




    /**
     * Returns the cached object itself, so changes made through it are seen by getProperty and
     * written out by updateAndStoreProperties.
     */
    public static Properties getProperties() {
        return props;

    }


    /**
     * Returns false without changes when key or value is null. Otherwise the pair stays in the
     * cache even if writing the full set to the wmb.properties resource path fails, in which case
     * it returns false.
     */
    public static boolean updateAndStoreProperties(Object key, Object value, String comments) {
        boolean retVal = false;

        if (null != key && null != value) {
            if (props.containsKey(key)) {
                props.remove(key);
            }

            props.put(key, value);

            try {
                String outPath = WMBPropertyCache.class.getClassLoader().getResource(WMB_PROPERTIES_FILE).getPath();
                props.store(new FileWriter(outPath), comments);
                retVal = true;
            } catch (FileNotFoundException nfe) {
                log.warn("Properties file: " + WMB_PROPERTIES_FILE + " was not stored - FileNotFoundException", nfe);
            } catch (IOException ioe) {
                log.warn("Properties file: " + WMB_PROPERTIES_FILE + " was not stored - IOException", ioe);
            }
        }
        return retVal;
    }


}
