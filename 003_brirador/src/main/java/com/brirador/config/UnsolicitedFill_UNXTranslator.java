/*
 * Completes executions the same way as UnsolicitedFillTranslator, with these differences: the
 * generated order is sent through UnsolicitedFillHandler_U with fixed UNSLCTD sender and target
 * IDs, its last argument is built from the symbol with its suffix, and the execution's own
 * SenderCompID is carried in a user-defined field of the order. Cancels and corrections reuse the
 * ticket recorded for their ExecRefID. The execution-ID-to-ticket-ID map is persisted under the
 * same file name in the same data/logs/unsolicitedfills folder, and it is reloaded at construction
 * only when the file was last modified today.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler_U;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class UnsolicitedFill_UNXTranslator extends AbstractTranslator {

	  private ZConnection zconn = ZConnection.getInstance();
	
	  /**
	   * Maps execution IDs to ticket IDs and is mirrored to the properties file after every
	   * change.
	   */
	  private Properties execIDtoTicketIDMap = null;
	  private String unsolFillDir = null;
	  boolean traceIsOn = false;
	  
	  private final String className = "UnsolicitedFillTranslator";
	  private final String INBOUND_STORE_NAME = "execIDtoTicketIDMap.properties";

	  private String UNSOLICITED_DESTINATION_NAME = "";
	  private String UNSOLICITED_TARGETSUBID = "";
	  

	    public UnsolicitedFill_UNXTranslator() {
		    String rootDir = PropertyFile.getInstance().getRootDir();
		    
		    // Builds rootDir/data/logs/unsolicitedfills with the platform separator; the folder is
		    // created below if absent so the map file can be written there.
		    unsolFillDir = new StringBuffer().append(rootDir).append(File.separator).append("data").append(File.separator).append("logs").append(File.separator).append("unsolicitedfills").toString();
		    File dir = new File(unsolFillDir);
		    if (!dir.exists()) {
		      dir.mkdirs();
		    }
		    // Needs unsolFillDir already set, since the file path is built from it.
		    execIDtoTicketIDMap = loadExternalMap(INBOUND_STORE_NAME);
		    
		    UNSOLICITED_DESTINATION_NAME = 
		    	PropertyFile.getInstance().getProperty("UNSOLICITED_DESTINATION_NAME", "Unsolicited_DEST");
		    UNSOLICITED_TARGETSUBID = 
		    	PropertyFile.getInstance().getProperty("UNSOLICITED_TARGETSUBID", "Unsolicited_TARGETSUBID");
		    
		    // Sampled once at construction.
		    traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);
	    }

    /**
     * Mutates and returns the given execution; acknowledgements and executions for recognized
     * ClOrdIDs only get a TargetSubID default.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    	
    	if (exec.TargetSubID == null || exec.TargetSubID.length() == 0) {
    		exec.TargetSubID = UNSOLICITED_TARGETSUBID;
    	}
    	
	    if (exec.isCancel() || exec.isCorrect()) {
	      // Looks up the ticket recorded for the referenced execution and, if one is found, takes
	      // its ClOrdID from the ticket store.
	      String ticketID = (String) execIDtoTicketIDMap.get(exec.ExecRefID);
	      if (ticketID != null && ticketID.length() != 0) {
	        exec.ClOrdID = ZConnection.getTicketStore().get(ticketID).getClOrdID();
	        exec.TicketID = ticketID;
	      }
	      
	      // Maps this execution's ID to the same ticket, so a later message referring to it
	      // resolves as well.
	      this.execIDtoTicketIDMap.put(exec.getExecID(), exec.getTicketID());
	      storeExternalMap(INBOUND_STORE_NAME, this.execIDtoTicketIDMap);
	    
	    } else {
	      if (exec.OrdStatus.equals("0")) {
	        String msgText = "Unsolicited Ack received for symbol " + exec.Symbol;
	        Log.info(className, "setOrderSpecificData()", msgText);
	      } else {
	        // Only an empty or unrecognized ClOrdID leads to a generated order.
	        if ((exec.ClOrdID == null || exec.ClOrdID.length() == 0) || 
	            (!this.zconn.isAValidMessage(exec.ClOrdID))) {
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
	          // Sender and target are fixed here whatever the execution's comp IDs are; the
	          // original SenderCompID survives only in the user-defined field set below.
	          targetComp = "UNSLCTD";
	          
	          String senderCompID = null;
	          senderCompID = "UNSLCTD";
	          
	          // For example, if getSymbolWithSuffix returns ABC.B, the value is UNSLCTDABC.B.
	          String unsolicitedPtt = "UNSLCTD" + exec.getSymbolWithSuffix();
	          ordToGoOut.setDestinationName(UNSOLICITED_DESTINATION_NAME);
	          ordToGoOut.setUserDefinedField(UDF_TAG, exec.SenderCompID);
	          
	          
	          // On failure the exception is logged and sendToIPM turns false, so the execution is
	          // neither given the generated IDs nor recorded.
	          try {
	            UnsolicitedFillHandler_U.handleOrderOfUnsolicitedFill(
	            		ordToGoOut, 
	            		senderCompID, 
	            		targetComp, 
	            		unsolicitedPtt);
	          } catch (Exception e) {
	            Log.critical(getClass().getName(), "handleOrderOfUnsolicitedFill()", e);
	            sendToIPM = false;
	          }
	          // ExecType takes the original OrdStatus before that is defaulted, otherwise "2";
	          // when both are empty, both become "2".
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
     * Returns LastPx if positive, else Price if positive, else 0.0; a LastPx of 12.0 wins over any
     * Price.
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
   * Returns an empty map when the file is missing, dated before today or unreadable; errors are
   * logged, not thrown.
   */
  private Properties loadExternalMap(String filename) {
	    Properties props = new Properties();
	    String mapFileName = new StringBuffer().append(this.unsolFillDir).append(File.separator).append(filename).toString();
	    File mapFile = new File(mapFileName);
	    if (!mapFile.exists()) {
	      return props;
	    }
	    try {
	      // A file written at any time yesterday counts as past and is ignored.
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
	        props = new Properties();
	      }
	    } catch (Exception e) {
	      String msg = new StringBuffer().append("Error occurred while loading external map: ").append(filename).toString();
	      Log.error(className, "loadExternalMap", msg, e);
	    }
	    return props;
  }
	  
  /**
   * Rewrites the whole file from the map; an IOException on open or close is logged, and the map
   * then stays only in memory.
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
   * True only when modTime falls on an earlier calendar day than now, comparing midnights in the
   * default time zone.
   */
  private boolean isPastDate(long modTime) {
	    Date now = codifyDate(System.currentTimeMillis());
	    return codifyDate(modTime).before(now);
  }
	  
  //truncates the time to the start of its day
  private Date codifyDate(long time) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(time);
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    return cal.getTime();
  }
  
  /**
   * Tag number under which setExecutionSpecificData stores the execution's SenderCompID on the
   * generated order.
   */
  static final int UDF_TAG = 5037;
  
}
