/*
 * Helpers for reaching URLs: building a URL with process-wide credentials, reading a URL's
 * content, and getting connections directly or through an HTTP proxy. getProxy turns host and port
 * settings into a Proxy, or null. getConnection and getHttpConnection take that result, treat null
 * as a direct connection and add Basic proxy credentials when both are given. The connections they
 * return are not yet connected, so callers can still set request properties before use.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UrlHelper {
    private static final Log log = LogFactory.getLog(UrlHelper.class);

    public static URL createConnection(final String urlString,
                                       final String username,
                                       final String password) throws IOException, URISyntaxException {
            log.info("Setting default authenticator");
            // Authenticator.setDefault is JVM-wide, so these credentials answer authentication
            // requests for every later connection in the process, not just this URL.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(username, password.toCharArray());
                }
            });

        // Nothing is opened here; the string is only parsed. Bad syntax throws URISyntaxException,
        // and a relative URI makes toURL throw IllegalArgumentException.
        return new URI(urlString).toURL();
    }

    public static InputStream getInputStream(final URL url) throws IOException {

        if (log.isDebugEnabled()) {
            log.debug("Getting input stream for: " + url.getPath());
        }
        // The caller owns the returned stream and must close it.
        return url.openStream();
    }

    public static String getURLContentsAsString(final URL url) throws IOException {

        if (log.isDebugEnabled()) {
            log.debug("Getting input stream for: " + url.getPath());
        }
        InputStream inputStream = url.openStream();
        StringWriter writer = new StringWriter();
        try {
            // Decodes with the platform default charset, so non-ASCII content can differ between
            // hosts. A copy failure is logged and rethrown to the caller.
            IOUtils.copy(inputStream, writer, Charset.defaultCharset());
        } catch (IOException e) {
            log.error("getURLContentsAsString - IOUtils.copy(inputStream, writer)", e);
            throw e;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return writer.toString();
    }


    public static URLConnection getConnection(final Proxy proxy, final URL url, final String proxyUsername, final String proxyPassword) throws IOException {
        URLConnection con;

        if (proxy != null) {
            log.info("Using proxy connection...");
            con = url.openConnection(proxy);
            // Credentials are sent only when both are non-blank; otherwise the proxy is used
            // without authentication.
            if (proxyUsername != null &&
                    !proxyUsername.trim().equals("") &&
                    proxyPassword != null &&
                    !proxyPassword.trim().equals("")) {
                log.info("Using authenticated proxy connection...");
                String authDetails = proxyUsername + ":" + proxyPassword;
                // For example, user u and password p give u:p, encoded as dTpw and sent as Basic
                // dTpw. getBytes uses the platform charset, so non-ASCII credentials may encode
                // differently on each host.
                String encodedPassword = Base64.encodeBase64String(authDetails.getBytes());
                con.setRequestProperty("Proxy-Authorization", "Basic " + encodedPassword);
            }
        } else {
            log.info("Not using proxy connection...");
            con = url.openConnection();
        }
        return con;

    }

    public static HttpURLConnection getHttpConnection(final Proxy proxy, final URL url, final String proxyUsername, final String proxyPassword) throws IOException {
        URLConnection con = getConnection(proxy, url, proxyUsername, proxyPassword);
        // HTTPS connections subclass HttpURLConnection and pass this check, while a file: or jar:
        // URL fails it.
        if (con instanceof HttpURLConnection) {
            return (HttpURLConnection) con;
        } else {
            throw new MalformedURLException("URL: " + url + " is not HTTP format.");
        }
    }

    public static Proxy getProxy(final String proxyHost, final Integer proxyPort) {
        Proxy proxy;
        if (proxyHost != null &&
                !proxyHost.trim().equals("") &&
                proxyPort != null &&
                proxyPort > 0) {
            if (log.isDebugEnabled()) {
                log.debug("Proxy details: " + proxyHost + " " + proxyPort);
            }
            //use the proxy
            SocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
            proxy = new Proxy(Proxy.Type.HTTP, addr);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Proxy is unset");
            }
            // Null means no proxy, which getConnection treats as a direct connection.
            proxy = null;
        }
        return proxy;
    }

}
