package com.brirador.utils;

/**
 * A monitor to pause on. The caller holds it (synchronized on the lock) when it calls lock.
 */
public class Lock {

	/**
	 * Waits until the timeout passes or the lock is notified.
	 */
	public synchronized void lock(long timeout) throws InterruptedException {
		wait(timeout);
	}
}
