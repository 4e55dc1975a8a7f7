/*
 * Serializable status notice handed to the protocol driver. Only the type is fixed at
 * construction; status, message and conflicts are optional extras set afterwards.
 */
package com.brirador.basketserver;

import java.io.Serializable;

public class TradeMonitorStatusMessage implements Serializable
{
	public final static int CONNECTION_TO_TRADE_MONITOR_LOST = 0;
	public final static int CONNECTION_TO_TRADE_MONITOR_REESTABLISHED = 1;
	public final static int HEARTBEAT_STATUS_CHANGED = 2;
	public final static int RESOURCE_CONFLICT = 3;

	private int messageType;
	private int status;
	private String message;
	private String[] conflicts;


	public TradeMonitorStatusMessage(int messageType)
	{
		// Accepts only the four type constants, 0 to 3; any other value throws a RuntimeException.
		if (messageType >= 0 && messageType <= 3)
			this.messageType = messageType;
		else
		{
			throw new RuntimeException("Invalid message type.");
		}
	}
	public int getMessageType()
	{
		return messageType;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
	public void setConflicts(String[] conflicts)
	{
		// The array is stored as given, so later changes by the caller show through getConflicts.
		this.conflicts = conflicts;
	}

	public int getStatus()
	{
		return status;
	}
	public String getMessage()
	{
		return message;
	}
	public String[] getConflicts()
	{
		return conflicts;
	}
}
