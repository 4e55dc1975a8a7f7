package com.brirador.neuron.actions;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.ui.action.BasicAction;

import java.awt.event.ActionEvent;

/**
 * <P>
 * BasicAction used to view an alert log.
 * </P>
 *
 */
public class ViewAlertLog extends BasicAction {
    
    
    /**
     * ResourceBundle key for the i18n resource. The value is the resource key used to retrieve
     * the display name of this BasicAction from its presentation resource associated with the blotter type.
     */
    private static final String RESOURCE_KEY = "main.toolbar.button.alert";
    
       
    /**
     * Creates a new instance of <code>ViewAlertLog</code>.
     */
    public ViewAlertLog(){
        // No state is kept here. The display name is resolved solely from RESOURCE_KEY.
        super(RESOURCE_KEY);
    }
    
    
    /**
     * Performs the action associated with this class by invoking the appropriate
     * menu item's action, namely: MainPTSFrame.menuViewCritical_Messages();
     */
    @Override
    public void actionPerformed(ActionEvent e){
        // The event is not inspected. Every trigger opens the alert log through the frame returned
        // by MainPTSFrame.getInstance().
        MainPTSFrame.getInstance().menuViewCritical_Messages();
    }
}
