package com.brirador.neuron.client;

import java.util.EventListener;

/**
 * Told about the life of a thread made by the ThreadFactory: start, end, interruption, and the
 * progress, messages and exceptions the thread reports.
 */
public interface ThreadFactoryListener extends EventListener {
	public void startingUp(ThreadFactoryEvent event);

	public void shuttingDown(ThreadFactoryEvent event);

	public void interrupting(ThreadFactoryEvent event);

	public void percentComplete(ThreadFactoryEvent event);

	public void message(ThreadFactoryEvent event);

	public void exception(ThreadFactoryEvent event);
}
