/*
 * Builds an in-memory model of a queue manager's configuration from MQSC command text, stores one
 * WMQObject per command keyed by name and type, and writes it back out as MQSC or XML. Text comes
 * from a file or Reader through loadFile, or from takeSnapshot, which runs saveqmgr or dmpmqcfg
 * through the platform shell into a temporary file and then loads that file. loadFile joins
 * continuation lines, tokenizes the text and hands each finished object to addObjectsToRepository,
 * which may rename it or drop it by the subcomponent regex; unless keepDefaultParameters is set,
 * it then removes parameters that equal the matching default object's. getMqscWithTokens swaps the
 * queue manager name, host, channel and port for data-dictionary tokens, and compare checks this
 * repository's objects against another's. The connection values, snapshotExec and the regex and
 * token must be set before a snapshot or load, because both read them.
 */
package com.jalvilia.rapiddeploy.domain.wmq;

import com.jalvilia.rapiddeploy.exceptions.CommandExecutionException;
import com.jalvilia.rapiddeploy.exceptions.CommandInvocationException;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.config.WMQPropertyCache;
import com.jalvilia.rapiddeploy.utilities.exec.LocalScriptRunner;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.util.FileUtils;
import org.w3c.dom.Document;

@XmlRootElement(name = "WMQRepository")
public class WMQRepository implements Serializable {

	/**
	 * Used only by toString; logger below is the same commons-logging Log for this class and
	 * serves every other method.
	 */
	private static final Log log = LogFactory.getLog(WMQRepository.class);
	private static final long serialVersionUID = -960411336960802038L;

    private static final Log logger = LogFactory.getLog(WMQRepository.class);
    /**
     * Separator between object name and type in map keys, so a queue and a channel with the same
     * name, e.g. APP.A#QLOCAL and APP.A#CHANNEL, are stored separately.
     */
    private static final String NAME_TYPE_DELIM = "#";

    private String queueManager;
    private String host;
    /**
     * Kept as text: takeSnapshot embeds it in host(port), and replacePortWithToken searches for it
     * in CONNAME and PORT values.
     */
    private String port;
    private String channel;
    /**
     * Any value containing saveqmgr selects the saveqmgr command line in takeSnapshot; any other
     * value is treated as a path to dmpmqcfg that must exist.
     */
    private String snapshotExec;
    private String tempDir;
    /**
     * When non-empty, applied with replaceAll to every parsed value and object name; objects whose
     * names do not match it are not stored at all.
     */
    private String subcomponentRegex;
    /**
     * Replacement text for subcomponentRegex; because it goes to replaceAll, any $ or backslash in
     * it is read as a group reference or an escape.
     */
    private String subcomponentToken;
    /**
     * Adds -ns to the saveqmgr command when false, and selects the subscriptions note in the
     * header.
     */
    private boolean snapshotSubscriptions = false;
    /**
     * When false, loadFile ends by calling removeDefaultProperties.
     */
    private boolean keepDefaultParameters = false;
    /**
     * Fixed mode passed to every WMQObject.compare call made by compare.
     */
    private final WMQObject.CompareMode compareMode = WMQObject.CompareMode.ADDITIONAL_PARAMS_IGNORE;

    /**
     * Source set by setFile, then read and closed by the next loadFile.
     */
    Reader mqscReader;
    /**
     * Insertion-ordered map keyed name#type; getMqsc emits objects in this order, and each load
     * adds to the map without clearing it.
     */
    private LinkedHashMap<String, WMQObject> objects;
    /**
     * Shell command line built by setExecutable and handed to LocalScriptRunner; clearCommands
     * must run first, or arguments from an earlier run remain.
     */
    LinkedList<String> commandArguments = new LinkedList<String>();
    /**
     * Passed to LocalScriptRunner on every run; no method in this class adds entries to it.
     */
    Map<String, String> environmentVariables = new HashMap<String, String>();
    String executable;
    /**
     * Working directory for executeCommand; the constructor sets "." on Unix and Windows, and a
     * dmpmqcfg snapshot replaces it with the executable's folder for the rest of this instance's
     * life.
     */
    String startingDirectory = "";
    private String singleQuote;
    /**
     * Wraps the whole saveqmgr command string: empty on Unix, a double quote on Windows.
     */
    private String doubleQuote;
    /**
     * The shell and its flag come before the command string, so the redirection in the dmpmqcfg
     * command is handled by /bin/sh -c or cmd /c.
     */
    private String executableShell;
    private String executableShellArg;


    /**
     * Chooses shell, quoting and temp directory by OS; setTempDir falls back to "." when /tmp or
     * c:\temp is not an existing directory. Only the object map is created when OsUtils reports
     * neither Unix nor Windows.
     */
    public WMQRepository() {
        if (OsUtils.isUnix()) {
            this.setTempDir("/tmp");
            this.startingDirectory = ".";
            this.executableShell = "/bin/sh";
            this.executableShellArg = "-c";
            this.singleQuote = "'";
            this.doubleQuote = "";
        } else if (OsUtils.isWindows()) {
            this.startingDirectory = ".";
            this.executableShell = "cmd";
            this.executableShellArg = "/c";
            this.singleQuote = "";
            this.doubleQuote = "\"";
            this.setTempDir("c:\\temp");
        }
        this.objects = new LinkedHashMap<String, WMQObject>();
    }

    /**
     * Opens the file with FileReader, which uses the platform default charset; an open failure is
     * logged and rethrown, and the previously set reader stays in place.
     */
    public void setFile(String mqscFile) throws IOException {
        logger.debug("Loading mqsc file " + mqscFile + " into WMQRepository with Subcomponent Regular Expression " + subcomponentRegex);
        try {
            mqscReader = new BufferedReader(new FileReader(mqscFile));
        } catch (IOException e) {
            logger.error("ERROR: File I/O Error reading file" + mqscFile + ": " + e);
            throw e;
        }
    }

