package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's streamed summary update of a listed security.
 */
public class HFNLSSummaryUpdate {
    public HFSymbol symbol;
    public int type;
    public HFNPrice openPrice = new HFNPrice();
    public HFNPrice closePrice = new HFNPrice();
    public HFNPrice highPrice = new HFNPrice();
    public HFNPrice lowPrice = new HFNPrice();
    public long volume;
}
