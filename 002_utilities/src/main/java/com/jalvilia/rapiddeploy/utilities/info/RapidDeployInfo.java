/*
 * Prints an installation report to standard output: a header with the current date, build
 * attributes read from the manifest next to this class, the product home, Tomcat details when
 * ServerInfo reports a version, then Java runtime and operating system properties from OsUtils.
 * main first resets log4j so that only ERROR-level console logging can mix with the report. It
 * then calls getManifestDetails, which picks where to read the manifest from based on how this
 * class was loaded. Any Throwable stops the report where it occurred and is printed as a stack
 * trace, so main returns instead of throwing.
 */
package com.jalvilia.rapiddeploy.utilities.info;

import com.jalvilia.rapiddeploy.utilities.catalina.ServerInfo;
import com.jalvilia.rapiddeploy.utilities.config.ManifestUtil;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class RapidDeployInfo {

	/**
	 * Simple main() to call after installation to prove existence
	 * Pulls information from the manifest.
	 * 
	 * @param args not used
	 */
	public static void main( String args[] )
	{
		try
		{
			// Replaces every root appender with one console appender at ERROR, so INFO and DEBUG
			// logging from libraries does not interleave with the report lines.
			setupLogging(Level.ERROR);
			
			System.out.println("\n--------------------------------------------------------------------------------");
			System.out.println("JalviLia Product Installation Report ");
			System.out.println("--------------------------------------------------------------------------------");
			System.out.println("\nReport at date and time " + new Date());
			System.out.println("\nRapidDeploy Installation Details:");
			System.out.println("--------------------------------------------------------------------------------");
	
			// An IOException or URISyntaxException here jumps to the catch below and skips every
			// remaining section, including the JRE and OS details.
			Map<String,String> manifestDetails = getManifestDetails();
			// A null map skips all build lines, but the home line below is still printed; each
			// attribute prints only when present and not blank, so a manifest lacking Svn-Revision
			// just omits that line.
			if (null != manifestDetails) {
				
				if (StringUtils.isNotBlank(manifestDetails.get("Implementation-Version")))
					{System.out.println("Version: " +manifestDetails.get("Implementation-Version"));}
				if (StringUtils.isNotBlank(manifestDetails.get("Build-Time")))
					{System.out.println("Build Date: " + manifestDetails.get("Build-Time"));}
				if (StringUtils.isNotBlank(manifestDetails.get("Build-Number")))
					{System.out.println("Build Number: " + manifestDetails.get("Build-Number"));}
				if (StringUtils.isNotBlank(manifestDetails.get("Build-Id")))
					{System.out.println("Build Id: " + manifestDetails.get("Build-Id"));}
				if (StringUtils.isNotBlank(manifestDetails.get("Svn-Revision")))
					{System.out.println("SVN Revision: " + manifestDetails.get("Svn-Revision"));}
			}
			System.out.println("JalviLia Home: " + OsUtils.getMvHome());

			// The Tomcat section appears only when ServerInfo yields a version; each getter is
			// called again for printing rather than held in a local.
			if (ServerInfo.getVersion() != null) {
				System.out.println("\nTomcat Server Details:");
				System.out.println("--------------------------------------------------------------------------------");
				System.out.println("Version: " + ServerInfo.getVersion());
				System.out.println("Built: " + ServerInfo.getBuilt());
				System.out.println("Number: " + ServerInfo.getNumber());
			}
			
			
			System.out.println("\nJava Runtime Enviroment Details:");
			System.out.println("--------------------------------------------------------------------------------");
			System.out.println("VM Name: " + OsUtils.getJavaVMName());
			System.out.println("Version: " + OsUtils.getJavaVersion());
			System.out.println("Vendor: " + OsUtils.getJavaVendor());
			System.out.println("Home: " + OsUtils.getJavaHome());
			
			System.out.println("\nOperating System Details:");
			System.out.println("--------------------------------------------------------------------------------");
			System.out.println("Architecture: " + OsUtils.getOsArch());
			System.out.println("Name: " + OsUtils.getOsName());
			System.out.println("Version: " + OsUtils.getOsVersion());
			System.out.println("--------------------------------------------------------------------------------");

		} catch (Throwable e) {
			// Catching Throwable also covers errors such as a class missing from the classpath, so
			// output simply ends at the failing line with a trace on standard error.
			e.printStackTrace();
		}
	}
	
	/**
	 * Pick up the relevant Jar, Classname or Package Information and read the manifest attached to it.
	 * The relevant information will be returned as a key/value string/string map.
	 *  
	 * @return Map<String,String> string/string map that represents the contents of this class's jar's manifest
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	private static Map<String,String> getManifestDetails() throws IOException, URISyntaxException {
		// getResource resolves the simple name relative to this class's package, giving e.g.
		// jar:file:/path/app.jar!/com/.../RapidDeployInfo.class when packaged, or a file: URL when
		// run from a class directory.
		String className = RapidDeployInfo.class.getSimpleName() + ".class";
		String classPath = RapidDeployInfo.class.getResource(className).toString();
		// Outside a jar the leading slash makes the lookup absolute, so whichever
		// META-INF/MANIFEST.MF the class loader finds first is read.
		if (!classPath.startsWith("jar")) {
			//not in a jar.
			return ManifestUtil.getManifestDetails( RapidDeployInfo.class.getResourceAsStream( "/META-INF/MANIFEST.MF" ) );
		} else {
			//in a jar. Get it.
			String manifestPath = classPath.substring(0, classPath.lastIndexOf("!") + 1) + "/META-INF/MANIFEST.MF";
			// The prefix up to and including the last '!' names the jar itself, e.g.
			// jar:file:/path/app.jar! plus /META-INF/MANIFEST.MF, so the manifest always comes
			// from the same jar as this class.
			return ManifestUtil.getManifestDetails(new URI(manifestPath).toURL().openStream());
		}
		
	}
	
	/**
	 * Leaves the root logger with exactly one console appender; layout and threshold are set
	 * before activateOptions so the appender is fully configured before it is attached.
	 */
	private static void setupLogging(Level level) {
	    Logger.getRootLogger().removeAllAppenders();
	    ConsoleAppender console = new ConsoleAppender();
	    console.setLayout(new PatternLayout("%d [%p|%c|%C{1}] %m%n"));
	    console.setThreshold(level);
	    console.activateOptions();
	    Logger.getRootLogger().addAppender(console);
	}

}
