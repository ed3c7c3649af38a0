package com.jalvilia.rapiddeploy.exceptions;

/**
 * Checked exception with only the default constructor, so no message.
 */
public class CloudProviderException extends Exception {

    private static final long serialVersionUID = 1L;
}
