/*
 * Stores users and notification messages in database tables and reads user rows back for remote
 * callers. main binds one instance under both interface names, so both sets of stubs reach the
 * same object and its DataBaseManager. Every write goes through insert, which binds the values in
 * order, runs the statement and closes the connection it was given. SQL errors are printed and
 * come back as -1, false or null rather than as exceptions.
 */
package lanlenex.rmi;

import database.DataBaseManager;
import edu.garvenex.dpcs.lsim.frontend.bot.FrontendRMIbotAPI;
import edu.garvenex.dpcs.lsim.frontend.bot.dslab.NotificationMessage;
import edu.garvenex.dpcs.lsim.frontend.bot.dslab.UserData;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Serves NotificationsInterface and FrontendRMIbotAPI over the databases that DataBaseManager
 * connects to. createUser writes to the deployment's database; every other call uses the current
 * one.
 */
public class NotificationsServer extends UnicastRemoteObject implements NotificationsInterface, FrontendRMIbotAPI {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all remote calls; each call asks it for a new connection, because insert and
	 * getUserData close the one they use.
	 */
	private final DataBaseManager dataBaseManager;

	public NotificationsServer(DataBaseManager dataBaseManager) throws RemoteException {
		this.dataBaseManager = dataBaseManager;
	}

	/**
	 * Binds the server as "NotificationsInterface" and "FrontendRMIbotAPI" in a new RMI registry on
	 * the port given as the first argument (1099 when none is given).
	 */
	public static void main(String[] args) throws RemoteException {
		// A non-numeric argument makes parseInt throw NumberFormatException before anything is
		// bound.
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : Registry.REGISTRY_PORT;
		NotificationsServer server = new NotificationsServer(new DataBaseManager());
		// createRegistry starts the registry inside this JVM and throws if the port is already
		// taken.
		Registry registry = LocateRegistry.createRegistry(port);
		registry.rebind("NotificationsInterface", server);
		registry.rebind("FrontendRMIbotAPI", server);
		System.out.println("Back end listening on RMI registry port " + port);
	}

	@Override
	public boolean createUser(String deployment, UserData userData) throws RemoteException {
		// True only when exactly one row was stored; a refused insert returns -1, so the result is
		// false.
		return insert(dataBaseManager.getConnection(deployment), false,
				"insert into userData (name, email, role, classroom, send_mail) values (?, ?, ?, ?, ?)",
				userData.getName(), userData.getEmail(), userData.getRole(), userData.getClassroom(),
				userData.getSend_mail()) == 1;
	}

	@Override
	public boolean sendNotificationMessageToUser(String email, int user_id, NotificationMessage notificationMessage)
			throws RemoteException {
		// The row is copied from a select, so when no userData row has both this email and this id
		// nothing is written, insert returns -1 and the result is false.
		return insert(dataBaseManager.getConnection((String) null), false,
				"insert into notificationMessage (message_id, user_id, message, date, filename, file) "
						+ "select ?, id, ?, ?, ?, ? from userData where email = ? and id = ?",
				notificationMessage.getMessage_id(), notificationMessage.getMessage(), notificationMessage.getDate(),
				notificationMessage.getFilename(), notificationMessage.getFile(), email, user_id) == 1;
	}

	@Override
	public boolean sendNotificationMessagesToUser(String email, int user_id,
			List<NotificationMessage> notificationMessages) throws RemoteException {
		boolean stored = true;
		// &= does not short-circuit, so every message is tried even after one fails; the result is
		// false if any failed and true for an empty list.
		for (NotificationMessage notificationMessage : notificationMessages) {
			stored &= sendNotificationMessageToUser(email, user_id, notificationMessage);
		}
		return stored;
	}

	@Override
	public int sendMessageToUser(String username, String message) throws RemoteException {
		return sendMessageToUser(username, message, null, null);
	}

	/**
	 * limit 1 stores at most one message when several users share the part before '@'; the SQL has
	 * no order by, so the database picks which of them gets it. The date is the server's clock in
	 * milliseconds.
	 */
	@Override
	public int sendMessageToUser(String username, String message, String filename, byte[] file)
			throws RemoteException {
		// The username is the email's part before '@', as UserData.getUsername() gives it.
		return insert(dataBaseManager.getConnection((String) null), true,
				"insert into notificationMessage (user_id, message, date, filename, file) "
						+ "select id, ?, ?, ?, ? from userData where substring_index(trim(email), '@', 1) = ? limit 1",
				message, System.currentTimeMillis(), filename, file, username);
	}

	@Override
	public UserData getUserData(String email, int id) throws RemoteException {
		Connection connect = dataBaseManager.getConnection((String) null);
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		UserData userData = null;
		try {
			if (connect != null) {
				statement = connect
						.prepareStatement("select name, role, classroom from userData where email = ? and id = ?");
				statement.setString(1, email);
				statement.setInt(2, id);
				resultSet = statement.executeQuery();
				if (resultSet.next()) {
					// id and email come from the arguments, which the where clause makes equal to
					// the row's; send_mail is not read.
					userData = new UserData(id, resultSet.getString("name"), email, resultSet.getString("role"),
							resultSet.getString("classroom"));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DataBaseManager.close(resultSet);
			DataBaseManager.close(statement);
			DataBaseManager.close(connect);
		}
		return userData;
	}

	/**
	 * Runs an insert with the values as parameters and closes the connection. Returns the number of
	 * rows stored, or with returnKey the id the database gave the new row; -1 when no row was
	 * stored, there is no connection or the insert fails.
	 */
	private static int insert(Connection connect, boolean returnKey, String sql, Object... values) {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		int result = -1;
		try {
			if (connect != null) {
				// Keys are requested even when returnKey is false; only the branch below reads
				// them.
				statement = connect.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				for (int i = 0; i < values.length; i++) {
					statement.setObject(i + 1, values[i]);
				}
				// Zero rows, as when an insert-select finds no user, leaves result at -1.
				int rows = statement.executeUpdate();
				if (rows > 0 && returnKey) {
					resultSet = statement.getGeneratedKeys();
					// With returnKey, a new row given id 7 returns 7 instead of the row count 1.
					result = resultSet.next() ? resultSet.getInt(1) : -1;
				} else if (rows > 0) {
					result = rows;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DataBaseManager.close(resultSet);
			DataBaseManager.close(statement);
			DataBaseManager.close(connect);
		}
		return result;
	}

}
