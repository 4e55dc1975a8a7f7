package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity inside (best bid and offer) update.
 */
public class CDIEquityInsideUpdate {
    public String Symbol;
    public float BidPrice;
    public float AskPrice;
    public int BidSize;
    public int AskSize;
    public char BidMarketId;
    public char AskMarketId;
    public String Service;
}
