package com.brirador.neuron.gui.validator;

import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.neuron.gui.ProgressReplaceListener;
import com.brirador.utils.Log;
import com.aldavio.library.util.SimpleExecutorServices;

/**
 * The listener class for the replace confirmation after the validation is done.
 * Once the user presses the yes button, this listener is called. Uses the
 * SimpleExecutorServices to replace the ticket
 * 
 */
public class ReplaceConfirmValidationListener extends ConfirmValidationAdapter {

	// constants
	private static final String CLASS_NAME = ReplaceConfirmValidationListener.class.getName();

	protected Ticket ticket;
	protected ReplaceData replaceData;

	/**
	 * The constructor of the replace confirm validation listener.
	 * 
	 * @param ticket
	 *            the ticket to be replaced.
	 * @param replaceData
	 *            the replace data of the ticket.
	 */
	public ReplaceConfirmValidationListener(Ticket ticket, ReplaceData replaceData) {
		super();
		this.ticket = ticket;
		this.replaceData = replaceData;
	}

	/**
	 * When the confirmation is successful, the ticket is replaced with the
	 * replace data.
	 */
	@Override
	public void confirmationSuccessful() {
		// create a runnable
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					// Only a null ticket is rejected here. replaceData is passed through as given.
					if (ticket == null) {
						Log.error(CLASS_NAME, "confirmationSuccessful", "No ticket to replace.");
						return;
					}
					// This runs off the EDT, so the replace does not block the UI.
					ticket.replace(replaceData, ProgressReplaceListener.getInstance());
				} catch (Exception e) {
					// Only Exception is caught and logged. An Error thrown by the replace
					// propagates out of the task.
					Log.logException(5, e);
				}
			}
		};
		// run this in non edt mode
		SimpleExecutorServices.runInNonEDT(runnable, false);
	}
}
