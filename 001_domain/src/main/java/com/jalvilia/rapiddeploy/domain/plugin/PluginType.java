/*
 * Enumerates plugin kinds, each with a fixed Integer code, and converts between codes, constants
 * and names. The codes are not contiguous: 3 to 5 and 11 belong to no constant.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum PluginType {

    unknown(0),
    scm(1),
    artifact(2),
    report(6),
    integration(7),
    template(8),
    compare(9),
    cloudProvider(10),
    transport(12),
    engine(13),
    resource(14),
    pipelineStep(15),
    projectMigration(16);

    private final Integer value;

    private PluginType(final Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public static List<PluginType> getAll() {
        return Arrays.asList(PluginType.values());
    }

    /**
     * Returns <code>PluginType</code> representing the specified
     * <code>value</code>.
     *
     * @param value the value
     * @return PluginType
     */
    public static PluginType valueOf(Integer value) {
        // Scans all constants comparing codes with equals; 12 yields transport, while a code with
        // no constant such as 3 or 11, or null, throws IllegalArgumentException.
        for (PluginType type : PluginType.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("No Scope value for " + value);
    }

    public static String[] getAllAsString() {
        // One entry per constant in declaration order, so unknown comes first and projectMigration
        // last.
        String[] stringRetVals = new String[PluginType.getAll().size()];
        Iterator<PluginType> ite = PluginType.getAll().iterator();
        for (int i = 0; ite.hasNext(); i++) {
            stringRetVals[i] = ite.next().toString();
        }
        return stringRetVals;
    }

}
