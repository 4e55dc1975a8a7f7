/*
 * Runs panel.sendExecution(execution) on a separate thread when started, using the panel and
 * execution given to the constructor.
 */
package com.brirador.neuron.gui;

import com.brirador.message.Execution;

final class SendExecutionThread
extends Thread
{
    final ExecutionPanel panel;
    private final Execution execution;
    SendExecutionThread( final ExecutionPanel panel, final Execution execution )
    {
        super();
        this.panel= panel;
        this.execution= execution;
    }
    public void run()
    {
        panel.sendExecution( execution );
    }
}
