/*
 * Exposes the application's settings as typed getters over the property set from PropertyCache,
 * reading through PropertyUtils at each call rather than storing values in fields. Several values
 * pass through EncryptionUtils before being returned: the LDAP search credentials, the SMTP and
 * proxy passwords, and an encrypted super user name. A few methods also write back:
 * updateBpmEngineSessionIdentifier stores a new value through PropertyCache, and getSuperUserName
 * replaces an encrypted entry in the cached properties with its plaintext. The static
 * RapidDeploy_URL buffer is shared by all instances. Other helpers build timestamped log file
 * names, parse the code mirror mode list and pick a release download URL for the current operating
 * system.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.inject.Named;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered under the name "globalConfig" for injection. The class holds no instance state, so
 * every instance reads the same properties.
 */
@Named( "globalConfig" )
public class GlobalConfig {

    // When set, takes precedence over the "email.rd.url" property
    public static StringBuffer RapidDeploy_URL = new StringBuffer();

    /**
     * The getters below go through these helpers, which fetch the property set from PropertyCache
     * at call time. The overloads that take a default value pass it on to PropertyUtils for
     * PropertyUtils to apply.
     */
    protected String getStringProperty(String key){
        return PropertyUtils.getString( key, PropertyCache.getProperties() );
    }

    protected String getStringProperty(String key, String defaultValue){
        return PropertyUtils.getString( key, defaultValue, PropertyCache.getProperties() );
    }

    protected int getIntegerProperty(String key){
        return PropertyUtils.getInt( key, PropertyCache.getProperties() );
    }

    protected int getIntegerProperty(String key, int defaultValue){
        return PropertyUtils.getInt( key, defaultValue, PropertyCache.getProperties() );
    }

    protected boolean getBooleanProperty(String key, boolean defaultValue){
        return PropertyUtils.getBoolean( key, defaultValue, PropertyCache.getProperties() );
    }

    protected boolean getBooleanProperty(String key){
        return PropertyUtils.getBoolean( key, PropertyCache.getProperties() );
    }

    protected List<String> getStringListProperty(String key){
        return PropertyUtils.getStringList( key, PropertyCache.getProperties() );
    }

    public String getAuthenticationProviderClass() {
        return getStringProperty( "authentication.provider.class" );
    }

    public String getLdapInitialContextFactory() {
        return getStringProperty( "ldap.initial.context.factory" );
    }

    public String getLdapProviderUrl() {
        return getStringProperty( "ldap.provider.url" );
    }

    public String getLdapSecurityAuthentication() {
        return getStringProperty( "ldap.security.authentication" );
    }

    public String getLdapSecurityPrincipalPattern() {
        // The key spelled "principle" is read first, with an empty default. The "principal" key is
        // read only when the first read yields blank text. For example, with only
        // ldap.security.principal.pattern set, the first read gives "" and the second supplies the
        // pattern.
        String principalPattern = getStringProperty("ldap.security.principle.pattern", "");
        if(StringUtils.isBlank(principalPattern) ) {
            principalPattern = getStringProperty("ldap.security.principal.pattern");
        }
        return principalPattern;
    }

    public String getLdapSecuritySearchPrincipal() {
        return getStringProperty( "ldap.security.search.principal" );
    }

    public String getLdapSecuritySearchCredentials() {
        // The credentials are decrypted using the search principal as key
        return EncryptionUtils.getDecryptedValue( getLdapSecuritySearchPrincipal(),
                getStringProperty( "ldap.security.search.credentials" ) );
    }

    public String getLdapSecuritySearchUserDN() {
        return getStringProperty( "ldap.security.search.user.dn" );
    }

    public String getLdapSecuritySearchUserFilterPattern() {
        return getStringProperty( "ldap.security.search.user.filter.pattern" );
    }

    public String getLdapSecuritySearchMemberDN() {
        return getStringProperty( "ldap.security.search.member.dn" );
    }

    public String getLdapSecuritySearchMemberFilterPattern() {
        return getStringProperty( "ldap.security.search.member.filter.pattern" );
    }

    public boolean isLdapSecuritySearchMemberNestedGroupsEnabled() {
        return getBooleanProperty("ldap.security.search.member.nested.groups.enabled");
    }

    public String getDeploymentDirectory() {
        return getStringProperty( "deployment.directory" );
    }
    
    public String getBuildStoreDirectory() {
        return getStringProperty( "build.store.directory" );
    }

    public String getDeploymentLogDirectory() {
        return getStringProperty( "deployment.log.directory" );
    }

    public String getSnapshotDirectory() {
        return getStringProperty( "default.admin.snapshot.directory" );
    }

    public int getMaxSimultaneousDeployments() {
        return getIntegerProperty( "max.simultaneous.deployments" );
    }

