package com.brirador.neuron.gui;

import com.brirador.neuron.client.TicketVector;

/**
 * a tree node for ticket vectors
 */
public class TicketVectorNode extends AbstractNode {

	/**
	 * constructor
	 *
	 * @param ticketVector the tickets shown by this node
	 */
	public TicketVectorNode(TicketVector ticketVector) {
		super(ticketVector, true);
	}

	/** The flag is ignored; the node always allows children. */
	public TicketVectorNode(TicketVector ticketVector, boolean allowsChildren) {
		super(ticketVector, true);
	}

	/**
	 * Returns null rather than a type name like TicketNode's "ticket", so code comparing node
	 * types must handle null.
	 */
	public String getType() {
		return null;
	}

	public String toString() {
		return "Tickets";
	}

}
