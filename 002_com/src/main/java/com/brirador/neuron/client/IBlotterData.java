package com.brirador.neuron.client;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;

/**
 * A node of the order tree shown in the blotters (a basket or a wave) that is the parent of waves
 * or tickets and is brought up to date from them.
 */
public interface IBlotterData {

	/**
	 * Applies an execution of a ticket under this node.
	 */
	public void update(Ticket ticket, Execution execution, String origStatus, boolean newExecType, boolean canceledFrom0);

	/**
	 * Recomputes this node's figures for the ticket's symbol from the ticket.
	 */
	public void updateParent(Ticket ticket);
}
