/*
 * Decodes URL-encoded text as UTF-8, with a variant that returns the input unchanged when the
 * charset is reported as unsupported.
 */
package com.jalvilia.rapiddeploy.utilities.net;

import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class URLDecoder {

  private static final Log log = LogFactory.getLog(URLDecoder.class);

  public static String decode(String s) throws UnsupportedEncodingException {
    return java.net.URLDecoder.decode(s, "UTF-8");
  }

  /**
   * Only the charset exception is caught, so malformed escapes such as "%G1" still throw
   * IllegalArgumentException.
   */
  public static String decodeQuietly(String s) {
    try {
      return URLDecoder.decode(s);
    } catch (UnsupportedEncodingException e) {
      log.warn(e.getMessage());
      return s;
    }
  }

}
