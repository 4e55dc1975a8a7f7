package com.brirador.web.cameron.xml;

public class SocketConnection implements IElement {

	/**
	 * Adds localport and localhost to the attributes of SSLSocketConnection. Only _class has a
	 * default; the other fields stay null until set.
	 */
	public static final String[] ATTRIBUTES = new String[]{"class","hostname","port","listenport","localport","localhost"};
	public static final String[] CHILD_ELEMENTS = new String[]{};
	
	public static final String DEFAULT_class = "com.cameronsystems.fix.connection.SocketConnection";

	private String _class = DEFAULT_class;
	private String hostname;
	/**
	 * Ports are kept as strings with no parsing or range check.
	 */
	private String port;
	private String listenport;
	private String localport;
	private String localhost;
	
	/**
	 * @return the childElements
	 */
	public String[] getChildElements() {
		return CHILD_ELEMENTS;
	}
	/**
	 * @return the properties
	 */
	public String[] getAttributes() {
		return ATTRIBUTES;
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
		this._class = class1;
	}
	/**
	 * @return the hostname
	 */
	public String getHostname() {
		return hostname;
	}
	/**
	 * @param hostname the hostname to set
	 */
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	/**
	 * @return the listenport
	 */
	public String getListenport() {
		return listenport;
	}
	/**
	 * @param listenport the listenport to set
	 */
	public void setListenport(String listenport) {
		this.listenport = listenport;
	}
	/**
	 * @return the localhost
	 */
	public String getLocalhost() {
		return localhost;
	}
	/**
	 * @param localhost the localhost to set
	 */
	public void setLocalhost(String localhost) {
		this.localhost = localhost;
	}
	/**
	 * @return the localport
	 */
	public String getLocalport() {
		return localport;
	}
	/**
	 * @param localport the localport to set
	 */
	public void setLocalport(String localport) {
		this.localport = localport;
	}
	/**
	 * @return the port
	 */
	public String getPort() {
		return port;
	}
	/**
	 * @param port the port to set
	 */
	public void setPort(String port) {
		this.port = port;
	}
	
}
