/*
 * Runs as an automatic service that, once started, logs one line of runtime statistics on a single
 * background thread every five minutes until it is stopped. getStatistics builds that line and can
 * also be called directly.
 */
package com.aldavio.utils.statistics;

import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Writes the client's system statistics (memory, threads, load) into the log every five minutes.
 */
public class ClientSideSystemStatisticsManager extends AbstractService {
	private static final String CLASS_NAME = ClientSideSystemStatisticsManager.class.getName();
	public static final String SERVICE_NAME = "SYSTEMSTATISTICSMANAGERSERVICE";
	private static final ClientSideSystemStatisticsManager INSTANCE = new ClientSideSystemStatisticsManager();

	private ScheduledExecutorService scheduler;

	private ClientSideSystemStatisticsManager() {
		super(SERVICE_NAME, "Logs the client's system statistics", AUTOMATIC);
	}

	public static ClientSideSystemStatisticsManager getInstance() {
		return INSTANCE;
	}

	public synchronized void start() throws Exception {
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The first line is logged five minutes after start, then one every five minutes.
		scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				try {
					Log.info(CLASS_NAME, "run", getStatistics());
				} catch (Throwable t) {
					Log.error(CLASS_NAME, "run", t);
				}
			}
		}, 5, 5, TimeUnit.MINUTES);
	}

	/**
	 * Memory in use and maximum, live threads and the system load average.
	 */
	public String getStatistics() {
		Runtime rt = Runtime.getRuntime();
		// Whole megabytes are computed by integer division. With 512 MB total and 200 MB free,
		// this gives (536870912 - 209715200) / 1048576 = 312. The load average is negative when
		// the platform cannot supply one.
		return "Memory used " + ((rt.totalMemory() - rt.freeMemory()) / (1024 * 1024)) + " MB of "
				+ (rt.maxMemory() / (1024 * 1024)) + " MB, threads "
				+ ManagementFactory.getThreadMXBean().getThreadCount() + ", load average "
				+ ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
	}

	public synchronized void stop() throws Exception {
		// The null check lets stop run before start or twice. shutdownNow interrupts a run that is
		// in progress.
		if (scheduler != null) {
			scheduler.shutdownNow();
			scheduler = null;
		}
	}
}
