/*
 * Tree node wrapping a SuperTicket, reporting type "superticket" and showing the ticket's name as
 * its label.
 */
package com.brirador.neuron.gui;

import com.brirador.base.SuperTicket;

/**
 * JTree node to represent a SuperTicket
 */
public class SuperTicketNode extends AbstractNode {

	public SuperTicketNode(SuperTicket t) {
		super(t, true);
	}	

	public SuperTicketNode(SuperTicket t, boolean tf) {
		super(t, tf);
	}

	@Override
	public String getType() {
		return "superticket";
	}

	@Override
	public String toString() {
		return ((SuperTicket) getSource()).getName();    
	}
}
