/*
 * Checked exception without message or cause; only the implicit no-argument constructor exists.
 */
package com.jalvilia.rapiddeploy.exceptions;

public class CommandExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Sets only the message, so getCause returns null.
     */
    public CommandExecutionException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, which getCause then returns.
     */
    public CommandExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
