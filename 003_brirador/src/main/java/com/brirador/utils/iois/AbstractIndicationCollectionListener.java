package com.brirador.utils.iois;

import com.brirador.message.IOI;

/**
 * An IndicationCollectionListener that ignores events unless a subclass overrides the method, and
 * that is told of IOIs removed together (IndicationCollection.deleteIOI) with one event.
 */
public abstract class AbstractIndicationCollectionListener implements IndicationCollectionListener
{
	public void indicationAdded(IndicationCollectionEvent e)
	{
	}

	public void indicationRemoved(IndicationCollectionEvent e)
	{
	}

	/**
	 * Several IOIs were removed; unless overridden, indicationRemoved is called for each.
	 */
	public void indicationListRemoved(IndicationCollectionEvent e)
	{
		IOI[] iois = e.getIOIs();
		for (int i = 0; i < iois.length; i++)
		{
			indicationRemoved(new IndicationCollectionEvent(iois[i]));
		}
	}
}
