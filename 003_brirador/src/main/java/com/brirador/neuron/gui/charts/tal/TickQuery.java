package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.PwTimeSeries;
import com.brirador.neuron.gui.charts.QueryException;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jfree.data.time.Second;

/**
 *  A query to get historic data for specific time periods
 */
public class TickQuery extends TalQuery
{
  /** 
   *  The type of query, request or subscription type
   */
  public int getQueryType()
  {
    // Distinct from the intraday (1) and daily (2) query types.
    return 0;
  }
  
  
  // field names 
  private static final String CHART_ALL_TICKS =   "9011"; 
  /**
   * Package visible because TalDataset reads this column to skip rows.
   */
  static final String TICK_TYPE =           "9020";
  private static final String TRADE_BID_ASK = "1006"; 
  private static final String TRADE_VOLUME =  "1178"; 
  
  // special names 
  public static final String TRADE_PRICE = "PRICE";
  public static final String BID = "BIDS";
  public static final String ASK = "ASKS";
  public static final String VWAP = "VWAP";
  
  
    // the types of TAL fields for this type of query
  private static final Set doubleFields = new HashSet();
  private static final Set integerFields = new HashSet();

  // initialize the field types
  static
  {
    doubleFields.add(TRADE_BID_ASK);
    integerFields.add(TRADE_VOLUME);
    integerFields.add(TICK_TYPE);
  }
  
  /** 
   *  Which fields should be parsed as doubles
   *  @return the names of string fields which contain doubles
   */
  protected Set getDoubleFields() 
  {
    return doubleFields;
  }
  
  /** 
   *  Which fields should be parsed as integers
   *  @return the names of string fields which contain integers
   */
  protected Set getIntegerFields() 
  {
    return integerFields;
  }
  
  
  /**
   *  Create a new tick query
   *  @param symbol The symbol to query
   *  @param period the trade, bid, ask or combined type of data requested
   *  @param date The date to query
   *  @param numberOfDays The number of days to query 
   *  @param startTime the start time for an intraday query
   *  @param endTime the end time for an intraday query
   */
  public TickQuery(String symbol, ChartManager.Period period, Date date, 
    int numberOfDays, Date startTime, Date endTime)
  {
    super(symbol, period, date, numberOfDays);
    this.startTime = startTime;
    this.endTime = endTime;
    
    // request that the date and time field be added
    fieldsRequested.add(TRADE_DATE);
    fieldsRequested.add(LAST_TRADE_TIME);
    
    // request the trade, bid or ask value field
    fieldsRequested.add(TRADE_BID_ASK);
  }
  
  
  /** 
   *  Create a dataset plotted on a chart which is indexed by TIME 
   *  where a time can be a second, minute, hour, day, year, etc.
   *  and a value for each time can be a double, a standard deviation,
   *  a high, low, open, close or other customized data.
   *  @param fields a Map where the keys are field names and the values 
   *  are the data values returned by a query
   *  @return An interval dataset associated with this query
   */
  protected HistoricDataSet createDataset(Map fields) 
    throws Exception
  {
    return new Dataset(this, fields);
  }
  
 
  /** 
   *  Create the textual representation of the query to send to TAL 
   *  @return a String query
   */
  protected String toQueryString() throws QueryException
  {
    // Example with bids:
    // "TICKS;1016,1018,1006,9020;9011=1,9008='<date>',1003='SYM',9004=1,9009='<start>',9010='<end>'".
    StringBuffer sb = new StringBuffer("TICKS;");

    // fields
    sb.append(TRADE_DATE).append(",");
    sb.append(LAST_TRADE_TIME).append(",");
    sb.append(TRADE_BID_ASK);
    
    // the trade columns the client prefers to receive
    boolean vol  = fieldsRequested.contains("VOLUME");
    boolean asks = fieldsRequested.contains(ASK);
    boolean bids = fieldsRequested.contains(BID);
    
    // request volume, tick type if bids or ask requested
    if (vol || fieldsRequested.contains(VWAP))
    {
      fieldsRequested.add(TRADE_VOLUME);
      sb.append(",").append(TRADE_VOLUME);
    }
    // Tick types are needed only to split quotes from trades. 9011=1 then opens the parameter
    // list, hence the trailing comma before 9008.
    if (asks || bids)
    {
      fieldsRequested.add(TICK_TYPE);
      sb.append(",").append(TICK_TYPE);
      sb.append(";").append(CHART_ALL_TICKS).append("=1");
      sb.append(",");
    }
    else sb.append(";");
    
    // parameters 
    sb.append("9008='").append(DATE_FORMATTER.format(date)).append("'");
    sb.append(",1003='").append(symbol).append("'");
    sb.append(",9004=").append(numberOfDays);
    sb.append(",9009")
      .append("='").append(TIME_FORMATTER.format(startTime)).append("'");
    sb.append(",9010")
      .append("='").append(TIME_FORMATTER.format(endTime)).append("'");
    
    return sb.toString();
  }
  
  
  /** 
   *  A multiple timeseries dataset to plot the trade and
   *  quote fields of a tick query
   */
  public static class Dataset extends TalDataset
  {
    /**
     * These initializers run after TalDataset's constructor, so the flags hold their values only
     * from parseData on, which is called below.
     */
    private boolean pricesRequested = requestedField(TRADE_PRICE);
    private boolean volumesRequested = requestedField("VOLUME");
    private boolean asksRequested = requestedField(ASK);
    private boolean bidsRequested = requestedField(BID);
    private boolean vwapRequested = requestedField(VWAP);
    
