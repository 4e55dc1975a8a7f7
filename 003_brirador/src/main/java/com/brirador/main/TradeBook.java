/*
 * Keeps resting buy and sell tickets indexed by price, each side in its own Hashtable from a
 * Double price to a Vector of tickets in the order they were added. addOrder files a ticket and
 * updates the best bid or offer, matchOrder looks on the opposite side at exactly the same price,
 * and removeOrder takes a ticket out. All three methods are synchronized on the book, so the two
 * tables and best prices change together.
 */
package com.brirador.main;

import com.brirador.base.Ticket;

import java.util.Hashtable;
import java.util.Vector;

public class TradeBook {

	String symbol = "";
	private Hashtable buyTable, sellTable;
	double bestBidPx, bestOfferPx; 
	
	public TradeBook() {
		
		buyTable = new Hashtable();
		sellTable = new Hashtable();
		bestBidPx = bestOfferPx = 0.00;		
	}
	
	
	/**
	 * Tickets priced at zero or below are ignored. For example, a sell at 10.5 with no offer yet
	 * sets bestOfferPx to 10.5, and a later sell at 10.25 lowers it.
	 */
	public synchronized void addOrder(Ticket ticket) {
		double orderPx;
		
		orderPx = ticket.getOrder().Price;
		
		if (orderPx <= 0)
			return;
		
		Double key = new Double(orderPx);
		if (ticket.isBuyOrder()) {
			
			if (orderPx > bestBidPx)
				bestBidPx = orderPx;
			
			if (buyTable.containsKey(key))
				((Vector)buyTable.get(key)).add(ticket);
			else {
				Vector newVector = new Vector();
				newVector.add(ticket);
				buyTable.put(key,newVector);				
			}
			
		}
		else {
			
			// A bestOfferPx of 0 means no offer has been seen yet, so the first positive sell
			// price always sets it.
			if (bestOfferPx <= 0 || orderPx < bestOfferPx)
				bestOfferPx = orderPx;
			if (sellTable.containsKey(key))
				((Vector)sellTable.get(key)).add(ticket);			
			else {
				Vector newVector = new Vector();
				newVector.add(ticket);
				sellTable.put(key,newVector);
			}				
		}				
	}
	
	/**
	 * The match needs exact equality of the Double key, so a buy at 10.5 only finds sells at 10.5.
	 * The first ticket found is returned but stays in the book until removeOrder is called.
	 */
	public synchronized Ticket matchOrder(Ticket ticket) {
			
		double orderPx;
			
		orderPx = ticket.getOrder().Price;		
		
		if (orderPx <= 0)
			return null;
		
		Double key = new Double(orderPx);
		
		 /*Depending on the side of ticket we find a match in corresponding
		 Vector from table*/
		
		if (ticket.isBuyOrder()) {
			if	 (!(sellTable.containsKey(key)))
				return null;
			Vector offers = (Vector)sellTable.get(key);
			if (offers.size() > 0) {
				return (Ticket)offers.get(0);
			}
		}
		else {
			if (!(buyTable.containsKey(key)))
				return null;
			Vector bids = (Vector)buyTable.get(key);
			if (bids.size() > 0) {
				return (Ticket)bids.get(0);
			}
		}	
		return null;
	}
	
	
	/**
	 * The ticket must already be filed under its own order price on its own side.
	 */
	public synchronized void removeOrder(Ticket ticket) {
		Ticket tt;
		Double key = new Double (ticket.getOrder().Price);
		if (ticket.isBuyOrder()) {
			Vector bids = (Vector) buyTable.get(key);
			tt = (Ticket)bids.remove(bids.indexOf(ticket));
		}
		else {
			Vector offers = (Vector) sellTable.get(key);
			tt = (Ticket)offers.remove(offers.indexOf(ticket));
		}
	}
}
