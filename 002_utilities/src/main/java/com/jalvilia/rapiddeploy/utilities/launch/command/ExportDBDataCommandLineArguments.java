package com.jalvilia.rapiddeploy.utilities.launch.command;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

/**
 * Arguments of ExportDBDataCommandLine: {@code <operation> [extra operation arguments] [-config
 * propertiesFile]}. The first argument other than -config and its value is the operation; the
 * operation name itself is checked by the command line.
 */
public class ExportDBDataCommandLineArguments {

  private static final String CONFIG_OPTION = "-config";

  private String exportDbDataOperation;

  private String configFile;

  /**
   * @throws RapidDeployException when no operation is given or -config has no value
   */
  public ExportDBDataCommandLineArguments(final String[] args) {
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        String arg = args[i];
        if (CONFIG_OPTION.equals(arg)) {
          // The value must exist and must not look like an option. "-config -x" fails instead of
          // taking "-x" as the file.
          if (i + 1 >= args.length || args[i + 1].startsWith("-")) {
            throw new RapidDeployException("Missing value for argument " + CONFIG_OPTION);
          }
          // The pre-increment skips the value so it is never taken as the operation.
          configFile = args[++i];
        } else if (exportDbDataOperation == null) {
          // Only the first free argument counts. In "export a -config f" the operation is
          // "export", "a" is ignored here, and the config file is "f".
          exportDbDataOperation = arg;
        }
      }
    }
    if (exportDbDataOperation == null) {
      throw new RapidDeployException("No operation specified");
    }
  }

  /** The operation name as given. */
  public String getExportDbDataOperation() {
    return exportDbDataOperation;
  }

  /** The -config file path, null when not given. */
  public String getConfigFile() {
    return configFile;
  }
}
