/*
 * Supplies the chart code with daily, intraday and trade queries. Every query shares the single
 * LevelOneAdapter given at construction. Which one is built depends on which create method the
 * chart code calls.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.neuron.gui.charts.HistoricQueryProperties;

public class QueryFactory extends HistoricQueryFactory {

   private LevelOneAdapter levelOneAdapter;

   public QueryFactory(LevelOneAdapter levelOneAdapter) {
      this.levelOneAdapter = levelOneAdapter;
   }
   /*
    * (non-Javadoc)
    *
    * @see com.brirador.neuron.gui.charts.HistoricQueryFactory#createDailyQuery(com.brirador.neuron.gui.charts.ChartParams)
    */
   public HistoricQuery createDailyQuery(ChartParams params) {
      return new DailyQuery(params, levelOneAdapter);
   }

   /*
    * (non-Javadoc)
    *
    * @see com.brirador.neuron.gui.charts.HistoricQueryFactory#createIntradayQuery(com.brirador.neuron.gui.charts.ChartParams)
    */
   public HistoricQuery createIntradayQuery(ChartParams params) {
      return new IntradayQuery(params, levelOneAdapter);
   }

   /*
    * (non-Javadoc)
    *
    * @see com.brirador.neuron.gui.charts.HistoricQueryFactory#createTradeQuery(com.brirador.neuron.gui.charts.ChartParams)
    */
   public HistoricQuery createTradeQuery(ChartParams params) {
      return new TradeQuery(params, levelOneAdapter);
   }
   /*
    * (non-Javadoc)
    *
    * @see com.brirador.neuron.gui.charts.HistoricQueryFactory#getHistoricQueryProperties()
    */
   public HistoricQueryProperties getHistoricQueryProperties() {
      // A fresh properties object on each call. It declares that trade queries support neither
      // volume nor VWAP, so callers relying on these flags will not request them.
      HistoricQueryProperties p = new HistoricQueryProperties();
      p.setTradeQuerySupportsVolume(false);
      p.setTradeQuerySupportsVWAP(false);
      return p;
   }

}
