/*
 * RMI remote interface for creating a user in a deployment and for delivering NotificationMessage
 * objects or plain text, with an optional file name and bytes, to a user. Every method can fail
 * with RemoteException.
 */
package lanlenex.rmi;

import edu.garvenex.dpcs.lsim.frontend.bot.dslab.NotificationMessage;
import edu.garvenex.dpcs.lsim.frontend.bot.dslab.UserData;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface NotificationsInterface extends Remote {

	public boolean createUser(String deployment, UserData userData) throws RemoteException;

	public boolean sendNotificationMessageToUser(String email, int user_id, NotificationMessage notificationMessage)
			throws RemoteException;

	public boolean sendNotificationMessagesToUser(String email, int user_id,
			List<NotificationMessage> notificationMessages) throws RemoteException;

	public int sendMessageToUser(String username, String message) throws RemoteException;

	public int sendMessageToUser(String username, String message, String filename, byte[] file) throws RemoteException;

}
