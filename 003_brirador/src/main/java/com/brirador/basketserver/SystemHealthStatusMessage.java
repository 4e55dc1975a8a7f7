/*
 * Serializable value carrying a disk-space health level, a host and a text. The three-argument
 * constructor and setMessageType accept only the codes 0 to 3 and throw a RuntimeException for
 * anything else.
 */
package com.brirador.basketserver;

import java.io.Serializable;

public class SystemHealthStatusMessage implements Serializable
{
	public final static int DISK_SPACE_OK = 0;
	public final static int DISK_SPACE_WARNING = 1;
	public final static int DISK_SPACE_UNKNOWN = 2;
	public final static int DISK_SPACE_CRITICAL = 3;

	private int messageType;
	private String host;
	private String message;


	/**
	 * Leaves the type at 0 (DISK_SPACE_OK) and the host and message null.
	 */
	public SystemHealthStatusMessage()
	{
	}
	public SystemHealthStatusMessage(int messageType, String host, String message)
	{
		// The range check relies on the four DISK_SPACE constants being exactly 0 to 3.
		if (messageType >= 0 && messageType <= 3)
		{
			this.messageType = messageType;
			this.host = host;
			this.message = message;

		}
		else
		{
			throw new RuntimeException("Invalid message type.");
		}
	}
	public void setMessageType(int messageType)
	{
		if (messageType >= 0 && messageType <= 3)
			this.messageType = messageType;
		else
		{
			throw new RuntimeException("Invalid message type.");
		}
	}
	public void setHost(String host)
	{
		this.host = host;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}


	public int getMessageType()
	{
		return messageType;
	}
	public String getHost()
	{
		return host;
	}
	public String getMessage()
	{
		return message;
	}

}
