/*
 * Creates JNDI directory contexts, either from the LDAP settings in GlobalConfig or from explicit
 * values. It runs subtree searches under a base DN, escaping backslash and NUL characters in the
 * filter first. Attribute values are read through one level of indirection: a property in
 * PropertyCache names the LDAP attribute, and another property supplies the fallback value. DN
 * syntax is checked by parsing with LdapName. All methods are static and share only the logger.
 */
package com.jalvilia.rapiddeploy.utilities.config;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LDAPUtils {
    private static final Log log = LogFactory.getLog( LDAPUtils.class );

    /**
     * Only the context factory, provider URL and authentication mechanism come from GlobalConfig.
     * The principal and credentials are supplied by the caller.
     */
    public static InitialDirContext createInitialDirContext(String securityPrincipal, String credentials, GlobalConfig globalConfig ) throws NamingException{
        
        return createInitialDirContext(
                    globalConfig.getLdapInitialContextFactory(),
                    globalConfig.getLdapProviderUrl(),
                    globalConfig.getLdapSecurityAuthentication(),
                    securityPrincipal, 
                    credentials);
    }

    public static InitialDirContext createInitialDirContext(String ldapInitialContextFactory, 
            String ldapProviderUrl, 
            String ldapSecurityAuthentication, 
            String securityPrincipal, 
            String credentials) throws NamingException{
        
        Hashtable<String,String> env = new Hashtable<String,String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, ldapInitialContextFactory); 
        env.put(Context.PROVIDER_URL, ldapProviderUrl);
        // With a null or empty principal, none of the three security entries is set. The context
        // is then created without authentication, and the credentials argument is ignored.
        if(!StringUtils.isEmpty(securityPrincipal)) {
            env.put(Context.SECURITY_AUTHENTICATION, ldapSecurityAuthentication);
            env.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
            env.put(Context.SECURITY_CREDENTIALS, credentials); 
        }

        return new InitialDirContext( env );
    }

    /**
     * The attributeKey is a property name whose value is the attribute ID to read. For example, a
     * property mapped to "mail" returns the value of the entry's mail attribute via toString. The
     * fallback applies in four cases: null attributes, a blank or missing ID, an absent attribute,
     * or a NamingException (which is logged). In each case the value of the property named
     * defaultKey is returned, not defaultKey itself.
     */
    public static String getAttributeValue(Attributes attributes, String attributeKey, String defaultKey) {
        if(attributes != null) {
            final String attrID = PropertyCache.getProperty(attributeKey);
            if(attrID != null && !attrID.trim().isEmpty()) {
                Attribute attribute = attributes.get(attrID);
                if(attribute != null) {
                    try {
                        return attribute.get().toString();
                    } catch (NamingException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }
        return PropertyCache.getProperty(defaultKey);
    }

    /**
     * The escaped filter is both the one logged and the one sent, and a blank filter becomes an
     * empty string.
     */
    public static NamingEnumeration <SearchResult> search(InitialDirContext idc, String searchDN, String filter )
            throws NamingException {
        // Escape backslash and NUL characters within the filter
        filter = escapeCharacters( filter );
        
        if(log.isDebugEnabled()){
            log.debug( "Root:   " + searchDN );
            log.debug( "Filter: " + filter );
        }
        
        SearchControls controls = new SearchControls();

        // Results carry attributes but not bound objects. SUBTREE_SCOPE covers the base entry and
        // every entry beneath it.
        controls.setReturningObjFlag( false );
        controls.setSearchScope( SearchControls.SUBTREE_SCOPE );
        
        return idc.search(searchDN, filter, controls );
    }

    /**
     * Returns true only if LdapName accepts the syntax. The parsed name is used just for the debug
     * message, and parse errors are logged at debug level only.
     */
    public static boolean isValidDN(String dn){
        try{
            LdapName ldapName = new LdapName(dn);
            
            if(log.isDebugEnabled())log.debug("Valid DN [" + ldapName.toString() + "]");
            
            return true;
        }
        catch(InvalidNameException e){
            if(log.isDebugEnabled()) {
                log.debug( "Invalid DN [" + dn + "]" );
                log.debug(e.getMessage() );
            }
            return false;
        }
    }
    
    public static String escapeCharacters(String ldap) {
        
        // Blank input, including null, returns an empty string.
        if(StringUtils.isBlank(ldap))return "";
        
        // Backslashes are replaced before NUL so that the backslash introduced for NUL is not
        // escaped again. For example, "a\b" becomes "a\5Cb" and a NUL becomes "\00". In the
        // reverse order, a NUL would end up as "\5C00".
        return ldap.replace( "\\", "\\5C"                   
                    ).replace( "\0", "\\00"
                    );
    }
}
