package com.jalvilia.rapiddeploy.utilities.config;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Loads the configuration of the command line tools.
 */
public class ConfigurationLoader {

    private static final Log log = LogFactory.getLog(ConfigurationLoader.class);

    /**
     * Reads the properties at the URL. Without a URL the class path resource
     * rapiddeploy_default.properties is used (empty when there is none).
     *
     * @throws RapidDeployException when the URL cannot be read
     */
    public Properties loadConfiguration(URL url) {
        // Without a URL the class path default is used instead of failing.
        if (url == null) {
            log.debug("No configuration file given, using class path resource " + PropertyCache.PROPERTIES_FILE);
            return PropertyCache.loadProperties(PropertyCache.PROPERTIES_FILE);
        }
        Properties properties = new Properties();
        // The stream is closed even when load fails.
        try (InputStream stream = url.openStream()) {
            // Properties.load reads the stream as ISO 8859-1, with backslash escapes.
            properties.load(stream);
        } catch (IOException e) {
            throw new RapidDeployException("Unable to load configuration from " + url + ": " + e.getMessage(), e);
        }
        return properties;
    }
}
