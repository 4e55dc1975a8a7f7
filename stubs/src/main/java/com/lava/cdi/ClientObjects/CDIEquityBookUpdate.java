package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity book update: one side's level of one market.
 */
public class CDIEquityBookUpdate {
    public String Symbol;
    public double Price;
    public int Size;
    public String Source;
    public char MarketId;
    public String Service;
}
