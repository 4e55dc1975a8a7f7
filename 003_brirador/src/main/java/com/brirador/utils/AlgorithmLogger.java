package com.brirador.utils;

import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.util.Calendar;

/**
 * This class provides methods which can be used by algorithms to
 * externally log algorithm messages. All messages are logged to a
 * log file that can then be viewed from within the run time application.
 * This is the default algorithm log; algorithms may have their own
 * logs as well.
 *
 *<BR>
 *This class is a more robust logging utility than <code>com.brirador.mtrader.utils.Log</code>
 *which logs exclusively to the default system out.
 *
 *<BR>Each message is flushed to disk after it is written.
 *<BR>
 *When the host algorithm no longer needs to write to the log it should close it with
 *<a href="#shutdown()"><code>shutdown()</code></a>.
 *
 */

public class AlgorithmLogger {



    /**
     * Opened lazily by init on the first log call; null again after shutdown or when the file
     * could not be opened.
     */
    private PrintWriter writer;
    private String logFileName;
    private LogListener listener;
	private int logLevel;

    private AlgorithmLogger(){
    }

    /**
     * initializes this logger object - this
     * sets up the log file to write to. It must be
     * called before any log information is written to disk.
     */
    private void init(){
        if (writer!=null){
            return;
        }
        File domainFile = new File(getLogName());

        FileWriter fileWriter=null;
		BufferedWriter buferredWriter=null;

		try{
			// Opened in append mode, so reopening after shutdown continues the same file.
			fileWriter= new FileWriter(domainFile.getAbsolutePath(),true);
			buferredWriter= new BufferedWriter(fileWriter);
			writer = new PrintWriter(buferredWriter);
        }catch(Exception e){
			// Only the outermost wrapper that was built is closed; closing it also closes the
			// streams it wraps.
			try{
            //if there was an error, close down all writers
				if (writer!=null){
					writer.close();
				}else if (buferredWriter!=null){
					buferredWriter.close();
				}else if (fileWriter!=null){
					fileWriter.close();
				}
			}catch (IOException ioe){}

			//reset all to null (errors can cause partial initialization)
			writer=null;
			buferredWriter=null;
			fileWriter=null;
			Log.error("Log","constructor",e);
		}
    }
    /**
     * With no open file, printStackTrace fails inside the catch and only the listener copy is
     * written.
     */
    public void logThrowable(Throwable throwable){
		try{
            throwable.printStackTrace(writer);
            writer.flush();
		}catch(Exception e){}
        if (listener!=null){
	       ByteArrayOutputStream byteStream=new ByteArrayOutputStream();
           PrintWriter byteWriter = new PrintWriter(byteStream);
           throwable.printStackTrace(byteWriter);
           byteWriter.flush();
           listener.write(byteStream.toString());
           try{
               byteStream.close();
           }catch(IOException ignored){}
        }
    }
    public void setLogListener(LogListener listener){
        this.listener=listener;
    }
    public LogListener getLogListener(){
        return listener;
    }
    /**
     * The number of algorithm log files, as last counted by getLogName or
     * getSelectedLogFileName; the log being written is the last of them.
     */
    public static int file_number_count = 0;

    /**
     * The algorithm log files (named a&lt;yyyyMMddHHmm&gt;.log), oldest first.
     */
    private static File[] getLogFiles(){
        File dir = new File(PropertyFile.getInstance().getRootDir()+File.separator+"data" +
                File.separator + "logs" + File.separator + "algorithms");
        File[] files = dir.listFiles(new java.io.FileFilter(){
            public boolean accept(File f){
                return f.isFile() && f.getName().startsWith("a") && f.getName().endsWith(".log");
            }
        });
        if (files==null) return new File[0];
        java.util.Arrays.sort(files);
        return files;
    }

    /**
     * The name of log file number fileNumber, counting from 1 for the oldest; numbers past either
     * end give the nearest file. With no log file yet, the name of the log being written.
     */
    public String getSelectedLogFileName(int fileNumber){
        File[] files = getLogFiles();
        file_number_count = files.length;
        if (files.length==0) return getLogName();
        int index = Math.max(1, Math.min(fileNumber, files.length)) - 1;
        return files[index].getAbsolutePath();
    }

    private static AlgorithmLogger algorithmLogger;
    /**
     * Synchronized so that concurrent first calls share one instance; the logging methods
     * themselves are not synchronized.
     */
    public static synchronized AlgorithmLogger getInstance(){
        if (algorithmLogger==null){
            algorithmLogger = new AlgorithmLogger();
        }
        return algorithmLogger;
    }

