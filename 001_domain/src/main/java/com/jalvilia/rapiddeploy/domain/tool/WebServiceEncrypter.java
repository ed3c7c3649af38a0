/*
 * Builds and reads web service tokens of the form Base64(username ":" raw value), where the raw
 * value comes from an EnvironmentProperty made with the username as key and the password as value
 * in ENCRYPTED format. main gets the username and password from username= and password= arguments
 * or from console prompts, then prints the token. decode reverses the Base64 step, splits at the
 * first colon and decrypts the password with a key derived from the username. testMode=true makes
 * main return instead of calling System.exit.
 */
package com.jalvilia.rapiddeploy.domain.tool;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.utilities.console.TextDevice;
import com.jalvilia.rapiddeploy.utilities.console.TextDevices;
import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class WebServiceEncrypter {

    private static final String PROPERTY_USERNAME = "username";
    private static final String PROPERTY_PASSWORD = "password";
    private static final String TESTMODE_FLAG = "testMode";

    public static void main(String[] args) {

        String testMode = null;
        try {
            // Configure the console logger level to OFF.
            Logger logger = Logger.getLogger(WebServiceEncrypter.class);
            logger.setLevel(Level.OFF);

            Map<String, String> argsMap = getArgumentsMap(args);
            testMode = argsMap.get(TESTMODE_FLAG);

            TextDevice textDevice = TextDevices.defaultTextDevice();

            // Java evaluates arguments left to right, so the username prompt always comes before
            // the password prompt.
            String wsToken = encode(getUsername(textDevice, argsMap), getPassword(textDevice, argsMap));

            System.out.println("ENCRYPTED WEBSERVICE TOKEN:\n" + wsToken);

        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();

            if (Boolean.parseBoolean(testMode)) {
                return;
            }
            // Failure exits with -1, success with 0 below.
            System.exit(-1);
        }

        if (Boolean.parseBoolean(testMode)) {
            return;
        }
        System.exit(0);
    }

    public static String encode(String... userDetails) {
        // A null array or fewer than two values gives null rather than a token; values after the
        // second are ignored.
        if(userDetails != null && userDetails.length > 1) {
            EnvironmentProperty property = new EnvironmentProperty(userDetails[0], userDetails[1], EnvironmentProperty.ValueFormat.ENCRYPTED);

            // getBytes uses the platform default charset, as does new String in decode, so
            // encoding and decoding must run with the same charset.
            return new String(Base64.encodeBase64String((
                    userDetails[0] + ":" + property.getRawValue()).getBytes()));
        }
        return null;
    }

    public static String[] decode(String encodedString) {
        if (encodedString != null) {
            byte[] decodedBytes = Base64.decodeBase64(encodedString.getBytes());
            String pair = new String(decodedBytes);

            // The limit of 2 keeps any further colons inside the second part.
            String[] userDetails = pair.split(":", 2);
            // a token without a separator still gets a slot for the error marker
            if (userDetails.length < 2) {
                userDetails = new String[] {userDetails[0], null};
            }

            try {
                // Drops PREFIX_PWD-length characters from the front of the stored value before
                // decrypting, using ENCRYPTION_KEY followed by the username as the key.
                userDetails[1] = EncryptionUtils.decryptValue(EncryptionUtils.ENCRYPTION_KEY + userDetails[0],
                        userDetails[1].substring(EncryptionUtils.PREFIX_PWD.length()));
            } catch (Exception e) {
                // Any failure, including the null second slot from a token without a colon, puts
                // this marker where the password would be, so callers must check for it; no
                // exception reaches them.
                userDetails[1] = "!Error on decryption operation!";
            }

            return userDetails;

        } else {
            return null;
        }
    }

    private static String getUsername(TextDevice textDevice, Map<String, String> argsMap) throws Exception {

        String username = argsMap.get(PROPERTY_USERNAME);
        if (username == null) {
            System.out.println("Please enter the username:");
            username = textDevice.readLine();

        } else {
            System.out.println("Username:\n" + username);
        }
        return username;
    }

    private static String getPassword(TextDevice textDevice, Map<String, String> argsMap) throws Exception {

        String password = argsMap.get(PROPERTY_PASSWORD);
        if (password == null) {
            System.out.println("Please enter the password:");
            password = new String(textDevice.readPassword());

            System.out.println("Please re-enter the password:");
            String passwordConfirm = new String(textDevice.readPassword());

            if (!password.equals(passwordConfirm)) {
                // On a mismatch it prompts again by recursion; argsMap still has no password, so
                // the next call prompts too.
                return getPassword(textDevice, argsMap);
            }

        } else {
            // A password given as an argument is echoed to the console.
            System.out.println("Password:\n" + password);
        }
        return password;
    }

    private static Map<String, String> getArgumentsMap(String[] args) {
        Map<String, String> argsMap = new HashMap<>();
        if (args != null && args.length > 0) {
            for (String arg : args) {
                // Same parsing as EnvironmentPropertyEncrypter: split at the first '=', both sides
                // trimmed, arguments without '=' dropped.
                String[] strs = arg.split("=",2);
                if (strs != null && strs.length > 1) {
                    argsMap.put(strs[0].trim(), strs[1].trim());
                }
            }
        }
        return argsMap;
    }
}
