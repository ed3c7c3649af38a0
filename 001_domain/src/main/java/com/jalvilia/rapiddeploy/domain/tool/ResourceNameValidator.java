package com.jalvilia.rapiddeploy.domain.tool;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.exceptions.ValidationException;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ResourceNameValidator {

    /**
     * Both properties are read once at class load. Changes to the property cache afterwards have
     * no effect here.
     */
    private static String errorMessage = PropertyCache.getProperty("naming.validation.error.msg");

    private static Pattern pattern;
    static {
        String expression = PropertyCache.getProperty("naming.validation.regex");
        if (StringUtils.isBlank(expression)) {
            // The pattern is compiled case-insensitive, so lowercase letters are also accepted.
            expression = "^[A-Z0-9_-]+$"; // this is the default in case it's empty in the properties for some reason
        }
        pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
    }

    /**
     * Validates a resource name.
     *
     * @param name The resource name to validate
     * @throws ValidationException If the resource name is invalid.  The exception contains an user friendly message.
     */
    public static void validate(String name) throws ValidationException {
        if (StringUtils.isBlank(name)) {
            // A blank name throws RapidDeployException, not the ValidationException that the other
            // failure throws.
            throw new RapidDeployException("Name [" + name + "] is invalid.  The name field is null or empty.");
        }
        // matches() requires the whole name to fit, not only a substring.
        if (!pattern.matcher(name).matches()) {
            throw new ValidationException("Name format [" + name + "] is invalid. " + errorMessage);
        }
    }
}