    /**
     * Stores the reader as given; the next loadFile wraps it and closes it.
     */
    public void setFile(Reader mqscFile) {
        mqscReader = mqscFile;
    }

    /**
     * Opens and parses the file; its objects are added to the existing map rather than replacing
     * it.
     */
    public void loadFile(String mqscFile) throws IOException {
        setFile(mqscFile);
        loadFile();
    }

    public void loadFile(Reader mqscFile) throws IOException {
        setFile(mqscFile);
        loadFile();
    }

    /**
     * Works in two passes: first the input is rebuilt as one line per MQSC command, then it is
     * walked token by token, starting a WMQObject at each verb and filling its parameters until
     * the next verb, a REPLACE/FORCE/ACTION/AUTHADD keyword, or end of input. The sort helpers
     * share the tokenizer and advance it themselves; the inner loop then continues from wherever
     * they stopped.
     */
    private void loadFile() throws IOException {
        BufferedReader mqscBR = new BufferedReader(mqscReader);
        try {
            // Read through file line by line, checking for lines ending with a "-".
            // Each of these lines should be joined with the next line => command broken over multiple lines.
            // We're effectively pre-processing the input file here.
            StringWriter sw = new StringWriter();
            String line;
            while ((line = mqscBR.readLine()) != null) {
                // A trailing hyphen marks continuation: the hyphen is dropped and no newline is
                // added, so "DEFINE QLOCAL(A) -" followed by "  MAXDEPTH(10)" becomes one line.
                if (line.endsWith("-")) {
                    line = line.substring(0, line.length() - 1);
                } else {
                    line = line + "\n";
                }
                // Inside quoted strings StreamTokenizer reads a backslash as an escape, so each
                // backslash is doubled here and comes back single: 'C:\mq' is written as 'C:\\mq'
                // and read as C:\mq. Outside quotes the backslash is a word character and stays
                // doubled.
                if (line.contains("\\")) {
                    line = line.replace("\\", "\\\\");
                }
                sw.write(line);
            }
            // Closing the wrapper also closes mqscReader, so each reader can be loaded only once.
            mqscBR.close();
            // On top of the StreamTokenizer defaults (digits parsed as numbers, '/' as a comment
            // start, both quote characters), backslash and comma become word characters, as does
            // the whole A to z range, which also covers [ ] ^ _ and backtick; '*' starts an MQSC
            // comment line. Parentheses stay ordinary characters, so they arrive with sval null
            // and the loops skip them.
            StreamTokenizer tokens = new StreamTokenizer(new BufferedReader(new StringReader(sw.toString())));
            tokens.wordChars('\\', '\\');
            tokens.wordChars(',', ',');
            tokens.whitespaceChars(' ', ' ');
            tokens.wordChars('A', 'z');
            tokens.commentChar('*');
            tokens.quoteChar('\'');

            // AUTHREC objects are named from this counter instead of from a token, so the first is
            // AUTHREC1, the second AUTHREC2.
            int authCount = 1;
            while (tokens.nextToken() != StreamTokenizer.TT_EOF) {
                // Punctuation and numbers have sval null; only a word or quoted string can start a
                // command, and everything before the first verb is skipped.
                if (tokens.sval == null) {
                    continue;
                }
                if (!WMQObject.isMqscVerb(tokens.sval)) {
                    continue;
                }
                WMQObject object = new WMQObject();
                object.setAction(tokens.sval);
                // Counts words and quoted strings after the verb: 0 is the object type, 1 the
                // name, and later ones are parameter keywords.
                int tokenCount = -1;
                String property = null;
                String value = null;
                while (tokens.nextToken() != StreamTokenizer.TT_EOF) {
                    if (tokens.sval == null) {
                        continue;
                    }
                    tokenCount++;
                    String token = tokens.sval;
                    if (tokenCount == 0) {
                        object.setType(token);
                        continue;
                    } else if (tokenCount == 1) {
                        // QMGR and AUTHREC take a fixed name and fall through, so their token at
                        // position 1 is parsed as their first parameter; e.g. in ALTER QMGR
                        // DESCR('x'), DESCR becomes a property.
                        if (object.getType().equals("QMGR")) {
                            object.setName("QMGR");
                        } else if (object.getType().equals("AUTHREC")) {
                            object.setName("AUTHREC" + authCount);
                            authCount += 1;
                        } else {
                            // Other types take this token as the name without quotes, so
                            // QLOCAL('APP.IN') gives the name APP.IN.
                            object.setName(token);
                            continue;
                        }
                    }

                    // When the next verb is reached, the current object is complete. The verb is
                    // pushed back so the outer loop starts the next command with it.
                    if (WMQObject.isMqscVerb(token)) {
                        addObjectsToRepository(object);
                        tokens.pushBack();
                        break;
                    }

                    // REPLACE, FORCE, ACTION and AUTHADD end the parameter parsing of a command;
                    // the rest of the command is skipped up to the next verb.
                    if (token.equalsIgnoreCase("REPLACE") ||
                            token.equalsIgnoreCase("FORCE") ||
                            token.equalsIgnoreCase("ACTION") ||
                            token.equalsIgnoreCase("AUTHADD")) {
                        // For CHLAUTH and AUTHREC the two nextToken calls step over the opening
                        // parenthesis to the value, so ACTION(ADD) is stored as ACTION=ADD.
                        if ((("CHLAUTH".equalsIgnoreCase(object.getType())) || ("AUTHREC".equalsIgnoreCase(object.getType())))
                                && !WMQObject.isMqscVerb(tokens.sval)) {
                            // For CHLAUTH and AUTHREC the keyword is stored together with the value that follows it.
                            tokens.nextToken();
                            tokens.nextToken();
                            if (tokens.sval != null) {
                                value = tokens.sval;
                            }
                            object.addProperty(token, value);
                        } else {
                            // For other types the keyword is stored with no value.
                            object.addProperty(token, null);
                        }
                        // Consumes the rest of the command: for NAMELIST each remaining word is
                        // parsed as a further property by sortNameSpaceIssue; for other types
                        // words are discarded until the next verb, which is pushed back.
                        while (tokens.nextToken() != StreamTokenizer.TT_EOF) {
                            if (tokens.sval == null) {
                                continue;
                            }
                            if (("NAMELIST".equalsIgnoreCase(object.getType())) && !WMQObject.isMqscVerb(tokens.sval)) {
                                sortNameSpaceIssue(object, property, value, tokens);
                            } else {
                                if (WMQObject.isMqscVerb(tokens.sval)) {
                                    addObjectsToRepository(object);
                                    tokens.pushBack();
                                    break;
                                }
                            }
                        }
                        // Stores the object when the drain reached end of input; when it stopped
                        // at a verb, the object was already stored and the add is called again.
                        addObjectsToRepository(object);
                        break;
                    }
                    property = token;
                    value = null;
                    // Keywords listed by WMQObject.paramHasNoValues keep a null value and consume
                    // no further token.
                    if (!WMQObject.paramHasNoValues(property)) {
                        if (token.equalsIgnoreCase("DESCRIPTION") || token.equalsIgnoreCase("DESCR")) {
                            value = sortDescriptionIssue(object, property, value, tokens);
                        } else if (!token.equalsIgnoreCase("NAMES")) {
                            // Skips the opening parenthesis to the first word, quoted string or
                            // number.
                            do {
                                tokens.nextToken();
                            } while (tokens.sval == null && tokens.ttype != StreamTokenizer.TT_NUMBER);
                            if (tokens.sval != null) {
                                value = tokens.sval;
                                // Quoted values get their single quotes back, e.g.
                                // CONNAME('h(1414)') is stored as 'h(1414)', while unquoted words
                                // such as SVRCONN are stored bare.
                                if (tokens.ttype == '\'') {
                                    value = "'" + value + "'";
                                }
                            } else if (tokens.ttype == StreamTokenizer.TT_NUMBER) {
                                // Numbers arrive as double and the int cast drops any fraction:
                                // 5000 gives "5000" and 1.5 gives "1"; values above
                                // Integer.MAX_VALUE become 2147483647.
                                value = Integer.toString((int) tokens.nval);
                            }
                        } else {
                            // NAMES whose value is spread over multiple lines
                            value = sortMulitpleNameIssueInNS(object, property, value, tokens);
                        }
                    }
                    // Replace subcomponent matches in the value with the token, keeping any surrounding single quotes
                    if ((subcomponentRegex != null) && (!subcomponentRegex.isEmpty()) && (value != null)) {

                        // Stripping the quotes first lets anchors such as ^ in the regex match the
                        // value's own text. With regex APP1 and token @@SUB@@, 'APP1.QUEUE'
                        // becomes APP1.QUEUE, then @@SUB@@.QUEUE, and is rewrapped as
                        // '@@SUB@@.QUEUE'.
                        Boolean valueHasSingleQuotes = false;
                        if (value.startsWith("'") && value.endsWith("'")) {
                            valueHasSingleQuotes = true;
                            value = value.substring(1, value.length() - 1);
                        }
                        value = value.replaceAll(subcomponentRegex, subcomponentToken);
                        if (valueHasSingleQuotes) {
                            value = "'" + value + "'";
                        }
                    }
                    object.addProperty(property, value);

                }
                // An object still open at EOF, with no terminating keyword or following verb, is
                // stored here.
                if (tokens.ttype == StreamTokenizer.TT_EOF) {
                    addObjectsToRepository(object);
                }
            }
            logger.info("\nFINISHED: Reached EOF\n");
        } catch (IOException e) {
            logger.error("ERROR: File I/O Error tokenising file" + mqscBR + ": " + e);
            throw e;
        }
        // Runs once per load over the whole map, so objects from earlier loads are checked again.
        if (!keepDefaultParameters()) {
            logger.info("WMQ Object Parameters which are the same as defaults to be removed");
            removeDefaultProperties();
        }
    }

