/*
 * Hands out daemon threads from one shared instance and tracks each one from creation until its
 * run ends. createThread wraps the caller's Runnable so the optional listener hears startingUp,
 * then either the run completes or the listener gets exception (with no listener, the error is
 * logged). Finally the wrapper leaves the tracked set before shuttingDown fires. The returned
 * thread is not started, so the caller must call start. Code running on such a thread can call the
 * static notify methods to report progress, messages or errors to that thread's own listener, and
 * interruptAll interrupts every tracked thread that is still alive.
 */
package com.brirador.neuron.client;

import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Creates daemon threads and keeps track of them while they run.
 */
public class ThreadFactory {
	private static final ThreadFactory threadFactory = new ThreadFactory();
	/**
	 * Holds one ThreadWrapper per thread created here; every access locks on this set, because
	 * creating threads and finishing threads touch it from different threads.
	 */
	private HashSet threadSet = new HashSet();


	private ThreadFactory() {
		super();
	}

	public static ThreadFactory getInstance() {
		return threadFactory;
	}


	public static void percentNotify(int percentage) {
		generalNotify(percentage, null, null, 0);
	}

	public static void messageNotify(String message) {
		generalNotify(0, message, null, 1);
	}

	public static void exceptionNotify(Exception ex) {
		generalNotify(0, null, ex, 2);
	}

	/** used for processing all types of notifications */
	private static void generalNotify(int percentage, String message, Exception exception, int notificationType) {
		Thread current = Thread.currentThread();
		// Only a thread made by this factory carries a listener, so calls from any other thread
		// return silently; the class is compared exactly and is looked up once, then cached in
		// threadFactoryThreadClass.
		if (current.getClass() != (threadFactoryThreadClass == null ? (threadFactoryThreadClass=loadClass("com.brirador.neuron.client.ThreadFactory$ThreadFactoryThread")) : threadFactoryThreadClass)) {
			return;
		}

		ThreadFactoryListener threadFactoryListener = ((ThreadFactoryThread)current).getThreadWrapper().getThreadFactoryListener();
		if (threadFactoryListener == null) {
			return;
		}
		// Type codes come from the three public wrappers: 0 for percent, 1 for message, 2 for
		// exception; any other code does nothing.
		switch (notificationType) {
			case 0:
				threadFactoryListener.percentComplete(new ThreadFactoryEvent(threadFactory, percentage));
				break;
			case 1:
				threadFactoryListener.message(new ThreadFactoryEvent(threadFactory, message));
				break;
			case 2:
				threadFactoryListener.exception(new ThreadFactoryEvent(threadFactory, exception));
				break;
		}
	}

	public void interruptAll() {
		HashSet copy;
		// Copies under the lock and iterates the copy, so listeners and interrupts run without
		// holding the lock, and threads that finish and remove themselves meanwhile cannot disturb
		// the loop.
		synchronized (threadSet) {
			copy = (HashSet)threadSet.clone();
		}

		for (Iterator iter = copy.iterator(); iter.hasNext(); ) {
			ThreadWrapper threadWrapper = (ThreadWrapper) iter.next();
			Thread curThread = threadWrapper.getThread();
			// Skips threads not yet started and threads that have ended but not yet left the set.
			if (curThread.isAlive()) {
				ThreadFactoryListener threadFactoryListener = threadWrapper.getThreadFactoryListener();
				if (threadFactoryListener != null) { threadFactoryListener.interrupting(new ThreadFactoryEvent(threadFactory)); }
				curThread.interrupt();
			}
		}
	}

	public int threadCount() {
		synchronized (threadSet) {
			return threadSet.size();
		}
	}

	public Thread createThread(final Runnable runnable) {
		return createThread(runnable, (ThreadFactoryListener)null);
	}
	
	public Thread createThread(String threadName, final Runnable runnable) {
		return createThread(threadName, runnable, null);
	}
	
