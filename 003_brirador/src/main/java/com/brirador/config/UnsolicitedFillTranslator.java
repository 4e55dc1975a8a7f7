/*
 * Completes incoming executions that arrive with no order known to this process, giving each one a
 * ticket and ClOrdID it can be booked against. Cancels and corrections take the ticket already
 * recorded for the execution they refer to. Other non-acknowledgement executions whose ClOrdID is
 * empty or not recognized by ZConnection get a newly created order, which is passed to
 * UnsolicitedFillHandler, and the execution then adopts that order's IDs. An
 * execution-ID-to-ticket-ID map is kept in memory and rewritten in full to a properties file after
 * each change. At construction that file is read back only if it was last modified today, so the
 * map starts empty on the first run of each day.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class UnsolicitedFillTranslator extends AbstractTranslator {

	  /**
	   * Consulted only to decide whether an execution's ClOrdID belongs to a message the
	   * connection already knows.
	   */
	  private ZConnection zconn = ZConnection.getInstance();
	  private SimpleDateFormat dateFormatter = null;
	  private DecimalFormat decimalFormatter = null;
	
	  private Properties outboundMap = null;
	  /**
	   * Maps execution IDs to ticket IDs so that a later cancel or correction can find its ticket
	   * through its ExecRefID; it is the in-memory copy of the file named by INBOUND_STORE_NAME.
	   */
	  private Properties execIDtoTicketIDMap = null;
	  private String unsolFillDir = null;
	  boolean traceIsOn = false;
	  
	  private final String className = "UnsolicitedFillTranslator";
	  private final String INBOUND_STORE_NAME = "execIDtoTicketIDMap.properties";

	  private String UNSOLICITED_DESTINATION_NAME = "";
	  private String UNSOLICITED_TARGETSUBID = "";
	  

	    public UnsolicitedFillTranslator() {
		    PropertyFile pFile = PropertyFile.getInstance();
		    String workspace = pFile.getWorkspaceDir();
		    String rootDir = PropertyFile.getInstance().getRootDir();
		    
		    // For example, a root of /opt/app on a system using / as separator gives
		    // /opt/app/data/logs/unsolicitedfills, the folder that holds the map file.
		    unsolFillDir = new StringBuffer().append(rootDir).append(File.separator).append("data").append(File.separator).append("logs").append(File.separator).append("unsolicitedfills").toString();
		    File dir = new File(unsolFillDir);
		    // Created up front so that storeExternalMap can open its output file in this folder.
		    if (!dir.exists()) {
		      dir.mkdirs();
		    }
		    // Must come after unsolFillDir is set, because loadExternalMap builds the file path
		    // from it.
		    execIDtoTicketIDMap = loadExternalMap(INBOUND_STORE_NAME);
		    
		    // The defaults apply when these keys are absent from the property file.
		    UNSOLICITED_DESTINATION_NAME = 
		    	PropertyFile.getInstance().getProperty("UNSOLICITED_DESTINATION_NAME", "Unsolicited_DEST");
		    UNSOLICITED_TARGETSUBID = 
		    	PropertyFile.getInstance().getProperty("UNSOLICITED_TARGETSUBID", "Unsolicited_TARGETSUBID");
		    
		    // Read once here, so a log level changed later does not affect trace.
		    traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);
	    }

    /**
     * Updates the execution in place and returns the same object; acknowledgements and executions
     * for recognized ClOrdIDs only get a TargetSubID default.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    	
    	// Done before branching so every path, acknowledgements included, leaves a non-empty
    	// TargetSubID.
    	if (exec.TargetSubID == null || exec.TargetSubID.length() == 0) {
    		exec.TargetSubID = UNSOLICITED_TARGETSUBID;
    	}
    	
	    if (exec.isCancel() || exec.isCorrect()) {
	      // ExecRefID names the earlier execution; if its ticket is recorded, the ticket store
	      // supplies the order's current ClOrdID.
	      String ticketID = (String) execIDtoTicketIDMap.get(exec.ExecRefID);
	      if (ticketID != null && ticketID.length() != 0) {
	        exec.ClOrdID = ZConnection.getTicketStore().get(ticketID).getClOrdID();
	        exec.TicketID = ticketID;
	      }
	      
	      // The new execution ID maps to the same ticket, so chains resolve: fill E1 maps to T1, a
	      // correction E2 referring to E1 gets T1 and stores E2 to T1, and a cancel E3 referring
	      // to E2 again finds T1.
	      this.execIDtoTicketIDMap.put(exec.getExecID(), exec.getTicketID());
	      storeExternalMap(INBOUND_STORE_NAME, this.execIDtoTicketIDMap);
	    
	    } else {
	      // An OrdStatus of "0" is only logged as an acknowledgement; the execution keeps its IDs
	      // and nothing is stored.
	      if (exec.OrdStatus.equals("0")) {
	        String msgText = "Unsolicited Ack received for symbol " + exec.Symbol;
	        Log.info(className, "setOrderSpecificData()", msgText);
	      } else {
	        // A new order is built only when the execution carries no ClOrdID or one the
	        // connection does not recognize; executions for known orders pass through unchanged
	        // apart from TargetSubID.
	        if ((exec.ClOrdID == null || exec.ClOrdID.length() == 0) || 
	            (!this.zconn.isAValidMessage(exec.ClOrdID))) {
	          // The order's quantity is the fill's LastShares, and its price comes from getPrice.
	          ZOrder ordToGoOut = 
	            ZOrder.createOrder(
	            		exec.getSymbol(), 
	            		exec.getSide(), 
	            		exec.LastShares, 
	            		exec.OrdType, 
	            		getPrice(exec), 
	            		"", 
	            		2, 
	            		"PAPER");
	          
	          boolean sendToIPM = true;
	          String targetComp = null;
	          // Missing comp IDs are replaced by fixed placeholder names, so the handler always
	          // receives non-empty values.
	          if (exec.TargetCompID != null && exec.TargetCompID.length() > 0) {
	            targetComp = exec.TargetCompID;
	          } else {
	            targetComp = "EMPTY_TARGETCOMP";
	          }
	          
	          String senderCompID = null;
	          if (exec.SenderCompID != null && exec.SenderCompID.length() > 0) {
	        	  senderCompID = exec.SenderCompID;
	          } else {
	        	  senderCompID = "EMPTY_SENDERCOMP";
	          }
	          
	          String unsolicitedPtt = "UNSOLICITED";
	          ordToGoOut.setDestinationName(UNSOLICITED_DESTINATION_NAME);
	          
	          
	          
	          // A failure here is logged and swallowed: the execution still gets the defaults
	          // below, but it keeps its own IDs and nothing is recorded in the map.
	          try {
	            UnsolicitedFillHandler.handleOrderOfUnsolicitedFill(
	            		ordToGoOut, 
	            		senderCompID, 
	            		targetComp, 
	            		unsolicitedPtt);
	          } catch (Exception e) {
	            Log.critical(getClass().getName(), "handleOrderOfUnsolicitedFill()", e);
	            sendToIPM = false;
	          }
	          // ExecType falls back to the incoming OrdStatus, then to "2". For example, ExecType
	          // "" with OrdStatus "1" becomes "1", and when both are empty both end up "2"; this
	          // check must run before OrdStatus is defaulted below.
	          if (exec.ExecType == null || exec.ExecType.length() == 0) {
	            if (exec.OrdStatus != null && exec.OrdStatus.length() > 0) {
	              exec.ExecType = exec.OrdStatus;
	            } else {
	              exec.ExecType = "2";
	            }
	          }
	          if (exec.OrdStatus == null || exec.OrdStatus.length() == 0) {
	            exec.OrdStatus = "2";
	          }
	          exec.ExecTransType = "0";
	          
	          //only remember the generated ticket when the order was handled
	          if (sendToIPM) {
	            // From here on, a cancel or correction whose ExecRefID is this execution resolves
	            // to the generated order's ticket.
	            exec.ClOrdID = ordToGoOut.getClOrdID();
	            exec.TicketID = ordToGoOut.getTicketID();
	            this.execIDtoTicketIDMap.put(exec.getExecID(), exec.getTicketID());
	            storeExternalMap(INBOUND_STORE_NAME, this.execIDtoTicketIDMap);
	          }
	        }
	      }
	    }
    	return exec;
  	}

    /**
     * Prefers the last fill price, then the order price, and returns 0.0 when neither is positive;
     * for example, LastPx 0 with Price 10.5 gives 10.5.
     */
    double getPrice(Execution exec) {
	    double price = 0.0D;
	    if (exec.LastPx > 0.0D)
	    {
	      price = exec.LastPx;
	    }
	    else if (exec.Price > 0.0D)
	    {
	      price = exec.Price;
	    }
	    return price;
  	}
  	
  /**
   * Returns an empty map when the file is missing or was last modified before today; a read error
   * is logged rather than thrown.
   */
  private Properties loadExternalMap(String filename) {
	    Properties props = new Properties();
	    String mapFileName = new StringBuffer().append(this.unsolFillDir).append(File.separator).append(filename).toString();
	    File mapFile = new File(mapFileName);
	    if (!mapFile.exists()) {
	      return props;
	    }
	    try {
	      // Example: a file last written yesterday at 23:59 truncates to yesterday's midnight,
	      // which is before today's, so it is skipped.
	      boolean shouldLoad = !isPastDate(mapFile.lastModified());
	      if (shouldLoad)
	      {
	        FileInputStream in = new FileInputStream(mapFile);
	        try {
	          props.load(in);
	        } finally {
	          in.close();
	        }
	      } else {
	        // The old file stays on disk until the next storeExternalMap call overwrites it.
	        props = new Properties();
	      }
	    } catch (Exception e) {
	      String msg = new StringBuffer().append("Error occurred while loading external map: ").append(filename).toString();
	      Log.error(className, "loadExternalMap", msg, e);
	    }
	    return props;
  }
	  
  /**
   * Overwrites the file in full with the current map. Only a failure to open or close the file
   * (IOException) is caught here.
   */
  private void storeExternalMap(String filename, Properties map) {
	    String mapFileName = new StringBuffer().append(this.unsolFillDir).append(File.separator).append(filename).toString();
	    try {
	      FileOutputStream out = new FileOutputStream(mapFileName);
	      try {
	        map.save(out, null);
	      } finally {
	        out.close();
	      }
	    } catch (IOException e) {
	      String msg = new StringBuffer().append("Error occurred while storing external map: ").append(filename).toString();
	      Log.error(className, "storeExternalMap", msg, e);
	    }
  }
	  
  /**
   * Compares whole days only. With now at 09:00 and a modification at 01:00 the same day, both
   * truncate to the same midnight, so the result is false.
   */
  private boolean isPastDate(long modTime) {
	    Date now = codifyDate(System.currentTimeMillis());
	    return codifyDate(modTime).before(now);
  }
	  
  //truncates the time to the start of its day
  private Date codifyDate(long time) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(time);
	    // Example: 14:37:05.250 becomes 00:00:00.000 of the same day.
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    return cal.getTime();
  }
  
  /**
   * Prints to standard output only when the log level was DEBUG at construction.
   */
  private void trace(String msg) {
	    if (this.traceIsOn) {
	      System.out.println(msg);
	    }
  }
  
}
