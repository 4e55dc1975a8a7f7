package com.brirador.transaction;

import com.brirador.main.PTSManager;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressMonitor;
import com.brirador.utils.Log;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A default {@link com.brirador.transaction.TransactionListener} used to display progress monitor.
 */
public final class DefaultTransactionListener implements TransactionListener
{
	//==========================================================
	// Fields.
	//==========================================================

	/**
	 * Internal components.
	 */
	private ProgressMonitor progressMonitor;
	/**
	 * Shared instance, created lazily by getInstance().
	 */
	private static TransactionListener defaultTransactionListener;
	private int maxProgress;

	//==========================================================
	// Constructors.
	//==========================================================

	/**
	 * Cannot instantiate directly.
	 */
	private DefaultTransactionListener() {
	}

	/**
	 * The listener is handed out wrapped in a TransactionAdapter, and the same wrapper is returned
	 * on every call.
	 */
	public static synchronized TransactionListener getInstance()
	{
		if(defaultTransactionListener==null)
		{
			defaultTransactionListener = new TransactionAdapter(
				new DefaultTransactionListener());
		}
		
		return defaultTransactionListener;
	}
	
	//==========================================================
	// Public methods.
	//==========================================================

	/**
	 * Show a progress monitor.
	 */
	public void progressUpdate(
		TransactionEvent transactionEvent)
	{
		/*
		 * Set up the progress monitor if not already done.
		 */
		if(progressMonitor == null)
		{
			// maxProgress is cached so that later events only reset the bar's maximum when it
			// actually changes.
			maxProgress=transactionEvent.getMaxProgress();
			progressMonitor=new ProgressMonitor(
				PTSManager.getMainFrame(),
				"Please wait...",
				transactionEvent.getMessage(),
				transactionEvent.getMinProgress(),
				transactionEvent.getMaxProgress(),
				"Executing");
			// Shown only for the first event. Later events reuse the same monitor until it is
			// closed.
			progressMonitor.showDialog();
		}
		else if(transactionEvent.getMaxProgress()!=maxProgress)
		{
			// Updates the cached maximum and the bar's maximum in one step.
			progressMonitor.setProgressMaximum(maxProgress=transactionEvent.getMaxProgress());
		}

		/*
		 * Update the progress monitor.
		 */
		progressMonitor.setNote(transactionEvent.getMessage());
		progressMonitor.setProgress(transactionEvent.getProgress());
	}

	public void execeptionThrown(
		TransactionEvent transactionEvent)
	{
		Log.error(
			"DefaultTransactionListener",
			"exceptionThrown",
			transactionEvent.getException());
		/*
		 * Hide progress bar, if showing.
		 */
		closeProgressMonitor();

		/*
		 * Display the exception error as a dialog box, using
		 * invokeLater to make sure this dialog eventually
		 * gets shown, if necessary.
		 */
		final String message=transactionEvent.getException().getMessage();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(
					MainPTSFrame.getInstance(),
					message,
					"Execution Error",
					JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	public void operationComplete(
		TransactionEvent transactionEvent)
	{
		/*
		 * Hide our progress bar, if showing.
		 */
		closeProgressMonitor();
	}

	//==========================================================
	// Private helper methods.
	//==========================================================

	private void closeProgressMonitor()
	{
		if(progressMonitor!=null)
		{
			progressMonitor.close();
			// Set to null so the next progressUpdate builds and shows a fresh monitor.
			progressMonitor=null;
		}
	}
}