	public Thread createThread(final Runnable runnable, final ThreadFactoryListener listener) {
		// Created before the thread so the Runnable below can remove this exact wrapper in its
		// finally block; ThreadWrapper keeps identity equality, so removal matches only this
		// entry.
		final ThreadWrapper threadWrapper = new ThreadWrapper();
		ThreadFactoryThread threadFactoryThread = new ThreadFactoryThread(this, threadWrapper,
				new Runnable() {
					public void run() {
						try {
							if (listener != null) { listener.startingUp(new ThreadFactoryEvent(threadFactory)); }
							runnable.run();
						} catch (Exception ex) {
							if (listener != null) {
								listener.exception(new ThreadFactoryEvent(threadFactory, ex));
							} else {
								Log.error("ThreadFactoryThread", "run", "A RuntimeException was thrown from a thread created in the ThreadFactory.", ex);
							}
						} finally {
							 // Removal happens before shuttingDown, so threadCount already
							 // excludes this thread when the listener hears it.
							 synchronized (threadSet) {
								 threadSet.remove(threadWrapper);
							 }
							if (listener != null) { listener.shuttingDown(new ThreadFactoryEvent(threadFactory)); }
						}
					}
				});
		// Daemon threads do not keep the JVM running once all non-daemon threads have ended.
		threadFactoryThread.setDaemon(true);
		threadWrapper.setThread(threadFactoryThread);
		threadWrapper.setThreadFactoryListener(listener);
		// Registered at creation, so threadCount includes threads that have not been started yet.
		synchronized (threadSet) {
			threadSet.add(threadWrapper);
		}
		return threadFactoryThread;
	}

	public Thread createThread(String threadName, final Runnable runnable, final ThreadFactoryListener listener) {
		final ThreadWrapper threadWrapper = new ThreadWrapper();
		ThreadFactoryThread threadFactoryThread = new ThreadFactoryThread(this, threadWrapper,
				new Runnable() {
					public void run() {
						try {
							if (listener != null) { listener.startingUp(new ThreadFactoryEvent(threadFactory)); }
							runnable.run();
						} catch (Exception ex) {
							if (listener != null) {
								listener.exception(new ThreadFactoryEvent(threadFactory, ex));
							} else {
								Log.error("ThreadFactoryThread", "run", "A RuntimeException was thrown from a thread created in the ThreadFactory.", ex);
							}
						} finally {
							 synchronized (threadSet) {
								 threadSet.remove(threadWrapper);
							 }
							if (listener != null) { listener.shuttingDown(new ThreadFactoryEvent(threadFactory)); }
						}
					}
				}, threadName);
		threadFactoryThread.setDaemon(true);
		threadWrapper.setThread(threadFactoryThread);
		threadWrapper.setThreadFactoryListener(listener);
		synchronized (threadSet) {
			threadSet.add(threadWrapper);
		}
		return threadFactoryThread;
	}

	/**
	 * Queues the dialog on the AWT event thread with invokeLater and returns at once, without
	 * waiting for the user to close it.
	 */
	public static void showMessageOnNewThread(final Component parent, final String message, final String title, final int messageStyle) {
			Runnable messageRunner = new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message, title, messageStyle);
			}
		};
		EventQueue.invokeLater(messageRunner);
	}


	/** cache */
	static Class threadFactoryThreadClass;

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers need no checked
	 * handling.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
		}
	}


	private static class ThreadFactoryThread extends Thread {
		private ThreadWrapper threadWrapper;
		private final ThreadFactory factory;

		public ThreadFactoryThread(ThreadFactory factory, ThreadWrapper threadWrapper) {
			super();
			this.factory = factory;
			this.threadWrapper = threadWrapper;
		}

		public ThreadFactoryThread(ThreadFactory factory, ThreadWrapper threadWrapper, Runnable runnable) {
			super(runnable);
			this.factory = factory;
			this.threadWrapper = threadWrapper;
		}

		public ThreadFactoryThread(ThreadFactory factory, ThreadWrapper threadWrapper, Runnable runnable, String name) {
			super(runnable, name);
			this.factory = factory;
			this.threadWrapper = threadWrapper;
		}

		public ThreadWrapper getThreadWrapper() {
			return threadWrapper;
		}

		/**
		 * Tells the listener before the interrupt is delivered, so any direct call to interrupt on
		 * such a thread is reported too.
		 */
		public void interrupt() {
			ThreadFactoryListener listener = threadWrapper.getThreadFactoryListener();
			if (listener != null) { listener.interrupting(new ThreadFactoryEvent(factory)); }
			super.interrupt();
		}
	}

	private class ThreadWrapper {
		private ThreadFactoryThread thread;
		private ThreadFactoryListener threadFactoryListener;

		public ThreadWrapper() {
		}

		public ThreadWrapper(ThreadFactoryThread thread, ThreadFactoryListener listener) {
			this();
			this.thread = thread;
			threadFactoryListener = listener;
		}

		public void setThread(ThreadFactoryThread thread) {
			this.thread = thread;
		}

		public void setThreadFactoryListener(ThreadFactoryListener listener) {
			this.threadFactoryListener = listener;
		}

		public Thread getThread() {
			return this.thread;
		}

		public ThreadFactoryListener getThreadFactoryListener() {
			return this.threadFactoryListener;
		}
	}
}
