/*
 * Moves environment properties between lists of EnvironmentProperty, java.util.Properties, text
 * files and classpath resources, and pulls delimited tokens out of strings. Each reader turns
 * every line it accepts into one EnvironmentProperty, and each reader applies its own line rules.
 * Each writer emits one line per entry, ending with the platform line separator. convertToList
 * sorts its result longest key first. Some methods change the list they are given:
 * convertToProperties rewrites blank values and writeFileFromPropertyArray sorts it. All methods
 * are static and share only the constants and the dictionary pattern read when the class loads.
 */
package com.jalvilia.rapiddeploy.domain.deploy.pojo;

import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.config.PropertyUtils;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EnvironmentPropertyFileServices extends FileServices
{
    private static final Log log = LogFactory.getLog(EnvironmentPropertyFileServices.class);
    /**
     * Platform line separator, so written files end lines with CRLF on Windows and LF elsewhere.
     */
    private static final String newline = System.getProperty("line.separator");
    /**
     * Placed between key and value by writeFormattedFileFromPropertyArray when no format is given,
     * so key "db.host" with value "x" is written as "db.host = x".
     */
    private static final String defaultPropertyFormatPattern = " = ";
    /**
     * Regex fragment read once from PropertyCache when the class initializes and placed between
     * the two delimiters in getKeysFromTokenizedStringArray; because the field is static final,
     * later changes to the setting are not seen here.
     */
    private static final String dictionaryCharacters = PropertyCache.getProperty("data.dictionary.allowed.characters");

    /**
     * Puts each entry in under getKey with getRawValue. A blank value is first set to "" on the
     * caller's own object, so the input list is changed. When keys repeat, the later entry
     * replaces the earlier one.
     */
    public static Properties convertToProperties(List<EnvironmentProperty> propertyList)
    {
        Properties props = new Properties();
        
        for(EnvironmentProperty prop : propertyList)
        {
            if(StringUtils.isBlank(prop.getValue()))
                prop.setValue("");

            props.setProperty(prop.getKey(), prop.getRawValue());
        }
        
        return props;
    }

    public static List<EnvironmentProperty> convertToList(Properties properties)
    {
        return convertToList(properties, false);
    }
    
    /**
     * Copies each entry, casting keys and values to String, then sorts the copy longest key first.
     * Null or empty input gives an empty list. The masked flag only affects debug logging: when
     * true every value is hidden, and otherwise only password-format values are shown as
     * asterisks.
     */
    public static List<EnvironmentProperty> convertToList(Properties properties, boolean masked)
    {
        ArrayList<EnvironmentProperty> variablePropsList = new ArrayList<>();

        if (properties != null && CollectionUtils.isNotEmpty(properties.entrySet()))
        {
            for (Map.Entry<?,?> entry : properties.entrySet())
                variablePropsList.add(new EnvironmentProperty((String)entry.getKey(), (String)entry.getValue()));

            Collections.sort(variablePropsList, new EnvironmentPropertyLengthComparator());

            if(log.isDebugEnabled())
            {
                for (EnvironmentProperty environmentProperty : variablePropsList)
                {
                    if(masked)
                        log.debug("Key: " + environmentProperty.getKey() + " Value " + "ValueMasked");
                    else
                        log.debug("Key: " + environmentProperty.getKey() + " Value " + (environmentProperty.isPasswordFormat() ? "********" : environmentProperty.getRawValue()));
                }
            }
        }
        
        return variablePropsList;
    }
    
    /**
     * A null list returns without touching any file, and a blank path only logs. Otherwise keys
     * and raw values go into a Properties object, where the last of any duplicate keys wins, and
     * PropertyUtils.saveFile writes them out with a comment text.
     */
    public static void updateEnvironmentPropertiesFile(String filePath, List<EnvironmentProperty> environmentProperties)
    {
        if(environmentProperties == null)
            return;
        
        if(StringUtils.isNotBlank(filePath))
        {
            if(log.isDebugEnabled())
            {
                for (EnvironmentProperty ep : environmentProperties)
                    log.debug("EnvironmentProperty: " + ep.getKey());

                log.debug("Update file: >" + filePath + "<");
            }
            
            Properties props = new Properties();

            for(EnvironmentProperty prop : environmentProperties)
                props.setProperty(prop.getKey(), prop.getRawValue());

            PropertyUtils.saveFile(new File(filePath), props, "File created/Updated by RapidDeploy");
        }
        else
        {
            if(log.isDebugEnabled())
                log.debug("Update file: >NO FILE SET<");
        }
    }

    /**
     * Each non-blank line becomes one property. Comment lines get the key "#" and keep the text
     * after the '#', and other lines are split at the first '=' only; a line without '=' is a key
     * with an empty value. A read error is logged and the lines read so far are returned.
     */
    public static List<EnvironmentProperty> readPropertyFileAsPropertyArray(File aFile)
    {
        ArrayList<EnvironmentProperty> contents = new ArrayList<>();
        EnvironmentProperty property;

        try
        {
            FileReader reader = new FileReader(aFile);
            BufferedReader input =  new BufferedReader(reader);
            
            try
            {
                String line =null;

                while((line = input.readLine()) != null)
                {
                    String[] entry = new String[2];
                    
                    if(line.trim().isEmpty())
                        continue;

                    if(line.trim().startsWith("#"))
                    {
                        entry[0] = "#";
                        // substring(1) keeps everything after the '#', including leading spaces.
                        // writeFormattedFileFromPropertyArray writes "#" plus this value back, so
                        // comment text survives a read-write cycle, apart from the outer
                        // whitespace removed by trim.
                        entry[1] = line.trim().substring(1);
                    }
                    else
                    {
                        entry = line.trim().split("=", 2);
                    }

                    property = new EnvironmentProperty(entry[0], entry.length > 1 ? entry[1] : null);
                    contents.add(property);
                }
            }
            finally
            {
                IOUtils.closeQuietly(input);
                IOUtils.closeQuietly(reader);
            }

        }
        catch (IOException ex)
        {
            log.error(ex.getStackTrace(),ex);
        }

        return contents;
    }
    
    
    /**
     * Keeps every line, blank ones included, keyed by its line number as a string starting at "0",
     * with the trimmed line as the value; a three-line file gives keys "0", "1", "2". A missing
     * file or read error is logged and the lines read so far are kept. The list is sorted with
     * EnvironmentPropertyComparator before it is returned, even when empty.
     */
    public static List<EnvironmentProperty> readFileAsPropertyArray(File aFile)  
    {
        ArrayList<EnvironmentProperty> contents = new ArrayList<>();
        EnvironmentProperty property;

        try
        {
            FileReader reader = new FileReader(aFile);
            BufferedReader input =  new BufferedReader(reader);
            
            try
            {
                String line =null;
                int lineno = 0;

                while((line = input.readLine()) != null)
                {
                    String[] entry = new String[2];
 
                    entry[0] = String.valueOf(lineno);
                    entry[1] = line.trim();

                    if(log.isDebugEnabled())
                        log.debug("Property entry (with line): " + entry[0] + " " + entry[1]);

                    property = new EnvironmentProperty(entry[0], entry[1]);
                    contents.add(property);
                    lineno++;
                }
            }
            finally
            {
                IOUtils.closeQuietly(input);
                IOUtils.closeQuietly(reader);
            }

        }
        catch (IOException ex)
        {
            log.error(ex.getStackTrace(),ex);
        }

        Collections.sort(contents, new EnvironmentPropertyComparator());

        return contents;
    }

    /**
     * Writes only getRawValue of each entry, one per line, and never the keys. A null file raises
     * IllegalArgumentException before anything is opened. An existing file is overwritten, since
     * FileWriter truncates it.
     */
    public static void writeFileFromPropertyArray(List<EnvironmentProperty> propertyArray, File aFile)
            throws FileNotFoundException, IOException
    {
        if (aFile == null)
            throw new IllegalArgumentException("File should not be null.");

        // Sorts the caller's list in place, so the caller sees the new order afterwards.
        Collections.sort(propertyArray, new EnvironmentPropertyComparator());    

        FileWriter writer = new FileWriter(aFile);
        Writer output = new BufferedWriter(writer);

        try
        {
            for (EnvironmentProperty property : propertyArray)
            {
                String propertyAsString = property.getRawValue();

                output.write(propertyAsString);
                output.write(newline);
            }
        }
        finally
        {
          // Closing the BufferedWriter flushes its buffered text; doing it in finally closes the
          // file even when a write fails.
          output.close();
          writer.close();
        }
    }
    
    /**
     * Writes entries in list order, without sorting, as key + format + raw value; format "=" turns
     * key "port" with value "8080" into "port=8080". Entries keyed "#" are written as "#" plus the
     * value with no separator, so readPropertyFileAsPropertyArray reads them back as comments. A
     * null format falls back to " = ".
     */
    public static void writeFormattedFileFromPropertyArray(List<EnvironmentProperty> propertyArray, File aFile, String format)
            throws FileNotFoundException, IOException
    {
        String propertyAsString;

        if(format == null)
            format = defaultPropertyFormatPattern;

        if (aFile == null)
            throw new IllegalArgumentException("File should not be null.");
        
        FileWriter writer = new FileWriter(aFile);
        Writer output = new BufferedWriter(writer);

        try
        {
            for (EnvironmentProperty property : propertyArray)
            {
                if("#".equals(property.getKey()))
                {
                    propertyAsString = property.getKey() + property.getRawValue();
                }
                else
                {
                    propertyAsString = property.getKey() + format + property.getRawValue();
                }

                output.write(propertyAsString);
                output.write(newline);
            }
        }
        finally
        {
          output.close();
          writer.close();
        }
    }

    /**
     * Reads a classpath resource through PropertyCache's class loader, decoded as UTF-8. Lines are
     * not trimmed and are split at every '=', and only the first two pieces are used, so "a=b=c"
     * gives key "a" and value "b". A line with no '=', or with nothing after it such as "a=", is
     * skipped because split drops trailing empty strings. An IOException is logged and the partial
     * list is returned.
     */
    public static List<EnvironmentProperty> getPropertiesFromStreamAsPropertyArray(String propsFile)
    {
        ArrayList<EnvironmentProperty> contents = new ArrayList<>();
        EnvironmentProperty property;
        InputStream is = PropertyCache.class.getClassLoader().getResourceAsStream(propsFile);
        
        try
        {
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            BufferedReader input =  new BufferedReader(reader);
            
            try
            {
                String line =null;

                while((line = input.readLine()) != null)
                {
                    String[] entry = new String[2];
 
                    String[] parts = line.split("=");

                    if(parts.length < 2)
                        continue;

                    entry[0] = parts[0];
                    entry[1] = parts[1];

                    if(log.isDebugEnabled())
                        log.debug("Property entry (with line): " + entry[0] + " " + entry[1]);

                    property = new EnvironmentProperty(entry[0], entry[1]);
                    contents.add(property);
                }
            }
            finally
            {
                input.close();
                reader.close();
            }

        } catch (IOException e)
        {
            log.error(e.getMessage(), e);
        }
        
        return contents;
    }
    
    /**
     * Collects distinct tokens, each including both its delimiters, from strings that contain a
     * begin delimiter, a run matching dictionaryCharacters and an end delimiter. Keys are kept in
     * first-seen order, and repeats across all strings are dropped. A null or empty array, or
     * blank strings, add nothing. The delimiters enter the pattern as raw regex text.
     */
    public static List<EnvironmentProperty> getKeysFromTokenizedStringArray(String[] string, String beginDelimiter, String endDelimiter)
    {
        List<EnvironmentProperty> selectedList = new ArrayList<>();
        
        String regex = "(.*)" + beginDelimiter + dictionaryCharacters + endDelimiter + "(.*)";

        if(!ArrayUtils.isEmpty(string))
        {
            String containingString;
            boolean found;

            for (int i = 0; i < string.length; i++)
            {
                containingString = string[i];
                
                if(StringUtils.isNotBlank(containingString) && containingString.matches(regex))
                {
                    // Each pass cuts from the first begin delimiter to the next end delimiter
                    // after it, then goes on with the remainder until no match is left. With "@"
                    // as both delimiters and a pattern that accepts the names, "x@A@y@B@" gives
                    // "@A@", then the remainder "y@B@" gives "@B@".
                    while(containingString.matches(regex))
                    {
                        EnvironmentProperty environmentProperty = new EnvironmentProperty();
                        
                        int nextOccurence;
                        int firstOccurrence = containingString.indexOf(beginDelimiter);
                
                        // Locate end tag
                        nextOccurence = containingString.indexOf(endDelimiter, firstOccurrence + beginDelimiter.length()) + endDelimiter.length();
                        
                        String key = containingString.substring(firstOccurrence,nextOccurence);
                        environmentProperty.setKey(key);
                        
                        found = false;
                        // Linear scan of the keys collected so far; matching is exact and
                        // case-sensitive.
                        for(EnvironmentProperty existingProperty : selectedList)
                        {
                            if(existingProperty.getKey().equals(environmentProperty.getKey()))
                            {
                                found = true;
                                break;
                            }
                        }

                        if(!found)
                        {
                            selectedList.add(environmentProperty);
                            log.debug("Add Key: " + key);
                        }
                        
                        containingString = containingString.substring(nextOccurence);
                    }
                }
            }
        }
        
        return selectedList;
    }

}
