/*
 * Extends DBTradingSource and replaces its save, update, delete, archive, transaction and SQL
 * methods with bodies that touch nothing. Callers that expect a DBTradingSource can use it
 * unchanged, but every write is dropped. Each void method returns without effect, and each method
 * with a result returns a fixed value: false, null, an empty map or an all-false array. Code that
 * checks those results sees them as nothing saved, nothing archived and nothing restored, never as
 * an exception.
 */
package com.brirador.zclasses;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.Position;
import com.brirador.base.StagingMessage;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.utils.DBEngineException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is used as the DB Connection for SaveOff.
 * All persistence operations are no-ops.
 */
public class DBTradingSaveOff extends DBTradingSource
{
	
	/**
	 * The parent's no-argument constructor still runs implicitly, so any setup it does and any
	 * exception it throws still apply here.
	 */
	public DBTradingSaveOff() throws Throwable
	{
	
	}
	public void init(Properties _zProp)
	{}
	/**
	 * The message and its type are ignored, and nothing is kept for later reads.
	 */
	public void saveMessage(Message msg, short MsgType) throws DBEngineException
	{}
	/**
	 * Returns false every time, so a caller testing the result always sees the message as not
	 * saved.
	 */
	public boolean saveDTMessage(boolean sellside, Message msg, short MsgType) throws DBEngineException
	{return false;}
	public boolean saveMessage(boolean sellside, Message msg, short MsgType) throws DBEngineException
	{return false;}
	/**
	 * Still takes this object's lock because it is synchronized, even though the body is empty.
	 */
	public synchronized void saveBasket(Basket b) throws DBEngineException
	{ }
	/**
	 * This overload, which takes a Hashtable, declares no exception, unlike the Basket overload
	 * below it.
	 */
	public void updateBasket(Hashtable table)
	{
	
	}
	public void updateBasket(Basket b) throws DBEngineException
	{	}
	public void updateBasketSymbolStatus(BasketSymbolStatus bss)throws DBEngineException
	{			
	}
	public void updateTicket(Ticket t) throws DBEngineException
	{
		
	}
	public void updateGTicket(Ticket t) throws DBEngineException
	{
		
	}
	public void updateOrderCancel(OrderCancel oc) throws DBEngineException
	{		
	}
	public void updateOrderReplace(OrderReplace or) throws DBEngineException
	{
		
	}
	public void deleteBasket(Basket b) throws DBEngineException 
	{}
	public void deleteBasketSymbolStatus(BasketSymbolStatus bss) throws DBEngineException
	{		
	}
	public void deleteTicket(String ticketID) throws DBEngineException
	{		
	}
	public  void deleteWaveSymbolStatus(String waveid,String symbol) throws DBEngineException
	{		
	}
	public void deleteWave(Wave w) throws DBEngineException
	{		
	}
	public synchronized void saveWave(String IDString) throws DBEngineException
	{}
	public synchronized void saveWave(Wave w, boolean saveTickets) throws DBEngineException
	{		}
	public void saveWaveSymbolStatus(Vector symbols) throws DBEngineException
	{			
	}
	public synchronized void saveBasketSymbolStatus(BasketSymbolStatus b) throws DBEngineException
	{
		
	}
	public  void saveWaveSymbolStatus(WaveSymbolStatus w) throws DBEngineException
	{		
	}
	public  void saveBatchExecutions(Vector executions) throws DBEngineException
	{			
	}
	public void saveCachedWave(Wave w) throws DBEngineException
	{		
	}
	public void saveGlobalTickets (Vector tickets, boolean validate) throws DBEngineException
	{		
	}
	public synchronized void saveTicketId(String IDString) throws DBEngineException
	{
		
	}
	public synchronized void saveTicketId(Vector tickets) throws DBEngineException
	{		
	}
	public void saveTicket(String IDString)
	{
		
	}
	public synchronized void saveTicket(List tickets) throws DBEngineException
	{}
	public synchronized void saveTicket(Ticket t) throws DBEngineException
	{

	}
public void saveStagingMessage(StagingMessage msg) throws DBEngineException
{

}
	public void deleteStagingMessage(String stagingMsgId) throws DBEngineException
	{

	}
	public void updateStagingMessage(StagingMessage modified) throws DBEngineException
	{

	}
	public synchronized void saveIndexBSS(BasketSymbolStatus bss) throws DBEngineException
	{

	}
	public void saveIndexWave(Wave w, boolean saveTickets) throws DBEngineException
	{

	}
	public void updateWave(Wave w) throws DBEngineException
	{
		
	}
	public void updateIndexBasket(Basket b) throws DBEngineException
	{		

	}
	public void updateIndexBSS(BasketSymbolStatus bss) throws DBEngineException
	{
		
	}
	public void deleteIndexBSS(BasketSymbolStatus bss) throws DBEngineException
	{
		
	}
	public void updateIndexSymbols(Basket b) throws DBEngineException
	{

	}
	/**
	 * Both the autocommit switch and rollback do nothing, so transaction-style calling sequences
	 * have no effect here.
	 */
	public void setAutoCommit(boolean on)
	{		
	}
	public void rollback()
	{
	
	}
	public void updateTransmit(short msgType, String id) throws DBEngineException
	{

	}
	/**
	 * The SQL text is discarded and never run.
	 */
	public void executeUpdate(String sqlString) throws DBEngineException
	{

	}
	/**
	 * Reports every replaced order as not saved.
	 */
	public boolean saveReplacedOrder(ZOrder ord) throws DBEngineException
	{
		return false;
	}
	public void deleteReplacedOrder(String clordid) throws DBEngineException
	{

	}
	public void updateTickets(Ticket[] tickets) throws DBEngineException
	{

	}
	/**
	 * Gives one false per message, e.g. three messages yield {false, false, false}; a null array
	 * throws NullPointerException when its length is read.
	 */
	public boolean[] saveMessages(Message[] messages, short msgType, boolean isCached) throws DBEngineException
	{
		return new boolean[messages.length];

	}
	public synchronized void saveBasketSymbolStatus(BasketSymbolStatus[] bssList) throws DBEngineException
	{

	}
	public synchronized void updateBasketSymbolStatus(BasketSymbolStatus[] bssList) throws DBEngineException
	{

	}
	public synchronized void deleteBasketSymbolStatus(BasketSymbolStatus[] bssList)  throws DBEngineException
	{

	}
	public synchronized void saveIndexBSS(BasketSymbolStatus[] bssList) throws DBEngineException
	{

	}
	public synchronized void updateIndexBSS(BasketSymbolStatus[] bssList) throws DBEngineException
	{

	}
	public synchronized void deleteIndexBSS(BasketSymbolStatus[] bssList) throws DBEngineException
	{

	}
	public void savePosition(String subid, Position[] p ) throws DBEngineException
	{
		
	}
	public void deletePosition(String subid, Position[] p ) throws DBEngineException
	{	
	}
	public void updatePosition(String subid, Position[] p ) throws DBEngineException
	{
		
	}
	public void savePosition(String subid, Position p ) throws DBEngineException
	{
		
	}
	public void deletePosition(String subid, Position p ) throws DBEngineException
	{
		
	}
	public void updatePosition(String subid, Position p ) throws DBEngineException
	{
		
	}
	public void deletePosition(String subid ) throws DBEngineException
	{
		
	}
	public void saveTickets(Ticket[] tickets, boolean saveOrders, boolean cached) throws DBEngineException
	{

	}
	public void updateWaveSymbolStatus(WaveSymbolStatus[] wss) throws DBEngineException
	{	
	}
	public void saveArchiveConfig(int version, String userid, String tables) throws DBEngineException
	{}
	/**
	 * The statement, file name and file pointer are all ignored.
	 */
	public void processSQL(String sql, String fileName, long filePointer)throws DBEngineException
	{

	}
	/**
	 * Returns a new, empty, mutable map on each call, so callers iterating the flat-file data see
	 * no entries.
	 */
	public Map getFlatFileData() throws DBEngineException
	{
		return new HashMap();
	}
	/**
	 * Always reports that the basket was not archived.
	 */
	public boolean archiveBasket(String subid,ArrayList basketIDs, boolean indexing)throws DBEngineException
	{
		return false;
	}
	
