package com.jalvilia.rapiddeploy.utilities.compress;

import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Tar;
import org.apache.tools.ant.types.FileSet;

public class TarArchiveFileHelper {

    private static final Log log = LogFactory
            .getLog(TarArchiveFileHelper.class);

    public static void createNewTar(File destTarFile, List<File> files,
            String relativePath) throws IOException, ArchiveException {
        OutputStream out = null;
        ArchiveOutputStream<TarArchiveEntry> os = null;
        try {
            out = new FileOutputStream(destTarFile);
            // The factory's tar stream uses its default long-name handling, unlike the other
            // methods, which set GNU mode explicitly.
            os = new ArchiveStreamFactory().createArchiveOutputStream("tar", out);

            if (CollectionUtils.isNotEmpty(files)) {
                for (File file : files) {
                    addFile(os, file, relativePath);
                }
            }
        } catch (FileNotFoundException e) {
            log.error(e.getMessage(), e);
            throw e;
        } catch (ArchiveException e) {
            log.error(e.getMessage(), e);
            throw e;
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw e;
        } finally {
            // The archive stream is closed before the file stream so the tar trailer is flushed
            // first. Errors are logged and passed on, so the caller knows destTarFile is not
            // complete.
            IOUtils.closeQuietly(os);
            IOUtils.closeQuietly(out);
        }
    }

    public static void createNewTar(File destTarFile, File rootDirectory,
            String fileSetIncludes, String fileSetExcludes) throws IOException {
        // The archive is built beside the destination as "<dest>.tmp" so that destTarFile is only
        // replaced after the Ant task has finished.
        File tempFile = new File(destTarFile.getAbsolutePath() + ".tmp");
        boolean tarCreated = false;
        try {
            // hack to use apache ant to create a TAR with long path names
            Project antProject = new Project();
            antProject.init();
            Tar task = null;

            task = new Tar();
            task.setProject(antProject);
            task.setDestFile(tempFile);

            Tar.TarLongFileMode mode = new Tar.TarLongFileMode();
            mode.setValue("gnu"); // support long path names
            task.setLongfile(mode);

            FileSet set = FileServices.createFileSet(rootDirectory,
                    fileSetIncludes,
                    fileSetExcludes);
            task.add(set);
            task.execute();
            tarCreated = true;
        } finally {
            if (tarCreated) {
                // FileUtils.moveFile fails if the destination already exists, so the old archive
                // has to be removed before the move.
                destTarFile.delete(); // should be deleted first
                FileUtils.moveFile(tempFile, destTarFile);
            }
            // After a successful move the temp file no longer exists, so this delete only matters
            // when execute() threw and the partial archive must be discarded.
            tempFile.delete();
        }
    }

    /**
     * Given a tar file and a list of files, a new file is created appending
     * together the original file and the new ones. The temporary file is then
     * mapped to the original name.
     *
     * @param srcTarFile
     * @param files
     * @param relativePath
     * @throws FileNotFoundException
     * @throws IOException
     * @throws ArchiveException
     */
    public static void addFilesToTar(File srcTarFile, List<File> files,
            String relativePath) throws FileNotFoundException, IOException,
            ArchiveException {
        if (CollectionUtils.isEmpty(files)) {
            return;
        }
        TarArchiveInputStream tin = new TarArchiveInputStream(
                new FileInputStream(srcTarFile));
        File tempFile = File.createTempFile(srcTarFile.getName(), ".tmp");
        // Only the temporary name is needed, delete the file.
        tempFile.delete();
        boolean tarUpdated = false;
        try {
            TarArchiveOutputStream out = new TarArchiveOutputStream(
                    new FileOutputStream(tempFile));
            out.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
            try {
                // New files are written before the existing entries, so they come first in the
                // resulting archive. Existing entries with the same name are skipped, so only the
                // new copy ends up in the tar.
                Set<String> newNames = new HashSet<String>();
                for (File file : files) {
                    InputStream in = new FileInputStream(file);
                    try {
                        TarArchiveEntry entry = new TarArchiveEntry(
                                (StringUtils.isNotBlank(relativePath) ? relativePath
                                        + "/" : "") + file.getName());
                        // The entry size must be set before putArchiveEntry, because the tar
                        // header is written with it and closeArchiveEntry checks that exactly that
                        // many bytes were copied.
                        entry.setSize(file.length());
                        newNames.add(entry.getName());
                        out.putArchiveEntry(entry);
                        IOUtils.copy(in, out);
                        out.closeArchiveEntry();
                    } finally {
                        IOUtils.closeQuietly(in);
                    }
                }

                TarArchiveEntry entry = null;
                // The entry read from the source is reused as is, keeping its name, size and
                // header fields; IOUtils.copy reads only the current entry's data from tin.
                while ((entry = tin.getNextEntry()) != null) {
                    if (newNames.contains(entry.getName())) {
                        continue;
                    }
                    out.putArchiveEntry(entry);
                    IOUtils.copy(tin, out);
                    out.closeArchiveEntry();
                }
                tarUpdated = true;
            } finally {
                IOUtils.closeQuietly(out);
            }
        } finally {
            IOUtils.closeQuietly(tin);
            // A failure anywhere above leaves srcTarFile untouched; only the temp file is removed.
            if (!tarUpdated) {
                // If the tar could not be updated, discard tempFile
                tempFile.delete();
            }
        }

        if (tarUpdated) {
            // this is dangerous as deleting the original can create an
            // issue if the move fails. We should keep the original somewhere to
            // avoid losing data
            // I think this could be avoided by doing the following steps:
            // 1. copy original TAR to temp TAR
            // 2. add required files to temp TAR
            // this would ensure that the original TAR is never lost and the
            // temp TAR will have a valid TAR at any moment
            if (!srcTarFile.delete()) {
                throw new RuntimeException("could not delete the file "
                        + srcTarFile.getAbsolutePath());
            }
            FileUtils.moveFile(tempFile, srcTarFile);
        }
    }

