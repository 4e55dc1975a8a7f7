package com.brirador.web.cameron.xml;

/**
 * Session element; all attribute values, including the flags and the FIX version, are kept as
 * strings.
 */
public class Session implements IElement{

	/**
	 * autoLogoutResponse and the dialect flags have defaults. fixversion, heartbeat, compid, subid
	 * and locationid have none and stay null until set.
	 */
	public static final String[] ATTRIBUTES = new String[]{"fixversion","heartbeat","compid","subid","locationid","autoLogoutResponse","dialectAllowNoLengthOnRawData","dialectIgnoreIDFieldsInLogonResponse","dialectInitializeCipherOncePerSession","dialectOrigSendingTimeInGapFill","dialectProcessSkippedMessages"};
	public static final String[] CHILD_ELEMENTS = new String[]{"Persister"};
	
	/**
	 * Defaults are the strings "true" and "false", not booleans, so callers compare them with
	 * equals or parse them.
	 */
	public static final String DEFAULT_autoLogoutResponse = "true";
	public static final String DEFAULT_dialectAllowNoLengthOnRawData = "false";
	public static final String DEFAULT_dialectIgnoreIDFieldsInLogonResponse = "false";
	public static final String DEFAULT_dialectInitializeCipherOncePerSession = "false";
	public static final String DEFAULT_dialectOrigSendingTimeInGapFill = "false";
	public static final String DEFAULT_dialectProcessSkippedMessages = "false";
	
	/**
	 * Choices for fixversion. setFixversion does not check against them, so a value outside this
	 * list is stored unchanged.
	 */
	public static final String[] OPTIONS_fixversion = new String[]{"4.0","4.1","4.2","4.3","4.4"};
	public static final String[] OPTIONS_autoLogoutResponse = new String[]{"true","false"};
	public static final String[] OPTIONS_dialectAllowNoLengthOnRawData = new String[]{"true","false"};
	public static final String[] OPTIONS_dialectIgnoreIDFieldsInLogonResponse = new String[]{"true","false"};
	public static final String[] OPTIONS_dialectInitializeCipherOncePerSession = new String[]{"true","false"};
	public static final String[] OPTIONS_dialectOrigSendingTimeInGapFill = new String[]{"true","false"};
	public static final String[] OPTIONS_dialectProcessSkippedMessages = new String[]{"true","false"};
	
	/**
	 * The single Persister child, null when absent.
	 */
	private Persister persister;
	
	private String fixversion;
	/**
	 * heartbeat is a string with no unit or range check here.
	 */
	private String heartbeat;
	private String compid;
	private String subid;
	private String locationid;
	