    /**
     * Called for each non-verb word after REPLACE in a NAMELIST; the property and value arguments
     * are overwritten at once, so only the tokenizer and the object carry state in. Unless the
     * word is REPLACE, it becomes a property, and its value is read the same way as in the main
     * loop.
     */
    private void sortNameSpaceIssue(WMQObject object, String property, String value, StreamTokenizer tokens) throws IOException {
        if (!tokens.sval.equalsIgnoreCase("REPLACE")) {
            // Sort the issue where NAMESPACE and NAMELIST has multiple names and the 2nd name is on a newline
            // this is for the 2nd property sorting
            property = tokens.sval;
            value = null;
            if (!WMQObject.paramHasNoValues(property)) {
                do {
                    tokens.nextToken();
                } while (tokens.sval == null && tokens.ttype != StreamTokenizer.TT_NUMBER);
                if (tokens.sval != null) {
                    value = tokens.sval;
                    if (tokens.ttype == '\'') {
                        value = "'" + value + "'";
                    }
                    // Check whether another name follows NAMES, i.e. multiple names in NAMELIST and NAMESPACE
                    if ("NAMES".equalsIgnoreCase(property)) {
                        do {
                            tokens.nextToken();
                        } while (tokens.sval == null && tokens.ttype != StreamTokenizer.TT_NUMBER);
                        // After a NAMES value, the next word, quoted string or number is consumed.
                        // A quoted one is appended after a comma, so NAMES('A') 'B' gives 'A',
                        // 'B'. DEFINE is pushed back for the outer loop, and any other token is
                        // dropped.
                        if ((tokens.sval != null) && (!"DEFINE".equalsIgnoreCase(tokens.sval))) {
                            String nextValue = tokens.sval;
                            if (tokens.ttype == '\'') {
                                value = value + ", " + "'" + nextValue + "'";
                            }
                        } else if ("DEFINE".equalsIgnoreCase(tokens.sval)) {
                            tokens.pushBack();
                        }
                    }
                } else if (tokens.ttype == StreamTokenizer.TT_NUMBER) {
                    value = Integer.toString((int) tokens.nval);
                }
            }
            object.addProperty(property, value);
        }
    }

