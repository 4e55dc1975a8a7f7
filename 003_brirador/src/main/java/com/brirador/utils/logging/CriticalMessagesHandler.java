package com.brirador.utils.logging;

import com.brirador.neuron.gui.AlertViewer;

import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * This handler passes the formatted critical messages to the AlertViewer.
 * 
 */
public class CriticalMessagesHandler extends Handler {
	/**
	 * Construct a CriticalMessagesHandler
	 */
	public CriticalMessagesHandler() {
		super();
	}
	/**
	 * This method is automatically called for every logging methods (for each message is logged).
	 * @param record This is the description of the raised message.
	 */
	public synchronized void publish(LogRecord record) {
		// Records below the handler level or rejected by its filter are dropped here.
		if (!isLoggable(record)) {
			return;
		}
		String msg;
		try {
			// With no formatter set, this throws. The failure goes to the ErrorManager and the
			// record is not shown.
			msg = getFormatter().format(record);
		} catch (Exception ex) {
			// We don't want to throw an exception here, but we
			// report the exception to any registered ErrorManager.
			reportError(null, ex, ErrorManager.FORMAT_FAILURE);
			return;
		}

		try {
			// Display errors go to the ErrorManager and never reach the logging caller.
			AlertViewer.getInstance().addMessage(msg);
		} catch (Exception ex) {
			// We don't want to throw an exception here, but we
			// report the exception to any registered ErrorManager.
			reportError(null, ex, ErrorManager.WRITE_FAILURE);
		}
	}
	/**
	 * Not supported; always throws UnsupportedOperationException.
	 */
	public void flush() {
		// Any code that flushes or closes every handler gets this exception from this handler.
		throw new UnsupportedOperationException("flush is not used.");
	}
	/**
	 * Not supported; always throws UnsupportedOperationException.
	 */
	public void close() throws SecurityException {
		throw new UnsupportedOperationException("close is not used.");
	}

}
