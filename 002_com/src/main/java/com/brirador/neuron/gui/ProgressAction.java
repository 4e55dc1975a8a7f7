package com.brirador.neuron.gui;

import com.brirador.utils.Log;

/**
 * Implied parent-class for executing an action with progress bar/combo box updates.
 */
public abstract class ProgressAction
{


	/**
	 * Creates a new instance of ProgressAction
	 * @param runningMessage the message to display while the process is running
	 * @param successMessage the message to display if the process was successful
	 * @param failureMessage the message to display if an error occurred while processing
	 * @param logException true if an exception should be logged if thrown
	 */
	public ProgressAction(String runningMessage, String successMessage, String failureMessage,
			boolean logException)
	{
		this.runningMessage	= runningMessage;
		this.successMessage	= successMessage;
		this.failureMessage	= failureMessage;
		this.logException	= logException;
	}




	/**
	 * Invokes the run method while watching for exceptions and sending the appropriate
	 * messages to the progrees bar combo box.
	 */
	public void invoke()
	{
		// Fetched outside the try, so a failure here reaches the caller and no failure message is
		// ever shown.
		ProgressComboBox	progressComboBox	= StatusController.getInstance().getProgressComboBox();

		try
		{
			progressComboBox.startAnimation();
			progressComboBox.addMessage(runningMessage, ProgressComboBox.MessageType.NORMAL);
			// Every start is matched by exactly one stop, either on the success path or in the
			// catch, so the combo box's running count stays balanced.
			run();
			progressComboBox.stopAnimation();
			progressComboBox.addMessage(successMessage, ProgressComboBox.MessageType.NORMAL);
		}
		catch (Throwable t)
		{
			if (logException)
			{
				Log.error("ProgressActionListener", "actionPerformed", t);
			}
			progressComboBox.stopAnimation();
			progressComboBox.addMessage(failureMessage, ProgressComboBox.MessageType.ERROR);
		}
	}




	/**
	 * Same as invoke but creates a new thread to run it in
	 */
	public void invokeLater()
	{
		// Runs on a new plain thread, not on the event queue. The combo box calls hand themselves
		// to the dispatch thread. Each call starts its own thread, with no ordering between calls.
		new Thread()
		{
			public void run()
			{
				invoke();
			}
		}.start();
	}




	/**
	 * Method which should contain the logic required for the appropriate action being performed.
	 * 
	 * @throws Throwable thrown if an error, process failure, or cancellation occurs during processing.
	 */
	public abstract void run() throws Throwable;




	String		runningMessage;
	String		successMessage;
	String		failureMessage;
	boolean		logException;

}
