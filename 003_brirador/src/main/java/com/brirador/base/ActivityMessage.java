/*
 * Mutable data holder for one order activity message: basket, wave and ticket identifiers, message
 * metadata, order terms and execution figures. String fields start empty and numeric fields start
 * at zero, so a getter returns null only after a setter stores null. Direction is stored as an
 * OUTBOUND or INBOUND code and read back as text.
 */
package com.brirador.base;

public class ActivityMessage implements IPTSData
{
	private String BasketID = "";
	private String WaveID = "";
	private String TicketID = "";
	private String ActivityType = "";
	private String MessageType = "";
	private String MessageID = "";
	private String Side = "";
	private long OrderQty = 0L;
	private String Symbol = "";
	private String OrderType = "";
	private String Status = "";
	private double Price = 0.0;
	private String Sender = "";
	private String Destination = "";
	private String SendingTime = "";
	private String SendingDate = "";
	/**
	 * ExecutedQty is an int while OrderQty is a long, so executed quantities are limited to
	 * Integer.MAX_VALUE.
	 */
	private int ExecutedQty = 0;
	private double ExecPx = 0.0;

	public static final int OUTBOUND = 1;
	public static final int INBOUND = 2;
	
	/**
	 * Stays OUTBOUND until setDirection is called.
	 */
	private int direction = OUTBOUND;

	/**
	 * Returns the same constant type tag for every instance, which lets code holding an IPTSData
	 * tell this data kind apart.
	 */
	public short getPTSDataType()
	{
		return 13;
	}

	public String getBasketID()
	{
		return BasketID;
	}
	public String getWaveID()
	{
		return WaveID;
	}
	public String getTicketID()
	{
		return TicketID;
	}
	public String getActivityType()
	{
		return ActivityType;
	}
	public String getMessageType()
	{
		return MessageType;
	}
	public String getMessageID()
	{
		return MessageID;
	}
	public String getSide()
	{
		return Side;
	}
	public String getSymbol()
	{
		return Symbol;
	}
	public String getOrderType()
	{
		return OrderType;
	}
	public String getStatus()
	{
		return Status;
	}

	public String getSender()
	{
		return Sender;
	}

	public String getDestination()
	{
		return Destination;
	}
	public String getSendingTime()
	{
		return SendingTime;
	}
	
	public String getSendingDate()
	{
		return SendingDate;
	}

   public long getOrderQty()
	{
		return OrderQty;
	}
	
   public double getPrice()
	{
		return Price;
	}

	public int getExecutedQty()
	{
		return ExecutedQty;
	}
	public double getExecPx()
	{
		return ExecPx;
	}
	/**
	 * Any code other than INBOUND reads back as OUTBOUND. For example, setDirection(2) gives
	 * "INBOUND", while setDirection(0) or setDirection(7) gives "OUTBOUND".
	 */
	public String getDirection()
	{
		if (direction == INBOUND)
			return "INBOUND";
		else
			return "OUTBOUND";
	}

	public void setBasketID(String val)
	{
		this.BasketID = val;
	}
	public void setWaveID(String val)
	{
		this.WaveID = val;
	}
	public void setTicketID (String val)
	{
		this.TicketID = val;
	}
	public void setActivityType(String val)
	{
		this.ActivityType = val;
	}
	public void setMessageType(String val)
	{
		this.MessageType = val;
	}
	public void setMessageID(String val)
	{
		this.MessageID = val;
	}
	public void setSide(String val)
	{
		this.Side = val;
	}
	public void setSymbol(String val)
	{
		this.Symbol = val;
	}
	public void setOrderType(String val)
	{
		this.OrderType = val;
	}
	public void setStatus(String val)
	{
		this.Status = val;
	}
	public void setSender(String val)
	{
		this.Sender = val;
	}
	public void setDestination(String val)
	{
		this.Destination = val;
	}  
	public void setSendingTime(String val)
	{
		this.SendingTime = val;
	}
	
	public void setSendingDate(String val)
	{
		this.SendingDate = val;
	}
	
	public void setOrderQty(long val)
	{
		this.OrderQty = val;
	}
	
	public void setPrice(double val)
	{
		this.Price = val;
	}
	
	public void setExecutedQty(int val)
	{
		this.ExecutedQty = val;
	}
	public void setExecPx(double val)
	{
		this.ExecPx = val;
	}
	/**
	 * No range check is made; the raw int is stored and only getDirection interprets it.
	 */
	public void setDirection(int val)
	{
		this.direction = val;
	}
}
