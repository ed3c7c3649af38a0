/*
 * Checked exception with a message only; XMLToObjectException extends it, so catching this also
 * catches that.
 */
package com.jalvilia.rapiddeploy.exceptions;

public class RapidDeployBusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    public RapidDeployBusinessException(String message) {
        super(message);
    }
}
