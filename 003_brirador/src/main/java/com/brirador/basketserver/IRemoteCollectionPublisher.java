package com.brirador.basketserver;

import java.rmi.Remote;

/**
 * This interface is to be implemented by any class who needs to receive any
 * collections when remote connection is established and be able to access
 * methods of the publisher object remotely. This interface must be used on
 * client side only.
 *
 */
public interface IRemoteCollectionPublisher extends Remote,
		ICollectionPublisher {
}
