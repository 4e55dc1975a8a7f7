package com.brirador.web.cameron.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty, and ConfigCodec fills the lists returned by the getters in place. If a
 * setter is given null, loading those children fails.
 */
public class Connections implements IElement
{
	public static final String[] ATTRIBUTES = new String[] { };
	public static final String[] CHILD_ELEMENTS = new String[] { "SocketConnection", "SSLSocketConnection" };
	
	private List socketConnection = new ArrayList();
	/**
	 * The lower-case first letter keeps the accessor names getSSLSocketConnection and
	 * setSSLSocketConnection, which is what getMethodName builds from the tag.
	 */
	private List sSLSocketConnection = new ArrayList();
	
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
	 * @return Returns the socketConnection.
	 */
	public List getSocketConnection()
	{
		return socketConnection;
	}
	/**
	 * @param socketConnection The socketConnection to set.
	 */
	public void setSocketConnection(List socketConnection)
	{
		this.socketConnection = socketConnection;
	}
	/**
	 * @return Returns the sSLSocketConnection.
	 */
	public List getSSLSocketConnection()
	{
		return sSLSocketConnection;
	}
	/**
	 * @param sSLSocketConnection The sSLSocketConnection to set.
	 */
	public void setSSLSocketConnection(List sSLSocketConnection)
	{
		this.sSLSocketConnection = sSLSocketConnection;
	}
}
