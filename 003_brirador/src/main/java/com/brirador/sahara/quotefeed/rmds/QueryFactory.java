/*
 * Supplies chart history queries for this feed. Only daily queries are built, each a DailyQuery
 * given the chart parameters and the LevelOneAdapter passed to the constructor. Intraday and trade
 * requests return null. The properties object reports that trade queries carry neither volume nor
 * VWAP.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.neuron.gui.charts.HistoricQueryProperties;

public class QueryFactory extends HistoricQueryFactory {

    private LevelOneAdapter levelOneAdapter;

    public QueryFactory(LevelOneAdapter levelOneAdapter) {
        super();
        this.levelOneAdapter=levelOneAdapter;
    }

    public HistoricQuery createDailyQuery(ChartParams chartParams) {
        return new DailyQuery(chartParams,this.levelOneAdapter);
    }

    public HistoricQuery createIntradayQuery(ChartParams chartParams) {
        return null;
    }

    public HistoricQuery createTradeQuery(ChartParams chartParams) {
        return null;
    }

    public HistoricQueryProperties getHistoricQueryProperties() {
        HistoricQueryProperties prop = new HistoricQueryProperties();

        prop.setTradeQuerySupportsVolume(false);
        prop.setTradeQuerySupportsVWAP(false);
        return prop;
    }
}
