/*
 * Form state for viewing log files: the list of available files, the chosen one, and the filter,
 * regular expression, capturing group and client order ID that narrow what is shown.
 */
package com.brirador.web.cameron;

public class LogBean {
	/**
	 * The labels double as the values stored in fixFilter, though the setter accepts any string.
	 */
	public static final String[] OPTIONS_fixFilter =
		new String[] { "FIX Messages Only", "Order History", "Orders with Busts/Corrections", "Regular Expression Search",
		    "Entire File", };
	/**
	 * Tied to the first entry, so reordering the options changes the default.
	 */
	public static final String DEFAULT_fixFilter = OPTIONS_fixFilter[0];

	private String[] logFileNames;
	private String logFile;
	private String regularExpression;
	private String clientOrderID;
	/**
	 * Only this field starts non-null; the other fields stay null until set.
	 */
	private String fixFilter = DEFAULT_fixFilter;
	private String regExpCapturingGroup;

	public String getClientOrderID() {
		return clientOrderID;
	}

	public void setClientOrderID(String clientOrderID) {
		this.clientOrderID = clientOrderID;
	}

	public String getFixFilter() {
		return fixFilter;
	}

	public void setFixFilter(String fixFilter) {
		this.fixFilter = fixFilter;
	}

	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	public String[] getLogFileNames() {
		return logFileNames;
	}

	public void setLogFileNames(String[] logFileNames) {
		this.logFileNames = logFileNames;
	}

	public String getRegularExpression() {
		return regularExpression;
	}

	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}

	/**
	 * @return Returns the regExpCapturingGroup.
	 */
	public String getRegExpCapturingGroup() {
		return regExpCapturingGroup;
	}

	/**
	 * @param regExpCapturingGroup The regExpCapturingGroup to set.
	 */
	public void setRegExpCapturingGroup(String regExpCapturingGroup) {
		this.regExpCapturingGroup = regExpCapturingGroup;
	}
}
