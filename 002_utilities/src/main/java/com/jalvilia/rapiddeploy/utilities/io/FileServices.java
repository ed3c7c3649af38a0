package com.jalvilia.rapiddeploy.utilities.io;

import com.jalvilia.rapiddeploy.exceptions.CommandExecutionException;
import com.jalvilia.rapiddeploy.exceptions.CommandInvocationException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployBusinessException;
import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.compress.GenericArchiveFileHelper;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.exec.LocalScriptRunner;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.GUnzip;
import org.apache.tools.ant.taskdefs.GZip;
import org.apache.tools.ant.taskdefs.Jar;
import org.apache.tools.ant.taskdefs.Manifest;
import org.apache.tools.ant.taskdefs.ManifestException;
import org.apache.tools.ant.taskdefs.Tar;
import org.apache.tools.ant.taskdefs.Untar;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.DirSet;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.PatternSet;
import org.apache.tools.ant.types.TimeComparison;
import org.apache.tools.ant.types.selectors.DateSelector;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.util.AntPathMatcher;

public class FileServices {

    public static final String SHA1_EXTENSION = ".sha1";
    public static final String MD5_EXTENSION = ".md5";
    public static final String CRC_EXTENSION = ".crc";
    private static final Log log = LogFactory.getLog(FileServices.class);
    public static String newline = System.getProperty("line.separator");
    private static int retentionNumber;
    private static final String defaultPropertyFormatPattern = " = ";
    private static List<String> fileExtensionsNotReadableToString;
    private static final List<String> DEFAULT_NOT_READABLE_TO_STRING_EXTENSIONS = Arrays.asList("zip", "tar", "war", "rar", "jar");

    static {
        // Without loaded properties the retention falls back to 10. A missing or non-numeric
        // fileBackup.retention also falls back to 10.
        if (PropertyCache.getProperties() == null) {
            retentionNumber = 10;
        } else {
            try {
                retentionNumber = Integer.valueOf(PropertyCache.getProperty("fileBackup.retention").trim());
            } catch (Exception e) {
                retentionNumber = 10;
            }
        }

        // Extensions come from a semicolon-separated property, for example "zip;ear". A blank
        // value, or any failure, falls back to the default list.
        if (PropertyCache.getProperties() == null) {
            fileExtensionsNotReadableToString = DEFAULT_NOT_READABLE_TO_STRING_EXTENSIONS;
        } else {
            try {
                fileExtensionsNotReadableToString = new ArrayList<String>();
                String fileExtensionsNotReadableToStringProps = PropertyCache.getProperty("file.extensions.not.readable.to.string");
                if (StringUtils.isNotBlank(fileExtensionsNotReadableToStringProps)) {
                    // Entries are not trimmed, so "zip; ear" stores " ear" with a leading space,
                    // which will not match.
                    String[] fileExtensions = fileExtensionsNotReadableToStringProps.split(";");
                    for (String fileExt : fileExtensions) {
                        fileExtensionsNotReadableToString.add(fileExt);
                    }
                } else {
                    fileExtensionsNotReadableToString = DEFAULT_NOT_READABLE_TO_STRING_EXTENSIONS;
                }
            } catch (Exception e) {
                fileExtensionsNotReadableToString = DEFAULT_NOT_READABLE_TO_STRING_EXTENSIONS;
            }
        }

    }

    private static boolean userIsRoot() {
        boolean isRoot = false;
        String userName = getUserName();
        if (userName.contains("root")) {
            isRoot = true;
        }
        return isRoot;
    }

    private static String getUserName() {
        return OsUtils.getUserName();
    }

    private static String[] createSymbolicLinkCommand(boolean isFolder, String link, String target) {
        if (OsUtils.isWindows()) {
            String command = "mklink";
            if (isFolder) {
                command += " /D";
            }
            // On Windows the paths are quoted inside one shell command string. On Unix they are
            // separate arguments.
            command += " \"" + link + "\" \"" + target + "\"";
            return new String[]{OsUtils.getCommandShell(), OsUtils.getCommandShellSwitch(), command};
        }
        //Unix
        return new String[]{"ln", "-s", target, link};
    }

    public static void createSymbolicLink(boolean isFolder, String link, String target) throws Exception {
        String[] command = createSymbolicLinkCommand(isFolder, link, target);
        LocalScriptRunner.getInstance(log).run(command, null);
    }

    public static String createLogFileName(String logDirectory, String type) {
        // The name carries millisecond precision, for example deploy_20111230001510993.log. Two
        // calls in the same millisecond collide.
        String logPath = logDirectory + "/" + type + "_" + createDateForFileName() + ".log";
        log.debug("Log Path is: " + logPath);
        return logPath;
    }

    public static String createDateForFileName() {
        //Ex. return 20111230001510993
        DateTime dt = new DateTime();
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyyMMddHHmmssSSS");
        return fmt.print(dt);
    }

