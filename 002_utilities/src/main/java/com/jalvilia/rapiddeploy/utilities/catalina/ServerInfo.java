package com.jalvilia.rapiddeploy.utilities.catalina;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Details of the Tomcat server this code runs in, read from the ServerInfo.properties resource
 * that Tomcat's catalina.jar carries. Outside such a container every value is null.
 */
public class ServerInfo {

    private static final Log log = LogFactory.getLog(ServerInfo.class);

    private static final String RESOURCE = "org/apache/catalina/util/ServerInfo.properties";

    /**
     * Read once when the class initializes. load never throws, so class initialization cannot
     * fail.
     */
    private static final Properties info = load();

    /** e.g. "Apache Tomcat/9.0.85" */
    public static String getVersion() {
        return info.getProperty("server.info");
    }

    public static String getBuilt() {
        return info.getProperty("server.built");
    }

    public static String getNumber() {
        return info.getProperty("server.number");
    }

    private static Properties load() {
        Properties properties = new Properties();
        // The thread's context class loader is tried first; a thread without one falls back to the
        // loader of this class.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ServerInfo.class.getClassLoader();
        }
        try (InputStream stream = loader.getResourceAsStream(RESOURCE)) {
            if (stream != null) {
                properties.load(stream);
            }
        } catch (Exception e) {
            log.debug("Server information not available: " + e.getMessage(), e);
        }
        return properties;
    }
}
