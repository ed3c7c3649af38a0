package com.jalvilia.rapiddeploy.utilities.config;

import com.jalvilia.rapiddeploy.utilities.reflect.ReflectionUtils;

import java.util.Properties;

/**
 * Configuration lookups shared by the factories.
 */
public class ConfigUtils {

    /**
     * The factory class for a type is named by the configuration property whose key is the
     * type's full class name, e.g.
     * com.example.Service=com.example.DefaultServiceFactory.
     *
     * @throws com.jalvilia.rapiddeploy.exceptions.RapidDeployException when the property is
     *             missing or names no loadable class
     */
    public static <T> Class<T> getFactoryClass(Class<?> type, Properties configuration) {
        // A missing key throws in getString before any class is loaded. The value is trimmed, so
        // trailing spaces in the class name do no harm.
        return ReflectionUtils.getClassWithName(PropertyUtils.getString(type.getName(), configuration));
    }
}
