package com.jalvilia.rapiddeploy.utilities.lang;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces system property placeholders in text.
 */
public class StringPropertyReplacer {

    /**
     * Group 1 is the name up to the first ':' or '}', and group 2 is the optional default up to
     * the next '}'. "${a:}" has an empty default, so it gives "" when a is unset.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}:]+)(?::([^}]*))?\\}");

    /**
     * Replaces each {@code ${name}} with the system property name and each
     * {@code ${name:default}} with the property or, when it is not set, the default. A
     * {@code ${name}} whose property is not set is left as it is, e.g. for a later lookup of
     * environment variables. Null gives null.
     */
    public static String replaceProperties(final String string) {
        if (string == null) {
            return null;
        }
        Matcher matcher = PLACEHOLDER.matcher(string);
        StringBuilder buffer = new StringBuilder();
        while (matcher.find()) {
            String value = System.getProperty(matcher.group(1));
            if (value == null) {
                value = matcher.group(2) != null ? matcher.group(2) : matcher.group();
            }
            // Property values may hold '$' or '\', which appendReplacement would otherwise read as
            // group references or escapes.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
