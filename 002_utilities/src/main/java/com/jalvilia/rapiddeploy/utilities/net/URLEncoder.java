/*
 * Percent-encodes text as UTF-8 for URLs, with a quiet variant that returns the input unchanged if
 * the charset is reported as unsupported.
 */
package com.jalvilia.rapiddeploy.utilities.net;

import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class URLEncoder {

  private static final Log log = LogFactory.getLog(URLEncoder.class);

  public static String encode(String s) throws UnsupportedEncodingException {
    // spaces are encoded as %20 instead of +
    return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
  }

  public static String encodeQuietly(String s) {
    try {
      return URLEncoder.encode(s);
    } catch (UnsupportedEncodingException e) {
      log.warn(e.getMessage());
      return s;
    }
  }

}
