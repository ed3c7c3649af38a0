/*
 * Checked exception without message or cause; only the implicit constructor exists.
 */
package com.jalvilia.rapiddeploy.exceptions;

public class CommandTerminationException extends Exception {

    private static final long serialVersionUID = 1L;
}
