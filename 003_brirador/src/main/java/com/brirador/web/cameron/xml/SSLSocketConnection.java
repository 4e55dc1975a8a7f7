package com.brirador.web.cameron.xml;

/**
 * Describes one SSL socket connection. Only _class has a default; hostname, port and listenport
 * start null. Ports are kept as strings and are not parsed or range-checked here.
 */
public class SSLSocketConnection implements IElement {

	public static final String[] ATTRIBUTES = new String[]{"class","hostname","port","listenport"};
	public static final String[] CHILD_ELEMENTS = new String[]{};
	
	public static final String DEFAULT_class = "com.cameronsystems.fix.connection.SSLSocketConnection";
	
	private String _class = DEFAULT_class;
	private String hostname;
	private String port;
	private String listenport;
	
	/**
	 * @return the childElements
	 */
	public String[] getChildElements() {
		return CHILD_ELEMENTS;
	}
	/**
	 * @return the attributes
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
