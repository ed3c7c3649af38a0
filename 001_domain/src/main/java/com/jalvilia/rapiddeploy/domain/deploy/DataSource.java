/*
 * Holds the connection, pool and timeout settings for one database data source as a JAXB-bindable,
 * serializable and cloneable bean. setDefaults fills the pool and timeout settings from
 * PropertyCache keys. The masked-password pair lets the password be shown and submitted as a
 * placeholder without exposing or losing the stored value. Identity for equals and hashCode is the
 * pair of id and dsname, while compareTo orders by dsname alone, case-insensitively and
 * descending. When the provider id is read, a linked databaseProvider takes precedence over the
 * stored databaseProviderId.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.domain.constants.SecurityConstants;
import com.jalvilia.rapiddeploy.utilities.bean.annotation.MaskedMethod;
import com.jalvilia.rapiddeploy.utilities.bean.annotation.MaskedValue;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@XmlRootElement
public class DataSource implements Cloneable, Serializable, Comparable<DataSource> {

	/**
	 * Records the exceptions that compareTo and equals catch and swallow.
	 */
	private static final Log log = LogFactory.getLog(DataSource.class);

	private static final long serialVersionUID = 1861412233027910089L;

	/**
	 * Returns a shallow copy from Object.clone, so the copy shares the same DatabaseProvider
	 * reference. Because this class implements Cloneable, Object.clone does not throw here and the
	 * null return is not reached.
	 */
	@Override
	public Object clone() {

		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Stays null until assigned. In equals, two null ids count as matching, and the comparison
	 * then moves on to dsname.
	 */
	private Integer id = null;

	private String dsname;
	private String dbUrl;
	private String username;

	/**
	 * The annotation marks the field for masking, and toString also excludes it from its
	 * reflective output.
	 */
	@MaskedValue
	private String password;

	private String jaasAlias;
	String driverClassName;

	private String schemaNames;

	private String jndiName;

	private String attributes;
	private String helperClass;
	private String cmpConnectionFactoryName;
	private Integer connectionTimeout;
	private Integer agedTimeout;
	private Integer unusedTimeout;
	private Integer reapTime;
	private String purgePolicy;
	private Integer statementCacheSize;
	private Integer connectionPoolMin;
	private Integer connectionPoolMax;
	private String description;

	private Integer stuckTime;
	private Integer stuckTimerTime;
	private Integer stuckThreshold;

	/**
	 * Its getter is XmlTransient, so the provider object is not written to XML.
	 * getDatabaseProviderId reads the provider's id when one is set.
	 */
	private DatabaseProvider databaseProvider = null;

	/**
	 * These key prefixes are exposed only through the four static get...SearchString methods, and
	 * nothing else in this class reads them.
	 */
	private static final String DB_NAME = "dsname_";
	private static final String DB_URL = "databaseURL_";
	private static final String DB_USERNAME = "databaseUserId_";
	private static final String DB_PASSWORD = "databasePassword_";

	private String identifier;
	
	/**
	 * Used only while no DatabaseProvider object is linked.
	 */
	private Integer databaseProviderId;

	public DataSource() {
	}

	/**
	 * Leaves every pool, timeout and JNDI setting null until setDefaults or the individual setters
	 * fill them.
	 */
	public DataSource(String dsname, String driverClassName, String dbUrl,
			String username, String password, String schemaNames) {
		this.dsname = dsname;
		this.driverClassName = driverClassName;
		this.dbUrl = dbUrl;
		this.username = username;
		this.password = password;
		this.schemaNames = schemaNames;
	}

	public DataSource(String dsname, String dbUrl) {
		this.dsname = dsname;
		this.dbUrl = dbUrl;
	}

	public String getDsname() {
		return dsname;
	}

	public void setDsname(String dsname) {
		this.dsname = dsname;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Returns SecurityConstants.NOT_A_PASSWORD whenever a non-blank password is stored. A null,
	 * empty or whitespace-only password comes back unchanged, so callers can still tell that none
	 * is set: "secret" yields the placeholder, while "  " yields "  ". XmlTransient keeps this
	 * value out of XML.
	 */
	@MaskedMethod
	@XmlTransient
	public String getMaskedPassword() {
		String password = getPassword();
		if (password != null && !password.trim().isEmpty())
			password = SecurityConstants.NOT_A_PASSWORD;

		return password;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Stores the value only when it differs from the placeholder, so echoing back what
	 * getMaskedPassword returned leaves the real password intact. Any other value, including null,
	 * replaces the password.
	 */
	@MaskedMethod
	public void setMaskedPassword(String password) {

		if (!SecurityConstants.NOT_A_PASSWORD.equals(password))
			setPassword(password);
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public static String getDbNameSearchString() {
		return DB_NAME;
	}

	public static String getDbUrlSearchString() {
		return DB_URL;
	}

	public static String getDbUsernameSearchString() {
		return DB_USERNAME;
	}

	public static String getDbPasswordSearchString() {
		return DB_PASSWORD;
	}

	public String getSchemaNames() {
		return schemaNames;
	}

	public void setSchemaNames(String schemaNames) {
		this.schemaNames = schemaNames;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	@XmlTransient
	public DatabaseProvider getDatabaseProvider() {
		return databaseProvider;
	}

	public void setDatabaseProvider(DatabaseProvider databaseProvider) {
		this.databaseProvider = databaseProvider;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Prefers the linked provider's id. The stored field is returned only when no provider object
	 * is set, so setDatabaseProviderId has no visible effect while a provider is linked.
	 */
	public Integer getDatabaseProviderId() {
		if (getDatabaseProvider() != null)
			return getDatabaseProvider().getId();
		else
			return databaseProviderId;
	}

	public void setDatabaseProviderId(Integer databaseProviderId) {
		this.databaseProviderId = databaseProviderId;
	}

	public String getJaasAlias() {
		return jaasAlias;
	}

	public void setJaasAlias(String jaasAlias) {
		this.jaasAlias = jaasAlias;
	}

	public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public String getHelperClass() {
		return helperClass;
	}

	public void setHelperClass(String helperClass) {
		this.helperClass = helperClass;
	}

	public String getCmpConnectionFactoryName() {
		return cmpConnectionFactoryName;
	}

	public void setCmpConnectionFactoryName(String cmpConnectionFactoryName) {
		this.cmpConnectionFactoryName = cmpConnectionFactoryName;
	}

	public Integer getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(Integer connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public String getPurgePolicy() {
		return purgePolicy;
	}

	public void setPurgePolicy(String purgePolicy) {
		this.purgePolicy = purgePolicy;
	}

	public Integer getAgedTimeout() {
		return agedTimeout;
	}

	public void setAgedTimeout(Integer agedTimeout) {
		this.agedTimeout = agedTimeout;
	}

	public Integer getUnusedTimeout() {
		return unusedTimeout;
	}

	public void setUnusedTimeout(Integer unusedTimeout) {
		this.unusedTimeout = unusedTimeout;
	}

	public Integer getReapTime() {
		return reapTime;
	}

	public void setReapTime(Integer reapTime) {
		this.reapTime = reapTime;
	}

	public Integer getStatementCacheSize() {
		return statementCacheSize;
	}

	public void setStatementCacheSize(Integer statementCacheSize) {
		this.statementCacheSize = statementCacheSize;
	}

	public Integer getConnectionPoolMin() {
		return connectionPoolMin;
	}

	public void setConnectionPoolMin(Integer connectionPoolMin) {
		this.connectionPoolMin = connectionPoolMin;
	}

	public Integer getConnectionPoolMax() {
		return connectionPoolMax;
	}

	public void setConnectionPoolMax(Integer connectionPoolMax) {
		this.connectionPoolMax = connectionPoolMax;
	}

	public Integer getStuckTime() {
		return stuckTime;
	}

	public void setStuckTime(Integer stuckTime) {
		this.stuckTime = stuckTime;
	}

	public Integer getStuckTimerTime() {
		return stuckTimerTime;
	}

	public void setStuckTimerTime(Integer stuckTimerTime) {
		this.stuckTimerTime = stuckTimerTime;
	}

	public Integer getStuckThreshold() {
		return stuckThreshold;
	}

	public void setStuckThreshold(Integer stuckThreshold) {
		this.stuckThreshold = stuckThreshold;
	}

	/**
	 * Overwrites three text settings (attributes, helper class, purge policy) and ten numeric pool
	 * and timeout settings on the given instance, then returns that same instance. Name, URL,
	 * credentials and ids are untouched. A missing or non-numeric property stops the method with
	 * an exception partway through, leaving the settings already applied in place.
	 */
	public static DataSource setDefaults(DataSource dataSource) {

		/* Set Default Values */
		dataSource.setAttributes(new String(PropertyCache
				.getProperty("dataSource.attributes")));
		dataSource.setHelperClass(new String(PropertyCache
				.getProperty("dataSource.helperClass")));
		dataSource.setConnectionTimeout(Integer.valueOf(PropertyCache
				.getProperty("dataSource.connectionTimeout")));
		dataSource.setAgedTimeout(Integer.valueOf(PropertyCache
				.getProperty("dataSource.agedTimeout")));
		dataSource.setUnusedTimeout(Integer.valueOf(PropertyCache
				.getProperty("dataSource.unusedTimeout")));
		dataSource.setReapTime(Integer.valueOf(PropertyCache
				.getProperty("dataSource.reapTime")));
		dataSource.setPurgePolicy(new String(PropertyCache
				.getProperty("dataSource.purgePolicy")));
		dataSource.setStatementCacheSize(Integer.valueOf(PropertyCache
				.getProperty("dataSource.statementCacheSize")));
		dataSource.setConnectionPoolMin(Integer.valueOf(PropertyCache
				.getProperty("dataSource.connectionPoolMin")));
		dataSource.setConnectionPoolMax(Integer.valueOf(PropertyCache
				.getProperty("dataSource.connectionPoolMax")));
		dataSource.setStuckTime(Integer.valueOf(PropertyCache
				.getProperty("dataSource.stuckTime")));
		dataSource.setStuckTimerTime(Integer.valueOf(PropertyCache
				.getProperty("dataSource.stuckTimerTime")));
		dataSource.setStuckThreshold(Integer.valueOf(PropertyCache
				.getProperty("dataSource.stuckThreshold")));

		return dataSource;
	}

	/**
	 * Compares the argument's name to this one's, which reverses the usual order, so sorting lists
	 * names in descending case-insensitive order. For example, with this "alpha" and arg0 "beta",
	 * "beta".compareToIgnoreCase("alpha") is positive, so alpha sorts after beta. A null argument
	 * or a null name on either side throws inside the try, is logged, and yields -1.
	 */
	@Override
	public int compareTo(DataSource arg0) {
		try {
			return arg0.getDsname().compareToIgnoreCase(getDsname());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return -1;
	}

	/**
	 * Two objects are equal when the other object's class is this object's class or a subclass of
	 * it, and both id and dsname match, with null matching null.
	 */
	@Override
	public boolean equals(Object obj) {

		try {
			if (this == obj)
				return true;
			if (obj == null)
				return false;

			if (!this.getClass().isAssignableFrom(obj.getClass()))
				return false;

			DataSource other = (DataSource) obj;

			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;

			// Ids already match at this point, so two null names mean equal, and a non-null name
			// must equal the other's exactly, case included.
			if (dsname == null) {
				if (other.dsname != null)
					return false;

				else
					return true;
			} else if (!dsname.equals(other.dsname))
				return false;

			return true;

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		// This fallback is reached only after a logged exception, and compares by identity.
		return super.equals(obj);
	}

	/**
	 * Uses the same two fields as equals, so equal objects hash alike. Changing id or dsname while
	 * the object sits in a hash-based collection changes its bucket.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(id, dsname);
	}

	@Override
	public String toString() {
		try {
			// Uses reflection, leaving the password field out of the output.
			return ReflectionToStringBuilder.toStringExclude(this, "password");
		} catch (Exception e) {
		}

		// If reflection fails for any reason, falls back to Object's class-name-and-hash form.
		return super.toString();
	}

}
