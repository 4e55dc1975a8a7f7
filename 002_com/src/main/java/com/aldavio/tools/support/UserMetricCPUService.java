/*
 * Samples the process CPU load once a minute on one scheduler thread and keeps the latest reading
 * as text in a static field, which getValue reads from any thread. start samples immediately and
 * then every 60 seconds; stop ends the scheduler and sets the value back to N/A.
 */
package com.aldavio.tools.support;

import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Measures the CPU load of the process every minute; getValue gives the latest figure (e.g.
 * "12 %"), or "N/A" when the service is not running or the JVM cannot tell.
 */
public class UserMetricCPUService extends AbstractService {
	private static final String CLASS_NAME = UserMetricCPUService.class.getName();
	public static final String SERVICE_NAME = "USERMETRIC_CPU_SERVICE";
	public static final String NA = "N/A";

	/**
	 * Shared by all instances. Because it is volatile, a write made by the sampling thread is seen
	 * by readers on other threads.
	 */
	private static volatile String value = NA;
	private ScheduledExecutorService scheduler;

	public UserMetricCPUService() {
		super(SERVICE_NAME, "Measures the CPU load", AUTOMATIC);
	}

	public static String getValue() {
		return value;
	}

	public static void putNAValue() {
		value = NA;
	}

	public void start() throws Exception {
		final OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				try {
					// With any other bean type the value is never written and stays N/A.
					if (os instanceof com.sun.management.OperatingSystemMXBean) {
						double load = ((com.sun.management.OperatingSystemMXBean) os).getProcessCpuLoad();
						// A negative load means no reading is available. Otherwise, a load of
						// 0.123 rounds to 12 and gives "12 %".
						value = load < 0 ? NA : Math.round(load * 100) + " %";
					}
				} catch (Throwable t) {
					// A throwable escaping a fixed-rate task would cancel its later runs; catching
					// it here keeps the sampling going.
					Log.error(CLASS_NAME, "run", t);
				}
			}
		}, 0, 60, TimeUnit.SECONDS);
	}

	public void stop() throws Exception {
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
		putNAValue();
	}
}
