package com.brirador.neuron.actions;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.ui.action.BasicAction;

import java.awt.event.ActionEvent;

/**
 * <P>
 * BasicAction used to view a detailed basket blotter.
 * </P>
 *
 */
public class ViewBasketDetailBlotter extends BasicAction {
    
    
    /**
     * ResourceBundle key for the i18n resource. The value is the resource key used to retrieve
     * the display name of this BasicAction from its presentation resource associated with the blotter type.
     */
    private static final String RESOURCE_KEY = "main.toolbar.button.basket_detail";
    
       
    /**
     * Creates a new instance of <code>ViewBasketDetailBlotter</code>.
     */
    public ViewBasketDetailBlotter(){
        // No instance state is kept. The display name comes solely from RESOURCE_KEY.
        super(RESOURCE_KEY);
    }
    
    
    /**
     * Performs the action associated with this class by invoking the appropriate
     * menu item's action, namely: MainPTSFrame.menuViewBasketDetail().
     */
    @Override
    public void actionPerformed(ActionEvent e){
        // The event is not inspected. Every trigger opens the detailed basket view through the
        // frame returned by MainPTSFrame.getInstance().
        MainPTSFrame.getInstance().menuViewBasketDetail();
    }
}
