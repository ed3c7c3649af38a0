/*
 * Command-line entry point that exports user table data to an XML file and a DTD file. main parses
 * the arguments and loads properties from the -config file, or from rapiddeploy_default.properties
 * in the working directory when no -config file is given. It then resolves the operation name and
 * runs it through a factory built from that configuration. Rejected arguments, an unknown
 * operation or a missing custom file print a message to standard error and end the JVM with status
 * 1, so later steps never receive those bad values.
 */
package com.jalvilia.rapiddeploy.utilities.launch.command;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.config.ConfigurationLoader;
import com.jalvilia.rapiddeploy.utilities.dbexport.ExportDbDataMainFactory;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Class that contains the main method for executing data exports. */
public class ExportDBDataCommandLine {

  private static final Log logger = LogFactory.getLog(ExportDBDataCommandLine.class);

  public enum ExportDBDataOperation {

    /**
     * The only operation. Its name is what users type as the first argument.
     */
    EXPORT_USER_DATA("exportUserData");

    private final String operationName;

    ExportDBDataOperation(final String operationName) {
      this.operationName = operationName;
    }

    public String getOperationName() {
      return operationName;
    }

    /**
     * Scans all constants and compares without regard to case, so "EXPORTUSERDATA" finds
     * EXPORT_USER_DATA. An unknown or null name returns null.
     */
    public static ExportDBDataOperation getByOperationName(final String operationName) {

      for (ExportDBDataOperation operation : ExportDBDataOperation.values()) {
        if (operation.getOperationName().equalsIgnoreCase(operationName)) {
          return operation;
        }
      }

      return null;
    }
  }

  /**
   * Main entry point.
   *
   * @param args The command-line arguments.
   */
  public static void main(final String[] args) {

    ExportDBDataCommandLineArguments commandLineArguments = parseCommandLineArguments(args);

    Properties configuration = loadConfiguration(commandLineArguments.getConfigFile(),
        "rapiddeploy_default.properties");

    ExportDBDataOperation operation = getExportDbDataOperation(commandLineArguments);

    executeOperation(operation, configuration, commandLineArguments);
  }

  protected static ExportDBDataOperation getExportDbDataOperation(
      ExportDBDataCommandLineArguments commandLineArguments) {

    String dbDataOperation = commandLineArguments.getExportDbDataOperation();

    ExportDBDataOperation operation =
        ExportDBDataOperation.getByOperationName(dbDataOperation);

    // System.exit does not return, so the return below is reached only with a non-null operation.
    if (operation == null) {
      System.err.println("Invalid operation " + dbDataOperation);
      printHelpMessage();
      System.exit(1);
    }

    return operation;
  }

  /**
   * Execute the specified operation.
   */
  public static void executeOperation(ExportDBDataOperation operation, Properties configuration,
      ExportDBDataCommandLineArguments commandLineArguments) {

    final String DTD_APPEND = ".dtd";
    final String XML_APPEND = ".xml";

    final String OUTPUT_FILE_NAME = "exported-data";
    String xmlFilePath = null;
    String dtdFilePath = null;

    // When a target directory exists under the working directory, output goes to
    // target/exported-data.xml and target/exported-data.dtd. Otherwise both files are named
    // relative to the working directory itself.
    if (new File("target").isDirectory()) {
      xmlFilePath =
          new String("target" + File.separator + OUTPUT_FILE_NAME + XML_APPEND);
      dtdFilePath =
          new String("target" + File.separator + OUTPUT_FILE_NAME + DTD_APPEND);
    } else {
      xmlFilePath =
          new String(OUTPUT_FILE_NAME + XML_APPEND);
      dtdFilePath =
          new String(OUTPUT_FILE_NAME + DTD_APPEND);
    }

    switch (operation) {
      case EXPORT_USER_DATA:
        // A new factory is built on each call from the loaded configuration, and its export action
        // receives both paths.
        getExportDbDataMainFactory(configuration).createExportDBAction().exportData(xmlFilePath,
            dtdFilePath);
        break;
      default:
        break;
    }
  }

  /**
   * Creates a instance of {@link ExportDbDataMainFactory} classes using the provided configuration.
   */
  protected static ExportDbDataMainFactory getExportDbDataMainFactory(
      final Properties configuration) {

    return new ExportDbDataMainFactory(configuration);
  }

  /**
   * Loads the application configuration file. If a custom file is not specified, the default will
   * be used.
   *
   * @param customFilePath The custom configuration file path.
   * @param defaultFilePath The default configuration file path.
   * @return The loaded configuration.
   */
  protected static Properties loadConfiguration(final String customFilePath,
      final String defaultFilePath) {

    URL propertiesAsURL = null;

    // Without -config, a missing default file is not an error: the URL stays null and
    // ConfigurationLoader is handed null.
    if (customFilePath == null) {
      if (new File(defaultFilePath).exists()) {
        propertiesAsURL = getPropertiesAsURL(defaultFilePath);

        logger.info("Loaded configuration from file " + defaultFilePath);
      }
    } else {
      // A custom path that does not exist ends the program inside getPropertiesAsURL, so the log
      // line below runs only for an existing file.
      propertiesAsURL = getPropertiesAsURL(customFilePath);

      logger.info("Loaded configuration from file " + customFilePath);
    }

    return new ConfigurationLoader().loadConfiguration(propertiesAsURL);
  }

  protected static URL getPropertiesAsURL(final String filePath) {

    logger.debug("Looking for properties file at: " + filePath);

    File file = new File(filePath);

    // Exits with status 1 instead of returning, so callers never receive a URL for a missing file.
    if (!file.exists()) {
      System.err.println("Could not find config file: " + filePath);
      System.exit(1);
    }

    return FileServices.getUrl(file);
  }

  /**
   * Creates a new {@link ExportDBDataCommandLineArguments} instance using the provided arguments.
   *
   * @param args The command-line arguments.
   * @return The configuration command-line arguments.
   */
  protected static ExportDBDataCommandLineArguments parseCommandLineArguments(final String[] args) {

    ExportDBDataCommandLineArguments commandLineArguments = null;

    try {
      // The arguments class signals input it rejects with RapidDeployException. Its message is
      // printed after a blank line and before the usage text and exit.
      commandLineArguments = new ExportDBDataCommandLineArguments(args);
    } catch (RapidDeployException e) {
      System.err.println("\n" + e.getMessage());
      printHelpMessage();
      System.exit(1);
    }

    // Reached only with a constructed object, because the catch path exits.
    return commandLineArguments;
  }

  /**
   * Usage goes to standard output, while the error message printed before it on failures goes to
   * standard error.
   */
  public static void printHelpMessage() {

    System.out.println();
    System.out.println("Usage:");
    System.out.println();
    System.out.println(
        "java com.jalvilia.rapiddeploy.utilities.launch.command.ExportDBDataCommandLine <operation> [extra operation arguments] [-config propertiesFile]");
    System.out.println();
    System.out.println(
        "The -config argument is optional. If omitted, the file rapiddeploy_default.properties is expected to be available in the execution directory.");
    System.out.println(
        "The archive file/script folder argument is also optional, and only applicable to the operations "
            + ExportDBDataOperation.EXPORT_USER_DATA.getOperationName());
    System.out.println();
    System.out.println("Available operations are:");
    System.out.println();
    System.out.println("- " + ExportDBDataOperation.EXPORT_USER_DATA.getOperationName());
    System.out.println("     Export user table data.");
    System.out.println();
  }
}
