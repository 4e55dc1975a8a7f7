/*
 * Installs one handler on the root java.util.logging logger in start and removes it in stop. The
 * handler relays each record of level WARNING or above into the application log as a warning,
 * passing along the thrown exception when there is one.
 */
package com.aldavio.services.generalizedlogger;

import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Brings the warnings and errors that libraries write to java.util.logging into the application
 * log, so one log holds them all.
 */
public class GeneralizedLoggerService extends AbstractService {
	private static final String CLASS_NAME = GeneralizedLoggerService.class.getName();
	public static final String SERVICE_NAME = "GENERALIZED_LOGGER";

	private Handler handler;

	public GeneralizedLoggerService() {
		super(SERVICE_NAME, "Collects library log messages into the application log", AUTOMATIC);
	}

	public void start() throws Exception {
		handler = new Handler() {
			public void publish(LogRecord record) {
				// Records whose logger has the application log's own name are skipped, so Log's
				// messages are not written a second time.
				if (record == null || record.getLevel().intValue() < Level.WARNING.intValue()
						|| Log.logger.getName().equals(record.getLoggerName())) {
					return;
				}
				String source = record.getLoggerName() == null ? "" : record.getLoggerName();
				// formatMessage fills the record's parameters into its text; SEVERE records are
				// also relayed as warnings.
				String message = new SimpleFormatter().formatMessage(record);
				if (record.getThrown() != null) {
					Log.warning(source, "" + record.getSourceMethodName(), message, record.getThrown());
				} else {
					Log.warning(source, "" + record.getSourceMethodName(), message);
				}
			}

			public void flush() {
			}

			public void close() {
			}
		};
		handler.setLevel(Level.WARNING);
		Logger.getLogger("").addHandler(handler);
	}

	public void stop() throws Exception {
		if (handler != null) {
			Logger.getLogger("").removeHandler(handler);
			handler = null;
		}
	}
}
