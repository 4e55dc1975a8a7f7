package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity imbalance update.
 */
public class CDIEquityImbalanceUpdate {
    public String Symbol;
}
