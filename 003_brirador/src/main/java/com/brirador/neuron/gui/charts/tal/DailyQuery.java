package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.QueryException;

import java.util.Date;
import java.util.Map;

/**
 * Daily, weekly or monthly bars. Only the date field is requested, so TalDataset stamps each bar
 * at midnight of its date.
 */
public class DailyQuery extends HighLowQuery 
{  
  /** 
   *  Create a new daily historic query
   *  @param symbol The symbol to query
   *  @param period The type of data requested
   *  @param date The date or end-date for a series of dates
   *  @param numberOfDays The number of days to query 
   */
  public DailyQuery(String symbol, ChartManager.Period period, Date date, int numberOfDays)
  {
    super(symbol, period, date, numberOfDays);
    
    // request that the date field be added
    fieldsRequested.add(TRADE_DATE);
  }
  
  /** 
   *  The type of query, request or subscription type
   */
  public int getQueryType()
  {
    // Distinct from the tick (0) and intraday (1) query types.
    return 2;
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
    // Example: "DAILY;1016,1012,1013,1019,1070;9008='<date>',1003='SYM',9004=5,9005=0". Field
    // codes come before the semicolon and parameters after it.
    StringBuffer sb = new StringBuffer("DAILY;");

    // fields
    sb.append(TRADE_DATE).append(",");
    sb.append(HIGH).append(",");
    sb.append(LOW).append(",");
    sb.append(OPEN).append(",");
    sb.append(CLOSE);
    // The volume code is recorded among the requested fields as well as appended to the field
    // list.
    if (fieldsRequested.contains("VOLUME"))
    {
      fieldsRequested.add(Dataset.DAILY_VOLUME);
      sb.append(",").append(Dataset.DAILY_VOLUME);
    }
    
    // parameters 
    sb.append(";9008='").append(DATE_FORMATTER.format(date)).append("'");
    sb.append(",1003='").append(symbol).append("'");
    sb.append(",9004=").append(numberOfDays);
    
    // Any period other than weekly or monthly is sent as 0.
    String periodCode = "0";
    if (period == ChartManager.Period.WEEKLY) periodCode = "1"; 
    if (period == ChartManager.Period.MONTHLY) periodCode = "2";
    sb.append(",9005=").append(periodCode);
        
    return sb.toString();
  }
   
} // End of DailyQuery
