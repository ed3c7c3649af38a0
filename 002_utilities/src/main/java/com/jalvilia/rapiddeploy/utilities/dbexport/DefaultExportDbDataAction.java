package com.jalvilia.rapiddeploy.utilities.dbexport;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dbunit.DatabaseUnitException;
import org.dbunit.database.AmbiguousTableNameException;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.QueryDataSet;
import org.dbunit.dataset.datatype.IDataTypeFactory;
import org.dbunit.dataset.xml.FlatDtdWriter;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.dbunit.ext.oracle.Oracle10DataTypeFactory;

/**
 * Implementation of the logic to export database table data to a dataset
 * file and its DTD.
 *
 */
public class DefaultExportDbDataAction implements ExportDbDataAction {

	/**
	 * Connection settings are unset when the instance is built around an existing Connection; the
	 * error messages then print null for url and username.
	 */
	private static final Log logger = LogFactory.getLog(DefaultExportDbDataAction.class);
	private String url;
	private String username;
	private String password;
	private String driverClass;
	private final String schemaName;
	private String userTableNameSQLQuery;
	private final IDataTypeFactory dbUnitDataTypeFactory;
	private List<String> userTables;
	/**
	 * A connection supplied through the constructor is still closed at the end of exportData, so
	 * one instance can export only once with it.
	 */
	private Connection connection;

	/**
	 * Private constructor.
	 * 
	 * @param driverClass
	 *            The JDBC driver class to use to create connections. For
	 *            example, "oracle.jdbc.OracleDriver".
	 * @param dbUnitDataTypeFactory
	 *            The database type - used by DBUnit.
	 * @param url
	 *            The JDBC url to use to create connections.
	 * @param username
	 *            The database username to use to create the database
	 *            connection.
	 * @param password
	 *            The database password to use to create the database
	 *            connection.
	 * @param schemaName
	 *            The database schema name.
	 */
	private DefaultExportDbDataAction(String driverClass,
			IDataTypeFactory dbUnitDataTypeFactory, String url,
			String username, String password, String schemaName) {
		this.driverClass = driverClass;
		this.url = url;
		this.username = username;
		this.password = password;
		this.schemaName = schemaName;
		this.dbUnitDataTypeFactory = dbUnitDataTypeFactory;
	}

	/**
	 * Constructor that user SQL query defined in the configuration file to
	 * select the list of user tables names.
	 * 
	 * @param driverClass
	 *            The JDBC driver class to use to create connections. For
	 *            example, "oracle.jdbc.OracleDriver".
	 * @param dbUnitDataTypeFactory
	 *            The database type - used by DBUnit.
	 * @param url
	 *            The JDBC url to use to create connections.
	 * @param username
	 *            The database username to use to create the database
	 *            connection.
	 * @param password
	 *            The database password to use to create the database
	 *            connection.
	 * @param schemaName
	 *            The database schema name.
	 * @param userTableNameSQLQuery
	 *            The SQL Query, defined in the configuration file to use to
	 *            select the list of user tables names.
	 */
	public DefaultExportDbDataAction(String driverClass,
			IDataTypeFactory dbUnitDataTypeFactory, String url,
			String username, String password, String schemaName,
			String userTableNameSQLQuery) {
		this(driverClass, dbUnitDataTypeFactory, url, username, password,
				schemaName);
		this.userTableNameSQLQuery = userTableNameSQLQuery;
	}

	/**
	 * Constructor that use user tables names defined in the configuration file.
	 * 
	 * @param driverClass
	 *            The JDBC driver class to use to create connections. For
	 *            example, "oracle.jdbc.OracleDriver".
	 * @param dbUnitDataTypeFactory
	 *            The database type - used by DBUnit.
	 * @param url
	 *            The JDBC url to use to create connections.
	 * @param username
	 *            The database username to use to create the database
	 *            connection.
	 * @param password
	 *            The database password to use to create the database
	 *            connection.
	 * @param schemaName
	 *            The database schema name.
	 * @param userTables
	 *            The user tables set (up in the configuration file) to export
	 *            their data.
	 */
	public DefaultExportDbDataAction(String driverClass,
			IDataTypeFactory dbUnitDataTypeFactory, String url,
			String username, String password, String schemaName,
			List<String> userTables) {
		this(driverClass, dbUnitDataTypeFactory, url, username, password,
				schemaName);
		this.userTables = userTables;
	}

