package com.brirador.utils.iois;

import com.brirador.message.IOI;
import com.brirador.sahara.communicator.ZConnection;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Maintains a collection of active IOIs, cancelled IOIs are removed. DON'T add
 * or remove IOIs yourself!!
 * 
 *         It keeps the collection up to date by removing replaced
 *         indications and removing cancelled indications. It also contains
 *         minor logic to deal with out of order delivery of cancel and replace
 *         indications.
 * 
 *         PLEASE NOTE: this indication collection does not care about which
 *         destination an IOI came from.
 */
public class ActiveIndicationCollection extends IndicationCollection implements IndicationCollectionListener 
{
	/**
	 * Built when the class loads, from the connection's indication store, and kept listening to
	 * it.
	 */
	private static ActiveIndicationCollection globalCollection = new ActiveIndicationCollection(ZConnection.getIndicationStore(), true);

	/**
	 * Keys of IOIs that were replaced before they themselves arrived. When such an IOI later
	 * arrives it is dropped and its key forgotten.
	 */
	private Set ioisToRemove = new HashSet();

	/**
	 * @return the global indication collection for this environment
	 */
	public static synchronized ActiveIndicationCollection getGlobalCollection(){ return globalCollection; }

	/**
	 * Creates a new collection Pre-populate with the indications in the
	 * specified collection. A common usage of this method will be to build an
	 * active IOI collection from the IndicationStore. Will listen for
	 * subsequent IOI activity if specified Whenever a new IOI arrives, it may
	 * replace another IOI or cancel an IOI
	 * 
	 * @param source
	 *            Indication collection to determine the current state of the
	 *            indications
	 * @param listen
	 *            Listen for new changes in the specified collection
	 */
	public ActiveIndicationCollection(IndicationCollection source, boolean listen)
	{
		// Look at the existing indications and replace and cancel as necessary:
		synchronized (source)
		{
			// Existing indications are replayed through indicationAdded. Listener registration
			// happens under the same lock on source.
			Iterator iter = source.values().iterator();

			while (iter.hasNext())
			{
				indicationAdded(new IndicationCollectionEvent((IOI) iter.next()));
			}

			if (listen)
			{
				// Ok, listen for changes,
				source.addListener(this);
			}
		}
	}

	/**
	 * Interface method which maintains the replace and cancel logic.
	 */
	public void indicationAdded(IndicationCollectionEvent e)
	{
		IOI ioi = e.getIOI();

		// A non-new IOI refers to an earlier one through IOIRefID. The earlier one is removed if
		// present, or its key is remembered for when it arrives.
		if (!ioi.isNew())
		{
			// This is a replace.  See if we already have the ioi it is replacing.
			IOI old = getIndication(ioi.SenderCompID, ioi.IOIRefID);

			if (old != null)
			{
				// Yes, so replace it.
				removeIndication(old);
			} else
			{
				// No, so this indication must be in our remove collection
				ioisToRemove.add(getKey(ioi.SenderCompID, ioi.IOIRefID));
			}
		}

		// Cancels are never stored; a replace that is not a cancel takes the old entry's place.
		if (!ioi.isCancel())
		{
			// See if it has already been cancelled:
			String key = getKey(ioi);
			if (ioisToRemove.contains(key))
			{
				// This one is cancelled, so don't add it and don't keep
				// watching for it
				ioisToRemove.remove(key);
			} else
			{
				// This one is not cancelled, so add it to the active list.
				addIndication(ioi);
			}
		}
	}

	/**
	 * Interface method which just removes the indication.
	 */
	public void indicationRemoved(IndicationCollectionEvent e)
	{
		// Removals in the source are mirrored here, which also notifies this collection's own
		// listeners.
		removeIndication(e.getIOI());
	}

}
