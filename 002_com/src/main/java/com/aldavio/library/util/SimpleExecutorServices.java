package com.aldavio.library.util;

import com.brirador.utils.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

/**
 * Runs work on the event dispatch thread or off it.
 */
public class SimpleExecutorServices {
	private static final String CLASS_NAME = SimpleExecutorServices.class.getName();

	private static final ExecutorService NON_EDT_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SimpleExecutorServices-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private SimpleExecutorServices() {
	}

	/**
	 * Runs the task on a pooled worker thread and returns at once.
	 */
	public static void runInNonEDT(Runnable runnable) {
		runInNonEDT(runnable, false);
	}

	/**
	 * Runs the task on a pooled worker thread. With wait set, the caller blocks until the task is
	 * done; on the event dispatch thread the call never waits, so the GUI is not blocked.
	 */
	public static void runInNonEDT(Runnable runnable, boolean wait) {
		Future<?> future = NON_EDT_EXECUTOR.submit(wrap(runnable));
		if (wait && !SwingUtilities.isEventDispatchThread()) {
			try {
				future.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				Log.error(CLASS_NAME, "runInNonEDT", e.getCause());
			}
		}
	}

	/**
	 * Runs the task on the event dispatch thread and returns when it is done; on the event
	 * dispatch thread it runs directly.
	 */
	public static void runInEDT(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (java.lang.reflect.InvocationTargetException e) {
			Log.error(CLASS_NAME, "runInEDT", e.getCause());
		}
	}

	/**
	 * Queues the task on the event dispatch thread and returns at once.
	 */
	public static void runAsyncInEDT(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	private static Runnable wrap(final Runnable runnable) {
		return new Runnable() {
			public void run() {
				try {
					runnable.run();
				} catch (Throwable t) {
					Log.error(CLASS_NAME, "run", t);
				}
			}
		};
	}
}
