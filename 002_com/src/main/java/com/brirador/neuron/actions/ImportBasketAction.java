/*
 * Toolbar action that hands every event to the main frame singleton's basket import menu handler
 * and ignores the event's contents.
 */
package com.brirador.neuron.actions;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.ui.action.BasicAction;

import java.awt.event.ActionEvent;

public class ImportBasketAction extends BasicAction {
    
    private static final String RESOURCE_KEY = "main.toolbar.button.import";
    
    public ImportBasketAction() {
        super(RESOURCE_KEY);
    }
    
    /**
     * Gives the same behaviour under a resource key chosen by the caller.
     */
    public ImportBasketAction(final String key) {
        super(key);
    }
    
    public void actionPerformed(final ActionEvent e) {
        MainPTSFrame.getInstance().menuFileImportBasket();
    }
}
