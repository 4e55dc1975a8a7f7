/*
 * Stores IOIs keyed by sender and IOI id, and tells registered listeners, on the caller's thread,
 * about every addition and removal. A single add or remove produces one event per IOI. A batch
 * delete sends one combined event to AbstractIndicationCollectionListener instances and per-IOI
 * events to all other listeners. A wrapper class serialises every operation, event delivery
 * included, on one shared lock.
 */
package com.brirador.utils.iois;

import com.brirador.message.IOI;
import com.brirador.utils.FilterableMap;
import com.brirador.utils.Log;
import com.brirador.utils.MapFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of a group of indications
 * The key of the IndicationCollection is [senderCompId]:[IOIId] 
 * there is only one entry for a given senderCompId:IOIId
 */
public class IndicationCollection extends FilterableMap
{

	/**
	 * Listeners are called in registration order. addListener ignores any listener already present
	 * by equals.
	 */
	private ArrayList listeners = new ArrayList();
	
	/**
	 * Add an IOI to the collection, even if it is a duplicate (same sender and id)
	 * @param ioi
	 */
	public void addIndication(IOI ioi)
	{
		// Removing first means that replacing an entry with the same key fires indicationRemoved
		// for the old IOI, then indicationAdded for the new one, and logs an error.
		if (this.removeIndication(ioi) != null)
		{
			Log.error(this.getClass().getName(), "addIndication", "Added duplicate IOI: " + ioi.IOIID);
		}
		
		this.put(getKey(ioi), ioi);
		
		//publish event
		for (int i=0; i<listeners.size(); i++)
		{
			((IndicationCollectionListener)listeners.get(i)).indicationAdded(new IndicationCollectionEvent(ioi));
		}
	}
	
	/**
	 * Returns the stored IOI removed under this IOI's key, or null. Listeners are told only when
	 * something was actually removed, and the event carries the stored instance, which may be a
	 * different object from the argument.
	 */
	public IOI removeIndication(IOI ioi)
	{
		IOI removedIOI = (IOI)this.remove(getKey(ioi));
		
		if (removedIOI == null) return null;
		
		for (int i=0; i<listeners.size(); i++)
		{
			((IndicationCollectionListener)listeners.get(i)).indicationRemoved(new IndicationCollectionEvent(removedIOI));
		}
		
		return removedIOI;
	}
	
	/**
	 * Removes the given IOIs, inbound (received) or outbound (sent) ones as inbound tells, and
	 * then sends one event for all the IOIs that were present: indicationListRemoved to
	 * AbstractIndicationCollectionListeners, indicationRemoved per IOI to other listeners.
	 */
	public void deleteIOI(IOI[] iois, boolean inbound)
	{
		// Removes entries straight from the map instead of through removeIndication, so no events
		// fire during the loop. IOIs not present are skipped, and a repeated IOI counts once
		// because its second removal returns null. The inbound flag only changes the log text.
		ArrayList removed = new ArrayList();
		for (int i=0; i<iois.length; i++)
		{
			IOI removedIOI = (IOI)this.remove(getKey(iois[i]));
			if (removedIOI != null)
				removed.add(removedIOI);
		}
		Log.debug(this.getClass().getName(), "deleteIOI", "Deleted " + removed.size() + (inbound ? " inbound" : " outbound") + " IOIs");
		// Nothing was removed, so no listener hears about this call.
		if (removed.isEmpty()) return;

		IOI[] removedIOIs = (IOI[])removed.toArray(new IOI[removed.size()]);
		for (int i=0; i<listeners.size(); i++)
		{
			Object listener = listeners.get(i);
			// Batch-aware listeners get one event whose getIOI is the first removed IOI and whose
			// getIOIs is the whole array. Every other listener gets one event per removed IOI.
			if (listener instanceof AbstractIndicationCollectionListener)
			{
				((AbstractIndicationCollectionListener)listener).indicationListRemoved(new IndicationCollectionEvent(removedIOIs));
			}
			else
			{
				for (int j=0; j<removedIOIs.length; j++)
					((IndicationCollectionListener)listener).indicationRemoved(new IndicationCollectionEvent(removedIOIs[j]));
			}
		}
	}

	public boolean containsIndication(IOI ioi)
	{
		return this.containsKey(getKey(ioi));
	}
	
	/**
	 * Builds the same key as getKey(IOI), so senderCompId plus the IOIID that was stored gives the
	 * match.
	 */
	public IOI getIndication(String senderCompId, String ioiId)
	{
		return (IOI)this.get(getKey(senderCompId, ioiId));
	}

	public static String getKey(IOI ioi) { return getKey(ioi.SenderCompID, ioi.IOIID); }

	/**
	 * "ABC" and "123" give "ABC:123". Concatenating a null part yields the text "null" instead of
	 * failing.
	 */
	public static String getKey(String senderCompId, String ioiId)
	{
		return senderCompId + ":" + ioiId;
	}
	
