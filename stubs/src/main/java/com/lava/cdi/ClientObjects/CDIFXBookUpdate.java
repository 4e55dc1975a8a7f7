package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI FX book update: one order (Action 'A' add, 'R' replace, 'D' delete, 'C' clear).
 */
public class CDIFXBookUpdate {
    public String Symbol;
    public char Action;
    public String OrderId;
    public String OriginalOrderId;
    public double Price;
    public double Size;
    public String Source;
    public String SettlementDate;
}
