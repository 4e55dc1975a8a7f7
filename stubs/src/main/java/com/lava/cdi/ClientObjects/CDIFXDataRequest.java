package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI FX data request: the pair and whether book and inside updates are wanted ('Y'/'N').
 */
public class CDIFXDataRequest {
    public String Symbol;
    public char BookUpdates;
    public char InsideUpdates;
}
