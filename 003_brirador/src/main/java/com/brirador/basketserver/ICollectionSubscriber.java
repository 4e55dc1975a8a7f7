package com.brirador.basketserver;

/**
 * This interface is implemented by any client of remote server who needs to
 * receive collections when connecting to remote server.
 *
 */
public interface ICollectionSubscriber {

	/**
	 * Receives collection from the remote server.
	 *
	 * @param object
	 *            object sent from remote server
	 */
	public void objectReceived(Object object);
}
