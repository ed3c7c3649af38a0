/*
 * Holds a deployment classpath as a list of entries mapped to XML, and turns it into a classpath
 * string for a server. When no entries are configured, the default set is built from the lib
 * directory and, if it exists, the project lib directory, using the ".jar" filter.
 * getClasspathByArchitecture writes the chosen entries as build-store paths joined by the server's
 * separator. It drops repeated file names and moves the first jar whose manifest
 * Implementation-Title matches the orchestration value to the front. getNonClasspathFiles reports
 * the default jars that are not in the chosen list.
 */
package com.jalvilia.rapiddeploy.domain.deploy;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.config.ManifestUtil;
import com.jalvilia.rapiddeploy.utilities.io.FileListFilter;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.io.RapidDeployFileServices;
import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@XmlRootElement(name = "classpath")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "classpathEntries" })
public class Classpath implements Serializable {
	
	private static final long serialVersionUID = -9054982105367463698L;

	private static final String DEPLOYMENT_JAR_FILES_DIR = RapidDeployFileServices.LIB_DIR_PROP;
	
	private static final String DEPLOYMENT_PROJ_JAR_FILES_DIR = RapidDeployFileServices.PROJ_LIB_DIR_PROP;

	private static final String FILTER_PATTERN = ".jar";

	private static final String ORCHESTRATION_MANIFEST_KEY = "Implementation-Title";

	private static final String ORCHESTRATION_MANIFEST_VALUE = "RapidDeploy Orchestration";
	
	// Written as repeated classpathentry elements; a null or empty list makes getClasspathFiles
	// fall back to the default jars.
	@XmlElement(name = "classpathentry", type = ClasspathEntry.class)
	private List<ClasspathEntry> classpathEntries = new ArrayList<ClasspathEntry>();

	
	//-----------------------------------------------------------------------------
	// accessor methods
	//-----------------------------------------------------------------------------

	public List<ClasspathEntry> getClasspathEntries() {
		return classpathEntries;
	}
	public void setClasspathEntries(List<ClasspathEntry> classpathFiles) {
		this.classpathEntries = classpathFiles;
	}

	
	//-----------------------------------------------------------------------------
	// formatting and reporting methods
	//-----------------------------------------------------------------------------
	
	public static ClasspathEntry[] getDefaultClasspathJars() {
		
		File[] files = null;
		
		List<ClasspathEntry> entries = new ArrayList<ClasspathEntry>();
		
		File libDir = new File(DEPLOYMENT_JAR_FILES_DIR);
		// The base lib directory is required and its absence throws, while the project lib
		// directory below is optional and skipped when missing.
		if (libDir.isDirectory() == false) {
			throw new RapidDeployException("Deployment jar files directory: " + DEPLOYMENT_JAR_FILES_DIR
				+ " does not exist.");
		}
		files = FileServices.listFilesAsArray(libDir, new FileListFilter(FILTER_PATTERN), false);
		for (File file : files) {
			ClasspathEntry ce = new ClasspathEntry();
			ce.setPath(file.getAbsolutePath());
			entries.add(ce);
		}
		File projLibDir = new File(DEPLOYMENT_PROJ_JAR_FILES_DIR);
		if (projLibDir.isDirectory() == true) {
			files = FileServices.listFilesAsArray(projLibDir, new FileListFilter(FILTER_PATTERN), false);
			for (File file : files) {
				ClasspathEntry ce = new ClasspathEntry();
				ce.setPath(file.getAbsolutePath());
				entries.add(ce);
			}
		}
		
		// Base jars come before project jars, so if both directories hold a jar with the same file
		// name, the base one is the one kept when the classpath string is built.
		return entries.toArray(new ClasspathEntry[0]);
	}
	
	public ClasspathEntry[] getClasspathFiles() {
		// With nothing configured, the defaults stand in, and getNonClasspathFiles then compares
		// the default list with a freshly built copy of itself.
		if (classpathEntries == null || classpathEntries.isEmpty()) {
			return getDefaultClasspathJars();
		}
		return classpathEntries.toArray(new ClasspathEntry[0]);
	}

