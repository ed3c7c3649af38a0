/*
 * Holds one plugin's registry record as a persisted JPA entity, together with runtime-only state
 * such as its loaded functions and web directory. getData fills a record from the plugin jar's
 * manifest. It stores the jar path first, then reads version, title, install data and type in that
 * order, failing on the first entry that is absent. Last, it attaches the function list and the
 * plugin file path. Every install-type check reads the one installData string, so a single value
 * can turn on several of them.
 */
package com.jalvilia.rapiddeploy.domain.common;

import com.jalvilia.rapiddeploy.domain.plugin.IPluginFunction;
import com.jalvilia.rapiddeploy.domain.plugin.RapidDeployPlugin;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.config.ManifestUtil;
import com.jalvilia.rapiddeploy.utilities.versioning.Version;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Transient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Entity
@Getter
@Setter
@NoArgsConstructor
public class PluginRegistry implements Comparable<PluginRegistry>, Serializable, Cloneable {

	private static final long serialVersionUID = 8086978399396168386L;
	private static final Log log = LogFactory.getLog(PluginRegistry.class);
	/**
	 * Ids come from the database sequence plugin_registry_sequence through the named generator,
	 * and stay null until the entity is persisted.
	 */
	@SequenceGenerator(name = "PluginRegistry_Gen", sequenceName = "plugin_registry_sequence")
	@Id
	@GeneratedValue(generator = "PluginRegistry_Gen", strategy = GenerationType.AUTO)
	private Integer id;
	private String name;
	private String description;
	private Version version;
	private String url;
	/**
	 * Defaults to "plugin", so a record built by either constructor reports isPlugin true until
	 * the manifest or a setter replaces it.
	 */
	private String installData = "plugin";
	private boolean active;
	private boolean authenticationRequired;
	private String type;
	private String path;

	/**
	 * Not persisted: the function list exists only on the instance that getData filled, and is
	 * gone when the record is reloaded.
	 */
	@Transient
	private List<IPluginFunction> plugins;

	@Transient
	private boolean newer;

	private String fileName;
	@Transient
	private String webAppDir;

	@Transient
	private boolean recommended;

	public PluginRegistry(String name) {
		this.name = name;
	}

	/**
	 * Returns null rather than failing when no version has been set, for example before getData
	 * has run.
	 */
	public String getVersionAsString() {
		if (version != null)
			return version.toString();

		return null;
	}

