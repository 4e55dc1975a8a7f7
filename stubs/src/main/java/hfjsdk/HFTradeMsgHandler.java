package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's trade message handler: the SDK fills tradeUpdate with each trade update
 * and calls loaded.
 */
public abstract class HFTradeMsgHandler {
    protected HFNTradeUpdate tradeUpdate;

    public abstract void loaded();
}
