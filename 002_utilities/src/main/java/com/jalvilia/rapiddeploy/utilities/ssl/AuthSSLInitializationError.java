package com.jalvilia.rapiddeploy.utilities.ssl;

/**
 * This is a special variant of {@link Error} that can be used to signal 
 * fatal SSL initialization errors.
 * 
 */
public class AuthSSLInitializationError extends Error {

	/**
	 * Keep this fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 7990023407250255935L;

	/**
	 * It extends Error rather than Exception, so ordinary catch (Exception) blocks will not
	 * intercept it.
	 */
	public AuthSSLInitializationError() {
        super();
    }

    public AuthSSLInitializationError(final String message) {
        super(message);
    }
}
