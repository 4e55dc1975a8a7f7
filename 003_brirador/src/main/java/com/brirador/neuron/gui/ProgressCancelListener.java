/*
 * Reports cancel progress for baskets, waves and tickets to the shared progress combo box and the
 * log. A lazily created singleton holds the combo box taken from StatusController. cancelStarted
 * starts the icon animation, and cancelCompleted or cancelFailed stops it, so each start should be
 * matched by one of those two to keep the combo box's running count balanced. Failure text comes
 * either from a TicketException's error list or from the deepest non-null message in the
 * exception's cause chain.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.CancelEvent;
import com.brirador.base.ICancelListener;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.base.Wave;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Attaches progress report to cancel process. See ProgressComboBox and
 * ProgressIcon for details. ProgressCancelListener is an implementation
 * of ICancelListener suitable for use with Neuron.
 */
public class ProgressCancelListener implements ICancelListener {

	private ProgressComboBox progressComboBox;
	
	private static volatile ProgressCancelListener singleton;

	static Class listenerClass; 
	static Class ticketExceptionClass;
	
    private ProgressCancelListener() {
    	progressComboBox = StatusController.getInstance().getProgressComboBox();
    }

	/**
	 * Returns singleton instance of the ProgressListener
	 */
	public static ProgressCancelListener getInstance() {
		// Double-checked locking: the volatile singleton is tested outside the lock and again
		// inside it, so concurrent first calls create only one instance. The lock object is the
		// Class loaded by name and cached in listenerClass.
		if (singleton == null) {
			Class clazz;
			if (listenerClass == null) {
				clazz = loadClass("com.brirador.neuron.gui.ProgressCancelListener");
				listenerClass = clazz;
			} else {
				clazz = listenerClass;
			}
			synchronized (clazz) {
				if( singleton == null) {
					singleton = new ProgressCancelListener();
				}
			}
		}
		return singleton;
	}

	/**
	 * Returns "" when the event, its exception or the top message is null. Otherwise it walks down
	 * getCause and keeps the last non-null message, so a top message "send failed" with cause
	 * "timeout" yields "timeout".
	 */
	private String getErrorMessage (CancelEvent event) {
	String ret = "";
		if (event == null) {
			return ret;
		}

		Throwable exception = event.getException();
		if (exception == null) {
			return ret;
		}

		String message = exception.getMessage();
		if (message == null) {
			return ret;
		}
		while ((exception = exception.getCause()) != null) {
			String temp = exception.getMessage();
			if (temp != null) {
				message = temp;
			}
		}
		// Tokens split on \n and \r are joined with no separator and then trimmed, so "a\nb"
		// becomes "ab" and the message fits on one combo box line.
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer (message, "\n\r");
		while (st.hasMoreTokens()) {
			sb.append (st.nextToken ());
		}
		return sb.toString ().trim ();
	}
	
	private String getID (CancelEvent ce) {
		// Source types 0 to 3 select basket, basket list, wave or ticket. A null object gives a
		// "???" label, any other type gives "???", and a list of three gives "3 baskets".
		switch (ce.getSourceType()) {
			case 0:
				Basket basket = ce.getBasket ();
				return basket == null ? "basket ???" : "basket " + basket.getID ();
			case 1:
				List basketList = ce.getBasketList ();
				if (basketList == null || basketList.size () == 0) {
					return "baskets ???";
				} else if (basketList.size () == 1) {
					basket = (Basket)basketList.get (0);
					return basket == null ? "basket ???" : "basket " + basket.getID ();
				} else {
					return basketList.size() + " baskets";
				}
			case 2:
				Wave wave = ce.getWave ();
				return wave == null ? "wave ???" : "wave " + wave.getID ();
			case 3:
				Ticket ticket = ce.getTicket ();
				return ticket == null ? "ticket ???" : "ticket " + ticket.getID ();
			default:
		}
		return "???";
	}

	public void cancelStarted (CancelEvent ce) {
		progressComboBox.startAnimation ();
		String id = getID (ce);
		String message = "Sending cancel request for " + id + "...";
		progressComboBox.addMessage (message, ProgressComboBox.MessageType.NORMAL);
		Log.notice ("ProgressCancelListener", "cancelStarted", message);
	}

	public void cancelCompleted (CancelEvent ce) {
		progressComboBox.stopAnimation ();
		String id = getID (ce);
		String message = "Cancel request sent for " + id + ".";
		progressComboBox.addMessage (message, ProgressComboBox.MessageType.NORMAL);
		Log.notice ("ProgressCancelListener", "cancelCompleted", message);
	}

	public void cancelFailed (CancelEvent ce) {
		progressComboBox.stopAnimation ();
		String id = getID (ce);
		Throwable exception = ce.getException ();
		// The exact class is compared rather than using instanceof, so subclasses of
		// TicketException take the generic message path. The class is loaded on first use and
		// cached in ticketExceptionClass.
		if (exception != null && exception.getClass () == (ticketExceptionClass == null ? ticketExceptionClass = loadClass ("com.brirador.base.TicketException") : ticketExceptionClass)) {
			TicketException ticketException = (TicketException)exception;
			if (ticketException.getErrors ().size () > 0) {
				diaplayErrors (ticketException.getErrors (), id);
			} else {
				diaplayError (ticketException.getMessage() == null ? "" : ticketException.getMessage(), id);
			}
		} else {
			diaplayError (getErrorMessage (ce), id);
		}
	}
	
	/**
	 * A single error becomes one line. With several, the numbered lines are added first and the
	 * header last, so the header is the combo box's selected item, since that is always the last
	 * message added.
	 */
	private void diaplayErrors (ArrayList errors, String id) {
		int size = errors.size ();
		if (size == 1) {
			diaplayError ((String)errors.get (0), id);
		} else {
			Log.notice ("ProgressCancelListener", "cancelFailed", "Cancellation of " + id + " failed due to the following:");
			for (int i = 0; i < size; i++) {
				String message = "" + (i+1) + ". " + (String)errors.get (i);
				progressComboBox.addMessage (message, ProgressComboBox.MessageType.ERROR);
				Log.notice ("ProgressCancelListener", "cancelFailed", message);
			}
			String message = "Cancellation of " + id + " failed due to the following:";
			progressComboBox.addMessage (message, ProgressComboBox.MessageType.ERROR);
		}
	}
	
	private void diaplayError (String error, String id) {
		// An empty error ends the sentence with "."; otherwise ": " plus the error is appended,
		// e.g. "Cancellation of wave 7 failed: rejected".
		String err = (error.length () > 0) ? ": " + error : ".";
		String message = "Cancellation of " + id + " failed" + err;
		progressComboBox.addMessage (message, ProgressComboBox.MessageType.ERROR);
		Log.notice ("ProgressCancelListener", "cancelFailed", message);
	}
	
	/**
	 * ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so callers need no
	 * checked exception handling.
	 */
	static Class loadClass (String className) {
		try {
			return Class.forName (className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError ( e.getMessage ());
		}
	}
	
}