    /**
     * Reads the first word or quoted string, then concatenates each directly following one without
     * a separator until a token with no text, normally the closing parenthesis. DESCR('part one'
     * 'part two') thus becomes 'part onepart two'. A text result is always wrapped in single
     * quotes, while a number is returned bare.
     */
    private String sortDescriptionIssue(WMQObject object, String property, String value, StreamTokenizer tokens) throws IOException {
        // Sort the issue where description text is already broken down over two lines.
        // As there is no continuation character for a comma, it has to be resolved here.
        property = tokens.sval;
        value = null;
        if (!WMQObject.paramHasNoValues(property)) {
            do {
                tokens.nextToken();
            } while (tokens.sval == null && tokens.ttype != StreamTokenizer.TT_NUMBER);
            if (tokens.sval != null) {
                value = tokens.sval;
                tokens.nextToken();
                while (tokens.sval != null) {
                    value += tokens.sval;
                    tokens.nextToken();
                }
                value = "'" + value + "'";
                return value;
            } else if (tokens.ttype == StreamTokenizer.TT_NUMBER) {
                value = Integer.toString((int) tokens.nval);
            }
            return value;
        } else {
            return value;
        }
    }

    /**
     * Concatenates every word and quoted string up to the next ')' token. Commas are word
     * characters, so NAMES('A','B') yields A,B, and an unquoted NAMES(A,B) arrives as the single
     * word A,B. Quotes are not restored, and numbers after the first token are skipped.
     */
    private String sortMulitpleNameIssueInNS(WMQObject object, String property, String value, StreamTokenizer tokens) throws IOException {
        property = tokens.sval;
        value = null;
        if (!WMQObject.paramHasNoValues(property)) {
            do {
                tokens.nextToken();
            } while (tokens.sval == null && tokens.ttype != StreamTokenizer.TT_NUMBER);
            if (tokens.sval != null) {
                value = tokens.sval;
                tokens.nextToken();
                while (tokens.ttype != ')') {
                    if (tokens.sval != null)
                        value += tokens.sval;
                    tokens.nextToken();
                }
                return value;
            } else if (tokens.ttype == StreamTokenizer.TT_NUMBER) {
                value = Integer.toString((int) tokens.nval);
            }
            return value;
        } else {
            return value;
        }
    }

    /**
     * Looks up the same name#type key that addObjectsToRepository writes; returns null when there
     * is none.
     */
    private WMQObject getObject(String objectName, String objectType) {
        String key = objectName + NAME_TYPE_DELIM + objectType;
        return objects.get(key);
    }

    /**
     * For each object, finds its default object through WMQObject.getDefaultObjectName and drops
     * every parameter whose value equals the default's. Removals are collected and applied after
     * the loop, because removing from the key set while iterating over it would throw
     * ConcurrentModificationException. An object whose default is not in this map is left
     * unchanged, e.g. when the subcomponent regex filtered the defaults out at load time.
     */
    public void removeDefaultProperties() {
        // Iterate through each repository object and remove any "default" parameters
        // i.e. any parameter with a value which is the same as the value of the default object.
        Iterator<WMQObject> itr = objects.values().iterator();
        while (itr.hasNext()) {
            // Get WMQObject
            WMQObject curObject = itr.next();
            String name = curObject.getName();
            String type = curObject.getType();
            String temp = new String(type);
            // Sort for CHANNELS
            if (type.equals("CHANNEL")) {
                // The default name is chosen per subtype for channels and listeners, so the lookup
                // string gains CHLTYPE or TRPTYPE, e.g. CHANNEL.SVRCONN; the default object itself
                // is still fetched under the plain parsed type.
                temp += "." + curObject.getParameters().get("CHLTYPE");
            }
            //Sort for LISTENERS
            if (type.equals("LISTENER")) {
                temp += "." + curObject.getParameters().get("TRPTYPE");
            }
            String defObjectName = WMQObject.getDefaultObjectName(temp);
            // now get corrresponding default object
            if (!name.equals(defObjectName)) {
                WMQObject defObject = getObject(defObjectName, type);
                if (defObject != null) {
                    LinkedHashMap<String, String> params = curObject.getParameters();
                    Iterator<String> paramsItr = params.keySet().iterator();
                    ArrayList<String> defaultParams = new ArrayList<String>();
                    while (paramsItr.hasNext()) {
                        String param = paramsItr.next();
                        String value = params.get(param);
                        String defValue = defObject.getParameters().get(param);

                        if (value != null && value.equals(defValue)) {
                            // CHLTYPE and TRPTYPE are always kept because this method reads them
                            // to choose the default; without them a second pass would build
                            // CHANNEL.null. TOPICSTR is kept as well.
                            if (!param.equals("CHLTYPE") && !param.equals("TOPICSTR") && !param.equals("TRPTYPE")) {
                                defaultParams.add(param);
                            }
                        }
                        // this part is for namespaces where a parameter might have a null value
                        if ((value == null) && (defValue == null)) {
                            if (!param.equals("REPLACE") && !param.equals("FORCE")) {
                                if (defObject.getParameters().containsKey(param))
                                    defaultParams.add(param);
                            }
                        }
                    }
                    for (String defaultParam : defaultParams) {
                        logger.debug("Removing Parameter " + defaultParam + " From WMQ Object: " + name + " (type: " + type + " ) as this is the same as the default object " + defObjectName);
                        params.remove(defaultParam);
                    }
                }
            }
        }
    }

