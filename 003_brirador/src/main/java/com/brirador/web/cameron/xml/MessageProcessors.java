/*
 * Holds at most one adapter at a time, either an advanced one or a plain one, and advancedType
 * decides which. Setting either adapter to a non-null value clears the other and updates the flag.
 * Each getter creates its adapter on demand when the flag matches and none is held yet. For
 * example, on a fresh instance the flag is false, so calling getSocketAdapter creates a
 * SocketAdapter, while getAdvancedSocketAdapter returns null.
 */
package com.brirador.web.cameron.xml;

public class MessageProcessors implements IElement
{
	public static final String[] ATTRIBUTES = new String[] { };
	public static final String[] CHILD_ELEMENTS = new String[] { "AdvancedSocketAdapter", "SocketAdapter" };
	
	private AdvancedSocketAdapter advancedSocketAdapter;
	private SocketAdapter socketAdapter;
	/**
	 * Starts as false. Changing it through setAdvancedType clears neither adapter, so it takes
	 * effect only the next time a getter finds its field null.
	 */
	private boolean advancedType;
	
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
	 * @return Returns the advancedSocketAdapter.
	 */
	public AdvancedSocketAdapter getAdvancedSocketAdapter()
	{
		// When the flag does not match, this returns the current field unchanged, which may be
		// null.
		if (advancedType && advancedSocketAdapter == null)
		{
			advancedSocketAdapter = new AdvancedSocketAdapter();
			socketAdapter = null;
		}
		return advancedSocketAdapter;
	
	
	}
	
	/**
	 * @param advancedSocketAdapter The advancedSocketAdapter to set.
	 */
	public void setAdvancedSocketAdapter(AdvancedSocketAdapter advancedSocketAdapter)
	{
		// A null argument leaves both the flag and the other adapter as they are.
		if (advancedSocketAdapter != null)
		{
			this.socketAdapter = null;
			advancedType = true;
		}
		
		this.advancedSocketAdapter = advancedSocketAdapter;
	}
	
	/**
	 * @return Returns the socketAdapter.
	 */
	public SocketAdapter getSocketAdapter()
	{
		if (!advancedType && socketAdapter == null)
		{
			socketAdapter = new SocketAdapter();
			advancedSocketAdapter = null;
		}
		return socketAdapter;
	}
	
	/**
	 * @param socketAdapter The socketAdapter to set.
	 */
	public void setSocketAdapter(SocketAdapter socketAdapter)
	{
		if (socketAdapter != null)
		{
			this.advancedSocketAdapter = null;
			advancedType = false;
		}
		
		this.socketAdapter = socketAdapter;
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