	private String autoLogoutResponse = DEFAULT_autoLogoutResponse;
	private String dialectAllowNoLengthOnRawData = DEFAULT_dialectAllowNoLengthOnRawData;
	private String dialectIgnoreIDFieldsInLogonResponse = DEFAULT_dialectIgnoreIDFieldsInLogonResponse;
	private String dialectInitializeCipherOncePerSession = DEFAULT_dialectInitializeCipherOncePerSession;
	private String dialectOrigSendingTimeInGapFill = DEFAULT_dialectOrigSendingTimeInGapFill;
	private String dialectProcessSkippedMessages = DEFAULT_dialectProcessSkippedMessages;
	
	
	/**
	 * @return the attributes
	 */
	public String[] getAttributes() {
		return ATTRIBUTES;
	}
	/**
	 * @return the childElements
	 */
	public String[] getChildElements() {
		return CHILD_ELEMENTS;
	}
	/**
	 * @return the fixversion
	 */
	public String getFixversion() {
		return fixversion;
	}
	/**
	 * @return the autoLogoutResponse
	 */
	public String getAutoLogoutResponse() {
		return autoLogoutResponse;
	}
	/**
	 * @param autoLogoutResponse the autoLogoutResponse to set
	 */
	public void setAutoLogoutResponse(String autoLogoutResponse) {
		this.autoLogoutResponse = autoLogoutResponse;
	}
	/**
	 * @return the compid
	 */
	public String getCompid() {
		return compid;
	}
	/**
	 * @param compid the compid to set
	 */
	public void setCompid(String compid) {
		this.compid = compid;
	}
	/**
	 * @return the dialectAllowNoLengthOnRawData
	 */
	public String getDialectAllowNoLengthOnRawData() {
		return dialectAllowNoLengthOnRawData;
	}
	/**
	 * @param dialectAllowNoLengthOnRawData the dialectAllowNoLengthOnRawData to set
	 */
	public void setDialectAllowNoLengthOnRawData(String dialectAllowNoLengthOnRawData) {
		this.dialectAllowNoLengthOnRawData = dialectAllowNoLengthOnRawData;
	}
	/**
	 * @return the dialectIgnoreIDFieldsInLogonResponse
	 */
	public String getDialectIgnoreIDFieldsInLogonResponse() {
		return dialectIgnoreIDFieldsInLogonResponse;
	}
	/**
	 * @param dialectIgnoreIDFieldsInLogonResponse the dialectIgnoreIDFieldsInLogonResponse to set
	 */
	public void setDialectIgnoreIDFieldsInLogonResponse(String dialectIgnoreIDFieldsInLogonResponse) {
		this.dialectIgnoreIDFieldsInLogonResponse = dialectIgnoreIDFieldsInLogonResponse;
	}
	/**
	 * @return the dialectInitializeCipherOncePerSession
	 */
	public String getDialectInitializeCipherOncePerSession() {
		return dialectInitializeCipherOncePerSession;
	}
	/**
	 * @param dialectInitializeCipherOncePerSession the dialectInitializeCipherOncePerSession to set
	 */
	public void setDialectInitializeCipherOncePerSession(String dialectInitializeCipherOncePerSession) {
		this.dialectInitializeCipherOncePerSession = dialectInitializeCipherOncePerSession;
	}
	/**
	 * @return the dialectOrigSendingTimeInGapFill
	 */
	public String getDialectOrigSendingTimeInGapFill() {
		return dialectOrigSendingTimeInGapFill;
	}
	/**
	 * @param dialectOrigSendingTimeInGapFill the dialectOrigSendingTimeInGapFill to set
	 */
	public void setDialectOrigSendingTimeInGapFill(String dialectOrigSendingTimeInGapFill) {
		this.dialectOrigSendingTimeInGapFill = dialectOrigSendingTimeInGapFill;
	}
	/**
	 * @return the dialectProcessSkippedMessages
	 */
	public String getDialectProcessSkippedMessages() {
		return dialectProcessSkippedMessages;
	}
	/**
	 * @param dialectProcessSkippedMessages the dialectProcessSkippedMessages to set
	 */
	public void setDialectProcessSkippedMessages(String dialectProcessSkippedMessages) {
		this.dialectProcessSkippedMessages = dialectProcessSkippedMessages;
	}
	/**
	 * @return the heartbeat
	 */
	public String getHeartbeat() {
		return heartbeat;
	}
	/**
	 * @param heartbeat the heartbeat to set
	 */
	public void setHeartbeat(String heartbeat) {
		this.heartbeat = heartbeat;
	}
	/**
	 * @return the locationid
	 */
	public String getLocationid() {
		return locationid;
	}
	/**
	 * @param locationid the locationid to set
	 */
	public void setLocationid(String locationid) {
		this.locationid = locationid;
	}
	/**
	 * @return the subid
	 */
	public String getSubid() {
		return subid;
	}
	/**
	 * @param subid the subid to set
	 */
	public void setSubid(String subid) {
		this.subid = subid;
	}
	/**
	 * @param fixversion the fixversion to set
	 */
	public void setFixversion(String fixversion) {
		this.fixversion = fixversion;
	}
	/**
	 * @return the persister
	 */
	public Persister getPersister() {
		return persister;
	}
	/**
	 * @param persister the persister to set
	 */
	public void setPersister(Persister persister) {
		this.persister = persister;
	}

	
	
}
