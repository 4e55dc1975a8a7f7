package com.brirador.sahara.quotefeed.tal.jni;

import com.brirador.utils.Log;

/**
 * <tt>ConnectionManager</tt> manages one tal session for multiple TAL 
 * <tt>conversations<tt>.
 */
public final class ConnectionManager
{
	/**
	 * <tt>ConnectionManager</tt> supports up to 32 conversations per <tt>talsession</tt>.
	 */
	public static final int MAX_CONVERSATIONS = 32;
	/**
	 * If all conversations have empty queue, yield. We don't want to use
	 * pure CPU unncessarily.
	 */
	public static final long EMPTY_QUEUES_DELAY = 50L; // in ms
	  /**
	 	* A terminated conversation is retried at most once per this number of ms;
	 	* also the pause between a TAL shutdown and its re-initialization.
	 	*/
	public static final long TERMINATE_DELAY = 1000L; // in ms
	/**
	 * While paused, how long to sleep when a terminated conversation is found.
	 */
	public static final long PAUSE_DELAY = 2500L; // in ms
	/**
	 * The <tt>ConnectionManager</tt> singleton instance that can be shared by
	 * multiple clients.
	 */
	public static volatile ConnectionManager singleton;

	/**
	 * The collection of <tt>conversations</tt> for the <tt>talsession</tt> fixed
	 * by <tt>MAX_CONVERSATIONS</tt>. If less conversations are added, some array
	 * elements will be null and stay unused.
	 */
	private Conversation[] conversations = new Conversation[MAX_CONVERSATIONS];
	/**
	 * For each conversation, keep track of when the last attemp to open the
	 * conversation occurs even if the attempt fails.
	 */
	private long[] lastAttemptToOpenConversation =
		new long[MAX_CONVERSATIONS];
	/**
	 * The maximum conversation index that is used in <tt>conversations</tt> array
	 */
	private int maxConversationIndex = -1;
	/**
	 * Identify the manager is running its <tt>ConnectionThread</tt> thread.
	 */
	private volatile boolean isRunning;
	/**
	 * Identify whether the <tt>ConnectionThread</tt> must be paused.
	 */
	private volatile boolean isPaused;

	/**
	 * The TAL Native Wrapper representing the underlying <tt>talsession</tt>.
	 */
	private TalNativeWrapper talNativeWrapper;
	/**
	 * The thread that initializes TAL and dequeues the conversations.
	 */
	private ConnectionThread connectionThread;

	/**
	 * Construct a <tt>ConnectionManager</tt> to manage one <tt>talsession</tt>.
	 */
	private ConnectionManager()
		{ talNativeWrapper = TalNativeWrapper.getInstance(); }

	/**
	 * Return the <tt>ConnectionManager</tt> singleton instance. 
	 * @return the <tt>ConnectionManager</tt> singleton instance. 
	 * @see #singleton
	 */
	public static ConnectionManager getInstance()
	{
		// singleton is volatile, so the unlocked first check never sees a half-built instance. The
		// locked second check stops two racing callers from creating two managers.
		if (singleton == null) synchronized (ConnectionManager.class) {
			if (singleton == null) singleton = new ConnectionManager();
		}
		return singleton;
	}

	/**
	 * Add a new <tt>conversation</tt> for the <tt>talsession</tt> at the next
	 * free index.
	 * @param conversation		the new conversation to be added to TAL session
	 */
	public void addConversation(Conversation conversation)
	{
		// This method is not synchronized. Indices are handed out from 0 in call order, and a 33rd
		// call throws ArrayIndexOutOfBoundsException. A null conversation fails later, inside the
		// connection thread's loop.
		conversations[++maxConversationIndex] = conversation;
	}

	/**
	 * Start this <tt>ConnectionManager</tt> to process request<i>(s)</i> from 
	 * its client. The request processing is done in its inner thread; this call
	 * waits until that thread has made its first connection attempts.
	 * @see #isRunning
	 * @see #connectionThread
	 */
	public synchronized void start()
	{
		if (isRunning) return; // already started, do nothing
		isRunning = true;
		connectionThread = new ConnectionThread(this);
		connectionThread.start();
		// start holds the monitor until wait releases it, so the thread's notifyAll cannot fire
		// before this wait begins. Any exception here, including an interruption, is swallowed.
		try { wait(); } catch (Throwable thr) {}
	}

	/**
	 * Stop this <tt>ConnectionManager</tt> and cause it no longer accept requests 
	 * from its client.
	 * @see #isRunning
	 */
	public synchronized void stop() { isRunning = false; }
	
