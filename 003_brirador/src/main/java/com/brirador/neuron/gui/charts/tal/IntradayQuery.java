package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.QueryException;

import java.util.Date;
import java.util.Map;

/** 
 * Get historic intraday data for a symbol over a period of time
 */
public class IntradayQuery extends HighLowQuery 
{  
  
  /**
   * Sent as parameter 9005, the same code DailyQuery uses for its period.
   */
  private int barInterval;
  
  /** 
   *  The type of query, request or subscription type
   */
  public int getQueryType()
  {
    // Distinct from the tick (0) and daily (2) query types.
    return 1;
  }
  
  /** 
   *  Create a new intraday historic query
   *  @param symbol The symbol to query
   *  @param period The type of data requested
   *  @param date The date or end-date for a series of dates
   *  @param numberOfDays The number of days to query 
   *  @param startTime the start time of day
   *  @param endTime the end time of day
   *  @param barInterval the bar interval for the series to be plotted
   */
  public IntradayQuery(String symbol, ChartManager.Period period, Date date, 
    int numberOfDays, Date startTime, Date endTime, int barInterval)
  {
    super(symbol, period, date, numberOfDays);
    this.startTime = startTime;
    this.endTime = endTime;
    this.barInterval = barInterval;
    
    // request that the date and time field be added
    fieldsRequested.add(TRADE_DATE);
    // With a time field present, TalDataset takes the row count from the times and stamps each bar
    // to the second.
    fieldsRequested.add(LAST_TRADE_TIME);
  }
  
  
  /** 
   *  Create an interval dataset to plot the historic data
   *  @param fields a Map where the keys are field names and the values 
   *  are the data values returned by a query
   *  @return An interval dataset associated with this query
   */
  protected HistoricDataSet createDataset(Map fields)
    throws Exception 
  {
    return new HighLowQuery.Dataset(this, fields);
  }
  
  
  /** 
   *  Create the textual representation of the query to send to TAL 
   *  @return a String query
   */
  protected String toQueryString() throws QueryException
  {
    // Example:
    // "INTRADAY;1016,1018,1012,1013,1019,1070;9008='<date>',1003='SYM',9004=1,9009='<start>',9010='<end>',9005=5".
    StringBuffer sb = new StringBuffer("INTRADAY;");

    // fields
    sb.append(TRADE_DATE).append(",");
    sb.append(LAST_TRADE_TIME).append(",");
    sb.append(HIGH).append(",");
    sb.append(LOW).append(",");
    sb.append(OPEN).append(",");
    sb.append(CLOSE);
    if (fieldsRequested.contains("VOLUME"))
    {
      // The volume code is recorded among the requested fields as well as sent.
      fieldsRequested.add(Dataset.DAILY_VOLUME);
      sb.append(",").append(Dataset.DAILY_VOLUME);
    }
    
    // parameters 
    sb.append(";9008='").append(DATE_FORMATTER.format(date)).append("'");
    sb.append(",1003='").append(symbol).append("'");
    sb.append(",9004=").append(numberOfDays);
    // Start and end times of day are formatted every time, whatever the period.
    sb.append(",9009")
      .append("='").append(TIME_FORMATTER.format(startTime)).append("'");
    sb.append(",9010")
      .append("='").append(TIME_FORMATTER.format(endTime)).append("'");
    sb.append(",9005=").append(barInterval);
        
    return sb.toString();
  }
   
} // End of IntradayQuery
