package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity status update.
 */
public class CDIEquityStatusUpdate {
    public String Symbol;
}
