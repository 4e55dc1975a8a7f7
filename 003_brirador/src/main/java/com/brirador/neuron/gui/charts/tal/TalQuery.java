package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.charts.HistoricQuery;

import java.util.Date;

public abstract class TalQuery extends HistoricQuery 
{
  // TAL field names common to the TAL queries
  protected static final String LAST_TRADE_TIME = "1018"; 
  /**
   * Every query lists the date field first, and tick and intraday queries the time field next.
   */
  protected static final String TRADE_DATE =      "1016";
  
  
  protected TalQuery(String symbol, ChartManager.Period period,
    Date date, int numberOfDays)
  {
    super(symbol, period, date, numberOfDays);
  }

} // End of TalQuery
