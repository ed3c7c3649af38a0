/*
 * Console tool that collects a property key and value and prints the raw value of an
 * EnvironmentProperty built from them in PASSWORD or ENCRYPTED format. Arguments arrive as
 * name=value pairs. The key comes from propertyKey or a prompt. The value comes from
 * propertyValue, then from a properties file named by propertyFile, then from a prompt, except in
 * password mode, where it is always typed twice at the console. With testMode=true the tool
 * returns instead of calling System.exit, and on failure it skips the stack trace.
 */
package com.jalvilia.rapiddeploy.domain.tool;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.file.File;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.console.TextDevices;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Console tool used to encrypt the value of an EnvironmentProperty.
 */
public class EnvironmentPropertyEncrypter {

    private static final String PROPERTY_FILE = "propertyFile";
    private static final String PROPERTY_VALUE = "propertyValue";
    private static final String PROPERTY_KEY = "propertyKey";
    private static final String PASSWORD_FLAG = "password";
    private static final String TESTMODE_FLAG = "testMode";

    public static void main(String[] args) {

        String testMode = null;
        try {
            System.out.println("Property Encrypter v1.0.2");

            // Configure the console logger level to OFF.
            Logger logger = Logger.getLogger(PropertyCache.class);
            // Silences PropertyCache's log4j output so only the tool's prompts and result reach
            // the console.
            logger.setLevel(Level.OFF);
            Map<String, String> argsMap = getArgumentsMap(args);
            testMode = argsMap.get(TESTMODE_FLAG);
            // Only the text "true" in any letter case turns on password mode; "password=yes"
            // leaves it off.
            boolean password = argsMap.get(PASSWORD_FLAG) != null && Boolean.TRUE.toString().equalsIgnoreCase(argsMap.get(PASSWORD_FLAG));

            // The key is read first because the file lookup in getPropertyValue needs it.
            String key = getPropertyKey(argsMap);
            String value = getPropertyValue(argsMap, key, password);

            // Create the environment property and encrypt the value.
            EnvironmentProperty property = new EnvironmentProperty(key, value, password?EnvironmentProperty.ValueFormat.PASSWORD:EnvironmentProperty.ValueFormat.ENCRYPTED);

            System.out.println("ENCRYPTED VALUE:\n" + property.getRawValue());

            if (Boolean.parseBoolean(testMode)) {
                return;
            }
            // Exit code 0 on success; the catch block exits with 1.
            System.exit(0);

        } catch (Exception e) {
            System.err.println(e.getMessage());
            if (Boolean.parseBoolean(testMode)) {
                return;
            }
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static String getPropertyValue(Map<String, String> argsMap, String key, boolean password) throws Exception {
        // In password mode the propertyValue and propertyFile arguments are ignored.
        if (!password) {
            String value = argsMap.get(PROPERTY_VALUE);

            if (value == null) {
                value = loadPropertyValue(argsMap, key);
            }

            if (value == null) {
                System.out.println("Please enter the property VALUE:");
                value = TextDevices.defaultTextDevice().readLine();

            } else {
                System.out.println("PROPERTY VALUE:\n" + value);
            }
            return value;

        } else {
            String pwd = "";
            String conf = "";
            // Repeats until both entries match, with no limit on the number of attempts.
            do {
                System.out.println("Please enter the password VALUE:");
                pwd = String.valueOf(TextDevices.defaultTextDevice().readPassword());
                System.out.println("Please enter the confirmation VALUE:");
                conf = String.valueOf(TextDevices.defaultTextDevice().readPassword());
                if (!pwd.equals(conf)) {
                    System.err.println("confirmation values does not match, please try again.");
                }
            } while (!pwd.equals(conf));

            return pwd;
        }
    }

    private static String loadPropertyValue(Map<String, String> argsMap, String key){
        String propFileName = argsMap.get(PROPERTY_FILE);
        // Without a propertyFile argument the method returns null, leaving the caller to prompt.
        if (propFileName != null) {
            File propertyFile = new File(propFileName);
            if (!propertyFile.exists() || !propertyFile.canRead()) {
                // A missing or unreadable file ends the tool through main's catch block, whereas a
                // read failure below only prints the message and returns null.
                throw new RuntimeException("ERROR, Property file name does not exist or cannot be read!!");
            }

            InputStream is = null;
            try {
                is = new FileInputStream(propertyFile);
                Properties properties = new Properties();
                properties.load(is);
                // Null when the key is not in the file, so the caller falls back to a prompt.
                return properties.getProperty(key);

            } catch (Exception e) {
                System.err.println(e.getMessage());

            } finally {
                // closeQuietly tolerates a stream that is still null because it could not be
                // opened.
                IOUtils.closeQuietly(is);
            }
        }
        return null;
    }

    private static String getPropertyKey(Map<String, String> argsMap) throws Exception {

        String key = argsMap.get(PROPERTY_KEY);
        if (key == null) {
            System.out.println("Please enter the property KEY:");
            key = TextDevices.defaultTextDevice().readLine();

        } else {
            System.out.println("PROPERTY KEY:\n" + key);
        }
        return key;
    }

    private static Map<String, String> getArgumentsMap(String[] args) {
        Map<String, String> argsMap = new HashMap<String, String>();
        if (args != null && args.length > 0) {
            for (String arg : args) {
                // Splits at the first '=' only, so "propertyValue=a=b" maps propertyValue to
                // "a=b"; arguments without '=' are dropped, and a repeated name keeps its last
                // value.
                String[] strs = arg.split("=",2);
                if (strs != null && strs.length > 1) {
                argsMap.put(strs[0].trim(), strs[1].trim());
                }
            }
        }
        return argsMap;
    }
}
