package com.brirador.neuron.gui;

/**
 * Shutdown hook that keeps the JVM from finishing before the main frame's shutdown thread ends.
 */
class ShutdownHookThread extends Thread {

	private final MainWindowListener windowListener;

	ShutdownHookThread(MainWindowListener windowListener) {
		this.windowListener = windowListener;
	}

	// Waits for the main frame's shutdown thread, if one was started, to finish.
	public void run() {
		if (windowListener.mainFrame.threadShutDown != null) {
			try {
				windowListener.mainFrame.threadShutDown.join();
			} catch (InterruptedException e) {
			}
		}
	}
}
