/*
 * Toolbar action that hands every event to the main frame singleton's new-basket menu handler; the
 * event's contents are not used.
 */
package com.brirador.neuron.actions;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.ui.action.BasicAction;

import java.awt.event.ActionEvent;

public class NewBasketAction extends BasicAction {

    private static final String RESOURCE_KEY = "main.toolbar.button.new";
    
    public NewBasketAction() {
        super(RESOURCE_KEY);
    }
    
    /**
     * Gives the same behaviour under a resource key chosen by the caller.
     */
    public NewBasketAction(final String key) {
        super(key);
    }
    
    public void actionPerformed(final ActionEvent e) {
        MainPTSFrame.getInstance().menuFileNew_Basket();
    }
}
