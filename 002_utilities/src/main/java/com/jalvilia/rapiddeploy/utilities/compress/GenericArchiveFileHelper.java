package com.jalvilia.rapiddeploy.utilities.compress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.Strings;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.util.FileUtils;

public class GenericArchiveFileHelper {
    private static final Log log = LogFactory.getLog(GenericArchiveFileHelper.class);

    /**
     * For a directory, this returns its own path relative to the root. For a file, it returns the
     * path of its parent directory. It returns null for a null file or when the relative path
     * cannot be computed.
     */
    public static String getPathRelativeToRoot(File rootDirectory, File srcFile) {
        try {
            if (srcFile == null) return null;

            String internalPath;
            // Check if file is a directory itself
            if (srcFile.isDirectory()) {
                internalPath = FileUtils.getRelativePath(rootDirectory, srcFile);
            } else {
                internalPath = FileUtils.getRelativePath(rootDirectory, srcFile.getParentFile());
            }

            return internalPath;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    public static boolean duplicatesExist(String suffix, File srcFileToCompress, File[] allFiles) {
        if (allFiles != null) {
            // The scan stops at the first null element, so files after a null are never checked.
            // The file being compressed is skipped so that it does not count as its own duplicate.
            for (int j = 0; j < allFiles.length && allFiles[j] != null; j++) {
                if (!allFiles[j].equals(srcFileToCompress)
                        && allFiles[j].getAbsolutePath().endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the first path of the ordered set that the parent directory of the file ends with
     * and returns the file name prefixed with that path, or the bare file name if none matches.
     *
     * @param srcFile        the file to look up
     * @param orderedPathSet the archive paths, longest first
     */
    public static String getLongestMatchingPath(File srcFile,
                                                final Set<String> orderedPathSet)
            throws IOException {
        String internalJarPath = "";

        if (CollectionUtils.isNotEmpty(orderedPathSet)) {
            for (String path : orderedPathSet) {
                // A file with no parent directory cannot match any path, so its bare name is the
                // result.
                if (srcFile.getParentFile() == null) {
                    //the file has no parent directory
                    return srcFile.getName();
                } else if (srcFile.getParentFile().getAbsolutePath()
                        .replace("\\", "/").endsWith(path)) {
                    // Because the set is ordered longest first, the first suffix match is the most
                    // specific path. For example, "src/main/java/example" wins over
                    // "src/main/java".
                    internalJarPath = path + "/" + srcFile.getName();
                    break;
                } else {
                    // This keeps the bare name as the result until a later path matches.
                    internalJarPath = srcFile.getName();
                }

            }
        } else {
            return srcFile.getName();
        }

        return internalJarPath;
    }

    /**
     * Get all entries for the src directory to compress and break it down into parent paths for each entry.
     * Then sort them by length (longest path first) so that in future iterations we don't include duplicate entries
     * eg src/main/java/example vs src/main/java. So when iterating through "example" we will first consider the longer path.
     *
     * @param srcTarFile source tar file
     * @return sorted set composed of paths found in the tar file
     * @throws IOException if an IO error occurs
     */
    public static Set<String> getOrderedTarSet(File srcTarFile)
            throws IOException {

        TarArchiveInputStream zin = new TarArchiveInputStream(
                new FileInputStream(srcTarFile));

        Set<String> paths = new LinkedHashSet<String>();

        try {
            TarArchiveEntry tarEntry = zin.getNextEntry();
            while (tarEntry != null) {
                String name = tarEntry.getName();
                // Entries at the archive root have no "/" and add no path. A directory entry such
                // as "a/b/" contributes "a/b", and repeated paths collapse in the set.
                int indx = name.lastIndexOf("/");
                if (indx != -1) {
                    String path = name.substring(0, indx);
                    paths.add(path);
                }
                tarEntry = zin.getNextEntry();
            }
        } finally {
            zin.close();
        }

        // This reorders the same set in place, longest path first, as the lookup in
        // getLongestMatchingPath expects.
        sortLongestFirst(paths);

        if (log.isDebugEnabled()) {
            for (String jarPath : paths) {
                log.debug(("Path: " + jarPath));
            }
        }

        return paths;
    }

    /**
     * Similar to getOrderedTarSet but for jar files
     *
     * @param srcJarFile source jar file
     * @return sorted set composed of paths found in the jar file
     * @throws IOException if an IO error occurs
     */
    public static Set<String> getOrderedJarSet(File srcJarFile)
            throws IOException {

        JarInputStream zin = new JarInputStream(
                new FileInputStream(srcJarFile));

        Set<String> paths = new LinkedHashSet<String>();

        try {
            JarEntry jarEntry = zin.getNextJarEntry();
            while (jarEntry != null) {
                String name = jarEntry.getName();
                int indx = name.lastIndexOf("/");
                if (indx != -1) {
                    String path = name.substring(0, indx);
                    paths.add(path);
                }
                jarEntry = zin.getNextJarEntry();
            }
        } finally {
            zin.close();
        }
        sortLongestFirst(paths);

        if (log.isDebugEnabled()) {
            for (String jarPath : paths) {
                log.debug(("Path: " + jarPath));
            }
        }

        return paths;
    }

    private static void sortLongestFirst(final Set<String> paths) {
        if (CollectionUtils.isEmpty(paths)) {
            return;
        }

        SortedSet<String> sortedPaths = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // The comparator puts longer strings first. Ties must fall back to name order,
                // because the TreeSet would otherwise treat two different paths of equal length as
                // one and drop one of them.
                int byLength = Integer.valueOf(o2.length()).compareTo(o1.length());
                // paths of equal length are distinct entries, so order them by name
                return byLength != 0 ? byLength : o1.compareTo(o2);
            }
        });

        sortedPaths.addAll(paths);

        // Clearing and re-adding keeps the caller's set instance and relies on its insertion
        // order, which for a LinkedHashSet is the sorted order.
        paths.clear();
        paths.addAll(sortedPaths);
    }

    /**
     * Reads the first readable entry with the given name from an {@link ArchiveInputStream}.
     *
     * @param ais       {@link ArchiveInputStream} implementation to read from
     * @param entryName the name of the entry
     * @return byte array containing the byte stream, or {@code null} if the entry wasn't found or if it couldn't be read
     * @throws IOException if an I/O error occurs
     */
    public static byte[] readArchiveEntry(ArchiveInputStream<? extends ArchiveEntry> ais, String entryName)
            throws IOException {
        if (ais == null || entryName == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            ArchiveEntry entry;
            // Entries with other names are skipped. A matching entry that cannot be read is passed
            // over, and the search continues for a later entry with the same name.
            while ((entry = ais.getNextEntry()) != null) {
                if (Strings.CS.equals(entry.getName(), entryName)) {
                    if (ais.canReadEntryData(entry)) {
                        IOUtils.copy(ais, baos);
                        return baos.toByteArray();
                    }
                }
            }
        } finally {
            // The archive stream is always closed here, whether the entry is found or not, so the
            // caller cannot read further entries from it.
            IOUtils.closeQuietly(ais);
            IOUtils.closeQuietly(baos);
        }

        return null;
    }
}
