package com.brirador.sahara.communicator;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds two separate maps from order keys to ticket IDs. Inbound keys are "SenderCompID.ClOrdID",
 * so sender "ABC" with ClOrdID "7" gives "ABC.7". Outbound keys are the bare ClOrdID or the
 * message's outgoing key. Lookups must build the key the same way the add did.
 */
public class TicketIDMapper {
	/**
	 * THIS is a collection class associating ticket ID & the unique key string
	 *  which has been created to identify this ticket.
	 *  This entity can then be queried for the ticketID with the incoming ClOrdID.
	 *  
	 * Adding an existing key replaces the ticket ID stored for it.
	 */
	
	// keep in synchronized MAP
	private Map inboundTicketMap = Collections.synchronizedMap(new HashMap());
	private Map outboundTicketMap = Collections.synchronizedMap(new HashMap());
	
	private static volatile TicketIDMapper singleTon = null;
	
	private TicketIDMapper() {
		
	}
	
	/**
	 * The lock is the class object, resolved by name on first use and cached in
	 * ticketIDMapperClass.
	 */
	public static TicketIDMapper getInstance() {
		if (singleTon == null)
			synchronized(
					(ticketIDMapperClass == null) ? 
						(ticketIDMapperClass = classForName("com.brirador.sahara.communicator.TicketIDMapper")) :
							ticketIDMapperClass) {
				if (singleTon == null)
					singleTon = new TicketIDMapper();
			}
		return singleTon;
	}
	
	public void addOutboundOrderTicketID(java.lang.String ordid, java.lang.String ticketID) {
		this.outboundTicketMap.put(ordid, ticketID);
	}
	
	public void addInboundOrderTicketID(java.lang.String ordid, java.lang.String ticketID) {
		this.inboundTicketMap.put(ordid, ticketID);
	}
	
	public java.lang.String getOutboundOrderTicketID(java.lang.String ordid){
		// Returns null when no ticket ID is stored for ordid.
		return (java.lang.String) this.outboundTicketMap.get(ordid);
	}
	
	public java.lang.String getInboundOrderTicketID(java.lang.String ordid){
		return (java.lang.String) this.inboundTicketMap.get(ordid);
	}
	
	/**
	 * Each row is {key, ticketID}. A null array is ignored. A later row with the same key
	 * overwrites an earlier one, and a row shorter than two elements throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void addOutboundOrderTicketID(java.lang.String ordids[][]) {
		if (ordids == null)
			return ;
		
		int len = ordids.length;
		
		for (int i = 0; i < len; i++){
			this.outboundTicketMap.put(ordids[i][0], ordids[i][1]);
		}
		// Printing the map locks it for the whole traversal.
		Log.debug("AbstractConnection" ,"addTicketToTable", 
				new StringBuffer().append("Ticketids added to OutboundMap. Map:").append(this.outboundTicketMap).toString());
	}
	
	public void addInboundOrderTicketID(java.lang.String ordids[][]) {
		if (ordids == null)
			return ;
		
		int len = ordids.length;
		
		for (int i = 0; i < len; i++){
			this.inboundTicketMap.put(ordids[i][0], ordids[i][1]);
		}
		Log.debug("AbstractConnection" ,"addTicketToTable", 
				new StringBuffer().append("Ticketids added to InboundMap. Map:").append(this.inboundTicketMap).toString());
	}
	
	public boolean containsOutboundOrderKey(java.lang.String key){
		// A null key returns false without touching the map.
		if (key == null)
			return false;
		return this.outboundTicketMap.containsKey(key);
	}

	public boolean containsInboundOrderKey(java.lang.String key){
		if (key == null)
			return false;
		return this.inboundTicketMap.containsKey(key);
	}
	
	/**
	 * Removes from the inbound ticket map a ticketID represented by ordID.
	 * 
	 * @param ordID
	 */
	public void removeInboundOrderTicketID(java.lang.String ordID){
		inboundTicketMap.remove(ordID);
	}
	
