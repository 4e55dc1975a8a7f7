package com.brirador.neuron.gui.charts.tal;

import com.brirador.neuron.gui.charts.HistoricDataSet;
import com.brirador.neuron.gui.charts.QueryException;

import java.util.Date;
import java.util.Map;

import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Second;

/**
 * Turns the returned date and time columns into one Second per row, before subclasses parse their
 * value columns.
 */
public abstract class TalDataset extends HistoricDataSet
{ 
  /** 
   *  Create a new dataset associated with this query
   */
  protected TalDataset(TalQuery query, Map fields)
    throws QueryException
  {
    super(query, fields);
    parseTimes();
  }
    
  
  /** 
   *  Set the date range fields from the first and last parsed times,
   *  falling back to the query date
   */
  public void setDateRange()
  {
    int i = 0;
    // Finds the first and last non-null times. Rows with skipped tick types stay null.
    for (i = 0; i < times.length && (times[i] == null); i++);
    int j = times.length - 1;
    for (j = times.length - 1; j >= 0 && (times[j] == null); j--);
    
    // Example: times {null, t1, t2, null} give t1 and t2. If every entry is null, both fall back
    // to the query date.
    firstDate = (i >= times.length || times[i] == null) ? date : new Date(times[i].getFirstMillisecond());
    lastDate = (j < 0 || times[j] == null) ? date : new Date(times[j].getFirstMillisecond());
  }
  
  
  
  /**** Functions for parsing the times and time series ****/
  
  
  /** 
   *  Parse the date and time fields into an array of seconds
   */
  private void parseTimes() throws QueryException
  {
    // Null for queries without a tick type column, in which case every row is parsed.
    tickTypes = getIntegerField(TickQuery.TICK_TYPE);
    
    String[] timeStamps = getStringField(TalQuery.LAST_TRADE_TIME);   
    String[] dates = getStringField(TalQuery.TRADE_DATE);
    // Daily queries have no time field, so the date column fixes the row count.
    int length = (timeStamps != null) ? timeStamps.length : dates.length;
    times = new Second[length];
      
    try
    {
      // year, month, day, hours, minutes, seconds
      int year = date.getYear() + 1900;
      int mon = date.getMonth() + 1;
      int day =   date.getDate();
      int hrs = 0, min = 0, sec = 0;
    
      // dates have the format MM/DD/YYYY
      for (int i = 0; i < length; i++)
      {
        // skip tick types other than trade, bid and ask
        if (tickTypes == null || tickTypes[i] <= 2)
        {
          // Fixed offsets: "03/15/2004" gives month 3, day 15, year 2004.
          mon = Integer.parseInt(dates[i].substring(0, 2));
          day = Integer.parseInt(dates[i].substring(3, 5));
          year =  Integer.parseInt(dates[i].substring(6, 10));
          
          // Without a time column, hours, minutes and seconds stay 0, which is midnight.
          if (timeStamps != null)
          {
            // times have the format HH:MM:SS
            hrs = Integer.parseInt(timeStamps[i].substring(0, 2));
            min = Integer.parseInt(timeStamps[i].substring(3, 5));
            sec = Integer.parseInt(timeStamps[i].substring(6, 8));
          }
          
          times[i] = new Second(sec, new Minute(min, 
                     new Hour(hrs, new Day(day, mon, year))));
        }
      }
    }
    catch (Exception f)
    {
      // Any parse failure, including a short or null string, becomes a QueryException.
      throw new QueryException("Incorrectly formatted time field: " + 
        f.getMessage());
    }
    finally
    {
      // Runs even when parsing fails, so the date range reflects the rows parsed so far.
      setDateRange();
    }
  } // End of parseTimes

} // End of TalDataset
