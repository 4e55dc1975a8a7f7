/*
 * Reports assign/acquire activity for a sub id other than the current user's, compared ignoring
 * case. The message is built by the inherited getAssignAcquireInfo, and a null message means there
 * is nothing to report. Otherwise the message is logged as a notice and, outside faceless mode,
 * each line of it goes to the status bar's progress combo box.
 */
package com.brirador.utils.server;

import com.brirador.base.Basket;
import com.brirador.base.EditBSS;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.StringTokenizer;

public class ClientAssignAcquireHandler extends AbstractAssignAcquireHandler
{
    public void logAssignAcquireInfo(String subid, Basket b, EditBSS[] editBSS) {
        if(!ZConnection.getInstance().getUserProfile().getSubId().equalsIgnoreCase(subid)) {
            String message = getAssignAcquireInfo(subid, b, editBSS);
            if(message != null) {
                Log.notice("AssignAcquire", "symbolsAcquired", message);
                if(!(PropertyFile.getInstance().isFaceless())) {
                    StringTokenizer st = new StringTokenizer(message, "\n\r");
                    while(st.hasMoreTokens()) {
                        StatusController.getInstance().getProgressComboBox().addMessage(st.nextToken(), ProgressComboBox.MessageType.NORMAL);
                    }
                }
            }
        }
    }
}
