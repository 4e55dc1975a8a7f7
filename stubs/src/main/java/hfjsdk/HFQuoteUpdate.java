package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's quote update.
 */
public class HFQuoteUpdate {
    public HFSymbol symbol;
    public HFNPrice bidPrice = new HFNPrice();
    public HFNPrice askPrice = new HFNPrice();
    public int bidSize;
    public int askSize;
}
