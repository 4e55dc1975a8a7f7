/*
 * Supplies empty ThreadFactoryListener callbacks so a subclass overrides only the events it cares
 * about.
 */
package com.brirador.neuron.client;

public class ThreadFactoryAdapter implements ThreadFactoryListener {
	public void startingUp(ThreadFactoryEvent event) {
	}

	public void shuttingDown(ThreadFactoryEvent event) {
	}

	public void interrupting(ThreadFactoryEvent event) {
	}

	public void percentComplete(ThreadFactoryEvent event) {
	}

	public void message(ThreadFactoryEvent event) {
	}

	public void exception(ThreadFactoryEvent event) {
	}
}
