package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI equity service update.
 */
public class CDIEquityServiceUpdate {
    public char Available;
    public char MarketState;
    public String Name;
    public String Service;
    public char ServiceType;
}
