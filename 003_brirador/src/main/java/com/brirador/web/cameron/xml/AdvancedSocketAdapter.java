package com.brirador.web.cameron.xml;

/**
 * Bean for the AdvancedSocketAdapter element. ConfigCodec reads and writes each name in ATTRIBUTES
 * through a matching public get/set pair taking a String, with "class" mapped to
 * get_class/set_class. A new attribute therefore needs both the array entry and the accessors.
 */
public class AdvancedSocketAdapter implements IElement
{
	public static final String[] ATTRIBUTES = new String[] { "class", "id", "port", "ackTimeout", "transformer" };
	public static final String[] CHILD_ELEMENTS = new String[] { };
	
	/**
	 * The DEFAULT_ values repeat the field initialisers below, so change both together.
	 */
	public static final String DEFAULT_class = "com.cameronsystems.fix.socketadapter.advanced.SocketAdapterSourceListener";
	public static final String DEFAULT_port = "5005";
	public static final String DEFAULT_ackTimeout = "10000";
	public static final String DEFAULT_transformer = "com.cameronsystems.fix.message.RawTransformer";
	
	private String _class = "com.cameronsystems.fix.socketadapter.advanced.SocketAdapterSourceListener";
	private String id;
	private String port = "5005";
	private String ackTimeout = "10000";
	private String transformer = "com.cameronsystems.fix.message.RawTransformer";
	/**
	 * Not listed in ATTRIBUTES, so it is never read from or written to the XML.
	 */
	private boolean advancedType = true;
	
	/**
	 * @see com.brirador.web.cameron.xml.IElement#getAttributes()
	 */
	public String[] getAttributes()
	{
		return ATTRIBUTES;
	}

	/**
	 * @see com.brirador.web.cameron.xml.IElement#getChildElements()
	 */
	public String[] getChildElements()
	{
		return CHILD_ELEMENTS;
	}

	/**
	 * @return Returns the _class.
	 */
	public String get_class()
	{
		return _class;
	}
	/**
	 * @param _class The _class to set.
	 */
	public void set_class(String _class)
	{
		this._class = _class;
	}

	/**
	 * @return Returns the ackTimeout.
	 */
	public String getAckTimeout()
	{
		return ackTimeout;
	}
	/**
	 * @param ackTimeout The ackTimeout to set.
	 */
	public void setAckTimeout(String ackTimeout)
	{
		this.ackTimeout = ackTimeout;
	}
	/**
	 * @return Returns the id.
	 */
	public String getId()
	{
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(String id)
	{
		this.id = id;
	}
	/**
	 * @return Returns the port.
	 */
	public String getPort()
	{
		return port;
	}
	/**
	 * @param port The port to set.
	 */
	public void setPort(String port)
	{
		this.port = port;
	}
	/**
	 * @return Returns the transformer.
	 */
	public String getTransformer()
	{
		return transformer;
	}
	/**
	 * @param transformer The transformer to set.
	 */
	public void setTransformer(String transformer)
	{
		this.transformer = transformer;
	}
	/**
	 * @return Returns the advancedType.
	 */
	public boolean getAdvancedType()
	{
		return advancedType;
	}
	/**
	 * @param advancedType The advancedType to set.
	 */
	public void setAdvancedType(boolean advancedType)
	{
		this.advancedType = advancedType;
	}
}
