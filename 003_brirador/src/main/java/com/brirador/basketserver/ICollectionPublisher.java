package com.brirador.basketserver;

/**
 * This interface is implemented by any client of remote server who needs to
 * receive collections when connecting to remote server.
 *
 */
public interface ICollectionPublisher {

	/**
	 * Sends collection to the subscriber.
	 *
	 * @param object
	 *            object sent from remote server
	 * @exception	Exception  Base class for application-specific exceptions.
	 */
	public void publish(Object object) throws Exception;
}
