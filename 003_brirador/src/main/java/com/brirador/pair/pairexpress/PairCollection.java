package com.brirador.pair.pairexpress;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollectionListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PairCollection implements BasketCollectionListener
{
    /**
     * The variable to use the singleton implementation of the class
     */
    private static volatile PairCollection singleton = null;

    private Map pairs = null;

    /**
     * Private default constructor to prevent construction unless using getInstance()
     */
    private PairCollection()
    {
        // Single calls are atomic on this wrapper; iteration is not, which is why getAll copies
        // the values.
        pairs = Collections.synchronizedMap(new HashMap());
        //Add this collection to BasketStore as listener
        ZConnection.getBasketStore().addListener(this);
    }

    /**
     * Gets the singleton instance of <code>PairCollection</code>
     * @return instance of <code>PairCollection</code>
     */
    public static PairCollection getInstance()
    {
        // The second null check under the lock stops two threads that both saw null from each
        // constructing an instance.
        if (singleton == null)
        {
            // The lock is this class's Class object, loaded once and cached in
            // pairCollectionClass.
            synchronized ((pairCollectionClass == null) ? (pairCollectionClass = loadClass("com.brirador.pair.pairexpress.PairCollection")) : pairCollectionClass)
            {
                if (singleton == null)
                {
                    singleton = new PairCollection();
                }
            }
        }
        return singleton;
    }

    /**
     * Gets the <code>Pair</code> for specific id or null if pair not found
     * @param id the id of <code>Pair</code>
     * @return the Pair for id
     */
    public Pair get(String id)
    {
        return (Pair) pairs.get(id);
    }

    /**
     * Adds specified pair to this collection
     * @param p the <code>Pair</code> to add
     */
    public void add(Pair p)
    {
        pairs.put(p.getID(), p);
    }

    /**
     * Removes specified pair from this collection
     * @param id the id of pair to remove
     */
    public Pair remove(String id)
    {
        return (Pair) pairs.remove(id);
    }

    /**
     * Gets all pairs in collection.
     * @return List of <code>Pair</code>s
     */
    public List getAll()
    {
        // Returns a copy, so callers can iterate while pairs are added or removed.
        return new Vector(pairs.values());
    }

    /**
     * Removes all pairs from this collection
     */
    public void clearAll()
    {
        pairs.clear();
    }

    /**
     * Checks if collection has pair for specific id
     * @return true if collection contains pair for specific id, false other
     */
    public boolean containsPair(String id)
    {
        // A null id is reported as absent without consulting the map.
        if (id == null)
        {
            return false;
        } else
        {
            return pairs.containsKey(id);
        }
    }

    /**
     * Implementation of BasketCollectionListener. Called when basket is added to basket listener.
     * Does nothing; no pair is created here.
     * @param e BasketEvent
     */
    public void basketAdded(BasketEvent e)
    {
    }

    /**
     * Implementation of BasketCollectionListener. Called when basket is deleted from basket listener
     * Removes pair for specified basket from this collection
     * @param e BasketEvent
     */
    public void basketDeleted(BasketEvent e)
    {
        // Pairs are keyed by basket ID: each deleted basket's pair is removed, then closed;
        // baskets without a pair are skipped.
        Basket[] baskets = e.getBaskets();
        for (Basket b : baskets)
        {
            Pair p = remove(b.getID());
            if (p != null)
            {
                p.close();
            }
        }

    }

    static Class pairCollectionClass;

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex)
        {
            // A missing class is raised as an Error.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
