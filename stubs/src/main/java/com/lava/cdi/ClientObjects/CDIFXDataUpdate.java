package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI FX data update: a pair the feed serves.
 */
public class CDIFXDataUpdate {
    public String Symbol;
}
