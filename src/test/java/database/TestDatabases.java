package database;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Test helper: recreates databases from the shipped schema.sql on the server that
 * database.properties names, and runs SQL on that server.
 */
public class TestDatabases {

	public static final Properties settings = new Properties();

	private static Connection connect = null;

	public static void create(String... names) throws Exception {
		if (connect == null) {
			settings.load(new FileInputStream("database.properties"));
			connect = DriverManager.getConnection("jdbc:mysql://" + settings.getProperty("host") + ":"
					+ settings.getProperty("port") + "/?useSSL=false", settings.getProperty("user"),
					settings.getProperty("pass"));
		}
		String schema = new String(Files.readAllBytes(Paths.get("schema.sql")), StandardCharsets.UTF_8);
		Statement statement = connect.createStatement();
		for (String name : names) {
			statement.execute("drop database if exists " + name);
			statement.execute("create database " + name);
			statement.execute("use " + name);
			for (String sql : schema.split(";")) {
				if (!sql.trim().isEmpty()) {
					statement.execute(sql);
				}
			}
		}
		DataBaseManager.close(statement);
	}

	/**
	 * Runs sql with the values as parameters. A query's result comes back on its first row, or null
	 * when it has none.
	 */
	public static ResultSet run(String sql, Object... values) throws SQLException {
		PreparedStatement statement = connect.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		if (!statement.execute()) {
			return null;
		}
		ResultSet resultSet = statement.getResultSet();
		return resultSet.next() ? resultSet : null;
	}

}