	public void addListener(IndicationCollectionListener listener)
	{
		if(!this.listeners.contains(listener))
			this.listeners.add(listener);
	}
	
	public void removeListener(IndicationCollectionListener listener)
	{
		this.listeners.remove(listener);
	}
	
	/**
	 * Holds the mutex for every overridden call and then passes it on to the wrapped collection.
	 * Listener callbacks from add, remove and delete therefore run with the mutex held. Iterating
	 * a view still needs the caller to hold the mutex across the whole loop.
	 */
	private static class SynchronizedIndicationCollection extends IndicationCollection
	{
		private IndicationCollection collection;
		private Object mutex; 
		private transient Set keySet = null;
		private transient Set entrySet = null;
		private transient Collection values = null;

		SynchronizedIndicationCollection(IndicationCollection icol)
		{
			// Only this constructor rejects a null collection.
			if (icol==null)
				throw new NullPointerException();
			collection = icol;
			// Using the wrapper itself as the lock lets callers synchronize on it to group several
			// calls into one atomic step.
			mutex = this;
		}
		
		SynchronizedIndicationCollection(IndicationCollection icol, Object mutex)
		{
		    this.collection = icol;
		    this.mutex = mutex;
		}

		public int size()
		{
			synchronized (mutex)
			{
				return collection.size();
			}
		}
		
		public boolean isEmpty()
		{
			synchronized (mutex)
			{
				return collection.isEmpty();
			}
		}
		
		public boolean containsKey(Object key)
		{
			synchronized (mutex)
			{
				return collection.containsKey(key);
			}
		}
		
		public boolean containsValue(Object value)
		{
			synchronized (mutex)
			{
				return collection.containsValue(value);
			}
		}
		
		public Object get(Object key)
		{
			synchronized (mutex)
			{
				return collection.get(key);
			}
		}
		
		public Object put(Object key, Object value)
		{
			synchronized (mutex)
			{
				return collection.put(key, value);
			}
		}
		
		public Object remove(Object key)
		{
		    synchronized (mutex)
			{
			    return collection.remove(key);
			}
		}

		public void putAll(Map map)
		{
			synchronized (mutex)
			{
			    collection.putAll(map);
			}
		}
		
		public void clear()
		{
			synchronized (mutex)
			{
				collection.clear();
			}
		}
		
		public Set keySet()
		{
			synchronized (mutex)
			{
			    // Each view is wrapped with the same mutex once, then reused on later calls.
			    if (keySet ==null)
					keySet = new SynchronizedSet(collection.keySet(), mutex);
			    return keySet;
			}
		}
		
		public Set entrySet()
		{
			synchronized (mutex)
			{
			    if (entrySet==null)
					entrySet = new SynchronizedSet(collection.entrySet(), mutex);
			    return entrySet;
			}
		}
		
		public Collection values()
		{
			synchronized (mutex)
			{
			    if (values==null)
					values = new SynchronizedCollection(collection.values(), mutex);
			    return values;
			}
		}
		
		public boolean equals(Object o)
		{
			synchronized (mutex)
			{
				return collection.equals(o);
			}
		}
		
		public int hashCode()
		{
			synchronized (mutex)
			{
				return collection.hashCode();
			}
		}
		
		public String toString()
		{
			synchronized (mutex)
			{
				return collection.toString();
			}
		}
		
		public FilterableMap filter(MapFilter filter)
		{
			synchronized (mutex)
			{
				return collection.filter(filter);
			}
		}
		
		public void addListener(IndicationCollectionListener listener)
		{
			synchronized (mutex)
			{
				collection.addListener(listener);
			}
		}
		
		public void removeListener(IndicationCollectionListener listener)
		{
			synchronized (mutex)
			{
				collection.removeListener(listener);
			}
		}
		
		public void addIndication(IOI ioi)
		{
			synchronized (mutex)
			{
				collection.addIndication(ioi);
			}
		}
		
		public boolean containsIndication(IOI ioi)
		{
			synchronized (mutex)
			{
				return collection.containsIndication(ioi);
			}
		}
		
		public IOI getIndication(String senderCompId, String ioiId)
		{
			synchronized (mutex)
			{
				return collection.getIndication(senderCompId, ioiId);
			}
		}
		
		public IOI removeIndication(IOI ioi)
		{
			synchronized (mutex)
			{
				return collection.removeIndication(ioi);
			}
		}

		public void deleteIOI(IOI[] iois, boolean inbound)
		{
			synchronized (mutex)
			{
				collection.deleteIOI(iois, inbound);
			}
		}
	}
	
	/**
	 * 
	 * @return a synchronized instance of the specified collection
	 */
	public static IndicationCollection getSynchronized(IndicationCollection collection)
	{
		// Locking only covers access made through the returned wrapper. Calls made directly on the
		// wrapped collection bypass it.
		return new SynchronizedIndicationCollection(collection);
	}
	

}
