package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity data request: the symbol and whether book, inside and trade updates are wanted ('Y'/'N').
 */
public class CDIEquityDataRequest {
    public String Symbol;
    public char BookUpdates;
    public char InsideUpdates;
    public char TradeUpdates;
}
