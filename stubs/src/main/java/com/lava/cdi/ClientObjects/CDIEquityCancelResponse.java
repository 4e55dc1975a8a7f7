package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity cancel response (Result 0 = done).
 */
public class CDIEquityCancelResponse {
    public int Result;
    public String Symbol;
}
