/*
 * Opens a MySQL JDBC connection for a deployment, taking its settings from deployment parameters
 * or from a database.properties file in the working directory. The constructor reads that file
 * once into fields that serve as fallbacks. getConnection works out host, port, database name and
 * credentials from those sources. When the lookup flag is "enabled", it first connects to a base
 * database and reads the real target settings from its currentDB tables, then opens the final
 * connection.
 */
package database;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class DataBaseManager {

	// GLOBAL QUERY ON THE BASE DB (ENABLED OR DISABLED)
	private String getCurrentDB = "disabled";

	/**
	 * Fallback settings from database.properties; they stay null if the file cannot be read, and
	 * getCurrentDB then stays "disabled".
	 */
	private String hostDB = null;
	private String portDB = null;
	private String database_base_name = null;
	private String user = null;
	private String pass = null;

	public DataBaseManager() {
		try {
			// The path is relative, so the file is looked up in the process's working directory; a
			// read failure is only printed, never thrown.
			InputStream in = new FileInputStream(new File("database.properties"));
			Properties prop = new Properties();
			prop.load(in);

			// A missing key gives null, which getConnection treats like "disabled" because it only
			// matches the literal "enabled".
			this.getCurrentDB = prop.getProperty("getCurrentDatabase");

			// CONNECTION PARAMS
			this.hostDB = prop.getProperty("host");
			this.portDB = prop.getProperty("port");
			this.database_base_name = prop.getProperty("database");
			this.user = prop.getProperty("user");
			this.pass = prop.getProperty("pass");
			in.close();
		} catch (IOException e) {
			System.err.println("Error reading database.properties: " + e.toString());
		}
	}

	public Connection getConnection(String deployment) {
		return getConnection(deployment, null);
	}

	public Connection getConnection(LSimParametersInternalInterface params) {
		return getConnection(null, params);
	}

	/**
	 * The "deployment" entry in params overrides the deployment argument. Deployment parameters
	 * win over the file only when they supply a database name.
	 */
	public Connection getConnection(String deployment, LSimParametersInternalInterface params) {
		Connection connect = null;
		Statement statement = null;
		ResultSet resultSet = null;
		String getCurrentDB = "disabled";
		String hostDB = null;
		String portDB = null;
		String databaseName = null;
		String user = null;
		String pass = null;

		LSimParametersInternalInterface databaseParams = null;

		if (params != null) {
			// The value under "DatabaseParams" must itself be a parameters object, or this cast
			// throws ClassCastException.
			databaseParams = (LSimParametersInternalInterface) params.get("DatabaseParams");
			if (params.containsKey("deployment")) {
				deployment = (String) params.get("deployment");
			}
		}

		if (databaseParams != null) {
			getCurrentDB = (String) databaseParams.get("getCurrentDatabase");

			// CONNECTION PARAMS BASE DB (FROM DEPLOYMENT PARAMETERS)
			hostDB = (String) databaseParams.get("ip");
			portDB = (String) databaseParams.get("port");
			databaseName = (String) databaseParams.get("name");
			// one database per deployment: base name + "_" + deployment
			if (databaseName != null && deployment != null && !deployment.isEmpty()) {
				// The char '_' concatenated with the String gives a String, so with name "lsim"
				// and deployment "d1" the result is "lsim_d1".
				databaseName += '_' + deployment;
			}
			user = (String) databaseParams.get("user");
			pass = (String) databaseParams.get("password");
		}

		// Reached when there are no database parameters or they have no "name"; host, port and
		// flag then all come from the file, even if ip or port were given.
		if (databaseName == null) {
			getCurrentDB = this.getCurrentDB;
			// CONNECTION PARAMS BASE DB (FROM database.properties)
			hostDB = this.hostDB;
			portDB = this.portDB;
			databaseName = this.database_base_name; // database.properties
			if (deployment != null && !deployment.isEmpty()) {
				databaseName += '_' + deployment; // database.properties + deploymentName
			}
		}

		// Credentials are taken as a pair: if either one is missing, both come from the file.
		if (user == null || pass == null) {
			user = this.user;
			pass = this.pass;
		}

		try {
			if ("enabled".equals(getCurrentDB)) {
				// CONNECT TO BASE DB
				Class.forName("com.mysql.jdbc.Driver");
				connect = DriverManager
						.getConnection("jdbc:mysql://" + hostDB + ":" + portDB + "/" + databaseName + "?user=" + user
								+ "&password=" + pass);
				statement = connect.createStatement();

				// GET CURRENT DATABASE IS BEING USED
				String query = "select ds.database_name, inet_ntoa(d.ip), d.port, u.user_name, u.password from "
						+ "currentDB c, databaseAddress d, user u, dslabDatabase ds where c.dslabDatabase_id = ds.id and ds.dbAddress_id=d.id and ds.user_id=u.id;";
				resultSet = statement.executeQuery(query);

				// If the lookup returns several rows the last one wins; with no rows the settings
				// resolved above are kept.
				while (resultSet.next()) {
					hostDB = resultSet.getString("inet_ntoa(d.ip)");
					// The port is read as an int and turned back into text for the URL.
					portDB = Integer.toString(resultSet.getInt("d.port"));
					databaseName = resultSet.getString("ds.database_name");
					user = resultSet.getString("u.user_name");
					pass = resultSet.getString("u.password");
				}
			}

			// CLOSE BASE DB CONNECTION
			close(resultSet);
			close(statement);
			close(connect);

			// CONNECT TO CURRENT DATABASE
			Class.forName("com.mysql.jdbc.Driver");
			connect = DriverManager.getConnection("jdbc:mysql://" + hostDB + ":" + portDB + "/" + databaseName
					+ "?useSSL=false&user=" + user + "&password=" + pass);
		} catch (SQLException e) {
			e.printStackTrace();
			// close what a failed lookup left open, and return no connection that is already closed
			close(resultSet);
			close(statement);
			close(connect);
			connect = null;
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}

		// Null after an SQLException, so callers must check before using the connection.
		return connect;
	}

	/**
	 * The three close helpers ignore null and swallow SQLException, so cleanup never throws.
	 */
	public static void close(ResultSet resultSet) {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
		}
	}

	public static void close(Statement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
		}
	}

	public static void close(Connection connection) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
		}
	}
}
