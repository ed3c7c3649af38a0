package com.jalvilia.rapiddeploy.utilities.log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

/**
 * Central, thread-safe store of secret values (passwords, keys, tokens, generated
 * credentials...) that must never reach the logs or the UI.
 * <p>
 * Values are added explicitly via {@link #register(String)} or through
 * {@link #maskValueForKey(String, String)} when their key looks sensitive (see
 * {@link #SENSITIVE_KEY}).
 * <p>
 * {@link #mask(String)} replaces every registered value occurring in a message with
 * {@link #MASK}. Keys matching {@link #FILE_REFERENCE_SUFFIX} are <b>excluded</b> even if
 * they otherwise look sensitive - they hold locations on disk, not secrets.
 */
public final class LogMasker {

  public static final String MASK = "********";

  /** Secrets shorter than this are ignored to avoid masking trivial/ambiguous substrings. */
  private static final int MIN_SECRET_LENGTH = 3;

  /**
   * Concurrent set, so threads can register secrets while others mask; duplicates collapse into
   * one entry.
   */
  private static final Set<String> SECRETS = ConcurrentHashMap.newKeySet();

  /** Keys whose name suggests a secret value. */
  private static final Pattern SENSITIVE_KEY = Pattern.compile(
      "PASSWORD|PASSWD|PWD|SECRET|TOKEN|CREDENTIAL|PASSPHRASE"
          + "|PRIVATE_?KEY|API_?KEY|ACCESS_?KEY|(?<![A-Z])KEY(?![A-Z])|(?<![A-Z])PEM(?![A-Z])",
      Pattern.CASE_INSENSITIVE);

  /** A whitespace-delimited token in a command line. */
  private static final Pattern COMMAND_TOKEN = Pattern.compile("\\S+");

  /** A leading CLI/path-option marker (e.g. {@code -}, {@code --}, {@code /}). */
  private static final Pattern FLAG_PREFIX = Pattern.compile("^(--?|/)");

  /** Key names ending in one of these describe a location, not a secret. */
  private static final Pattern FILE_REFERENCE_SUFFIX =
      Pattern.compile("(?i)(file(name)?|path|dir(ectory)?)$");

  /** Keys that match {@link #SENSITIVE_KEY} but are ordinary environment variables
   *  holding a directory path - excluded outright. */
  private static final Pattern ENV_NOT_SECRET =
      Pattern.compile("^(OLD)?PWD$", Pattern.CASE_INSENSITIVE);

  private LogMasker() {
  }

  /**
   * Registers a value as secret. Blank values and values shorter than
   * {@value #MIN_SECRET_LENGTH} characters are ignored.
   *
   * @param value the secret value
   */
  public static void register(String value) {

    // Values of 1 or 2 characters would mask pieces of ordinary words all over the log, so they
    // are skipped.
    if (value != null && StringUtils.isNotBlank(value) && value.length() >= MIN_SECRET_LENGTH) {
      SECRETS.add(value);
    }
  }

  /**
   * @param message
   *          the text to sanitize
   * @return the message with every registered secret value replaced by {@link #MASK}
   */
  public static String mask(String message) {

    return mask(message, SECRETS);
  }

  /**
   * Masks using an explicit secret collection.
   */
  public static String mask(String message, Collection<String> secrets) {

    // Returns the same instance untouched when there is nothing to mask, including a null message.
    if (message == null || secrets == null || secrets.isEmpty()) {
      return message;
    }
    // Longest values first, so a secret that contains another secret masks both.
    List<String> sorted = new ArrayList<String>(secrets);
    // Example: with "abc" and "abcdef", doing "abcdef" first replaces it whole; going shortest
    // first would leave "********def".
    sorted.sort(Comparator.comparing(value -> value == null ? 0 : value.length(), Comparator.reverseOrder()));

    String result = message;
    for (String secret : sorted) {
      // Checked again because this overload accepts any collection, not only values that passed
      // register().
      if (secret != null && StringUtils.isNotBlank(secret) && secret.length() >= MIN_SECRET_LENGTH) {
        // Case-sensitive: a secret in other letter case stays visible.
        result = Strings.CS.replace(result, secret, MASK);
      }
    }
    return result;
  }

  /**
   * @param key
   *          a property or environment-variable name
   * @return {@code true} if the name suggests it holds a secret
   */
  public static boolean isSensitiveKey(String key) {

    return key != null && SENSITIVE_KEY.matcher(key).find();
  }

