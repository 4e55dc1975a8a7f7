package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's trade update.
 */
public class HFTradeUpdate {
    public HFSymbol symbol;
    public HFNPrice price = new HFNPrice();
    public int size;
    public long volume;
}
