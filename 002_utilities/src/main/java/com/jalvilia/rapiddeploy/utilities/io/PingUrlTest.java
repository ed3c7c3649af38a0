/*
 * Checks that a URL endpoint answers by opening a URLConnection with three-second connect and read
 * timeouts. pingWithErrors logs and rethrows every failure, including a malformed URI. ping turns
 * any exception into false. With debug logging on, the response header fields are written out one
 * per line.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import com.jalvilia.rapiddeploy.utilities.bean.ExceptionHelper;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PingUrlTest {
	private static final Log log = LogFactory.getLog(PingUrlTest.class);
	private static final int defaultPort = 80;

	public static void pingWithErrors(String connectionString) throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Ping End Point: " + connectionString);
		}

		String host = null;
		
		try {
			
			URI uri = new URI(connectionString);
			URL url = uri.toURL();
			
			host = url.getHost();
			// When the URL has no explicit port, getPort returns -1 and port becomes 80. The value
			// appears only in the bind-failure debug message.
			int port = url.getPort();
			
			if (port < 0){
				port = defaultPort;
			}

			try {
				URLConnection connection = url.openConnection();
				
				// 3 seconds is plenty
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(3000);
				connection.connect();
				
				if (log.isDebugEnabled()) {
					String key;
					// Header index 0 is the status line, whose key is null, so the loop starts at
					// 1 and stops at the first null key.
					for (int n = 1; ((key = connection.getHeaderFieldKey(n)) != null); n++) {
						String value = connection.getHeaderField(n);
						log.debug(key + ": " + value);
					}
				}

			} catch (UnknownHostException e) {
				// UnknownHostException must be caught before IOException, its superclass. Both are
				// rethrown and then logged again by the outer catch.
				if (log.isDebugEnabled()) {
					log.debug(new StringBuilder("EndPoint ").append(connectionString).append("-----> Host Entry missed in etc/hosts file or incorrect Host Name").toString());
				}
				throw e;
			} catch (IOException e) {
				if (log.isDebugEnabled()) {
					log.debug(new StringBuilder("EndPoint ").append(connectionString).append("-----> Can not bind with Host=").append(host).append(" Port=").append(port).toString());
				}
				throw e;
			}

			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("EndPoint ").append(connectionString).append("-----> ").append(connectionString).append(" Bind Success").toString());
			}

		} catch (Exception e) {
			log.error(new StringBuilder("EndPoint ").append(connectionString).append("-----> ").append(connectionString).append(" Error: ").append(ExceptionHelper.stack2string(e)).toString());
			throw e;
		}
	}

	/**
	 * Returns true only when pingWithErrors completes without throwing; the error is logged a
	 * second time here.
	 */
	public static boolean ping(String connectionString) {
		try{
			pingWithErrors(connectionString);
		}catch (Exception e){
			log.error(ExceptionHelper.stack2string(e));
			return false;
		}
		return true;
	}

}
