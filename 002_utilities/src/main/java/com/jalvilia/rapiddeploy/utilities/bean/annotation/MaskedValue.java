package com.jalvilia.rapiddeploy.utilities.bean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The fields annotated with this annotation will be replaced with the mask value if defined otherwise with 8 *'s
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MaskedValue {
    // The default mask is eight asterisks, used when an annotated field sets no mask of its own.
    String mask() default "********";
}