    public int getPurgePeriod() { return getIntegerProperty( "purge.period" ); }

    // Email configuration details
    public String getEmailSmtpHost() { return getStringProperty("email.smtp.host", ""); }
    public String getEmailSmtpAddress() { return getStringProperty("email.sender.address", ""); }
    public String getEmailRapidDeployUrl() {
        // Whitespace-only text in RapidDeploy_URL counts as blank. In that case the code falls
        // through to the email.rd.url property, which has an empty-string default.
        if (StringUtils.isNotBlank(RapidDeploy_URL.toString())) {
            return RapidDeploy_URL.toString();
        }
        else {
            return getStringProperty("email.rd.url", "");
        }
    }
    public String getEmailSmtpUserName() { return getStringProperty("email.smtp.username", ""); }
    public String getEmailSmtpPassword() {
        // The property name itself is passed as the first argument to getDecryptedValue.
        // getLdapSecuritySearchCredentials passes the search principal there instead. An unset
        // password is sent as an empty string.
        return EncryptionUtils.getDecryptedValue("email.smtp.password",
                getStringProperty("email.smtp.password", ""));
    }
    public String getEmailSmtpPort() { return getStringProperty("email.smtp.port", ""); }
    /**
     * The result is boxed from the primitive boolean, so it is never null. False is the default
     * handed to PropertyUtils.
     */
    public Boolean getEmailSmtpStartTLS() { return getBooleanProperty("email.smtp.start.tls", false); }


    //Engine configuration
    public Integer getBpmEngineSessionIdentifier() {
        // The result is boxed from the int that getIntegerProperty returns, so it is never null.
        return getIntegerProperty("bpm.engine.session.identifier");
    }

    public void updateBpmEngineSessionIdentifier(String value) {
        // The key, the new value and a descriptive message go to
        // PropertyCache.updateAndStoreProperties. This is the same key that
        // getBpmEngineSessionIdentifier reads as an int.
        PropertyCache.updateAndStoreProperties("bpm.engine.session.identifier", value,
                "Updating the BPM session id to value: " + value.toString());
    }

    public String getBpmEngineWorkflowsRegistryFileName() {
        return getStringProperty("bpm.engine.workflows.registry.filename");
    }
    
    public String getSuperUserName(){
        String key = "super.user.name";
        String value = this.getStringProperty( key );
        // Only values beginning with EncryptionUtils.PREFIX_ENC are decrypted. The prefix is cut
        // off, and the rest is decrypted with ENCRYPTION_KEY plus the property name as the key.
        if(StringUtils.isNotBlank(value) && value.startsWith( EncryptionUtils.PREFIX_ENC ) ) {
            try {
                value = EncryptionUtils.decryptValue( EncryptionUtils.ENCRYPTION_KEY + key, 
                        value.substring( EncryptionUtils.PREFIX_ENC.length() ) );    
                // The plaintext replaces the encrypted entry in the cached properties. Later calls
                // then find no prefix and skip decryption.
                PropertyCache.getProperties().put(key, value);
            }
            catch(Exception e) {
                // Any decryption failure surfaces as an unchecked RapidDeployException that keeps
                // the original cause.
                throw new RapidDeployException(e.getMessage(), e);
            }
                
        }
        return value;
    }

    public String createLogFileName(String logDirectory, String type){
        StringBuffer buffer = new StringBuffer();
        // The parts are always joined with a forward slash. For example, directory "logs" and type
        // "deploy" give "logs/deploy_" followed by the 17-digit timestamp and ".log".
        buffer.append( logDirectory ).append( "/" ).append( type ).append( "_" );
        buffer.append( createDateForLogName() ).append( ".log" );
        return buffer.toString();
    }

    public String createDateForLogName(){
        // A new SimpleDateFormat is created on each call because that class is not thread-safe.
        // The pattern yields 17 digits down to milliseconds, so two names built for the same type
        // within one millisecond are equal.
        return new SimpleDateFormat( "yyyyMMddHHmmssSSS" ).format( new Date() );
    }

    public boolean isAuthenticationAddNewUser(){
        return getBooleanProperty( "rapiddeploy.security.authentication.add.new.user" );
    }

    public boolean isAuthenticationAddUserGroups(){
        return getBooleanProperty( "rapiddeploy.security.authentication.add.user.groups" );
    }

    public boolean isAuthenticationUpdateUserGroups(){
        return getBooleanProperty( "rapiddeploy.security.authentication.update.user.groups" );
    }

    public boolean isAuthenticationAllowOnlyMembers(){
        return getBooleanProperty( "rapiddeploy.security.authentication.allow.only.members" );
    }

    public boolean isLdapSyncUsersEnabled(){
        return getBooleanProperty( "ldap.sync.users.enabled" );
    }

