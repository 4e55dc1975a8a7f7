/*
 * Keeps an RMI reference to one remote FIX application for other code to fetch. The constructor
 * can start a background thread that looks the URL up, probes the result, publishes it in a
 * volatile field, then probes it every 10 seconds, clearing the field on failure and retrying
 * every 3 seconds. Callers must expect getApplication to return null at any time.
 */
package com.brirador.web.cameron;

import com.cameronsystems.fix.rmi.ICameronFixApplication;

import java.rmi.Naming;

public class FixApplication {
	private volatile ICameronFixApplication cameronFixApplication;
	private String appUrl;

	private ApplicationMonitor applicationMonitor;

	/**
	 * Without shouldConnect the monitor never starts and getApplication always returns null, so
	 * the URL may then be unset.
	 */
	FixApplication(String appUrl, boolean shouldConnect) {
		if (appUrl == null && shouldConnect) {
			throw new RuntimeException("ApplicationUrl not set.");
		}

		this.appUrl = appUrl;
		applicationMonitor = new ApplicationMonitor(this, appUrl);

		if (shouldConnect) {
			applicationMonitor.start();
		}
	}

	public ICameronFixApplication getApplication() {
		return cameronFixApplication;
	}

	/**
	 * Only clears the running flag; the thread stops after its current lookup or sleep.
	 */
	public void shutdown() {
		applicationMonitor.shutdown();
	}

	private static class ApplicationMonitor extends Thread {
		final long connectRetryMilliseconds; // 3 seconds
		final long pingApplicationMilliseconds; // 10 seconds
		private String appUrl;
		private boolean connected;
		private boolean lastConnectedState;
		private volatile boolean running;
		private final FixApplication fixApplication;

		public ApplicationMonitor(FixApplication fixApplication, String appUrl) {
			this.fixApplication = fixApplication;

			connectRetryMilliseconds = 3000;
			pingApplicationMilliseconds = 10000;
			connected = false;
			// Starting unlike connected makes the first pass print the connecting message.
			lastConnectedState = true;
			running = true;
			this.appUrl = appUrl;
		}

		public void shutdown() {
			running = false;
		}

		public void run() {
			ICameronFixApplication cameronFixApplication = null;

			while (running) {
				try {
					while (running) {
						if (!connected) {
							if (lastConnectedState != connected) {
								System.out.println("Connecting to " + appUrl + "...");
							}
							try {
								// A successful lookup alone does not show the server answers, so
								// getCommandLine is called before the reference is published.
								cameronFixApplication = (ICameronFixApplication) Naming.lookup(appUrl);
								// just check it
								cameronFixApplication.getCommandLine();
								System.out.println("Connected to " + appUrl + ".");

								fixApplication.cameronFixApplication = cameronFixApplication;

								connected = true;
							} catch (Throwable t) {
								Thread.sleep(connectRetryMilliseconds);
							}
						} else {
							try {
								// just check it
								cameronFixApplication.getCommandLine();
								Thread.sleep(pingApplicationMilliseconds);
							} catch (Throwable t) {
								if (lastConnectedState != connected) {
									System.out.println("Lost connection to " + appUrl + ": " + t.getMessage() + ".");
								}
								// Clearing the published reference makes getApplication return
								// null until the next successful lookup.
								fixApplication.cameronFixApplication = null;
								connected = false;
							}
						}
						lastConnectedState = connected;
					}
				} catch (Throwable t) {
					try {
						if (lastConnectedState != connected) {
							System.out.println("Fatal error connecting to " + appUrl + ".");
							t.printStackTrace();
						}

						Thread.sleep(connectRetryMilliseconds);

						lastConnectedState = connected;
					} catch (Throwable tt) {
					}
				}
			}
		}
	}
}
