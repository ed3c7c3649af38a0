/*
 * Enumerates plugin environment categories, each tied to a fixed Integer code from 0 to 5, and
 * converts between codes, constants and names.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum PluginEnvironmentType {

    other(0),
    database(1),
    webcontainer(2),
    interoperability(3),
    webserver(4),
    applicationserver(5);

    /**
     * Codes are distinct across the constants, which lets valueOf(Integer) return the single
     * match.
     */
    private final Integer value;

    private PluginEnvironmentType(final Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public static List<PluginEnvironmentType> getAll() {
        return Arrays.asList(PluginEnvironmentType.values());
    }

    /**
     * Returns <code>PluginEnvironmentType</code> representing the specified
     * <code>value</code>.
     *
     * @param value the value
     * @return PluginEnvironmentType
     */
    public static PluginEnvironmentType valueOf(Integer value) {
        // Linear search comparing codes with equals, so null matches nothing; for example 4
        // returns webserver, while 6 or null throws IllegalArgumentException. This overload takes
        // an Integer and is separate from the built-in valueOf(String), which looks up by name.
        for (PluginEnvironmentType type : PluginEnvironmentType.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("No Scope value for " + value);
    }

    public static String[] getAllAsString() {
        // Fills the array in declaration order with each constant's toString, so index 0 is
        // "other" and index 5 is "applicationserver".
        String[] stringRetVals = new String[PluginEnvironmentType.getAll().size()];
        Iterator<PluginEnvironmentType> ite = PluginEnvironmentType.getAll().iterator();
        for (int i = 0; ite.hasNext(); i++) {
            stringRetVals[i] = ite.next().toString();
        }
        return stringRetVals;
    }

}
