/*
 * Holds the state of the change-password form between the servlet and the page. The constructor
 * starts it with no action, the none status and message and an empty user list, so the form can be
 * shown before anything is posted. The servlet fills the selected user and the three password
 * fields through the setters and reports the outcome through setStatus and setStatusString.
 * getFormAction and getTitle return fixed values.
 */
package com.brirador.web.servlet.config;

/**
 * Change a user's password: PasswordServlet maps the posted fields
 * (prefix "passwordBean.") to this bean and password.jsp renders it.
 */
public class PasswordBean extends AbstractConfigBean {

    private static final String FORM_ACTION = "/aldavio/config/password/";
    private static final String TITLE_BASE = "Change Password";

    /**
     * Outcome code of the last request, read back by the page together with statusString.
     */
    private int status;
    private String statusString;

    private String[] userIDs;
    private String selectedUserID;
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    public PasswordBean() {
	super();
	setAction(ACTION_NONE);
	status = STATUS_NONE;
	statusString = STATUSMSG_NONE;
	// Starts as an empty array, so getUserIDs returns no users rather than null until setUserIDs
	// is called.
	userIDs = new String[0];
    }

    public String getFormAction() {
	return FORM_ACTION;
    }

    public String getTitle() {
	return TITLE_BASE;
    }

    public int getStatus() {
	return status;
    }

    public void setStatus(int status) {
	this.status = status;
    }

    public String getStatusString() {
	return statusString;
    }

    public void setStatusString(String statusString) {
	this.statusString = statusString;
    }

    public String[] getUserIDs() {
	return userIDs;
    }

    public void setUserIDs(String[] userIDs) {
	this.userIDs = userIDs;
    }

    public String getSelectedUserID() {
	return selectedUserID;
    }

    public void setSelectedUserID(String selectedUserID) {
	this.selectedUserID = selectedUserID;
    }

    public String getOldPassword() {
	return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
	this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
	return newPassword;
    }

    public void setNewPassword(String newPassword) {
	this.newPassword = newPassword;
    }

    public String getConfirmPassword() {
	return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
	this.confirmPassword = confirmPassword;
    }
}
