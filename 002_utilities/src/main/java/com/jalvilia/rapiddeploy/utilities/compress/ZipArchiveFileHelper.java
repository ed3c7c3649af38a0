/*
 * Static helpers that build, rewrite, inspect and extract zip archives; no state is shared between
 * calls except the logger. Creation methods stream each file into a fresh archive, recursing into
 * directories to form slash-separated entry names. Update methods never edit an archive in place:
 * they read the old entries from one file and write a new archive to another, then swap or remove
 * files. Reading methods scan entries in order and stop at the first exact name match.
 * readEntryContent can also descend into archives nested inside the archive, writing each level to
 * a temp file.
 */
package com.jalvilia.rapiddeploy.utilities.compress;

import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.jar.JarArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.text.WordUtils;

public class ZipArchiveFileHelper {

	private static final Log log = LogFactory.getLog(ZipArchiveFileHelper.class);

	/**
	 * Errors are logged and passed on to the caller.
	 */
	public static void createNewZip(File destZipFile, List<File> files)
			throws FileNotFoundException, IOException, ArchiveException {
		try {
			ZipArchiveFileHelper.createNewZip(destZipFile, files, "");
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


	/**
	 * Paths are resolved relative to relativePath, so passing "" puts top-level files at the
	 * archive root.
	 */
	public static void createNewZip(File destZipFile, List<File> files, String relativePath)
			throws ArchiveException, FileNotFoundException, IOException {

		ArchiveOutputStream< ZipArchiveEntry > os = null;

		try {
			os = new ArchiveStreamFactory()
					.createArchiveOutputStream("zip", new FileOutputStream(destZipFile));

			// With no files, a single "stub" entry is written, so the resulting archive always
			// contains at least one entry.
			if (CollectionUtils.isNotEmpty(files)) {
				for (File file : files) {
					addFile(os, file, relativePath);
				}
				
			}
			else {
				os.putArchiveEntry(new ZipArchiveEntry("stub"));				
			}

			// This closes only the last entry opened; putting each new entry closes the one before
			// it.
			os.closeArchiveEntry();

		} finally {
			IOUtils.closeQuietly(os);
		}
	}

	/**
	 * Files that do not exist are skipped without error, and directories produce no entries of
	 * their own, so an empty directory leaves no trace in the archive. Example: path "conf" and a
	 * directory "app" holding "x.properties" gives the entry "conf/app/x.properties".
	 */
	private static void addFile(ArchiveOutputStream< ZipArchiveEntry > os, File file, String path)
			throws IOException, FileNotFoundException {
		if (file.exists() && file.isFile()) {
			
			// Backslashes in the accumulated path are turned into forward slashes so entry names
			// use the zip separator even when a Windows-style path is passed in.
			ZipArchiveEntry entry = new JarArchiveEntry((StringUtils.isNotBlank(path) ? path.replace("\\", "/") + "/" : "") + file.getName());

			entry.setSize(file.length());
			os.putArchiveEntry(entry);

			InputStream in = new FileInputStream(file);
			try {
				IOUtils.copy(in, os);
			} finally {
				IOUtils.closeQuietly(in);
			}
		} else if (file.exists() && file.isDirectory()) {
			String dirName = file.getName();
			File[] children = file.listFiles();
			// Each level appends its own directory name, so the entry path mirrors the directory
			// tree below the file that was passed in.
			for (File child : children) {
				if (StringUtils.isNotBlank(path)) {
					addFile(os, child, path + "/" + dirName);
				} 
				else {
					addFile(os, child, dirName);
				}
			}
		}
	}

	
	/**
	 * Each file is stored under its bare name at the archive root, and an existing entry whose
	 * whole name equals that bare name is dropped. Entries in subfolders are never replaced,
	 * because their names contain a path.
	 */
	public static void addFilesToExistingZip(File zipFile, File... files) throws IOException {
		if (ArrayUtils.isEmpty(files)) {
			return;
		}
		
		// get a temp file
		File tempFile = File.createTempFile(zipFile.getName(), null, zipFile.getAbsoluteFile().getParentFile());
		// delete it, otherwise we cannot rename existing zip to it.
		tempFile.delete();

		// After the rename the original content lives only in tempFile and is read from there,
		// while zipFile is recreated from scratch.
		boolean renameOk = zipFile.renameTo(tempFile);
		if (!renameOk) {
			throw new RuntimeException(
					"could not rename the file " + zipFile.getAbsolutePath() + " to " + tempFile.getAbsolutePath());
		}
		ZipInputStream zin = new ZipInputStream(new FileInputStream(tempFile));
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		boolean rebuilt = false;

		try {
			ZipEntry entry = zin.getNextEntry();
			// Iterate through the zipFile's existing entries
			while (entry != null) {
				boolean notInFiles = true;

				for (File f : files) {
					if (f.getName().equals(entry.getName())) {
						notInFiles = false;
						break;
					}
				}  
				
				if (notInFiles) {
					// these are not files that we are adding
					// so copy them to the output file
					entry.setCompressedSize(-1);
					out.putNextEntry(entry);
					IOUtils.copy(zin, out);
				}
				entry = zin.getNextEntry();
			}

			// Now add our new files
			for (File file : files) {
				// Add ZIP entry to output stream.

				

				InputStream in = new FileInputStream(file);
				try {
					ZipEntry newEntry = new ZipEntry(file.getName());
					newEntry.setSize(file.length());
					out.putNextEntry(newEntry);

					// Transfer bytes from the file to the ZIP file
					IOUtils.copy(in, out);

					// Complete the entry
					out.closeEntry();
				} finally {
					IOUtils.closeQuietly(in);
				}

			}
			rebuilt = true;
		} finally {
			IOUtils.closeQuietly(zin);
			IOUtils.closeQuietly(out);
			// The moved-aside original is deleted only when rebuilding succeeded; on error it is
			// renamed back over the partial archive.
			if (rebuilt) {
				tempFile.delete();
			} else {
				zipFile.delete();
				tempFile.renameTo(zipFile);
			}
		}
	}
	
	/**
	 * The result is written to a temp file in the system temp directory and only replaces
	 * srcZipFile after the whole rewrite succeeded; on failure the original is left untouched and
	 * the temp file is removed.
	 */
	public static void addFilesToZip(File srcZipFile, List<File> files, String relativePath) throws FileNotFoundException, IOException, ArchiveException {
		if (CollectionUtils.isEmpty(files)) {
			return;
		}
		
		ZipInputStream zin = new ZipInputStream(new FileInputStream(srcZipFile));
		// get a temp file
		File tempFile = File.createTempFile(srcZipFile.getName(), ".tmp");
		tempFile.delete();

		boolean zipUpdated = false;

		try { 
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tempFile));			
			try {
				// Holds the full entry names just written so that older entries with the same
				// names can be recognised and left out during the copy.
				Set<String> newNames = new HashSet<String>();
				// Now add our new files
				for (File file : files) {
					// Add ZIP entry to output stream.

					InputStream in = new FileInputStream(file);
					try {

						// The new files come before the existing entries; an existing entry with
						// the same name is skipped below, so only the new copy is kept.
						ZipEntry entry = new ZipEntry((StringUtils.isNotBlank(relativePath) ? relativePath + "/" : "")  + file.getName());
						entry.setSize(file.length());
						out.putNextEntry(entry);
						newNames.add(entry.getName());

						// Transfer bytes from the file to the ZIP file
						IOUtils.copy(in, out);

					} finally {
						IOUtils.closeQuietly(in);
					}
				}

				// Copy the existing ZIP file
				ZipEntry entry = null;
				
				while ((entry = zin.getNextEntry()) != null) {
					if (newNames.contains(entry.getName())) {
						continue;
					}
					// Cleared for the same reason as in addFilesToExistingZip: the stream
					// recompresses the data and needs to compute the size itself.
					entry.setCompressedSize(-1);
					out.putNextEntry(entry);
					IOUtils.copy(zin, out);
				}
				
				zipUpdated = true;
			} 
			finally {
				IOUtils.closeQuietly(out);
			}
		} 
		finally {
			IOUtils.closeQuietly(zin);
			if (!zipUpdated) {
				tempFile.delete();
			}
		}
		
		if (zipUpdated) {
			//replace original zip file
			if (!srcZipFile.delete()) {
				throw new RuntimeException("could not delete the file " + srcZipFile.getAbsolutePath());
			}
			FileUtils.moveFile(tempFile, srcZipFile);
		}
	}

