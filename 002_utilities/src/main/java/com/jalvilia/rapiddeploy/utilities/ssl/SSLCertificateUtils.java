package com.jalvilia.rapiddeploy.utilities.ssl;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import java.security.GeneralSecurityException;

import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL helpers for the httpclient 4 connection schemes.
 */
public class SSLCertificateUtils {

	/**
	 * A socket factory that accepts any server certificate and any host name. It gives no
	 * protection against a man in the middle: use it only where the caller chose to trust all
	 * servers.
	 */
	@SuppressWarnings("deprecation")
	public static SchemeSocketFactory getAllTrustingSSLSocketFactory() {
		try {
			// The lambda accepts every certificate chain and the verifier skips the host name
			// check. Both are needed, since either check alone could still reject a server.
			return new SSLSocketFactory((chain, authType) -> true, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		} catch (GeneralSecurityException e) {
			throw new RapidDeployException("Unable to create the all trusting SSL socket factory: " + e.getMessage(), e);
		}
	}
}
