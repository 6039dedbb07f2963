package edu.garvenex.dpcs.lsim.frontend.bot;

import edu.garvenex.dpcs.lsim.frontend.bot.dslab.UserData;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 
 * Frontend RMI interface methods for AI agents (bots): <br>
 * - Provide the necessary personal data of an user (based on the identifier):
 * 'getUserData'.
 *
 */
public interface FrontendRMIbotAPI extends Remote {

	/**
	 * Get the personal data of an user based on the email.
	 *
	 * @param email
	 *            user identifier
	 * @param id
	 *            numeric identifier
	 * @return object with the personal data.
	 * @throws RemoteException
	 *             if the remote call fails.
	 */
	public UserData getUserData(String email, int id) throws RemoteException;

}
