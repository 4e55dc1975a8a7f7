package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's market maker quote.
 */
public class HFMarketMaker {
    public HFSymbol symbol;
    public String mmId;
    public HFNPrice bidPrice = new HFNPrice();
    public HFNPrice askPrice = new HFNPrice();
    public int bidPriceSize;
    public int askPriceSize;
}
