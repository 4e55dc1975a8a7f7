package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's snapshot of a security.
 */
public class HFSecurity {
    public HFSymbol symbol;
    public HFNPrice lastPrice = new HFNPrice();
    public HFNPrice bidPrice = new HFNPrice();
    public HFNPrice askPrice = new HFNPrice();
    public HFNPrice openPrice = new HFNPrice();
    public HFNPrice closePrice = new HFNPrice();
    public HFNPrice highPrice = new HFNPrice();
    public HFNPrice lowPrice = new HFNPrice();
    public int lastPriceSize;
    public int bidPriceSize;
    public int askPriceSize;
    public long volume;
}
