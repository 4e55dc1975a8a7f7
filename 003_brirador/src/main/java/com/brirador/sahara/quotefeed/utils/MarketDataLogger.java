/*
 * Appends quote snapshots to a CSV market-data file through one lazily created instance. The
 * constructor opens a file named after the current time and writes the header. logData then
 * appends one row per quote. Under QuoteManager.logTrades, isTrade compares each quote's volume
 * with the last volume recorded for its symbol and lets only growth through. logData and
 * getInstance are synchronized, and they guard the shared buffer, map and calendar.
 */
package com.brirador.sahara.quotefeed.utils;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes market data for each quote as a CSV line to a timestamped .trd file
 * in the client log directory. The writer is flushed after every line. When
 * trade logging is on, only quotes whose volume has grown are written.
 */
public class MarketDataLogger {
  private static MarketDataLogger logger;
  /**
   * Symbol to the last volume that passed isTrade, stored as Long. It is only read and written
   * inside isTrade, under logData's lock.
   */
  private Map quoteMap =  Collections.synchronizedMap(new HashMap());
  private long prevVol = 0;
  /**
   * One buffer shared by writeHeader and every logData call, cleared with setLength(0) before each
   * line.
   */
  private StringBuffer sb = new StringBuffer();
  private BufferedWriter writer;
  private SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
  private SimpleDateFormat TRADE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss.SSS");
  /**
   * Shared by getPrintTime and getFileName, which reset it to the current time before formatting.
   */
  private Calendar cal = Calendar.getInstance();
  
  private MarketDataLogger() {
    createWriter();
    writeHeader();
  }
  
  public static synchronized MarketDataLogger getInstance() {
    if (logger == null) {
      logger = new MarketDataLogger();
    }
    return logger;
  }
  
  private boolean isTrade(Quote quote) {
    // Example: a first quote with volume 0 is rejected and not recorded. Volume 100 is accepted
    // and stored. A repeat of 100 is rejected, and 150 is accepted. Falling volumes are rejected
    // without updating the stored value.
    if (quoteMap.containsKey(quote.getSymbol())) {
      prevVol = ((Long)quoteMap.get(quote.getSymbol())).longValue();
      if (quote.getVolume() > prevVol) {
        quoteMap.put(quote.getSymbol(), new Long(quote.getVolume()));
        return true;
      } else {
        return false;
      }
    } else {
      if (quote.getVolume() > 0) {
        quoteMap.put(quote.getSymbol(), new Long(quote.getVolume()));
        return true;
      } else {
        return false;
      }
    }
  } 
  
  private void writeHeader() {
    sb.setLength(0);
    // Column order must match the values appended in logData, which writes asksize before ask.
    sb.append("time,millis,symbol,bid,bidsize,asksize,ask,");
    sb.append("last,lastsize,volume,open,high,low,close");
    try {
      writer.write(sb.toString());
      writer.write("\n");
      writer.flush();
    } catch (Exception ex) {
      Log.error(getClass().getName(), "writeHeader", 
       "error writing header to the file, " + ex.getMessage());
    }
  }
  
  public synchronized void logData(Quote quote) {
    if (QuoteManager.logTrades()) {
      if (!isTrade(quote))
        return;
    }
    try {
      sb.setLength(0);
      //write time and symbol
      sb.append(getPrintTime());
      sb.append(",");
      sb.append(System.currentTimeMillis());
      sb.append(",");
      sb.append(quote.getSymbol());
      sb.append(",");
      sb.append(quote.getBid());
      sb.append(",");
      sb.append(quote.getBidSize());
      sb.append(",");
      sb.append(quote.getAskSize());
      sb.append(",");
      sb.append(quote.getAsk());
      sb.append(",");
      sb.append(quote.getLast());
      sb.append(",");
      sb.append(quote.getLastSize());
      sb.append(",");
      sb.append(quote.getVolume());
      sb.append(",");
      sb.append(quote.getOpen());
      sb.append(",");
      sb.append(quote.getDayHigh());
      sb.append(",");
      sb.append(quote.getDayLow());
      sb.append(",");
      sb.append(quote.getPriorClose());
      writer.write(sb.toString());
      writer.write("\n");
      // Flushing each line puts every row on disk right away.
      writer.flush();
    } catch (Exception e) {
      Log.error(getClass().getName(), "logData", "error logging market data:" 
        + sb + ", " + e.getMessage());
    }
  }
  
  /**
   * opens the buffered file writer.
   */
  protected void createWriter() {
    String fileName = getFileName();

    try {
      FileWriter fileWriter = new FileWriter(fileName);
      writer = new BufferedWriter(fileWriter);
    } catch (IOException ex) {
      Log.error(getClass().getName(), "createWriter", ex);
      try {
        if (writer != null) {
          writer.close();
        }
      } catch (IOException io) {
      }
    } catch (Exception e) {
      Log.error(getClass().getName(), "createWriter", e);
    }
  }
  
  private String getPrintTime() {
    cal.setTimeInMillis(System.currentTimeMillis());
    return TRADE_TIME_FORMAT.format(cal.getTime());
  }

  private String getFileName() {
    cal.setTimeInMillis(System.currentTimeMillis());
    StringBuffer buf = new StringBuffer();
    buf.append(PropertyFile.getInstance().getClientLogDir());
    buf.append(File.separator);
    buf.append(FILE_NAME_FORMAT.format(cal.getTime()));
    // The file name is the 14-digit time stamp in the client log directory, for example
    // <clientLogDir>/yyyyMMddHHmmss.trd. Two instances made in the same second would share a name.
    buf.append(".trd");
    return buf.toString();
  }

  public static void main(String[] args) {
  }
}
