package com.brirador.basketserver;

import com.brirador.base.Basket;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.message.IOI;
import com.brirador.utils.Log;

import java.util.Hashtable;

/**
 * Takes the collections the basket server sends when the client connects (baskets, tickets,
 * positions, IOIs and the FIX status table) into the client side processor.
 */
public class DefaultCollectionsLoadListener implements ICollectionSubscriber {

    /**
     * The message is the server's processCollections call; its arguments are read by position.
     * A failure is logged as an emergency and not rethrown.
     */
    public void objectReceived(Object message) {
        try {
            Object[] output = ((InvokeMethodMessage) message).getArguments();
            ClientSideProcessor.getInstance().processCollections((Basket[]) output[0],
                (Ticket[]) output[1], (Position[]) output[2],
                (IOI[]) output[3], (Hashtable) output[4]);
        } catch (Throwable th) {
            Log.emergency("DefaultCollectionsLoadListener", "objectReceived",
                "Error in loading Collections:" + th.getMessage(), th);
        }
    }
}
