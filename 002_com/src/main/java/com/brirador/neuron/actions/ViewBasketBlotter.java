package com.brirador.neuron.actions;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.ui.action.BasicAction;

import java.awt.event.ActionEvent;

/**
 * <P>
 * BasicAction used to view a basket blotter.
 * </P>
 *
 */
public class ViewBasketBlotter extends BasicAction {
    
    
    /**
     * ResourceBundle key for the i18n resource. The value is the resource key used to retrieve
     * the display name of this BasicAction from its presentation resource associated with the blotter type.
     */
    private static final String RESOURCE_KEY = "main.toolbar.button.basket";
    
       
    /**
     * Creates a new instance of <code>ViewBasketBlotter</code>.
     */
    public ViewBasketBlotter(){
        // The action holds no fields of its own. Its display name comes only from RESOURCE_KEY.
        super(RESOURCE_KEY);
    }
    
    
    /**
     * Performs the action associated with this class by invoking the appropriate
     * menu item's action, namely: MainPTSFrame.menuViewBasketBlotter();
     */
    @Override
    public void actionPerformed(ActionEvent e){
        // The event is ignored, so every trigger behaves the same. The frame from
        // MainPTSFrame.getInstance() opens the view.
        MainPTSFrame.getInstance().menuViewBasketBlotter();
    }
}
