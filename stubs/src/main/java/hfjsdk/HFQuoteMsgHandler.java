package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's quote message handler: the SDK fills quoteUpdate with each quote update
 * and calls loaded.
 */
public abstract class HFQuoteMsgHandler {
    protected HFNQuoteUpdate quoteUpdate;

    public abstract void loaded();
}
