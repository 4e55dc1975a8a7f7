package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity trade update (Changed: which of last, low, high moved, as bits '0'..'7').
 */
public class CDIEquityTradeUpdate {
    public String Symbol;
    public float LastPrice;
    public int LastSize;
    public char Changed;
}
