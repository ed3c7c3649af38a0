/*
 * Holds one shared Properties set for the whole process, loaded once when the class initializes,
 * from the wmq.properties resource on the class path. Each loaded value is passed through
 * StringPropertyReplacer.replaceProperties before it is cached. getProperty reads from that shared
 * set, and updateAndStoreProperties changes the same set and then writes all of it back to the
 * resource's path. The public loadProperties(File) builds and returns a separate set and leaves
 * the cache alone. Load failures are logged rather than thrown, so a caller may get an empty set.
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

public class WMQPropertyCache {

	/**
	 * Default WMQ properties source file name
	 */
	public static final String WMQ_PROPERTIES_FILE = "wmq.properties";
	private static final Log log = LogFactory.getLog(WMQPropertyCache.class);
	public static final String PROPERTY_GLOBAL_PROPS_FILE = "rapiddeploy.wmq.global.properties";
	public static final String PROPERTY_OPTIONAL_TOKEN_PREFIX = "rapiddeploy.wmq.optional.token.prefix";
	public static final String PROPERTY_OPTIONAL_TOKEN_SUFFIX = "rapiddeploy.wmq.optional.token.suffix";
	public static final String PROPERTY_TOKEN_PREFIX = "rapiddeploy.wmq.token.prefix";
	public static final String PROPERTY_TOKEN_SUFFIX = "rapiddeploy.wmq.token.suffix";
	public static final String PROPERTY_TOKEN_QM_NAME = "rapiddeploy.wmq.queuemanager.token.name";
	public static final String PROPERTY_TOKEN_QM_PORT = "rapiddeploy.wmq.queuemanager.token.port";
	public static final String PROPERTY_TOKEN_QM_HOSTNAME = "rapiddeploy.wmq.queuemanager.token.hostname";
	public static final String PROPERTY_FILENAME_TOKEN_OVERRIDE = "rapiddeploy.wmq.filename.token.override";

	private static final String NOLOG_PROPERTY_SUFFIX = ".nolog";

	private static Properties props = null;

	/**
	 * Default class initializer
	 */
	static {

		if (props == null) {
			log.info("About to load Properties file: " + WMQ_PROPERTIES_FILE + " from the class path.");
			// The static block runs once per class loading, so every later call shares this one
			// instance.
			props = loadProperties(WMQ_PROPERTIES_FILE);
		}

	}

	public static Properties loadProperties(File propertyFile) {
		Properties props = new Properties();
		// A null, missing, non-regular or unreadable file gives an empty set instead of an
		// exception.
		if (propertyFile == null || !propertyFile.exists() || !propertyFile.isFile() || !propertyFile.canRead()) {
			return props;
		}
		try {
			InputStream is = new FileInputStream(propertyFile);
			try {
				props.load(is);
				replaceProperties(props);
				log.info("Loaded properties file from file system [" + propertyFile.getAbsolutePath() + "]");
			} catch (IOException ex) {
				log.error(ex.getMessage(), ex);
			} finally {
				try {
					is.close();
				} catch (IOException ioex) {
					log.warn("Properties file: " + propertyFile.getAbsolutePath() + " was not loaded");
				}
			}
		} catch (Exception ex) {
			log.warn("Properties file: " + propertyFile.getAbsolutePath() + " was not loaded");
		}
		return props;
	}

	private static void replaceProperties(Properties props) {
		for (Object key : props.keySet()) {
			// Putting a new value under a key that already exists does not change the Hashtable's
			// structure, so this loop can rewrite values while it iterates keySet. The String cast
			// holds because Properties.load stores only strings.
			props.put(key, StringPropertyReplacer.replaceProperties((String)props.get(key)));
		}
		
	}

	private static Properties loadProperties(String propertyFileName) {

		Properties props = new Properties();

		try {

			// load the properties from the class path
			InputStream is = WMQPropertyCache.class.getClassLoader().getResourceAsStream(propertyFileName);
			try {
				// If the resource is absent, getResourceAsStream returns null and load throws
				// NullPointerException. The outer catch logs that as a warning, and the method
				// returns an empty set.
				props.load(is);
				replaceProperties(props);
				log.info("Loaded properties file from class path resource [" + propertyFileName + "]");
			} catch (IOException ex) {
				log.error(ex.getMessage(), ex);
			} finally {
				try {
					is.close();
				} catch (IOException ioex) {

					log.warn("Properties file: " + propertyFileName + " was not loaded");
				}
			}
		} catch (Exception ex) {
			log.warn("Properties file: " + propertyFileName + " was not loaded");
		}

		return props;
	}

	public static String getProperty(String key) {

		// The flag key is the key plus ".nolog". For key "a.b", a value of "true" under
		// "a.b.nolog", in any letter case, keeps the value out of debug logging.
		boolean nolog = Boolean.TRUE.toString().equalsIgnoreCase(props.getProperty(key + NOLOG_PROPERTY_SUFFIX));

		if (log.isDebugEnabled()) {
			if (!nolog) {
				log.debug("Got property: " + props.getProperty(key) + " For key: " + key);
			}
		}
		try {
			// For a missing key getProperty returns null, so trim throws. The catch turns that
			// into an empty string, and callers never see null.
			return props.getProperty(key).trim();
		} catch (Exception ex) {
			return "";
		}
	}

	public static Properties getProperties() {
		return props;
	}

	/**
	 * Add/update the passed in property to Property Cache and store Properties file.
	 * 
	 * @param key
	 * @param content
	 * @param comment
	 * @return
	 */
	public static boolean updateAndStoreProperties(Object key, Object content, String comment) {

		if (key == null || content == null) {
			return false;
		}

		if (props.containsKey(key)) {
			props.remove(key);
		}

		props.put(key, content);

		try {
			// The whole shared set is written, so stored values are the ones already expanded at
			// load time, not their original text.
			String outPath = WMQPropertyCache.class.getClassLoader().getResource(WMQ_PROPERTIES_FILE).getPath();
			props.store(new FileWriter(outPath), comment);
		} catch (FileNotFoundException ex) {
			log.warn("Properties file: " + WMQ_PROPERTIES_FILE + " was not stored - FileNotFoundException", ex);
			return false;
		} catch (IOException ex) {
			log.warn("Properties file: " + WMQ_PROPERTIES_FILE + " was not stored - IOException", ex);
			return false;
		}

		return true;
	}
	
}
