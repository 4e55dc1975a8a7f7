package com.brirador.utils.iois;

import com.brirador.message.IOI;

import java.util.EventObject;

/**
 * Event describing an indication that was added to or removed from a collection.
 */
public class IndicationCollectionEvent extends EventObject
{
	private IOI ioi;
	private IOI[] iois;
	
	/**
	 * The IOI serves as both the event source and the payload.
	 */
	public IndicationCollectionEvent(IOI ioi) 
	{ 
		super(ioi); 
		this.ioi = ioi;
	}

	/**
	 * An event for several IOIs at once; getIOI then gives the first.
	 */
	public IndicationCollectionEvent(IOI[] iois)
	{
		super(iois);
		this.iois = iois;
		this.ioi = iois.length > 0 ? iois[0] : null;
	}

	public IOI getIOI()
	{
		return ioi;
	}

	/**
	 * The IOIs of an event for several IOIs, null for an event for one.
	 */
	public IOI[] getIOIs()
	{
		return iois;
	}
}
