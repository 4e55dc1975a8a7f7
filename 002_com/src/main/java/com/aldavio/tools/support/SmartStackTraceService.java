package com.aldavio.tools.support;

import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;
import com.aldavio.tools.support.threaddump.ThreadMonitor;

/**
 * Logs every exception that escapes a thread, together with a dump of all threads, so that the
 * state at the time of the failure can be seen in the log. The previous handler is called as well
 * and is put back when the service stops.
 */
public class SmartStackTraceService extends AbstractService {
	private static final String CLASS_NAME = SmartStackTraceService.class.getName();
	public static final String SERVICE_NAME = "SMART_STACK_TRACE_SERVICE";

	private Thread.UncaughtExceptionHandler previousHandler;

	public SmartStackTraceService() {
		super(SERVICE_NAME, "Logs uncaught exceptions with a thread dump", AUTOMATIC);
	}

	public void start() throws Exception {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		final ThreadMonitor monitor = new ThreadMonitor();
		final Thread.UncaughtExceptionHandler previous = previousHandler;
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				try {
					Log.error(CLASS_NAME, "uncaughtException", "Uncaught exception in thread " + t.getName(), e);
					Log.error(CLASS_NAME, "uncaughtException", "Thread dump:" + monitor.getThreadDump());
				} catch (Throwable ignore) {
					// never fail in the handler
				}
				if (previous != null) {
					previous.uncaughtException(t, e);
				}
			}
		});
	}

	public void stop() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
	}
}
