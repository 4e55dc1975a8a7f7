package com.aldavio.criticalalert;

import com.brirador.utils.Log;
import com.brirador.utils.logging.CriticalMessagesHandler;

import java.util.logging.Handler;

/**
 * Hands out the critical-alert manager of the process: the log handler that passes the critical
 * (emergency) messages of the log to the alert viewer (CriticalMessagesHandler). The one already
 * on the log is used; if there is none, one is added.
 */
public class CriticalAlertManagerSource {

	private CriticalAlertManagerSource() {
	}

	public static synchronized Handler getManager() {
		for (Handler handler : Log.logger.getHandlers()) {
			if (handler instanceof CriticalMessagesHandler) {
				return handler;
			}
		}
		Handler handler = new CriticalMessagesHandler();
		Log.addCriticalMessagesHandler(handler);
		return handler;
	}
}
