package com.jalvilia.rapiddeploy.utilities.cloud;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CloudUtils {
    private static final Log log = LogFactory.getLog(CloudUtils.class);

    public static final String CLOUDPLUGIN_FIELDID_HOSTNAME = "Public DNS: ";
    public static final String CLOUDPLUGIN_FIELDID_STATUS = "Status: ";

    /** Metadata base URL - the link-local instance metadata service. */
    static final String METADATA_BASE_URL = "http://169.254.169.254";

    /** Short connect timeout for the metadata service. */
    static final int METADATA_CONNECT_TIMEOUT_MS = 1000;

    /** Read timeout for metadata responses. */
    static final int METADATA_READ_TIMEOUT_MS = 10000;

    static final String AZURE_PUBLIC_IP_PATH =
            "/metadata/instance/network/interface/0/ipv4/ipAddress/0/publicIpAddress"
                    + "?api-version=2021-02-01&format=text";

    static final String AWS_TOKEN_PATH = "/latest/api/token";
    static final String AWS_PUBLIC_HOSTNAME_PATH = "/latest/meta-data/public-hostname";
    static final String AWS_PUBLIC_IPV4_PATH = "/latest/meta-data/public-ipv4";

    /** A hostname, or an IPv4 address, as returned by an instance metadata service. */
    private static final Pattern HOST = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9.-]*[A-Za-z0-9])?");

    /** The cloud the host was discovered from. */
    public enum CloudProvider {
        AZURE,
        AWS
    }

    /** The public address of the instance a node runs on. */
    public record CloudHost(CloudProvider provider, String host) {
    }

    /**
     * @deprecated Use {@link #detectPublicHost(String)} instead.
     */
    @Deprecated
    public static String getAWSHostByUrl() {
        String hostname = null;
        try {
            URL url = new URI("http://instance-data/latest/meta-data/public-hostname").toURL();
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            hostname = in.readLine();
        } catch (MalformedURLException e) {
            log.error(e.getMessage(), e);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        } catch (URISyntaxException e) {
            log.error(e.getMessage(), e);
        }
        return hostname;
    }

    /**
     * Detects the public host of the cloud instance this JVM runs on, using only the instance
     * metadata service - no third party is contacted. Works for Azure and AWS instances.
     *
     * @param provider the expected cloud provider: Azure, AWS, blank or auto
     * @return the discovered host, or null when the host is not a supported cloud instance or
     * the provider is not supported
     */
    public static CloudHost detectPublicHost(String provider) {
        return detectPublicHost(provider, METADATA_BASE_URL, METADATA_CONNECT_TIMEOUT_MS, METADATA_READ_TIMEOUT_MS);
    }

    static CloudHost detectPublicHost(String provider, String baseUrl, int connectTimeout, int readTimeout) {
        // A blank provider or "auto" tries both clouds, Azure first. "Azure" or "AWS" (any case)
        // tries only that one.
        boolean tryAzure = StringUtils.isBlank(provider)
                || StringUtils.equalsAnyIgnoreCase(provider, "auto", "Azure");
        boolean tryAws = StringUtils.isBlank(provider)
                || StringUtils.equalsAnyIgnoreCase(provider, "auto", "AWS");
        if (!tryAzure && !tryAws) {
            log.warn("Unsupported cloud provider [" + provider + "] - expected Azure, AWS or blank for auto-detection");
            return null;
        }

        // This quick TCP probe with the short connect timeout stops non-cloud hosts before any
        // HTTP request can wait for the longer read timeout.
        if (!reachable(baseUrl, connectTimeout)) {
            log.debug("No instance metadata service at " + baseUrl + " - not a supported cloud instance");
            return null;
        }

        // Azure answers only when the "Metadata: true" header is present.
        if (tryAzure) {
            String host = accept(request("GET", baseUrl + AZURE_PUBLIC_IP_PATH,
                    "Metadata", "true", connectTimeout, readTimeout));
            if (host != null) {
                return new CloudHost(CloudProvider.AZURE, host);
            }
        }

        if (tryAws) {
            // AWS needs a session token from a PUT before any metadata GET. The token is requested
            // with a 60-second lifetime, which is enough for the two GETs that follow.
            String token = request("PUT", baseUrl + AWS_TOKEN_PATH,
                    "X-aws-ec2-metadata-token-ttl-seconds", "60", connectTimeout, readTimeout);
            if (StringUtils.isNotBlank(token)) {
                String tokenHeader = "X-aws-ec2-metadata-token";
                String host = accept(request("GET", baseUrl + AWS_PUBLIC_HOSTNAME_PATH,
                        tokenHeader, token.trim(), connectTimeout, readTimeout));
                // An instance without a public DNS name may still have a public IPv4 address, so
                // that address is the fallback.
                if (host == null) {
                    host = accept(request("GET", baseUrl + AWS_PUBLIC_IPV4_PATH,
                            tokenHeader, token.trim(), connectTimeout, readTimeout));
                }
                if (host != null) {
                    return new CloudHost(CloudProvider.AWS, host);
                }
            }
        }

        return null;
    }

    /**
     * Checks with a direct TCP connect, without proxy, whether the metadata service accepts
     * connections on its port (80 by default).
     */
    private static boolean reachable(String baseUrl, int connectTimeout) {
        // NO_PROXY is used because the metadata address is link-local. A configured proxy could
        // not reach it and would only forward the request elsewhere.
        try (Socket socket = new Socket(Proxy.NO_PROXY)) {
            URI uri = new URI(baseUrl);
            socket.connect(new InetSocketAddress(uri.getHost(),
                    (uri.getPort() > 0) ? uri.getPort() : 80), connectTimeout);
            return true;
        } catch (IOException | URISyntaxException e) {
            return false;
        }
    }

    private static String request(String method, String url, String headerName, String headerValue,
                                  int connectTimeout, int readTimeout) {
        HttpURLConnection connection = null;
        try {
            // Same reason as the probe: metadata requests must go straight to the link-local
            // service and never through a proxy.
            connection = (HttpURLConnection) new URI(url).toURL().openConnection(Proxy.NO_PROXY);
            connection.setRequestMethod(method);
            connection.setRequestProperty(headerName, headerValue);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Redirects are not followed, so only the metadata service itself can supply the
            // answer.
            connection.setInstanceFollowRedirects(false);
            // A PUT gets an empty body. Opening and closing the output stream sends it with no
            // content.
            if ("PUT".equals(method)) {
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            int status = connection.getResponseCode();
            // Any non-2xx status counts as "no answer" and returns null, so the caller can fall
            // through to the next source.
            if (status < 200 || status >= 300) {
                log.debug(method + " " + url + " -> HTTP " + status);
                return null;
            }

            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;
                // The cap is checked before each write, so the output can exceed it by up to one
                // buffer. For example, 4095 bytes buffered plus a 1024-byte read gives 5119 bytes.
                while ((read = in.read(buffer)) > 0 && out.size() < 4096) { //stop reading once 4096 bytes are buffered
                    out.write(buffer, 0, read);
                }
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException | URISyntaxException e) {
            log.debug(method + " " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Accepts only a response that looks like a host - anything else is discarded. */
    private static String accept(String value) {
        String host = StringUtils.trimToNull(value);
        // Only a single host name or dotted IPv4 address is accepted. Whitespace inside the value,
        // an HTML error page or an empty body all give null.
        return ((host != null) && HOST.matcher(host).matches()) ? host : null;
    }
}
