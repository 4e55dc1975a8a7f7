package com.brirador.utils.unsolicitedfills;

/**
 * Told by UnsolicitedMessageCollection when unsolicited executions (one or a list) or DK trades
 * are added or removed.
 */
public interface UnsolicitedMessageCollectionListener {

    public void executionAdded(UnsolicitedMessageCollectionEvent event);

    public void executionRemoved(UnsolicitedMessageCollectionEvent event);

    public void executionListAdded(UnsolicitedMessageCollectionEvent event);

    public void executionListRemoved(UnsolicitedMessageCollectionEvent event);

    public void dkTradeAdded(UnsolicitedMessageCollectionEvent event);

    public void dkTradeRemoved(UnsolicitedMessageCollectionEvent event);
}