	/**
	 * Removes from the outbound ticket map a ticketID represented by ordID.
	 * 
	 * @param ordID
	 */
	public void removeOutboundOrderTicketID(String ordID) {
		outboundTicketMap.remove(ordID);
	}
	
	/**
	 * Removes from the inbound ticket map  the collection of ticketID represented by ticket.
	 * 
	 * @param ticket
	 */
	public void removeInboundOrderTicketID(Ticket ticket) { 
		// Builds the same "SenderCompID.ClOrdID" key as the Ticket add, otherwise nothing would
		// match. Absent keys are ignored.
		Iterator allClordIDs = ticket.getAllClordIDs().iterator();   
		while (allClordIDs.hasNext()) { 
			inboundTicketMap.remove(new StringBuffer().append(ticket.getSenderCompID()).append(".").append((String) allClordIDs.next()).toString());
		} 
	}
	
	/**
	 * Removes from the outbound ticket map  the collection of ticketID represented by ticket.
	 * 
	 * @param ticket
	 */
	public void removeOutboundOrderTicketID(Ticket ticket) { 
		Iterator allClordIDs = ticket.getAllClordIDs().iterator();
		while (allClordIDs.hasNext()) { 
			// Outbound entries are keyed by the bare ClOrdID, with no sender prefix.
			outboundTicketMap.remove(allClordIDs.next());
		} 
	}
	
	/**
	 * Adds to the inbound the ClorderID related to the ticketID represented by orderTicket.
	 * 
	 * @param orderTicket
	 */
	public void addInboundOrderTicketID(Ticket orderTicket) {
		 Iterator allClordIDs = orderTicket.getAllClordIDs().iterator();
		 // Every ClOrdID of the ticket maps to the same ticket ID.
		 while (allClordIDs.hasNext()) { 
			 inboundTicketMap.put(
					 new StringBuffer().append(orderTicket.getSenderCompID()).append(".").append((String) allClordIDs.next()).toString(), 
					 orderTicket.getID()
					 );
		 } 
	}
	
	/**
	 * Adds to the outbound the ClorderID related to the ticketID represented by orderTicket.
	 * 
	 * @param orderTicket
	 */
	public void addOutboundOrderTicketID(Ticket orderTicket) {
		 Iterator allClordIDs = orderTicket.getAllClordIDs().iterator();
		 while (allClordIDs.hasNext()) { 
			 outboundTicketMap.put(allClordIDs.next(), orderTicket.getID());
		 } 
	}
	
	public void addOutboundOrderTicketID(OrderCancel oCanc) {
		this.outboundTicketMap.put(oCanc.getOutgoingTicketIdMapKey(), oCanc.TicketID);
	}
	
	public void addInboundOrderTicketID(OrderCancel oCanc) {
		// modified key takes contcatenation 
		this.inboundTicketMap.put(
				new StringBuffer().append(oCanc.SenderCompID).append(".").append(oCanc.getClOrdID()).toString(), 
				oCanc.TicketID);
	}
	
	public void addOutboundOrderTicketID(OrderReplace oRepl) {
		this.outboundTicketMap.put(oRepl.getOutgoingTicketIdMapKey(), oRepl.TicketID);
	}
	
	public void addInboundOrderTicketID(OrderReplace oRepl) {
		// modified key takes contcatenation 
		this.inboundTicketMap.put(
				new StringBuffer().append(oRepl.SenderCompID).append(".").append(oRepl.getClOrdID()).toString(),
				oRepl.TicketID);
	}

	public void addOutboundOrderTicketID(ZOrder nOrder) {
		this.outboundTicketMap.put(nOrder.getOutgoingTicketIdMapKey(), nOrder.TicketID);
	}
	
	public void addInboundOrderTicketID(ZOrder nOrder) {
		this.inboundTicketMap.put(nOrder.getIncomingTicketIdMapKey(),
				nOrder.TicketID); 
	}
	
	static Class classForName(java.lang.String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			// A missing class is rethrown as an Error, so callers need no checked handler.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	static Class ticketIDMapperClass;
}
