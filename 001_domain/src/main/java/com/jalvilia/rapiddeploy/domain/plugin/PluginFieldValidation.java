package com.jalvilia.rapiddeploy.domain.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation, kept at runtime so it can be read by reflection, that tags a plugin field with
 * the kind of value it must hold; without an explicit type it is NONE.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PluginFieldValidation {

    Type type() default Type.NONE;

    public enum Type {
        FILE,
        URL,
        STRING,
        NOTEMPTY,
        INTEGER,
        NONE,
        EMAIL,
        DIRECTORY,
        PASSWORD,
        BOOLEAN;
    }
}
