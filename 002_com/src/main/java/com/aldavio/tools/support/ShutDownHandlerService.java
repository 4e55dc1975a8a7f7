package com.aldavio.tools.support;

import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;
import com.aldavio.tools.support.threaddump.ThreadMonitor;

/**
 * Logs the end of the JVM: a shutdown hook notes the shutdown and which threads were still running.
 */
public class ShutDownHandlerService extends AbstractService {
	private static final String CLASS_NAME = ShutDownHandlerService.class.getName();
	public static final String SERVICE_NAME = "SHUTDOWN_HANDLER_SERVICE";

	private Thread hook;

	public ShutDownHandlerService() {
		super(SERVICE_NAME, "Logs the shutdown of the process", AUTOMATIC);
	}

	public void start() throws Exception {
		hook = new Thread("ShutDownHandler") {
			public void run() {
				try {
					Log.notice(CLASS_NAME, "run", "Process shutting down. Threads still running:"
							+ new ThreadMonitor().getThreadDump());
				} catch (Throwable t) {
					// logging may already be closed
				}
			}
		};
		Runtime.getRuntime().addShutdownHook(hook);
	}

	public void stop() throws Exception {
		if (hook != null) {
			try {
				Runtime.getRuntime().removeShutdownHook(hook);
			} catch (IllegalStateException e) {
				// already shutting down
			}
			hook = null;
		}
	}
}
