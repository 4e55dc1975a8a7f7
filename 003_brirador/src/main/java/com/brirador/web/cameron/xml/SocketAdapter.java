package com.brirador.web.cameron.xml;

public class SocketAdapter implements IElement {

	/**
	 * "class" maps to the _class field because class is a Java keyword.
	 */
	public static final String[] ATTRIBUTES = new String[]{"class","id","port","ackTimeout","transformer"};
	public static final String[] CHILD_ELEMENTS = new String[]{};
	
	public static final String DEFAULT_class = "com.cameronsystems.fix.socketadapter.SocketAdapter";
	/**
	 * The port and timeout defaults are strings: port starts at "5005" and ackTimeout at "0", so
	 * callers parse them.
	 */
	public static final String DEFAULT_port = "5005";
	public static final String DEFAULT_ackTimeout = "0";
	public static final String DEFAULT_transformer = "com.cameronsystems.fix.message.RawTransformer";
	
	private String _class = DEFAULT_class;
	private String id;
	private String port = DEFAULT_port;
	private String ackTimeout = DEFAULT_ackTimeout;
	private String transformer = DEFAULT_transformer;
	/**
	 * Unlike every other field here, advancedType is not listed in ATTRIBUTES. It is a primitive
	 * boolean that starts false.
	 */
	private boolean advancedType = false;
	
	
	/**
	 * @return the properties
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
	 * @return the ackTimeout
	 */
	public String getAckTimeout() {
		return ackTimeout;
	}
	/**
	 * @param ackTimeout the ackTimeout to set
	 */
	public void setAckTimeout(String ackTimeout) {
		this.ackTimeout = ackTimeout;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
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
	/**
	 * @return the transformer
	 */
	public String getTransformer() {
		return transformer;
	}
	/**
	 * @param transformer the transformer to set
	 */
	public void setTransformer(String transformer) {
		this.transformer = transformer;
	}
	/**
	 * @return the advancedType
	 */
	public boolean getAdvancedType() {
		return advancedType;
	}
	/**
	 * @param advancedType the advancedType to set
	 */
	public void setAdvancedType(boolean advancedType) {
		this.advancedType = advancedType;
	}

}
