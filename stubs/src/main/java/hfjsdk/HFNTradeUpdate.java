package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's streamed trade update (flags 0x20 open, 0x40 low, 0x80 high).
 */
public class HFNTradeUpdate {
    public HFSymbol symbol;
    public HFNPrice price = new HFNPrice();
    public int size;
    public long volume;
    public int flags;
    public char[] exchangeChars = new char[0];
    public int exchangeCharsLen;
}
