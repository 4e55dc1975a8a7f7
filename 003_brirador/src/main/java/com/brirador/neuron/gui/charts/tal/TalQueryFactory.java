/*
 * Builds TAL historic queries from chart parameters. Daily and intraday queries take the
 * parameters directly, while trade queries also get price, bid, ask and VWAP fields chosen from
 * the chart period and VWAP flag.
 */
package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.charts.ChartParams;
import com.brirador.neuron.gui.charts.HistoricQuery;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;

/** 
 *  Create different kinds of queries
 */
public class TalQueryFactory extends HistoricQueryFactory
{
  /**
   *  Create a daily query
   */
  public HistoricQuery createDailyQuery(ChartParams cp)
  {
    DailyQuery dailyQuery = 
      new DailyQuery(cp.getSymbol(), cp.getPeriod(), cp.getDate(), 
        cp.getNumberOfDays());
    return dailyQuery;
  }
  
  /**
   *  Create an intraday time or range query
   */
  public HistoricQuery createIntradayQuery(ChartParams cp)
  {
    IntradayQuery intradayQuery = 
      new IntradayQuery(cp.getSymbol(), cp.getPeriod(), cp.getDate(), 
        cp.getNumberOfDays(), cp.getStartTime(), cp.getEndTime(),
        cp.getBarInterval());
    return intradayQuery;
  }
  
  /**
   *  Create a tick query for trades, bids and asks
   */
  public HistoricQuery createTradeQuery(ChartParams cp)
  {
    TickQuery tickQuery = 
      new TickQuery(cp.getSymbol(), cp.getPeriod(), cp.getDate(), 
        cp.getNumberOfDays(), cp.getStartTime(), cp.getEndTime());
    ChartManager.Period period = cp.getPeriod();
    // Only the two trade periods request trade prices; the checks below are independent, so
    // TRADES_BIDS_AND_ASKS adds price, bid and ask together.
    if (period == ChartManager.Period.TRADES || 
        period == ChartManager.Period.TRADES_BIDS_AND_ASKS)
    {
      tickQuery.addField(TickQuery.TRADE_PRICE);
    }
    // Once BID is among the requested fields, TickQuery.toQueryString also asks for tick types so
    // that bids can be told apart from trades.
    if (period == ChartManager.Period.TRADES_BIDS_AND_ASKS ||
        period == ChartManager.Period.BIDS_AND_ASKS ||
        period == ChartManager.Period.BIDS)
    {
      tickQuery.addField(TickQuery.BID);
    }
   if (period == ChartManager.Period.TRADES_BIDS_AND_ASKS ||
        period == ChartManager.Period.BIDS_AND_ASKS ||
        period == ChartManager.Period.ASKS)
    {
      tickQuery.addField(TickQuery.ASK);
    }
    
    // A VWAP request makes toQueryString ask for trade volumes even without a volume chart.
    if (cp.isCalculateVWAP())
      tickQuery.addField(TickQuery.VWAP);
  
    return tickQuery;
  }
  
}
