/*
 * A narrower set of trade store operations, most with the same signatures as in IDBServerAdapter.
 * It covers end-of-day cleanup, missing sequence numbers, message, wave, basket and status saves,
 * the order cache and customer accounts. Every method can throw DBEngineException.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.Message;

import java.util.HashMap;
import java.util.Vector;

public interface ITradeServerAdapter {
    public abstract void endOfDayDBCleanUp(String[] aKeepSubIDs) throws DBEngineException;

    public abstract void endOfDayDBCleanUp() throws DBEngineException;

    public abstract Vector getMissingSequenceNumbers() throws DBEngineException;

    /**
     * Returns a ticket id as a String for a client order id and an allocation info value.
     */
    public abstract String getTicketFromCLOrderID(String aCl, String aAllocInfo) throws DBEngineException;

    public abstract boolean saveMessage(boolean aCreate, Message aMsg, short aT) throws DBEngineException;

    public abstract void saveWave(Wave aW, boolean updateSeq) throws DBEngineException;

    public abstract void saveBasket(Basket aBasket) throws DBEngineException;

    public abstract void saveBasketSymbolStatus(BasketSymbolStatus aBSS) throws DBEngineException;

    public abstract void saveWaveSymbolStatus(WaveSymbolStatus aWSS) throws DBEngineException;

    public abstract void updateBasket(Basket aBasket) throws DBEngineException;

    /**
     * Takes a single status, where IDBServerAdapter declares only array forms of
     * updateBasketSymbolStatus.
     */
    public abstract void updateBasketSymbolStatus(BasketSymbolStatus aBSS) throws DBEngineException;

    /**
     * saveTicketId pairs a temporary id with a new id.
     */
    public abstract void saveTicketId(String aTempID, String aNewID) throws DBEngineException;
    
    public abstract String[][] getOrderCache(String aAccFilter, boolean aGetAll) throws DBEngineException;
    
    public abstract HashMap getCustomerAccounts(String aAllocIKey, String aFilter) throws DBEngineException;
}