    public static void copy(File src, File dst) throws IOException {

        log.debug("Copy FILE: " + src.getCanonicalPath() + " to: " + dst.getCanonicalPath());
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[1024];
            int len;
            // A read of 0 ends the loop. A blocking FileInputStream only returns 0 for a
            // zero-length buffer.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    public static void copy(InputStream stream, File dst, boolean overwrite) throws IOException {

        // An existing target is left untouched and the stream is not closed in that case.
        // Otherwise this method closes the stream.
        if (!overwrite && dst.exists()) {
            return;
        }

        OutputStream out = new FileOutputStream(dst);
        log.debug("Create FILE: " + dst.getCanonicalPath());
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = stream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            IOUtils.closeQuietly(stream);
            IOUtils.closeQuietly(out);
        }
    }

    public static void backup(File file) throws IOException {
        backup(file, null);
    }

    /**
     * Rename file by adding a .<number> as the extension. Only numbers After the last '.' are of interest<br> If the
     * filename has no extension, _backup is added to it.<br> Then take this file and rename it to the highest number
     * found + 1 and copy the target file to the new name. This way, we can keep track of backup files and limit it to
     * the fileRetention.<br> If the number of backup files is more than the fileRetention, a file will be deleted to
     * trim the list to the fileRetention.<br> This assumes that the trimming was performed every time a new file was
     * added with the second criteria.<br> <br> 1) Get the relative name of file let say file.=fileext<br> 2) Create
     * directory (if you don't have them just the first time for example file_fileext) where you will keep the older
     * files<br> 3) inside the directory list all the files files.=fileext.number and parse the number as integer to check
     * wich was the bigger number<br> 4) copy your file to the directory (in this case the next number for the file in a
     * sequence.<br> 5) Once you have copied the file remove the oldest file name always keep the last file n on disk
     * (set the retention number) <br>
     * <p>
     * <i>Exampl</i> a = 1,3,5,7,9 and n= 3 // after copying the following // b = 1,3,5,7..9,11 and delete the older
     * therefore // b = 3,5,7,9,11
     *
     * @throws java.io.IOException
     */
    public static void backup(File file, Integer fileRetention) throws IOException {
        if (log.isDebugEnabled()) {
            log.debug("backup file: " + file.getAbsolutePath());
        }
        String fileAsString = file.getAbsolutePath();
        String fileNoExtension;
        String filenameNoPath = file.getName();
        int indx = FilenameUtils.indexOfExtension(fileAsString);
        try {
            if (indx == -1)
                fileNoExtension = fileAsString + "_backup";
            else
                fileNoExtension = fileAsString.substring(0, indx);

        } catch (Exception e) {
            throw new RapidDeployException("The file specified must have a valid extension file.ext.");
        }
        if (fileRetention == null) {
            fileRetention = retentionNumber;
        }
        // Backups live in a directory named after the file without its extension. For /a/app.conf
        // this is /a/app, holding app.conf.1, app.conf.2 and so on.
        File backupDir = new File(fileNoExtension);
        if (!backupDir.exists()) {
            if (log.isDebugEnabled()) {
                log.debug("Directory not found, creating: " + backupDir.getAbsolutePath());
            }
            backupDir.mkdirs();
        }
        // Nothing is copied when the source file is missing or the backup path exists as a plain
        // file.
        if (file.exists() && backupDir.isDirectory()) {
            if (log.isDebugEnabled()) {
                log.debug("Directory found: " + backupDir.getAbsolutePath());
            }
            // FileListFilter is given the bare file name, so only backups of this particular file
            // are counted.
            File[] existingBackupFiles = backupDir.listFiles(new FileListFilter(filenameNoPath));
            List<File> existingBackupFilesList = Arrays.asList(existingBackupFiles);
            Collections.sort(existingBackupFilesList);
            // Backup numbers are parsed from the text after the last dot. minNumber and maxNumber
            // track the range, and the new backup gets maxNumber + 1.
            int minNumber = 999999999; // Start high and go down
            int maxNumber = 0;
            if (existingBackupFiles != null) {
                for (File foundFile : existingBackupFilesList) {
                    int indx1 = foundFile.getName().lastIndexOf(".");
                    if (indx1 == -1) {
                        continue; // No number in file, just go
                        // to the next.
                    } else {
                        if (log.isDebugEnabled()) {
                            log.debug("**************** File:" + foundFile.getName() + "Index: " + indx1);
                        }
                        int existingBackupFileNumber;
                        try {
                            // Names whose suffix is not an integer are skipped, so they affect
                            // neither the next number nor the deletion candidate.
                            existingBackupFileNumber = Integer.valueOf(foundFile.getName().substring(indx1 + 1));
                            if (existingBackupFileNumber < minNumber)
                                minNumber = existingBackupFileNumber;
                            if (existingBackupFileNumber > maxNumber)
                                maxNumber = existingBackupFileNumber;
                        } catch (NumberFormatException e) {
                            if (log.isDebugEnabled()) {
                                log.debug("Invalid file: " + foundFile.getAbsolutePath());
                            }
                        }
                    }
                }
                // Next backup number starts at 1
                String pathToBackupFile = fileNoExtension + File.separatorChar + filenameNoPath + "." + (maxNumber + 1);
                File backupFile = new File(pathToBackupFile);
                // Copy the file to a named backup file.
                copy(file, backupFile);
            }
            // If there are now more than the retention number, then delete the file
            // With the lowest number.
            if (existingBackupFiles != null && existingBackupFiles.length >= fileRetention) {
                String pathToDeleteFile = fileNoExtension + File.separatorChar + filenameNoPath + "." + minNumber;
                File deleteFile = new File(pathToDeleteFile);
                if (log.isDebugEnabled()) {
                    log.debug("Deleting file: " + deleteFile.getAbsolutePath());
                }
                deleteFile.delete();
            }
        }
    }


    private static MessageDigest getMD5FileDigest() {
        return getFileDigest("MD5");
    }

    private static MessageDigest getSHA1FileDigest() {
        return getFileDigest("SHA1");
    }

    private static MessageDigest getFileDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RapidDeployException(e);
        }
    }

    private static byte[] createChecksum(String filePath, MessageDigest md) throws IOException {

        InputStream is = null;
        try {
            is = new DigestInputStream(getInputStream(filePath), md);
            // read stream to EOF as normal...
            byte[] buf = new byte[1024 * 512];
            // Reading to end of stream feeds every byte through the digest. The buffer contents
            // are not used otherwise.
            while (is.read(buf) > 0) {
            }
            return md.digest();
        } finally {
            if (is != null)
                is.close();
        }
    }

    private static InputStream getInputStream(String filePath) throws FileNotFoundException {
        File file = new File(filePath);
        if (file.isDirectory()) {
            // For a directory, the digest covers the concatenated bytes of every readable file in
            // name order, recursively. Renaming a file can change the checksum even when the
            // content does not change.
            return new SequenceInputStream(new Vector(getInputStreams(file)).elements());
        } else {
            return new FileInputStream(file);
        }
    }

    private static List<FileInputStream> getInputStreams(File dir) throws FileNotFoundException {
        List<FileInputStream> foundStreams = new ArrayList<FileInputStream>();
        File[] fileList = dir.listFiles();
        // Sorting by name makes the concatenation order, and therefore the checksum, stable
        // between runs.
        Arrays.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return f1.getName().compareTo(f2.getName());
            }

        });

        for (File file : fileList) {
            if (file.canRead()) {
                if (file.isDirectory()) {
                    foundStreams.addAll(getInputStreams(file));
                } else {
                    // Every stream is opened up front, so a large tree holds many open file
                    // handles at once.
                    foundStreams.add(new FileInputStream(file));
                }
            }
        }
        return foundStreams;
    }

    public static File createSHA1CheckSumFile(String basePath, String filePath) throws IOException {
        File checksumFile = new File(basePath + File.separator + FilenameUtils.getName(filePath) + SHA1_EXTENSION);
        File file = new File(filePath);
        if (file.isDirectory()) {
            List<String> lines = new ArrayList<String>();
            for (File dirFile : file.listFiles()) {
                // For a directory there is one line per direct child, in listFiles order. A child
                // directory gets the combined checksum of its contents.
                lines.add(getSHA1CheckSum(dirFile.getAbsolutePath()) + "  " + dirFile.getName());
            }
            FileServices.writeToFile(lines, checksumFile);
        } else {
            // This follows the md5sum/sha1sum layout of checksum, two spaces, then the name. "-"
            // stands for standard input.
            createFile(checksumFile, getSHA1CheckSum(filePath) + "  -");//checksum is followed by two spaces and, optionally, the name of the file, depending on mode of operation
        }
        return checksumFile;
    }

    public static String getSHA1CheckSum(String filePath) {
        try {
            byte[] b = createChecksum(filePath, getSHA1FileDigest());
            return getHexPresentation(b);
        } catch (IOException e) {
            throw new RapidDeployException(e);
        }
    }

    public static File createMD5CheckSumFile(String basePath, String filePath) throws IOException {
        File checksumFile = new File(basePath + File.separator + FilenameUtils.getName(filePath) + MD5_EXTENSION);
        File file = new File(filePath);
        if (file.isDirectory()) {
            List<String> lines = new ArrayList<String>();
            for (File dirFile : file.listFiles()) {
                lines.add(getMD5CheckSum(dirFile.getAbsolutePath()) + "  " + dirFile.getName());
            }
            FileServices.writeToFile(lines, checksumFile);
        } else {
            createFile(checksumFile, getMD5CheckSum(filePath) + "  -");//checksum is followed by two spaces and, optionally, the name of the file, depending on mode of operation
        }
        return checksumFile;
    }

    /**
     * Calculates the MD5 checksum of a file, or of all files of a directory.
     *
     * @param filePath
     * @return
     */
    public static String getMD5CheckSum(String filePath) {
        try {
            byte[] b = createChecksum(filePath, getMD5FileDigest());
            return getHexPresentation(b);

        } catch (IOException e) {
            throw new RapidDeployException(e);
        }
    }

    /**
     * Generates a hex representation of the given bytes, two characters per byte.
     *
     * @param byteArray the bytes to convert
     * @return the hex representation of the bytes
     */
    public static String getHexPresentation(byte[] byteArray) {
        StringBuffer result = new StringBuffer();
        for (byte element : byteArray) {
            // Adding 0x100 forces a three-digit hex value, and dropping the first digit keeps the
            // leading zero. Byte 0x0a becomes "10a", then "0a".
            result.append(Integer.toString((element & 0xff) + 0x100, 16).substring(1));
        }
        return result.toString();
    }


    public static File createCRC32CheckSumFile(String basePath, String filePath) throws IOException {
        File checksumFile = new File(basePath + File.separator + FilenameUtils.getName(filePath) + CRC_EXTENSION);
        createFile(checksumFile, getCRC32CheckSum(filePath));
        return checksumFile;
    }

    public static String getCRC32CheckSum(String filePath) {
        try {
            // CRC32 is written as an unsigned decimal value, not hex, for example 3632233996.
            long csum = FileUtils.checksum(new File(filePath), new CRC32()).getValue();
            return String.valueOf(csum);
        } catch (IOException e) {
            throw new RapidDeployException(e);
        }
    }

    public static ArrayList<String> readFile(String filename) throws Exception {
        return readFile(filename, 0);
    }

    public static ArrayList<String> readFile(String filename, int skip) throws Exception {
        BufferedReader reader = null;
        ArrayList<String> myLines = new ArrayList<String>();
        File f = new File(filename);
        log.debug("Read FILE: " + filename);
        if (!f.exists()) {
            log.debug("WARNING: file [" + f.getAbsolutePath() + "] does not exist");
        }
        int readLines = 0;
        String myline = null;

        try {
            reader = new BufferedReader(new FileReader(f));
            while ((myline = reader.readLine()) != null) {
                // Skip the first 'skip' lines
                if (++readLines > skip) {
                    myLines.add(myline);
                }
            }
        } catch (FileNotFoundException error) {
            log.error(error.getStackTrace(), error);
            throw (error);
        } catch (IOException error) {
            log.error(error.getStackTrace(), error);
        } catch (NullPointerException error) {
            log.error(error.getCause(), error);
            throw (error);
        } finally {
            if (log.isDebugEnabled()) {
                log.debug("closing file");
            }
            IOUtils.closeQuietly(reader);
        }

        if (log.isDebugEnabled()) {
            log.debug("read " + myLines.size() + " lines of data");
        }
        return myLines;
    }

    /**
     * Reads from byte offset position to the end, appends the decoded lines to readLines, and
     * returns the number of bytes consumed. The caller adds this to position for the next call. A
     * null list returns 0 without opening the file.
     */
    public static long tail(String filename, long position, List<String> readLines) {
        long readBytes = 0;
        if (readLines == null) {
            return readBytes;
        }
        FileInputStream fis = null;
        FileChannel fc = null;
        BufferedReader reader = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Buffer buffer = ByteBuffer.allocate(10 * 1024);
            fis = new FileInputStream(new File(filename));
            fc = fis.getChannel();
            long size = fc.size();
            // Nothing is read when position is at or past the end. The return value then stays 0,
            // and the caller can keep the same position.
            if (size > position) {
                fc.position(position);
                int read = -1;
                // This might copy the whole file into memory on few happy occcations...
                while ((read = fc.read((ByteBuffer) buffer)) != -1) {
                    buffer.rewind();
                    baos.write(((ByteBuffer) buffer).array(), 0, read);
                    buffer.clear();
                    readBytes += read;
                }
                String line = null;
                // Bytes are decoded with the platform default charset. A trailing line without a
                // newline is still added, so a later call starting after it will not repeat it.
                reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(baos.toByteArray())));
                while ((line = reader.readLine()) != null) {
                    readLines.add(line);
                }
            }
        } catch (IOException e) {
            // On an I/O error the bytes counted so far are still returned, and readLines may
            // already hold nothing from this call.
            log.error(e.getStackTrace(), e);
        } finally {
            IOUtils.closeQuietly(fc);
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(reader);
        }

        return readBytes;
    }

    /*
     * Gets a list of the directory names in the directory passed as an argument. Directories only!
     */
    public static ArrayList<String> listDirectories(String directory) {
        File folder = new File(directory);
        File[] listOfFiles = folder.listFiles();
        ArrayList<String> fileList = new ArrayList<String>();

        for (final File file : listOfFiles) {
            if (file.isDirectory()) {
                fileList.add(file.getName());
            }
        }

        return fileList;
    }

    /*
     * Gets a list of files in the directory passed as an argument. If true is passed the filesOnly argument parameter
     * then only files are returned, otherwise directories are returned as well.
     */
    public static ArrayList<String> readDirectory(String directory, boolean filesOnly) {
        File folder = new File(directory);
        File[] listOfFiles = folder.listFiles();
        ArrayList<String> fileList = new ArrayList<String>();

        for (final File file : listOfFiles) {
            if (file.isFile()) {
                fileList.add(file.getName());
            }
            if (filesOnly == false) {
                if (file.isDirectory()) {
                    fileList.add(file.getName());
                }
            }
        }

        return fileList;
    }

    public static void writeToFile(List<String> stringArray, File aFile) throws IOException {
        final String newline = System.getProperty("line.separator");
        if (aFile == null) {
            throw new IllegalArgumentException("File should not be null.");
        }
        log.debug("Writing FILE: " + aFile.getName());
        FileWriter out = new FileWriter(aFile);
        Writer output = new BufferedWriter(out);
        try {
            for (String dataLine : stringArray) {
                output.write(dataLine);
                output.write(newline);
            }
            log.debug("closing file");
            output.flush();
            out.flush();
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(out);
        } finally {
            if (output != null)
                IOUtils.closeQuietly(output);
            if (out != null)
                IOUtils.closeQuietly(out);
        }

    }

    public static void writeToFile(byte[] aBytes, File aFile) throws IOException {
        if (aFile == null) {
            throw new IllegalArgumentException("File should not be null.");
        }
        log.debug("Writing FILE: " + aFile.getName());
        FileOutputStream out = new FileOutputStream(aFile);
        OutputStream output = new BufferedOutputStream(out);
        try {
            // The bytes are written as they are, so binary data and any encoding survive.
            output.write(aBytes);
            log.debug("closing file");
            output.flush();
            out.flush();
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(out);
        } finally {
            if (output != null)
                IOUtils.closeQuietly(output);
            if (out != null)
                IOUtils.closeQuietly(out);
        }

    }

    public static void appendToFileFromStringArray(List<String> stringArray, File aFile) throws FileNotFoundException,
            IOException {
        appendToFileFromStringArray(stringArray, aFile, null);
    }

    public static void appendToFileFromStringArray(List<String> stringArray, File aFile, String format)
            throws FileNotFoundException, IOException {

        // format is defaulted but never used when writing. Lines are written exactly as given.
        if (format == null)
            format = defaultPropertyFormatPattern;

        if (aFile == null) {
            throw new IllegalArgumentException("File should not be null.");
        }

        log.debug("Appending to FILE: " + aFile.getName());
        // FileWriter in append mode keeps the existing content.
        FileWriter out = new FileWriter(aFile, true);
        Writer output = new BufferedWriter(out);
        try {
            for (String dataLine : stringArray) {
                output.write(dataLine);
                output.write(newline);
            }
            log.debug("closing file");
            output.flush();
            out.flush();
        } finally {
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Read a file, and return it as a string.
     */
    public static String readFileAsString(File aFile) {
        // A missing file gives "" rather than an error. Line endings are normalised to the
        // platform separator, including after the last line.
        if (!aFile.exists()) {
            log.warn("WARNING: file [" + aFile.getAbsolutePath() + "] does not exist");
            return "";
        }
        StringBuilder contents = new StringBuilder();

        try {
            BufferedReader input = new BufferedReader(new FileReader(aFile));
            try {
                String line = null; // not declared within while loop

                while ((line = input.readLine()) != null) {
                    contents.append(line);
                    contents.append(System.getProperty("line.separator"));
                }

            } finally {
                input.close();
            }
        } catch (IOException ex) {
            log.error(ex.getCause(), ex);
        }

        return contents.toString();
    }

    /**
     * Reads properties file from the stream and returns it as one String param: the properties file exists on classpath
     *
     * @param propsFile classpath location of the Property file
     * @return String read from the stream
     */
    public static String getPropertiesFromStreamAsString(String propsFile) {
        // The resource is looked up through the PropertyCache class loader, with a path relative
        // to the classpath root. A missing resource gives "".
        InputStream is = PropertyCache.class.getClassLoader().getResourceAsStream(propsFile);
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (UnsupportedEncodingException e) {
                log.error(e.getMessage(), e);
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
            return writer.toString();
        }
        return "";
    }

    public static void setContents(File aFile, String aContents) throws FileNotFoundException, IOException {
        if (aFile == null) {
            throw new IllegalArgumentException("File should not be null.");
        }
        // use buffering
        // FileWriter always assumes default encoding is OK!
        BufferedWriter output = new BufferedWriter(new FileWriter(aFile));
        // Scanner splits on any line ending, and each line is written with the platform separator,
        // so a trailing newline is always present.
        Scanner scanner = new Scanner(aContents);
        try {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                output.write(line);
                output.newLine();
            }
        } finally {
            // flush and close both "output" and its underlying FileWriter
            scanner.close();
            output.close();
        }
    }

    /**
     * Counts the lines of a file.
     *
     * @param filename
     * @return
     * @throws IOException
     */
    public static int countLines(String filename) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(filename));
        try {
            byte[] c = new byte[1024];
            int count = 0;
            int readChars = 0;
            boolean empty = true;
            while ((readChars = is.read(c)) != -1) {
                empty = false;
                for (int i = 0; i < readChars; ++i) {
                    // Only '\n' is counted. A file using lone '\r' line endings counts as one
                    // line.
                    if (c[i] == '\n') {
                        ++count;
                    }
                }
            }
            // A non-empty file with no newline counts as one line. Otherwise each '\n' counts
            // once, so a file ending in a newline is not counted one extra.
            return (count == 0 && !empty) ? 1 : count;

        } finally {
            is.close();
        }
    }

    public static void addContents(File aFile, String aContents) throws FileNotFoundException, IOException {

        FileWriter fw = new FileWriter(aFile, true);

        try {
            fw.append(aContents);
            fw.flush();
        } catch (IOException ex) {
            log.error("Error while trying to write from stream from file" + " (" + aFile.getAbsolutePath() + ")", ex);
            throw new RuntimeException(ex);
        } finally {
            fw.close();
        }
    }

    /**
     * Deletes a file, or a directory with all its files and subdirectories. Throws an exception if the deletion
     * fails. Use with CAUTION
     */
    public static void delete(File file) {
        delete(file, true);
    }

    public static void delete(File file, boolean abort) {

        String fileName = file.getName();

        // With abort off, a missing or protected file is still attempted, and the failure is then
        // reported as a warning.
        if (!file.exists()) {
            if (abort) {
                throw new IllegalArgumentException("Delete: no such file or directory: " + fileName);
            } else {
                log.warn("Delete: no such file or directory: " + fileName);
            }
        }

        if (!file.canWrite()) {
            if (abort) {
                throw new IllegalArgumentException("Delete: write protected: " + fileName);
            } else {
                log.warn("Delete: write protected: " + fileName);
            }
        }
        log.debug("Delete FILE: " + file.getName());
        boolean success;

        if (file.isDirectory()) {
            success = deleteDirectory(file);
        } else {
            success = file.delete();
        }

        if (!success) {
            if (abort) {
                throw new IllegalArgumentException("Delete: deletion failed: " + fileName);
            } else {
                log.warn("Delete: deletion failed: " + fileName);
            }
        }
    }

    /**
     * Children are deleted first because File.delete refuses a non-empty directory. Failures on
     * children are not reported, only the final directory delete.
     */
    private static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return path.delete();
    }

    /**
     * Deletes all files and subdirectories under path. Throws exception if a deletion fails. Use with CAUTION
     */
    public static void deleteDirectoryContents(File path) {
        boolean success = true;

        if (path.exists()) {
            File[] files = path.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    success = deleteDirectory(file);
                } else {
                    success = file.delete();
                }
            }
        }

        if (!success) {
            throw new IllegalArgumentException("Delete: deletion failed");
        }
    }

    /**
     * Check whether there are enough space free for some operation
     *
     * @param dir        Directory or Partition to check
     * @param file       File to store
     * @param multiplier Number of time what the current file maybe accounts
     * @return
     */
    public static boolean isEnoughSpaceFree(File dir, File file, Integer multiplier) {
        long fileSize = getFileSizeInBytes(file);
        if (multiplier != null && multiplier.compareTo(0) > 0) {
            fileSize *= multiplier;
        }
        // Space must strictly exceed the size. A null, zero or negative multiplier counts the file
        // once.
        if (getUsableSpace(dir) > fileSize)
            return true;
        else
            return false;
    }

    /**
     * Gets the usable space free on disk
     *
     * @param directory
     * @return
     */
    private static Long getUsableSpace(File directory) {
        log.info("Usable space free in: " + directory.getName() + " is: " + directory.getUsableSpace());

        return directory.getUsableSpace();
    }

    public static String readableFileSize(File file) {
        return readableFileSize(file != null ? file.length() : 0);
    }

    public static String readableFileSize(long size) {
        // Zero and negative sizes both print "0 B", and log10 is never given a non-positive value.
        if (size <= 0)
            return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the power of 1024 to divide by. For 1536 bytes, log10(1536)/log10(1024)
        // is about 1.06, which gives 1 and so "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Gets the size of a file in bytes
     *
     * @param file Source file
     * @return File size in bytes
     */
    public static long getFileSizeInBytes(File file) {
        log.info("File size for: " + file.getName() + " is: " + file.length());

        return file != null ? file.length() : 0;

    }

    /**
     * Copies src file to dst file. If the dst file does not exist, it is created
     */
    public static void copyFile(File src, File dst, boolean onlyIfNewer) throws IOException {

        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        // The newer-check applies only when the destination already exists and is writable.
        // Otherwise the copy always happens.
        if (dst.canWrite()) {
            // Skips the copy when the destination is newer than the source. Equal timestamps still
            // copy.
            if (onlyIfNewer && FileUtils.isFileNewer(dst, src)) {
                return;
            }

        }
        InputStream in = new FileInputStream(src);
        copyFile(dst, in);
    }

    /**
     * (Re)Creates file by restoring a stream to it
     * NOTE:        this operation overwrites the content (if any).
     *
     * @param file
     * @param in
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static void copyFile(File file, InputStream in) throws IOException, FileNotFoundException {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Recursively copies files.
     *
     * @param srcDir dir or file to copy from
     * @param dstDir dir or file to copy to
     */
    public static void copy(File srcDir, File dstDir, boolean onlyIfNewer) throws IOException {
        copy(srcDir, dstDir, onlyIfNewer, null);
    }

    public static void copy(File srcDir, File dstDir, boolean onlyIfNewer, FilenameFilter pattern) throws IOException {
        if (srcDir.isDirectory()) {
            if (!dstDir.exists()) {

                dstDir.mkdirs();
            }

            // A null filter lists every child. The filter is applied only at this level, because
            // the recursive call passes none.
            String[] children = srcDir.list(pattern);
            for (String element : children) {
                copy(new File(srcDir, element), new File(dstDir, element), onlyIfNewer);
            }

        } else { // This method is implemented to copy a srcDir itself!
            // Copying a file into an existing directory places it under the source name inside
            // that directory.
            if (dstDir.isDirectory()) {
                dstDir = new File(dstDir, srcDir.getName());
            }
            copyFile(srcDir, dstDir, onlyIfNewer);
        }
    }

    /**
     * Copy the src directory into the dstDir directory, as a subdirectory with the same name.
     *
     * @param srcDir      Directory to copy files from
     * @param dstDir      Directory to copy files to
     * @param onlyIfNewer Only overwrite target if source is newer
     * @throws IOException
     */
    public static void copyDir(File srcDir, File dstDir, boolean onlyIfNewer) throws IOException {
        if (srcDir.isDirectory()) {
            // The copy lands in dstDir/srcName. A source that is not a directory is ignored
            // silently.
            File newTargetDir = new File(dstDir.getAbsolutePath() + File.separator + srcDir.getName());
            FileServices.copy(srcDir, newTargetDir, onlyIfNewer);
        }
    }

    /**
     * Returns array of file names in requested dir as groovy api returns
     *
     * @param directory
     * @param filter
     * @param recurse
     * @return
     */
    public static File[] listFilesAsArray(File directory, FilenameFilter filter, boolean recurse) {
        Collection<File> files = listFiles(directory, filter, recurse);
        File[] arr = new File[files.size()];
        return files.toArray(arr);
    }

    public static File[] listFilesOrDirsAsArray(File directory, FileListFilter filter, boolean recurse) {
        Collection<File> files = listFilesOrDirs(directory, filter, recurse, false);
        File[] arr = new File[files.size()];
        return files.toArray(arr);
    }

    public static Collection<File> listFilesOrDirs(File directory, FileListFilter filter, boolean recurse, boolean sortByName) {
        // List that'll hold all files
        ArrayList<File> files = new ArrayList<File>();

        // all files in current dir
        File[] entries = directory.listFiles();

        // listFiles returns null for a missing or unreadable directory, which yields an empty
        // result.
        if (entries == null)
            entries = new File[0];
        // we can provide a comparator here...
        if (sortByName)
            Arrays.sort(entries); // Sorts by name!

        // go over all files
        for (File entry : entries) {

            // add the entry if the filter accepts it
            if (filter == null || filter.accept(entry)) {
                files.add(entry);
            }

            // if recursive and is a directory, call this method on it
            if (recurse && entry.isDirectory()) {

                // Recursion continues into directories even when the filter rejects them. The
                // filter chooses what is returned, not what is walked.
                files.addAll(listFilesOrDirs(entry, filter, recurse, false));

            }
        }

        // return files!
        return files;
    }

    public static File[] listDirectoriesAsArray(File parentDirectory, FileListFilter directoryFilter) {
        File[] entries = parentDirectory.listFiles();
        ArrayList<File> files = new ArrayList<File>();
        // go over all filtered files
        for (File entry : entries) {
            if (entry.isDirectory() && directoryFilter.accept(entry)) {
                log.info("Got directory: " + entry.getName());
                files.add(entry);
            }
        }
        File[] arr = new File[files.size()];
        return files.toArray(arr);
    }
    
    public static File[] listFilesAsArray(File parentDirectory, FileListFilter directoryFilter, FilenameFilter filter, boolean recurse) {
        File[] entries = parentDirectory.listFiles();
        ArrayList<File> files = new ArrayList<File>();
        // go over all filtered files
        for (File entry : entries) {
            // Only subdirectories accepted by directoryFilter are searched, and files directly
            // under parentDirectory are never returned.
            if (entry.isDirectory() && directoryFilter.accept(entry)) {
                log.info("Got file: " + entry.getName());
                files.addAll(listFiles(entry, filter, recurse));
            }
        }
        File[] arr = new File[files.size()];
        return files.toArray(arr);
    }

    /**
     * List files like in groovy metaclass, from file service. Sort by name as an option!
     *
     * @return
     */
    public static Collection<File> listFiles(File directory, FilenameFilter filter, boolean recurse, boolean sortByName) {
        // List that'll hold all files
        ArrayList<File> files = new ArrayList<File>();

        // all files in current dir
        File[] entries = directory.listFiles();
        if (entries == null)
            entries = new File[0];
        if (sortByName)
            Arrays.sort(entries); //Sort by name

        // go over all files
        for (File entry : entries) {

            // add the entry if the filter accepts it
            if (filter == null || filter.accept(directory, entry.getName())) {

                files.add(entry);
            }

            // if recursive and is a directory, call this method on it
            if (recurse && entry.isDirectory()) {

                files.addAll(listFiles(entry, filter, recurse));

            }
        }

        //return files!
        return files;
    }

    public static Collection<File> listFiles(File directory, FilenameFilter filter, boolean recurse) {
        return listFiles(directory, filter, recurse, false);
    }

    /**
     * Searches array of File objects for a properties file and returns its contents as a properties object param:
     * deployFiles array of File objects param: fail boolean to determine if the job should terminate if the file does
     * not exist or cannot be read
     */
    public static Properties loadPropertiesBySuffix(String fileSuffix, File[] deployFiles, boolean fail)
            throws Exception {
        Properties properties = new Properties();
        boolean found = false;

        for (File file : deployFiles) {
            // Only the first file with the suffix is loaded. Later matches are ignored.
            if (file.getName().endsWith(fileSuffix)) {
                log.info("Got properties file: " + file.getName());
                FileInputStream fin = new FileInputStream(file);
                try {
                    log.info("Loading properties from file: " + file.getName());
                    properties.load(fin);
                } catch (Exception e) {
                    if (fail) {
                        throw e;
                    } else {
                        log.error(e.getMessage(), e);
                        log.error("Continuing as fail on error set to: " + fail);
                    }
                } finally {
                    fin.close();
                }
                found = true;
                break;
            }
        }

        if (!found) {
            if (fail) {
                throw new Exception("Property file with suffix not found: " + fileSuffix);
            } else {
                log.error("Property file with suffix not found: " + fileSuffix);
                log.error("Continuing as fail on error set to: " + fail);
            }
        }

        return properties;
    }

    public static File loadFileBySuffix(String fileSuffix, File[] deployFiles, boolean fail) throws Exception {
        for (File file : deployFiles) {
            if (file.getName().endsWith(fileSuffix)) {
                log.info("Got properties file: " + file.getName());
                return file;
            }
        }
        if (fail) {
            throw new Exception("Property file with suffix not found: " + fileSuffix);
        } else {
            log.error("Property file with suffix not found: " + fileSuffix);
            log.error("Continuing as fail on error set to: " + fail);
            return null;
        }
    }

    public static Properties loadPropertiesByFile(File file, boolean fail) throws Exception {        
        Properties properties = new Properties();            
        
        FileInputStream fin = new FileInputStream(file);
        try {
            log.info("Loading properties from file: " + file.getName());            
            properties.load(fin);
        } catch (Exception e) {                
            if (fail) {
                throw new Exception("Property file not loaded: " + file.getName(), e);                
            } else {
                log.error(e.getMessage(), e);                
                log.error("Continuing as fail on error set to: " + fail);
                // With fail off a load error returns null rather than empty properties, while a
                // missing file still throws from the stream constructor.
                return null;                
            }                 
        } finally {
            fin.close();
        }        
        return properties;
    }

    /**
     * Checks if the directory is empty.
     *
     * @param Path
     * @return true if Path is empty or doesn't exist.
     * @throws IOException
     */
    public static boolean isDirEmpty(File Path) throws IOException {
        if (!Path.exists()) {
            return true;
        }

        String[] contents = Path.list();
        if (contents.length > 0) {
            return false;
        }
        return true;
    }

    /**
     * See above. Converts File (Path) into a string.
     */
    public static boolean isDirEmpty(String Path) throws IOException {
        File lTargetDir = new File(Path);
        return isDirEmpty(lTargetDir);
    }

    public static boolean checkDiskSpace(Integer spaceRequired, String dirName, Boolean failOnError) throws Exception {
        boolean retValue = false;
        if (dirName == null) {
            if (failOnError) {
                throw new RapidDeployBusinessException("Directory name cannot be null.");
            }
            // With failOnError false a null directory simply returns false.
            return false;
        }
        File root = new File(dirName);
        if (!root.canRead()) {
            if (failOnError) {
                throw new Exception("Cannot read: " + dirName);
            } else {
                log.error("Cannot read directoryToCheck: " + dirName);
                log.info("Continuing as fail on error set to: " + failOnError);
                return false;
            }
        }
        if (!root.isDirectory()) {
            if (failOnError) {
                throw new Exception("Check target directoryToCheck: " + dirName + " is not a directory.");
            } else {
                log.error("Check target directoryToCheck: " + dirName + " is not a directory.");
                log.info("Continuing as fail on error set to: " + failOnError);
                return false;
            }
        }
        Long freeBytes = root.getFreeSpace();
        log.debug("Free bytes in " + dirName + ": " + freeBytes.toString());
        // 1048576 bytes make one MiB, and the division truncates, so 1.9 MiB free counts as 1.
        Long freeMegaBytes = freeBytes / 1048576;
        log.debug("Free megabytes in " + dirName + ": " + freeMegaBytes.toString());
        // Equal counts as enough. Asking for 0 always passes once the directory is readable.
        if (freeMegaBytes >= spaceRequired) {
            log.info("Free space in " + dirName + " (" + freeMegaBytes.toString() + "MB) is sufficient");
            retValue = true;
        } else {
            if (failOnError) {
                throw new Exception("Insufficient free space in directoryToCheck: " + dirName);
            } else {
                log.error("Free space in " + dirName + " (" + freeMegaBytes.toString() + "MB) is insufficient!");
                log.info("Continuing as fail on error set to: " + failOnError);
                retValue = false;
            }

        }

        return retValue;
    }

    public static boolean checkDiskWritable(String dirName, Boolean failOnError) throws Exception {
        // All three checks run and are logged even after one fails, and any failure makes the
        // result false.
        boolean retValue = true;
        File root = new File(dirName);
        if (!root.canRead()) {
            if (failOnError) {
                throw new Exception("Cannot read directoryToCheck: " + dirName);
            } else {
                log.error("Cannot read directoryToCheck: " + dirName);
                log.info("Continuing as fail on error set to: " + failOnError);
                retValue = false;
            }
        }
        if (!root.isDirectory()) {
            if (failOnError) {
                throw new Exception("Check target directoryToCheck: " + dirName + " is not a directory.");
            } else {
                log.error("Check target directoryToCheck: " + dirName + " is not a directory.");
                log.info("Continuing as fail on error set to: " + failOnError);
                retValue = false;
            }
        }

        if (!root.canWrite()) {
            if (failOnError) {
                throw new Exception("Cannot write to directory: " + dirName);
            } else {
                log.error("Cannot write to directory: " + dirName);
                log.info("Continuing as fail on error set to: " + failOnError);
                retValue = false;
            }
        } else {
            log.info("Directory " + dirName + " is writeable.");
        }

        return retValue;
    }

    /**
     * Creates a directory
     *
     * @param directory Directory to created
     * @throws java.io.IOException
     * @Finished true
     */
    public static void createDirectory(File directory) throws IOException {
        String extendedName = directory.getAbsolutePath();
        if (directory.exists()) {
            log.info("Make directory: " + extendedName + " already exists");
            return;
        }
        log.info("Make directory: " + extendedName);
        boolean result = directory.mkdirs();
        log.info("Make directory: Complete: " + result);
    }

    /**
     * Creates a temporary directory. This can be excessively dangerous if not used properly, especially if someone
     * thinks they can just reuse it for whatever reason. We don't allow that here.
     *
     * @return the temp directory - for immediate usage
     */
    public static File createTempDirectory() throws IOException {
        final File temp;

        // The nanoTime suffix together with createTempFile gives a unique name. The file is then
        // swapped for a directory of the same name.
        temp = File.createTempFile("temp", Long.toString(System.nanoTime()));

        // Between the delete and the mkdir another process could claim the name, so a failed mkdir
        // is reported as an IOException.
        if (!(temp.delete())) {
            throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
        }

        if (!(temp.mkdir())) {
            throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
        }

        return (temp);
    }

    /**
     * Renames a file or a directory
     *
     * @throws java.io.IOException
     * @Finished yes
     */
    public static void renameFile(File oldName, File newName) throws IOException {
        String newExtendedName = newName.getAbsolutePath();
        // An existing target makes this a no-op with a warning, so nothing is overwritten. A
        // failed rename is only logged.
        if (newName.exists()) {
            if (newName.isDirectory())
                log.warn("Rename directory: " + newExtendedName + " already exists");
            else
                log.warn("Rename file: " + newExtendedName + " already exists");
            return;
        }
        String oldExtendedName = oldName.getAbsolutePath();
        if (oldName.isDirectory())
            log.info("Rename directory: " + oldExtendedName + ", to: " + newExtendedName);
        else
            log.info("Rename file: " + oldExtendedName + ", to: " + newExtendedName);

        boolean result = oldName.renameTo(newName);
        if (oldName.isDirectory())
            log.info("Rename directory: Complete: " + result);
        else
            log.info("Rename file: Complete: " + result);
    }

    public static String getOwner(String path) throws Exception {
        if (OsUtils.isMac()) {
            return stat(path, " -f %Su");
        } else {
            return stat(path, " -c %U");
        }
    }

    public static String getGroup(String path) throws Exception {
        if (OsUtils.isMac()) {
            return stat(path, " -f %Sg");
        } else {
            return stat(path, " -c %G");
        }
    }

    public static String stat(String path, String format) throws Exception {
        // Runs stat on the file or directory with the given format and returns its output.
        ArrayList<String> result = null;

        String statPath = null;

        File dirOrFileToChange = new File(path);
        // A path that does not exist yields an empty string, so callers comparing owner names see
        // a mismatch.
        if (!dirOrFileToChange.exists()) {
            log.error("The file or directory at: [" + path + "] does not exist.");
            return "";
        }
        String startingDir;
        // Commands run from the file's parent, or from the directory itself.
        if (dirOrFileToChange.isFile()) {
            startingDir = dirOrFileToChange.getParent();
        } else {
            startingDir = path;
        }

        if (OsUtils.isWindows()) {
            try {
                // Try to find stat on the path
                result = LocalScriptRunner.getInstance(log).run("which stat.exe", startingDir);
                statPath = StringUtils.chomp(result.get(0));
            } catch (Exception e) {
                log.error("stat is not supported on Windows unless GNU is installed and on the Path.");
                return "";
            }
        } else {
            statPath = OsUtils.getUnixExecutablePath("stat");
        }

        if (log.isDebugEnabled()) {
            log.debug("Stat path: [" + statPath + "].");
        }

        List<String> statCmd = new ArrayList<String>();
        statCmd.add(statPath);
        // The format string is split on whitespace into separate arguments. " -c %U" becomes "-c"
        // and "%U", so no shell is involved.
        statCmd.addAll(Arrays.asList(StringUtils.split(format)));
        statCmd.add(path);
        List<String> statOutput = LocalScriptRunner.getInstance(log).run(statCmd.toArray(new String[statCmd.size()]), startingDir);
        String cmdResult = StringUtils.join(statOutput, newline);
        // Square brackets are stripped from the joined output, so a name containing brackets loses
        // them.
        cmdResult = cmdResult.replace("[", "").replace("]", "");
        return StringUtils.chomp(cmdResult);
    }

    public static void changeMode(String[] paths, int octalNumber, boolean recursive) throws Exception {
        // Check that we are not on Windows. If we are, just return. Windows doesn't need file mode changed.
        if (new String(System.getProperty("os.name")).toLowerCase().contains("win")) {
            String message = "chmod command is not applicable for a Windows host";
            log.warn(message);
            return;
        }
        for (String path : paths) {
            changeModeUnix(path, octalNumber, recursive);
        }
    }

    public static void changeModeUnix(String path, int octalNumber, boolean recursive) throws Exception {
        // Check that we are not on Windows. If we are, just return. Windows doesn't need file mode changed.
        if (OsUtils.isWindows()) {
            return;
        }

        String chmodPath = OsUtils.getUnixExecutablePath("chmod");

        // The mode is passed as the decimal text of the int. For chmod 755 the caller passes the
        // int 755, not the octal literal 0755.
        String[] runCmd = new String[]{chmodPath, String.valueOf(octalNumber), path};
        if (recursive) {
            // The recursive variant puts -R before the mode, as chmod expects.
            runCmd = new String[]{chmodPath, "-R", String.valueOf(octalNumber), path};
        }

        // This runs stat to find the owner of the file or directory, then checks to see that the
        // file's owner matches the user currently running RD.
        File dirOrFileToChange = new File(path);
        if (!dirOrFileToChange.exists()) {
            log.error("The file or directory at: [" + path + "] does not exist.");
            // Carry on anyway and let chmod fail if it can't.
        }
        String startingDir;
        if (dirOrFileToChange.isFile()) {
            startingDir = dirOrFileToChange.getParent();
        } else {
            startingDir = path;
        }

        try {
            // The owner check only warns, and chmod runs regardless of the result. Root and AIX
            // skip the stat call entirely.
            if (!userIsRoot() && !OsUtils.isAix()) {
                if (!getOwner(path).equals(getUserName())) {
                    log.warn("File or Directory: [" + path + "] is not owned: [" + getOwner(path) + "] not equal to " + getUserName());
                }
            }
        } catch (Exception e) {
            log.error("Error trying to work out the owner of the path: " + path, e);
        }

        LocalScriptRunner.getInstance(log).run(runCmd, startingDir);
    }

    /**
     * Change a file's mode to executable.
     *
     * @param path      File path
     * @param recursive should a chmod recursive be done on the path
     * @throws Exception
     * @Finished true
     */
    public static void makeFilesExecutable(String path, boolean recursive) throws Exception {
        // Check that we are not on Windows. If we are, just return. Windows doesn't need executable flag changed.
        if (OsUtils.isWindows()) {
            return;
        }

        String chmodPath = OsUtils.getUnixExecutablePath("chmod");

        String[] runCmd = new String[]{chmodPath, "u+x", path};
        if (recursive) {
            runCmd = new String[]{chmodPath, "-R", "u+x", path};
        }

        // This runs stat to find the owner of the file or directory, then checks to see that the
        // file's owner matches the user currently running RD.
        File dirOrFileToChange = new File(path);
        if (!dirOrFileToChange.exists()) {
            log.error("The file or directory at: [" + path + "] does not exist.");
            // Carry on anyway and let chmod fail if it can't.
        }
        String startingDir;
        if (dirOrFileToChange.isFile()) {
            startingDir = dirOrFileToChange.getParent();
        } else {
            startingDir = path;
        }

        try {
            if (!userIsRoot() && !OsUtils.isAix()) {
                if (!getOwner(path).equals(getUserName())) {
                    log.warn("File or Directory: [" + path + "] is not owned: [" + getOwner(path) + "] not equal to " + getUserName());
                }
            }
        } catch (Exception e) {
            log.error("Error trying to work out the owner of the path: " + path, e);
        }

        LocalScriptRunner.getInstance(log).run(runCmd, startingDir);
    }

    /**
     * Change a file's or directory's owner.
     *
     * @param files
     * @param owner
     * @throws Exception
     */
    public static void changeOwner(String[] files, String owner) throws Exception {
        for (String aFile : files) {
            String theFile = aFile.trim();
            changeOwner(new File(theFile), owner);
        }

    }

    /**
     * Change a file's or directory's owner. Note that this is only possible on Unix.
     *
     * @param aFile
     * @param owner
     * @throws Exception
     */
    public static void changeOwner(File aFile, String owner) throws Exception {
        // Check that we are not on Windows. If we are, just return. Windows doesn't need file owner changed.
        if (new String(System.getProperty("os.name")).toLowerCase().contains("win")) {
            String message = "chown command is not applicable for a Windows host";
            log.error(message);
            return;
        }

        // Check that current user is root.
        if (!userIsRoot()) {
            String message = "chown command is not applicable for a non-root user";
            log.error(message);
            return;
        }

        if (aFile.isDirectory()) {
            if (!aFile.exists()) {
                log.error("directory (" + aFile.getName() + ") does not exist");
                throw new Exception("Cannot change ownership of directory: " + aFile.getPath());
            } else {
                log.info("Changing ownership of " + aFile.getPath() + " to " + owner);
                String startDir = aFile.getPath();
                // A directory is changed recursively and a file changes alone. A missing file is
                // only warned about, and chown then reports the error itself.
                String[] runCmd = new String[]{"chown", "-R", owner, startDir};
                LocalScriptRunner.getInstance(log).run(runCmd, startDir);
            }
        } else {
            if (!aFile.exists()) {
                log.warn("file (" + aFile.getName() + ") does not exist");
            }
            log.info("Changing ownership of " + aFile.getPath() + " to " + owner);
            String theFile = aFile.getPath();
            String theDir = aFile.getParent();
            String[] runCmd = new String[]{"chown", owner, theFile};
            LocalScriptRunner.getInstance(log).run(runCmd, theDir);
        }

    }

    public static FileSet createFileSet(File baseDir, String includes, String excludes) {
        FileSet fs = new FileSet();
        fs.setDir(baseDir);
        // Ant types need a Project before a DirectoryScanner can be obtained.
        fs.setProject(new Project());

        if (includes != null) {
            StringTokenizer tokens = new StringTokenizer(includes, ",");
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken().trim();
                fs.createInclude().setName(token);
            }
        }
        if (excludes != null) {
            StringTokenizer tokens = new StringTokenizer(excludes, ",");
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken().trim();
                fs.createExclude().setName(token);
            }
        }

        return fs;
    }

    public static DirSet createDirSet(File baseDir, String includes, String excludes) {
        DirSet fs = new DirSet();
        fs.setDir(baseDir);
        fs.setProject(new Project());

        if (includes != null) {
            StringTokenizer tokens = new StringTokenizer(includes, ",");
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken().trim();
                fs.createInclude().setName(token);
            }
        }
        if (excludes != null) {
            StringTokenizer tokens = new StringTokenizer(excludes, ",");
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken().trim();
                fs.createExclude().setName(token);
            }
        }

        return fs;
    }

    public static DateSelector createDateSelector(TimeComparison timeComparison, String dateTime, boolean checkDirs) {
        final DateSelector ds = new DateSelector();
        ds.setProject(new Project());
        ds.setWhen(timeComparison);
        ds.setDatetime(dateTime);
        ds.setCheckdirs(checkDirs);

        return ds;
    }

    public static URL getUrl(File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new RapidDeployException("Unable to create URL for file " + file.getName(), e);
        }
    }

    public static void createFile(File file, Reader contentReader) throws IOException {
        Writer writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file, false));
            char[] buffer = new char[8 * 1024];
            int nrOfChars;
            while ((nrOfChars = contentReader.read(buffer)) != -1) {
                writer.write(buffer, 0, nrOfChars);
            }
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Create a new file (if it does not exist) and set its attributes. If it already exists, do nothing (leave
     * attributes unchanged).
     *
     * @param file         File name to create
     * @param isReadable   r mode
     * @param isWritable   w mode
     * @param isExecutable x mode
     * @param ownerOnly    true (owner only) or false (owner, group and world)
     * @throws java.io.IOException
     * @Finished yes
     * NOTE: To change the mode only for 'others' specify false, false, true, false(and so on..).
     */
    public static void createFile(File file, boolean isReadable, boolean isWritable, boolean isExecutable, boolean ownerOnly) throws IOException {
        String extendedName = file.getAbsolutePath();
        if (file.exists()) {
            log.info("Create file: " + extendedName + " already exists");
            return;
        }

        log.info("Create file: " + extendedName);
        boolean result = file.createNewFile();
        file.setWritable(isWritable, ownerOnly);
        file.setReadable(isReadable, ownerOnly);
        file.setExecutable(isExecutable, ownerOnly);
        log.info("Create file: Complete: " + result);
    }

    public static void createFile(File file, String content) throws IOException {
        Writer writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file, false));
            writer.write(content);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * The copy must finish before the source is deleted. delete throws if the source then cannot
     * be removed, leaving both copies in place.
     */
    public static void moveFile(File input, File output) throws IOException {
        copy(input, output);
        delete(input);
    }

    public static void moveDirectory(File input, File output) throws IOException {
        copy(input, output, false);
        delete(input);
    }

    public static File[] listFiles(File archiveRootFile, String filesetIncludes, String filesetExcludes) {
        FileSet fs = FileServices.createFileSet(archiveRootFile, filesetIncludes, filesetExcludes);
        String[] inclFiles = fs.getDirectoryScanner(new Project()).getIncludedFiles();
        File[] files = new File[inclFiles.length];
        int i = 0;
        for (String file : inclFiles) {
            // The directory scanner returns paths relative to the root, so they are re-anchored on
            // it.
            files[i] = new File(archiveRootFile.getAbsolutePath() + File.separatorChar + file);
            log.debug("listFiles File: " + files[i].getAbsolutePath());
            i++;
        }
        return files;
    }

    public static File[] listExcludedFiles(File archiveRootFile, String filesetIncludes, String filesetExcludes) {
        FileSet fs = FileServices.createFileSet(archiveRootFile, filesetIncludes, filesetExcludes);
        String[] exclFiles = fs.getDirectoryScanner(new Project()).getExcludedFiles();
        String[] notInclFiles = fs.getDirectoryScanner(new Project()).getNotIncludedFiles();

        // Explicitly excluded files and files matched by no include are merged into one "excluded"
        // set.
        String[] allExcluded = ArrayUtils.addAll(exclFiles, notInclFiles);

        File[] files = new File[allExcluded.length];
        int i = 0;
        for (String file : allExcluded) {
            files[i] = new File(archiveRootFile.getAbsolutePath() + File.separatorChar + file);
            if (log.isDebugEnabled()) {
                log.debug("listExcludedFiles File: " + files[i].getAbsolutePath());
            }
            i++;
        }
        return files;
    }

    /**
     * Filter a list of file names using Ant-style pattern matching. This method handles include/exclude pattern lists
     * and follows Ant semantics on their application.
     * <p>
     * Given a list of file names we first apply all inclusion patterns, maintaining a list of files that at least
     * matched one include pattern. We do that because we want to keep repetitions out of the inclusion list and we want
     * to maintain ordering on the inclusion list.
     * <p>
     * Next we apply the exclusion patterns on the list of files that matched at least one of the inclusion patterns. The
     * exclusion subset of files are effectively removed from the resulting filter list output by this method.
     *
     * @param fileNames       list of file names to be filtered
     * @param filesetIncludes CSV list of include file patterns
     * @param filesetExcludes CSV list of exclude file patterns
     * @return list of file names after a filtering process
     */
    public static List<String> matchFiles(List<String> fileNames, String filesetIncludes, String filesetExcludes) {
        List<String> includedFileNames = new ArrayList<String>();
        if (CollectionUtils.isNotEmpty(fileNames)) {
            AntPathMatcher matcher = new AntPathMatcher();
            String[] filesetIncludesTokens = StringUtils.split(filesetIncludes, ',');
            String[] filesetExcludesTokens = StringUtils.split(filesetExcludes, ',');
            for (String fileName : fileNames) {
                // Names are converted to forward slashes because AntPathMatcher splits paths on
                // "/".
                String fileNameUnix = FilenameUtils.separatorsToUnix(fileName);
                if (!ArrayUtils.isEmpty(filesetIncludesTokens)) {
                    for (String filesetIncludesToken : filesetIncludesTokens) {
                        // The first include pattern that matches adds the name once, so a name
                        // matching several patterns is not duplicated. Names keep their input
                        // order.
                        if (matcher.match(filesetIncludesToken, fileNameUnix)) {
                            includedFileNames.add(fileNameUnix);
                            break;
                        }
                    }
                } else {
                    // An empty or null include list keeps every name.
                    includedFileNames.add(fileNameUnix);
                }
            }

            if (!ArrayUtils.isEmpty(filesetExcludesTokens)) {
                Iterator iterator = includedFileNames.iterator();
                while (iterator.hasNext()) {
                    String includedFileName = (String) iterator.next();
                    for (String filesetExcludesToken : filesetExcludesTokens) {
                        if (matcher.match(filesetExcludesToken, includedFileName)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        return includedFileNames;
    }

    /**
     * Copies a source directory to a destination directory.
     *
     * @param srcFile  the source directory to be copied
     * @param destFile the destination directory
     * @throws IOException if srcFile is null, does not exist or is empty, or if destFile is null.
     * @Finished yes
     */
    public static void recursiveOverwrite(File srcFile, File destFile, boolean onlyIfNewer) throws IOException {

        // The method requires an existing, non-empty source directory and a non-null destination.
        // Each case gets its own message, and a null destination takes precedence.
        if (srcFile == null || !srcFile.exists() || srcFile.listFiles().length <= 0 || destFile == null) {
            String msg = "";
            if (srcFile == null) {
                msg = "Source directory is null.";
            } else if (!srcFile.exists()) {
                msg = "Source directory: " + srcFile.getAbsolutePath()
                        + " is not a valid directory.";
            } else if (srcFile.listFiles().length == 0) {
                msg = "Source directory: " + srcFile.getAbsolutePath()
                        + " contains no files or directories.";
            }
            if (destFile == null) {
                msg = "Destination directory is null.";
            }
            log.error(msg);
            throw new FileNotFoundException(msg);
        }

        for (File srcFileChild : srcFile.listFiles()) {
            if (srcFileChild != null) {
                File newDestFile = new File(destFile.getAbsolutePath() + File.separatorChar + srcFileChild.getName());
                if (srcFileChild.isDirectory()) {
                    if (!newDestFile.exists()) {
                        log.debug("Creating new directory "
                                + newDestFile.getAbsolutePath() + ".");
                        newDestFile.mkdirs();
                    }
                    // Subdirectories are created first and then filled recursively; an empty one
                    // is only created, as it would fail the non-empty check on the recursive call.
                    if (srcFileChild.listFiles().length > 0) {
                        recursiveOverwrite(srcFileChild, newDestFile, onlyIfNewer);
                    }
                } else {
                    log.debug("Copying file from path "
                            + srcFileChild.getAbsolutePath() + " to path "
                            + newDestFile.getAbsolutePath() + ".");
                    FileServices.copyFile(srcFileChild, newDestFile, onlyIfNewer);
                }
            }
        }
    }

    public static void expandFile(File file, File directory) {
        expandFile(file, directory, "jar");
    }

    public static void expandFile(File file, File directory, String type) {

        if (file == null || directory == null) {
            if (file == null) {
                log.error("Compressing file failed: file is null.");
            }
            if (directory == null) {
                log.error("Compressing file failed: directory is null.");
            }
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("Uncompressing file " + file.getAbsolutePath() + " into this directory: " + directory.getAbsolutePath() + ".");
        }

        Project antProject = new Project();
        antProject.init();

        // "tar" and "gzip" get dedicated tasks. Any other type, including "jar" and "zip", goes
        // through Expand.
        if (type.equals("tar")) {
            Untar task = new Untar();
            task.setProject(antProject);
            task.setTaskType(type);
            task.setTaskName(type);
            task.setSrc(file);
            task.setDest(directory);
            task.execute();
        } else if (type.equals("gzip")) {
            GUnzip task = new GUnzip();
            task.setProject(antProject);
            task.setTaskType("gunzip");
            task.setTaskName("gunzip");
            task.setSrc(file);
            task.setDest(directory);
            task.execute();
        } else {
            Expand task = new Expand();
            task.setProject(antProject);
            task.setTaskType(type);
            task.setTaskName(type);
            task.setSrc(file);
            task.setDest(directory);
            task.execute();
        }

        if (log.isDebugEnabled()) {
            log.debug("Uncompressing file complete.");
        }
    }


    public static void expandFile(File file, File directory, String type, String includes, String excludes) {

        if (file == null || directory == null) {
            if (file == null) {
                log.error("Compressing file failed: file is null.");
            }
            if (directory == null) {
                log.error("Compressing file failed: directory is null.");
            }
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("Uncompressing file " + file.getAbsolutePath() + " into this directory: "
                    + directory.getAbsolutePath() + ".");
        }

        Project antProject = new Project();
        antProject.init();

        if (type.equals("tar")) {
            Untar task = new Untar();
            PatternSet ps = createPatternSet(includes, excludes);
            if (ps != null)
                task.addPatternset(ps);
            task.setProject(antProject);
            task.setTaskType(type);
            task.setTaskName(type);
            task.setSrc(file);
            task.setDest(directory);
            task.execute();
        } else if (type.equals("gzip")) {
            GUnzip task = new GUnzip();
            task.setProject(antProject);
            task.setTaskType("gunzip");
            task.setTaskName("gunzip");
            task.setSrc(file);
            task.setDest(directory);
            task.execute();
        } else {
            Expand task = new Expand();
            PatternSet ps = createPatternSet(includes, excludes);
            if (ps != null)
                task.addPatternset(ps);
            task.setProject(antProject);
            task.setTaskType(type);
            task.setTaskName(type);
            task.setSrc(file);
            task.setDest(directory);
            task.execute();
        }

        if (log.isDebugEnabled()) {
            log.debug("Uncompressing file complete.");
        }
    }

    private static PatternSet createPatternSet(String includes, String excludes) {
        // No PatternSet is built when both lists are blank, so the Ant task extracts everything.
        if (!StringUtils.isNotBlank(includes) && !StringUtils.isNotBlank(excludes)) {
            return null;
        }
        PatternSet ps = new PatternSet();
        if (StringUtils.isNotBlank(includes))
            ps.setIncludes(includes);
        if (StringUtils.isNotBlank(excludes))
            ps.setExcludes(excludes);
        return ps;
    }

    public static void compressFile(File directory, File file) {
        compressFile(directory, file, "zip", null, null);
    }

    public static void compressFile(File directory, File file, String type) {
        compressFile(directory, file, type, null, null);
    }

    public static void compressFile(File directory, File file, String type, Manifest manifest, String excludes) {
        compressFile(directory, file, type, manifest, excludes, false);
    }

    public static void compressFile(File directory, File file, String type, Manifest manifest, String excludes, boolean supportLargeFiles) {

        if (file == null || directory == null) {

            if (file == null) {
                log.error("Compressing file failed: file is null.");
            }
            if (directory == null) {
                log.error("Compressing file failed: directory is null.");
            }
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("Compressing directory " + directory.getAbsolutePath() + " into this file: " + file.getAbsolutePath() + ".");
        }

        Project antProject = new Project();
        antProject.init();

        if (type.equals("tar")) {
            Tar task = new Tar();
            task.setProject(antProject);
            task.setTaskType(type);
            task.setTaskName(type);
            task.setBasedir(directory);
            task.setDestFile(file);
            if (excludes != null) {
                task.setExcludes(excludes);
            }
            task.execute();

        } else if (type.equals("jar")) {
            Jar task = new Jar();
            task.setProject(antProject);
            task.setTaskType(type);
            task.setTaskName(type);
            task.setBasedir(directory);
            task.setDestFile(file);
            if (manifest != null) {
                try {
                    // A manifest that Ant rejects is logged, and the jar is still built without
                    // it.
                    task.addConfiguredManifest(manifest);
                } catch (ManifestException e) {
                    log.error("Could not add manifest file to jar", e);
                }
            }
            if (excludes != null) {
                task.setExcludes(excludes);
            }
            // AS_NEEDED writes Zip64 records only when an entry or the archive exceeds the classic
            // zip limits. NEVER makes such archives fail.
            if (supportLargeFiles) {
                task.setZip64Mode(Zip.Zip64ModeAttribute.AS_NEEDED);
            } else {
                task.setZip64Mode(Zip.Zip64ModeAttribute.NEVER);
            }
            task.execute();

        } else if (type.equals("gzip")) {

            GZip task = new GZip();
            task.setProject(antProject);
            task.setTaskType(type);
            task.setTaskName(type);
            // GZip compresses a single file, so directory must be a file path here despite its
            // name.
            task.setSrc(directory);
            task.setDestfile(file);
            task.execute();

        } else {
            Zip task = new Zip();
            task.setProject(antProject);
            task.setTaskType(type);
            task.setTaskName(type);
            task.setBasedir(directory);
            task.setDestFile(file);
            if (excludes != null) {
                task.setExcludes(excludes);
            }
            task.execute();
        }

        if (log.isDebugEnabled()) {
            log.debug("Compressing file complete.");
        }
    }

    /**
     * Take a stream and save it to a file.
     *
     * @param file file to be used for saving
     * @param is   input stream to be written
     * @throws java.io.IOException
     * @Finished yes
     */
    public static void writeStreamToFile(File file, InputStream is) throws IOException, FileNotFoundException {
        log.debug("saveFile");
        OutputStream os = null;
        byte[] buf = new byte[1024];

        if (is != null && file != null) {
            try {
                os = new FileOutputStream(file);
                int len = 0;
                // A null stream or file makes this a silent no-op.
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                os.flush();

            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        log.warn(e.getMessage(), e);
                    }
                }
                try {
                    is.close();
                } catch (IOException e) {
                    log.warn(e.getMessage(), e);
                }
            }
        }
    }

    public static String streamToString(final InputStream input) throws IOException {
        try {
            // Both conversions use the platform default charset, so a string and its stream
            // round-trip only on the same platform setting.
            return IOUtils.toString(input, Charset.defaultCharset());
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    public static void stringToStream(final String data, final OutputStream output) throws IOException {
        try {
            IOUtils.write(data, output, Charset.defaultCharset());
        } finally {
            IOUtils.closeQuietly(output);
        }
    }

    public static InputStream stringToStream(final String string) throws IOException {
        return IOUtils.toInputStream(string, Charset.defaultCharset());
    }

    /**
     * List directory contents for a resource folder. Not recursive.
     * This is basically a brute-force implementation.
     * Works for regular files and also JARs.
     *
     * @param clazz The current class object the resourcePath pertains to
     * @param path  Resource directory path, not starting with "/".
     * @return Just the name of each member item, not the full paths.
     * @throws URISyntaxException
     * @throws IOException
     */
    public static String[] getResourceListing(Class clazz, String path) throws URISyntaxException, IOException {
        URL dirURL = clazz.getClassLoader().getResource(path);
        if (dirURL != null && dirURL.getProtocol().equals("file")) {
            /* A file path: easy enough */
            if (log.isDebugEnabled()) {
                log.debug("Getting resources in file: " + dirURL.getPath());
            }
            // For a file URL the directory is listed directly. Names are returned without paths,
            // and list() yields null for a non-directory.
            return new File(dirURL.toURI()).list();
        } else {

            if (dirURL == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Setting unset Url: ");
                }
                /*
                 * In case of a jar file, we can't actually find a directory.
                 * Have to assume the same jar as clazz.
                 */
                String me = clazz.getName().replace(".", "/") + ".class";
                dirURL = clazz.getClassLoader().getResource(me);
            }

            if (dirURL.getProtocol().equals("jar")) {
                if (log.isDebugEnabled()) {
                    log.debug("Getting resources in jar: " + dirURL.getPath());
                }
                /* A JAR path */
                String jarPath = dirURL.getPath().substring(5, dirURL.getPath().indexOf("!")); //strip out only the JAR file
                if (log.isDebugEnabled()) {
                    log.debug("Getting resources in jar path: " + jarPath);
                }
                // The path taken from the URL is percent-encoded, for example spaces as %20, so it
                // is decoded before being opened.
                JarFile jar = new JarFile(URLDecoder.decode(jarPath, "UTF-8"));
                try {
                    Enumeration<JarEntry> entries = jar.entries(); //gives ALL entries in jar
                    // A set is used because every file inside a subdirectory collapses to the same
                    // subdirectory name.
                    Set<String> result = new HashSet<String>(); //avoid duplicates in case it is a subdirectory
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(path)) { //filter according to the path
                            if (log.isDebugEnabled()) {
                                log.debug("  Jar entry: " + name);
                            }
                            // Strips the requested directory and the separator after it. For path
                            // "sql", entry "sql/a/b.txt" becomes "a/b.txt" and then "a" below.
                            String entry = name.substring(path.length() + 1);
                            if (log.isDebugEnabled()) {
                                log.debug("  String entry: " + entry);
                            }
                            int checkSubdir = entry.indexOf("/");
                            if (checkSubdir >= 0) {
                                // if it is a subdirectory, we just return the directory name
                                entry = entry.substring(0, checkSubdir);
                            }
                            if (log.isDebugEnabled()) {
                                log.debug("  String entry: " + entry);
                            }
                            // The directory entry itself ("sql/") reduces to an empty name and is
                            // dropped.
                            if (!StringUtils.isBlank(entry)) {
                                result.add(entry);
                            }
                        }
                    }
                    if (log.isDebugEnabled()) {
                        for (String res : result) {
                            log.debug("    ResultSetEntry: " + res);
                        }
                    }

                    return result.toArray(new String[result.size()]);
                } finally {
                    jar.close();
                }
            }
        }
        log.warn("dirUrl: " + dirURL);
        if (dirURL != null) {
            log.warn("  Protocol: " + dirURL.getProtocol());
            log.warn("  Path: " + dirURL.getPath());

        }
        // Null means the resource is neither a plain directory nor inside a jar, such as another
        // URL protocol.
        return null;
    }

    /**
     * Moves JAR resources to targetRoot directory using jarToDirectoryMappings. E.g. each sql file from
     * /datamodel/oracle/sql/runtest/ resource directory shall be moved into targetRoot + /oracle/runtest. Currently
     * this method supports only one level of directory nesting, so jarToDirectoryMappings shall define directory
     * mappings with no nesting, e.g.: /datamodel/oracle/sql/runtest/ -> /oracle/runtest BUT: /datamodel/oracle/sql/
     * -> /oracle is not an option
     *
     * @param clazz                 caller Object.class
     * @param jarToDirectoryMappings map containing directory mappings from JAR to target directory
     * @param targetRoot            target root directory
     */
    public static void moveJarResourcesToArchive(Class clazz, Map<String, String> jarToDirectoryMappings, String targetRoot) {
        if (log.isDebugEnabled()) {
            log.debug("Getting resources for: " + clazz.getName());
        }

        for (String directory : jarToDirectoryMappings.keySet()) {
            if (log.isDebugEnabled()) {
                log.debug("   Process Resource Directory: " + directory);
            }

            try {
                // Only the top level of each resource directory is listed. Subdirectory names come
                // back as entries too, and they yield no stream.
                String[] fileList = FileServices.getResourceListing(clazz, directory);
                for (String fileName : fileList) {
                    if (log.isDebugEnabled()) {
                        log.debug("        Process File: " + directory + "/" + fileName);
                    }
                    InputStream inputStream = null;
                    try {
                        inputStream = clazz.getClassLoader().getResourceAsStream(directory + "/" + fileName);
                        // The target is targetRoot, then the mapped directory, then the file name.
                        // copyInputStreamToFile creates missing parent directories.
                        File targetFile = new File(targetRoot + File.separatorChar + jarToDirectoryMappings.get(directory) + "/" + fileName);
                        if (log.isDebugEnabled()) {
                            log.debug("        Copy to: " + targetFile.getAbsolutePath());
                        }
                        try {
                            FileUtils.copyInputStreamToFile(inputStream, targetFile);
                            if (log.isDebugEnabled()) {
                                log.debug("        Copied to: " + targetFile.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            // A failed copy is logged and the loop moves on to the next file.
                            log.error("Copy for " + directory + "/" + fileName + " failed");
                        }
                    } finally {
                        IOUtils.closeQuietly(inputStream);
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Reads file to a stream. No buffer involved.
     *
     * @param file
     * @param os
     * @throws IOException
     */
    public static void readFileToStream(File file, OutputStream os) throws IOException {
        InputStream is = null;

        try {
            is = new FileInputStream(file);
            int val = 0;
            // Reads one byte per call with no buffering. The caller keeps ownership of os, which
            // is not closed.
            while ((val = is.read()) != -1) {
                os.write(val);
            }
        } finally {
            if (is != null)
                is.close();
        }
    }

    /**
     * Check if child directory is a subdirectory of base one.
     *
     * @param base
     * @param child
     * @return
     * @throws IOException
     */
    public static boolean isSubDirectory(File base, File child) throws IOException {
        // Both sides are made canonical first, so symlinks and ".." do not defeat the parent walk.
        // A directory counts as its own subdirectory.
        base = base.getCanonicalFile();
        child = child.getCanonicalFile();

        File parentFile = child;
        while (parentFile != null) {
            if (base.equals(parentFile)) {
                return true;
            }
            parentFile = parentFile.getParentFile();
        }
        return false;
    }

    public static String getAbsolutePathWithScapedSpaces(File file) {
        String returnPath = new String();
        String absolutePath = FilenameUtils.separatorsToUnix(file.getAbsolutePath());
        String[] dirs = absolutePath.split("/");
        for (String dir : dirs) {
            if (dir.contains(" ")) {
                // Each space-containing segment is wrapped in escaped quotes. "/opt/my app/x"
                // becomes /opt/\"my app\"/x.
                dir = "\\\"" + dir + "\\\"";
            }
            returnPath += dir + "/";
        }

        // Drops the trailing "/" added after the last segment.
        return returnPath.substring(0, (returnPath.length() - 1));

    }

    /**
     * Writes a byte array to a file using locking. It uses a single pessimistic lock (synchronize) for all writers. Writers can
     * be other instances of FileServices, so, actually it is intended to be a multi JVM safe lock
     *
     * @param data
     * @param file
     * @throws IOException
     */
    public static void lockWriteToFile(byte[] data, File file) throws IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // The class monitor serialises callers inside this JVM. The FileLock excludes other
            // processes, since FileChannel.lock cannot be taken twice by the same JVM without
            // throwing OverlappingFileLockException.
            synchronized (FileServices.class) {
                FileChannel channel = raf.getChannel();
                try {
                    // The file is emptied and rewritten in full while the exclusive lock is held.
                    FileLock lock = channel.lock();
                    try {
                        channel.truncate(0);
                        writeBytes(channel, data);
                    } finally {
                        lock.release();
                    }
                } finally {
                    channel.close();
                }
            }
        } finally {
            IOUtils.closeQuietly(raf);
        }
    }

    /**
     * Reads a file using an exclusive file lock, inside a single pessimistic lock (synchronize).
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static byte[] lockReadFromFile(File file) throws IOException {
        byte[] data = null;
        RandomAccessFile raf = null;
        try {
            // Opened read-write because FileChannel.lock() takes an exclusive lock, which requires
            // a writable channel.
            raf = new RandomAccessFile(file, "rw");
            synchronized (FileServices.class) {
                FileChannel channel = raf.getChannel();
                try {
                    // An exclusive lock is also used for reading, so a reader never sees a
                    // half-written file from lockWriteToFile.
                    FileLock lock = channel.lock();
                    try {
                        data = readBytes(channel);
                    } finally {
                        lock.release();
                    }
                } finally {
                    channel.close();
                }
            }
        } finally {
            IOUtils.closeQuietly(raf);
        }
        return data;
    }

    public static byte[] readBytes(FileChannel channel) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Buffer buffer = ByteBuffer.allocate(10 * 1024);
        int read = -1;
        // This might copy the whole file into memory on few happy occcations...
        while ((read = channel.read((ByteBuffer) buffer)) != -1) {
            // rewind and clear reset the position so that the next channel read refills the array
            // from index 0.
            buffer.rewind();
            baos.write(((ByteBuffer) buffer).array(), 0, read);
            buffer.clear();
        }
        return baos.toByteArray();
    }

    public static void writeBytes(FileChannel channel, byte[] data) throws IOException {
        channel.write(ByteBuffer.wrap(data));
    }


    /**
     * The method generates the command to check if a file is a symlink
     *
     * @return
     */
    private static String checkSymbolicLinkCommand() {
        String command;
        if (OsUtils.isWindows()) {
            command = "dir /A:L";
        } else {
            //Unix
            command = "ls -lrt | grep ^l";
        }
        return command;
    }

    /**
     * Method to check if a file is a symbolic link
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static boolean isSymlink(File file) throws IOException {
        String[] command = new String[]{OsUtils.getCommandShell(), OsUtils.getCommandShellSwitch(), checkSymbolicLinkCommand()};
        try {
            List<String> result = LocalScriptRunner.getInstance(log).run(command, file.getParent());
            for (String res : result) {
                for (String line : res.split("\n")) {
                    if (OsUtils.isWindows()) {
                        //Windows
                        if (line.contains("SYMLINK") && line.contains(" " + file.getName() + " ")) {
                            log.debug("The file '" + file.getAbsolutePath() + "' is a symlink.");
                            return true;
                        }
                    } else {
                        //Unix
                        if (line.contains(" " + file.getName() + " ")) {
                            log.debug("The file '" + file.getAbsolutePath() + "' is a symlink.");
                            return true;
                        }
                    }
                }
            }
            log.debug("File '" + file.getAbsolutePath() + "' is not a symlink.");
        } catch (CommandExecutionException e) {
            log.debug("File '" + file.getAbsolutePath() + "' is not a symlink.");
        } catch (CommandInvocationException e) {
            log.debug("File '" + file.getAbsolutePath() + "' is not a symlink.");
        }
        return false;

    }

    /**
     * The method returns the symlink target path
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static String getSymlinkTargetPath(File file) throws IOException {
        String[] command = new String[]{OsUtils.getCommandShell(), OsUtils.getCommandShellSwitch(), checkSymbolicLinkCommand()};
        try {
            List<String> result = LocalScriptRunner.getInstance(log).run(command, file.getParent());

            for (String res : result) {
                for (String line : res.split("\n")) {
                    if (OsUtils.isWindows()) {
                        //Windows
                        if (line.contains("SYMLINK") && line.contains(" " + file.getName() + " ")) {
                            // Windows dir output shows the target in square brackets after the
                            // link name.
                            Pattern pattern = Pattern.compile("\\[(.*?)\\]");
                            Matcher matcher = pattern.matcher(line);

                            if (matcher.find()) {
                                String pointing = matcher.group(1);
                                log.debug("Symlink '" + file.getAbsolutePath() + "' pointing to '" + pointing + "'");
                                return pointing;
                            }
                        }
                    } else {
                        //Unix
                        if (line.contains(" " + file.getName() + " ")) {
                            // ls shows symlinks as "name -> target", and the group captures
                            // everything after the arrow.
                            Pattern pattern = Pattern.compile("\\-\\>\\s(.*)");
                            Matcher matcher = pattern.matcher(line);

                            if (matcher.find()) {
                                String pointing = matcher.group(1);

                                if (!pointing.startsWith("/")) {
                                    //if it is not the absolute, we translate it!
                                    //like \..\app\..\..\demo\rapiddeploy\data\link1
                                    //to /demo/rapiddeploy/data/link1
                                    pointing = file.getAbsoluteFile().getParent() + OsUtils.getFileSep() + pointing;
                                    pointing = new File(pointing).getCanonicalPath();
                                }

                                log.debug("Symlink '" + file.getAbsolutePath() + "' pointing to '" + pointing + "'");
                                return pointing;
                            }
                        }
                    }
                }
            }
            log.debug("File '" + file.getAbsolutePath() + "' is not a symlink.");
        } catch (CommandExecutionException e) {
            log.debug("File '" + file.getAbsolutePath() + "' is not a symlink.");
        } catch (CommandInvocationException e) {
            log.debug("File '" + file.getAbsolutePath() + "' is not a symlink.");
        }
        return null;
    }

    /**
     * Method checks if file is still in progressive state. (sftp would keep file size 0 so we'd have to wait some time
     * as well)
     *
     * @param file
     * @param checkTime
     * @return
     */
    public static boolean isChanging(File file, long checkTime) throws Exception {

        if (!file.exists()) {
            throw new Exception("The file does not exist.");
        }

        long sizeTarget1 = file.length();
        // Growth is detected by two size samples checkTime milliseconds apart. A transfer that
        // stalls longer than that reads as finished.
        Thread.sleep(checkTime);
        long sizeTarget2 = file.length();

        if (sizeTarget1 == sizeTarget2) {
            if (log.isDebugEnabled()) {
                log.debug("Target not changing on subsequent tests. Check1: " + sizeTarget1 + ", Check2: " + sizeTarget2);
            }
            return false;
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Target changing on subsequent tests. Check1: " + sizeTarget1 + ", Check2: " + sizeTarget2);
            }
            return true;
        }
    }


    /**
     * @param filename
     * @return true if are not binary files
     */
    public static boolean isReadableToString(String filename) {
        String fileExtension = FilenameUtils.getExtension(filename);
        // The extension is compared case-sensitively and without a dot. "A.ZIP" gives "ZIP", which
        // is not in the default list.
        if (FileServices.fileExtensionsNotReadableToString.contains(fileExtension)) {
            return false;
        }
        return true;
    }


    /**
     * The method searches the home directory of the current user as part of the given path and replaces the part of the
     * current path for the platform on which the RapidDeploy is running Example: windows :
     * ~\windows\apps\apps_cmdb\helloworld on Linux & Mac : ~/windows/apps/apps_cmdb/helloworld
     *
     * @param path
     * @return
     */
    public static String discoverThePathOnOS(String path) {
        if (null != path && path.startsWith("~" + OsUtils.getFileSep())) {
            // Only a leading "~" followed by the platform separator is expanded. "~user/..." and a
            // bare "~" stay unchanged.
            path = System.getProperty("user.home") + path.substring(1);
        }
        return path;
    }

    /**
     * The method checks if a file is textual or not.
     *
     * @param file
     * @return
     */
    public static boolean isTextFile(File file) {
        if (!file.exists()) {
            return false;
        }

        // ISO-8859-1 maps every byte to exactly one char, so the string length equals the number
        // of bytes read.
        String ENCODING = "ISO-8859-1";
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The sample is at most the first 1000 bytes, as reported by available(). An empty
            // sample counts as text.
            int size = in.available();

            if (size > 1000) {
                size = 1000;
            }

            byte[] data = new byte[size];
            // The read result is ignored. When fewer bytes arrive, trailing zero bytes stay in the
            // sample and count as non-text.
            in.read(data);

            String s = new String(data, ENCODING);
            // An empty file, or a stream that reports nothing available, is treated as text.
            if (s.isEmpty()) {
                return true;
            }

            String s2 = s
                    .replaceAll(
                            "[a-zA-Z0-9\u00c3\u0178\u00c3\u00b6\u00c3\u00a4\u00c3\u00bc\\.\\*!\"\u00c2\u00a7\\$\\%&/()=\\?@~'#:,;\\+><\\|\\[\\]\\{\\}\\^\u00c2\u00b0\u00c2\u00b2\u00c2\u00b3\\\\ \\n\\r\\t_\\-`\u00c2\u00b4\u00c3\u00a2\u00c3\u00aa\u00c3\u00ae\u00c3\u00b4\u00c3\u201a\u00c3\u0160\u00c3\u201d\u00c3\u017d\u00c3\u00a1\u00c3\u00a9\u00c3\u00ad\u00c3\u00b3\u00c3\u00a0\u00c3\u00a8\u00c3\u00ac\u00c3\u00b2\u00c3\ufffd\u00c3\u2030\u00c3\ufffd\u00c3\u201c\u00c3\u20ac\u00c3\u02c6\u00c3\u0152\u00c3\u2019\u00c2\u00a9\u00e2\u20ac\u00b0\u00c2\u00a2\u00c2\u00a3\u00c2\u00a5\u00e2\u201a\u00ac\u00c2\u00b1\u00c2\u00bf\u00c2\u00bb\u00c2\u00ab\u00c2\u00bc\u00c2\u00bd\u00c2\u00be\u00e2\u201e\u00a2\u00c2\u00aa]",
                            "");
            // The result is the share of characters removed by the whitelist. For example, 1000
            // characters of which 960 are whitelisted give 0.96, which passes the 0.95 threshold.
            double d = (double) (s.length() - s2.length()) / s.length();

            return (d > 0.95 ? true : false);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(in);
        }
        return false;
    }

    /**
     * Check whether a file is binary or not.
     *
     * @param file
     * @return
     */
    public static boolean isBinaryFile(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return isBinaryStream(fis);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            return false;
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    public static boolean isBinaryData(InputStream is) {
        try {
            return isBinaryStream(is);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            return false;
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * determine if an inputstream contains binary data.
     *
     * @param is input stream
     * @return
     * @throws IOException
     */
    private static boolean isBinaryStream(InputStream is) throws IOException {

        // Only what available() reports is inspected, capped at 1024 bytes. A stream that reports
        // 0 gives an empty sample, and the method then returns false.
        int size = is.available();

        if (size > 1024) {
            size = 1024;
        }

        byte[] data = new byte[size];
        // A single read is made, so the sample may hold fewer bytes than the array. Unfilled slots
        // stay zero.
        is.read(data);

        int ascii = 0;
        int other = 0;

        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            // Any byte below 0x09 (tab) marks the data as binary at once.
            if (b < 0x09)
                return true;

            // Tab, line feed, form feed and carriage return count as text, alongside the printable
            // ASCII range 0x20 to 0x7E checked next.
            if (b == 0x09 || b == 0x0A || b == 0x0C || b == 0x0D)
                ascii++;
            else if (b >= 0x20 && b <= 0x7E)
                ascii++;
            else
                other++;
        }

        if (other == 0)
            return false;

        // The ratio of non-text bytes to all inspected bytes decides the result only when at least
        // one byte fell outside the text ranges.
        return 100 * other / (ascii + other) > 95;
    }

    public static void writeObject(File file, Object object) throws FileNotFoundException, IOException {
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(new FileOutputStream(file));
            output.writeObject(object);
            // at last the final one is needed!
            output.writeObject(null);
            output.flush();
        } finally {
            IOUtils.closeQuietly(output);
        }
    }

    /**
     * Reads the first object from the file.
     *
     * @param file
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object readObject(File file) throws FileNotFoundException, IOException, ClassNotFoundException {
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream(new FileInputStream(file));
            return input.readObject();
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * Turns an absolute file path into relative file path, based on a base dir path.
     *
     * @param basePath
     * @param filePath
     * @return
     */
    public static String relativizeFilePath(String basePath, String filePath) {
        File file = new File(filePath);
        File base = new File(basePath);
        // URI relativize returns the whole file URI unchanged when the file is not under the base,
        // and directory URIs end with "/".
        return base.toURI().relativize(file.toURI()).getPath();
    }

    /**
     * @param prefix
     * @param suffix
     * @return Generates a temporary file name and deletes the created file before returning.
     * Nobody assumes that we have created the file as another thread may create the same file after it is deleted,
     * but it can be used if we know what it is doing (eg. concurrently created file is used in a native call).
     */
    public static String createTempFileName(String prefix, String suffix) {
        File tmpFile = null;
        try {
            tmpFile = File.createTempFile(prefix, suffix);
            return tmpFile.getAbsolutePath();
        } catch (IOException e) {
            throw new RapidDeployException(e.getMessage(), e);
        } finally {
            // The file is deleted before the caller uses the name, so only the reserved name
            // remains.
            if (tmpFile != null) {
                tmpFile.delete();
            }
        }
    }

    public static void copyRelativeFiles(File sourceDir, File targetDir, String includes, String excludes) throws IOException {
        List<File> fileList = Arrays.asList(FileServices.listFiles(sourceDir, includes, excludes));

        for (File file : fileList) {
            File newAuxFile = new File(targetDir + OsUtils.getFileSep() + GenericArchiveFileHelper.getPathRelativeToRoot(sourceDir, file));
            if (!newAuxFile.exists()) {
                newAuxFile.mkdirs();
            }
            newAuxFile = new File(newAuxFile + OsUtils.getFileSep() + file.getName());
            FileServices.copy(file, newAuxFile);
        }
    }

    /**
     *
     * @param file - a file could be single file or a directory
     * @param map  - a map of resourcePath, list<File>
     * @param resourcePath - target path
     * @throws RapidDeployBusinessException
     */
    public static void addResourcesToMap(File file, Map<String, List<File>> map, String resourcePath) throws RapidDeployBusinessException {
        // A directory adds its files under a resource path extended with the directory name
        if (null != file) {
            if (file.isDirectory()) {
                // The directory name is appended to the key once. Nested folders extend it
                // further, and each file is stored under the key of its own folder.
                String directoryResourcePath = resourcePath + OsUtils.getFileSep() + file.getName();
                addDirectoryResourceItem(file, map, directoryResourcePath);
            } else {
                addFileResourceItem(file, map, resourcePath);
            }
        } else {
            throw new RapidDeployBusinessException("Resource [" + resourcePath + "] returns NULL file reference\n");
        }
    }

    private static void addDirectoryResourceItem(File file, Map<String, List<File>> map, String resourcePath) {
        File[] files = FileServices.listFilesOrDirsAsArray(file, null, false);
        for (File f : files) {
            if (f.isDirectory()) {
                addDirectoryResourceItem(f, map, resourcePath + OsUtils.getFileSep() + f.getName());
            } else {
                addFileResourceItem(f, map, resourcePath);
            }
        }
    }

    private static void addFileResourceItem(File file, Map<String, List<File>> map, String resourcePath) {
        // Lists are created lazily, one per resource path.
        if (map.get(resourcePath) == null) {
            map.put(resourcePath, new ArrayList<File>());
        }
        map.get(resourcePath).add(file);
    }

    /**
     * Returns the parent path from a path passed as argument. Returns the path itself if parent path is not
     * found.
     *
     * @param path
     * @return the parent path
     */
    public static String getParentPath(String path) {
        if (StringUtils.isNotBlank(path)) {
            final File file = new File(FilenameUtils.separatorsToSystem(path));
            if (file.getParent() != null) {
                // The parent keeps the separator style of the original path. "C:/a/b" gives "C:\a"
                // because the colon marks it as Windows.
                return separatorsToFileSystem(file.getParent());
            }
        }
        return path;
    }

    /**
     * Returns the parent file object from a path. Returns the file itself if parent is not found.
     *
     * @param path
     * @return the parent file
     */
    public static File getParentFile(String path) {
        if (StringUtils.isNotBlank(path)) {
            final File file = new File(FilenameUtils.separatorsToSystem(path));
            // A path without a parent returns itself as a File. A blank path returns null.
            return file.getParent() != null ? file.getParentFile() : file;
        }
        return null;
    }

    /**
     * Returns the path with proper separators according to file system. Path
     * must be a string representing the path.
     *
     * @param path
     * @return the path with / or \ as path separator based on file system
     */
    public static String separatorsToFileSystem(String path) {
        return isWindowsPath(path)
                ? FilenameUtils.separatorsToWindows(path)
                : FilenameUtils.separatorsToUnix(path);
    }

    /**
     * Returns the path with proper separators according to file system. Path
     * must be a string representing the path.
     *
     * @param isWin
     * @param path
     * @return the path with / or \ as path separator based on file system
     */
    public static String separatorsToFileSystem(boolean isWin, String path) {
        return isWin
                ? FilenameUtils.separatorsToWindows(path)
                : FilenameUtils.separatorsToUnix(path);
    }

    /**
     * Checks if path is a Windows directory. Path must be a string representing
     * the path.
     *
     * @param path
     * @return
     */
    public static boolean isWindowsPath(String path) {
        if (path != null) {
            // Any colon counts as Windows, so "C:\x" qualifies, and so does a Unix path that
            // contains ":".
            return path.contains(":");
        }
        return false;
    }

    /**
     * Removes the leading slash from a Windows path
     *
     * @param path
     * @return
     */
    public static String removeLeadingSlashFromWindowsPath(String path) {
        // Handles URL-style paths such as "/C:/app", which become "C:/app".
        if (path != null && FileServices.isWindowsPath(path)
                && path.charAt(0) == '/') {
            return path.substring(1);
        }
        return path;
    }

    /**
     * Comparing files by contents
     *
     * @param a
     * @param b
     * @return true if a equals to b
     * @throws IOException
     */
    public static boolean equal(final File a, final File b) throws IOException {
        return compare(a, b) == 0;
    }

    /**
     * Compares File a to File b
     *
     * @param a
     * @param b
     * @return negative, positive or 0 upon a less, greater or equal to b
     * @throws IOException
     */
    public static int compare(final File a, final File b) throws IOException {
        // Null sorts before any file. Two nulls are equal.
        if (a == null) {
            if (b == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (b == null) {
            return 1;
        } else {
            final RandomAccessFile rafa = new RandomAccessFile(a, "r");
            final RandomAccessFile rafb = new RandomAccessFile(b, "r");
            try {
                final FileChannel cha = rafa.getChannel();
                final FileChannel chb = rafb.getChannel();
                // compare long length
                final int compSize = Long.valueOf(cha.size()).compareTo(
                        Long.valueOf(chb.size()));
                if (compSize != 0) {
                    return compSize;
                }
                // compare bytes byte by byte
                final long size = cha.size();
                // Both files are memory-mapped, and the lengths were already found equal. Bytes
                // are compared as signed values, so 0x80 orders before 0x00.
                final ByteBuffer ma = cha.map(FileChannel.MapMode.READ_ONLY, 0,
                        size);
                final ByteBuffer mb = chb.map(FileChannel.MapMode.READ_ONLY, 0,
                        size);
                for (int pos = 0; pos < size; pos++) {
                    final int compData = Byte.valueOf(ma.get(pos)).compareTo(
                            mb.get(pos));
                    if (compData != 0) {
                        return compData;
                    }
                }
                return 0;
            } finally {
                IOUtils.closeQuietly(rafa);
                IOUtils.closeQuietly(rafb);
            }
        }
    }

    /**
     * Checking if file contains
     *
     * @param file
     * @param s    string to be searched for
     * @return True if the file contains the string s. False otherwise.
     * @throws IOException
     */
    public static boolean contains(final File file, final CharSequence s)
            throws IOException {
        BufferedReader input = null;
        try {
            input = new BufferedReader(new FileReader(file));
            String line = null; // not declared within while loop
            while ((line = input.readLine()) != null) {
                if (line.contains(s)) {
                    return true;
                }
            }
            return false;
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

}
