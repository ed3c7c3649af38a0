/*
 * Builds, updates, reads, extracts and merges JAR archives on disk. New archives are written
 * through Commons Compress streams from a file list, with directories walked recursively and entry
 * names built from a relative path. Existing archives are changed by streaming every entry into a
 * new output, either swapping in the result or writing a separate destination. The merge path
 * concatenates several JARs, where the first entry seen under a name wins, and can prepend a
 * generated manifest. Reading, listing and extraction log I/O errors instead of throwing, so
 * callers get empty or partial results.
 */
package com.jalvilia.rapiddeploy.utilities.compress;

import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.Attributes.Name;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.jar.JarArchiveEntry;
import org.apache.commons.compress.archivers.jar.JarArchiveInputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JarArchiveFileHelper  {

	/**
	 * Custom main-attribute names written only by addManifest.
	 */
	private static final Attributes.Name BUILT_JDK = new Attributes.Name("Build-Jdk");
	private static final Attributes.Name BUILT_BY = new Attributes.Name("Built-By");
	private static final Attributes.Name CREATED_BY = new Attributes.Name("Created-By");

	private static final Log log = LogFactory.getLog(JarArchiveFileHelper.class);

	public static void createNewJar(File destJarFile, List<File> files) throws ArchiveException, IOException {
		try {
			// An empty relative path puts top-level files and directories at the archive root.
			createNewJar(destJarFile, files, "");
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
			throw e;
		} catch (ArchiveException e) {
			log.error(e.getMessage(), e);
			throw e;
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	public static void createNewJar(File destJarFile, List<File> files, String relativePath) throws ArchiveException,
	FileNotFoundException, IOException {
		ArchiveOutputStream<JarArchiveEntry> os = null;
		try {
			os = new ArchiveStreamFactory().createArchiveOutputStream(
					ArchiveStreamFactory.JAR, new FileOutputStream(destJarFile));
			// A null or empty list still yields a readable archive: it holds a single empty entry
			// named "stub", closed by the closeArchiveEntry below.
			if(CollectionUtils.isNotEmpty(files)) {
				for (File file : files) {
					addFile(os,file,relativePath);
				}
			} else {
				os.putArchiveEntry(new JarArchiveEntry("stub"));
			}
			// Closes only the most recently opened entry, whichever branch ran.
			os.closeArchiveEntry();	
		} finally {
			IOUtils.closeQuietly(os);
		}
	}

	/**
	 * Each file's entry directory comes from its location under rootDirectory, so nested files
	 * keep their layout. Only regular files are written, and an empty list produces an archive
	 * with no entries.
	 */
	public static void createNewJar(File destJarFile, List<File> files, File rootDirectory) throws ArchiveException,
	FileNotFoundException, IOException {
		boolean hasNewEntry;
		ArchiveOutputStream<JarArchiveEntry> os = null;
		try {
			os = new ArchiveStreamFactory().createArchiveOutputStream(
					ArchiveStreamFactory.JAR, new FileOutputStream(destJarFile));
			if(CollectionUtils.isNotEmpty(files)) {
				String relativePath;
				hasNewEntry = false;
				for (File file : files) {
					relativePath = GenericArchiveFileHelper.getPathRelativeToRoot(rootDirectory, file);
					if (addOneFile(os,file,relativePath)) {
						hasNewEntry = true;
					}
				}
				// Closing with no entry open would fail, so the close is skipped when every file
				// was skipped.
				if (hasNewEntry) {
					os.closeArchiveEntry();	
				}

			}
		} finally {
			IOUtils.closeQuietly(os);
		}
	}

	public static void addFilesToJar(File srcJarFile, List<File> files, String relativePath) throws ArchiveException,
	FileNotFoundException, IOException {
		if(CollectionUtils.isEmpty(files)) {
			return;
		}		
		// Rebuilds the archive in a temp file: new files first, then every old entry whose name
		// was not just written, so a new file replaces an old entry of the same name. The temp
		// file then replaces the source.
		JarFile jarFile = new JarFile(srcJarFile);
		File tmpJarFile = File.createTempFile(srcJarFile.getName(), ".tmp");
		// Only the unique temp name is kept; the JarOutputStream recreates the file.
		tmpJarFile.delete();
		boolean jarUpdated = false;
		try {
			JarOutputStream tempJarOutputStream = new JarOutputStream(new FileOutputStream(tmpJarFile));
			try {
				Set<String> addedNames = new TreeSet<String>();
				// add new files
				for(File file : files) {
					// With relativePath "lib" and file a.txt the entry is "lib/a.txt". Only the
					// file name is used, so directories are not walked here.
					JarEntry entry = new JarEntry((StringUtils.isNotBlank(relativePath) ? relativePath + "/" : "") + file.getName());  
					entry.setSize(file.length());  
					FileInputStream fis = new FileInputStream(file);
					tempJarOutputStream.putNextEntry(entry);
					addedNames.add(entry.getName());
					try {
						IOUtils.copy(fis, tempJarOutputStream);
					} finally {
						IOUtils.closeQuietly(fis);
					}
				}
				// copy old files
				Enumeration<JarEntry> jarEntries = jarFile.entries();
				while(jarEntries.hasMoreElements()) {
					JarEntry entry = jarEntries.nextElement();
					if (addedNames.contains(entry.getName())) {
						continue;
					}
					InputStream entryInputStream = jarFile.getInputStream(entry);
					try {
						tempJarOutputStream.putNextEntry(entry);
						IOUtils.copy(entryInputStream, tempJarOutputStream);
					} finally {
						IOUtils.closeQuietly(entryInputStream);
					}
				}
				// Set only after all entries are copied, so a failure leaves the source untouched
				// and the partial temp file is deleted below.
				jarUpdated = true;
			} finally {    
				IOUtils.closeQuietly(tempJarOutputStream);
			}
		} finally {
			jarFile.close();
			if (!jarUpdated)  {
				tmpJarFile.delete();  
			}
		}
		if (jarUpdated) {                
			// The source must be removed before moveFile, which does not overwrite an existing
			// target.
			if (!srcJarFile.delete()) {
				throw new RuntimeException("could not delete the file " + srcJarFile.getAbsolutePath());
			}			
			FileUtils.moveFile(tmpJarFile, srcJarFile);
		}
	}

	private static boolean addOneFile(ArchiveOutputStream<JarArchiveEntry> os, File file, String path) throws IOException,FileNotFoundException {
		InputStream in;
		JarArchiveEntry entry;
		boolean fileAdded;

		fileAdded = false;

		if (file.exists() && file.isFile()) {
			// Backslashes from Windows-style paths become '/', the JAR separator.
			entry = new JarArchiveEntry((StringUtils.isNotBlank(path) ? path.replace("\\","/") + "/" : "") + file.getName());			
			entry.setSize(file.length());
			os.putArchiveEntry(entry);

			in = new FileInputStream(file);
			try {
				IOUtils.copy(in, os);
				fileAdded = true;
			} finally {
				IOUtils.closeQuietly(in);
			}
		}

		// True only once the content was fully copied, which tells the caller an entry is open and
		// needs closing.
		return fileAdded;
	}


	/**
	 * Directories add no entry of their own. Their name is appended to the path for each child, so
	 * path "a", directory "b" and child "c.txt" give "a/b/c.txt". Paths that neither exist as a
	 * file nor as a directory are ignored.
	 */
	private static void addFile(ArchiveOutputStream<JarArchiveEntry> os, File file, String path) throws IOException,FileNotFoundException {
		InputStream in;
		JarArchiveEntry entry;
		File[] children;
		String dirName;

		if (file.exists() && file.isFile()) {
			entry = new JarArchiveEntry((StringUtils.isNotBlank(path) ? path.replace("\\","/") + "/" : "") + file.getName());			
			entry.setSize(file.length());
			os.putArchiveEntry(entry);

			in = new FileInputStream(file);
			try {
				IOUtils.copy(in, os);
			} finally {
				IOUtils.closeQuietly(in);
			}
		} else if (file.exists() && file.isDirectory()) {
			dirName = file.getName();
			children = file.listFiles();
			for(File child : children) {
				if (StringUtils.isNotBlank(path)) {
					addFile(os,child,path + "/" + dirName);
				} else {
					addFile(os, child, dirName);
				}
			}
		}
	}

	/**
	 * Writes destJarFile from srcJarFile's entries, swapping in the contents of any given file
	 * that matches an entry. Files that match nothing are appended after all existing entries.
	 */
	public static void addFilesToNewJar(File srcJarFile, File destJarFile, File... files) throws IOException {

		JarFile jarFile;
		JarOutputStream out;
		String name;
		InputStream in;
		ArrayList<File> newfiles; 
		String internalJarPath;
		boolean notInFiles;
		int indx;
		JarEntry replacementEntry;
		JarEntry newEntry;
		Set<String> orderedPathSet;

		newfiles = new ArrayList<File>();
		// Existing entry paths, used later to choose a directory for unmatched new files.
		orderedPathSet = GenericArchiveFileHelper.getOrderedJarSet(srcJarFile);

		jarFile = null;
		try {
			// An unreadable or missing source only logs a warning; the destination then holds just
			// the new files.
			jarFile = new JarFile(srcJarFile);
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
		}


		out = new JarOutputStream(new FileOutputStream(destJarFile));

		try {
			internalJarPath = new String();

			if (files != null) {
				for (File file : files) {
					// A null element ends the varargs list; later files are ignored here and in
					// the matching loop.
					if (file == null) {
						break;
					}
					newfiles.add(file);
				}
			}

			if(jarFile != null) {
				try {
					Enumeration<JarEntry> jarEntries = jarFile.entries();
					while(jarEntries.hasMoreElements()) {
						JarEntry entry = jarEntries.nextElement();
						name = entry.getName();
						if (log.isDebugEnabled()) {
							log.debug("Existing file found: " + entry.getName());
						}
						notInFiles = true;

						if (files != null) {
							for (File file : files) {
								if (file == null) {
									break;
								}
								// Matches when the file's normalised absolute path ends with the
								// entry name, so "/build/classes/com/x/A.class" replaces entry
								// "com/x/A.class" under the same name.
								if (file.getAbsolutePath().replace("\\","/").endsWith(name)) {
									indx = name.lastIndexOf("/");
									if (indx != -1) {
										internalJarPath = name.substring(0,indx);
									}
									if (log.isDebugEnabled()) {
										log.debug("Replace File match: " + file.getName() + ", " + name);
										log.debug("Archive path: " + internalJarPath );
									}

									notInFiles = false;
									// Removing the match keeps it out of the append loop, so it is
									// written once.
									newfiles.remove(file);

									in = new FileInputStream(file);

									try {
										replacementEntry = new JarEntry(name);
										replacementEntry.setSize(file.length());
										out.putNextEntry(replacementEntry);
										IOUtils.copy(in, out);
									} finally {
										IOUtils.closeQuietly(in);
									}
									// The first matching file wins; later files with the same
									// suffix are not used for this entry.
									break;
								}
							}
						}
						if (notInFiles) {
							out.putNextEntry(entry);
							in = jarFile.getInputStream(entry);
							try {
								IOUtils.copy(in, out);
							} finally {
								IOUtils.closeQuietly(in);
							}
						}
					}
				 } finally {
					IOUtils.close(jarFile);
				}
			}
			for(File newFile : newfiles) {
				if (log.isDebugEnabled()) {
					log.debug("New Filesystem file: " + newFile.getName());
				}
				// Unreadable files are skipped silently rather than failing the whole write.
				if(!newFile.canRead()) {
					continue;
				}
				in = new FileInputStream(newFile);
				try {									
					// The entry name comes from the longest stored archive path that fits the
					// file, so new files land beside related existing entries.
					newEntry = new JarEntry(GenericArchiveFileHelper.getLongestMatchingPath(newFile, orderedPathSet));
					newEntry.setSize(newFile.length());
					out.putNextEntry(newEntry);
					IOUtils.copy(in, out);
				} catch (ZipException z) {
					log.warn(z.getMessage(),z);	
				} finally {
					IOUtils.closeQuietly(in);
				}
			}
		} finally {
			IOUtils.closeQuietly(out);
		}
	}


	/**
	 * Delegates with debug logging of every entry turned on.
	 */
	public static List<String> listJarEntriesBySuffix(File jarFile, String suffix) {
		return listJarEntriesBySuffix(jarFile, suffix, true);
	}

	public static List<String> listJarEntriesBySuffix(File jarFile, String suffix, boolean debugInfo) {
		List<String> entryNames;
		JarArchiveInputStream jarInput;
		String name;

		entryNames = new ArrayList<String>();

		jarInput = null;

		try {
			jarInput = new JarArchiveInputStream(new FileInputStream(jarFile));

			// Streams entries sequentially without a central-directory lookup; on an IOException
			// the names collected so far are still returned.
			for (JarArchiveEntry entry = jarInput.getNextEntry(); entry != null; entry = jarInput.getNextEntry()) {

				name = entry.getName();
				if (debugInfo && log.isDebugEnabled()) {
					log.debug("Existing file found: " + entry.getName());
				}

				if(name.endsWith(suffix)) {
					entryNames.add(name);
				}
			}
		} catch (IOException e) {
			log.error(e.getMessage(),e);
		} finally {
			if ( jarInput != null ) {
				IOUtils.closeQuietly(jarInput);
			}
		}

		return entryNames;
	}

	/**
	 * Returns the entry as text in the platform default charset, each line followed by
	 * FileServices.newline, so the result ends with a separator. A missing entry or read error
	 * gives an empty or partial string.
	 */
	public static String readJarEntry(File file, String entryName) {

		StringBuffer buffer;
		JarEntry entry;

		buffer = new StringBuffer();

		JarFile jarFile=null;

		try{
			jarFile = new JarFile(file);
			entry = jarFile.getJarEntry(entryName);
			if(entry != null){	
				InputStream input = null;
				BufferedReader reader = null;
				try {
					input = jarFile.getInputStream(entry);
					reader = new BufferedReader(new InputStreamReader(input));	   		
					String line = null;
					while( (line = reader.readLine()) != null){
						buffer.append(line).append(FileServices.newline);
					}
				} finally {
					IOUtils.closeQuietly(reader);
					IOUtils.closeQuietly(input);
				}
			}
		}catch (IOException e) {
			log.error(e.getMessage(), e);			
		} finally {
			if(jarFile != null){
				try {
					jarFile.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
		}

		return buffer.toString();
	}

	public static void extractJarFileToFolder(String jarFilePath, String destDir) throws IOException {
		InputStream is;
		FileOutputStream fos;
		JarFile jarFile;
		Enumeration<JarEntry> entries;
		JarEntry jarEntry;
		File outputFile; 

		is = null;
		fos = null;
		jarFile = null;

		try {		
			jarFile = new JarFile(jarFilePath);
			entries = jarFile.entries();
			// Canonical form resolves symlinks and ".." once, so each entry's canonical path can
			// be compared against it by prefix.
			File baseDir = new File(destDir + File.separator).getCanonicalFile();
			while(entries.hasMoreElements()) {
				jarEntry = entries.nextElement();
				outputFile = new File(destDir + File.separator + jarEntry.getName());   
				// An entry such as "../x" resolves outside the base. The IOException is caught
				// below and logged, which stops extraction without reaching the caller.
				if (!isInsideDirectory(baseDir, outputFile)) {
					throw new IOException("Entry is outside of the target directory: " + jarEntry.getName());
				}
				if(jarEntry.isDirectory()) {
					outputFile.mkdirs();
					continue;
				}
				try {
					// An existing file is deleted and rewritten. Parent directories are created
					// when the archive lacks separate directory entries.
					if (outputFile.exists()){
						outputFile.delete();
					} else if(outputFile.getParentFile() != null && !outputFile.getParentFile().exists()) {
						outputFile.getParentFile().mkdirs();
					}
					is =  jarFile.getInputStream(jarEntry);
					fos = new FileOutputStream(outputFile);
					IOUtils.copy(is, fos);  
					fos.flush();
				} finally {
					IOUtils.closeQuietly(is);
					IOUtils.closeQuietly(fos);
				}
			}	
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		} finally {
			IOUtils.closeQuietly(jarFile);
		} 
	}

	/**
	 * baseDir must already be canonical; only file is canonicalised here. The separator suffix
	 * stops base "/out/dir" from accepting "/out/dir2/x", while "/out/dir/x" passes.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		String basePath = baseDir.getPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath)) {
			return true;
		}
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Entries are copied in list order and the first JAR holding a name wins; later duplicates,
	 * including their manifests, are dropped. The result lists every written name in sorted order.
	 */
	public static Collection<String> mergeJarFiles(File newJarFile, List<File> jarFiles, boolean newManifest) throws FileNotFoundException, IOException {		

		final FileOutputStream outStream;
		final Collection<String> mergedEntries;
		InputStream is;
		JarOutputStream jos;
		Enumeration<JarEntry> enumEntries;
		JarEntry jarEntry;
		JarFile jar;

		mergedEntries = new TreeSet<String>();

		outStream = new FileOutputStream(newJarFile);
		jos = new JarOutputStream(outStream);
		
		try {
			// Written first so its name is already taken when the source JARs' own
			// META-INF/MANIFEST.MF entries arrive.
			if (newManifest) {
				addManifest(mergedEntries, jos);
			}		

			for (File jarFile : jarFiles) {				
				// Opened with verification on; the original JarEntry objects are reused, so their
				// stored metadata goes to the output.
				jar = new JarFile(jarFile,true, ZipFile.OPEN_READ);
				try {
					enumEntries = jar.entries();
					while (enumEntries.hasMoreElements()) {
						jarEntry = enumEntries.nextElement();
						if (!mergedEntries.contains(jarEntry.getName())) {
							mergedEntries.add(jarEntry.getName());
							// putNextEntry must precede the copy; the bytes then belong to this
							// entry until the next one opens.
							jos.putNextEntry(jarEntry);
							is = jar.getInputStream(jarEntry);
							try {
								IOUtils.copy(is, jos);
								jos.flush();
							} finally {
								IOUtils.closeQuietly(is);
							}
						}
					}
				} finally {
					IOUtils.closeQuietly(jar);
				}
			}
		} finally {
			IOUtils.closeQuietly(jos);
		}
		return mergedEntries;
	}


	/**
	 * Builds the main attributes with the current user name and Java version, then writes them as
	 * the archive's manifest entry.
	 */
	private static void addManifest(Collection<String> mergedEntries, JarOutputStream jos) throws IOException
	{
		Manifest manifest;		
		JarEntry manifestEntry;
		String manifestEntryName;

		manifest = new Manifest();

		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(CREATED_BY, "RapidDeploy");
		manifest.getMainAttributes().put(BUILT_BY, OsUtils.getUserName());
		manifest.getMainAttributes().put(BUILT_JDK, OsUtils.getJavaVersion());

		manifest.getMainAttributes().put(Name.IMPLEMENTATION_TITLE, "RapidDeploy JAR");
		manifest.getMainAttributes().put(Name.IMPLEMENTATION_VENDOR, "JalviLia UK");
		manifest.getMainAttributes().put(Name.IMPLEMENTATION_VERSION, "1.0");

		manifest.getMainAttributes().put(Name.SPECIFICATION_TITLE, "RapidDeploy JAR");
		manifest.getMainAttributes().put(Name.SPECIFICATION_VENDOR, "JalviLia UK");
		manifest.getMainAttributes().put(Name.SPECIFICATION_VERSION, "1.0");

		manifestEntryName = "META-INF/MANIFEST.MF";
		manifestEntry = new JarEntry(manifestEntryName);

		jos.putNextEntry(manifestEntry);
		manifest.write(jos);
		jos.flush();

		// Recording the name makes mergeJarFiles skip every manifest in the source JARs.
		mergedEntries.add(manifestEntryName);
	}

	/**
	 * Merges every JAR found under a library directory into one archive with a generated manifest,
	 * after deleting any earlier output.
	 */
	public static void main(String[] args) throws Exception{
		File jarFile;
		File extLib;
		jarFile = new File("/Users/jdoe/merge.jar");
		jarFile.delete();
		extLib = new File("/Users/jdoe/RapidDeploy/jalvilia/lib");		
		mergeJarFiles(jarFile, Arrays.asList(FileServices.listFiles(extLib, "**/*.jar", null)), true);
	}
}
