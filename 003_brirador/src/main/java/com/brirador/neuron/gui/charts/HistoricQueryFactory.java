package com.brirador.neuron.gui.charts;

/**
 * Builds the historic queries of a quote feed: one kind for ticks (trades, bids, asks), one for
 * intraday bars and one for daily, weekly or monthly bars.
 */
public abstract class HistoricQueryFactory {

    public abstract HistoricQuery createDailyQuery(ChartParams chartParams);

    public abstract HistoricQuery createIntradayQuery(ChartParams chartParams);

    public abstract HistoricQuery createTradeQuery(ChartParams chartParams);

    /**
     * What the queries of this factory can deliver; by default trade queries support both volume
     * and VWAP.
     */
    public HistoricQueryProperties getHistoricQueryProperties() {
        return new HistoricQueryProperties();
    }
}