	/**
	 * Returns only the last path segment of fileName, e.g. /opt/p/x.jar gives x.jar; fileName must
	 * be set, since new File(null) throws NullPointerException.
	 */
	public String getFileAsName() {
		return new File(fileName).getName();
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(PluginRegistry arg0) {
		// Compares the argument's name against this one, the reverse of the usual order, so
		// sorting puts names in descending order, ignoring case.
		return arg0.getName().compareToIgnoreCase(this.getName());
	}

	@Override
	public String toString() {
		// If BeanAuditer cannot render the bean, the error is logged and Object's default text is
		// returned, so a rendering failure does not escape toString.
		try {
			return BeanAuditer.toText(this);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return super.toString();
	}

	/**
	 * Each is* check lower-cases installData and tests for a substring, so "Copy,JMX" makes both
	 * isCopy and isJmx true, while null makes every check false.
	 */
	public boolean isCopy() {
		if (getInstallData() == null)
			return false;

		return getInstallData().toLowerCase().contains("copy");
	}

	public boolean isUnzip() {
		if (getInstallData() == null)
			return false;

		return getInstallData().toLowerCase().contains("unzip");
	}

	public boolean isJmx() {
		if (getInstallData() == null)
			return false;

		return getInstallData().toLowerCase().contains("jmx");
	}

	public boolean isScripts() {
		if (getInstallData() == null)
			return false;

		return getInstallData().toLowerCase().contains("scripts");
	}

	public boolean isWar() {
		if (getInstallData() == null)
			return false;

		return getInstallData().toLowerCase().contains("war");
	}

	public boolean isIFix() {
		if (getInstallData() == null)
			return false;

		return getInstallData().toLowerCase().contains("ifix");
	}

	public boolean isPlugin() {
		if (getInstallData() == null)
			return false;

		return getInstallData().toLowerCase().contains("plugin");
	}

	public String getPluginsDirNoVersion() {
		// With MV_HOME set to C:\rd and name "ftp", this yields C:/rd/plugins/ftp, because
		// separatorsToUnix turns each backslash into a slash.
		return FilenameUtils.separatorsToUnix(System.getProperty("MV_HOME") + "/plugins/" + getName());
	}

	/**
	 * Fills the registry from the manifest of the plugin jar; every required entry must be present.
	 */
	public static PluginRegistry getData(RapidDeployPlugin plugin, PluginRegistry registry, List<IPluginFunction> plugins)
			throws FileNotFoundException, IOException {

		// When the plugin, its jar or its plugin file is missing, nothing is read and the registry
		// is returned unchanged.
		if (plugin != null && plugin.getPluginJarFile() != null && plugin.getPluginFile() != null) {

			String jarFilePath = plugin.getPluginJarFile().getAbsolutePath();

			Manifest mf = ManifestUtil.getManifestData(plugin.getPluginJarFile());

			if (mf != null) {

				Attributes attrs = mf.getMainAttributes();

				String pluginFilePath = plugin.getPluginFile().getAbsolutePath();

				// The jar path is stored before any entry is checked, so the passed-in registry
				// keeps it, and any fields set before a failing entry, even when a later check
				// throws.
				registry.setFileName(jarFilePath);

				if (attrs.getValue("Implementation-Version") != null) {

					log.debug("Retrieved from Manifest: Implementation-Version: "
							+ attrs.getValue("Implementation-Version"));

					try {

						// A version string that the Version constructor rejects with
						// IllegalArgumentException is rethrown as RapidDeployException naming the
						// jar.
						registry.setVersion(new Version(attrs.getValue("Implementation-Version")));

					} catch (IllegalArgumentException e) {

						throw new RapidDeployException("The manifest entry: Implementation-Version is not valid in file: "
								+ jarFilePath + ", ERROR: " + e.getMessage());
					}

				} else
					throw new RapidDeployException("The manifest entry: Implementation-Version could not be found in file: "
							+ jarFilePath);

				if (attrs.getValue("Implementation-Title") != null) {

					log.debug("Retrieved from Manifest: Implementation-Title: " + attrs.getValue("Implementation-Title"));

					// The title becomes both name and description, replacing any earlier values.
					registry.setName(attrs.getValue("Implementation-Title"));

					registry.setDescription(attrs.getValue("Implementation-Title"));

				} else
					throw new RapidDeployException("The manifest entry: Implementation-Title could not be found in file: "
							+ jarFilePath);

				if (attrs.getValue("Implementation-Data") != null) {

					log.debug("Retrieved from Manifest: Implementation-Data: " + attrs.getValue("Implementation-Data"));

					registry.setInstallData(attrs.getValue("Implementation-Data"));

				} else
					throw new RapidDeployException("The manifest entry: Implementation-Data could not be found in file: "
							+ jarFilePath);

				if (attrs.getValue("Plugin-Type") != null) {

					log.debug("Retrieved from Manifest: Plugin-Type: " + attrs.getValue("Plugin-Type"));

					registry.setType(attrs.getValue("Plugin-Type"));

				} else
					throw new RapidDeployException("The manifest entry: Plugin-Type could not be found in file: " + jarFilePath);

				// Reached only when all four required entries were present.
				registry.setPlugins(plugins);

				registry.setPath(pluginFilePath);
			} else
				throw new RapidDeployException("The manifest data could not be loaded in file: " + jarFilePath);
		}

		// The same registry object that was passed in is returned, either filled or untouched.
		return registry;
	}
}
