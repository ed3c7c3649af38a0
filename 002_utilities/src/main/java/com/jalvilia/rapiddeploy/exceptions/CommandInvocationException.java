/*
 * Checked exception carrying only a message; no constructor accepts a cause.
 */
package com.jalvilia.rapiddeploy.exceptions;

public class CommandInvocationException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandInvocationException(String message) {
        super(message);
    }
}
