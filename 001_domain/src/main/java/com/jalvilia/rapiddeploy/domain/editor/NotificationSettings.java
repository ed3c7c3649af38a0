package com.jalvilia.rapiddeploy.domain.editor;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.Set;

/**
 * Project-level logging and email notification settings, stored in their own namespace. The
 * propOrder fixes the element order in the XML.
 */
@XmlRootElement(name = "notificationsettings")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/notificationsettings", propOrder = {
        "logDirectory",
        "logLevel",
        "emailEnabled",
        "emailHost",
        "emailPort",
        "emailUsername",
        "emailPassword",
        "notificationUsers"})
public class NotificationSettings extends AbstractXmlObject<NotificationSettings> implements Serializable {

    /**
     * The {@link LogLevel} enumeration.
     *
     */
    public enum LogLevel {
        /**
         * Ordered from most to least severe. Only the constant names are stored in XML.
         */
        FATAL, ERROR, WARNING, INFO, DEBUG, TRACE
    }

    private String logDirectory;

    private LogLevel logLevel;

    private Boolean emailEnabled;

    private String emailHost;

    private Integer emailPort;

    private String emailUsername;

    // The password is held as a Variable and not as a plain string.
    private Variable emailPassword;

    // Users are kept in a Set, so the same user appears only once as far as User equality goes.
    // Each user is written as a "notificationUser" element.
    private Set<User> notificationUsers;

    /**
     * Instantiates a new notification settings object.
     */
    public NotificationSettings() {

    }

    /**
     * Gets the log directory.
     *
     * @return The directory.
     */
    public String getLogDirectory() {
        return logDirectory;
    }

    /**
     * Sets the log directory.
     *
     * @param logDirectory The directory.
     */
    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    /**
     * Gets the logging level.
     *
     * @return The logging level.
     */
    public LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Sets the logging level.
     *
     * @param logLevel The logging level.
     */
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Gets whether email notifications are enabled.
     *
     * @return True if email notifications are enabled.
     */
    public Boolean getEmailEnabled() {
        return emailEnabled;
    }

    /**
     * Sets whether email notifications are enabled.
     *
     * @param emailEnabled True if email notifications are enabled.
     */
    public void setEmailEnabled(Boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }

    /**
     * Gets the name or IP address of the email server.
     *
     * @return The name or IP address of the email server.
     */
    public String getEmailHost() {
        return emailHost;
    }

    /**
     * Sets the name or IP address of the email server.
     *
     * @param emailHost The name or IP address of the email server.
     */
    public void setEmailHost(String emailHost) {
        this.emailHost = emailHost;
    }

    /**
     * Gets the email server port.
     *
     * @return The email server port.
     */
    public Integer getEmailPort() {
        return emailPort;
    }

    /**
     * Sets the email server port.
     *
     * @param emailPort The email server port.
     */
    public void setEmailPort(Integer emailPort) {
        this.emailPort = emailPort;
    }

    /**
     * Gets the username for the email server.
     *
     * @return The username for the email server.
     */
    public String getEmailUsername() {
        return emailUsername;
    }

    /**
     * Sets the username for the email server.
     *
     * @param emailUsername The username for the email server.
     */
    public void setEmailUsername(String emailUsername) {
        this.emailUsername = emailUsername;
    }

    /**
     * Gets the password for the email server.
     *
     * @return The password for the email server.
     */
    public Variable getEmailPassword() {
        return emailPassword;
    }

    /**
     * Sets the password for the email server.
     *
     * @param emailPassword The password for the email server.
     */
    public void setEmailPassword(Variable emailPassword) {
        this.emailPassword = emailPassword;
    }

    /**
     * Gets the users to notify.
     *
     * @return The users.
     */
    @XmlElement(name = "notificationUser", type = User.class)
    public Set<User> getNotificationUsers() {
        return notificationUsers;
    }

    /**
     * Sets the users to notify.
     *
     * @param notificationUsers The users.
     */
    public void setNotificationUsers(Set<User> notificationUsers) {
        this.notificationUsers = notificationUsers;
    }

}
