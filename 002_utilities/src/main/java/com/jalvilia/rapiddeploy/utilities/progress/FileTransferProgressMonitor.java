/*
 * Progress monitor for the transfer of one file, optionally with dependency files, tagged with one
 * of the type constants below. Alongside the inherited percentage it reports the file name, the
 * base name and a readable size. For PLUGIN transfers, that size counts the dependencies too.
 */
package com.jalvilia.rapiddeploy.utilities.progress;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.Strings;

public class FileTransferProgressMonitor extends ProgressMonitor {

	private static final long serialVersionUID = -5594786185713998797L;
	public static final String ORCHESTRATION = "ORCHESTRATION";
	public static final String DICTIONARY = "DICTIONARY";
	public static final String LOG4J = "LOG4J";
	public static final String PACKAGE = "PACKAGE";
	public static final String PLUGIN = "PLUGIN";

	private File file = null;
	private List<File> dependencies;
	private String type = PLUGIN;

	/**
	 * The no-argument and path constructors keep the type PLUGIN and leave dependencies null;
	 * getFileSize tolerates the null list.
	 */
	public FileTransferProgressMonitor() {
		super();
	}

	public FileTransferProgressMonitor(File file, String type) {
		this(file, new ArrayList<File>(), type);
	}

	public FileTransferProgressMonitor(File file, List<File> dependencies, String type) {
		super();
		this.file = file;
		this.dependencies = dependencies;
		this.type = type;
	}

	public FileTransferProgressMonitor(String file) {
		super();
		this.file = new File(file);
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public List<File> getDependencies() {
		return dependencies;
	}

	public void setDependencies(List<File> dependencies) {
		this.dependencies = dependencies;
	}

	/**
	 * Returns an empty string rather than null when no file is set; getBaseName does the same.
	 */
	public String getFileName() {
		if (getFile() != null) {
			return getFile().getName();
		}
		return new String();
	}

	public String getBaseName() {
		if (getFile() != null) {
			return FilenameUtils.getBaseName(getFile().getName());
		}
		return new String();
	}

	/**
	 * The type is compared case-sensitively, so only exactly "PLUGIN" adds the dependency sizes.
	 * For example, a 3 MB plugin with two 1 MB dependencies reports the readable form of 5 MB. Any
	 * other type formats the main file alone.
	 */
	public String getFileSize() {
		if (Strings.CS.equals(type, PLUGIN)) {
			long size = FileServices.getFileSizeInBytes(file);
			if (CollectionUtils.isNotEmpty(dependencies)) {
				for (File dependency : dependencies) {
					size += FileServices.getFileSizeInBytes(dependency);
				}
			}
			return FileServices.readableFileSize(size);
		}
		return FileServices.readableFileSize(file);
	}

	/**
	 * Falls back to Object's default text when BeanAuditer cannot render this bean.
	 */
	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			return super.toString();
		}
	}

	@Override
	public String getType() {
		return this.type;
	}

}
