package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity data response (Result 0 = accepted).
 */
public class CDIEquityDataResponse {
    public int Result;
    public String Symbol;
}