    /**
     * Concatenates each object's MQSC in insertion order, each followed by a blank line; an empty
     * map yields the empty string.
     */
    public String getMqsc() {
        String rtn = "";
        Iterator<WMQObject> itr = objects.values().iterator();
        while (itr.hasNext()) {
            WMQObject object = itr.next();
            rtn += object.getMqsc() + "\n\n";
        }
        return rtn;
    }

    /**
     * Returns the header followed by the object MQSC, with the site's values swapped for tokens.
     * The port tokens are written into the objects' parameter maps before getMqsc runs, so this
     * call changes the repository, and later getMqsc output also shows them. The name, host and
     * channel are then replaced as plain text in the body only; the header is appended separately
     * and keeps the real values.
     */
    public String getMqscWithTokens() {
        StringBuffer rtn = new StringBuffer();
        rtn = rtn.append(getMqscHeader());

        // Build the tokens which replace the WMQ host, port, channel and qmgr values:
        String tokenStart = PropertyCache.getProperty("data.dictionary.delim.start");
        String tokenEnd;
        String qmgrNameToken;
        String qmgrPortToken;
        String qmgrHostToken;
        String qmgrChlToken;

        // An empty start delimiter from PropertyCache is taken to mean its properties are not
        // loaded, and all tokens are then built from WMQPropertyCache. With both delimiters @@ and
        // the name property QMGR_NAME, the name token is @@QMGR_NAME@@.
        if (!tokenStart.equals("")) {
            tokenEnd = PropertyCache.getProperty("data.dictionary.delim.end");
            qmgrNameToken = tokenStart + PropertyCache.getProperty("ibm.wmq.qmgr.name") + tokenEnd;
            qmgrHostToken = tokenStart + PropertyCache.getProperty("ibm.wmq.qmgr.host") + tokenEnd;
            qmgrChlToken = tokenStart + PropertyCache.getProperty("ibm.wmq.qmgr.channel") + tokenEnd;
            qmgrPortToken = tokenStart + PropertyCache.getProperty("ibm.wmq.qmgr.port") + tokenEnd;
        } else {
            logger.info("Using wmq.properties - WMQRepository not being called from the web app (can't find properties in rapiddeploy.properties");

            tokenStart = WMQPropertyCache.getProperty("data.dictionary.delim.start");
            tokenEnd = WMQPropertyCache.getProperty("data.dictionary.delim.end");
            qmgrNameToken = tokenStart + WMQPropertyCache.getProperty("ibm.wmq.qmgr.name") + tokenEnd;
            qmgrHostToken = tokenStart + WMQPropertyCache.getProperty("ibm.wmq.qmgr.host") + tokenEnd;
            qmgrChlToken = tokenStart + WMQPropertyCache.getProperty("ibm.wmq.qmgr.channel") + tokenEnd;
            qmgrPortToken = tokenStart + WMQPropertyCache.getProperty("ibm.wmq.qmgr.port") + tokenEnd;
        }

        replacePortWithToken(qmgrPortToken);
        String mqscStr = getMqsc();
        // String.replace is literal, so dots in a name or host are not regex wildcards; every
        // occurrence is replaced, including inside other object names and inside CONNAME values
        // such as 'myhost(@@PORT@@)'.
        mqscStr = mqscStr.replace(this.queueManager, qmgrNameToken);
        mqscStr = mqscStr.replace(this.host, qmgrHostToken);
        mqscStr = mqscStr.replace(this.channel, qmgrChlToken);
        rtn = rtn.append(mqscStr);
        return rtn.toString();
    }

    /**
     * Only two places receive the port token: CONNAME on CLUSRCVR channels and PORT on listeners.
     * Parameters are scanned in insertion order, and for channels only those after CHLTYPE are
     * examined, so a CONNAME stored before CHLTYPE is left alone. Values are changed through
     * Map.Entry.setValue, directly in each object's parameter map.
     */
    private void replacePortWithToken(String qmgrPortToken) {
        // Run through the channels and listeners
        // Check all channels where CHLTYPE(CLUSRCVR). If CLUSRCVR, then check CONNAME for WMQ port attribute.

        Iterator<WMQObject> itr = objects.values().iterator();
        while (itr.hasNext()) {
            // Get WMQObject
            WMQObject curObject = itr.next();
            String name = curObject.getName();
            String type = curObject.getType();

            if (type.equals("CHANNEL")) {

                Iterator<Map.Entry<String, String>> chlIter = curObject.getParameters().entrySet().iterator();

                while ((chlIter.hasNext())) {
                    Map.Entry<String, String> currentObject = chlIter.next();
                    String key = currentObject.getKey();
                    String value = currentObject.getValue();
                    if (("CHLTYPE".equals(key)) && ("CLUSRCVR".equals(value))) {
                        logger.debug("Found key: " + key + " Value: " + value + " on CHANNEL " + name);
                        // Found channel of type CLUSRCVR: replace the port in the remaining CONNAME parameter with the token.
                        while (chlIter.hasNext()) {
                            Map.Entry<String, String> currentObjectRemaining = chlIter.next();
                            String key1 = currentObjectRemaining.getKey();
                            String value1 = currentObjectRemaining.getValue();
                            // The check looks for the literal text (1414), but in replaceAll the
                            // parentheses form a regex group, so only the digits are replaced and
                            // the brackets remain: with port 1414 and token @@PORT@@,
                            // 'myhost(1414)' becomes 'myhost(@@PORT@@)'.
                            if (("CONNAME".equals(key1)) && (value1.contains("(" + this.port + ")"))) {
                                logger.debug("Found key: " + key1 + " Value: " + value1 + " on CHANNEL " + name + ", replacing " + this.port + " with " + qmgrPortToken);
                                currentObjectRemaining.setValue(value1.replaceAll("(" + this.port + ")", qmgrPortToken));
                            }
                        }
                    }
                    // Stop at a channel type other than CLUSRCVR.
                    else if (("CHLTYPE".equals(key)) && (!"CLUSRCVR".equals(value))) {
                        break;
                    }
                }
            }
            // For LISTENERs then if port parameter matches, then replace with token.
            if (type.equals("LISTENER")) {

                Iterator<Map.Entry<String, String>> chlIter = curObject.getParameters().entrySet().iterator();

                while ((chlIter.hasNext())) {
                    Map.Entry<String, String> currentObjectRemaining = chlIter.next();
                    String key = currentObjectRemaining.getKey();
                    String value = currentObjectRemaining.getValue();
                    // Here both the check and replaceAll use the bare port text, the second as a
                    // regex, so PORT(1414) with port 1414 becomes PORT(@@PORT@@) for that token.
                    if (("PORT".equals(key)) && (value.contains(this.port))) {
                        logger.debug("Found key: " + key + " Value: " + value + " on LISTENER " + name + ", replacing " + this.port + " with " + qmgrPortToken);
                        currentObjectRemaining.setValue(value.replaceAll(this.port, qmgrPortToken));
                    }
                }
            }
        }
    }

