package com.jalvilia.rapiddeploy.domain.task.xml;

import com.jalvilia.rapiddeploy.domain.task.util.OrchestrationOnlyEmailRecipient;
import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.Strings;

public class MvBatchDefinition {

  public static final String ID = MvBatchDefinition.class.getName();

  /**
   * Instance constants, not static; they are reached through an instance.
   */
  public final String DEFAULT_XML_FILE= "jalvilia-deploy-orchestration.xml";

  public static String XML_KEY_BASE_DIRECTORY = "base";
  public static String XML_KEY_LOG4J_DIRECTORY = "log4j";

  public final String KEY_ELEMENT_XML_ROOT = "mv-orchestration";
  public final String KEY_ELEMENT_XML_PARAMETERS = "mv-parameters";
  public final String KEY_ELEMENT_XML_EMAIL = "mv-email";
  public final String KEY_ELEMENT_XML_TASKS = "mv-tasks";
  public final String KEY_ELEMENT_XML_LOGS = "mv-logs";

  private String orchestrationName;
  private boolean emailEnabled = false;
  private String orchestrationEmailHost;
  private String orchestrationEmailPort;
  private String orchestrationEmailTls;
  private String orchestrationEmailSender;
  private String orchestrationEmailCredentials;


  private MvEmailSuccess mvEmailSuccess;
  private MvEmailFailure mvEmailFailure;
  private MvEmailHalted mvEmailHalted;


  private Map<String, OrchestrationLogEntry> logDefinitionList;
  private Map<String, OrchestrationOnlyEmailRecipient> notificationList;
  private Map<String,OrchestrationTaskEntry> taskList;
  private Map<String, Map<String,OrchestrationTaskEntry>> branchesMap;
  private String serverUrl;
  private Integer jobId;
  private String orchestrationExtractHeader;


  public Map<String, OrchestrationLogEntry> getLogDefinitions() {
    return logDefinitionList;
  }


  public String getEmailHost() {
    return orchestrationEmailHost;
  }

  public void setEmailHost(String orchestrationEmailHost) {
    this.orchestrationEmailHost = orchestrationEmailHost;
  }


  public String getEmailPort() {
    return orchestrationEmailPort;
  }

  public void setEmailPort(String orchestrationEmailPort) {
    this.orchestrationEmailPort = orchestrationEmailPort;
  }


  public String getEmailTls() {
    return orchestrationEmailTls;
  }

  public void setEmailTls(String orchestrationEmailTls) {
    this.orchestrationEmailTls = orchestrationEmailTls;
  }


  public String getEmailSender() {
    return orchestrationEmailSender;
  }

  public void setEmailSender(String orchestrationEmailSender) {
    this.orchestrationEmailSender = orchestrationEmailSender;
  }


  public String getEmailCredentials() {
    return orchestrationEmailCredentials;
  }

  public void setEmailCredentials(String orchestrationEmailCredentials) {
    this.orchestrationEmailCredentials = orchestrationEmailCredentials;
    // Values carrying the encryption prefix are decrypted with the prefix stripped; plain values
    // are stored as given.
    if (Strings.CS.startsWith(orchestrationEmailCredentials, EncryptionUtils.PREFIX_ENC)) {
      try {
        // If decryption fails the encrypted text, prefix included, remains stored and no error
        // reaches the caller.
        this.orchestrationEmailCredentials = EncryptionUtils.decryptValue(orchestrationEmailCredentials.substring(EncryptionUtils.PREFIX_ENC.length()));
      } catch (Exception e) {
      }
    }
  }

  public String getName() {
    return orchestrationName;
  }


  public void setName(String orchestrationName) {
    this.orchestrationName = orchestrationName;
  }

  public String getExtractHeader() {
    return orchestrationExtractHeader;
  }

  public void setExtractHeader(String orchestrationExtractHeader) {
    this.orchestrationExtractHeader = orchestrationExtractHeader;
  }

  /**
   * retrieve the list of email notification definitions.
   *
   * @return the email notification definitions
   */
  public Map<String, OrchestrationOnlyEmailRecipient> getEmailNotifies() {
    return notificationList;
  }

