package com.jalvilia.rapiddeploy.domain.tool;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A simpler version of the WebServiceEncrypter that takes the username and password as the first two arguments
 * and prints the encoded web service token.
 */
public class SimpleWebServiceEncrypter {

    public static void main(String[] args) {

        String testMode = null;
        try {
            // Configure the console logger level to OFF.
            Logger logger = Logger.getLogger(SimpleWebServiceEncrypter.class);
            logger.setLevel(Level.OFF);

            // Missing arguments throw ArrayIndexOutOfBoundsException, which is reported and exits
            // with -1.
            String username = args[0];
            String password = args[1];

            EnvironmentProperty property = new EnvironmentProperty(username, password, EnvironmentProperty.ValueFormat.ENCRYPTED);
            // The token is Base64 of "username:encryptedValue". The username also goes into the
            // constructor's key argument, which decode relies on.
            String wsToken = Base64.encodeBase64String((username + ":" + property.getRawValue()).getBytes());

            System.out.println(wsToken);
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();

            if (Boolean.parseBoolean(testMode)) {
                return;
            }
            System.exit(-1);
        }

        // testMode is never assigned here, so this check always falls through to exit.
        if (Boolean.parseBoolean(testMode)) {
            return;
        }
        System.exit(0);
    }

    public static String[] decode(String encodedString) {
        if (encodedString != null) {
            byte[] decodedBytes = Base64.decodeBase64(encodedString.getBytes());
            String pair = new String(decodedBytes);

            // The split is limited to 2, so only the first ':' separates, and any later colons
            // stay in the encrypted part.
            String[] userDetails = pair.split(":", 2);
            // a token without a separator still gets a slot for the error marker
            if (userDetails.length < 2) {
                userDetails = new String[] {userDetails[0], null};
            }

            try {
                // The key is the constant plus the username, matching how encode built the value.
                // The PREFIX_PWD-length prefix is stripped before decrypting.
                userDetails[1] = EncryptionUtils.decryptValue(EncryptionUtils.ENCRYPTION_KEY + userDetails[0],
                        userDetails[1].substring(EncryptionUtils.PREFIX_PWD.length()));
            } catch (Exception e) {
                // Any failure, including a missing part, yields this marker string instead of an
                // exception.
                userDetails[1] = "!Error on decryption operation!";
            }

            return userDetails;

        } else {
            return null;
        }
    }
}
