/*
 * Base class for runnable orchestration tasks. It holds the job parameters, the task's own
 * parameters and its typed entries, and prepares them before a subclass runs. initTask must be
 * called first. It stores the shared job parameter map and takes the batch definition out of it.
 * It then passes each task parameter and entry value through the subclass's getReplacedParam and
 * writes the result back in place. Logging goes through a cached PasswordMaskingLogger built from
 * environment properties flagged as passwords, so those properties must be set before the first
 * log call. Typed accessors read parameters as strings, lists, arrays or JSON maps, and
 * hasRequiredTaskParams checks mandatory names.
 */
package com.jalvilia.rapiddeploy.domain.task.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.task.logging.PasswordMaskingLogger;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvEntryType;
import com.jalvilia.rapiddeploy.domain.task.xml.MvBatchDefinition;
import com.jalvilia.rapiddeploy.domain.task.xml.OrchestrationLogEntry;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Subclasses supply getReplacedParam and may override getParamsIgnoredInReplacement to keep chosen
 * parameters out of replacement.
 */
public abstract class AbstractTask implements RunnableTask {

    protected static final String TYPE_PROPERTY = MvEntryType.PROPERTY.name();
    protected static final String TYPE_VARIABLE = MvEntryType.VARIABLE.name();
    protected static final String TYPE_XPATH = MvEntryType.XPATH.name();

    /**
     * Shared with the caller: initTask stores the given map itself, so statuses written by
     * putStatus are seen by whoever holds the same map.
     */
    private Map<String, Object> jobParams;
    private MvBatchDefinition mvJobDefinition;
    private Map<String, Object> taskParams;
    private Map<String, Map<String, String>> taskEntries;
    private Map<String, List<RunnableTask>> conditionalTasks;
    private List<RunnableTask> failureBranchTasks;
    private OrchestrationLogEntry orchestrationLogEntry;
    private List<String> requiredTaskParams;
    private List<EnvironmentProperty> environmentProperties;
    /**
     * Filled once, on first use, and never rebuilt, so environment properties set afterwards are
     * not masked.
     */
    private List<String> passwordDataDictionaryValues;
    private Map<String, String> variables;
    private Log log;

    @Override
    public void initTask(final Map<String, Object> jobParams) throws Throwable {
        // The map is kept before prepareDefinition reads the batch definition from it; a null map
        // makes getJobParams create an empty one, which then fails the definition check.
        setJobParams(jobParams);

        getLog().debug("Initialize Job Task [Starting] ...");

        prepareDefinition();

        if (getTaskParams() != null) {

            getLog().debug("Reading parameters from task...");

            Iterator<Map.Entry<String, Object>> taskParamsEntries = getTaskParams().entrySet().iterator();
            Map.Entry<String, Object> taskParam;
            String paramName;
            String loggedParamValue;

            while (taskParamsEntries.hasNext()) {
                taskParam = taskParamsEntries.next();

                paramName = taskParam.getKey();

                // getParamsIgnoredInReplacement returns an empty list here, so every parameter is
                // processed unless a subclass overrides it.
                if (getParamsIgnoredInReplacement().contains(paramName)) {

                    if (getLog().isDebugEnabled()) {
                        getLog().debug("Parameter " + paramName
                                + " is ignored in replacement process.");
                    }

                    continue;
                }

                // Names containing password or secret in any case are shown as asterisks; other
                // values still pass through the masking logger, which hides known password values.
                loggedParamValue = isSensitiveParameterName(paramName) ? "********"
                        : String.valueOf(taskParam.getValue());

                getMaskedPasswordLog().debug("Reading parameter " + paramName
                        + " [ " + loggedParamValue + " ]");

                // The log-definition parameter, matched ignoring case, selects an entry of the
                // definition's log definitions by its raw value and is itself left unreplaced; if
                // nothing matches, getLogDefinition later falls back to an empty entry.
                if (paramName.equalsIgnoreCase("log-definition")) {
                    this.orchestrationLogEntry = getDefinition().getLogDefinitions()
                            .get(taskParam.getValue());
                } else {
                    // The replaced value is put back under a key the iteration already holds, so
                    // the map gains no keys while it is being iterated.
                    getTaskParams().put(paramName, getReplacedParam(taskParam.getValue()));
                }
            }
        }

        if (getTaskEntries() != null) {

            getLog().debug("Reading entries from task...");

            Iterator<Map.Entry<String, Map<String, String>>> taskEntriesMapEntries = getTaskEntries()
                    .entrySet().iterator();
            Iterator<Map.Entry<String, String>> taskEntriesEntries;
            Map.Entry<String, Map<String, String>> entryType;
            Map.Entry<String, String> entry;
            String entryName;
            String loggedEntryValue;
            Object replacedValue;

            while (taskEntriesMapEntries.hasNext()) {
                entryType = taskEntriesMapEntries.next();
                // Entries are grouped by type name, and each group maps entry names to string
                // values.
                taskEntriesEntries = entryType.getValue().entrySet()
                        .iterator();

                while (taskEntriesEntries.hasNext()) {
                    entry = taskEntriesEntries.next();

                    entryName = entry.getKey();

                    loggedEntryValue = isSensitiveParameterName(entryName) ? "********"
                                : entry.getValue();

                    getMaskedPasswordLog().debug("Reading " + entryType.getKey()
                            + " entry " + entry.getKey() + " [ " + loggedEntryValue + " ]");

                    replacedValue = getReplacedParam(entry.getValue());
                    // only string replacements are stored back into the entries
                    if (replacedValue instanceof String) {
                        entryType.getValue().put(entryName, (String) replacedValue);
                    }
                }

            }
        }

        getLog().debug("Initialize Job Task [Completed]");
    }

