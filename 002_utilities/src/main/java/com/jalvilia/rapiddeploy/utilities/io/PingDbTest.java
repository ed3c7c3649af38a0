/*
 * Checks whether a database is reachable over JDBC. ping only opens and closes a connection, while
 * test also prepares and executes a statement on it. Both load the driver class first. Both fall
 * back to an Oracle driver and a select-from-dual query when called with three arguments. Both log
 * any SQLException's stack trace and return false.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import com.jalvilia.rapiddeploy.utilities.bean.ExceptionHelper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PingDbTest {
	private static final Log log = LogFactory.getLog(PingDbTest.class);
    /**
     * The login timeout in seconds. It is applied through DriverManager.setLoginTimeout, a
     * JVM-wide setting that also affects other DriverManager connections.
     */
    private static final int timeout = 3;
    private static final String DEFAULT_DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver";
    private static final String DEFAULT_SELECT_STATEMENT = "select 1 from dual";
    
    public static boolean ping(String username, String password, String connectionUrl) {
    	
    	return ping(username, password, connectionUrl, DEFAULT_SELECT_STATEMENT, DEFAULT_DRIVER_CLASS);
    }
    
    public static boolean ping(String username, String password, String connectionUrl, String statement, String driverClass) {
    	
    	if(! driverFound(driverClass)){
    		return false;
    	}
        try {
        	DriverManager.setLoginTimeout(timeout);
            // The connection is closed straight after opening. A refused connection or bad
            // credentials surfaces as SQLException, which returns false.
            Connection conn = DriverManager.getConnection(connectionUrl, username, password);
            conn.close();
            return true;
        } catch (SQLException e) {
        	log.error(ExceptionHelper.stack2string(e));
            return false;
        }
    }
    
    public static boolean test(String username, String password, String connectionUrl) {
    	
    	return test(username, password, connectionUrl, DEFAULT_SELECT_STATEMENT, DEFAULT_DRIVER_CLASS);
    }
    
    /**
     * Opens a connection and runs the statement. Returns false on SQLException. The statement and
     * connection are closed in every case.
     */
    public static boolean test(String username, String password, String connectionUrl, String statement, String driverClass) {
    	
    	if(! driverFound(driverClass)){
    		return false;
    	}    	
    	try {
    		DriverManager.setLoginTimeout(timeout);
    		
    		// Resources close in reverse order, the statement first and then the connection, even
    		// when execute throws.
    		try (Connection conn = DriverManager.getConnection(connectionUrl, username, password)) {
            
                try (PreparedStatement preparedStatement = conn.prepareStatement(statement)) {
                    preparedStatement.execute();
                }
            }

            return true;
        } catch (SQLException e) {
        	log.error(ExceptionHelper.stack2string(e));
            return false;
        }
    }
    
    /**
     * A blank driverClass is replaced by the default before loading. Class.forName runs the
     * driver's static initialiser, which by JDBC convention registers it with DriverManager; a
     * missing class gives false.
     */
    private static boolean driverFound(String driverClass){
    	// load and test the driver class
        try {
        	if(StringUtils.isBlank(driverClass)){
        		driverClass = DEFAULT_DRIVER_CLASS;
        	}
			Class.forName(driverClass);
		} catch (ClassNotFoundException e) {
	    	log.error(ExceptionHelper.stack2string(e));
	    	return false;
		}
        return true;
    }
}
