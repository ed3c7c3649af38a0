/*
 * Checked exception carrying only a message; no constructor accepts a cause.
 */
package com.jalvilia.rapiddeploy.exceptions;

public class SkipOnFailureTaskException extends Exception {

    private static final long serialVersionUID = 1L;

    public SkipOnFailureTaskException(String message) {
        super(message);
    }
}
