package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity trade recap: the day's totals.
 */
public class CDIEquityTradeRecap {
    public String Symbol;
    public long TotalVolume;
    public float LowPrice;
    public float HighPrice;
    public float OpenPrice;
    public float PreviousClosePrice;
}
