package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI FX data response (Result 0 = accepted).
 */
public class CDIFXDataResponse {
    public int Result;
    public String Symbol;
}