    /**
     * Builds the same tokens as getMqscWithTokens and lists each one with its real value. Every
     * line starts with '*', the comment character set in loadFile, so the header is skipped when
     * this output is loaded again.
     */
    private String getMqscHeader() {
        logger.info("Reading rapiddeploy.properties/wmq.properties - delim and wmq token properties");
        String tokenStart = PropertyCache.getProperty("data.dictionary.delim.start");
        String tokenEnd;
        String qmgrNameToken;
        String qmgrHostToken;
        String qmgrPortToken;
        String qmgrChlToken;

        if (!tokenStart.equals("")) {
            tokenEnd = PropertyCache.getProperty("data.dictionary.delim.end");
            qmgrNameToken = tokenStart + PropertyCache.getProperty("ibm.wmq.qmgr.name") + tokenEnd;
            qmgrHostToken = tokenStart + PropertyCache.getProperty("ibm.wmq.qmgr.host") + tokenEnd;
            qmgrPortToken = tokenStart + PropertyCache.getProperty("ibm.wmq.qmgr.port") + tokenEnd;
            qmgrChlToken = tokenStart + PropertyCache.getProperty("ibm.wmq.qmgr.channel") + tokenEnd;
        } else {
            logger.info("Using wmq.properties - WMQRepository not being called from the web app (can't find properties in rapiddeploy.properties");

            tokenStart = WMQPropertyCache.getProperty("data.dictionary.delim.start");
            tokenEnd = WMQPropertyCache.getProperty("data.dictionary.delim.end");
            qmgrNameToken = tokenStart + WMQPropertyCache.getProperty("ibm.wmq.qmgr.name") + tokenEnd;
            qmgrHostToken = tokenStart + WMQPropertyCache.getProperty("ibm.wmq.qmgr.host") + tokenEnd;
            qmgrPortToken = tokenStart + WMQPropertyCache.getProperty("ibm.wmq.qmgr.port") + tokenEnd;
            qmgrChlToken = tokenStart + WMQPropertyCache.getProperty("ibm.wmq.qmgr.channel") + tokenEnd;
        }

        StringBuffer rtn = new StringBuffer("****************************************************************************************\n");
        rtn.append("* Queue Manager Snapshot for Queue Manager: " + this.queueManager + "\n");
        rtn.append("* \n");
        rtn.append("* \n");
        rtn.append("* " + qmgrNameToken + " = " + this.queueManager + "\n");
        rtn.append("* " + qmgrHostToken + " = " + this.host + "\n");
        rtn.append("* " + qmgrPortToken + " = " + this.port + "\n");
        rtn.append("* " + qmgrChlToken + " = " + this.channel + "\n");
        rtn.append("* \n");
        // The notes reflect the current flags rather than how the objects were obtained, so
        // objects loaded from a file still get the subscriptions note.
        if (!snapshotSubscriptions) {
            rtn.append("* NOTE: Subscriptions have NOT been snapshotted\n\n");
        } else {
            rtn.append("* NOTE: Subscriptions are included in this snapshot\n\n");
        }

        if (!keepDefaultParameters) {
            rtn.append("* NOTE: WMQ Object Properties which are the same as the\n");
            rtn.append("*       corresponding Default Objects have NOT been included in this snapshot\n\n");
        } else {
            rtn.append("* NOTE: WMQ Object Properties which are the same as the \n\n");
            rtn.append("*       corresponding Default Objects are included in this snapshot\n\n");
        }
        rtn.append("****************************************************************************************\n\n");
        return rtn.toString();
    }

