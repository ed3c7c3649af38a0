/*
 * Represents one plugin package file, either a .zip bundle or a bare .jar, and installs it into
 * the lib and ext-lib directories. The constructor scans a zip once and records the plugin jar's
 * entry path and size and the paths of jars bundled under lib; later methods resolve those against
 * the directories chosen by getDir. isInstalled checks the target files against that record, and
 * install extracts the entries, rejecting any that resolve outside their target directory, then
 * starts a background thread that copies licence files. Two instances are equal when they wrap
 * equal files.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.io.RapidDeployFileServices;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RapidDeployPlugin implements Serializable {

    private static final Log log = LogFactory.getLog(RapidDeployPlugin.class);

    /**
     * The extension decides how the constructor, install and installLicenses treat the file.
     */
    public static final String PLUGIN_EXTENSION = ".zip";
    public static final String JAR_EXTENSION = ".jar";
    public static final String PLUGIN_LICENSES_DIR = "licenses";
    public static final String PLUGIN_LIB_DIR = "lib";
    public static final String LIB_DIR = "lib";
    /**
     * Treated by getDir as directory paths; when one names an existing directory it wins over the
     * default under the getMvHome directory.
     */
    public static final String LIB_DIR_PROP = RapidDeployFileServices.LIB_DIR_PROP;
    public static final String EXT_LIB_DIR = "ext-lib";
    public static final String EXT_LIB_DIR_PROP = RapidDeployFileServices.EXT_LIB_DIR_PROP;

    private static final long serialVersionUID = 2676329901750284884L;
    /**
     * Path of the plugin jar relative to the lib directory: for a zip, the name of the last .jar
     * entry not starting with lib, since each one overwrites the previous; for a jar, the file's
     * own name.
     */
    private String pluginJarPath = null;
    /**
     * Size isInstalled expects the installed plugin jar to have, taken from the zip entry or from
     * the jar's length.
     */
    private long pluginJarSize = 0;
    /**
     * Paths of jars bundled under lib in the zip, with the lib prefix removed, relative to the
     * ext-lib directory.
     */
    private List<String> extLibJarPaths = new ArrayList<String>();
    private File pluginFile;

    /**
     * Dispatches on extension: a .zip is opened and scanned without extracting, a .jar is used as
     * is, and any other name throws IllegalArgumentException. For example entries plugin-x.jar and
     * lib/dep.jar give pluginJarPath "plugin-x.jar" and extLibJarPaths ["dep.jar"]. Scan failures
     * are logged and rethrown as RapidDeployException, and the zip is closed either way.
     */
    public RapidDeployPlugin(File pluginFile) {
        super();
        if (pluginFile == null) {
            throw new IllegalArgumentException("Plugin file is EMPTY!");
        }
        this.pluginFile = pluginFile;
        if (this.pluginFile.getName().endsWith(PLUGIN_EXTENSION)) {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(this.pluginFile);
                Enumeration<? extends ZipEntry> e = zipFile.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = e.nextElement();
                    String entryName = entry.getName();
                    if (entryName.endsWith(JAR_EXTENSION)) {
                        if (entryName.startsWith(LIB_DIR)) {
                            // Drops lib plus one separator character, so lib/dep.jar is recorded
                            // as dep.jar.
                            extLibJarPaths.add(entryName.substring(LIB_DIR.length() + 1));
                        } else {
                            pluginJarPath = entryName;
                            pluginJarSize = entry.getSize();
                        }
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw new RapidDeployException(e.getMessage(), e);
            } finally {
                IOUtils.closeQuietly(zipFile);
            }
        } else if (this.pluginFile.getName().endsWith(JAR_EXTENSION)) {
            pluginJarPath = pluginFile.getName();
            pluginJarSize = pluginFile.length();
        } else {
            throw new IllegalArgumentException("Extension plugin file [" + pluginFile.getName() + "] NOT supported.");
        }
    }

    public File getPluginFile() {
        return pluginFile;
    }

    /**
     * Resolves where the plugin jar lives once installed, inside the lib directory. The plugin
     * file itself is returned only when no plugin jar path was recorded, such as a zip holding
     * only jars under lib.
     */
    public File getPluginJarFile() {
        if (StringUtils.isNotBlank(pluginJarPath)) {
            return new File(getDir(LIB_DIR, LIB_DIR_PROP) + File.separator + pluginJarPath);
        } else {
            return getPluginFile();
        }
    }

    /**
     * A plain string suffix test after converting the recorded path to the platform separator, so
     * /opt/lib/plugin-x.jar matches plugin-x.jar whatever directory it is in; false when either
     * side is null.
     */
    public boolean hasPluginJar(File jarFile) {
        return (jarFile != null && pluginJarPath != null
                && jarFile.getAbsolutePath().endsWith(FilenameUtils.separatorsToSystem(pluginJarPath)));
    }

    /**
     * Builds new File objects on each call, resolving each recorded path against the ext-lib
     * directory; the list is empty for a bare jar plugin.
     */
    public List<File> getExtLibJarFiles() {
        List<File> extLibJarFiles = new ArrayList<File>();
        for (String extLibJarPath : extLibJarPaths) {
            extLibJarFiles.add(new File(getDir(EXT_LIB_DIR, EXT_LIB_DIR_PROP) + File.separator + extLibJarPath));
        }
        return extLibJarFiles;
    }

    /**
     * Same suffix test as hasPluginJar over each bundled jar path; a null jarFile returns false
     * when no jars are recorded and otherwise throws NullPointerException.
     */
    public boolean hasExtLibJar(File jarFile) {
        for (String jarPath : extLibJarPaths) {
            if (jarFile.getAbsolutePath().endsWith(FilenameUtils.separatorsToSystem(jarPath))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Installed means the plugin jar exists with exactly the recorded size and every bundled jar
     * exists in ext-lib; bundled jars are checked only for presence, not size, and licence files
     * are not checked.
     */
    public boolean isInstalled() {
        File pluginJarFile = getPluginJarFile();
        if (!pluginJarFile.exists()) {
            return false;
        } else if (pluginJarFile.length() != pluginJarSize) {
            return false;
        }
        List<File> extLibJarFiles = getExtLibJarFiles();
        if (CollectionUtils.isNotEmpty(extLibJarFiles)) {
            for (File extJarFile : extLibJarFiles) {
                if (!extJarFile.exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * For a zip, streams each file entry once: jars under lib go to ext-lib without the lib
     * prefix, entries under licenses are skipped here, and everything else, including non-jar
     * entries under lib, goes to lib keeping its full entry path. For a jar, the file is copied
     * into lib unless it is already that file. Any failure is logged and rethrown as
     * RapidDeployException.
     */
    public void install() {
        try {
            if (pluginFile.getName().endsWith(PLUGIN_EXTENSION)) {
                ZipInputStream zis = new ZipInputStream(new FileInputStream(pluginFile));
                try {
                    log.info("Installing Plugin [" + pluginFile.getAbsolutePath() + "] into RD.");
                    ZipEntry ze = null;
                    while ((ze = zis.getNextEntry()) != null) {
                        if (!ze.isDirectory()) {
                            File outputFile = null;
                            String entryName = ze.getName();
                            if (entryName.startsWith(LIB_DIR) && entryName.endsWith(JAR_EXTENSION)) {
                                String extLibDir = getDir(EXT_LIB_DIR, EXT_LIB_DIR_PROP);
                                outputFile = new File(extLibDir + File.separator
                                        + entryName.substring(LIB_DIR.length() + 1));
                                // Runs before anything is written for this entry, so a name such
                                // as lib/../../x.jar aborts the install with IOException rather
                                // than writing outside ext-lib; entries already written stay in
                                // place.
                                checkInsideDir(extLibDir, outputFile, entryName);
                            } else {
                                // Licence entries are left to installLicenses.
                                if (!entryName.startsWith(PLUGIN_LICENSES_DIR)) {
                                    String libDir = getDir(LIB_DIR, LIB_DIR_PROP);
                                    outputFile = new File(libDir + File.separator + entryName);
                                    checkInsideDir(libDir, outputFile, entryName);
                                }
                            }
                            if (outputFile != null) {
                                log.info("Installing Plugin [" + FilenameUtils.removeExtension(pluginFile.getName())
                                        + "] entry [" + entryName + "].");
                                // An existing file is deleted before rewriting; otherwise its
                                // parent directories are created, since entry paths may contain
                                // subfolders.
                                if (outputFile.exists()) {
                                    outputFile.delete();
                                } else if (outputFile.getParentFile() != null) {
                                    outputFile.getParentFile().mkdirs();
                                }
                                FileOutputStream fos = new FileOutputStream(outputFile);
                                try {
                                    // Copying stops at the end of the current entry, after which
                                    // getNextEntry moves the same stream on to the next one.
                                    IOUtils.copy(zis, fos);
                                    log.info("File [" + outputFile.getAbsolutePath()
                                            + "] was installed into RD successfully.");
                                } finally {
                                    IOUtils.closeQuietly(fos);
                                }
                            }
                        }
                    }
                    zis.closeEntry();
                    log.info("RD Plugin [" + pluginFile.getAbsolutePath() + "] was successfully installed.");
                } finally {
                    IOUtils.closeQuietly(zis);
                    // Called in finally, so the licence thread is started even when extraction
                    // fails partway.
                    installLicenses();
                }
            } else if (pluginFile.getName().endsWith(JAR_EXTENSION)) {
                File pluginJarFile = getPluginJarFile();
                // Skips the copy when both File objects denote the same path, which would
                // otherwise copy the file onto itself.
                if (!pluginFile.equals(pluginJarFile)) {
                    FileUtils.copyFile(pluginFile, pluginJarFile);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RapidDeployException(e.getMessage(), e);
        }
    }

    /**
     * Copies entries under licenses into a folder named after the plugin file without its
     * extension, under licenses in the getMvHome directory; plugin-x.zip with licenses/LICENSE.txt
     * ends up in licenses/plugin-x/LICENSE.txt there. The thread reopens the zip itself so install
     * can return without waiting.
     */
    private void installLicenses() {
        try {
            if (pluginFile.getName().endsWith(PLUGIN_EXTENSION)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ZipInputStream zis = null;
                        try {
                            zis = new ZipInputStream(new FileInputStream(pluginFile));
                            ZipEntry ze = null;
                            while ((ze = zis.getNextEntry()) != null) {
                                if (!ze.isDirectory()) {
                                    File outputFile = null;
                                    String entryName = ze.getName();
                                    if (entryName.startsWith(PLUGIN_LICENSES_DIR)) {
                                        String licensesDir = OsUtils.getMvHome() + File.separator
                                                + PLUGIN_LICENSES_DIR + File.separator
                                                + FilenameUtils.removeExtension(pluginFile.getName());
                                        outputFile = new File(licensesDir + File.separator
                                                + entryName.substring(PLUGIN_LICENSES_DIR.length() + 1));
                                        checkInsideDir(licensesDir, outputFile, entryName);
                                    }
                                    if (outputFile != null) {
                                        if (outputFile.exists()) {
                                            outputFile.delete();
                                        } else if (outputFile.getParentFile() != null) {
                                            outputFile.getParentFile().mkdirs();
                                        }
                                        FileOutputStream fos = new FileOutputStream(outputFile);
                                        try {
                                            IOUtils.copy(zis, fos);
                                        } finally {
                                            IOUtils.closeQuietly(fos);
                                        }
                                    }
                                }
                            }
                            zis.closeEntry();
                        } catch (Exception e) {
                            // Failures inside the thread are only logged, without the stack trace,
                            // and never reach the caller of install.
                            log.error(e.getMessage());
                        } finally {
                            IOUtils.closeQuietly(zis);
                        }
                    }
                }, "PluginLicensesInstaller-" + FilenameUtils.removeExtension(pluginFile.getName()));
                // As a daemon thread it does not keep the JVM alive, so the copy can be cut short
                // if the JVM exits.
                thread.setDaemon(true);
                thread.start();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RapidDeployException(e.getMessage(), e);
        }
    }

    /**
     * Compares canonical forms, which resolve .. segments and symbolic links, and uses
     * Path.startsWith so the test is by whole path components: with base /home/lib,
     * /home/lib/a.jar passes, while /home/lib2/a.jar and /home/lib/../a.jar throw IOException.
     */
    private static void checkInsideDir(String baseDir, File file, String entryName) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = file.getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("Plugin entry [" + entryName + "] resolves outside of [" + base.getPath() + "].");
        }
    }

    /**
     * A non-blank dirProperty naming an existing directory wins and is returned absolute;
     * otherwise the result is the getMvHome directory, the file separator and dirName, such as
     * home/lib. Both go through separatorsToSystem, so forward slashes work on Windows.
     */
    private static String getDir(String dirName, String dirProperty) {
        if (StringUtils.isNotBlank(dirProperty)) {
            File dir = new File(FilenameUtils.separatorsToSystem(dirProperty));
            if (dir.exists() && dir.isDirectory()) {
                return dir.getAbsolutePath();
            }
        }
        return FilenameUtils.separatorsToSystem(OsUtils.getMvHome() + OsUtils.getFileSep() + dirName);
    }

    /**
     * Equal when both wrap equal File objects or both wrap null; File.equals compares pathnames,
     * so two different spellings of the same file are unequal. Any exception falls back to the
     * identity check of Object.equals.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RapidDeployPlugin)) {
                return false;
            }
            RapidDeployPlugin other = (RapidDeployPlugin) obj;
            if (pluginFile == null) {
                if (other.pluginFile == null) {
                    return true;
                } else {
                    return false;
                }
            }
            return pluginFile.equals(other.pluginFile);
        } catch (Exception e) {
            return super.equals(obj);
        }
    }
}
