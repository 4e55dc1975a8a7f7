/*
 * Exports an RMI object on the configured client port that hands each published object straight to
 * the subscriber given at construction; any exception the subscriber throws goes back to the
 * remote caller.
 */
package com.brirador.basketserver;

import com.brirador.utils.properties.PropertyFile;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteCollectionPublisherImpl extends UnicastRemoteObject implements IRemoteCollectionPublisher {
    private ICollectionSubscriber collectionSubscriber;
    public RemoteCollectionPublisherImpl(ICollectionSubscriber sub) throws RemoteException {
        super(com.brirador.utils.properties.PropertyFile.getInstance().getClientRMIPort(2152));
        collectionSubscriber=sub;
    }
    public void publish(Object obj) throws Exception {
        collectionSubscriber.objectReceived(obj);
    }
}