    /**
     * Runs the configured dump tool through the shell into a timestamped temp file, loads that
     * file into this repository and deletes it. It reads host, port, channel, queueManager,
     * tempDir and snapshotExec, so these must be set first; the parsed objects are added to the
     * existing map, and the log argument is passed to LocalScriptRunner.
     */
    public void takeSnapshot(Log log) throws Exception {
        // First generate the output filename for the temporary WMQ definition text file
        Date dateNow = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        // With tempDir /tmp, queue manager QM1, host myhost and port 1414, the name is
        // /tmp/mqsc_QM1_myhost_1414_ followed by a 14-digit timestamp and .txt, so snapshots taken
        // in different seconds get separate files.
        String tempFile = tempDir + OsUtils.getFileSep() + "mqsc_" + queueManager + "_" + host + "_" + port + "_" + dateFormat.format(dateNow) + ".txt";

        // Generate the command line call, either for saveqmgr or for dmpmqcfg.
        // For dmpmqcfg the executable must exist; its output is redirected to the temporary file.

        // Build up command
        StringBuffer args = new StringBuffer("");

        // saveqmgr is given the file name after -f, so no redirection is used. On Windows the
        // whole command is wrapped in double quotes for cmd /c; on Unix doubleQuote is empty.
        if (snapshotExec.contains("saveqmgr")) {
            // Wrap the command in double quotes (only set on Windows)
            args.append(doubleQuote);
            args.append(snapshotExec);
            args.append(" ");
            args.append("-1");
            args.append(" ");
            args.append("-a");
            args.append(" ");
            // host(port), the channel and the file name are each quoted for the platform shell by
            // quoteShellArgument.
            args.append(quoteShellArgument(host + "(" + port + ")"));
            args.append(" ");
            args.append("-x");
            args.append(" ");
            args.append(quoteShellArgument(channel.toString()));
            args.append(" ");
            args.append("-f");
            args.append(" ");
            args.append(quoteShellArgument(tempFile));
            // -ns is added only when subscriptions are not being snapshotted.
            if (!snapshotSubscriptions) {
                args.append(" ");
                args.append("-ns");
            }
            args.append(doubleQuote);
        } else {
            // Checked before running, so a missing dmpmqcfg fails with this message instead of a
            // shell error.
            if (!new File(snapshotExec).exists()) {
                throw new Exception("The Executable: " + snapshotExec
                        + " does not exist. Please amend your configuration accordingly.");
            }
            // The working directory becomes the executable's folder and stays so for later
            // commands on this instance; on Unix the ./ prefix makes the shell run the file from
            // that folder instead of searching PATH.
            startingDirectory = new File(snapshotExec).getParent();
            String dmpmqcfg = new File(snapshotExec).getName();
            if (OsUtils.isUnix()) {
                dmpmqcfg = "./" + dmpmqcfg;
            }
            args.append(dmpmqcfg);
            args.append(" ");
            args.append("-m");
            args.append(" ");
            args.append(quoteShellArgument(queueManager));
            args.append(" ");
            args.append("-x");
            args.append(" ");
            args.append("all");
            args.append(" ");
            args.append("-o");
            args.append(" ");
            args.append("mqsc");
            args.append(" ");
            args.append("-c");
            args.append(" ");
            // The -c argument carries a client-connection channel definition built from channel,
            // host and port, quoted as one shell word; on Unix its inner single quotes become
            // '\''.
            args.append(quoteShellArgument("DEFINE CHANNEL(" + channel.toString() + ") CHLTYPE(CLNTCONN) CONNAME('" + host + "(" + port + ")')"));
            // The > redirect is carried out by the shell chosen in setExecutable, capturing the
            // tool's output in the temp file.
            args.append(" > ");
            args.append(quoteShellArgument(tempFile));
        }

        // Execute the WMQ utility to get the Queue Manager configuration and capture the output to the temporary file
        this.clearCommands();
        this.setExecutable(args.toString());

        logger.info("Running Command: " + this.printCommand());
        this.executeCommand(log);

        // Parse temp file and generate in-memory repository
        this.loadFile(tempFile);

        // Delete the temporary file
        FileUtils.delete(new File(tempFile));
    }