    private static void addFile(ArchiveOutputStream<TarArchiveEntry> os,
            File file, String path) throws IOException, FileNotFoundException {
        if (file != null) {
            // Empty files, missing files and anything that is neither a file nor a directory are
            // skipped silently, so a zero-length file is never archived.
            if (file.exists() && file.isFile() && file.length() > 0) {
                TarArchiveEntry entry = new TarArchiveEntry(
                        (StringUtils.isNotBlank(path) ? path + "/" : "")
                                + file.getName());
                entry.setSize(file.length());
                os.putArchiveEntry(entry);
                InputStream in = new FileInputStream(file);
                try {
                    IOUtils.copy(in, os);
                    os.closeArchiveEntry();
                } finally {
                    IOUtils.closeQuietly(in);
                }
            } else if (file.exists() && file.isDirectory()) {
                String dirName = file.getName();
                // listFiles returns null when the directory cannot be read, and the loop below
                // then throws a NullPointerException.
                File children[] = file.listFiles();
                for (File child : children) {
                    if (StringUtils.isNotBlank(path)) {
                        addFile(os, child, path + "/" + dirName);
                    } else {
                        addFile(os, child, dirName);
                    }
                }
            }
        }
    }

    public static void addFilesToExistingTar(File tarFile, File... files)
            throws IOException {
        if (ArrayUtils.isEmpty(files)) {
            return;
        }

        // Move original tar to a temp file
        File tempFile = File.createTempFile(tarFile.getName(), null,
                tarFile.getAbsoluteFile().getParentFile());
        tempFile.delete();
        // After the rename the original data exists only in tempFile, which is deleted in the
        // finally block once copying succeeds and renamed back if it fails. If the rename fails,
        // nothing has been changed yet.
        boolean renameOk = tarFile.renameTo(tempFile);
        if (!renameOk) {
            throw new RuntimeException("could not rename the file "
                    + tarFile.getAbsolutePath() + " to "
                    + tempFile.getAbsolutePath());
        }

        // Read original tar (tarFile) and add all files but the ones that are
        // going to be updated (source)
        TarArchiveInputStream tin = new TarArchiveInputStream(
                new FileInputStream(tempFile));

        // Add source to the target (tarFile) tar
        TarArchiveOutputStream out = new TarArchiveOutputStream(
                new FileOutputStream(tarFile));
        out.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        boolean copied = false;
        try {
            // Copy all entries but the source
            TarArchiveEntry entry = tin.getNextEntry();
            while (entry != null) {
                String name = entry.getName();

                boolean notInFiles = true;
                for (File f : files) {
                    // Matching compares an entry's full name with the bare file name, so only
                    // entries at the archive root are replaced; "dir/x.txt" is kept alongside a
                    // new "x.txt".
                    if (f.getName().equals(name)) {
                        notInFiles = false;
                        break;
                    }
                }

                if (notInFiles) {
                    out.putArchiveEntry(entry);
                    IOUtils.copy(tin, out);
                    out.closeArchiveEntry();
                }
                entry = tin.getNextEntry();
            }

            // Copy source
            for (File file : files) {
                InputStream in = new FileInputStream(file);
                try {
                    TarArchiveEntry newEntry = new TarArchiveEntry(
                            file.getName());
                    newEntry.setSize(file.length());
                    out.putArchiveEntry(newEntry);
                    IOUtils.copy(in, out);
                    out.closeArchiveEntry();
                } finally {
                    IOUtils.closeQuietly(in);
                }
            }
            copied = true;
        } finally {
            IOUtils.closeQuietly(tin);
            IOUtils.closeQuietly(out);
            if (copied) {
                tempFile.delete();
            } else {
                tarFile.delete();
                tempFile.renameTo(tarFile);
            }
        }
    }

