package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI FX logon response (Result 0 = accepted).
 */
public class CDIFXLogonResponse {
    public int Result;
}
