package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI FX inside update.
 */
public class CDIFXInsideUpdate {
    public String Symbol;
    public String SettlementDate;
    public double BidPrice;
    public double AskPrice;
    public double BidSize;
    public double AskSize;
    public String BidCurrency;
}
