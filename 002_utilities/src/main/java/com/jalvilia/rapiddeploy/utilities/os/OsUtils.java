/*
 * Gathers facts about the host, the JVM and the file system, and offers helpers that build shell
 * commands, find executables, expand ${NAME} placeholders and inspect files. Every member is
 * static, and the only shared state is the logger and the list of Linux release names. Most
 * queries read SystemUtils constants or java.lang.management beans. Executable lookup probes fixed
 * directories on Unix and otherwise runs which through LocalScriptRunner when GNU tools answer on
 * Windows. The file checks return a boolean and, on failure, build a trail from the file up to its
 * nearest existing ancestor to show why. A few methods go over the network: a port probe and reads
 * from public IP and geolocation services.
 */
package com.jalvilia.rapiddeploy.utilities.os;

import com.jalvilia.rapiddeploy.utilities.config.ManifestUtil;
import com.jalvilia.rapiddeploy.utilities.exec.LocalScriptRunner;
import com.jalvilia.rapiddeploy.utilities.io.FileListFilter;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.lang.StringPropertyReplacer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.file.FileStore;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OsUtils {
	

	private static final Log log = LogFactory.getLog( OsUtils.class );
	
    private static final String OS_NAME_UBUNTU = "Ubuntu";
    private static final String OS_NAME_CENTOS = "CentOS";
    private static final String OS_NAME_RHEL = "Red Hat";
    private static final String OS_NAME_FEDORA = "Fedora";
    private static final String OS_NAME_DEBIAN = "Debian";
    private static final String OS_NAME_SUSE = "SUSE";
    /**
     * getLinuxRelease checks these names in this order and returns the first found, so reordering
     * changes the result when release data mentions more than one name.
     */
    private static final String[] LINUX_RELEASES = { OS_NAME_RHEL, OS_NAME_CENTOS, OS_NAME_UBUNTU, OS_NAME_FEDORA, OS_NAME_DEBIAN, OS_NAME_SUSE };

	/**
	 * Falls back to "/" only if the platform separator were null; otherwise the JVM's own
	 * separator is returned.
	 */
	public static String getFileSep(){
		if( File.separator == null ){
			return "/";
		} else {
			return File.separator;
		}
	}
	
	public static String getLineSep() {
		return System.lineSeparator();
	}
	
	public static String getOsName(){
		return SystemUtils.OS_NAME;
	}
	
	public static String getOsArch(){
		return SystemUtils.OS_ARCH;
	}
	
	public static String getOsVersion(){
		return SystemUtils.OS_VERSION;
	}
	
	public static boolean isWindows(){
		return SystemUtils.IS_OS_WINDOWS;
	}
	
	public static boolean isUnix(){
		return SystemUtils.IS_OS_UNIX;
	}

	public static boolean isLinux(){
		return SystemUtils.IS_OS_LINUX;
	}
	
	public static boolean isAix(){
		return SystemUtils.IS_OS_AIX;
	}	
	
	public static boolean isSolaris(){
		return ( SystemUtils.IS_OS_SOLARIS || SystemUtils.IS_OS_SUN_OS );
	}	
	
	public static boolean isHP(){
		return SystemUtils.IS_OS_HP_UX;
	}	
	
	public static boolean isMac(){
		return ( SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_MAC_OSX );
	}	
	
	public static String getUserName() {
		return SystemUtils.USER_NAME;
	}

	public static String getUserHome() {
		return SystemUtils.USER_HOME;
	}

	public static String getUserDir() {
		return SystemUtils.USER_DIR;
	}
	
	public static String getUserCountry() {
		return SystemUtils.USER_COUNTRY;
	}

	public static String getUserLanguage() {
		return SystemUtils.USER_LANGUAGE;
	}

	public static String getUserTimeZone() {
		return SystemUtils.USER_TIMEZONE;
	}

	public static String getHomeDirectory() {
		return getUserHome();
	}
	
	public static String getJavaHome() {
		return SystemUtils.JAVA_HOME;
	}

	/**
	 * Builds the path from the java.home property, e.g. /opt/jdk gives /opt/jdk/bin/java, and on
	 * Windows C:\jdk gives C:\jdk\bin\java.exe; it does not check that the file exists.
	 */
	public static String getJavaExecutable() {
		String ext = "";
		if (isWindows()) {
			ext = ".exe";
		}
		return new String( getJavaHome() + File.separatorChar + "bin" + File.separatorChar + "java" + ext );
	}
	
	/**
	 * With cmd, "&&" runs the next command only if the previous one succeeded, while ";" under a
	 * Unix shell runs it regardless.
	 */
	public static String getCommandSeparator() {
		if (isWindows()) {
			return "&&";
		}
		return ";";
	}

	public static String getPathSeparator() {
		return File.pathSeparator;
	}
	
	 /**
	  * Treats a completed TCP connection within 3000 ms as "in use". A refusal, a timeout or any
	  * other IOException returns false, while an unresolvable host throws UnknownHostException
	  * before any socket work. The finally block closes the socket on every path.
	  */
	 public static boolean isPortInUse( String host, Integer port) throws UnknownHostException{
	    	InetAddress inetAddress = InetAddress.getByName( host ); 
	    	Socket socket = new Socket();
	        InetSocketAddress endpoint = new InetSocketAddress(inetAddress.getHostAddress(), port.intValue());
	        try{
	            socket.connect(endpoint, 3000);
	            socket.setReuseAddress(true);
	            return true;
	        } catch (IOException e) {
	            return false;
	        } finally {
	        	try { socket.close(); } catch (IOException e) {}
	        }
	    }
	 
	 public static String getDelimiter(){
		 if( isWindows() ){
			 return new String("<>");
		 }
		 return new String(" ");
	 }
	 
	 /**
	  * The result always ends with the separator so callers can append a file name directly, e.g.
	  * "/tmp" becomes "/tmp/".
	  */
	 public static String getTmpDir(){
		 String tmp = SystemUtils.JAVA_IO_TMPDIR;
		 if( tmp == null ){
			 if ( ! isWindows() ){
				 tmp = "/tmp";
			 }
		 }
		 if( ! tmp.endsWith( String.valueOf( File.separatorChar ) ) ){
			 tmp = tmp.concat( String.valueOf( File.separatorChar ) );
		 }
		 return tmp;
	 }
	 
	public static String getJavaVersion(){
		return SystemUtils.JAVA_VERSION;
	}
	
	public static String getJavaVendor(){
		return SystemUtils.JAVA_VENDOR;
	}
	
	public static String getJavaVMVersion(){
		return SystemUtils.JAVA_VM_VERSION;
	}
	
	public static String getJavaVMName(){
		return SystemUtils.JAVA_VM_NAME;
	}

	public static String getJavaVMVendor(){
		return SystemUtils.JAVA_VM_VENDOR;
	}
	
	public static String getJavaLibraryPath(){
		return SystemUtils.JAVA_LIBRARY_PATH;
	}
	
	public static String getJavaClassPath(){
		return SystemUtils.JAVA_CLASS_PATH;
	}

	/**
	 * Vendor checks are case-insensitive substring matches on the java.vendor property.
	 */
	public static boolean isSunJre(){
		return getJavaVendor().toLowerCase().contains("sun");
	}
	
	public static boolean isAppleJre(){
		return getJavaVendor().toLowerCase().contains("apple");
	}
	
	public static boolean isIbmJre(){
		return getJavaVendor().toLowerCase().contains("ibm");
	}
	
	/**
	 * On Unix the first executable of /bin/sh, /usr/bin/sh and /bin/bash wins, and null comes back
	 * if none is executable. Every non-Unix system gets "cmd".
	 */
	public static String getCommandShell(){
		if( isUnix() ){
			if( new File( "/bin/sh" ).canExecute() ){
				return "/bin/sh";
			} else if ( new File( "/usr/bin/sh" ).canExecute() ){
				return "/usr/bin/sh";
			} else if ( new File( "/bin/bash" ).canExecute() ){
				return "/bin/bash";
			}
			return null;
		} else {
			return "cmd";
		}
	}
	
	/**
	 * Runs "which ls.exe" and answers true only if the first output line names ls.exe. Any
	 * failure, including empty output making get(0) throw, is caught and reported as false.
	 */
	public static boolean isWindowsWithGnu() {
		if( isWindows() ){
			try {
				ArrayList<String> result = LocalScriptRunner.getInstance( log ).run("which ls.exe", null );
				String lsPath = StringUtils.chomp( result.get(0) );
				if( ! lsPath.contains( "ls.exe")){
					return false;
				} else {
					return true;
				}
			} catch ( Exception e ) {
				return false ;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * On Unix, probes six fixed directories in order and returns the first entry that is
	 * executable, or null. On Windows with GNU tools it returns the first line printed by which,
	 * and any failure returns null.
	 */
	public static String getUnixExecutablePath( String executable ){
		if( isUnix() ) {
			if( new File("/bin/"+executable).canExecute() ){
				return "/bin/"+executable;
			} else if ( new File("/usr/bin/"+executable).canExecute() ){
				return "/usr/bin/"+executable;
			} else if ( new File("/sbin/"+executable).canExecute() ){
				return "/sbin/"+executable;
			} else if ( new File("/usr/sbin/"+executable).canExecute() ){
				return "/usr/sbin/"+executable;
			} else if ( new File("/usr/local/bin/"+executable).canExecute() ){
				return "/usr/local/bin/"+executable;
			} else if ( new File("/usr/local/sbin/"+executable).canExecute() ){
				return "/usr/local/sbin/"+executable;
			}
			return null;
		} else if ( isWindowsWithGnu() ) {
			try {
				ArrayList<String> result = LocalScriptRunner.getInstance( log ).run("which " + executable + ".exe", null );
				return StringUtils.chomp( result.get(0) );
			} catch ( Exception e ) {
				return null ;
			}
		} else {
			return null;
		}	
	}
	
	/**
	 * Same lookup order as getUnixExecutablePath, but an entry only needs to exist, not be
	 * executable.
	 */
	public static String getUnixExistsPath( String executable ){
		if( isUnix() ) {
			if( new File("/bin/"+executable).exists() ){
				return "/bin/"+executable;
			} else if ( new File("/usr/bin/"+executable).exists() ){
				return "/usr/bin/"+executable;
			} else if ( new File("/sbin/"+executable).exists() ){
				return "/sbin/"+executable;
			} else if ( new File("/usr/sbin/"+executable).exists() ){
				return "/usr/sbin/"+executable;
			} else if ( new File("/usr/local/bin/"+executable).exists() ){
				return "/usr/local/bin/"+executable;
			} else if ( new File("/usr/local/sbin/"+executable).exists() ){
				return "/usr/local/sbin/"+executable;
			}
			return null;
		} else if ( isWindowsWithGnu() ) {
			try {
				ArrayList<String> result = LocalScriptRunner.getInstance( log ).run("which " + executable + ".exe", null );
				return StringUtils.chomp( result.get(0) );
			} catch ( Exception e ) {
				return null ;
			}
		} else {
			return null;
		}	
	}
	
	public static String getCommandShellSwitch(){
		if( isUnix() ){
			return "-c";
		}
		return "/c";
	}
	
	public static String getScriptExtension(){
		if( isUnix() ){
			return "sh";
		}
		return "bat";
	}
	
	public static String getCommandExtension(){
		if( isUnix() ){
			return "sh";
		}
		return "exe";
	}
	
	/**
	 * Defaults nullOut to true, so placeholders whose variable is unset are removed.
	 */
	public static String replaceEnvironmentVariables( String string ){
		return replaceEnvironmentVariables( string, true );
	}
	
	public static String replaceEnvironmentVariables( String string, boolean nullOut ){
		// The string first goes through StringPropertyReplacer; only the ${NAME} placeholders left
		// after that step are resolved against environment variables.
		string = StringPropertyReplacer.replaceProperties( string );
		Pattern pattern = Pattern.compile("(\\$\\{([A-Za-z0-9_]+)\\})");
		Matcher matcher = pattern.matcher( string );
		while( matcher.find() )	{
			// Both capture groups are visited: group 1 is the whole ${NAME} text and group 2 the
			// bare NAME. Each is looked up and spliced into a new regex. When that regex fails to
			// compile on the nullOut path, the empty catch swallows the error and the string stays
			// as it was.
			for ( int i = 1; i <= matcher.groupCount(); i++ ){
				String envVar = matcher.group( i );
				String envVal = System.getenv( envVar );
				if( envVal != null ){
					// Each backslash becomes four characters in the replacement text, which
					// replaceAll writes out as two. A value C:\x is therefore inserted as C:\\x.
					envVal = envVal.replace("\\", "\\\\\\\\").replace("$", "\\$");
					// The matcher still scans the original input, so later matches are checked
					// against the original text while replacements go into the working copy. A "$"
					// in the value is escaped, so replaceAll writes it literally.
					string = string.replaceAll( "\\$\\{("+ envVar +")\\}", envVal );
				} else if ( nullOut ){
					try{
						string = string.replaceAll( "\\$\\{("+ envVar +")\\}", "" );
					} catch ( Exception e ){}
				}
			}
		}
		return string;
	}
	
	/**
	 * Works like replaceEnvironmentVariables, but looks names up in the given map and uses
	 * toString() of the value; parameters must not be null.
	 */
	public static String replaceParameters( String string, Map<String, Object> parameters, boolean nullOut ){
		Pattern pattern = Pattern.compile("(\\$\\{([A-Za-z0-9_]+)\\})");
		Matcher matcher = pattern.matcher( string );
		while( matcher.find() )	{
			for ( int i = 1; i <= matcher.groupCount(); i++ ){
				String key = matcher.group( i );
				Object value = parameters.get( key );
				if( value != null ){
					value = value.toString().replace("\\", "\\\\\\\\").replace("$", "\\$");
					string = string.replaceAll( "\\$\\{("+ key +")\\}", value.toString() );
				} else if ( nullOut ){
					try{
						string = string.replaceAll( "\\$\\{("+ key +")\\}", "" );
					} catch ( Exception e ){}
				}
			}
		}
		return string;
	}
	
	/**
	 * Uses literal, not regex, replacement for a fixed set of tokens. A token is left in place
	 * when its source value is null.
	 */
	public static String replaceSystemPlaceHolders( String string ){
		if( StringUtils.isBlank( string ) ){
			return string;
		}
		
		if( getTmpDir() != null ){
			string = string.replace( "${TMP_DIR}", getTmpDir() );
		}
		
		if( getUserName() != null ){
			string = string.replace( "${USER_NAME}", getUserName() );
		}
		
		if( getUserHome() != null ){
			string = string.replace( "${USER_HOME}", getUserHome() );
		}
		
		if( getJavaHome() != null ){
			string = string.replace( "${JAVA_HOME}", getJavaHome() );
		}

		// MV_HOME comes from a JVM system property; see getMvHome.
		if( getMvHome() != null ){
			string = string.replace( "${MV_HOME}", getMvHome() );
		}
		
		if( getCurrentProcessId() != null ){
			string = string.replace( "${MV_PID}", getCurrentProcessId() );
		}
		
		return string;
	}
	
	public static String getHostname() throws UnknownHostException{
		String hostname = null;
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			throw e;
		}
		return hostname;
	}
	
	public static String getHostAddress() throws UnknownHostException{
		String hostaddress = null;
		try {
			hostaddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			throw e;
		}
		return hostaddress;
	}
	
	
	public static String getLocalHostName( final String hostname ) {
		try {
			InetAddress localHostAddress = InetAddress.getByName( hostname );
			if( ! localHostAddress.getHostAddress().equals( "127.0.0.1" ) ){
				return hostname;
			}
			return InetAddress.getLocalHost().getHostName();
		} catch ( UnknownHostException e ) {
			return hostname;
		}
	}
	

	public static String getCurrentProcessId() {
		// On common JVMs the runtime name has the form pid@hostname. The text before the first "@"
		// is returned, and a name without "@" comes back whole.
		String processName = ManagementFactory.getRuntimeMXBean().getName();
		return processName.split( "@" )[0];
	}
	
	public static String getThreadCount() {
		return String.valueOf( ManagementFactory.getThreadMXBean().getThreadCount() );
	}

	public static String getPeakThreadCount() {
		return String.valueOf( ManagementFactory.getThreadMXBean().getPeakThreadCount() );
	}

	public static String getDaemonThreadCount() {
		return String.valueOf( ManagementFactory.getThreadMXBean().getDaemonThreadCount() );
	}

	public static String getHeapMemoryUsage() {
		return getMemoryUsageInfo( ManagementFactory.getMemoryMXBean().getHeapMemoryUsage() );
	}

	public static String getNonHeapMemoryUsage() {
		return getMemoryUsageInfo( ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage() );
	}

	/**
	 * Converts bytes to whole megabytes by shifting right 20 bits, truncating: 52,428,800 used
	 * bytes prints "Used = 50 MB". Init and max are left out when not positive, because the bean
	 * reports -1 for an undefined value.
	 */
	public static String getMemoryUsageInfo( final MemoryUsage memoryUsage ){
		StringBuffer sb = new StringBuffer();
		if( memoryUsage.getInit() > 0 ){
			sb.append( "Init = " + (memoryUsage.getInit() >> 20) + " MB, " );
		}
		sb.append( "Used = " + (memoryUsage.getUsed() >> 20) + " MB, " );
		sb.append( "Committed = " + (memoryUsage.getCommitted() >> 20) + " MB" );
		if( memoryUsage.getMax() > 0 ){
			sb.append( ", Max = " + (memoryUsage.getMax() >> 20) + " MB" );
		}
		return sb.toString();
	}
	
	/**
	 * Only requests a collection through the memory bean, with the same effect as System.gc().
	 */
	public static void gc(){
		ManagementFactory.getMemoryMXBean().gc();
	}
	
    /**
     * Lists matching files under the given directory through FileServices. If none match, it
     * climbs one level to the parent and tries again, returning null once the file system root has
     * been searched without a match. For example, starting at /opt/app/bin it tries /opt/app, then
     * /opt, then /. The first entry of the first non-empty listing is returned.
     */
    public static String deriveFilePathFromPath( final File installPathFile, final String directoryFilter, final String fileFilter ) {

        final File[] files = FileServices.listFilesAsArray( installPathFile, new FileListFilter( directoryFilter ), new FileListFilter( fileFilter, true ), true );
        if( files == null || files.length == 0 ) {
            if( installPathFile.getParentFile() == null ) {
                return null;
            }
            return OsUtils.deriveFilePathFromPath( installPathFile.getParentFile(), directoryFilter, fileFilter );
        }
        return files[0].getAbsolutePath();
    }
    
    
	/**
	 * Gets MV_HOME
	 */
	public static String getMvHome() {
		// This reads a JVM system property, not an environment variable, so it is set with
		// -DMV_HOME. When it is absent the result is null, and replaceSystemPlaceHolders then
		// leaves ${MV_HOME} untouched.
		return System.getProperty( "MV_HOME" );
	}
	
	public static boolean isOsWindows7(){
		return SystemUtils.IS_OS_WINDOWS_7;
	}
	
	public static boolean isOsWindows8(){
		return SystemUtils.IS_OS_WINDOWS_8;
	}

	public static boolean isOsWindowsServer2008(){
		return SystemUtils.IS_OS_WINDOWS_2008;
	}

	public static boolean isOsWindowsServer2012(){
		return SystemUtils.IS_OS_WINDOWS_2012;
	}

	public static boolean isOsWindowsVista(){
		return SystemUtils.IS_OS_WINDOWS_VISTA;
	}

	public static boolean isOsWindowsServer2003(){
		return SystemUtils.IS_OS_WINDOWS_2003;
	}
	
	/**
	 * This and the five checks below share one pattern: on success return true at once; on failure
	 * collect a trail from logFileTree, log it if logDetail is set, and return false. A non-null
	 * outputDetail is appended to and so reaches the caller, while a null one gets a fresh list
	 * that the caller never sees.
	 */
	public static boolean canReadFile( final File file, boolean logDetail, List<String> outputDetail ){
		if( file.canRead() ){
			return true;
		}
		outputDetail = logFileTree( file, logDetail, outputDetail );
		if( logDetail ){
			for( String message: outputDetail ) {
				log.info( message );
			}
		}
		return false;
	}

	public static boolean canWriteFile( final File file, boolean logDetail, List<String> outputDetail ){
		if( file.canWrite() ){
			return true;
		}
		outputDetail = logFileTree( file, logDetail, outputDetail );
		if( logDetail ){
			for( String message: outputDetail ) {
				log.info( message );
			}
		}
		return false;
	}
	
	public static boolean canExecuteFile( final File file, boolean logDetail, List<String> outputDetail ){
		if( file.canExecute() ){
			return true;
		}
		outputDetail = logFileTree( file, logDetail, outputDetail );
		if( logDetail ){
			for( String message: outputDetail ) {
				log.info( message );
			}
		}
		return false;
	}	
	
	public static boolean fileExists( final File file, boolean logDetail, List<String> outputDetail ){
		if( file.exists() ){
			return true;
		}
		outputDetail = logFileTree( file, logDetail, outputDetail );
		if( logDetail ){
			for( String message: outputDetail ) {
				log.info( message );
			}
		}
		return false;
	}

	public static boolean isFile( final File file, boolean logDetail, List<String> outputDetail ){
		if( file.isFile() ){
			return true;
		}
		outputDetail = logFileTree( file, logDetail, outputDetail );
		if( logDetail ){
			for( String message: outputDetail ) {
				log.info( message );
			}
		}
		return false;
	}
	
	public static boolean isDirectory( final File file, boolean logDetail, List<String> outputDetail ){
		if( file.isDirectory() ){
			return true;
		}
		outputDetail = logFileTree( file, logDetail, outputDetail );
		if( logDetail ){
			for( String message: outputDetail ) {
				log.info( message );
			}
		}
		return false;
	}
	
	
	/**
	 * Walks upward through missing paths until it reaches one that exists, then records that
	 * path's file, read, write and execute flags. For /a/b/c where only /a exists, it records c
	 * and b as missing, then four attribute lines for /a. A path with no parent ends the walk.
	 */
	private static List<String> logFileTree( final File file, boolean logDetail, List<String> messages ){
		if( messages == null ){
			messages = new ArrayList<String>();
		}
		messages.add( "File: [" + file.getAbsolutePath() + "]" );
		if ( ! file.exists() ){
			messages.add( "\tdoes not exist - get parent" );
			if( file.getParentFile() == null ){
				messages.add( "\tdoes not exist - has no parent" );
				return messages;
			}
			messages = logFileTree( file.getParentFile(), logDetail, messages );
		} else {
			messages.add( "\tis a file: [" + file.isFile() + "]" );
			messages.add( "\tis readable: [" + file.canRead() + "]" );
			messages.add( "\tis writeable: [" + file.canWrite() + "]" );
			messages.add( "\tis executable: [" + file.canExecute() + "]" );
			
		}
		return messages;
	}
	
	/**
	 * Both installer checks rely on getUnixExecutablePath finding the named tool, so on Windows
	 * without GNU tools they answer false.
	 */
	public static Boolean isYumInstaller(){
		return getUnixExecutablePath( "yum" ) != null;
	}
	
	public static Boolean isAptGetInstaller(){
		return getUnixExecutablePath( "apt-get" ) != null;
	}
	
    /**
     * Matching is a case-sensitive substring search over the whole release text, so data that
     * mentions both "Red Hat" and "CentOS" yields "Red Hat".
     */
    public static String getLinuxRelease() throws IOException {

        String releaseData = getLinuxReleaseData();
        if ( StringUtils.isBlank( releaseData ) ){
        	return null;
        }
        for ( String release : LINUX_RELEASES ) {
            if ( releaseData.contains( release ) ) {
                return release;
            }
        }
        return null;
    }

    /**
     * Prefers /etc/os-release, then /etc/issue, then /proc/version, reading the first readable one
     * with the platform charset. It returns null when none is readable, and a read failure
     * propagates as IOException.
     */
    public static String getLinuxReleaseData() throws IOException {

        if ( new File( "/etc/os-release" ).canRead() ) {
            return FileUtils.readFileToString( new File( "/etc/os-release" ), Charset.defaultCharset() );
        } else {
            if ( new File( "/etc/issue" ).canRead() ) {
                return FileUtils.readFileToString( new File( "/etc/issue" ), Charset.defaultCharset() );
            } else if ( new File( "/proc/version" ).canRead() ) {
                return FileUtils.readFileToString( new File( "/proc/version" ), Charset.defaultCharset() );
            }
        }
        return null;
    }
	
	
	/**
	 * Answers true as soon as any file's store type contains "nfs" in any case. An empty argument
	 * list answers false. A missing path makes getFileStore throw, which lands in the catch below.
	 */
	public static boolean mightUseNFS( final File ... files){
	
		try {
			FileSystem fileSystem = FileSystems.getDefault();
			for( File file: files ){
				Path path = fileSystem.getPath( file.getAbsolutePath() );
				String fileStoreType = Files.getFileStore( path ).type();
				if( fileStoreType.toLowerCase().contains( "nfs" ) ){
					return true;
				}
			}
		} catch( IOException e ){
			log.warn( e.toString(), e );
			// ok we don't know if its NFS we pretend it is to be safe
			return true;
		}
		
		return false;
	}
	
	// returns the file store type of the first given file only
	public static String getFsInfo( final File ... files){
		
		// An empty argument list skips the loop and yields null. An IOException, for example for a
		// missing path, is logged and also yields null.
		try {
			FileSystem fileSystem = FileSystems.getDefault();
			for( File file: files ){
				Path path = fileSystem.getPath( file.getAbsolutePath() );
				return Files.getFileStore( path ).type();
			}
		} catch( IOException e ){
			log.warn( e.toString(), e );
		}
		
		return null;
	}
	
	
	/**
	 * Creates a link at sourceLink that points to targetFile. Both are made absolute first, so the
	 * link stores an absolute target. An existing file at sourceLink makes
	 * Files.createSymbolicLink throw.
	 */
	public static String createSymbolicLink( final File sourceLink, final File targetFile ) throws IOException {
		
		Path targetFilePath = Paths.get( targetFile.getAbsolutePath() ) ;
		Path sourceLinkPath = Paths.get( sourceLink.getAbsolutePath() ) ;
		Path linkPath = Files.createSymbolicLink( sourceLinkPath, targetFilePath );
		return linkPath.toString();
	}

	/**
	 * Creates a new directory entry at sourceLink for the existing file targetFile; the two must
	 * be on the same file store for Files.createLink to succeed.
	 */
	public static String createHardLink( final File sourceLink, final File targetFile ) throws IOException {
		
		Path targetFilePath = Paths.get( targetFile.getAbsolutePath() ) ;
		Path sourceLinkPath = Paths.get( sourceLink.getAbsolutePath() ) ;
		Path linkPath = Files.createLink( sourceLinkPath, targetFilePath );
		return linkPath.toString();
	}
	
	/**
	 * Returns the target as stored in the link, which may be relative and is not resolved. A path
	 * that is not a link makes readSymbolicLink throw.
	 */
	public static String getSymbolicLinkTarget( final File sourceLink) throws IOException {
		
		Path sourceLinkPath = Paths.get( sourceLink.getAbsolutePath() );
		Path linkPath = Files.readSymbolicLink( sourceLinkPath );
		return linkPath.toString();
	}
	
	public static Boolean isSymbolicLink( final File sourceLink) throws IOException {
		
		Path sourceLinkPath = Paths.get( sourceLink.getAbsolutePath() );
		return Files.isSymbolicLink( sourceLinkPath );
	}
	
	public static String getFileContentType( final File sourceFile ) throws IOException {
		
		Path sourceFilePath = Paths.get( sourceFile.getAbsolutePath() );
		// probeContentType returns null when no installed detector can tell the type.
		return Files.probeContentType( sourceFilePath );
	}	
	

	public static FileTime getFileAccessTime( final File sourceFile ) throws IOException{
		
		Path sourceFilePath = Paths.get( sourceFile.getAbsolutePath() );
		BasicFileAttributes attrs = Files.readAttributes( sourceFilePath, BasicFileAttributes.class );
		return attrs.lastAccessTime();
	}	
	
	/**
	 * On file systems without a creation stamp, BasicFileAttributes returns an
	 * implementation-specific default, often the last-modified time.
	 */
	public static FileTime getFileCreationTime( final File sourceFile ) throws IOException{
		
		Path sourceFilePath = Paths.get( sourceFile.getAbsolutePath() );
		BasicFileAttributes attrs = Files.readAttributes( sourceFilePath, BasicFileAttributes.class);
		return attrs.creationTime();
	}	

	public static FileTime getFileModifiedTime( final File sourceFile ) throws IOException{
		
		Path sourceFilePath = Paths.get( sourceFile.getAbsolutePath() );
		BasicFileAttributes attrs = Files.readAttributes( sourceFilePath, BasicFileAttributes.class );
		return attrs.lastModifiedTime();
	}	

	
	/**
	 * Returns only the first line of the IP-echo service's reply, decoded with the platform
	 * charset. The reader is closed quietly whether or not reading succeeds, and read failures are
	 * rethrown to the caller.
	 */
	public static String getPublicAddress() throws URISyntaxException, IOException {
		
		URL checkIpUrl = new URI("http://checkip.amazonaws.com").toURL();
		
		BufferedReader in = null;
		
		try {
			
			in = new BufferedReader(new InputStreamReader( checkIpUrl.openStream() ) );
			return in.readLine();
	
		} catch( IOException e ) {
			throw e;
		} finally {
			IOUtils.closeQuietly( in );
		}
	}
	
	/**
	 * Returns the whole response body of the geolocation service as JSON; getXMLGeoLocation does
	 * the same for the XML variant.
	 */
	public static String getJSONGeoLocation() throws IOException, URISyntaxException {
		
		URL checkIpUrl = new URI("http://ip-api.com/json/").toURL();
		
		BufferedReader in = null;
		
		try {
			
			in = new BufferedReader(new InputStreamReader( checkIpUrl.openStream() ) );
			return IOUtils.toString(in);
			
		} catch( IOException e ) {
			throw e;
		} finally {
				IOUtils.closeQuietly( in );
		}
	}

	public static String getXMLGeoLocation() throws IOException, URISyntaxException {
		
		URL checkIpUrl = new URI("http://ip-api.com/xml/").toURL();
		
		BufferedReader in = null;
		
		try {
			
			in = new BufferedReader(new InputStreamReader( checkIpUrl.openStream() ) );
			return IOUtils.toString(in);
			
		} catch( IOException e ) {
			throw e;
		} finally {
				IOUtils.closeQuietly( in );
		}
	}
	
	
	/**
	 * Sums usable space over every root: on Unix that is usually just "/", while on Windows it
	 * covers each drive letter. An IOException from any single root aborts the whole sum.
	 */
	public static long getStorageAvailableSpace() throws IOException {
		
	    long availableSpace = 0;
	    for ( Path root : FileSystems.getDefault().getRootDirectories() ){
	         FileStore store = Files.getFileStore( root );
	         availableSpace += store.getUsableSpace(); 
	    }
	    return availableSpace;
	}
	
	/**
	 * Same walk as getStorageAvailableSpace, but adds total rather than usable capacity.
	 */
	public static long getStorageTotalSpace() throws IOException {
		
	    long totalSpace = 0;
	    for ( Path root : FileSystems.getDefault().getRootDirectories() ){
	         FileStore store = Files.getFileStore( root );
	         totalSpace += store.getTotalSpace(); 
	    }
	    return totalSpace;
	}
	
	/**
	 * Scans the class loader's URLs only when it is a URLClassLoader; otherwise "NOT FOUND" is
	 * returned. Entries whose absolute path lacks "orchestration" (case-sensitive) are skipped.
	 * The first manifest with a non-blank Implementation-Version wins. A manifest without that
	 * attribute leaves version null, and a failure sets an "ERROR -> " message. Either value is
	 * returned if no later entry succeeds.
	 */
	public static String getOrchestrationVersion() {
		
		String version = "NOT FOUND";
		
		ClassLoader classloader = OsUtils.class.getClassLoader();
	    if( classloader instanceof URLClassLoader ) {
	        for( URL url: ((URLClassLoader)classloader).getURLs() ) {
	            try {
	            	File loadedFile = new File( url.toURI() );
	                if( ! Strings.CS.contains( loadedFile.getAbsolutePath(), "orchestration" ) ) {
	                    continue;
	                }
	                Manifest mf = ManifestUtil.getManifestData( loadedFile );
	                if( mf == null ) {
	                	continue;
	                }
	                version = mf.getMainAttributes().getValue( "Implementation-Version" );
	                if( StringUtils.isNotBlank( version ) ) {
	                	// found it
	                	return version;
	                }
	            } catch( Exception e ) {
	            	version = "ERROR -> " + e.getMessage();
	            }
	        }
	    }
	    return version;
	}
}
