/*
 * Checks which database DataBaseManager connects to by reading the catalog name of each connection
 * it returns. Class setup builds four databases from the schema and gives dslab_d1 the rows that a
 * current-database lookup reads. The tests then vary the deployment argument and the parameter
 * maps that params builds.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataBaseManagerTest {

	/**
	 * The deployment parameters that DataBaseManager's caller hands in.
	 */
	static class Params extends HashMap<String, Object> implements LSimParametersInternalInterface {

		private static final long serialVersionUID = 1L;

		public Object get(String key) {
			return super.get(key);
		}

		public boolean containsKey(String key) {
			return super.containsKey(key);
		}
	}

	@BeforeClass
	public static void createDatabases() throws Exception {
		TestDatabases.create("dslab", "dslab_d1", "dslab_d2", "dslab_current");
		// dslab_d1's currentDB names dslab_current
		TestDatabases.run("insert into dslab_d1.databaseAddress values (1, inet_aton(?), ?)",
				TestDatabases.settings.getProperty("host"), TestDatabases.settings.getProperty("port"));
		TestDatabases.run("insert into dslab_d1.user values (1, ?, ?)", TestDatabases.settings.getProperty("user"),
				TestDatabases.settings.getProperty("pass"));
		TestDatabases.run("insert into dslab_d1.dslabDatabase values (1, ?, 1, 1)", "dslab_current");
		TestDatabases.run("insert into dslab_d1.currentDB values (1)");
	}

	/**
	 * Nests the connection settings under DatabaseParams in an outer map, where a test may add a
	 * deployment key; getCurrentDatabase is stored as given, such as enabled or disabled.
	 */
	private static Params params(String getCurrentDatabase) {
		Params databaseParams = new Params();
		databaseParams.put("getCurrentDatabase", getCurrentDatabase);
		databaseParams.put("ip", TestDatabases.settings.getProperty("host"));
		databaseParams.put("port", TestDatabases.settings.getProperty("port"));
		databaseParams.put("name", "dslab");
		databaseParams.put("user", TestDatabases.settings.getProperty("user"));
		databaseParams.put("password", TestDatabases.settings.getProperty("pass"));
		Params params = new Params();
		params.put("DatabaseParams", databaseParams);
		return params;
	}

	/**
	 * getCatalog names the database the connection uses; the connection is closed in every case.
	 */
	private static String database(Connection connect) throws SQLException {
		try {
			return connect.getCatalog();
		} finally {
			DataBaseManager.close(connect);
		}
	}

	@Test
	public void picksTheDatabaseFromThePropertiesFile() throws SQLException {
		DataBaseManager dataBaseManager = new DataBaseManager();
		assertEquals("dslab", database(dataBaseManager.getConnection((String) null)));
		assertEquals("dslab_d1", database(dataBaseManager.getConnection("d1")));
	}

	@Test
	public void picksTheDatabaseFromDeploymentParametersAndTheirDeployment() throws SQLException {
		Params params = params("disabled");
		// With the lookup disabled, the d1 argument yields dslab_d1, while a deployment key in the
		// parameters wins over the argument and gives dslab_d2.
		assertEquals("dslab_d1", database(new DataBaseManager().getConnection("d1", params)));
		params.put("deployment", "d2");
		assertEquals("dslab_d2", database(new DataBaseManager().getConnection("d1", params)));
		// without a name in the parameters, the name comes from database.properties
		((Params) params.get("DatabaseParams")).remove("name");
		assertEquals("dslab_d2", database(new DataBaseManager().getConnection("d1", params)));
	}

	@Test
	public void looksUpTheCurrentDatabaseWhenTheParametersAskForIt() throws SQLException {
		// enabled sends the lookup through the dslab_d1 rows written in setup, ending at
		// dslab_current.
		assertEquals("dslab_current", database(new DataBaseManager().getConnection("d1", params("enabled"))));
	}

	@Test
	public void anUnknownDatabaseGivesNoConnection() {
		// No database was created for unknown, and the result is null rather than an exception.
		assertNull(new DataBaseManager().getConnection("unknown"));
	}

}