    private PwTimeSeries prices; 
    private PwTimeSeries bids; 
    private PwTimeSeries asks; 
    private PwTimeSeries volumes; 
    
    /**
     * Holds the running sum of price times volume until the end of parseData divides it by total
     * volume.
     */
    private double vwap = 0;
    
    /** 
     *  Create a new dataset associated with this query
     */
    Dataset(TickQuery query, Map fields)
      throws Exception
    {
      super(query, fields);
      parseData();
    }
    
    
    /** 
     *  Parse the data fields into datasets to be plotted
     */
    private void parseData() throws Exception
    {      
      double[] tradeData = getDoubleField(TickQuery.TRADE_BID_ASK);
      int[] volumeData = null;
      if (volumesRequested || vwapRequested)
        volumeData = getIntegerField(TickQuery.TRADE_VOLUME);

      // Long so that summing many int volumes does not wrap.
      long vwapSize = 0;
      int i;
      // only trades when no tick types were returned
      if (tickTypes == null)
      {
        prices = new PwTimeSeries("Trade Price", times.length);
        if (volumesRequested)
          volumes = new PwTimeSeries("Volume", times.length);
        
        for (i = 0; i < times.length; i++)
        {
          Second time = times[i];
          prices.addOrReplace(time, new Double(tradeData[i]));
          if (volumesRequested)
            volumes.addCumulative(time, volumeData[i]);
          if (vwapRequested)
          {
            vwap += tradeData[i] * volumeData[i];
            vwapSize += volumeData[i];
          }
        }
      }

      else
      {
        // the initial size of each series is at least 50
        int initialSize = Math.max(50, times.length >> 3);
        
        if (pricesRequested) prices = new PwTimeSeries("Trade Price", initialSize);
        if (bidsRequested) bids = new PwTimeSeries("Bid", initialSize);
        if (asksRequested) asks = new PwTimeSeries("Ask", initialSize);
        if (volumesRequested) volumes = new PwTimeSeries("Volume", initialSize);
        
        for (i = 0; i < times.length; i++)
        {
          Second time = times[i];
          // Only 0 (trade), 1 (bid) and 2 (ask) are handled. Any other type is ignored here.
          switch(tickTypes[i])
          {
            // trade
            case 0: 
              if (pricesRequested)
                prices.addOrReplace(time, new Double(tradeData[i]));
              if (volumesRequested)
                volumes.addCumulative(time, volumeData[i]);
              if (vwapRequested)
              {
                vwap += tradeData[i] * volumeData[i];
                vwapSize += volumeData[i];
              }
              break;
            // bid
            case 1: 
              if (bidsRequested)
                bids.addOrReplace(time, new Double(tradeData[i])); 
              break;
            // ask
            case 2: 
              if (asksRequested)
                asks.addOrReplace(time, new Double(tradeData[i])); 
              break;
          }
        }
      }
      
      
      // indicate that something might be missing with discontinuity indicators
      if (prices != null) prices.addDiscontinuities();
      if(bids != null) bids.addDiscontinuities();
      if(asks != null) asks.addDiscontinuities();
          
      // Example: 10 traded at volume 100 and 20 at volume 200 give (1000 + 4000) / 300 = 16.67.
      vwap /= vwapSize;
    }

    /** 
     *  Get the trade prices for the entity defined by this query
     *  @return the trade prices
     */
    public PwTimeSeries getTradePrices()
    {
      // Each getter returns null for a series that was not requested, even if it was built.
      return pricesRequested ? prices : null;
    }
    
    /** 
     *  Get the trade volumes for the entity defined by this query
     *  @return the trade volumes
     */
    public PwTimeSeries getTradeVolumes()
    {
      return volumesRequested ? volumes : null;
    }
    
    /** 
     *  Get the bids for the entity defined by this query
     *  @return the bids
     */
    public PwTimeSeries getBids()
    {
      return bidsRequested ? bids : null;
    }
    
    /** 
     *  Get the asks for the entity defined by this query
     *  @return the asks
     */
    public PwTimeSeries getAsks()
    {
      return asksRequested ? asks : null;
    }
    
 
    /** 
     *  Get the volume weighted average price for the entity defined by this query
     *  @return the volume weighted average price
     */
    public Double getVwap()
    {
      return vwapRequested && !Double.isNaN(vwap) ? new Double(vwap) : null;
    }
  
  } // End of TickQuery.Dataset
  
}  // End of TickQuery
