package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity logoff response (Reason 'N' = normal).
 */
public class CDIEquityLogoffResponse {
    public char Reason;
}