	/**
	 * Constructor that uses an existing JDBC connection and the given user
	 * tables names.
	 * 
	 * @param connection
	 *            The DB JDBC connection.
	 * @param dbUnitDataTypeFactory
	 *            The database type - used by DBUnit.
	 * @param schemaName
	 *            The database schema name.
	 * @param userTables
	 *            The user tables set (up in the configuration file) to export
	 *            their data.
	 */
	public DefaultExportDbDataAction(Connection connection,
			IDataTypeFactory dbUnitDataTypeFactory, String schemaName,
			List<String> userTables) {
		this.connection = connection;
		this.dbUnitDataTypeFactory = dbUnitDataTypeFactory;
		this.schemaName = schemaName;
		this.userTables = userTables;
	}

	/**
	 * Writes the XML dataset, then the DTD, then inserts the DOCTYPE into the XML. The XML must
	 * already exist before that last step.
	 */
	@Override
	public void exportData(String xmlFilePath, String dtdFilePath) {

		try {
			Connection jdbcConnection = null;
			try {
				jdbcConnection = getConnection();
				IDatabaseConnection connection = createIDatabaseConnection(jdbcConnection);
				// createQueryDataSet closes this Statement. The data set still queries tables
				// lazily through the connection while it is written, so the connection must stay
				// open until writing ends.
				QueryDataSet dataSet = createQueryDataSet(jdbcConnection.createStatement(),
						connection);
				try {
					FileOutputStream xmlStream = new FileOutputStream(xmlFilePath);
					try {
						FlatXmlDataSet.write(dataSet, xmlStream);
					} finally {
						xmlStream.close();
					}
					logger.info("Successfully exported db data to dataset file: " + xmlFilePath);
					OutputStreamWriter dtdWriter = new OutputStreamWriter(new FileOutputStream(dtdFilePath));
					FlatDtdWriter datasetWriter = new FlatDtdWriter(dtdWriter);
					// CHOICE makes each table an optional repeatable element in any order, which
					// matches a flat dataset.
					datasetWriter.setContentModel(FlatDtdWriter.CHOICE);
					try {
						datasetWriter.write(dataSet);
					} finally {
						dtdWriter.close();
					}
					logger.info("Successfully created dtd file: " + dtdFilePath);
					addDTDToDataSetFile(xmlFilePath);
					dataSet = null;
					datasetWriter = null;
				} catch (FileNotFoundException e) {
					throw new RapidDeployException(
							"FileNotFoundException - Unable to write to file: " + xmlFilePath + ".", e);
				} catch (IOException e) {
					throw new RapidDeployException(
							"IOException - Unable to write to file: " + xmlFilePath + ".", e);
				}
			} catch (DatabaseUnitException e) {
				throw new RapidDeployException("DatabaseUnitException -" + e.getMessage(), e);
			} finally {
				if (jdbcConnection != null) {
					jdbcConnection.close();
				}
			}
		} catch (SQLException e) {
			throw new RapidDeployException("SQLException - Please check the db connection settings, url: " + url
					+ ", username: " + username + ".", e);
		}
	}