    @Override
    public Log getLogger() {
        return getLog();
    }

    /**
     * Created lazily and cached; the password values it masks are captured at this first call.
     */
    protected Log getLog() {
        if (log == null) {
            log = new PasswordMaskingLogger(LogFactory.getLog(getClass()),
                    getPasswordDataDictionaryValues());
        }

        return log;
    }

    /**
     * return a password masking logger if the current log hasn't been created by getLog() method
     *
     * @return a {@link PasswordMaskingLogger} object
     */
    protected Log getMaskedPasswordLog() {
        // getLog already returns a PasswordMaskingLogger unless a subclass overrides it; in that
        // case the subclass log is wrapped in a new masking logger on every call.
        Log log = getLog();
        if (log instanceof PasswordMaskingLogger) {
            return log;
        } else {
            if (log == null) {
                return new PasswordMaskingLogger(LogFactory.getLog(getClass()),
                        getPasswordDataDictionaryValues());
            } else {
                return new PasswordMaskingLogger(log, getPasswordDataDictionaryValues());
            }
        }
    }

    protected boolean isSensitiveParameterName(final String name) {
        if (name == null)
            return false;
        String lowerName = name.toLowerCase();
        // Substring check, so names like dbPassword or client-secret-key count as sensitive; a
        // null name never does.
        return lowerName.contains("password") || lowerName.contains("secret");
    }

    /**
     * Collects the non-blank values of environment properties flagged as password format; null
     * properties are skipped, and no environment properties gives an empty list.
     */
    private List<String> getPasswordDataDictionaryValues() {
        if (passwordDataDictionaryValues == null) {
            passwordDataDictionaryValues = new ArrayList<String>();
            if (getEnvironmentProperties() != null) {
                for (EnvironmentProperty envProp : getEnvironmentProperties()) {
                    if (envProp != null && envProp.isPasswordFormat()
                            && StringUtils.isNotBlank(envProp.getValue()))
                        passwordDataDictionaryValues.add(envProp.getValue());
                }
            }

        }

        return passwordDataDictionaryValues;
    }

    /**
     * Lazily creates an empty map when none has been set, so callers never get null.
     */
    public Map<String, Object> getJobParams() {
        if (jobParams == null) {
            jobParams = new HashMap<String, Object>();
        }
        return jobParams;
    }

    public void setJobParams(Map<String, Object> jobParams) {
        this.jobParams = jobParams;
    }

    /**
     * Builds a new map holding each value's toString; entries with a null key or a null value are
     * left out.
     */
    public Map<String, String> getJobParamsAsString() {
        Map<String, String> params = new HashMap<String, String>();

        Iterator<Map.Entry<String, Object>> paramEntries = getJobParams().entrySet().iterator();
        Map.Entry<String, Object> param;

        while (paramEntries.hasNext()) {
            param = paramEntries.next();
            if ((param.getKey() != null) && (param.getValue() != null)) {
                params.put(param.getKey(), param.getValue().toString());
            }
        }

        return params;
    }

    /**
     * Keeps only values a command line can carry: strings, booleans and numbers as text, files as
     * absolute paths. Any other type is dropped, so a File value becomes its absolute path while a
     * List value is omitted.
     */
    public Map<String, String> getJobParamsForCommand() {
        Map<String, String> commandJobParams = new HashMap<String, String>();

        Iterator<Map.Entry<String, Object>> paramEntries = getJobParams().entrySet().iterator();
        Map.Entry<String, Object> param;

        while (paramEntries.hasNext()) {
            param = paramEntries.next();
            if (param.getKey() != null && param.getValue() != null) {
                if (param.getValue() instanceof String
                        || param.getValue() instanceof Boolean
                        || param.getValue() instanceof Number) {
                    commandJobParams.put(param.getKey(), param.getValue().toString());
                } else if (param.getValue() instanceof File) {
                    commandJobParams.put(param.getKey(), ((File) param.getValue()).getAbsolutePath());
                }
            }
        }

        return commandJobParams;
    }

