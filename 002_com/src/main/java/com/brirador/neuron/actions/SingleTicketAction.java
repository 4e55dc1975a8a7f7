/*
 * Toolbar action that hands every event to the main frame singleton's order menu handler and
 * ignores the event's contents.
 */
package com.brirador.neuron.actions;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.ui.action.BasicAction;

import java.awt.event.ActionEvent;

public class SingleTicketAction extends BasicAction {
    
    private static final String RESOURCE_KEY = "main.toolbar.button.order";
    
    public SingleTicketAction() {
        super(RESOURCE_KEY);
    }
    
    /**
     * Gives the same behaviour under a resource key chosen by the caller instead of the default.
     */
    public SingleTicketAction(final String key) {
        super(key);
    }
    
    public void actionPerformed(final ActionEvent e) {
        MainPTSFrame.getInstance().menuActionsOrder();
    }
}
