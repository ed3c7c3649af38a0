/*
 * Static helpers that build Apache HttpClient clients, fill in request bodies and a Basic
 * Authorization header, and run requests. getHttpClient and getAllTrustingSSLClient create a new
 * DefaultHttpClient. Where asked, they register an https scheme built on
 * SSLCertificateUtils.getAllTrustingSSLSocketFactory through setClientSSLScheme. Each request
 * helper changes the request it is given and returns that same object, so calls can be chained
 * before executeHttpRequest sends it. The executeHttpRequest overloads that take no client build a
 * new one on each call, so no client is shared between those requests.
 */
package com.jalvilia.rapiddeploy.utilities.net;

import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;
import com.jalvilia.rapiddeploy.utilities.ssl.SSLCertificateUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHelper {

  private static final Log log = LogFactory.getLog(HttpClientHelper.class);

  /**
   * Adds the Authorization header up front instead of waiting for a 401 challenge. For user "a"
   * and password "b", the header is "Basic " followed by EncryptionUtils.encodeBase64("a:b").
   * addHeader appends, so calling this twice leaves two Authorization headers on the request.
   */
  public static HttpUriRequest preemptiveAuthenticateRequest(HttpUriRequest request, String user, String password) throws Exception {
    String authDecoded = user + ":" + password;
    String authHeader = "Basic " + EncryptionUtils.encodeBase64(authDecoded);
    request.addHeader("Authorization", authHeader);
    return request;
  }

  /**
   * Registers the scheme in the registry of the client's connection manager, which keys schemes by
   * name, so an "https" scheme takes the place of the one already registered for that client.
   */
  public static HttpClient setClientSSLScheme(HttpClient client, Scheme scheme) {
    client.getConnectionManager().getSchemeRegistry().register(scheme);
    return client;
  }

  public static HttpClient setClientAllTrustingSSLScheme(HttpClient client) {
    return setClientSSLScheme(client, new Scheme("https", 443, SSLCertificateUtils.getAllTrustingSSLSocketFactory()));
  }

  public static HttpClient getHttpClient(boolean allCertificateTrusting) {
    HttpClient httpClient = new DefaultHttpClient();
    if (allCertificateTrusting) {
      httpClient = setClientSSLScheme(httpClient, new Scheme("https", 443, SSLCertificateUtils.getAllTrustingSSLSocketFactory()));
    }
    return httpClient;
  }

  public static HttpClient getAllTrustingSSLClient() {
    HttpClient httpClient = new DefaultHttpClient();
    return setClientSSLScheme(httpClient, new Scheme("https", 443, SSLCertificateUtils.getAllTrustingSSLSocketFactory()));
  }

  /**
   * Same as the one-argument form, but binds the scheme to the given port instead of 443, for
   * servers that serve https on another port.
   */
  public static HttpClient setClientAllTrustingSSLScheme(HttpClient client, int port) {
    return setClientSSLScheme(client, new Scheme("https", port, SSLCertificateUtils.getAllTrustingSSLSocketFactory()));
  }

  public static HttpResponse executeHttpRequest(HttpClient client, HttpUriRequest request) throws IOException {
    return client.execute(request);
  }

  /**
   * Encodes the body as UTF-8. A failure while building the entity is logged rather than thrown,
   * and the request is then returned with a null entity.
   */
  public static HttpPost setHttpPostBody(HttpPost httpPost, String bodyContent) {
    StringEntity content = null;
    try {
      content = new StringEntity(bodyContent, "UTF-8");
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
    httpPost.setEntity(content);
    return httpPost;
  }

  public static HttpPost setHttpPostBody(HttpPost httpPost, File bodyContent) {
    FileEntity content = null;
    content = new FileEntity(bodyContent);
    httpPost.setEntity(content);
    return httpPost;
  }

  public static HttpPut setHttpPutBody(HttpPut httpPut, String bodyContent) {
    StringEntity content = null;
    try {
      content = new StringEntity(bodyContent, "UTF-8");
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
    httpPut.setEntity(content);
    return httpPut;
  }

  public static HttpResponse executeHttpRequest(HttpUriRequest request) throws IOException {
    return getHttpClient(false).execute(request);
  }
  
  public static HttpResponse executeHttpRequest(HttpUriRequest request, boolean allCertificateTrustingClient) throws IOException {
    return getHttpClient(allCertificateTrustingClient).execute(request);
  }

}