  /**
   * set the list of email notification definitions.
   *
   * @param emails the email notification definitions
   */
  public void setEmailNotifies(Map<String, OrchestrationOnlyEmailRecipient> emails) {
    this.notificationList = emails;
  }

  /**
   * Stores the map passed in as is; getTasks returns this same map.
   */
  public void setUnits(Map<String,OrchestrationTaskEntry> taskList) {
    this.taskList = taskList;
  }

  public Map<String,OrchestrationTaskEntry> getTasks() {
    return taskList;
  }

  public Map<String, Map<String,OrchestrationTaskEntry>> getBranchesMap() {
    return branchesMap;
  }

  public void setBranchesMap(Map<String,Map<String,OrchestrationTaskEntry>> branchesMap) {
    this.branchesMap = branchesMap;
  }


  public void setLogDefinitions(Map<String, OrchestrationLogEntry> logDefinitionList) {
    this.logDefinitionList = logDefinitionList;
  }

  public void setEmailEnabled(String blnEnable){
    // Only "Y", "1" and "true", ignoring case, enable email; any other text disables it, and a
    // null argument throws NullPointerException.
    if (blnEnable.equalsIgnoreCase("Y") || blnEnable.equalsIgnoreCase("1") || blnEnable.equalsIgnoreCase("true")) {
      emailEnabled=true;
    } else {
      emailEnabled= false;
    }
  }


  public boolean isEmailEnabled(){
    return emailEnabled ;
  }

  /**
   * retrieve the email definition for success.
   *
   * @return the email success definition
   */
  public MvEmailSuccess getEmailSuccess() {
    return mvEmailSuccess;
  }


  /**
   * @param mvEmailSuccess the email success element found on the orchestration
   */
  public void setEmailSuccess(MvEmailSuccess mvEmailSuccess) {
    this.mvEmailSuccess = mvEmailSuccess;
  }


  /**
   * retrieve the email definition for failure.
   *
   * @return the email failure definition
   */
  public MvEmailFailure getEmailFailure() {
    return mvEmailFailure;
  }


  /**
   * @param mvEmailFailure the email failure element from the orchestration
   */
  public void setEmailFailure(MvEmailFailure mvEmailFailure) {
    this.mvEmailFailure = mvEmailFailure;
  }


  /**
   * retrieve the email definition for halts.
   *
   * @return the email halted definition
   */
  public MvEmailHalted getEmailHalted() {
    return mvEmailHalted;
  }


  /**
   * @param mvEmailHalted the email halted element found on the orchestration
   */
  public void setEmailHalted(MvEmailHalted mvEmailHalted) {
    this.mvEmailHalted = mvEmailHalted;
  }


  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }


  public Integer getJobId() {
    return jobId;
  }

  public void setJobId(Integer jobId) {
    this.jobId = jobId;
  }


  /**
   * implement to string to be able to see everything during inspection
   *
   * @return return a string representation of the properties in this class as set from
   * parse process; intended for troubleshooting and logging purposes.
   */
  @Override
  public String toString() {
    String ret = "";

    // Fields are appended only when non-null; when the name is null the output starts with ";".
    if (getName() != null) ret += "batch-name=" + getName();
    if (getEmailHost() != null) ret += ";email-host=" + getEmailHost();
    if (getEmailPort() != null) ret += ";email-port=" + getEmailPort();
    if (getEmailTls() != null) ret += ";email-tls=" + getEmailTls();
    if (getEmailSender() != null) ret += ";email-sender=" + getEmailSender();
    // Credentials are masked so they never end up in logs.
    if (getEmailCredentials() != null) ret += ";email-credentials=********";

    // Task and branch maps are not included in this text.
    ret = toString(ret, "log-definitions", this.getLogDefinitions());
    ret = toString(ret, "email-notififies", getEmailNotifies());
    return ret;
  }

  /**
   * appends each entry of the map to the output string as ";name=entry".
   *
   * @param s the output string
   * @param k the key string
   * @param m the map to extract from
   * @return the extended output string
   */
  private String toString(String s, String k, Map<?, ?> m) {
    if (m != null && m.entrySet() != null) {
      Iterator<?> it = m.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
        // Each map entry adds its own ";key=entry" segment, so three log definitions add three
        // segments.
        s += ";" + k + "=" + entry.toString();
      }
    }
    return s;
  }

}
