/*
 * Runs panel.executeOnTicket(ticket, execution) on its own thread once started, using the panel,
 * ticket and execution given to the constructor.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;

final class ExecuteTicketThread
extends Thread
{
    final ExecutionPanel panel;
    private final Ticket ticket;
    private final Execution execution;

    ExecuteTicketThread( final ExecutionPanel panel,
                         final Ticket ticket,
                         final Execution execution )
    {
        super();
        this.panel= panel;
        this.ticket= ticket;
        this.execution= execution;
    }

    public void run()
    {
        panel.executeOnTicket( ticket, execution );
    }

}
