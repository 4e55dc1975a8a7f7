package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity logon response (Result 0 = accepted).
 */
public class CDIEquityLogonResponse {
    public int Result;
}
