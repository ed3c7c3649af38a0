package com.jalvilia.rapiddeploy.utilities.config;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Typed access to Properties. Values are trimmed. The variants without a default throw
 * RapidDeployException when the key is missing or the value does not parse; the variants with a
 * default return it when the key is missing (for numbers and booleans also when it is blank).
 */
public class PropertyUtils {

    public static String getString(String key, Properties properties) {
        String value = properties.getProperty(key);
        if (value == null) {
            throw new RapidDeployException("Property not found: " + key);
        }
        // Trimmed, so a value of " 8080 " comes back as "8080".
        return value.trim();
    }

    public static String getString(String key, String defaultValue, Properties properties) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : value.trim();
    }

    public static int getInt(String key, Properties properties) {
        return parseInt(key, getString(key, properties));
    }

    public static int getInt(String key, int defaultValue, Properties properties) {
        // A blank value trims to empty and gives the default, but a non-blank value that does not
        // parse still throws.
        String value = getString(key, null, properties);
        return StringUtils.isEmpty(value) ? defaultValue : parseInt(key, value);
    }

    public static boolean getBoolean(String key, Properties properties) {
        return parseBoolean(key, getString(key, properties));
    }

    public static boolean getBoolean(String key, boolean defaultValue, Properties properties) {
        String value = getString(key, null, properties);
        return StringUtils.isEmpty(value) ? defaultValue : parseBoolean(key, value);
    }

    /**
     * Comma separated list, each entry trimmed, empty entries left out, e.g. "a, b,,c" gives
     * [a, b, c].
     */
    public static List<String> getStringList(String key, Properties properties) {
        List<String> list = new ArrayList<String>();
        // A missing key throws, while an empty value gives an empty list. The check also drops
        // entries that hold only spaces, which split alone keeps.
        for (String entry : getString(key, properties).split(",")) {
            if (!entry.trim().isEmpty()) {
                list.add(entry.trim());
            }
        }
        return list;
    }

    /**
     * Stores the properties into the file, replacing its content.
     */
    public static void saveFile(File file, Properties properties, String comment) {
        // Opening the stream empties the existing file before store runs.
        try (OutputStream out = new FileOutputStream(file)) {
            // store writes the comment and a date line above the entries.
            properties.store(out, comment);
        } catch (IOException e) {
            throw new RapidDeployException("Unable to save properties file " + file.getAbsolutePath() + ": " + e.getMessage(), e);
        }
    }

    private static int parseInt(String key, String value) {
        try {
            // Values outside the int range also fail: "2147483648" throws.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new RapidDeployException("Property " + key + " is not an integer: " + value, e);
        }
    }

    private static boolean parseBoolean(String key, String value) {
        // Only true or false, in any case, are accepted. "yes" or "1" throws instead of quietly
        // giving false.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        } else if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        throw new RapidDeployException("Property " + key + " is not a boolean: " + value);
    }
}
