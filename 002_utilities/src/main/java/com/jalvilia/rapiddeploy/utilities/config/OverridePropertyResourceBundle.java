/*
 * Builds a resource bundle from two property sources: a class path resource named after the base
 * name with a .properties suffix, read as UTF-8, then an optional file whose entries replace any
 * same-named keys. Both are merged into one Properties object in the constructor. After that, the
 * lookup and key methods only read that object, so the bundle's content is fixed once built.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Resource bundle that loads the default properties from the class path and then
 * overrides them with the properties found in an optional file.
 */
public class OverridePropertyResourceBundle extends ResourceBundle {
    /**
     * Merged key/value store filled once by the constructor. Keys come from properties files, so
     * they are Strings, which getKeys and handleKeySet rely on when casting.
     */
    private final Properties properties = new Properties();
    private static final Log log = LogFactory.getLog(OverridePropertyResourceBundle.class);

    /**
     * The locale is only used in log messages and does not select a locale-specific file. I/O
     * failures while reading either source propagate to the caller as IOException.
     */
    public OverridePropertyResourceBundle(String baseName, String overridePropertiesPath, Locale locale, ClassLoader loader) throws IOException {
        final InputStream defaultInStream = loader.getResourceAsStream(baseName + ".properties");
        // A missing class path resource is skipped, leaving the bundle empty unless the override
        // file supplies entries.
        if (defaultInStream != null) {
            final Reader defaultReader = new InputStreamReader(defaultInStream, Charset.forName("UTF-8"));
            if (defaultReader != null) {
                log.debug("Loading default classpath resources named [" + baseName + ".properties] into resource bundle named [" + baseName+ "], locale [" + locale.toString() + "].");
                properties.load(defaultReader);
                IOUtils.closeQuietly(defaultReader);
            }
            IOUtils.closeQuietly(defaultInStream);
        }
        if (StringUtils.isNotBlank(overridePropertiesPath)) {
            // The path may use either separator style and is converted to the platform's
            // separator. A blank path, or one that is not an existing regular file, is ignored
            // without error.
            final File overridePropertiesFile = new File(FilenameUtils.separatorsToSystem(overridePropertiesPath));
            if (overridePropertiesFile.isFile()) {
                InputStream overrideInStream = new FileInputStream(overridePropertiesFile);
                if (overrideInStream != null) {
                    final Reader overrideReader = new InputStreamReader(overrideInStream, Charset.forName("UTF-8"));
                    if (overrideReader != null) {
                        log.debug("Loading resources from file [" + overridePropertiesFile.getAbsolutePath() + "] and overriding resources into resource bundle named [" + baseName+ "], locale [" + locale.toString() + "].");
                        final Properties overrideProperties = new Properties();
                        overrideProperties.load(overrideReader);
                        // putAll lets override entries win: defaults a=1,b=2 plus override a=3
                        // give a=3,b=2.
                        properties.putAll(overrideProperties);
                        IOUtils.closeQuietly(overrideReader);
                    }
                    IOUtils.closeQuietly(overrideInStream);
                }
            }
        }
    }

    @Override
    protected Object handleGetObject(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        // A missing key yields null, which ResourceBundle treats as absent from this bundle.
        return properties.get(key);
    }

    @Override
    public Enumeration<String> getKeys() {
        // Copies the keys into a new Vector, so the returned enumeration lists this bundle's own
        // keys and is separate from the Properties table.
        final Vector<String> v = new Vector<String>();
        for (Enumeration<Object> keys=properties.keys() ; keys.hasMoreElements(); )
            v.add((String)keys.nextElement());
        return v.elements();
    }

    @Override
    protected Set<String> handleKeySet() {
        final Set<String> hs = new HashSet<String>();
        for (Enumeration<Object> keys=properties.keys() ; keys.hasMoreElements(); )
            hs.add((String)keys.nextElement());
        return hs;
    }

}
