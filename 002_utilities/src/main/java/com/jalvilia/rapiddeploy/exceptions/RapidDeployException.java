/*
 * Unchecked exception, so methods throw it without declaring it; the utilities wrap checked
 * failures in it with the cause kept.
 */
package com.jalvilia.rapiddeploy.exceptions;

public class RapidDeployException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RapidDeployException(String message) {
        super(message);
    }

    public RapidDeployException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, Throwable takes the cause's toString as the message.
     */
    public RapidDeployException(Throwable cause) {
        super(cause);
    }
}
