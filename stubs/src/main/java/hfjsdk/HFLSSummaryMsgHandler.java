package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's summary message handler: the SDK fills lsSummaryUpdate with each summary update
 * and calls loaded.
 */
public abstract class HFLSSummaryMsgHandler {
    protected HFNLSSummaryUpdate lsSummaryUpdate;

    public abstract void loaded();
}