  /**
   * Masks values embedded in a shell/command line whose name looks sensitive. Two
   * patterns are sanitized:
   * <ul>
   *   <li>{@code KEY=value} / {@code KEY:value} whole-token assignments</li>
   *   <li>{@code -flag value} (flag matching {@link #SENSITIVE_KEY} followed by a value
   *       token)</li>
   * </ul>
   */
  public static String maskCommandLine(String commandLine) {

    if (commandLine == null || commandLine.isEmpty()) {
      return commandLine;
    }
    Matcher tokens = COMMAND_TOKEN.matcher(commandLine);
    StringBuilder result = new StringBuilder(commandLine.length());
    int consumed = 0;
    boolean maskNextToken = false;
    while (tokens.find()) {
      // Copies the whitespace between tokens as it is, so the output keeps the input's spacing.
      result.append(commandLine, consumed, tokens.start());
      String token = tokens.group();
      // The token after a sensitive flag is masked whatever it looks like, even if it is another
      // flag.
      if (maskNextToken) {
        result.append(MASK);
        maskNextToken = false;
      } else {
        int separator = inlineValueSeparator(token);
        // Example: "--password=abc" becomes "--password=********"; "C:\x" is left alone because
        // its separator is at index 1.
        if (separator > 0 && isSensitiveArgName(token.substring(0, separator))) {
          result.append(token, 0, separator + 1).append(MASK);
        } else {
          // A flag whose NEXT token is its value (only arm when the key looks sensitive
          // and does not name a file).
          maskNextToken = separator < 0 && isFlagToken(token) && isSensitiveArgName(token);
          result.append(token);
        }
      }
      // Set after every token so the next gap copy starts where this token ended.
      consumed = tokens.end();
    }
    // Keeps any trailing whitespace after the last token.
    result.append(commandLine, consumed, commandLine.length());
    // Also mask any registered secret values that appear in the line.
    return mask(result.toString());
  }

  /**
   * Index of the first {@code =}/{@code :} at position >= 2 (so a Windows drive letter
   * such as {@code C:\x} counts as a path, not a key) - {@code -1} when absent.
   */
  private static int inlineValueSeparator(String token) {

    for (int i = 0; i < token.length(); i++) {
      char c = token.charAt(i);
      // i > 1 also skips a separator at index 0 or 1, e.g. "a=b" is not treated as an assignment.
      if ((c == '=' || c == ':') && i > 1) {
        return i;
      }
    }
    return -1;
  }

  private static boolean isFlagToken(String token) {

    if (token.startsWith("-")) {
      return true;
    }
    // Windows option style (/key): only when it is not a path like /root/x or C:\x.
    return token.startsWith("/") && token.indexOf('/', 1) < 0 && token.indexOf('\\') < 0;
  }

  private static boolean isSensitiveArgName(String argNameToken) {

    // Strips a single leading "-", "--" or "/" so the name check sees only the name.
    String name = FLAG_PREFIX.matcher(argNameToken).replaceFirst("");
    // "--keyfile" matches KEY but ends in "file", so the value it introduces stays visible.
    return isSensitiveKey(name) && !FILE_REFERENCE_SUFFIX.matcher(name).find();
  }

  /**
   * Masks a value whose <em>key</em> looks sensitive, registering it for future masking.
   */
  public static String maskValueForKey(String key, String value) {

    // Anything not clearly secret is returned unchanged, including when key is null.
    if (!isSensitiveKey(key)
        || FILE_REFERENCE_SUFFIX.matcher(key).find()
        || ENV_NOT_SECRET.matcher(key).find()) {
      return value;
    }
    // Paths are configuration, not secrets: registering one would make mask() replace
    // every occurrence of that path across all log lines.
    if (!looksLikePath(value)) {
      register(value);
    }
    return MASK;
  }

  /** Absolute paths (Unix or Windows) are locations, never secrets. */
  private static boolean looksLikePath(String value) {

    if (StringUtils.isBlank(value)) {
      return false;
    }
    String v = value.trim();
    // Only absolute forms count: "/x", "\\share" or "C:\x"; a relative path such as "conf/a" is
    // registered as a secret.
    return v.startsWith("/") || v.startsWith("\\")
        || v.matches("^[A-Za-z]:[\\\\/].*");
  }
}
