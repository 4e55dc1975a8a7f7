package com.brirador.neuron.gui.charts;

/**
 * What the historic queries of a quote feed can deliver. Unless a feed says otherwise, trade
 * queries carry volumes and can calculate a VWAP.
 */
public class HistoricQueryProperties {

    private boolean tradeQuerySupportsVolume = true;
    private boolean tradeQuerySupportsVWAP = true;

    public boolean isTradeQuerySupportsVolume() {
        return tradeQuerySupportsVolume;
    }

    public void setTradeQuerySupportsVolume(boolean tradeQuerySupportsVolume) {
        this.tradeQuerySupportsVolume = tradeQuerySupportsVolume;
    }

    public boolean isTradeQuerySupportsVWAP() {
        return tradeQuerySupportsVWAP;
    }

    public void setTradeQuerySupportsVWAP(boolean tradeQuerySupportsVWAP) {
        this.tradeQuerySupportsVWAP = tradeQuerySupportsVWAP;
    }
}
