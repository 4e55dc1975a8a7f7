package com.brirador.neuron.actions;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.ui.action.BasicAction;

import java.awt.event.ActionEvent;

/**
 * <P>
 * BasicAction used to invoke the Quote Watchlist.
 * </P>
 *
 */
public class ViewQuoteListWindow extends BasicAction {
    
    
    /**
     * ResourceBundle key for the i18n resource.  The value is
     * the resource key used to retrieve the display name of this
     * BasicAction from its presentation resource associated 
     * with the blotter type.
     */
    private static final String RESOURCE_KEY = "main.toolbar.button.quotewatchlist";
    
    /**
     * Creates a new instance of <code>ViewQuoteListWindow</code>. 
     */
    public ViewQuoteListWindow(){
        // The action keeps no fields of its own. Its display name comes only from RESOURCE_KEY.
        super(RESOURCE_KEY);
    }
    
    /**
     * Performs the action associated with this class by invoking
     * the appropriate menu item's action, namely: MainPTSFrame.menuViewQuoteWatchList();
     *
     */
    @Override
    public void actionPerformed(ActionEvent e){
        // The event is ignored, so every trigger behaves the same. The watchlist opens through the
        // frame returned by MainPTSFrame.getInstance().
        MainPTSFrame.getInstance().menuViewQuoteWatchList();    
   }
}
