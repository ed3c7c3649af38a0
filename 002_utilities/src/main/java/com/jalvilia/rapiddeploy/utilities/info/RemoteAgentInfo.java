/*
 * Prints an installation report for the remote agent to standard output: a dated header, build
 * attributes from the manifest beside this class, the product home, then Java runtime and
 * operating system properties from OsUtils. Unlike the server report, it has no Tomcat section.
 * main quiets log4j to ERROR first and then reads the manifest through getManifestDetails, which
 * chooses between a classpath lookup and a jar URL. Any Throwable ends the report early and is
 * printed as a stack trace instead of propagating.
 */
package com.jalvilia.rapiddeploy.utilities.info;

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

public class RemoteAgentInfo {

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
			// Swaps all root appenders for a single ERROR-level console appender, so routine log
			// lines do not break up the printed report.
			setupLogging(Level.ERROR);
			
			System.out.println("\n--------------------------------------------------------------------------------");
			System.out.println("JalviLia Product Installation Report ");
			System.out.println("--------------------------------------------------------------------------------");
			System.out.println("\nReport at date and time " + new Date());
			System.out.println("\nRemote Agent Installation Details:");
			System.out.println("--------------------------------------------------------------------------------");
	
			// A failure to open or parse the manifest jumps straight to the catch, so the home,
			// JRE and OS sections are then not printed either.
			Map<String,String> manifestDetails = getManifestDetails();
			// Each build attribute prints only when the map holds a non-blank value for it; a null
			// map skips them all but still prints the home line.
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
			// Throwable is caught so that even linkage errors leave a partial report plus a trace
			// rather than an uncaught failure.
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
		// Relative to this class's package, the resource URL starts with "jar" only when the class
		// was loaded from a jar, e.g. jar:file:/path/agent.jar!/com/.../RemoteAgentInfo.class.
		String className = RemoteAgentInfo.class.getSimpleName() + ".class";
		String classPath = RemoteAgentInfo.class.getResource(className).toString();
		// From a class directory, the absolute name returns the first META-INF/MANIFEST.MF visible
		// to the class loader.
		if (!classPath.startsWith("jar")) {
			//not in a jar.
			return ManifestUtil.getManifestDetails( RemoteAgentInfo.class.getResourceAsStream( "/META-INF/MANIFEST.MF" ) );
		} else {
			//in a jar. Get it.
			String manifestPath = classPath.substring(0, classPath.lastIndexOf("!") + 1) + "/META-INF/MANIFEST.MF";
			// Cutting after the last '!' keeps the jar URL, e.g. jar:file:/path/agent.jar!, and
			// appending the entry path reads that jar's own manifest.
			return ManifestUtil.getManifestDetails(new URI(manifestPath).toURL().openStream());
		}
		
	}
	
	/**
	 * Resets the root logger to one console appender whose threshold is the given level;
	 * activateOptions runs after layout and threshold so the appender is ready before being added.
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
