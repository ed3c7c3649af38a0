package com.jalvilia.rapiddeploy.utilities.dbexport;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.utilities.config.FactoryContext;
import com.jalvilia.rapiddeploy.utilities.config.MainFactory;
import com.jalvilia.rapiddeploy.utilities.config.PropertyUtils;
import com.jalvilia.rapiddeploy.utilities.reflect.ReflectionUtils;

import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dbunit.dataset.datatype.IDataTypeFactory;

/**
 * Subclass of factory context for creating actions for exporting database data.
 *
 */
public class ExportDbDataFactoryContext extends FactoryContext {

    private static final Log logger = LogFactory
            .getLog(ExportDbDataFactoryContext.class);

    private static final String PROPERTY_DB_URL = "export.db.url";

    private static final String PROPERTY_DB_USERNAME = "export.db.username";

    private static final String PROPERTY_DB_PASSWORD = "export.db.password";

    private static final String PROPERTY_DB_SCHEMA_NAME = "export.db.schema.name";

    private static final String PROPERTY_DB_DRIVER_CLASSNAME = "databaseProvider.driverClassName";

    private static final String PROPERTY_USER_TABLE_SQL_QUERY = "export.db.user.table.name.sql";

    private static final String PROPERTY_USER_TABLE_LIST = "export.db.user.table.list";

    private static final String PROPERTY_DB_UNIT_DATA_TYPE_FACTORY_CLASSNAME = "export.db.unit.data.type.factoryClassName";

    /**
     * Public constructor.
     * 
     * @param configuration
     *            Deployment tool configuration properties.
     * @param mainFactory
     *            The main factory instance.
     */
    public ExportDbDataFactoryContext(Properties configuration, MainFactory mainFactory) {
        super(configuration, mainFactory);
    }

    /**
     * Creates, configures and returns a concrete instance of the action that
     * exports database data to the dataset.
     * 
     * @return An implementation of ExportDbDataAction.
     */
    public ExportDbDataAction createExportDbDataAction() {
        // The class name must name an IDataTypeFactory with a no-argument constructor, or the cast
        // fails.
        String dataTypeFactoryValue = getProperty(PROPERTY_DB_UNIT_DATA_TYPE_FACTORY_CLASSNAME);
        IDataTypeFactory dataTypeFactory = (IDataTypeFactory) createFactoryForType(
                dataTypeFactoryValue);
        String driverClass = getProperty(PROPERTY_DB_DRIVER_CLASSNAME);
        String url = getProperty(PROPERTY_DB_URL);
        String userName = getProperty(PROPERTY_DB_USERNAME);
        String password = getProperty(PROPERTY_DB_PASSWORD);
        // The schema is optional and stays null when absent; the action then treats null as blank
        // and uses the default schema.
        String schemaName = null;
        try {
            schemaName = PropertyUtils.getString(PROPERTY_DB_SCHEMA_NAME,
                    configuration);
        } catch (RapidDeployException e) {
            logger.info("Optional property: " + PROPERTY_DB_SCHEMA_NAME
                    + ", has not been defined");
        }
        // The SQL query takes precedence. The table list is read only when the query property is
        // missing, and a missing list throws.
        try {
            String userTableSql = PropertyUtils.getString(PROPERTY_USER_TABLE_SQL_QUERY,
                    configuration);
            // When both properties are present, the list is ignored because this constructor never
            // sets userTables.
            return new DefaultExportDbDataAction(driverClass, dataTypeFactory,
                    url, userName, password, schemaName, userTableSql);
        } catch (RapidDeployException e) {
            logger.info("Optional property: " + PROPERTY_USER_TABLE_SQL_QUERY
                    + ", has not been defined, now expecting property: "
                    + PROPERTY_USER_TABLE_LIST);
            List<String> tables = PropertyUtils.getStringList(PROPERTY_USER_TABLE_LIST,
                    configuration);
            return new DefaultExportDbDataAction(driverClass, dataTypeFactory,
                    url, userName, password, schemaName, tables);
        }
    }

    /**
     * Creates an instance of the class with the given name.
     * 
     * @param className
     *            The full classname of the type to instantiate.
     * @return A concrete instance of className
     * 
     */
    @SuppressWarnings("unchecked")
    public <T> T createFactoryForType(String className) {
        Class<T> clazz = ReflectionUtils.getClassWithName(className);
        return ReflectionUtils.createInstanceOfType(clazz, false, new Class[0],
                new Object[0]);
    }

    /**
     * Utility method to get a required property.
     * 
     * @param key
     *            The property key.
     * @return The property value.
     * @throws RapidDeployException
     *             If property not found.
     */
    private String getProperty(String key) {
        String value = PropertyUtils.getString(key, configuration);
        // Rejects a present but empty value. A missing key is handled by PropertyUtils.getString,
        // which the callers above treat as throwing RapidDeployException.
        if (value.isEmpty()) {
            throw new RapidDeployException("No value found for property " + key);
        }
        return value;
    }

}
