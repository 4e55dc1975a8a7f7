/*
 * Reads the schedule once in start and gives every valid entry a first run: today at its time, or
 * tomorrow when that time has passed. All entries share one single-threaded scheduled executor.
 * Each run starts the algorithm and then schedules the next run of its entry, so entries repeat
 * daily until stop shuts the executor down.
 */
package com.aldavio.services.core;

import com.brirador.main.AlgorithmManager;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.library.util.AbstractService;
import com.aldavio.utils.algorithmscheduler.IErrorHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Starts algorithms at set times of day. The schedule is the property ALGORITHM_SCHEDULE: entries
 * "HH:mm=algorithm name" separated by ';'. Each algorithm is started as a top level algorithm once
 * a day at its time; a failed start goes to the error handler.
 */
public class AlgoSchedulerService extends AbstractService {
	private static final String CLASS_NAME = AlgoSchedulerService.class.getName();
	public static final String SERVICE_NAME = "ALGORITHM_SCHEDULER";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final IErrorHandler errorHandler;
	/**
	 * Null until start finds a non-empty schedule, and set back to null by stop.
	 */
	private ScheduledExecutorService scheduler;

	public AlgoSchedulerService(IErrorHandler errorHandler) {
		super(SERVICE_NAME, "Starts algorithms at scheduled times", AUTOMATIC);
		this.errorHandler = errorHandler;
	}

	public void start() throws Exception {
		String schedule = PropertyFile.getInstance().getProperty("ALGORITHM_SCHEDULE");
		if (schedule == null || schedule.trim().length() == 0) {
			return;
		}
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// An entry without '=' is skipped with no report; the text after the first '=' is the
		// algorithm name.
		for (String entry : schedule.split(";")) {
			int idx = entry.indexOf('=');
			if (idx < 0) {
				continue;
			}
			String time = entry.substring(0, idx).trim();
			final String algoName = entry.substring(idx + 1).trim();
			try {
				// A time without ':' leaves one element, so hm[1] throws and the entry is
				// reported. A non-numeric hour or minute is reported the same way.
				String[] hm = time.split(":");
				Calendar next = Calendar.getInstance();
				next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
				next.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
				next.set(Calendar.SECOND, 0);
				next.set(Calendar.MILLISECOND, 0);
				// Example: at 14:00 an entry 09:30 has passed, so it first runs tomorrow at 09:30;
				// an entry 18:00 runs today.
				if (next.getTimeInMillis() < System.currentTimeMillis()) {
					next.add(Calendar.DAY_OF_MONTH, 1);
				}
				scheduleAt(scheduler, algoName, next);
				Log.info(CLASS_NAME, "start", "Algorithm " + algoName + " scheduled at " + time);
			} catch (Exception e) {
				errorHandler.handleErrorMessage("Invalid algorithm schedule entry: " + entry);
			}
		}
	}

	private void scheduleAt(final ScheduledExecutorService executor, final String algoName, final Calendar next) {
		executor.schedule(new Runnable() {
			public void run() {
				startAlgorithm(algoName);
				// Adds at least one day, and more while the time is not yet in the future, so a
				// run delayed past later days does not fire once per missed day. The entry's one
				// Calendar is advanced in place.
				do {
					next.add(Calendar.DAY_OF_MONTH, 1);
				} while (next.getTimeInMillis() <= System.currentTimeMillis());
				// After stop the executor is shut down and would refuse new tasks, so the chain
				// ends here.
				if (!executor.isShutdown()) {
					scheduleAt(executor, algoName, next);
				}
			}
		}, next.getTimeInMillis() - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
	}

	private void startAlgorithm(String algoName) {
		try {
			if (!AlgorithmManager.startAlgorithm(algoName, 0, 0, new ArrayList())) {
				errorHandler.handleErrorMessage("Scheduled algorithm " + algoName + " did not start");
			}
		} catch (Throwable t) {
			Log.error(CLASS_NAME, "startAlgorithm", t);
			errorHandler.handleErrorMessage("Scheduled algorithm " + algoName + " failed: " + t.getMessage());
		}
	}

	public void stop() throws Exception {
		if (scheduler != null) {
			// Drops every pending run; a later start reads the schedule again.
			scheduler.shutdownNow();
			scheduler = null;
		}
	}
}
