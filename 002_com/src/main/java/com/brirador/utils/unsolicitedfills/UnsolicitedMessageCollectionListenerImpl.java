/*
 * Implements all six callbacks of UnsolicitedMessageCollectionListener with empty bodies, so a
 * subclass overrides only the events it handles and the others do nothing; the class keeps no
 * state between calls.
 */
package com.brirador.utils.unsolicitedfills;

/**
 * An UnsolicitedMessageCollectionListener that ignores every event; subclasses override what
 * they need.
 */
public class UnsolicitedMessageCollectionListenerImpl implements UnsolicitedMessageCollectionListener {

    public void executionAdded(UnsolicitedMessageCollectionEvent event) {
    }

    public void executionRemoved(UnsolicitedMessageCollectionEvent event) {
    }

    public void executionListAdded(UnsolicitedMessageCollectionEvent event) {
    }

    public void executionListRemoved(UnsolicitedMessageCollectionEvent event) {
    }

    public void dkTradeAdded(UnsolicitedMessageCollectionEvent event) {
    }

    public void dkTradeRemoved(UnsolicitedMessageCollectionEvent event) {
    }
}
