package com.brirador.utils.iois;

import com.brirador.message.IOI;

import java.util.EventObject;

/**
 * Event describing an indication that was added to or removed from a collection.
 */
public class IndicationCollectionEvent extends EventObject
{
	private IOI ioi;
	
	/**
	 * The IOI serves as both the event source and the payload.
	 */
	public IndicationCollectionEvent(IOI ioi) 
	{ 
		super(ioi); 
		this.ioi = ioi;
	}

	public IOI getIOI()
	{
		return ioi;
	}
}
