/*
 * Samples the heap in use once a minute, with the same scheduler, static volatile value and N/A
 * reset as the CPU service, as "used MB of max MB".
 */
package com.aldavio.tools.support;

import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Measures the memory the process uses every minute; getValue gives the latest figure (e.g.
 * "312 MB of 1024 MB"), or "N/A" when the service is not running.
 */
public class UserMetricMemoryService extends AbstractService {
	private static final String CLASS_NAME = UserMetricMemoryService.class.getName();
	public static final String SERVICE_NAME = "USERMETRIC_MEMORY_SERVICE";
	public static final String NA = "N/A";

	private static volatile String value = NA;
	private ScheduledExecutorService scheduler;

	public UserMetricMemoryService() {
		super(SERVICE_NAME, "Measures the memory used", AUTOMATIC);
	}

	public static String getValue() {
		return value;
	}

	public static void putNAValue() {
		value = NA;
	}

	public void start() throws Exception {
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				try {
					Runtime rt = Runtime.getRuntime();
					// Used memory is the allocated heap minus its free part, floored to whole MB;
					// for example, 536,870,912 minus 209,715,200 bytes gives 312.
					long used = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
					value = used + " MB of " + (rt.maxMemory() / (1024 * 1024)) + " MB";
				} catch (Throwable t) {
					// Catching here keeps later scheduled runs alive after a failure.
					Log.error(CLASS_NAME, "run", t);
				}
			}
		}, 0, 60, TimeUnit.SECONDS);
	}

	public void stop() throws Exception {
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
		// Resetting after shutdown keeps getValue from reporting a stale figure while the service
		// is stopped.
		putNAValue();
	}
}
