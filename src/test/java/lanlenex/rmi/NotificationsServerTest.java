/*
 * Runs the back end through real RMI stubs against freshly built dslab and dslab_d1 databases,
 * then checks the stored rows with direct SQL. Setup runs once for the whole class, so each test
 * uses its own email address to keep its rows apart. Each test pairs a call that succeeds with one
 * that must store or find nothing.
 */
package lanlenex.rmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import database.TestDatabases;
import edu.garvenex.dpcs.lsim.frontend.bot.FrontendRMIbotAPI;
import edu.garvenex.dpcs.lsim.frontend.bot.dslab.NotificationMessage;
import edu.garvenex.dpcs.lsim.frontend.bot.dslab.UserData;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calls the back end through the stubs looked up in the registry that main creates.
 */
public class NotificationsServerTest {

	private static NotificationsInterface notifications;
	private static FrontendRMIbotAPI bot;

	@BeforeClass
	public static void start() throws Exception {
		TestDatabases.create("dslab", "dslab_d1");
		// Exported stubs then carry localhost as their address, so lookups and calls stay on this
		// machine.
		System.setProperty("java.rmi.server.hostname", "localhost");
		// Port 0 lets the system pick a free port; the socket is closed so the registry that main
		// creates can bind it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		NotificationsServer.main(new String[] { Integer.toString(port) });
		Registry registry = LocateRegistry.getRegistry("localhost", port);
		notifications = (NotificationsInterface) registry.lookup("NotificationsInterface");
		bot = (FrontendRMIbotAPI) registry.lookup("FrontendRMIbotAPI");
	}

	/**
	 * Creates a user in the current database and returns the id it was given.
	 */
	private static int createUser(String email) throws Exception {
		// A null deployment writes to dslab, where the new id is then read.
		assertTrue(notifications.createUser(null, new UserData("Name", email, "student", false)));
		return TestDatabases.run("select id from dslab.userData where email = ?", email).getInt("id");
	}

	@Test
	public void createsAUserInTheDeploymentsDatabaseOnlyOnce() throws Exception {
		assertTrue(notifications.createUser("d1", new UserData("Anna", "anna@example.org", "teacher", true)));
		ResultSet row = TestDatabases.run("select * from dslab_d1.userData where email = ?", "anna@example.org");
		assertEquals("Anna", row.getString("name"));
		assertEquals("teacher", row.getString("role"));
		assertTrue(row.getBoolean("send_mail"));
		// dslab has no such row, so the write went only to the deployment's database.
		assertNull(TestDatabases.run("select * from dslab.userData where email = ?", "anna@example.org"));

		// The database refuses the same email a second time, so insert returns -1 and createUser
		// returns false.
		assertFalse(notifications.createUser("d1", new UserData("Other", "anna@example.org", "student", false)));
	}

	@Test
	public void sendsAMessageWithAnAttachmentByUsername() throws Exception {
		int id = createUser("bob@example.org");
		long before = System.currentTimeMillis();
		int messageId = notifications.sendMessageToUser("bob", "hello", "a.txt", new byte[] { 4, 5 });
		ResultSet row = TestDatabases.run("select * from dslab.notificationMessage where message_id = ?", messageId);
		assertEquals(id, row.getInt("user_id"));
		assertEquals("hello", row.getString("message"));
		// The server stamps the time itself, so the date must lie between before and now.
		assertTrue(row.getLong("date") >= before && row.getLong("date") <= System.currentTimeMillis());
		assertEquals("a.txt", row.getString("filename"));
		assertArrayEquals(new byte[] { 4, 5 }, row.getBytes("file"));

		// No email has nobody before '@', so nothing is inserted and -1 comes back.
		assertEquals(-1, notifications.sendMessageToUser("nobody", "hello"));
	}

	@Test
	public void sendsNotificationsToTheUserWithThatEmailAndId() throws Exception {
		int id = createUser("carol@example.org");
		assertTrue(notifications.sendNotificationMessagesToUser("carol@example.org", id,
				Arrays.asList(new NotificationMessage(101, "first", 1L),
						new NotificationMessage(102, "second", 2L, "b.txt", new byte[] { 6 }))));
		ResultSet row = TestDatabases.run("select * from dslab.notificationMessage where message_id = ?", 102);
		assertEquals(id, row.getInt("user_id"));
		assertEquals("second", row.getString("message"));
		assertEquals(2L, row.getLong("date"));
		assertEquals("b.txt", row.getString("filename"));
		assertEquals(id, TestDatabases.run("select * from dslab.notificationMessage where message_id = ?", 101)
				.getInt("user_id"));

		// id + 1 does not belong to carol, so the insert-select copies no row and message 103 is
		// never stored.
		assertFalse(notifications.sendNotificationMessageToUser("carol@example.org", id + 1,
				new NotificationMessage(103, "lost", 3L)));
		assertNull(TestDatabases.run("select * from dslab.notificationMessage where message_id = ?", 103));
	}

	@Test
	public void givesBotsTheDataOfTheUserWithThatEmailAndId() throws Exception {
		int id = createUser("dave@example.org");
		UserData userData = bot.getUserData("dave@example.org", id);
		// id and email echo the arguments, while name and role come from the row that createUser
		// wrote.
		assertEquals(id, userData.getDSLabId());
		assertEquals("Name", userData.getName());
		assertEquals("dave@example.org", userData.getEmail());
		assertEquals("student", userData.getRole());

		assertNull(bot.getUserData("dave@example.org", id + 1));
	}

}
