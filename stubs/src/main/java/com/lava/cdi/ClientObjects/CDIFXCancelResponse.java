package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI FX cancel response (Result 0 = done).
 */
public class CDIFXCancelResponse {
    public int Result;
    public String Symbol;
}