	/**
	 * srcZipFile is only read; the combined result goes to destZipFile. Existing entries matched
	 * by a given file are replaced in place and keep their path, and files matching nothing are
	 * appended afterwards.
	 */
	public static void addFilesToNewZip(File srcZipFile, File destZipFile, File... files) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(srcZipFile));
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destZipFile));

		try {
			ZipEntry entry = zin.getNextEntry();
			String internalZipPath = "";
			ArrayList<File> newfiles = new ArrayList<File>();
			
			// Collection stops at the first null element, so any files after a null are ignored.
			if (files != null) {
				for (File file : files) {
					if (file == null)
						break;
					
					newfiles.add(file);
				}
			}			
			
			// Iterate through the zipFile's existing entries
			while (entry != null) {
				String name = entry.getName();
				if (log.isDebugEnabled()) log.debug("Existing file found: " + entry.getName());
				boolean notInFiles = true;

				// Is this file in our files list?
				if (files != null) {
					for (File f : newfiles) {
						if (f == null)
							break;
						
						// An entry matches on its whole name or its last path segment; the first
						// matching file replaces the entry and keeps its full path.
						if (name.equals(f.getName()) || name.endsWith("/" + f.getName())) {
							// get the path of the zipped file, used as the
							// archive path for the files that are added new
							int indx = name.lastIndexOf("/");
							if (indx != -1) {
								// Overwritten on every match, so the folder of the last replaced
								// entry decides where unmatched files go. Example: replacing
								// "WEB-INF/web.xml" sets it to "WEB-INF", so an unmatched
								// "extra.xml" is stored as "WEB-INF/extra.xml". If nothing
								// matches, it is stored at the root.
								internalZipPath = name.substring(0, indx);
							}
							
						    if (log.isDebugEnabled())
						    {
								log.debug("Replace File match: " + f.getName() + ", " + name);
								log.debug("Archive path: " + internalZipPath);
						    }
							notInFiles = false;
							// remove this file from the -files list-
							newfiles.remove(f);
							
							InputStream in = new FileInputStream(f);
							try {
								// Add ZIP entry to output stream.
								ZipEntry newEntry = new ZipEntry(name);
								newEntry.setSize(f.length());
								out.putNextEntry(newEntry);

								// Transfer bytes from the file to the ZIP file
								IOUtils.copy(in, out);

								// Complete the entry
								out.closeEntry();
							} finally {
								IOUtils.closeQuietly(in);
							}	
							// Leaving the loop right after removing from newfiles matters because
							// iterating further over the modified list would throw
							// ConcurrentModificationException. It also means each entry is
							// replaced by at most one file.
							break;
						}
					}
				}

				if (notInFiles) {
					// these are not files that we are adding
					// so copy them to the output file
					out.putNextEntry(entry);
					IOUtils.copy(zin, out);
				}
				entry = zin.getNextEntry();
			}
			

			// Now add the remaining files, which did not replace an existing entry
			for (File newFile : newfiles) {
				if (log.isDebugEnabled()) log.debug("New Filesystem file: " + newFile.getName());
				InputStream in = new FileInputStream(newFile);
				try {
					// Add ZIP entry to output stream putting it in the correct path
					// of the original archive.
					ZipEntry newEntry = new ZipEntry((StringUtils.isNotBlank(internalZipPath) ? internalZipPath + "/" : "") + newFile.getName());
					newEntry.setSize(newFile.length());
					out.putNextEntry(newEntry);

					// Transfer bytes from the file to the ZIP file
					IOUtils.copy(in, out);

					// Complete the entry
					out.closeEntry();
				} finally {
					IOUtils.closeQuietly(in);
				}
			}

		} finally {
			IOUtils.closeQuietly(zin);
			IOUtils.closeQuietly(out);
		}
	}
	
	/**
	 * Decodes the entry with the platform default charset and appends FileServices.newline after
	 * every line, including the last one. A missing entry yields "", and an IOException is logged,
	 * not thrown, returning whatever was read so far.
	 */
	public static String readZipEntry(File file, String entryName) {
		StringBuffer buffer = new StringBuffer();

		ZipFile zipFile = null;

		try {
			zipFile = new ZipFile(file);

			ZipEntry entry = zipFile.getEntry(entryName);
			if (entry != null) {

				InputStream input = null;
				BufferedReader reader = null;

				try {

					input = zipFile.getInputStream(entry);
					reader = new BufferedReader(new InputStreamReader(input));

					String line = null;
					while ((line = reader.readLine()) != null) {
						buffer.append(line).append(FileServices.newline);
					}

				} finally {
					IOUtils.closeQuietly(reader);
					IOUtils.closeQuietly(input);
				}
			}
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			
		} finally {
			if (null != zipFile) {
				try {
					zipFile.close();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
				
			}
		}

		return buffer.toString();
	}
	
	
	
	/**
	 * Closing the zip stream inside the delegate also closes this FileOutputStream.
	 */
	public static void zipFolder(String folderPath, String zipFilePath, boolean includeRootFolder, boolean skipHidden)
			throws IOException {

		FileOutputStream fos = new FileOutputStream(zipFilePath);
		try {
			zipFolder(folderPath, fos, includeRootFolder, skipHidden);
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}
	
	
	/**
	 * Hidden means the name starts with a dot. For a folder "site" holding "a.txt" and
	 * "img/b.png", includeRootFolder gives "site/a.txt" and "site/img/b.png"; without it, the
	 * entries are "a.txt" and "img/b.png".
	 */
	public static void zipFolder(String folderPath, OutputStream out, boolean includeRootFolder, boolean skipHidden)
			throws IOException {

		ZipOutputStream zos = new ZipOutputStream(out);
		try {
			if (includeRootFolder) {
				addFolderToZip("", folderPath, zos, skipHidden);
			} else {
				File folderFile = new File(folderPath);
				for (File file : folderFile.listFiles()) {
					if (!skipHidden || (skipHidden && !file.getName().startsWith("."))) {
						// An empty directory is passed with emptyFolder set so that it is stored
						// as a "name/" entry rather than disappearing.
						addFileToZip("", file.getAbsolutePath(), zos, (file.isDirectory() && file.list().length == 0),
								skipHidden);
					}
				}
			}
		} finally {
			IOUtils.closeQuietly(zos);
		}
	}
	
	/**
	 * basePath is the entry prefix already built by the callers above. This folder's own name is
	 * added to it before each child is passed on, so nesting depth equals the number of path
	 * segments.
	 */
	private static void addFolderToZip(String basePath, String folderPath, ZipOutputStream zos, boolean skipHidden)
			throws IOException {
		File folderFile = new File(folderPath);

		// A folder with no children is written as a directory entry, which is how an empty root
		// folder still appears when includeRootFolder is set.
		if (folderFile.list().length == 0) {
			addFileToZip(basePath, folderPath, zos, true, skipHidden);
		} else {
			for (String fileName : folderFile.list()) {
				if (!skipHidden || (skipHidden && !fileName.startsWith("."))) {
					if (StringUtils.isBlank(basePath)) {
						addFileToZip(folderFile.getName(), folderPath + "/" + fileName, zos, false, skipHidden);
					} else {
						addFileToZip(basePath + "/" + folderFile.getName(), folderPath + "/" + fileName, zos, false,
								skipHidden);
					}
				}
			}
		}
	}	
	
	private static void addFileToZip(String basePath, String filePath, ZipOutputStream zos, boolean emptyFolder,
			boolean skipHidden) throws IOException {
		File file = new File(filePath);

		// The trailing slash marks the entry as a directory in the zip format, and no data is
		// written for it.
		if (emptyFolder) {
			String entryName = StringUtils.isNotBlank(basePath) ? basePath + "/" + file.getName() + "/"
					: file.getName() + "/";
			ZipEntry entry = new ZipEntry(entryName);
			entry.setSize(file.length());
			zos.putNextEntry(entry);
		} else {
			if (file.isDirectory()) {
				addFolderToZip(basePath, filePath, zos, skipHidden);
			} else {
				FileInputStream fis = new FileInputStream(file);
				try {
					String entryName = StringUtils.isNotBlank(basePath) ? basePath + "/" + file.getName()
							: file.getName();
					ZipEntry entry = new ZipEntry(entryName);
					entry.setSize(file.length());
					zos.putNextEntry(entry);
					IOUtils.copy(fis, zos);
				} finally {
					IOUtils.closeQuietly(fis);
				}
			}
		}

	}
	
	public static void unZipFile(String zipFile, String outputFolder) throws FileNotFoundException, IOException {
		unZipFile(new FileInputStream(zipFile), outputFolder);
	}

	public static void unZipFile(InputStream in, String outputFolder) throws IOException {
		unZipFile(in, outputFolder, true);
	}

	/**
	 * Returns false when at least one existing file was kept because overwrite is false; those
	 * entries are skipped with a warning while the rest are still extracted. Missing output
	 * folders are created first.
	 */
	public static boolean unZipFile(InputStream in, String outputFolder, boolean overwrite) throws IOException {

		boolean successful = true;
		File folder = new File(outputFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		// get the zip file content
		ZipInputStream zis = new ZipInputStream(in);
		try {
			// get the zipped file list entry
			ZipEntry ze = zis.getNextEntry();

			while (ze != null) {
				String fileName = ze.getName();
				File newFile = new File(outputFolder + File.separator + fileName);
				// Rejects entries whose names climb out of the target. Example: with outputFolder
				// "/out", the entry "../x" resolves to "/x", which does not start with "/out/", so
				// extraction fails with an IOException.
				if (!isInsideFolder(outputFolder, newFile)) {
					throw new IOException("Entry [" + fileName + "] is outside of the target folder [" + outputFolder + "].");
				}

				if (newFile.exists() && !overwrite) {
					successful = false;
					log.warn("File [" + newFile.getAbsolutePath() + "] already exist... skipped.");
				} else {

					// Parent folders are created for each entry, so files in subfolders can be
					// written even if the archive has no separate directory entries.
					if (newFile.getParentFile() != null) {
						newFile.getParentFile().mkdirs();
					}

					if (!ze.isDirectory()) {
						FileOutputStream fos = new FileOutputStream(newFile);
						try {
							IOUtils.copy(zis, fos);
						} finally {
							IOUtils.closeQuietly(fos);
						}
					}
				}

				ze = zis.getNextEntry();
			}

			zis.closeEntry();

			return successful;

		} finally {
			IOUtils.closeQuietly(zis);
		}

	}
	
	/**
	 * Both paths are canonicalised, resolving ".." and symbolic links, before comparison. The
	 * separator is appended to the prefix so that a sibling such as "/out2/x" is not accepted as
	 * being inside "/out".
	 */
	private static boolean isInsideFolder(String outputFolder, File file) throws IOException {
		String basePath = new File(outputFolder + File.separator).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath)) {
			return true;
		}
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	public static InputStream readEntryFromZipFile(String filename, String entryPath) throws IOException {
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(filename);

			return readEntryFromZipFile(fis, entryPath);
			
		} finally {
			if (fis != null)
				IOUtils.closeQuietly(fis);
		}
	}	
	
	
	/**
	 * Consumes and closes the given stream. The matching entry is copied fully into memory, so the
	 * returned stream remains readable after the zip stream is closed. Returns null when no entry
	 * has exactly that name.
	 */
	public static InputStream readEntryFromZipFile(InputStream in, String entryPath) throws IOException {

		// get the zip file content
		ZipInputStream zis = new ZipInputStream(in);
		
		try {
			// get the zipped file list entry
			ZipEntry ze = zis.getNextEntry();

			while (ze != null) {
				String fileName = ze.getName();
				if (fileName.equals(entryPath)) {
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						IOUtils.copy(zis, baos);
						return new ByteArrayInputStream(baos.toByteArray());
					} 
					finally {
						IOUtils.closeQuietly(baos);
					}
					
				}

				ze = zis.getNextEntry();
			}

			zis.closeEntry();

			return null;

		} finally {
			IOUtils.closeQuietly(zis);
		}

	}

	public static boolean checkEntryFromZipFile(String filename, String entryPath) throws IOException {
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(filename);

			return checkEntryFromZipFile(fis, entryPath);
			
		} finally {
			if (fis != null)
				IOUtils.closeQuietly(fis);
		}
	}	
	
	
	/**
	 * Matches only whole entry names, so "a/b.txt" is not found by asking for "b.txt"; the given
	 * stream is closed before returning.
	 */
	public static boolean checkEntryFromZipFile(InputStream in, String entryPath) throws IOException {

		// get the zip file content
		ZipInputStream zis = new ZipInputStream(in);
		
		try {
			// get the zipped file list entry
			ZipEntry ze = zis.getNextEntry();

			while (ze != null) {
				String fileName = ze.getName();
				if (fileName.equals(entryPath)) {
					return true;
				}

				ze = zis.getNextEntry();
			}

			zis.closeEntry();

			return false;

		} finally {
			IOUtils.closeQuietly(zis);
		}

	}
	

	public static File extractTempEntryFileFromZipFile(String filename, String entryName) {
		return null;
	}	
	
	public static String readEntryContent(String filename, String entryName) throws IllegalAccessException,IOException {
		return readEntryContent(filename, entryName, 0);
	};
	
	
	/**
	 * entryPath may reach into nested archives, as in "lib/a.jar/META-INF/MANIFEST.MF". Returns
	 * null with a warning when the entry is absent, and throws IllegalAccessException when the
	 * extracted content is not judged to be text.
	 */
	public static String readEntryContent(String filename, String entryPath, int wrapLength) throws IllegalAccessException,IOException {

		File tempFile = null;
		
		ZipFile zipFile = new ZipFile(filename);
		
		try {
			
			tempFile = getEntryTempFile(zipFile, entryPath);
			if (tempFile != null) {
				
				if (!FileServices.isTextFile(tempFile)) {
					throw new IllegalAccessException("File format is binary and content cannot be read.");
				}
				
				InputStream is = new FileInputStream(tempFile);
				try {
					
					// A wrapLength of 0 or less returns the content unchanged. Otherwise every
					// line is wrapped, long words included: with wrapLength 4, "abcdefgh" becomes
					// "abcd", line separator, "efgh", line separator.
					if (wrapLength > 0) {
						StringBuilder sb = new StringBuilder();
						
						for (String line : IOUtils.readLines(is, Charset.defaultCharset())) {
							sb.append(WordUtils.wrap(line, wrapLength, OsUtils.getLineSep(), true)).append(OsUtils.getLineSep());
						}
						return sb.toString();
					}
					
					return IOUtils.toString(is, Charset.defaultCharset());
					
				} 
				finally {
					IOUtils.closeQuietly(is);
				}
				
			}
			else {
				log.warn("Entry [" + entryPath + "] not found on file [" + filename + "].");
			}
			
		} finally {

			// The extracted copy exists only to be read here, so it is removed on every path out
			// of the method.
			if (tempFile != null && !tempFile.delete()) {
				log.warn("Temp File ["+ tempFile + "] cannot be deleted.");
			}
			
			zipFile.close();
		}
		
		return null;
	}
	
	private static File getEntryTempFile(ZipFile zipFile, String entryPath) throws IOException {
		return getEntryTempFile("",zipFile, entryPath);
	}
		
	/**
	 * Closes the given ZipFile when it finishes, whether or not the entry was found. prefix is the
	 * path of the enclosing archive levels, empty at the top.
	 */
	private static File getEntryTempFile(String prefix, ZipFile zipFile, String entryPath) throws IOException {
		
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		
		try {
			while (entries.hasMoreElements()) {			
			    ZipEntry entry = entries.nextElement();
			    InputStream is = zipFile.getInputStream(entry);
			    try {
			    	File result = processZipEntry(prefix, entry, is, entryPath);
				    if (result != null) {
				    	return result;
				    }
			    }
			    finally {
			    	IOUtils.closeQuietly(is);
			    }    
			}
		} finally {
			zipFile.close();
		}
		
		return null;
	}
	
	/**
	 * Archive entries are checked for being zip files before the name comparison, so an entryPath
	 * naming a nested archive itself is never returned; only entries inside it can be. Example:
	 * "lib/a.jar" is searched with prefix "lib/a.jar/", and its entry "META-INF/MANIFEST.MF"
	 * matches "lib/a.jar/META-INF/MANIFEST.MF".
	 */
	private static File processZipEntry(String prefix, ZipEntry zipEntry, InputStream is, String entryPath) throws IOException {
		String name = prefix + zipEntry.getName();
		if (zipEntry.isDirectory()) {
			return null;
			
		} else if (isZipFile(name)) {
			return processEmbeddedZipFile(name + "/", is, entryPath);
			
		} else if (entryPath.equals(name)) {
			return writeTempFile(is);
		}
		
		return null;
	}	

	/**
	 * The nested archive is written to disk because ZipFile needs a file. Its temp copy is deleted
	 * once the search returns, but the extracted result file is kept for the caller.
	 */
	private static File processEmbeddedZipFile(String prefix, InputStream is, String entryPath) throws IOException {
		
		File zipTempFile = writeTempFile(is);
		
		try {
			return getEntryTempFile(prefix, new ZipFile(zipTempFile), entryPath);
		} finally {
			if (!zipTempFile.delete()) {
				log.warn("Temp File ["+ zipTempFile + "] cannot be deleted.");
			}
		}
	}	

	/**
	 * The caller owns the returned file and must delete it. The "~"-plus-millis prefix always
	 * meets the three-character minimum of createTempFile.
	 */
	private static File writeTempFile(InputStream is) throws IOException {
		File tempFile = File.createTempFile("~" + System.currentTimeMillis(), ".tmp");
		FileOutputStream output = new FileOutputStream(tempFile);
		
		try {
			IOUtils.copy(is, output);
			output.flush();
		} finally {
			IOUtils.closeQuietly(output);
		}
		
		return tempFile;
	}	
	
	/**
	 * Case-insensitive, so "APP.WAR" counts. A blank or null name returns false.
	 */
	public static boolean isZipFile(String filename) {

		boolean result = false;

		if (StringUtils.isNotBlank(filename)) {
			String lowercaseName = filename.toLowerCase();

			if (lowercaseName.endsWith(".zip")) {
				result = true;

			} else if (lowercaseName.endsWith(".ear")) {
				result = true;

			} else if (lowercaseName.endsWith(".war")) {
				result = true;

			} else if (lowercaseName.endsWith(".rar")) {
				result = true;

			} else if (lowercaseName.endsWith(".jar")) {
				result = true;

			} else {
				result = false;
			}
		}

		return result;
	}
	
	/**
	 * Only the name before the final extension is searched. Example: "app.war.txt" becomes
	 * "app.war", which contains ".war", so the result is true, while "app.war" becomes "app" and
	 * the result is false.
	 */
	public static boolean isZipEmbeddedFile(String filename) {

		boolean result = false;

		if (StringUtils.isNotBlank(filename)) {
			String lowercaseName = filename.toLowerCase();
			// ignore the extension part of the name
			if ((FilenameUtils.removeExtension(lowercaseName)).contains(".zip")) {
				result = true;

			} else if ((FilenameUtils.removeExtension(lowercaseName)).contains(".ear")) {
				result = true;

			} else if ((FilenameUtils.removeExtension(lowercaseName)).contains(".war")) {
				result = true;

			} else if ((FilenameUtils.removeExtension(lowercaseName)).contains(".rar")) {
				result = true;

			} else if ((FilenameUtils.removeExtension(lowercaseName)).contains(".jar")) {
				result = true;

			} else {
				result = false;
			}
		}

		return result;
	}

	

}
