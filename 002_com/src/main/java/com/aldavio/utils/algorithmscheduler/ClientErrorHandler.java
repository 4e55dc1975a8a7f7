/*
 * Reports an error message only in a client process: it logs a warning, adds the message as an
 * error to the progress combo box, and passes it to the alert viewer.
 */
package com.aldavio.utils.algorithmscheduler;

import com.brirador.neuron.gui.AlertViewer;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.utils.Log;
import com.aldavio.base.AldavioProcess;

public class ClientErrorHandler implements IErrorHandler {
	public void handleErrorMessage(String message){
		// Any other process drops the message without logging it.
		if (!AldavioProcess.getInstance().isClient()){
			return;
		}
		Log.warning(this.getClass().getName(), "HandleErrorMessage", message);

		ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
		progressComboBox.addMessage(message , ProgressComboBox.MessageType.ERROR);
		AlertViewer.getInstance().addMessage(message);
	}
}