    protected MvBatchDefinition getDefinition() {
        if (mvJobDefinition == null) {
            mvJobDefinition = new MvBatchDefinition();
        }
        return mvJobDefinition;
    }

    /**
     * Requires the batch definition under MvBatchDefinition.ID in the job parameters; the cast
     * fails if that key holds another type.
     */
    private void prepareDefinition() throws Throwable {
        if (getJobParams().containsKey(MvBatchDefinition.ID)) {
            mvJobDefinition = (MvBatchDefinition) getJobParams().get(MvBatchDefinition.ID);
        } else {
            throw new Exception("All jobs require a jalvilia-deploy-orchestration.xml file (may be named differently in certain cases) that defines the job tasks and parameters.  Please check your project configuration  (orchestration tab) to ensure you have at least one task entry.");
        }
    }

    @Override
    public void setTaskParams(Map<String, Object> taskParams) {
        this.taskParams = taskParams;
    }

    @Override
    public void setTaskEntries(Map<String, Map<String, String>> taskEntries) {
        this.taskEntries = taskEntries;
    }

    @Override
    public void setConditionalTasks(Map<String, List<RunnableTask>> conditionalTasks) {
        this.conditionalTasks = conditionalTasks;
    }

    public Map<String, List<RunnableTask>> getConditionalTasks() {
        return this.conditionalTasks;
    }

    public void setFailureBranchTasks(List<RunnableTask> failureTasks) {
        this.failureBranchTasks = failureTasks;
    }

    public List<RunnableTask> getFailureBranchTasks() {
        return this.failureBranchTasks;
    }

    /**
     * Records the status in the shared job parameter map under the task-status-code key,
     * overwriting any earlier status.
     */
    protected void putStatus(String status) {
        getJobParams().put(OrchestrationConstants.JOB_LIST_TASK_STATUS, status);
    }

    /**
     * Subclasses resolve a raw parameter or entry value into its final form; initTask calls this
     * once per value that is not ignored or a log-definition.
     */
    protected abstract Object getReplacedParam(Object val);

    public Map<String, Object> getTaskParams() {
        if (taskParams == null) {
            taskParams = new HashMap<String, Object>();
        }
        return taskParams;
    }

    protected boolean hasTaskParam(String name) {
        return getTaskParams().containsKey(name);
    }

    protected void putTaskParamAsString(String name, String value) {
        getTaskParams().put(name, value);
    }

    protected void putTaskParamAsList(String name, List<String> values) {
        getTaskParams().put(name, values);
    }

    protected Set<String> getTaskParamsKeys() {
        return getTaskParams().keySet();
    }

    /**
     * A collection yields its first non-null element as text, so [null, a, b] gives a. An empty or
     * all-null collection gives null, as does a missing name.
     */
    protected String getTaskParameterAsString(String name) {
        Object value = getTaskParams().get(name);
        if (value != null) {
            if (value instanceof Collection<?>) {
                for (Object object : ((Collection<?>) value)) {
                    if (object != null) {
                        return object.toString();
                    }
                }
                return null;
            }
            return value.toString();
        }
        return null;
    }

    /**
     * Returns null for a missing name and a one-element list for a single value. For a collection
     * it returns the non-null elements as text, in a new list on each call.
     */
    protected List<String> getTaskParameterAsList(String name) {
        Object value = getTaskParams().get(name);
        if (value != null) {
            List<String> values = new ArrayList<String>();
            if (value instanceof Collection<?>) {
                for (Object object : ((Collection<?>) value)) {
                    if (object != null) {
                        values.add(object.toString());
                    }
                }
            } else {
                values.add(value.toString());
            }
            return values;
        }
        return null;
    }

    protected String[] getTaskParameterAsArray(String name) {
        List<String> list = getTaskParameterAsList(name);
        if (list != null) {
            return list.toArray(new String[list.size()]);
        }
        return null;
    }

    /**
     * Parses the parameter text as a JSON object into a TreeMap, so keys come back sorted; any
     * exception is logged as a warning and null is returned.
     */
    protected Map<String, String> getTaskParameterAsJSONMap(String name) {

        Map<String, String> map = null;

        try {
            getLog().debug("JSON parameter: " + getTaskParameterAsString(name));
            map = (Map<String, String>) new ObjectMapper().readValue(getTaskParameterAsString(name), TreeMap.class);
        } catch (Exception e) {
            getLog().warn("The parameter '" + name + "' has not a JSON format: " + getTaskParams().get(name));
        }

        return map;
    }

