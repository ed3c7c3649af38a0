package com.jalvilia.rapiddeploy.domain.wmq;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One WebSphere MQ object as read from an MQSC command, for example
 * DEFINE QLOCAL('NAME') DESCR('x') MAXDEPTH(5000) REPLACE: the verb (action), the object type,
 * the object name and its parameters in command order. Values keep their single quotes when they
 * were quoted in the source, and keywords that take no value are held with a null value.
 */
@XmlRootElement(name = "WMQObject")
@XmlAccessorType(XmlAccessType.FIELD)
public class WMQObject implements Serializable {

    private static final long serialVersionUID = 3470139263012843871L;

    private static final Log logger = LogFactory.getLog(WMQObject.class);

    /**
     * How parameters that only the compared object has are treated by
     * {@link WMQObject#compare(WMQObject, CompareMode)}.
     */
    public static enum CompareMode {
        /** Parameters present only in the compared object are logged and ignored. */
        ADDITIONAL_PARAMS_IGNORE
    }

    // MQSC command verbs; each one starts a new command.
    private static final Set<String> MQSC_VERBS = new HashSet<String>(Arrays.asList("ALTER", "CLEAR", "DEFINE",
            "DELETE", "DISPLAY", "END", "PING", "RECOVER", "REFRESH", "RESET", "RESOLVE", "RESUME", "RVERIFY", "SET",
            "START", "STOP", "SUSPEND"));

    // Keywords written without a bracketed value.
    private static final Set<String> NO_VALUE_PARAMS = new HashSet<String>(Arrays.asList("REPLACE", "NOREPLACE",
            "FORCE", "PURGE", "NOPURGE", "TRIGGER", "NOTRIGGER", "SHARE", "NOSHARE", "HARDENBO", "NOHARDENBO", "ALL"));

    // Keywords that qualify the command rather than describe the object, left out of comparisons.
    private static final Set<String> COMMAND_OPTIONS = new HashSet<String>(Arrays.asList("REPLACE", "NOREPLACE",
            "FORCE"));

    // Types whose commands carry no object name: ALTER QMGR and SET AUTHREC.
    private static final Set<String> UNNAMED_TYPES = new HashSet<String>(Arrays.asList("QMGR", "AUTHREC"));

    // Default object of each type; channels and listeners are keyed by type and CHLTYPE/TRPTYPE.
    private static final Map<String, String> DEFAULT_OBJECT_NAMES = new HashMap<String, String>();

    static {
        // Keys must be upper case, because getDefaultObjectName upper-cases the type before the
        // lookup; a mixed-case key would never match.
        DEFAULT_OBJECT_NAMES.put("QLOCAL", "SYSTEM.DEFAULT.LOCAL.QUEUE");
        DEFAULT_OBJECT_NAMES.put("QMODEL", "SYSTEM.DEFAULT.MODEL.QUEUE");
        DEFAULT_OBJECT_NAMES.put("QALIAS", "SYSTEM.DEFAULT.ALIAS.QUEUE");
        DEFAULT_OBJECT_NAMES.put("QREMOTE", "SYSTEM.DEFAULT.REMOTE.QUEUE");
        DEFAULT_OBJECT_NAMES.put("CHANNEL.SDR", "SYSTEM.DEF.SENDER");
        DEFAULT_OBJECT_NAMES.put("CHANNEL.SVR", "SYSTEM.DEF.SERVER");
        DEFAULT_OBJECT_NAMES.put("CHANNEL.RCVR", "SYSTEM.DEF.RECEIVER");
        DEFAULT_OBJECT_NAMES.put("CHANNEL.RQSTR", "SYSTEM.DEF.REQUESTER");
        DEFAULT_OBJECT_NAMES.put("CHANNEL.SVRCONN", "SYSTEM.DEF.SVRCONN");
        DEFAULT_OBJECT_NAMES.put("CHANNEL.CLNTCONN", "SYSTEM.DEF.CLNTCONN");
        DEFAULT_OBJECT_NAMES.put("CHANNEL.CLUSSDR", "SYSTEM.DEF.CLUSSDR");
        DEFAULT_OBJECT_NAMES.put("CHANNEL.CLUSRCVR", "SYSTEM.DEF.CLUSRCVR");
        DEFAULT_OBJECT_NAMES.put("CHANNEL.AMQP", "SYSTEM.DEF.AMQP");
        DEFAULT_OBJECT_NAMES.put("LISTENER.TCP", "SYSTEM.DEFAULT.LISTENER.TCP");
        DEFAULT_OBJECT_NAMES.put("LISTENER.LU62", "SYSTEM.DEFAULT.LISTENER.LU62");
        DEFAULT_OBJECT_NAMES.put("LISTENER.NETBIOS", "SYSTEM.DEFAULT.LISTENER.NETBIOS");
        DEFAULT_OBJECT_NAMES.put("LISTENER.SPX", "SYSTEM.DEFAULT.LISTENER.SPX");
        DEFAULT_OBJECT_NAMES.put("PROCESS", "SYSTEM.DEFAULT.PROCESS");
        DEFAULT_OBJECT_NAMES.put("NAMELIST", "SYSTEM.DEFAULT.NAMELIST");
        DEFAULT_OBJECT_NAMES.put("SERVICE", "SYSTEM.DEFAULT.SERVICE");
        DEFAULT_OBJECT_NAMES.put("TOPIC", "SYSTEM.BASE.TOPIC");
        DEFAULT_OBJECT_NAMES.put("SUB", "SYSTEM.DEFAULT.SUB");
        DEFAULT_OBJECT_NAMES.put("COMMINFO", "SYSTEM.DEFAULT.COMMINFO.MULTICAST");
    }

