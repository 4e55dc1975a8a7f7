package com.brirador.transaction;

import com.brirador.main.PTSManager;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressMonitor;
import com.brirador.utils.Log;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The shared instance is wrapped in TransactionAdapter, so these callbacks run on the Swing event
 * thread. This class is never handed out unwrapped.
 */
public final class DefaultTransactionListener implements TransactionListener
{
	private ProgressMonitor progressMonitor;
	private int maxProgress;

	private static TransactionListener defaultTransactionListener;

	private DefaultTransactionListener()
	{
	}

	/**
	 * Returns a singleton instance of default transaction listener.
	 *
	 * @return the instance of the default transaction listener.
	 */
	public static synchronized TransactionListener getInstance()
	{
		if (defaultTransactionListener == null)
		{
			defaultTransactionListener = new TransactionAdapter(new DefaultTransactionListener());
		}
		return defaultTransactionListener;
	}

	/**
	 * This method implements a progress monitor. On the first invokation it
	 * will creates a progress monitor, whereafter it will update the progress
	 * monitor with the progress values provided by the passed event object.
	 *
	 * @param event A TransactionEvent object containing progress information.
	 */
	public void progressUpdate(TransactionEvent event)
	{
		// The first event opens the monitor and fixes the minimum. Later events can change only
		// the maximum, the note and the progress.
		if (progressMonitor == null)
		{
			maxProgress = event.getMaxProgress();
			progressMonitor =
				new ProgressMonitor(
					PTSManager.getMainFrame(),
					"Please wait...",
					event.getMessage(),
					event.getMinProgress(),
					event.getMaxProgress(),
					"Executing"
			);
			progressMonitor.open();
		}
		else if (event.getMaxProgress() != maxProgress)
		{
			maxProgress = event.getMaxProgress();
			progressMonitor.setMaxProgress(maxProgress);
		}
		progressMonitor.setNote(event.getMessage());
		progressMonitor.setProgress(event.getProgress());
	}

	/**
	 * This method will be invoked to signal that an exception has occured.
	 * When invoked this method will log the exception, close the progress
	 * monitor and show the exception message in an error dialog.
	 *
	 * @param event The exception.
	 */
	public void execeptionThrown(TransactionEvent event)
	{
		// getException() must be non-null. Only events built with a Throwable carry one.
		Log.error("DefaultTransactionListener", "exceptionThrown", event.getException());

		// Closing clears the monitor, so the next progress event opens a fresh one.
		closeProgressMonitor();

		final String message = event.getException().getMessage();

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(
					MainPTSFrame.getInstance(),
					message,
					"Execution Error",
					JOptionPane.ERROR_MESSAGE
				);
			}
		});
	}

	/**
	 * When invoked this method will signal that the operation has completed
	 * and the progress monitor will be closed.
	 *
	 * @param event The Event Object.
	 */
	public void operationComplete(TransactionEvent event)
	{
		closeProgressMonitor();
	}
	private void closeProgressMonitor()
	{
		// The monitor is nulled, so a repeated close or a late completion is harmless.
		if (progressMonitor != null)
		{
			progressMonitor.close();
			progressMonitor = null;
		}
	}

}
