package com.brirador.utils.iois;

import com.brirador.message.IOI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a count of the number of IOIs per symbol on an indication collection
 */
public class IndicationCounter implements IndicationCollectionListener 
{
	/**
	 * Built when the class loads and counts the global active collection, so that collection is
	 * created first.
	 */
	private static IndicationCounter globalCount = new IndicationCounter(ActiveIndicationCollection.getGlobalCollection(), true);
	
	/**
	 * @return the global indication counter
	 */
	public static synchronized IndicationCounter getGlobalCount(){ return globalCount; }
	
	// Maps symbol to an Integer representing the current number of IOIs for that symbol
	private Map counts = new HashMap();
	
	/**
	 * Creates a new counter.
	 * Pre-populates with the indications in the specified collection.
	 * Will listen for subsequent IOI activity if specified
	 * @param source Indication collection to determine the current state of the indications
	 * @param listen Listen for new changes in the specified collection
	 */
	public IndicationCounter(IndicationCollection source, boolean listen)
	{
		// Count the existing indications:
		synchronized(source)
		{
			// Existing indications are counted before listening starts, both under the lock on
			// source.
			Iterator iter = source.values().iterator();
			
			while (iter.hasNext())
			{
				indicationAdded(new IndicationCollectionEvent((IOI)iter.next()));
			}

			if (listen)
			{
				// Ok, listen for changes, 
				source.addListener(this);
			}
		}
	}
	
    /**
     * Counts are keyed by the symbol with its suffix.
     */
    private void count(IOI ioi, int amount)
    {
    	String symbol = ioi.getSymbolWithSuffix();
    	
    	Integer count = null;
    	if (counts.containsKey(symbol))
    		count = (Integer)counts.get(symbol);
    	else
    		count = new Integer(0);
    	
    	int newCount = count.intValue() + amount;
    	
    	// Counts never drop below zero; a removal at 0 stores 0.
    	counts.put(symbol, newCount > 0 ? new Integer(newCount) : new Integer(0));
    }
    
    public void indicationAdded(IndicationCollectionEvent e)
    {
    	count(e.getIOI(), 1);
    }

    public void indicationRemoved(IndicationCollectionEvent e)
    {
    	count(e.getIOI(), -1);
    }

    public int getCountBySymbol(String symbol)
    {
    	// A symbol never seen counts as 0.
    	return counts.containsKey(symbol) ? ((Integer)counts.get(symbol)).intValue() : 0;
    }
}
