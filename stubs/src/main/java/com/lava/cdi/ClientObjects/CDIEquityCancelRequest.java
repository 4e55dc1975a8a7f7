package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity cancel request: ends the data of a symbol.
 */
public class CDIEquityCancelRequest {
    public String Symbol;
}
