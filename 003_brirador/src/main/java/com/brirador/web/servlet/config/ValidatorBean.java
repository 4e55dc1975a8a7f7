/*
 * Holds the validator page's state across requests in the session: the pending action, a numeric
 * status with its message, and two validator class names. ValidatorServlet fills it, dispatches on
 * the action, sets the status, and resets the action before forwarding to the page.
 */
package com.brirador.web.servlet.config;

/**
 * View, update and redeploy validator for a BasketServer properties file.
 */
public class ValidatorBean extends AbstractConfigBean {

    private static final String FORM_ACTION = "/aldavio/config/validator/";
    private static final String TITLE_BASE = "Validator";

    public static final String ACTION_CONFIRM_UPDATE  = "Confirm Update";
    public static final String ACTION_DEPLOY          = "Deploy";
    public static final String ACTION_UPDATE          = "Update";
    public static final String ACTION_VIEW            = "View";

    /**
     * Status 0 means no status, and the servlet sets 1 directly for general failures. These codes
     * mark the specific outcomes of the validator workflow.
     */
    public static final int STATUS_DB_ERROR           = 2;
    public static final int STATUS_NO_ACCESS          = 3;
    public static final int STATUS_DEPLOYED           = 4;
    public static final int STATUS_CONFIRMING_UPDATE  = 5;
    public static final int STATUS_UPDATED            = 6;

    private int status;
    private String statusString;

    /**
     * The new class is set after a successful deploy and cleared by each view. The old class holds
     * the validator value currently stored in the BasketServer properties.
     */
    private String newValidatorClass;
    private String oldValidatorClass;

    /**
     * Starts with no action, status 0, the empty status message and both class names null.
     */
    public ValidatorBean() {
	super();
	setAction(ACTION_NONE);
	status = 0;
	statusString = STATUSMSG_NONE;
	newValidatorClass = null;
	oldValidatorClass = null;
    }

    public String getFormAction() {
	return FORM_ACTION;
    }

    public String getNewValidatorClass() {
	return newValidatorClass;
    }

    public void setNewValidatorClass(String newValidatorClass) {
	this.newValidatorClass = newValidatorClass;
    }

    public String getOldValidatorClass() {
	return oldValidatorClass;
    }

    public void setOldValidatorClass(String oldValidatorClass) {
	this.oldValidatorClass = oldValidatorClass;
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

    public String getTitle() {
	return(TITLE_BASE);
    }

}
