package com.brirador.zclasses;

import com.brirador.utils.Directory;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A connection that writes SQL text to a daily flat file.
 */
public class FlatFileConnection extends AbstractTextConnection {
  /**
   * The number of milliseconds in one day.
   */
  private static final long MILLISECONDS_PER_DAY = 24*60*60*1000;
  
  /**
   * The writer that appends to the flat file.
   */
  private Writer writer;
  
  /**
   * The timer for rolling the file.
   */
  private Timer timer;
  
  /**
   * The flat file directory.
   */
  private String flatFileDir;
  
  /**
   * The current flat file.
   */
  private File flatFileFile;
  
  /**
   * The flat file directory.
   */
  private File flatFileDirFile;
  
  /**
   * Initializes the FlatFileConnection.
   */
  public FlatFileConnection() throws Throwable {
    // Every write is flushed straight away, so the file holds each statement as it arrives. An
    // IOException is turned into an SQLException for callers.
    textWriter = new ITextWriter() {
      public void write(final String str) throws SQLException {
        synchronized (FlatFileConnection.this) {
          try {
            writer.write(str);
            
            // Auto-flush.
            writer.flush();
          }
          catch (IOException e) {
            Log.error("FlatFileConnection", "write", e);
            
            throw new SQLException("Unable to write to flat file: " + e.getMessage());
          }
        }
      }
      
      public synchronized void write(final StringBuffer strBuf) throws SQLException {
        write(strBuf.toString());
      }
    };
    
    // The timer must exist before createWriter schedules the first roll-over.
    timer = new Timer();
    
    // The directory must be set first, because createWriter builds file paths from it and cleans
    // it.
    initFlatFileDir();
    createWriter();
  }
  
  /**
   * Creates a writer for today and schedules the next writer.
   */
  final synchronized void createWriter() {
    // Close the previous writer.
    if (writer != null) {
      // Errors while closing are ignored, and writer is cleared either way. An empty file is
      // deleted so idle days leave no file.
      try {
        writer.close();
        
        // If flat file is empty, then remove it.
        if (flatFileFile.length() == 0) {
          flatFileFile.delete();
        }
      }
      catch (Throwable t) {}
      finally {
        writer = null;
      }
    }
    
    removeOldFlatFiles();
    
    Calendar date = new GregorianCalendar();
    
    // If we are creating the writer during the last minute of the
    // day, then sleep so we won't schedule tomorrow's trade for today.
    if ( (date.get(Calendar.HOUR_OF_DAY) == 23) && (date.get(Calendar.MINUTE) == 59) ) {
      // Wait two minutes to make sure the clocks are rolled over.
      try {
        Log.info("FlatFileConnection", "createWriter", "Waiting 2 minutes for day rollover.");
        
        Thread.sleep(60*2000);
      }
      catch (InterruptedException ignored) {}
      
      date = new GregorianCalendar();
    }
    
    // Create the date at midnight of the next day.
    Calendar nextDay = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    // The task runs at the next local midnight. It calls createWriter, which schedules the
    // following roll-over, so each day schedules the next.
    nextDay.add(Calendar.DATE, 1);
    
    // Schedule the next roll-over.
    timer.schedule(new TimerTask() {
      public void run() {
        createWriter();
      }
    }, nextDay.getTime());
    
    // Get today's file name.
    int year = date.get(Calendar.YEAR);
    // Calendar.MONTH counts from zero. Month 3 and day 7 give a name ending "0307.sql", padded to
    // yyyyMMdd.
    int month = date.get(Calendar.MONTH) + 1;
    int day = date.get(Calendar.DAY_OF_MONTH);
    
    String file = flatFileDir
    + File.separator + year
    + (month < 10 ? "0" + month : "" + month)
    + (day < 10 ? "0" + day : "" + day)
    + ".sql"
    ;
    
    // Create a new writer.
    flatFileFile = new File(file);
    
    try {
      // Opens in append mode, so a restart on the same day keeps the earlier SQL.
      writer = new FileWriter(flatFileFile, true);
    }
    catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }
  
  /**
   * Initializes the flat file directory.
   */
  private void initFlatFileDir() {
    flatFileDir = PropertyFile.getInstance().getFlatFileDir();
    flatFileDirFile = new File(flatFileDir);
    
    try {
      Directory.mkdir(flatFileDirFile);
    }
    catch (Throwable t) {
      throw new RuntimeException("Unable to create flat file database directory '" + flatFileDir + "'.", t);
    }
  }
  
  /** {@inheritDoc} */
  public void dispose() throws Throwable {
    timer.cancel();
    writer.close();
  }
  
  /**
   * Removes empty flat files and flat files older than the
   * configured number of days to live.
   */
  private void removeOldFlatFiles() {
    if (flatFileDirFile == null) {
      return;
    }
    
    // Days are cast to long before multiplying, which avoids int overflow: 30 days is
    // 2,592,000,000 ms, past the int maximum. A value of zero or less turns off all deletion,
    // including of empty files.
    final long MAX_DURATION = (long)PropertyFile.getInstance().getFlatFileDaysToLive()*MILLISECONDS_PER_DAY;
    
    if (MAX_DURATION <= 0) {
      return;
    }
    
    final long CURRENT_TIME = System.currentTimeMillis();
    
    File[] oldFiles = flatFileDirFile.listFiles(new FileFilter() {
      public boolean accept(final File f) {
        // A file is deleted if it is empty, or if it was last modified at least MAX_DURATION ago.
        return ( f.length() == 0 ) || ( (CURRENT_TIME - f.lastModified()) >= MAX_DURATION );
      }
    });
    
    for (int i = oldFiles.length - 1; i >= 0; i--) {
      oldFiles[i].delete();
    }
  }
}
