/*
 * Checked exception with a message; as a RapidDeployBusinessException subtype, handlers of that
 * type catch it too.
 */
package com.jalvilia.rapiddeploy.exceptions;

public class XMLToObjectException extends RapidDeployBusinessException {

    private static final long serialVersionUID = 1L;

    public XMLToObjectException(String message) {
        super(message);
    }
}
