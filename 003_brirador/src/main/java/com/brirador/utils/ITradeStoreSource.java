/*
 * Declares a storage contract for trading data. It covers unique ID generation and validation;
 * saving, updating and querying messages, tickets, baskets, waves and their symbol statuses;
 * archiving and end-of-day cleanup; custom columns, roll-ups and blotter layouts; staging
 * messages; and inbound-to-outbound maps for crossing. The interface holds no state or logic. What
 * missing keys, nulls or duplicates yield is set only by the implementing class.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.GlobalTicket;
import com.brirador.base.StagingMessage;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.neuron.client.ColumnState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public interface ITradeStoreSource {
	/**
	 * The short type chosen here is the same kind of value validateUniqueId takes, so generation
	 * and validation of an ID are keyed by one type code.
	 */
	public String getUniqueId(short type);
	public int getLowerBoundUniqueId(int position);
	public boolean isValidBasketID(String basketID);
	public boolean validateUniqueId(short type, String id);
	
	public Message[] getAllMessagesByOrderLink(String orderLinkID, boolean limitOrderQty, boolean inOrder, String self, short selectedMessageType);
	public Message[] getAllMessages(String type_text, boolean limitOrderQty, boolean inOrder,short selectedMessageType);
    public Message getMessage(String type_text, boolean inOrder, boolean self,String clOrdID,short selectedMessageType);
	
	public void saveTradeMonitorState(boolean marketClosed);
	public boolean getTradeMonitorState();
	/**
	 * Like several other members, this returns raw collection types, so callers must cast the
	 * elements; the element types are fixed by the implementation.
	 */
	public HashSet getAllMessageID(short type);
	/**
	 * This saveMessage overload reports a boolean outcome and takes the inOrder flag first. The
	 * overload below returns nothing, and the compiler picks between them by argument list.
	 */
	public boolean saveMessage(boolean inOrder, Message message, short type);
	public void saveMessage(Message message,short type);
	public void saveTicketId(String clOrdId);
	public String getTicketId(String clOrdId);
	public HashMap getAllBaskets(String waveId);
	public void saveBasket(Basket basket);
    public void saveTicket(String basketID);
    /**
     * This overload pairs a basket ID with a ClOrdID, while the one-argument saveTicketId above
     * takes only the ClOrdID.
     */
    public void saveTicketId(String basketID, String clOrdId);
    public void saveBasketSymbolStatus(BasketSymbolStatus bss);
    public void saveWaveSymbolStatus(WaveSymbolStatus wss);
    public String getErrorMsg();
    public void updateBasket(Basket basket);
    public void updateBasketSymbolStatus(BasketSymbolStatus bss);
    public void deleteBasket(Basket basket);
   	public void deleteBasketSymbolStatus(BasketSymbolStatus bss);
	public void saveWave(Wave waveObj, boolean deleteWave);
	public boolean archiveBasket(String basketID, String clOrdID, boolean isCrossing);
	public ArrayList unArchiveBaskets(String[] basketIDs, boolean isCrossing);
	public void clearArchiveDB();
	public String[] getUnarchivedBaskets(String Directory, boolean fix);
	public HashMap getCommonSymbols(String[] basketIDs, boolean archive);
	public Vector getAllSymbols(String[] basketIDs, boolean archive);
	public void updateTicket(Ticket ticket);
	public void updateOrderCancel(OrderCancel ordcancel);
	public void updateOrderReplace(OrderReplace ordreplace);
	public void saveTicket(Ticket ticket);
	public GlobalTicket[] getGlobalTickets(String sym, String acct);
	
	
	public void saveCustomColumn(String col, short indexType, int position);
	public ArrayList getCustomColumns(String col, String indexType);
	public void deleteCustomColumn(String _type, String column_name, short indexType, String userAccnt);
	public String getCustomClass(String column_type, String column_name, String admin_name, short indexType );
	public void reconnect();
	public void updateCustomClass(String classCode, short indexType);
	
	public void deleteToplevelRollUp(String userID, String column_name, String waveID, String _group);
	public void saveToplevelRollUp(String userID, String column_name, String waveID, String _group);
	public ArrayList getToplevelRollUp(String column_name, String wid, String _group);
	
	public void deleteTicket(String clOrderID); 
	public void deleteWaveSymbolStatus(String clOrderID, String uniqueID);
	public void deleteWave(Wave waveObj);
	public void saveStagingMessage(StagingMessage msg);
	public void deleteStagingMessage(String sq); 
	public void updateStagingMessage(StagingMessage msg);
	public StagingMessage getStagingMessage(String sq);
	public Vector getStagingMessages(String sq);
	public Vector getMissingSequenceNumbers();//returns the missing range of sequence numbers per session
	/**
	 * This overload takes a basket ID array, and the one below takes no arguments; which baskets
	 * each one cleans up is up to the implementation.
	 */
	public void endOfDayDBCleanUp(String[] baskets);
	public void endOfDayDBCleanUp();
	public String[][] getCLOrdersAndTicketIDs();//get CLOrderID and TicketID for Unarchived orders
	public Vector getAllIndexBaskets(String accountID);
	public Vector getAllRegularBaskets(String accountID);
	
	public void saveIndexBSS(BasketSymbolStatus bss);
	public void updateIndexBSS(BasketSymbolStatus bss);
	public void deleteIndexBSS(BasketSymbolStatus bss);
	public void updateIndexSymbols(Basket basket);
	public String getTicketFromCLOrderID(String CLOrderID, String OrderType); //from wave symbols
	public void updateIndexWave(Wave waveObj);
	public boolean waveExists(String _cxlWID, String userAccount);
	public void saveGlobalTickets(Vector vec, boolean completed);
	public void saveCachedWave(Wave waveObj);
	public void saveBatchExecutions(Vector execs);
	public boolean saveDTMessage(boolean archive, Message message, short select_message_type);
	public void updateTransmit(short type, String ticketid);
	/**
	 * This is declared beside rollback, so callers get transaction control through this interface,
	 * but commit behaviour is defined by the implementing class.
	 */
	public void setAutoCommit(boolean flag);
	public void rollback();
	public void updateGTicket(Ticket ticket);
	public void addToTicketTable(String[][] data);
	public ArrayList getUnprocessedExec(String accountID);
	public ArrayList getUnprocessedCanRej(String accountID);
	
	public void blotterLayoutClear(String accountID);
	public void blotterLayoutSetCurrent(String layoutName, int index, String accountID);
	public String blotterLayoutGetCurrent(String accountID, int index);
	/**
	 * This returns an int, the same type that blotterLayoutAddColumn takes as layoutID and
	 * blotterLayoutGetColumns takes as activeID.
	 */
	public int blotterLayoutAddLayout(String layoutName, int index, String accountID);
	public void blotterLayoutAddColumn(int layoutID, int modelIndex, int orderI, int width, int sort, boolean visible);
    public String[] blotterLayoutGetNames(String admin);
    public ColumnState[] blotterLayoutGetColumns(int activeID);
    
    /**
     * The getLock flag is passed through to the implementation, which decides what locking it
     * performs while rewriting the tickets.
     */
    public void saveTickets(Ticket[] tickets, boolean inOrder, boolean getLock);//delete and rebuild sequence tables for tickets in a basket/wave
    
	/**
	 * Listeners are added and removed only through this pair, and how duplicates are treated
	 * depends on the implementation.
	 */
	public void registerListener(DBEngineListener dbl);
	public void unregisterListener(DBEngineListener dbl);
	
	public Execution getExecution(String ticketID, boolean crossing);
	/**
	 * The abstract modifier adds nothing, since every interface method is already public and
	 * abstract. This overload differs from the one above only by the extra clOrderID argument.
	 */
	public abstract Execution getExecution(String ticketID, boolean crossing,String clOrderID);

	 // for crossing vehicle
	public String[][] getInboundToOutboundMap();
	/**
	 * This writes the data that getInboundToOutboundMap reads back as a two-dimensional String
	 * array.
	 */
	public void saveInboundToOutboundMap(String[] clOrds, String crossingDest);
}