	/**
	 * Creates a DBUnit QueryDataSet for the data in the database.
	 * 
	 * @param stmt
	 *            The the current db statement
	 * @param connection
	 *            The DB connection.
	 * @return The query data set.
	 * @throws SQLException
	 *             If the user table names query fails.
	 * @throws AmbiguousTableNameException
	 */
	private QueryDataSet createQueryDataSet(Statement stmt, IDatabaseConnection connection)
			throws SQLException, AmbiguousTableNameException {
		QueryDataSet partialDataSet = null;
		ResultSet rs = null;
		try {
			partialDataSet = new QueryDataSet(connection);
			// An explicit table list takes priority over the SQL query; an empty list counts as
			// unset.
			if (userTables != null && !userTables.isEmpty()) {
				for (String tableName : userTables) {
					partialDataSet.addTable(tableName);
				}
			} else if (StringUtils.isNotBlank(userTableNameSQLQuery)) {
				rs = stmt.executeQuery(userTableNameSQLQuery);
				while (rs.next()) {
					// Only the first column of each row is used as a table name; a duplicate name
					// fails when it is added.
					partialDataSet.addTable(rs.getString(1));
				}
			} else {
				throw new RapidDeployException(
						"RapidDeployException - Please check the configuration, userTableNameSQLQuery or userTables is not set.");
			}
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
		return partialDataSet;
	}

	/**
	 * Obtains a JDBC connection using the supplied details.
	 * 
	 * @return A JDBC connection.
	 * @throws RapidDeployException
	 *             If a JDBC connection couldn't be established, or if the JDBC
	 *             driver can't be located.
	 */
	private Connection getConnection() throws RapidDeployException {
		Connection jdbcConnection;
		if (connection != null) {
			jdbcConnection = connection;
		} else {
			try {
				Class.forName(driverClass);
				try {
					jdbcConnection = DriverManager.getConnection(url, username,
							password);
				} catch (SQLException e) {
					throw new RapidDeployException(
							"SQLException - Please check the db connection settings, url: " + url + ", username: "
									+ username + ".",
							e);
				}
			} catch (ClassNotFoundException e) {
				throw new RapidDeployException(
						"ClassNotFoundException - Please check the driver class: " + driverClass
								+ " is on the classpath.",
						e);
			}
		}
		return jdbcConnection;
	}

	/**
	 * Creates a DBUnit connection using the supplied JDBC connection.
	 * 
	 * @param jdbcConnection
	 *            The JDBC connection.
	 * @return The DBUnit connection.
	 * @throws DatabaseUnitException
	 *             If there's an exception creating the DBUnit connection.
	 */
	private IDatabaseConnection createIDatabaseConnection(Connection jdbcConnection) throws DatabaseUnitException {
		IDatabaseConnection connection;
		if (StringUtils.isNotBlank(schemaName)) {
			connection = new DatabaseConnection(jdbcConnection, schemaName,
					false);
		} else {
			connection = new DatabaseConnection(jdbcConnection);
		}
		DatabaseConfig config = connection.getConfig();
		// Only an exact Oracle10DataTypeFactory or a subclass of it enables the recycle-bin skip.
		if (dbUnitDataTypeFactory instanceof Oracle10DataTypeFactory) {
			// To avoid problems that dbunit has with Recycle Bin on Oracle
			config.setProperty("http://www.dbunit.org/features/skipOracleRecycleBinTables", true);
		}
		config.setProperty("http://www.dbunit.org/properties/datatypeFactory", dbUnitDataTypeFactory);
		return connection;
	}

	/**
	 * Adding the name of the DTD file to the xml dataset file
	 * 
	 * @param xmlFilePath
	 *            The full path of the xml dataset file.
	 */
	private final void addDTDToDataSetFile(String xmlFilePath) {
		try {
			String dtdLocation = xmlFilePath;
			// Example: /x/data.xml gives the DOCTYPE /x/data.dtd. The DTD path is derived from the
			// XML name, not taken from dtdFilePath, so the two should match.
			if (xmlFilePath.endsWith(".xml")) {
				dtdLocation = StringUtils.substringBefore(xmlFilePath, ".xml");
			}
			ArrayList<String> lines = new ArrayList<String>();
			lines.addAll(FileServices.readFile(xmlFilePath));
			// Inserted at index 1, after the XML declaration on line 0. This fails if the file has
			// no lines.
			lines.add(1, "<!DOCTYPE dataset SYSTEM \"" + dtdLocation + ".dtd\">");
			FileServices.writeToFile(lines, new File(xmlFilePath));
		} catch (Exception e) {
			throw new RapidDeployException("Error adding the DTD location to the dataset file.", e);
		}
	}
}