    /**
     * An unknown type gives a new empty map that is not stored, so entries put into it are lost.
     */
    public Map<String, String> getTaskEntries(String entryType) {
        Map<String, String> entries = getTaskEntries().get(entryType);

        return entries != null ? entries : new HashMap<String, String>();
    }

    public Map<String, Map<String, String>> getTaskEntries() {
        if (taskEntries == null) {
            taskEntries = new HashMap<String, Map<String, String>>();
        }
        return taskEntries;
    }

    /**
     * Falls back to an empty entry, then cached, when initTask set no log definition.
     */
    protected OrchestrationLogEntry getLogDefinition() {
        if (orchestrationLogEntry == null) {
            orchestrationLogEntry = new OrchestrationLogEntry();
        }
        return orchestrationLogEntry;
    }

    /**
     * Returns true at once when no names are required; otherwise it either returns true or throws
     * an exception listing the missing names.
     */
    public boolean hasRequiredTaskParams() throws Exception {
        boolean requiredParameterExists = false;
        String missinParamMessage = "";
        String missingParamMessageSep = "";
        String missingParamMessageComma = "";

        if (getRequiredTaskParams().isEmpty()) {
            return true;
        }

        Iterator<Map.Entry<String, Object>> taskParamIterator;
        Iterator<String> requiredTaskParamIterator = getRequiredTaskParams().iterator();

        while (requiredTaskParamIterator.hasNext()) {

            String currTaskParam = requiredTaskParamIterator.next();

            // now loop through all the specified parameters in the task orchestration item to see if a
            // matching required parameter exists
            requiredParameterExists = false;
            taskParamIterator = getTaskParams().entrySet().iterator();

            while (taskParamIterator.hasNext()) {

                Map.Entry<String, Object> paramEntry = taskParamIterator.next();

                String keyName = paramEntry.getKey();

                // A required name is met by any key that contains it, case-sensitively: required
                // url is met by key db-url but not by URL.
                if (keyName.indexOf(currTaskParam) > -1) {
                    requiredParameterExists = true;
                }

            }

            if (!requiredParameterExists) {

                // Missing names are joined with commas, for example host,port.
                missinParamMessage = missinParamMessage + missingParamMessageComma
                        + currTaskParam;
                missingParamMessageComma = ",";
            }

        }

        // if there are some missing ones, fail with a message listing them
        if (missingParamMessageComma.length() > 0) {

            missinParamMessage = "Mandatory param [" + missinParamMessage;
            missinParamMessage
                    += "] could not be found.  Please check";
            missinParamMessage += " the project orchestration panel.";
            missinParamMessage
                    += "  You must specifiy at least the following mandatory params for";
            missinParamMessage
                    += "  this task "
                    + this.getTaskName() + " [";

            // The message then lists every required name, not only the missing ones.
            for (int i = 0; i < this.getRequiredTaskParams().size(); i++) {

                missinParamMessage
                        = missinParamMessage + missingParamMessageSep
                        + this.getRequiredTaskParams().get(i);
                missingParamMessageSep = ",";

            }

            missinParamMessage += "]";

            throw new Exception(missinParamMessage);

        }

        // Reached only when no name was missing, so the last check found its name and this is
        // true.
        return requiredParameterExists;

    }

    public List<String> getRequiredTaskParams() {
        if (requiredTaskParams == null) {
            requiredTaskParams = new ArrayList<String>();
        }
        return requiredTaskParams;
    }

    public void setRequiredTaskParams(List<String> requiredTaskParams) {
        this.requiredTaskParams = requiredTaskParams;
    }

    @Override
    public String toString() {
        try {
            // Falls back to Object.toString when the bean dump throws.
            return BeanAuditer.toText(this);
        } catch (Exception e) {
            return super.toString();
        }
    }

    /**
     * Returns a fresh empty list when unset, without storing it.
     */
    public List<EnvironmentProperty> getEnvironmentProperties() {
        if (environmentProperties == null)
            return new ArrayList<EnvironmentProperty>();
        else
            return environmentProperties;
    }

    @Override
    public void setEnvironmentProperties(List<EnvironmentProperty> environmentProperties) {
        this.environmentProperties = environmentProperties;
    }

    public Map<String, String> getVariables() {
        if (this.variables == null)
            this.variables = new HashMap<String, String>();
        return variables;
    }

    @Override
    public void setVariables(Map<String, String> variables) {
        this.variables = variables;
    }

    /**
     * Subclasses override this to name parameters that initTask leaves untouched.
     */
    public List<String> getParamsIgnoredInReplacement() {
        return new ArrayList<String>();
    }
}