	public void clearArchiveDB()throws DBEngineException
	{}
	public void deleteInboundToOutboundMap(String[] ticketid, String basketid)throws DBEngineException
	{}
	public void deleteToplevelRollUp(String compid, String subid, String key,
	 String basketType)throws DBEngineException
	{}
	
	public void endOfDayDBCleanUp()throws DBEngineException
	{}

	public void saveInboundToOutboundMap(String[] ticketid, String basketid)throws DBEngineException
	{}
public void saveToplevelRollUp(String compid, String subid, String key, 
								String basketType)throws DBEngineException
{}

	/**
	 * Returns null rather than an empty list, so callers must check for null before iterating.
	 */
	public ArrayList unArchiveBaskets(String subid, String[] basketids, boolean indexing,
			 String fileName)throws DBEngineException
	{
		return null;
	}

	public void basketEdited(String basketid, EditBasket editBasket, String basketType)throws DBEngineException
	{}

	public void basketSymbolEdited(String basketid, EditBSS editBSS, String basketType)throws DBEngineException
	{}

	public void basketSymbolEdited(String basketid, EditBSS[] editBSS, String basketType)throws DBEngineException
	{}
	
	public void doArchiving()throws DBEngineException
	{}
	
	public void deleteInboundOrders(String[] ticketid)throws DBEngineException
	{}
}
