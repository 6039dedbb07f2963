/*
 * Serializable record of a user's id, name, email, role and classroom, returned by getUserData and
 * passed to createUser over RMI. One constructor builds a user not yet stored, with no id and a
 * send_mail flag. The other builds a user with a known id and classroom.
 */
package edu.garvenex.dpcs.lsim.frontend.bot.dslab;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 *
 * Represents the basic data of an user.
 *
 */
public class UserData implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	// dslab id
	private int id = Integer.MIN_VALUE;
	private String name = null;
	private String email = null;
	private String role = null;

	private String classroom;

	// For createUser method
	private boolean send_mail = false;

	/**
	 * Sets id to Integer.MIN_VALUE and classroom to null; toString treats that negative id as "not
	 * yet assigned".
	 */
	public UserData(String name, String email, String role, boolean send_mail) {
		this(Integer.MIN_VALUE, name, email, role, null);
		this.send_mail = send_mail;
	}

	public UserData(int id, String name, String email, String role, String classroom) {
		this.id = id;
		this.name = name;
		this.email = email;
		this.role = role;
		this.classroom = classroom;
	}

	public int getDSLabId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getUsername() {
		return email.trim().split("@")[0];
	}

	public String getRole() {
		return role;
	}

	public String getClassroom() {
		return classroom;
	}

	public boolean getSend_mail() {
		return send_mail;
	}

	public List<String> getClassrooms() {
		// A fixed-size one-element list holding the single classroom value.
		return Arrays.asList(classroom);
	}

	@Override
	public String toString() {
		// A negative id selects the short form, which shows send_mail instead of id and classroom.
		if (id < 0) {
			return "UserData [name=" + name + ", email=" + email + ", role=" + role + ", send_mail=" + send_mail
					+ "]";
		}
		return "UserData [id=" + id + ", name=" + name + ", email=" + email + ", role=" + role + ", classroom="
				+ classroom + "]";
	}

}