    /**
     * On Windows the value is wrapped in double quotes, and any value containing a double quote is
     * rejected, since that quote would end the quoted word early. On Unix it is wrapped in single
     * quotes and each embedded single quote becomes '\'' (close, escaped quote, reopen), so a'b
     * becomes 'a'\''b'.
     */
    private String quoteShellArgument(String value) {
        if (OsUtils.isWindows()) {
            if (value.indexOf('"') >= 0) {
                throw new IllegalArgumentException("Value contains a double quote character: " + value);
            }
            return "\"" + value + "\"";
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Prepends the shell with addFirst, then appends its flag and the whole command string, giving
     * e.g. [/bin/sh, -c, "./dmpmqcfg -m 'QM1' ..."]. The command travels as a single argument, so
     * the shell applies its quoting and redirection; addCommandArgument skips null or empty parts.
     */
    protected void setExecutable(String executable) {
        commandArguments.addFirst(executableShell);
        addCommandArgument(executableShellArg);
        addCommandArgument(executable);
    }

    /**
     * Null or empty arguments are dropped, so the runner never receives blank entries.
     */
    protected void addCommandArgument(String argument) {
        if ((argument != null) && (argument.length() > 0)) {
            commandArguments.add(argument);
        }
    }

    protected void clearCommands() {
        commandArguments.clear();
    }

    /**
     * Used only for logging; the output starts with a space, and every argument is followed by
     * one.
     */
    protected String printCommand() {
        String output = " ";
        for (String arg : commandArguments) {
            output = output.concat(arg) + " ";
        }
        return output;
    }

    /**
     * Passes commandArguments as an array together with environmentVariables and returns the
     * runner's result string; the runner's checked exceptions propagate to the caller.
     */
    public String executeCommand(Log log) throws CommandExecutionException, CommandInvocationException {
        // The working directory is the snapshot executable's folder when dmpmqcfg-style execution
        // is used, and "." otherwise.
        return LocalScriptRunner.getInstance(log).run(commandArguments.toArray(new String[commandArguments.size()]), true, environmentVariables, this.startingDirectory);
    }

    ////////////////////////////////////
    //  Setters, Getters & toString   //
    ////////////////////////////////////

    public void setQueueManager(String queueManager) {
        this.queueManager = queueManager;
    }

    public String getQueueManager() {
        return this.queueManager;
    }

    /**
     * Lists the queue manager, the regex and each object's own toString in map order; if building
     * the text throws, the error is logged and Object.toString is returned instead.
     */
    @Override
    public String toString() {
        try {
            String temp = "";
            Iterator<WMQObject> itr = objects.values().iterator();
            temp = "\nWMQRepository\n";
            temp += "-------------\n";
            temp += "QueueManager:\t" + queueManager + "\n";
            temp += "Subcomponent regular expression:\t" + subcomponentRegex + "\n\n";
            temp += "WMQObjects:\n";
            while (itr.hasNext()) {
                temp += String.valueOf(itr.next());
            }
            return temp;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return super.toString();
        }

    }

    /**
     * Serializes this instance to XML through ObjectToXMLFileWriter, passing the boolean flag
     * through unchanged.
     */
    public String toXML() {
        return ObjectToXMLFileWriter.objectToXml(this, true);
    }

    /**
     * Round-trips through XML text to produce a DOM Document.
     */
    public Document toDocument() throws Exception {
        return this.loadXMLFromString(this.toXML());
    }

    /**
     * Parses with a namespace-aware builder; xml.getBytes encodes the text in the platform default
     * charset before parsing.
     */
    public Document loadXMLFromString(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Reject DOCTYPE declarations to prevent external entity resolution
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
        logger.info("Read MqscXML into dom.Document, with root element: " + document.getDocumentElement().getTagName());
        return document;
    }

    // compare version to be used to determine whether objects in 2 repositories are identical
    // ignores any objects in the repository being compared which are not present in this repository.
    public boolean compare(WMQRepository other) {
        logger.info("************ COMPARING REPOSITORIES ************************");

        // Starts true and is cleared by any missing or differing object. The loop does not stop at
        // the first difference, so every object is logged, and an empty repository compares as
        // identical.
        boolean isIdentical = true;
        Iterator<String> itr = objects.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            WMQObject thisObject = objects.get(key);
            WMQObject otherObject = other.objects.get(key);
            logger.info("\n\n");
            logger.info("----------------------------------------------------------------------------------------");
            logger.info("Comparing WMQObject: " + key);
            logger.info("Object Type:         " + thisObject.getType());
            logger.info("------------------------------------------------");
            if (otherObject == null) {
                logger.info("Object " + key + " not present in Repository being compared!");
                isIdentical = false;
                continue;
            }
            if (thisObject.compare(otherObject, compareMode)) {
                logger.info("\nObject " + key + " is identical in both repositories");
            } else {
                logger.info("\nObject " + key + " is DIFFERENT between repositories");
                isIdentical = false;
            }
        }

        // Objects present only in the other repository are logged but do not affect the result.
        itr = other.objects.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            if (objects.get(key) == null) {
                logger.info("Object " + key + " in repository being compared does not exist in this repository " +
                        "- We are ignoring this as we only want to compare the objects in the respository against the live environment");
            }
        }

        logger.info("------------------------------------------------");

        if (isIdentical) {
            logger.info("************ The WMQ Object Repositories are the same ************************");
        } else {
            logger.info("************ The WMQ Object Repositories are NOT THE SAME ************************");
        }
        logger.info("----------------------------------------------------------------------------------------");

        return isIdentical;
    }

    private void addObjectsToRepository(WMQObject object) {
        String objectName = object.getName();
        boolean validObject = false;

        // If subcomponentRegex has been set, then replace any matching object names with tokens
        if ((subcomponentRegex != null) && (!subcomponentRegex.isEmpty())) {
            String newObjectName = objectName.replaceAll(subcomponentRegex, subcomponentToken);
            // Only objects whose name matched the regex are kept.
            if (!newObjectName.equals(objectName)) {
                objectName = newObjectName;
                validObject = true;
            }
        } else {
            validObject = true;
        }
        if (validObject) {
            object.setName(objectName);
            objects.put(objectName + NAME_TYPE_DELIM + object.getType(), object);
        }
    }

    //////////////////////////////////
    //  Getters and Setters         //
    //////////////////////////////////

    public LinkedHashMap<String, WMQObject> getObjects() {
        return objects;
    }

    /**
     * The given map is used directly; later loads and default stripping modify it.
     */
    public void setObjects(LinkedHashMap<String, WMQObject> objects) {
        this.objects = objects;
    }

    public void setSnapshotExec(String snapshotExec) {
        this.snapshotExec = snapshotExec;
    }

    public String getSnapshotExec() {
        return snapshotExec;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String gethost() {
        return this.host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPort() {
        return this.port;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return this.channel;
    }

    /**
     * Falls back to "." when the path is not an existing directory, so takeSnapshot then writes
     * its temp file in the working directory.
     */
    public void setTempDir(String tempDir) {
        if ((new File(tempDir)).isDirectory()) {
            this.tempDir = tempDir;
        } else {
            this.tempDir = ".";
        }
    }

    public String getTempDir() {
        return this.tempDir;
    }

    /**
     * Must be set before loading, because it is applied while parsing, not when output is
     * produced.
     */
    public void setSubcomponentRegex(String subcomponentRegex) {
        this.subcomponentRegex = subcomponentRegex;
    }

    public String getSubcomponentRegex() {
        return subcomponentRegex;
    }

    public void setSubcomponentToken(String subcomponentToken) {
        this.subcomponentToken = subcomponentToken;
    }

    public String getSubcomponentToken() {
        return this.subcomponentToken;
    }

    public void setSnapshotSubscriptions(boolean snapshotSubscriptions) {
        this.snapshotSubscriptions = snapshotSubscriptions;
    }

    public boolean isSnapshotSubscriptions() {
        return snapshotSubscriptions;
    }

    public void setKeepDefaultParameters(boolean keepDefaultParameters) {
        this.keepDefaultParameters = keepDefaultParameters;
    }

    /**
     * Read by loadFile to decide whether to strip default parameters.
     */
    public boolean keepDefaultParameters() {
        return this.keepDefaultParameters;
    }

}