    private String action;
    private String type;
    private String name;
    /**
     * Insertion order is what getMqsc and toString print. Putting an existing key again replaces
     * its value but keeps its first position.
     */
    private LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

    /**
     * Needed for JAXB. All fields start null and parameters starts empty.
     */
    public WMQObject() {
    }

    /**
     * True when the word is an MQSC command verb such as DEFINE, ALTER or SET, in any case.
     */
    public static boolean isMqscVerb(String word) {
        return word != null && MQSC_VERBS.contains(word.toUpperCase());
    }

    /**
     * True for keywords that stand alone, without a bracketed value, such as REPLACE or NOTRIGGER.
     */
    public static boolean paramHasNoValues(String param) {
        return param != null && NO_VALUE_PARAMS.contains(param.toUpperCase());
    }

    /**
     * The name of the queue manager's default object for a type, for example QLOCAL gives
     * SYSTEM.DEFAULT.LOCAL.QUEUE and CHANNEL.SVRCONN gives SYSTEM.DEF.SVRCONN. A type without a
     * default object (QMGR, AUTHREC, CHLAUTH, ...) gives null.
     */
    public static String getDefaultObjectName(String type) {
        if (type == null) {
            return null;
        }
        // Channel and listener types must be passed with their subtype, as in CHANNEL.SVRCONN.
        // Plain CHANNEL gives null, while qlocal gives SYSTEM.DEFAULT.LOCAL.QUEUE.
        return DEFAULT_OBJECT_NAMES.get(type.toUpperCase());
    }

    /**
     * action has no getter and is read back only through getMqsc and toString.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adds or replaces a parameter; a null value stands for a keyword without value.
     */
    public void addProperty(String property, String value) {
        // Keys are case-sensitive, so DESCR and descr become two entries and compare treats them
        // as different parameters.
        parameters.put(property, value);
    }

    /**
     * The live parameter map in command order; changes to it change this object.
     */
    public LinkedHashMap<String, String> getParameters() {
        return parameters;
    }

    /**
     * The object as one MQSC command, for example DEFINE QLOCAL('NAME') DESCR('x') MAXDEPTH(5000)
     * REPLACE. The name is quoted after the type, except for QMGR and AUTHREC, which have none.
     */
    public String getMqsc() {
        StringBuilder mqsc = new StringBuilder();
        // A null action or type is printed as the text null.
        mqsc.append(action).append(" ").append(type);
        if (type == null || !UNNAMED_TYPES.contains(type.toUpperCase())) {
            // The name is wrapped in single quotes here, so it must be stored without quotes. A
            // null name prints as ('null').
            mqsc.append("('").append(name).append("')");
        }
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            mqsc.append(" ").append(parameter.getKey());
            // A null value gives a bare keyword. REPLACE stays REPLACE, while DESCR with 'x'
            // becomes DESCR('x'). Values are written as stored, so a quoted value must keep its
            // quotes.
            if (parameter.getValue() != null) {
                mqsc.append("(").append(parameter.getValue()).append(")");
            }
        }
        return mqsc.toString();
    }

    /**
     * Compares this object with another one of the same name and type, parameter by parameter, and
     * logs every difference. Every parameter of this object must have the same value in the other
     * one; parameters only the other object has are logged and ignored. REPLACE, NOREPLACE
     * and FORCE are command options and are not compared.
     */
    public boolean compare(WMQObject other, CompareMode mode) {
        if (other == null) {
            logger.info("Object " + name + " has nothing to compare with");
            return false;
        }

        boolean isIdentical = true;

        // A name or type mismatch marks the result false, but the parameters are still compared so
        // that every difference is logged.
        if (!equalValues(name, other.getName()) || !equalValues(type, other.getType())) {
            logger.info("Object " + name + " (" + type + ") is compared with object " + other.getName() + " ("
                    + other.getType() + ")");
            isIdentical = false;
        }

        Iterator<Map.Entry<String, String>> itr = parameters.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, String> parameter = itr.next();
            String param = parameter.getKey();
            // The option check upper-cases the key, so replace or Replace are skipped too, while
            // the lookups below use the exact key.
            if (COMMAND_OPTIONS.contains(param.toUpperCase())) {
                continue;
            }
            if (!other.getParameters().containsKey(param)) {
                logger.info("Parameter " + param + " (" + parameter.getValue() + ") missing in the object compared");
                isIdentical = false;
            } else if (!equalValues(parameter.getValue(), other.getParameters().get(param))) {
                logger.info("Parameter " + param + " differs: " + parameter.getValue() + " <> "
                        + other.getParameters().get(param));
                isIdentical = false;
            }
        }

        // This pass only logs. It never changes isIdentical, so extra parameters in other do not
        // affect the result.
        itr = other.getParameters().entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, String> parameter = itr.next();
            String param = parameter.getKey();
            if (COMMAND_OPTIONS.contains(param.toUpperCase()) || parameters.containsKey(param)) {
                continue;
            }
            logger.info("Parameter " + param + " (" + parameter.getValue() + ") only in the object compared - ignored");
        }

        return isIdentical;
    }

    /**
     * Two nulls count as equal, and null never equals a value.
     */
    private static boolean equalValues(String value, String otherValue) {
        return value == null ? otherValue == null : value.equals(otherValue);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("\nName:\t").append(name).append("\n");
        text.append("Type:\t").append(type).append("\n");
        text.append("Action:\t").append(action).append("\n");
        text.append("Parameters:\n");
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            text.append("\t").append(parameter.getKey()).append(":\t").append(parameter.getValue()).append("\n");
        }
        return text.toString();
    }
}
