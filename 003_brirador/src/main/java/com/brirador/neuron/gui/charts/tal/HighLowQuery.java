package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.ChartManager;
import com.brirador.neuron.gui.charts.PwHighLowDataset;
import com.brirador.neuron.gui.charts.PwTimeSeries;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jfree.data.HighLowDataset;

/**
 * Shared base of the daily and intraday queries, which both return the same high, low, open and
 * close price fields.
 */
public abstract class HighLowQuery extends TalQuery
{
  /** 
   *  Create a new daily or intraday historic query
   *  @param symbol The symbol to query
   *  @param period The type of data requested
   *  @param date The date or end-date for a series of dates
   *  @param numberOfDays The number of days to query 
   */
  public HighLowQuery(String symbol, ChartManager.Period period, Date date, 
    int numberOfDays)
  {
    super(symbol, period, date, numberOfDays);
  }

  // field names 
  public static final String HIGH = "1012";
  public static final String LOW = "1013";
  public static final String OPEN = "1019";
  public static final String CLOSE = "1070";

  // the types of TAL fields for this type of query
  private static final Set doubleFields = new HashSet();
  /**
   * Static and shared by every instance, so both getters hand out the same sets.
   */
  private static final Set integerFields = new HashSet();

  // initialize the field types
  static
  {
    doubleFields.add(HIGH);
    doubleFields.add(LOW);
    doubleFields.add(OPEN);
    doubleFields.add(CLOSE);
    // Volume is in the integer set for intraday queries as well, since they use the same code.
    integerFields.add(Dataset.DAILY_VOLUME);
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
   *  A class for a dataset for this type of historic query
   *  The intraday and daily queries in TAL return 
   *  the same field data, so their dataset can be the same 
   */
  public static class Dataset extends TalDataset
  {
    // the daily volume field name in TAL
    static final String DAILY_VOLUME = "1032";
    
    // indicates whether volume data is needed for a specific query
    private boolean volumesRequested = requestedField("VOLUME");
    
    // datasets plotted
    private PwTimeSeries volumes;
    private HighLowDataset highLowDataset;
    
    /** 
     *  Create a new dataset associated with this query
     */
    Dataset(TalQuery query, Map fields) throws Exception
    {
      super(query, fields);
      // Must be called here rather than from the superclass, so that volumesRequested is already
      // set.
      parseData();
    }
    
    /** 
     *  Parse the data fields into datasets to be plotted
     */
    private void parseData() throws Exception
    {      
      if (volumesRequested)
      {
        int[] volumeData = getIntegerField(DAILY_VOLUME);
        // Without a volume column the series stays null and getTradeVolumes returns null.
        if (volumeData != null)
        {
          volumes = new PwTimeSeries("Volume", times.length);
          for (int i = 0; i < times.length; i++)
            volumes.addCumulative(times[i], volumeData[i]);
        }           
      }
           
      double[] highData =  getDoubleField(HIGH);
      double[] lowData =   getDoubleField(LOW);
      double[] openData =  getDoubleField(OPEN);
      double[] closeData = getDoubleField(CLOSE);
      
      highLowDataset = 
        new PwHighLowDataset("High-Low", times, highData, lowData, 
          openData, closeData);
    }

    /** 
     *  Get the trade volumes for the entity defined by this query
     *  @return the trade volumes
     */
    public PwTimeSeries getTradeVolumes()
    {
      return volumes;
    }

    /** 
     *  Get the high and low values for each time period
     *  @return A dataset containing the high and low
     */
    public HighLowDataset getHighLowData()
    {
      return highLowDataset;
    }

  } // End of HighLowQuery Dataset
} // End of HighLowQuery
