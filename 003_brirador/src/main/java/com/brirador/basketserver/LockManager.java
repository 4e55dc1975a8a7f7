package com.brirador.basketserver;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.utils.BasketCollectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LockManager implements BasketCollectionListener
{
    private final Condition ALL_LOCKED_CONDITION = new Condition()
    {
        public boolean test()
        {
            return allLocked;
        }
    };

    private final Condition LOCK_ALL_CONDITION = new Condition()
    {
        public boolean test()
        {
            return lockedBaskets.size() > 0 || lockedTickets.size() > 0 || lockedMessages.size() > 0;
        }
    };

    private static interface Condition
    {
        public boolean test();
    }

    private Map lockedBaskets = new HashMap();
    private Map lockedTickets = new HashMap();
    private Map lockedMessages = new HashMap();
    private boolean allLocked = false;

    public LockManager()
    {
    }

    private Map getLockedMap(LockType lockType)
    {
        if (lockType == LockType.BASKET)
            return lockedBaskets;
        else if (lockType == LockType.TICKET)
            return lockedTickets;
        else if (lockType == LockType.MESSAGE)
                return lockedMessages;
        else
            throw new RuntimeException("Unknown LockType.");
    }

    /**
     * Locks a basket without waiting for it to become available.
     */
    public synchronized boolean lock(String clientID, String basketID)
    {
        return lock(clientID, basketID, LockType.BASKET, 0);
    }

    public synchronized boolean lock(String clientID, String basketID, long waitTime)
    {
        return lock(clientID, basketID, LockType.BASKET, waitTime);
    }

    /**
     * Locks an object without waiting for it to become available.
     * @param clientID ID of the client requesting the lock.
     * @param lockType Type of object to lock, i.e., LockType.BASKET, LockType.TICKET, or LockType.MESSAGE.
     * @return  True if the item(s) are locked.  False if they are not.
     */
    public synchronized boolean lock(String clientID, String id, LockType lockType)
    {
        return lock(clientID, id, getLockedMap(lockType), 0);
    }

    public synchronized boolean lock(String clientID, String id, LockType lockType, long waitTime)
    {
        return lock(clientID, id, getLockedMap(lockType), waitTime);
    }

    /**
     *   The Condition.test() is run every time we are woken up to ensure a waitFor Condition.
     *   If the condition is no longer true or if the time has run out, we'll return.
     *   A nonzero timeout will make the wait wait only that much time (ms).  That time will be reduced the longer the method is waiting
     *   in order to ensure the entire operation does not take longer than the timeout.
     *   If the timeout is zero the condition is tested without waiting.
     *   * @return True if the condition is no longer true.  False it was still true when the method completed.
     **/
    private synchronized boolean waitWhileCondition(Condition condition, long waitTime)
    {
    	// Automatically quit if the condition has already passed.  avoid extraneous method calls.
    	if (!condition.test())
    		return true;

    	boolean firstTime = true;
        long timeToWaitTill = System.currentTimeMillis() + waitTime;


    	while ((waitTime > 0 || firstTime) && condition.test())
    	{
    		try
    		{
    			if (waitTime > 0)
    				wait(waitTime);
    		}
    		catch (InterruptedException e)
    		{
    		}
    		firstTime = false;

            waitTime = timeToWaitTill - System.currentTimeMillis();
    	}


    	return !condition.test();
    }

    /**
     * Waits until the {@link #allLocked} flag is <code>false</code>, waiting a max of
     * {@code maxWaitTime} ms to allow waiting threads to continue if in prolonged lock all state (set in {@link #lockAll()}
     * @param maxWaitTime The time in ms to wait for the 'all locked' flag to be released.  If <code>0</code> or less, does not wait.
     * @return <code>true</code> if the wait was achieved, <code>false</code> if maxWaitTime has expired prior to acquiring the
     * lock.  Will <code>return true</code> if the {@link #allLocked} flag was not set.
     */
    private synchronized boolean waitWhileAllLocked(long maxWaitTime)
    {
        if (allLocked)
        {
            if (maxWaitTime <= 0)
            {
                return false;
            }
            if (!waitWhileCondition(ALL_LOCKED_CONDITION, maxWaitTime))
            {
                return false;
            }
        }
        return true;
    }

    /**
     *
     * @param clientID
     * @param id
     * @param lockedMap
     * @param maxWaitTime the maximum time in ms to wait for the lock
     * @return <code>true</code> only if the object is now locked by clientID
     */
    private synchronized boolean lock(String clientID, String id, Map lockedMap, long maxWaitTime)
    {
        if (clientID == null || id == null)
            return false;

        if (!waitWhileAllLocked(maxWaitTime))
            // We're in all locked state and waited too long
            return false;

        // Without a timeout, don't wait for another client's lock to be released.
        if (maxWaitTime <= 0 || waitWhileCondition(new LockedMapContainsObjectID(lockedMap,id,clientID), maxWaitTime))
        {
            LockValue lockValue = (LockValue) lockedMap.get(id);

            if (lockValue == null)  // No lock found, create a new lock.
            {
                lockedMap.put(id, new LockValue(clientID));
                return true;
            }

            if (lockValue.getClientID().equals(clientID)) // See if locked by same client.
            {
                lockValue.increment();
                return true;
            }

            return false; // Locked by another client.
        }
        else
            return false;
    }

    /**
     * Locks an array of objects without waiting for them to be unlocked.
     */
    public synchronized boolean lock(String clientID,String[] objectIDArray)
    {
        return lock(clientID,objectIDArray,LockType.BASKET);
    }

    /**
     * Locks an array of objects without waiting for them to be unlocked.
     * @param clientID ID of the client requesting the lock.
     * @param objectIDArray  Array of object IDs to lock.
     * @param lockType Type of object to be locked, i.e., LockType.BASKET, LockType.TICKET, or LockType.MESSAGE.
     * @return  True if the item(s) are locked.  False if they are not.
     */
    public synchronized boolean lock(String clientID, String[] objectIDArray, LockType lockType)
    {
        return lock(clientID, objectIDArray, getLockedMap(lockType), 0);
    }

    public synchronized boolean lock(String clientID, String[] objectIDArray, LockType lockType, long waitTime)
    {
        return lock(clientID, objectIDArray, getLockedMap(lockType), waitTime);
    }


    private synchronized boolean lock(String clientID, String[] objectIDArray, Map lockedMap, long maxWaitTime)
    {
        if (clientID == null)
            return false;

        if (!waitWhileAllLocked(maxWaitTime))
            return false;

        // Wait for all objects to be unlocked.
        if (maxWaitTime > 0)
        {

        	if (!waitWhileCondition( new LockedMapContainsObjectIDArray(objectIDArray, clientID, lockedMap), maxWaitTime))
        		return false;
        }

        for (int i=objectIDArray.length-1;i>=0;i--)
        {
        	LockValue lockValue = (LockValue)lockedMap.get(objectIDArray[i]);
        	if (lockValue != null && !lockValue.getClientID().equals(clientID))
                    // We just want to check to see if ANY of the objects are
                    // locked by another client.
                return false;
        }

        // All of the objects are now unlocked, so lock them.
        for (int i=objectIDArray.length-1;i>=0;i--)
        {
            lock(clientID,objectIDArray[i],lockedMap, 0);
        }
        return true;
    }

    /**
     * Locks all baskets, tickets and messages.  Attempts to prohibit future locks until unlockAll().
     */
    public synchronized boolean lockAll()
    {
    	return lockAll(0);
    }

    /**
     * Locks all baskets, tickets and messages.  Attempts to prohibit future locks until unlockAll()
     * @param maxWaitTime maximum time in ms to wait for all existing locks to be released.
     * @return <code>true</code> when the lock is achieved, or <code>false</code> if the maxWaitTime period
     * expired without being able to lock all.
     */
    public synchronized boolean lockAll(long maxWaitTime)
    {
    	if (allLocked)
    		return true;

    	if (!waitWhileCondition(LOCK_ALL_CONDITION, maxWaitTime))
    			return false;

    	allLocked = true;
    	return true;
    }

    /**
     * Unlocks all baskets, tickets and messages.
     */
    public synchronized void unlockAll()
    {
    	allLocked = false;
    	notifyAll();
    }

    /**
     * Unlocks a basket.
     */
    public synchronized void unlock(String clientID, String basketID)
    {
    	unlock(clientID, basketID, LockType.BASKET);
    }

    /**
     * Unlocks an object.
     * @param clientID ID of the client doing the unlock.
     * @param id       ID of the object to unlock.
     * @param lockType Type of object to be unlocked, i.e., LockType.BASKET, LockType.TICKET, or LockType.MESSAGE.
     */
    public synchronized void unlock(String clientID, String id, LockType lockType)
    {
    	unlock(clientID, id, getLockedMap(lockType), true);
    }

    /**
     *
     * @param clientID
     * @param id
     * @param lockedMap
     * @param notify Set <code>true</code> to notify other waiting threads after the unlock() has completed.
     */
    private synchronized void unlock(String clientID, String id, Map lockedMap, boolean notify)
    {
    	LockValue lockValue = (LockValue)lockedMap.get(id);
    	if (lockValue == null || !lockValue.getClientID().equals(clientID))
    		return;
    	lockValue.decrement();

    	if (lockValue.isZero())
    	{
    		lockedMap.remove(id);
    		if (notify)
    			notifyAll();
    	}
    }

    /**
     * Unlocks an array of objects.
     */
    public synchronized void unlock(String clientID,String[] objectIDArray)
    {
        unlock(clientID,objectIDArray,LockType.BASKET);
    }

    /**
     * Unlocks an array of objects.
     * @param clientID ID of the client doing the unlock.
     * @param objectIDArray  Array of object IDs to unlock.
     * @param lockType       Type of object to be unlocked, i.e., LockType.BASKET, LockType.TICKET, or LockType.MESSAGE.
     */
    public synchronized void unlock(String clientID, String[] objectIDArray, LockType lockType)
    {
        unlock(clientID, objectIDArray, getLockedMap(lockType));
    }

    private synchronized void unlock(String clientID,String[] objectIDArray, Map lockedMap)
    {
        for (int i=objectIDArray.length-1;i>=0;i--)
        {
            unlock(clientID,objectIDArray[i],lockedMap, false);
        }
        notifyAll();
    }

    /**
     * Required by the BasketCollectionListener interface.
     *     Never does anything.
     */
    public void basketAdded(BasketEvent be)
    {
    }

    /**
     * Whenever a basket is deleted, releases its lock.
     */
    public synchronized void basketDeleted(BasketEvent be)
    {
		Basket[] baskets = be.getBaskets();
        for (int i=baskets.length-1;i>=0;i--)
            lockedBaskets.remove(baskets[i].getID());
        notifyAll();
    }

    public synchronized void clientDisconnected(String clientID)
    {
        removeFromMap(lockedBaskets, clientID);
        removeFromMap(lockedTickets, clientID);
        notifyAll();
    }

    private synchronized void removeFromMap(Map lockedMap, String clientID)
    {
        if (clientID == null || lockedMap == null)
            return;

        for (Iterator iter = lockedMap.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry element = (Map.Entry) iter.next();
            LockValue lockValue = (LockValue) element.getValue();
            if (lockValue == null)
                continue; // Shouldn't happen.
            if (clientID.equals(lockValue.getClientID()))
                iter.remove();
        }
    }

	/**
	 * Returns the lists of locked objects.
	 * @return locked objects
	 */
	public synchronized LockedObjects getLockedObjects()
	{
		LockedObjects lockedObjects = new LockedObjects();
		lockedObjects.setLockedBasketIDList(createLockedObjectsList(lockedBaskets));
		lockedObjects.setLockedMessageIDList(createLockedObjectsList(lockedMessages));
		lockedObjects.setLockedTicketIDList(createLockedObjectsList(lockedTickets));
		return lockedObjects;
	}

	private List createLockedObjectsList(Map lockedMap)
	{
		List lockedList = new ArrayList();
		for (Iterator it = lockedMap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry element = (Map.Entry) it.next();
			String key = (String) element.getKey();
			LockValue lockValue = (LockValue) element.getValue();
			LockedObjects.LockedItem lockedItemDTO = new LockedObjects.LockedItem(key, lockValue.getClientID());
			lockedList.add(lockedItemDTO);
		}
		return lockedList;
	}

	/**
	 * Force unlock objects.
	 * @param lockedObjects
	 */
	public synchronized void forceUnlock(LockedObjects lockedObjects)
	{
		removeAll(lockedBaskets,lockedObjects.getLockedBasketIDList());
		removeAll(lockedMessages,lockedObjects.getLockedMessageIDList());
		removeAll(lockedTickets,lockedObjects.getLockedTicketIDList());
		notifyAll();
	}

	private void removeAll(Map lockedMap,List lockedObjects)
	{
		if (lockedMap == null || lockedObjects == null)
			return;
		int i = lockedObjects.size()-1;
		while(i>=0)
		{
			lockedMap.remove(((LockedObjects.LockedItem)lockedObjects.get(i)).getId());
			i--;
		}
	}

	/**
	 * Indicates the type of object (i.e., Basket, Ticket, or Message) that should be locked.
	 */
    public static final class LockType
	{
        private LockType() {}

        /** Lock objects in the baskets collection. */
		public static final LockType BASKET = new LockType();
        /** Locks objects in the tickets collection. */
		public static final LockType TICKET = new LockType();
        /** Locks objects in the inbound message collection. */
		public static final LockType MESSAGE = new LockType();
	}

    private class LockValue implements Cloneable
    {
    	private String clientID;
    	private int counts;

    	public LockValue(String clientID)
    	{
    		counts = 1;
    		this.clientID = clientID;
    	}

    	public boolean isZero() { return counts == 0; }

    	public void increment()
    	{
    		counts++;
    	}

    	public void decrement()
    	{
    		counts--;
    		if (counts < 0) // bad state, shouldn't happen
    			counts = 0;
    	}

    	public String getClientID() { return clientID; }

        public Object clone()
        {
        	try
        	{
				return super.clone();
			}
        	catch (CloneNotSupportedException e)
        	{
                return null; // should not happen
			}
        }
    }

    private static class LockedMapContainsObjectIDArray implements LockManager.Condition
    {
        private String[] objectIDs;
        private String clientID;
        private Map lockedMap;

        public LockedMapContainsObjectIDArray(String[] objectIDs, String clientID, Map lockedMap)
        {
        	this.objectIDs = objectIDs;
        	this.clientID = clientID;
        	this.lockedMap = lockedMap;
        }

        public boolean test()
        {
            // See if any of the objects are locked by another client.
            for (int i=objectIDs.length-1;i>=0;i--)
            {
                LockValue lockValue = (LockValue)lockedMap.get(objectIDs[i]);
                if (lockValue != null && !lockValue.getClientID().equals(clientID))
                    return true;
            }
            // all of the objects are NOT locked by another client.
            return false;
        }
    }

	private static class LockedMapContainsObjectID implements Condition
	{
		private Map lockedMap;
		private String objectID;
		private String clientID;

		public boolean test()
		{
			LockValue lockValue = (LockValue)lockedMap.get(objectID);
			if (lockValue == null)
				return false;
			// if another clientID has the lock
			return !lockValue.getClientID().equals(clientID);
		}

		public LockedMapContainsObjectID(Map lockedMap, String objectID, String clientID)
		{
			this.lockedMap = lockedMap;
			this.objectID = objectID;
			this.clientID = clientID;
		}
	}

}
