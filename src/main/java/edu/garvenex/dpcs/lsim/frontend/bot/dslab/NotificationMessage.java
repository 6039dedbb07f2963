/*
 * Serializable notification made of a numeric id, message text and a long date, with an optional
 * attachment given as a file name plus raw bytes. Fields are set only by the constructors and read
 * through getters.
 */
package edu.garvenex.dpcs.lsim.frontend.bot.dslab;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

	private int message_id = Integer.MIN_VALUE;
	// principal
	private String message = null;
	private long date = Long.MIN_VALUE;
	// attachment
	private String filename = null;
	private byte[] file = null;

	/**
	 * Leaves filename and file null, so the message has no attachment.
	 */
	public NotificationMessage(int message_id, String message, long date) {
		this(message_id, message, date, null, null);
	}

	public NotificationMessage(int message_id, String message, long date, String filename, byte[] file) {
		this.message_id = message_id;
		this.message = message;
		this.date = date;
		this.filename = filename;
		this.file = file;
	}

	public int getMessage_id() {
		return message_id;
	}

	public String getMessage() {
		return message;
	}

	public long getDate() {
		return date;
	}

	public String getFilename() {
		return filename;
	}

	public byte[] getFile() {
		return file;
	}

	@Override
	public String toString() {
		// A null filename marks a message without an attachment; otherwise only the attachment's
		// byte count is printed, not its contents.
		if (filename == null) {
			return "NotificationMessage [message_id=" + message_id + ", message=" + message + ", date=" + date + "]";
		}
		return "NotificationMessage [message_id=" + message_id + ", message=" + message + ", date=" + date
				+ ", filename=" + filename + ", file.length=" + file.length + "]";
	}

}
