/*
 * Holds the state of the destination config form: the field values, a per-field error flag, the
 * list of existing names, the selected name, and a status code and message. Action and status
 * constants name the form's buttons and results for the code that drives the bean. It holds only
 * plain accessors plus getTitle, and stores no other logic.
 */
package com.brirador.web.servlet.config;

public class DestinationBean extends AbstractConfigBean {
	/**
	 * Returned as-is by getOrderDirections, so every bean shares this one array.
	 */
	private static final String ORDER_DIRS[] = { "IN", "OUT" };
	private static final String FORM_ACTION = "/aldavio/config/destination/";
	private static final String TITLE_BASE = "Destination";
	public static final String ACTION_CONFIRM_DELETE = "Confirm Delete";
	public static final String ACTION_CONFIRM_REPLACE = "Confirm Replace";
	public static final String ACTION_CREATE_REPLACE = "Create/Replace";
	public static final String ACTION_DELETE = "Delete";
	public static final String ACTION_DEPLOY = "Deploy";
	public static final String ACTION_VIEW = "View";
	/**
	 * No selection is shown by null, which getTitle checks for.
	 */
	public static final String SELECTEDNAME_NONE = null;
	/**
	 * These codes start at 2; a new bean's status is 0.
	 */
	public static final int STATUS_CONFIRMING_DELETE = 2;
	public static final int STATUS_CONFIRMING_REPLACE = 3;
	public static final int STATUS_CREATED = 4;
	public static final int STATUS_DELETED = 5;
	public static final int STATUS_REPLACED = 6;
	public static final int STATUS_DB_ERROR = 7;
	public static final int STATUS_NO_ACCESS = 8;
	public static final int STATUS_DEPLOYED = 9;
	private String compID;
	private boolean compIdError;
	private String dbUser;
	private String deliverTo;
	private String exDest;
	private String name;
	private boolean nameError;
	private String names[];
	private String onBehalf;
	private String orderDir;
	private boolean orderDirError;
	private String selectedName;
	private String senderCompID;
	private boolean senderCompIdError;
	private int status;
	private String statusString;
	private String subID;
	private String translatorClass;

	/**
	 * Sets every field to its default. The four error flags start true, so a fresh bean reports
	 * each of those fields as in error until a setter clears it. Names start as an empty array and
	 * not null.
	 */
	public DestinationBean() {
		setAction(AbstractConfigBean.ACTION_NONE);
		compID = null;
		compIdError = true;
		dbUser = null;
		deliverTo = null;
		exDest = null;
		name = null;
		nameError = true;
		names = new String[0];
		onBehalf = null;
		orderDir = null;
		orderDirError = true;
		selectedName = SELECTEDNAME_NONE;
		senderCompID = null;
		senderCompIdError = true;
		status = 0;
		statusString = AbstractConfigBean.STATUSMSG_NONE;
		subID = null;
		translatorClass = null;
	}

	public String getCompID() {
		return compID;
	}

	public void setCompID(String compID) {
		this.compID = compID;
	}

	public String getDatabaseUser() {
		return dbUser;
	}

	public void setDatabaseUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDeliverTo() {
		return deliverTo;
	}

	public void setDeliverTo(String deliverTo) {
		this.deliverTo = deliverTo;
	}

	public String getExDestination() {
		return exDest;
	}

	public void setExDestination(String exDest) {
		this.exDest = exDest;
	}

	public String getFormAction() {
		return FORM_ACTION;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getNames() {
		return names;
	}

	/**
	 * Null becomes an empty array, so getNames never returns null. A non-null array is stored as
	 * given.
	 */
	public void setNames(String names[]) {
		if (names == null)
			names = new String[0];
		this.names = names;
	}

	public String getOnBehalf() {
		return onBehalf;
	}

	public void setOnBehalf(String onBehalf) {
		this.onBehalf = onBehalf;
	}

	public String getOrderDirection() {
		return orderDir;
	}

	public void setOrderDirection(String orderDir) {
		this.orderDir = orderDir;
	}

	public String[] getOrderDirections() {
		return ORDER_DIRS;
	}

	public String getSelectedName() {
		return selectedName;
	}

	public void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}

	public String getSenderCompID() {
		return senderCompID;
	}

	public void setSenderCompID(String senderCompID) {
		this.senderCompID = senderCompID;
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

	public String getSubID() {
		return subID;
	}

	public void setSubID(String subID) {
		this.subID = subID;
	}

	/**
	 * Null gives "Destination"; for example, a selectedName of "NY1" gives "Destination: NY1".
	 */
	public String getTitle() {
		if (selectedName == null)
			return "Destination";
		else
			return (new StringBuffer()).append("Destination: ").append(
					selectedName).toString();
	}

	public String getTranslatorClass() {
		return translatorClass;
	}

	public void setTranslatorClass(String translatorClass) {
		this.translatorClass = translatorClass;
	}

	/**
	 * The four boolean flags use get-style accessor names, not is-style.
	 */
	public boolean getCompIdError() {
		return compIdError;
	}

	public void setCompIdError(boolean compIdError) {
		this.compIdError = compIdError;
	}

	public boolean getNameError() {
		return nameError;
	}

	public void setNameError(boolean nameError) {
		this.nameError = nameError;
	}

	public boolean getOrderDirectionError() {
		return orderDirError;
	}

	public void setOrderDirectionError(boolean orderDirError) {
		this.orderDirError = orderDirError;
	}

	public boolean getSenderCompIdError() {
		return senderCompIdError;
	}

	public void setSenderCompIdError(boolean senderCompIdError) {
		this.senderCompIdError = senderCompIdError;
	}
}
