package com.aldavio.tools.support.threaddump;

import java.io.Serializable;
import java.util.Date;

/**
 * An alert sent to the server when a client detects a problem (e.g. a slow GUI): when, why, which
 * user, and the thread dump taken then.
 */
public class SmartStackTraceAlertBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date dateTime;
	private String reason;
	private String stackTrace;
	private String user;

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String toString() {
		return "SmartStackTraceAlert[" + dateTime + ", " + user + ", " + reason + "]";
	}
}
