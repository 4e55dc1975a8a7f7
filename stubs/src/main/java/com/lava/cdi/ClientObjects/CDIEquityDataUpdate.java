package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity data update: a symbol's reference data.
 */
public class CDIEquityDataUpdate {
    public String Symbol;
    public char ExchangeId;
}
