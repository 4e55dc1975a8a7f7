package com.brirador.neuron.gui;

import com.brirador.utils.Log;

/**
 * This class is used to execute an action in a separate thread. The
 * animated progress icon updates for the duration of the action. The result
 * of the action is logged in the history combo box.
 */
public abstract class ProgressAction {

	/**
	 * These are shown in the progress combo box when the action starts, succeeds, and fails.
	 */
	String runningMessage;
	String successMessage;
	String failureMessage;
	
	/**
	 * true if exception should be logged
	 */
	boolean logException;

	/**
	 * 
	 * Creates an instance.
	 * <br><br>      
	 * @param runningMessage the message that will be displayed in the combo box
	 *        while the acton is running.
	 * @param successMessage the message that will be displayed in the combo box
	 *        if the action succeeded, i.e., no exceptions were thrown.
	 * @param failureMessage the message that will be displayed in the combo box
	 *        if the action failed, i.e., an exception was thrown.
	 * @param logException <code>true</code> if the exception should be logged
	 *        in the log file as well as displayed in the combo box. 
	 */
	public ProgressAction( String runningMessage, String successMessage, String failureMessage, boolean logException) {
		this.runningMessage = runningMessage;
		this.successMessage = successMessage;
		this.failureMessage = failureMessage;
		this.logException = logException;
	}

	/**
	 * Run the action in a separate thread. The animated progress icon updates for
	 * the duration of the action. The result of the action is logged in the history
	 * combo box.
	 */
	public void invokeLater() {
		// Each call starts its own new thread. Nothing limits or orders concurrent actions.
		new Thread() {
			public void run() {
				invoke();
			}
		}.start();
	}

	/**
	 * Invoke the action in the calling thread. The animated progress icon updates for
	 * the duration of the action. The result of the action is logged in the history
	 * combo box.
	 */
	public void invoke() {
		ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
		try {
			// Each startAnimation is matched by exactly one stopAnimation, on both the success and
			// the failure path. ProgressComboBox counts running processes, so an unmatched call
			// would leave the icon spinning.
			progressComboBox.startAnimation();
			progressComboBox.addMessage( runningMessage, ProgressComboBox.MessageType.NORMAL);
			run();
			progressComboBox.stopAnimation();
			progressComboBox.addMessage( successMessage, ProgressComboBox.MessageType.NORMAL);
		} catch (Throwable t) {
			if( logException) {
				// Any Throwable, including Errors, ends up here. The failure message is shown
				// whether or not the exception is logged.
				Log.error( "ProgressActionListener", "actionPerformed", t);
			}
			progressComboBox.stopAnimation();
			progressComboBox.addMessage( failureMessage, ProgressComboBox.MessageType.ERROR);
		}
	}

	/**
	 * Thie method has to be overwritten by the client.
	 * <br><br>      
	 * @throws Throwable
	 */
	public abstract void run() throws Throwable;

}