	public ClasspathEntry[] getNonClasspathFiles() {
		List<ClasspathEntry> nonClassPathFiles = new ArrayList<ClasspathEntry>();
		nonClassPathFiles.addAll(Arrays.asList(getDefaultClasspathJars()));
		// removeAll matches by ClasspathEntry.equals, leaving the default jars that the configured
		// list does not contain.
		nonClassPathFiles.removeAll(Arrays.asList(getClasspathFiles()));

		return nonClassPathFiles.toArray(new ClasspathEntry[0]);
	}


	/**
	 * For a given Server and Architecture, returns the classpath value
	 * 
	 * @param server
	 * @return the classpath, with the orchestration jar first when found
	 */
	public String getClasspathByArchitecture(Server server) {

		return getClasspathByArchitecture(server, getClasspathFiles());
	}
	
	private String getClasspathByArchitecture(Server server, ClasspathEntry[] classpathFiles) {
		
		StringBuffer classpath = new StringBuffer();
		
		String jarImplTitle = null;
		
		boolean foundOrchestrationFile = false;
		
		String buildStore = FileServices.removeLeadingSlashFromWindowsPath(server.getBuildStore());
		
		// Only a product equal to the Windows OsType name, ignoring case, gets ';'; any other
		// product, including null, gets ':'.
		String pathSeparator = server.getProduct() != null && server.getProduct().equalsIgnoreCase(OsType.WINDOWS.toString()) ? ";"
				: ":";
		
		StringBuffer path = null;
		
		Set<String> addedFileNames = new HashSet<String>();
		
		for (ClasspathEntry classpathEntry : classpathFiles) {
			
			File file = classpathEntry.getFile();
			
			// Manifests stop being read once the orchestration jar has been found; a failed read
			// is ignored.
			if (!foundOrchestrationFile) {
				try {
					jarImplTitle = ManifestUtil.readManifestAttributeByKey(file, ORCHESTRATION_MANIFEST_KEY);
				} catch (IOException e) {
				}
			}
			
			// Duplicates are found by file name alone, across entries and their dependencies, so
			// same-named files from different directories produce one path.
			if (!addedFileNames.contains(file.getName())) {
				
				addedFileNames.add(file.getName());
				
				// Only the bare file name is kept under the build store. For example, build store
				// "/opt/store" and entry "/x/lib/a.jar" on a ':' server give "/opt/store/a.jar:".
				path = new StringBuffer(buildStore).append("/").append(file.getName()).append(pathSeparator);
				
				// Dependencies are written right after their owning entry, so they move to the
				// front with it if it is promoted.
				if (CollectionUtils.isNotEmpty(classpathEntry.getDependencies())) {
					for (File dependency : classpathEntry.getDependencies()) {
						if (!addedFileNames.contains(dependency.getName())) {
							addedFileNames.add(dependency.getName());
							path.append(buildStore).append("/").append(dependency.getName()).append(pathSeparator);
						}
					}
				}
				
				if (!foundOrchestrationFile && ORCHESTRATION_MANIFEST_VALUE.equals(jarImplTitle)) {
					// Inserting at 0 puts the orchestration jar and its dependencies ahead of
					// everything already added; only the first match is promoted this way.
					classpath.insert(0, path.toString());
					foundOrchestrationFile = true;
				} else {
					classpath.append(path.toString());
				}
			}
		}

		// Every path ends with a separator, so the last character is cut off. For example,
		// "/s/a.jar:/s/b.jar:" becomes "/s/a.jar:/s/b.jar", and an empty result is returned
		// unchanged.
		return (classpath.length() > 1) ? classpath.substring(0, classpath.length() - 1) : classpath.toString();
	}
	
	
	@Override
	public String toString() {
		// Uses the XML mapping above, so the output lists the classpathentry elements.
		return ObjectToXMLFileWriter.objectToXml(this, true);
	}

	
	//-----------------------------------------------------------------------------
	// object equality methods
	//-----------------------------------------------------------------------------
	
	@Override
	public int hashCode() {
		// Only the entry list feeds the hash, so two instances with equal lists hash alike.
		return new HashCodeBuilder()
			.append(classpathEntries)
			.toHashCode();
	}
}