	/**
	 * <tt>pause(true)</tt> stops reconnecting terminated conversations until 
	 * <tt>#pause(false)</tt> is called.
	 * @param doPause			pause or not pause the TAL connection
	 */
	public synchronized void pause(boolean doPause)
		{ this.isPaused = doPause; }
	
	/**
	 * Thread that manages TAL conversations
	 */
	private static final class ConnectionThread extends Thread
	{
		/**
		 * The manager instance that controls this thread
		 */
		private final ConnectionManager manager;

		/**
		 * Construct a <tt>ConnectionThread</tt> with its 
		 * <tt>ConnectionManager</tt> client. 
		 */
		private ConnectionThread(ConnectionManager manager)
			{ this.manager = manager; }

		/**
		 * Sleeps when all queues are empty to avoid spinning.
		 */
		public void run()
		{
			// Initialize and connect TAL inside this thread
			try {
				// TAL is initialized on the same thread that later dequeues and shuts it down.
				manager.talNativeWrapper.initialize();
				// Loop from the latest ID to the first ID
				for (int conversationID=manager.maxConversationIndex;
					conversationID>=0&&manager.isRunning; conversationID--) {
					manager.conversations[conversationID].connect();
				}
			} catch (Throwable thr) {
				// A failed initialization or connect is only logged. The thread still releases
				// start and enters the polling loop.
				Log.error("ConnectionManager", "run", thr);
			}
			synchronized (manager) { manager.notifyAll(); } // lets start() return
			// After any Throwable is logged, the outer loop re-enters polling, so one failure does
			// not end the thread. It ends only when stop clears isRunning.
			while (manager.isRunning) try {
				while (manager.isRunning) {
					boolean noQueue = true;
					for (int conversationID=manager.maxConversationIndex;
						conversationID>=0&&manager.isRunning; conversationID--) {
						final Conversation conversation =
							manager.conversations[conversationID];
						// A zero result counts as an empty queue, and only then is termination
						// checked. Any other result cancels the 50 ms sleep for this pass.
						if (manager.talNativeWrapper.dequeue(
							conversation.getConversationIndex()) == 0) {
							if (conversation.isTerminated()) handleTerminated(conversationID);
						} else noQueue = false;
					} // while inner for
					// If all queues empty, yield the CPU to other threads
					if (noQueue) sleep(EMPTY_QUEUES_DELAY);
				} // while outer
			} catch (Throwable thr) {
				Log.error("ConnectionManager", "run", thr);
			}
			try {
				// Shutdown runs once, after stop. stop itself returns without waiting for it.
				manager.talNativeWrapper.shutdown();
			} catch (Throwable thr) {
				Log.error("ConnectionManager", "run", thr);
			}
		} // run()

		/**
		 * Reconnects a <tt>conversation</tt> that has REC_TERMINATED.
		 */
		private void handleTerminated(int conversationID) throws Throwable {
			// Avoid reconnecting in a loop while paused
			if (manager.isPaused) { sleep(PAUSE_DELAY); return; }

			int terminateCount = 0; // For each terminated conversations
			for (int id=manager.maxConversationIndex; id>=0; id--)
				if (manager.conversations[id].isTerminated()) terminateCount++;
			// True only when every added conversation is terminated, for example 3 of 3 but not 2
			// of 3.
			final boolean tooManyTerminated =
				terminateCount==manager.maxConversationIndex+1;
			if (tooManyTerminated) {
				// If all conversations in a talsession become rec_terminated,
				// we recreate the talsession
				manager.talNativeWrapper.shutdown(); // Must be called
				sleep(TERMINATE_DELAY);
				manager.talNativeWrapper.initialize(); // Must be called
			}

			// Otherwise retry each conversation only once per TERMINATE_DELAY
			final long currentTime = System.currentTimeMillis();
			// After a session rebuild the conversation reconnects at once. Otherwise, with a last
			// attempt at 10000 and now 10600, the gap is 600 < 1000 and the retry is skipped.
			if (!tooManyTerminated && currentTime -
				manager.lastAttemptToOpenConversation[conversationID] <
				TERMINATE_DELAY) return; // Don't retry to connect too quickly

			// The time is recorded before connect, so a connect that throws still counts as an
			// attempt.
			manager.lastAttemptToOpenConversation[conversationID] = currentTime;
			manager.conversations[conversationID].connect();
		}
	} // ConnectionThread
} // ConnectionManager