    public boolean isLdapSyncGroupsEnabled(){
        return getBooleanProperty( "ldap.sync.groups.enabled" );
    }
    
    public boolean isLdapSyncGroupsNestedEnabled() {
        return getBooleanProperty("ldap.sync.groups.nested.enabled");
    }

    public boolean isLdapSyncUserGroupMembersMode() {
        // This is a case-insensitive match on ldap.sync.members.mode.
        // isLdapSyncGroupUserMembersMode tests the same property for "group-user", and any other
        // value makes both methods return false.
        return getStringProperty("ldap.sync.members.mode").equalsIgnoreCase("user-group");
    }

    public boolean isLdapSyncGroupUserMembersMode() {
        return getStringProperty("ldap.sync.members.mode").equalsIgnoreCase("group-user");
    }

    public String getAuthenticationUsernameRegex() {
         // The default ".*" lets any username match when no pattern is configured.
         return getStringProperty( "rapiddeploy.security.authentication.username.regexValue", ".*" );
    }

    public boolean isFailedPackageAllowed(){
        return getBooleanProperty( "rapiddeploy.package.policy.allow.failed" );
    }
    
    public Map<String, String> getCodeMirrorModes() {
        // A TreeMap keeps the modes sorted by key.
        Map<String, String> modesMap = new TreeMap<String, String>();
        String modesString = getStringProperty("rapiddeploy.code.mirror.modes");
        if(StringUtils.isNotBlank( modesString ) ) {
            // Entries are comma separated, each written as name[value]. For example, "xml
            // [application/xml],js[javascript]" yields js->javascript and xml->application/xml
            // after trimming. Every entry must contain "[" with a "]" somewhere after it;
            // otherwise substring throws StringIndexOutOfBoundsException. Entries whose name or
            // value is blank are dropped.
            for (String modeValue : modesString.split( "," ) ) {
                String key = modeValue.substring( 0, modeValue.indexOf( "[" ) );
                String value = modeValue.substring( modeValue.indexOf( "[" ) + 1, modeValue.indexOf( "]" ) );
                if(StringUtils.isNotBlank( key ) && StringUtils.isNotBlank( value ))
                    modesMap.put( key.trim(), value.trim() );
                
            }
        }
        return modesMap;
    }

    public boolean isTelemetryEnabled() {
        return getBooleanProperty("telemetry.enabled");
    }

    public String getTelemetryURL() { return getStringProperty("telemetry.url"); }

    public boolean isRapidDeployClustered() {
        return getBooleanProperty("rapiddeploy.cluster.enable");
    }

    public boolean isHSQLDBServerEnabled() {
        return getBooleanProperty("rapiddeploy.built.in.hsqldb.server.enabled");
    }
    public String getReleasesURL() { return getStringProperty("rapiddeploy.releases.url"); }

    public String getReleaseDownloadURL() {
        //Detect OS and based on that get the download links
        if ( OsUtils.isUnix() ) {
            if ( OsUtils.isLinux() ) {
                return getStringProperty("rapiddeploy.release.linux.url");
            } else if ( OsUtils.isMac() ) {
                // On Mac, the architecture "x86_64" selects the macx URL, and any other
                // architecture string selects the maca URL.
                if ( OsUtils.getOsArch().equals("x86_64")) {
                    return getStringProperty("rapiddeploy.release.macx.url");
                }
                 else {
                    return getStringProperty("rapiddeploy.release.maca.url");
                }
            } else {
                return getStringProperty("rapiddeploy.release.unix.url");
            }
        } else if ( OsUtils.isWindows() ) {
            return getStringProperty("rapiddeploy.release.win.url");
        }
        return getReleasesURL();
    }

    public String getReleasesDateRegEx() { return getStringProperty("rapiddeploy.releases.date.regex"); }

    public String getReleasesDateFormat() { return getStringProperty("rapiddeploy.releases.date.format"); }

    public boolean isReleasesNotificationEnabled() {
        return getBooleanProperty("rapiddeploy.releases.notification.enable");
    }

    public String getBlueprintsDirectory() { return getStringProperty("blueprints.directory", ""); }

    public String getProxyHost() { return getStringProperty("proxy.host", ""); }

    public Integer getProxyPort() {
        // 0 is the default passed to PropertyUtils. The int result is boxed, so it is never null.
        return getIntegerProperty("proxy.port", 0);
    }

    public String getProxyNonProxyHost() { return getStringProperty("proxy.non.proxy.hosts", ""); }

    public String getProxyUser() { return getStringProperty("proxy.username", ""); }

    public String getProxyPassword() {
        // As with the SMTP password, the property name is the first argument to getDecryptedValue.
        return EncryptionUtils.getDecryptedValue("proxy.password",
                getStringProperty("proxy.password", ""));
    }
}
