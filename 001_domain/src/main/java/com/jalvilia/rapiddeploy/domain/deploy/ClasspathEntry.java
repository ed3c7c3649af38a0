package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.utilities.config.ManifestUtil;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One jar of a {@link Classpath}. The path may start with ${MV_HOME}, which is expanded only when
 * the file is asked for, so the stored path stays portable.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ClasspathEntry implements Serializable {

	private static final long serialVersionUID = 6406216364563117752L;

	private static final Log log = LogFactory.getLog(ClasspathEntry.class);

	private static final String MV_HOME_PLACEHOLDER = "${MV_HOME}";

	/**
	 * Written as the path attribute exactly as set, with any ${MV_HOME} kept.
	 */
	@XmlAttribute(name = "path")
	private String path;

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The jar this entry points at, with ${MV_HOME} replaced by the MV_HOME system property and
	 * the separators of the running system. While MV_HOME is unset the placeholder stays in the
	 * path. A null path gives null.
	 */
	public File getFile() {
		if (path == null) {
			return null;
		}
		String filePath = path;
		if (OsUtils.getMvHome() != null) {
			// Every occurrence is replaced. For example, ${MV_HOME}/lib/a.jar with MV_HOME /opt/mv
			// gives /opt/mv/lib/a.jar.
			filePath = filePath.replace(MV_HOME_PLACEHOLDER, OsUtils.getMvHome());
		}
		// On Windows '/' becomes '\' and elsewhere the reverse, so a stored path may use either
		// separator.
		return new File(FilenameUtils.separatorsToSystem(filePath));
	}

	/**
	 * The jars named by the Class-Path attribute of this jar's manifest, resolved against the
	 * jar's directory. Only entries that exist are returned; a jar without a manifest, without
	 * that attribute or that cannot be read gives an empty list.
	 */
	public List<File> getDependencies() {
		List<File> dependencies = new ArrayList<File>();

		File file = getFile();
		if (file == null || !file.exists()) {
			return dependencies;
		}

		// Stays null when the read fails, so a read error ends the same way as a jar without the
		// attribute.
		String manifestClasspath = null;
		try {
			manifestClasspath = ManifestUtil.readManifestAttributeByKey(file, ManifestUtil.KEY_CLASSPATH);
		} catch (IOException e) {
			log.warn("Could not read the manifest of " + file.getAbsolutePath() + ": " + e.getMessage());
		}

		if (StringUtils.isNotBlank(manifestClasspath)) {
			// Class-Path lists paths separated by spaces; split drops the empty tokens that
			// repeated spaces leave.
			for (String dependencyPath : StringUtils.split(manifestClasspath)) {
				// getAbsoluteFile comes first, so a bare name like a.jar still has a parent folder
				// to resolve against.
				File dependency = new File(file.getAbsoluteFile().getParentFile(), dependencyPath);
				// Directories and missing files are skipped, not returned.
				if (dependency.isFile()) {
					dependencies.add(dependency);
				} else {
					log.debug("Manifest Class-Path entry " + dependencyPath + " of " + file.getName() + " not found");
				}
			}
		}

		return dependencies;
	}

	//-----------------------------------------------------------------------------
	// object equality methods
	//-----------------------------------------------------------------------------

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a ClasspathEntry; two null paths
		// are equal.
		if (getClass() != obj.getClass())
			return false;
		ClasspathEntry other = (ClasspathEntry) obj;
		if (path == null) {
			return other.path == null;
		}
		return path.equals(other.path);
	}

	@Override
	public int hashCode() {
		// Uses the same field as equals; a null path gives 17 * 37 = 629.
		return new HashCodeBuilder()
			.append(path)
			.toHashCode();
	}
}
