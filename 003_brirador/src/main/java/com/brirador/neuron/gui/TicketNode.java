/*
 * Tree node that holds a Ticket as its user object. The quantity, price, market and order
 * accessors read the ticket again on every call. Type, status and id are copied from the ticket
 * once, when the node is built.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;

/**
 * a tree node for ticket objects
 */
public class TicketNode extends AbstractNode {

	/**
	 * Snapshot of the ticket status taken in the constructor; getStatus returns this copy, so
	 * later changes to the ticket do not show here.
	 */
	String status;

	public static final int NOTSENT = 1;
	public static final int SENT = 2;
	public static final int PARTFILLED = 3;
	public static final int FILLED = 4;
	public static final int CANCELED = 5;

	//------------- Constructors -----------------------------------------------

	public TicketNode() {
		// Wraps a fresh Ticket with children disallowed and does not assign type, status or id,
		// unlike the other two constructors.
		super(new Ticket(), false);
	}

	public TicketNode(Ticket ticket) {
		super(ticket, true);
		type = "ticket";
		status = ticket.getStatus();
		id = ticket.getID();
	}

	public TicketNode(Ticket ticket, boolean b) {
		super(ticket, b);
		type = "ticket";
		status = ticket.getStatus();
		id = ticket.getID();
	}

	public long getCumQty() {
		return ((Ticket)getUserObject()).getCumQty();
	}

	public long getOrderQty() {
		return ((Ticket)getUserObject()).getOrderQty();
	}

	public String getOrderID() {
		// Requires the ticket to have an order; getOrder is dereferenced directly.
		return ((Ticket)getUserObject()).getOrder().getOrderID();
	}

	public String getLastMkt() {
		return ((Ticket)getUserObject()).getLastMkt();
	}

	public double getAvgPx() {
		return ((Ticket)getUserObject()).getAvgPx();
	}

	public String toString() {
		return ((Ticket)getSource()).toString();
	}

	public String getType() {
		return type;
	}

	public ZOrder getZOrder() {
		return ((Ticket)getUserObject()).getOrder();
	}

	public String getStatus() {
		return status;
	}

	public int getValidExecutions() {
		return 0;
	}

	public double getTotalPrice() {
		return ((Ticket)getUserObject()).getTotalPrice();
	}

	public Ticket getTicket() {
		return (Ticket)getUserObject();
	}

}