    /**
     * Use this method for logging to standard algorithm
	 * logs accessible from the runtime application for viewing locally.
     * @param level should be one of those specified inside this log
     * @param message algorithm message to log
	 * <BR>
	 * This method calls <code>log(level,message,null)</code>
     */
    public void log(int level,String message){
		this.log(level,message,null);
	}
    /**
     * Use this method for logging to standard algorithm
	 * logs accessible from the runtime application for viewing locally.
     * @param level should be one of those specified inside this log
     * @param message algorithm message to log
	 * @param throwable the throwable to log; may be null
    */
	public void log(int level,String message,Throwable throwable){
		// logLevel starts at 0 (ALL). Setting OFF (9) drops every message, because the highest
		// level, CRITICAL, is 8.
		if (level<logLevel) return;
		// CRITICAL messages also go to the system Log as an emergency, in addition to the file and
		// the listener.
		if (level==CRITICAL) {
			if (throwable==null){
				Log.emergency("AlgorithmLogger","log",message);
			}else{
				Log.emergency("AlgorithmLogger","log",message, throwable);
			}
		}
        init();
        // Example line: <2003/03/17-09:05:07>+WARNING@order sent
        String logMessage = getDate()+"+"+convertLevel(level)+"@"+message;
        if (writer!=null) {
            writer.println(logMessage);
            writer.flush();
        }
        if (listener!=null) listener.writeln(logMessage);
        if (throwable!=null) logThrowable(throwable);
    }
    /**
     * Values without a named level, including ALL and OFF, map to UNKNOWN.
     */
    public static String convertLevel(int level){
        String toReturn = "UNKNOWN";
        switch(level){
            case SEVERE: toReturn = "SEVERE"; break;
			case WARNING: toReturn = "WARNING"; break;
			case INFO: toReturn = "INFO"; break;
			case CONFIG: toReturn = "CONFIG"; break;
			case FINE: toReturn = "FINE"; break;
			case FINER: toReturn = "FINER"; break;
			case FINEST: toReturn = "FINEST"; break;
			case CRITICAL: toReturn = "CRITICAL"; break;
        }
        return toReturn;

    }
    /**
     * Computed once and cached, so the name reflects the time of the first call. For 17 Mar 2003
     * 09:05 it gives rootDir/data/logs/algorithms/a200303170905.log.
     */
    public String getLogName(){
        file_number_count = getLogFiles().length;
        if (logFileName!=null) return logFileName;
        String rootPath = PropertyFile.getInstance().getRootDir();
        String day="";
        String month="";
        String year="";
        String minute="";
		String hour="";

	    Calendar c = Calendar.getInstance();
		int day_i=c.get(Calendar.DATE);
		if(day_i<10) {
            day = "0"+day_i;
		}else {
            day = day_i+"";
		}
		int month_i=c.get(Calendar.MONTH)+1;
		if(month_i<10) {
            month = "0"+month_i;
		}else {
            month = month_i+"";
		}
		int year_i=c.get(Calendar.YEAR);
        year = year_i+"";
		int hour_i=c.get(Calendar.HOUR_OF_DAY);
		if(hour_i<10) {
            hour = "0"+hour_i;
		}else {
            hour = hour_i+"";
		}
		int min_i=c.get(Calendar.MINUTE);
		if(min_i<10) {
            minute = "0"+min_i;
		}else {
            minute = min_i+"";
		}
		logFileName = rootPath+File.separator+"data" +
					File.separator + "logs" + File.separator + "algorithms" +
					File.separator + "a" + year + month + day + hour +
					minute + ".log";
        return logFileName;
    }

    /**
     * A channel to read the named log file (e.g. from getSelectedLogFileName) from its start; null
     * when the file cannot be opened. The caller closes it.
     */
    public FileChannel getReader(String logName){
        try{
            return new FileInputStream(logName).getChannel();
        }catch(IOException e){
            return null;
        }
    }

    /**
     * Currently assumes users will read from log from the
     * first byte to the end.
     */
    public BufferedReader getReader(){
		FileReader reader=null;
		BufferedReader bufferedReader=null;
		try{
		  reader = new FileReader(getLogName());
		  bufferedReader=new BufferedReader(reader);
		  return bufferedReader;
        }catch(Exception e){
			try{
				if (bufferedReader!=null) {
          bufferedReader.close();
        }else if (reader!=null){
          reader.close();
        }
        bufferedReader=null;
        reader=null;
			}catch(IOException ioe){}
		}
		return null;
    }

    private String getDate(){
        return "<"+formatTime()+">";
    }

    private String formatTime(){
        String timeString = "";
        Calendar calendar = Calendar.getInstance();
        NumberFormat nf = NumberFormat.getInstance();
        // Pads each field to two digits, e.g. 7 becomes 07; the year is not passed through nf.
        nf.setMinimumIntegerDigits(2);
        timeString =  calendar.get(Calendar.YEAR)+"/"+
                      nf.format(calendar.get(Calendar.MONTH)+1)+"/"+
                      nf.format(calendar.get(Calendar.DAY_OF_MONTH))+"-"+
                      nf.format(calendar.get(Calendar.HOUR_OF_DAY))+":"+
                      nf.format(calendar.get(Calendar.MINUTE))+":"+
                      nf.format(calendar.get(Calendar.SECOND));
        return timeString;
    }
	/**
	 * Use this method to indicate that your algorithm has terminated
	 * and that the log file should be closed
	 */
	public void shutdown(){
		// After shutdown, the next log call reopens the file in append mode through init.
		if (writer!=null) {
			writer.close();
			writer=null;
		}
	}
	/**
	 * Sets the log level; messages below this level are not logged.
	 * @param level one of the constants defined in this class
	 */
	public void setLogLevel(int level){
		this.logLevel=level;
	}

  /**
   * Higher values are more severe; log drops any message whose level is below the level set with
   * setLogLevel.
   */
  public static final int OFF=9;
  public static final int CRITICAL=8;
  public static final int SEVERE=7;
	public static final int WARNING=6;
	public static final int INFO=5;
  public static final int CONFIG=4;
	public static final int FINE=3;
	public static final int FINER=2;
	public static final int FINEST=1;
	public static final int ALL=0;

}