    public static void addFilesToNewTar(File srcTarFile, File destTarFile,
            File... files) throws IOException {
        // read entries
        Set<String> orderedPathSet = GenericArchiveFileHelper
                .getOrderedTarSet(srcTarFile);
        TarArchiveInputStream tin = new TarArchiveInputStream(
                new FileInputStream(srcTarFile));

        TarArchiveOutputStream out = new TarArchiveOutputStream(
                new FileOutputStream(destTarFile));
        out.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        try {
            TarArchiveEntry entry = tin.getNextEntry();
            // internalTarPath is only written to the debug log.
            String internalTarPath = new String();
            ArrayList<File> newfiles = new ArrayList<File>();

            if (files != null) {
                for (File file : files) {
                    // A null element ends collection, so any files after the first null in the
                    // array are ignored.
                    if (file == null) {
                        break;
                    }
                    newfiles.add(file);
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("Checking for: " + newfiles.size() + " files.");
            }

            while (entry != null) {
                String name = entry.getName();
                if (log.isDebugEnabled()) {
                    log.debug("Existing archive file found: " + entry.getName());
                }

                boolean notInFiles = true;
                if (files != null) {
                    for (File file : newfiles) {
                        if (file == null) {
                            break;
                        }
                        // An entry matches when the file's absolute path, with backslashes turned
                        // into slashes, ends with the entry name. For example /work/app/conf/a.xml
                        // matches entry "conf/a.xml" and also "a.xml". Only the first matching
                        // file replaces the entry.
                        if (file.getAbsolutePath().replace("\\", "/")
                                .endsWith("/" + name)) {
                            int indx = name.lastIndexOf("/");
                            if (indx != -1) {
                                internalTarPath = name.substring(0, indx);
                            }

                            if (log.isDebugEnabled()) {
                                log.debug("Replace File match: "
                                        + file.getName() + ", " + name);
                                log.debug("Archive path: " + internalTarPath);
                            }
                            notInFiles = false;
                            // remove this file from the list--we are replacing
                            // it.
                            newfiles.remove(file);

                            // A fresh entry keeps the archive's name but takes its size from the
                            // replacing file. The original header, including mode and time, is not
                            // carried over.
                            TarArchiveEntry te = new TarArchiveEntry(name);
                            InputStream in = new FileInputStream(file);
                            try {
                                te.setSize(file.length());
                                out.putArchiveEntry(te);
                                IOUtils.copy(in, out);
                                out.closeArchiveEntry();
                            } finally {
                                IOUtils.closeQuietly(in);
                            }
                            break;
                        }
                    }
                }

                if (notInFiles) {
                    out.putArchiveEntry(entry);
                    IOUtils.copy(tin, out);
                    out.closeArchiveEntry();
                }
                entry = tin.getNextEntry();
            }

            // number has been decreased--these are the records in newfiles.
            // write them now.
            for (File newFile : newfiles) {
                if (log.isDebugEnabled()) {
                    log.debug("New Filesystem file: " + newFile.getName());
                }
                try {
                    // Unreadable files are skipped without logging. A FileNotFoundException on
                    // open is logged and the loop goes on to the next file.
                    if (!newFile.canRead()) {
                        continue;
                    }

                    TarArchiveEntry te = new TarArchiveEntry(
                            GenericArchiveFileHelper.getLongestMatchingPath(
                                    newFile, orderedPathSet));
                    InputStream in = new FileInputStream(newFile);
                    try {
                        te.setSize(newFile.length());
                        out.putArchiveEntry(te);
                        IOUtils.copy(in, out);
                        out.closeArchiveEntry();
                    } finally {
                        IOUtils.closeQuietly(in);
                    }
                } catch (FileNotFoundException fnfe) {
                    log.error("File: " + newFile.getName()
                            + " was not found.");
                    log.error(fnfe.getStackTrace(), fnfe);
                }
            }
        } finally {
            IOUtils.closeQuietly(tin);
            IOUtils.closeQuietly(out);
        }
    }

    public static String readTarEntry(File file, String entryName) {

        FileInputStream fileInputStream = null;
        TarArchiveInputStream myTarFile = null;
        TarArchiveEntry entry = null;
        String returnContents = null;
        try {
            fileInputStream = new FileInputStream(file);
            myTarFile = new TarArchiveInputStream(fileInputStream);
            while ((entry = myTarFile.getNextEntry()) != null) {
                if (entryName.equals(entry.getName())) {
                    // The whole entry is buffered in memory. The cast to int limits this to
                    // entries under 2 GB. Reads are repeated until the buffer is full or the
                    // entry ends.
                    byte[] content = new byte[(int) entry.getSize()];
                    int off = 0;
                    int n;
                    while (off < content.length
                            && (n = myTarFile.read(content, off, content.length - off)) != -1) {
                        off += n;
                    }
                    // Bytes are decoded with the platform default charset.
                    returnContents = new String(content);
                    break;
                }
            }
        } catch (Exception e) {
            log.error("Unable to read Tar entry [" + entryName + "] in file ["
                    + file.getAbsolutePath() + "]", e);
        } finally {
            IOUtils.closeQuietly(myTarFile);
            IOUtils.closeQuietly(fileInputStream);
        }

        return returnContents;
    }
}
