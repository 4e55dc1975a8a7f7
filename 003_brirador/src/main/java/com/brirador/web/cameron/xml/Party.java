package com.brirador.web.cameron.xml;

/**
 * Holds one Party element of the configuration, with attribute values as plain strings and child
 * elements as objects. Values are not checked against the OPTIONS arrays, so any string, including
 * null, can be set.
 */
public class Party implements IElement{

	/**
	 * Attribute names as they appear in the XML. "class" is kept in the _class field because class
	 * is a Java keyword. The array is shared by every instance, so changing an entry affects all
	 * of them.
	 */
	public static final String[] ATTRIBUTES = new String[]{"class","compid","subid","locationid","keyStore","keyStorePassword","keyPassword","needClientAuth","side","startTask","stopTask","trustStore","trustStorePassword"};
	public static final String[] CHILD_ELEMENTS = new String[]{"Session","Scheduling","Connections","SessionManager"};
	
	public static final String DEFAULT_class = "com.cameronsystems.fix.Party";
	public static final String DEFAULT_keyStorePassword = "password";
	public static final String DEFAULT_keyPassword = "password";
	public static final String DEFAULT_needClientAuth = "false";
	public static final String DEFAULT_side = "sell";
	public static final String DEFAULT_startTask = "com.cameronsystems.fix.task.StartTask";
	public static final String DEFAULT_stopTask = "com.cameronsystems.fix.task.StopTask";
	public static final String DEFAULT_trustStorePassword = "password";
	
	/**
	 * Accepted values for needClientAuth and side; the setters do not enforce them.
	 */
	public static final String[] OPTIONS_needClientAuth = new String[]{"true","false"};
	public static final String[] OPTIONS_side = new String[]{"buy","sell"};
	
	private Session session;
	
	private Scheduling scheduling;
	
	private Connections connections;
	
	private SessionManager sessionManager;
	
	/**
	 * Fields with a DEFAULT_ constant start at that value; compid, subid, locationid, keyStore and
	 * trustStore start as null.
	 */
	private String _class = DEFAULT_class;
	private String compid;
	private String subid;
	private String locationid;
	private String keyStore;
	private String keyStorePassword = DEFAULT_keyStorePassword;
	private String keyPassword = DEFAULT_keyPassword;
	private String needClientAuth = DEFAULT_needClientAuth;
	private String side = DEFAULT_side;
	private String startTask = DEFAULT_startTask;
	private String stopTask = DEFAULT_stopTask;
	private String trustStore;
	private String trustStorePassword = DEFAULT_trustStorePassword;
	/**
	 * @return the fixversion
	 */
	public String getFixVersion() {
		// Returns null rather than throwing when no Session child is set; the other session
		// getters below do the same.
		if(session==null)return null;
		return session.getFixversion();
	}
	/**
	 * @return the compid
	 */
	public String getLocalCompID() {
		// Reads the Session child's compid, not this Party's own compid attribute, so the two can
		// differ.
		if(session==null)return null;
		return session.getCompid();
	}
	/**
	 * @return the subid
	 */
	public String getLocalSubID() {
		if(session==null)return null;
		return session.getSubid();
	}
	/**
	 * @return the heartbeat
	 */
	public String getHeartbeat() {
		if(session==null)return null;
		return session.getHeartbeat();
	}
	/**
	 * @return the childElements
	 */
	public String[] getChildElements() {
		// Returns the shared static array, not a copy.
		return CHILD_ELEMENTS;
	}
	/**
	 * @return the attributes
	 */
	public String[] getAttributes() {
		return ATTRIBUTES;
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
	 * @return the keyPassword
	 */
	public String getKeyPassword() {
		return keyPassword;
	}
	/**
	 * @param keyPassword the keyPassword to set
	 */
	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}
	/**
	 * @return the keyStore
	 */
	public String getKeyStore() {
		return keyStore;
	}
	/**
	 * @param keyStore the keyStore to set
	 */
	public void setKeyStore(String keyStore) {
		this.keyStore = keyStore;
	}
	/**
	 * @return the keyStorePassword
	 */
	public String getKeyStorePassword() {
		return keyStorePassword;
	}
	/**
	 * @param keyStorePassword the keyStorePassword to set
	 */
	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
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
	 * @return the needClientAuth
	 */
	public String getNeedClientAuth() {
		return needClientAuth;
	}
	/**
	 * @param needClientAuth the needClientAuth to set
	 */
	public void setNeedClientAuth(String needClientAuth) {
		this.needClientAuth = needClientAuth;
	}
	/**
	 * @return the side
	 */
	public String getSide() {
		return side;
	}
	/**
	 * @param side the side to set
	 */
	public void setSide(String side) {
		this.side = side;
	}
	/**
	 * @return the startTask
	 */
	public String getStartTask() {
		return startTask;
	}
	/**
	 * @param startTask the startTask to set
	 */
	public void setStartTask(String startTask) {
		this.startTask = startTask;
	}
	/**
	 * @return the stopTask
	 */
	public String getStopTask() {
		return stopTask;
	}
	/**
	 * @param stopTask the stopTask to set
	 */
	public void setStopTask(String stopTask) {
		this.stopTask = stopTask;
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
	 * @return the trustStore
	 */
	public String getTrustStore() {
		return trustStore;
	}
	/**
	 * @param trustStore the trustStore to set
	 */
	public void setTrustStore(String trustStore) {
		this.trustStore = trustStore;
	}
	/**
	 * @return the trustStorePassword
	 */
	public String getTrustStorePassword() {
		return trustStorePassword;
	}
	/**
	 * @param trustStorePassword the trustStorePassword to set
	 */
	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}
	/**
	 * @return the session
	 */
	public Session getSession() {
		return session;
	}
	/**
	 * @param session the session to set
	 */
	public void setSession(Session session) {
		this.session = session;
	}
	/**
	 * @return the scheduling
	 */
	public Scheduling getScheduling() {
		return scheduling;
	}
	/**
	 * @param scheduling the scheduling to set
	 */
	public void setScheduling(Scheduling scheduling) {
		this.scheduling = scheduling;
	}
	/**
	 * @return the _class
	 */
	public String get_class() {
		return _class;
	}
	/**
	 * @param class1 the _class to set
	 */
	public void set_class(String class1) {
		_class = class1;
	}
	/**
	 * @return the connections
	 */
	public Connections getConnections() {
		return connections;
	}
	/**
	 * @param connections the connections to set
	 */
	public void setConnections(Connections connections) {
		this.connections = connections;
	}
	/**
	 * @return the sessionManager
	 */
	public SessionManager getSessionManager() {
		return sessionManager;
	}
	/**
	 * @param sessionManager the sessionManager to set
	 */
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

}
