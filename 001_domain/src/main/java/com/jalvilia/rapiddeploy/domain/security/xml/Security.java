/*
 * Holds the whole security model of roles, project groups and environment types, stored in a file
 * that is encrypted on disk and handled as plain XML in memory. The path comes from the
 * rapiddeploy.security.model.file.path property, or from users/security.rdx under
 * OsUtils.getMvHome when that property is blank. getCurrentInstance keeps one static cached model,
 * rereads it when it is absent or has changed, and hands callers the result of
 * DeepCopy.copyQuietly. load reads a given path and getDefault parses a classpath resource.
 * Permission lookups by role go through a lazily built map.
 */
package com.jalvilia.rapiddeploy.domain.security.xml;

import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlFileObject;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;
import com.jalvilia.rapiddeploy.utilities.io.DeepCopy;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;
import com.jalvilia.rapiddeploy.utilities.xml.XMLUtils;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The root element of the security model file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "roles", "projectGroups", "envTypes" })
@XmlRootElement(name = "security")
public class Security extends AbstractXmlFileObject<Security>
{
	// Read once when the class loads, and a null or blank value sends getSecurityFilePath to
	// DEFAULT_SECURITY_PATH.
	private final static String SECURITY_PATH = PropertyCache.getProperty("rapiddeploy.security.model.file.path");
	private final static String DEFAULT_SECURITY_PATH = OsUtils.getMvHome() + File.separator + "users"
			+ File.separator + "security.rdx";

	// Shared cache behind getCurrentInstance, touched only inside that synchronized method.
	private static Security currentInstance = null;

	private static final long serialVersionUID = -888393033847001411L;
	private final static Log log = LogFactory.getLog(Security.class);

	private static final String RESOURCE_PATH = "security/security.xml";

	@XmlElement(name = "role", required = false)
	protected Set<Role> roles = new HashSet<Role>();

	@XmlElement(name = "projectGroup", required = false)
	protected Set<ProjectGroup> projectGroups = new HashSet<ProjectGroup>();

	@XmlElement(name = "environmentType", required = false)
	protected Set<EnvType> envTypes = new HashSet<EnvType>();

	// Maps a role name to a map of permission id to Permission, and stays null until
	// getPermissionsMapByRole first runs.
	@XmlTransient
	private Map<String, Map<String, Permission>> permissionsMapByRole = null;

	@XmlTransient
	private String filePath = getSecurityFilePath();

	public Security()
	{
	}

	public Security(String filePath)
	{
		this.filePath = filePath;
	}

	public Set<Role> getRoles()
	{
		return roles;
	}

	public void setRoles(Set<Role> roles)
	{
		this.roles = roles;
	}

	public Set<ProjectGroup> getProjectGroups()
	{
		return projectGroups;
	}

	public void setProjectGroups(Set<ProjectGroup> projGroups)
	{
		this.projectGroups = projGroups;
	}

	public Set<EnvType> getEnvTypes()
	{
		return envTypes;
	}

	public void setEnvTypes(Set<EnvType> envTypes)
	{
		this.envTypes = envTypes;
	}

	/**
	 * @return the default security model bundled on the classpath, or an empty one if it cannot be read.
	 */
	public static Security getDefault()
	{
		// Starts as an empty model so callers still get one when the resource is missing or fails
		// to parse.
		Security security = new Security();
		InputStream is = null;
		try
		{
			is = Security.class.getClassLoader().getResourceAsStream(RESOURCE_PATH);
			if (is != null)
			{
				// Reads the whole resource as UTF-8 text and unmarshals it directly, without the
				// decryption applied in readFileContent.
				security = XMLFileToObjectReader.xmlToObject(Security.class, IOUtils.toString(is, "UTF-8"),
						true);
			}
			else
			{
				log.error("Resource [" + RESOURCE_PATH + "] not found");
			}
		}
		catch (Throwable e)
		{
			log.error(e.getMessage(), e);
		}
		finally
		{
			// closeQuietly also accepts the null stream left when the resource is missing.
			IOUtils.closeQuietly(is);
		}
		return security;
	}

	public synchronized static Security getCurrentInstance()
	{
		// Reloads when nothing is cached yet or hasChanged reports a change, and the method lock
		// keeps concurrent callers from reloading at once.
		if (currentInstance == null || currentInstance.hasChanged())
		{
			currentInstance = new Security().readFile();
		}
		// Callers receive the result of DeepCopy.copyQuietly on the cached model, not the cached
		// reference.
		return (Security) DeepCopy.copyQuietly(currentInstance);
	}

	/**
	 * Loads the security model from the given file.
	 */
	public static Security load(String filePath)
	{
		// The constructor already sets filePath, and setFilePath applies the same path to the
		// object readFile returned, which is the one handed back.
		Security security = new Security(filePath).readFile();
		security.setFilePath(filePath);
		return security;
	}

	private Map<String, Map<String, Permission>> getPermissionsMapByRole()
	{
		// Built once from the roles present at the first call and reused afterwards, so later
		// changes to roles do not rebuild it.
		if (permissionsMapByRole == null)
		{
			permissionsMapByRole = new HashMap<String, Map<String, Permission>>();
			for (Role role : getRoles())
			{
				HashMap<String, Permission> permissionsMap = new HashMap<String, Permission>();
				for (String permissionId : role.getPermissionIds())
				{
					// For example, role deployer with ids a and b becomes deployer mapped to a →
					// ALL_ACTIONS_MAP.get(a) and b → ALL_ACTIONS_MAP.get(b).
					permissionsMap.put(permissionId, Permissions.ALL_ACTIONS_MAP.get(permissionId));
				}
				// A later role with the same name replaces the earlier entry.
				permissionsMapByRole.put(role.getName(), permissionsMap);
			}
		}
		return permissionsMapByRole;
	}

	public Permission getPermission(String roleName, String permissionId)
	{
		// Yields null when the role name is unknown or that role lacks the permission id.
		Map<String, Permission> permissionsMap = getPermissionsMapByRole().get(roleName);
		if (permissionsMap != null)
		{
			return permissionsMap.get(permissionId);
		}
		return null;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	@Override
	public String getFilePath()
	{
		return this.filePath;
	}

	@Override
	public void writeAllFiles()
	{
		writeFile();
	}

	@Override
	protected String readFileContent(File file) throws Exception
	{
		// Reads the raw file through the parent, then decrypts it with
		// EncryptionUtils.ENCRYPTION_KEY before parsing, and writeFileContent mirrors this, so
		// both must use the same key.
		return XMLUtils.decrypt(EncryptionUtils.ENCRYPTION_KEY, super.readFileContent(file));
	}

	@Override
	protected void writeFileContent(File file, String content) throws Exception
	{
		// Encrypts the serialized XML before the parent writes it, so content written through this
		// class is stored encrypted.
		super.writeFileContent(file, XMLUtils.encrypt(EncryptionUtils.ENCRYPTION_KEY, content));
	}

	public static String getSecurityFilePath()
	{
		// With the property unset or whitespace only, this returns DEFAULT_SECURITY_PATH, i.e. the
		// home directory followed by users and security.rdx.
		if (StringUtils.isBlank(SECURITY_PATH))
		{
			return DEFAULT_SECURITY_PATH;
		}
		return SECURITY_PATH;
	}
}
