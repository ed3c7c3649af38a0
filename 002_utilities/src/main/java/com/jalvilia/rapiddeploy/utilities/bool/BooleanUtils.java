/*
 * Coerces any object to a Boolean, falling back to false for unsupported types.
 */
package com.jalvilia.rapiddeploy.utilities.bool;

public class BooleanUtils {
    public static Boolean getSafeValue(Object boolValue) {
        if (boolValue instanceof Boolean) {
            return (Boolean) boolValue;
        } else if (boolValue instanceof String) {
            // Case-insensitive: "TRUE" gives true, while "yes" gives false.
            return Boolean.valueOf((String) boolValue);
        }
        return false;
    }
}
