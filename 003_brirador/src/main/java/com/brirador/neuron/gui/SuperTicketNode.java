/*
 * Tree node that wraps a SuperTicket, reports the type "superticket" and is labelled with the
 * ticket's name; by default it shows its children.
 */
package com.brirador.neuron.gui;

import com.brirador.base.SuperTicket;

public class SuperTicketNode extends AbstractNode {

	public SuperTicketNode(SuperTicket superticket) {
		super(superticket, true);
	}

	public SuperTicketNode(SuperTicket superticket, boolean showChildren) {
		super(superticket, showChildren);
	}

	public String getType() {
		return "superticket";
	}

	public String toString() {
		return ((SuperTicket) getSource()).getName();

	}

}
