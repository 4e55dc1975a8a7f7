package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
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
import java.util.StringTokenizer;

/**
 * This class generates and maintains context
 * for outgoing and incoming ID's destined for Fimat counterparties.
 */
public class FimatIDTranslator
  extends AbstractTranslator
{
  private final String className = "FimatIDTranslator";
  /**
   * Holds the per-SenderSubID counters. Like the two maps, it is reloaded only if saved today, so
   * numbering restarts at 1 each day.
   */
  private final String TX_STORE_NAME = "SenderSubIDs.properties";
  private final String OUTBOUND_STORE_NAME = "OutboundMap.properties";
  private final String INBOUND_STORE_NAME = "InboundMap.properties";
  private final String ID_PREFIX = "CNC";
  private SimpleDateFormat dateFormatter = null;
  private DecimalFormat decimalFormatter = null;
  private Properties outboundMap = null;
  private Properties inboundMap = null;
  private Properties dataStore = null;
  private String fimatDir = null;

  /**
   * Builds <root>/data/workspace/fimat, creating it if absent, then loads the three maps; a map
   * file last saved before today starts empty.
   */
  public FimatIDTranslator()
  {
    dateFormatter = new SimpleDateFormat("dd");
    decimalFormatter = new DecimalFormat("000000");
    PropertyFile.getInstance().getWorkspaceDir();
    String theRootDir = PropertyFile.getInstance().getRootDir();
    StringBuffer theBuffer = new StringBuffer();
    theBuffer.append(theRootDir);
    theBuffer.append(File.separator);
    theBuffer.append("data");
    theBuffer.append(File.separator);
    theBuffer.append("workspace");
    theBuffer.append(File.separator);
    theBuffer.append("fimat");
    fimatDir = theBuffer.toString();
    File directory = new File(fimatDir);
    if (!directory.exists()) {
      directory.mkdirs();
    }
    outboundMap = loadExternalMap(OUTBOUND_STORE_NAME);
    inboundMap = loadExternalMap(INBOUND_STORE_NAME);
    dataStore = loadExternalMap(TX_STORE_NAME);
  }

  /**
   * Inserts an order ID into the TicketMessage that was generated
   * for a particular Fimat trader.
   * @param aZOrder the ZOrder to translate
   * @return a copy of the ZOrder carrying the generated ClOrdID
   */
  public TicketMessage setOrderSpecificData(ZOrder aZOrder)
    throws Exception
  {
    ZOrder outboundZOrder = (ZOrder)aZOrder.copy();

    String senderSubID = outboundZOrder.SenderSubID;
    String newOriginalClOrdID = aZOrder.getClOrdID();

    // Advances and persists this trader's counter before the ID is formed, so the number stays
    // used even if a later step throws.
    int anID = getNextFimatID(senderSubID, "setOrderSpecificData");
    String aFimatID = createFimatID(anID);

    Log.info(
      className, "setOrderSpecificData",
      "method createFimatID returned: " + aFimatID);

    outboundZOrder.setClOrdID(aFimatID);

    outboundZOrder.IDSource = "4";
    outboundZOrder.SecurityID
      = getSymbolWithSuffix(
          outboundZOrder.Symbol,
          outboundZOrder.SymbolSfx);
    outboundZOrder.TransactTime = outboundZOrder.SendingTime;

    // The key is "senderSubID,clOrdID", e.g. "TR1,A17". The inbound map stores it again under the
    // generated ID so replies can be split on the comma.
    String keyForCompoundID
      = createCompoundString(senderSubID, newOriginalClOrdID);
    
    // Both maps are written to disk after every order, so a restart later the same day can still
    // resolve replies to it.
    outboundMap.put(keyForCompoundID, aFimatID);
    storeExternalMap(OUTBOUND_STORE_NAME, outboundMap);
    inboundMap.put(aFimatID, keyForCompoundID);
    storeExternalMap(INBOUND_STORE_NAME, inboundMap);

    Log.info(
      className, "setOrderSpecificData",
      "Outbound order ClOrdID = " + outboundZOrder.getClOrdID());

    return outboundZOrder;
  }

  /**
   * Inserts an order Cancel ID into the TicketMessage that was generated
   * @param anOrderCancel the OrderCancel to translate
   * @return a copy of the OrderCancel carrying the generated IDs
   */
  public TicketMessage setOrderCancelSpecificData(OrderCancel anOrderCancel)
    throws Exception
  {
    OrderCancel outOrderCancel = (OrderCancel)anOrderCancel.copy();
    
    String senderSubID = outOrderCancel.SenderSubID;
    String aOrigClOrdID = outOrderCancel.getOrigClOrdID();
    String keyForOrigClOrdID = createCompoundString(senderSubID, aOrigClOrdID);
    // Looks up the Fimat ID issued for the original order. This cancel's new ID is recorded in
    // the inbound map only.
    String clOrdIDFimatCounter = outboundMap.getProperty(keyForOrigClOrdID);
    int anID = getNextFimatID(senderSubID, "setOrderCancelSpecificData");
    String aFimatID = createFimatID(anID);

    outOrderCancel.setClOrdID(aFimatID);
    outOrderCancel.setOrigClOrdID(clOrdIDFimatCounter);
    inboundMap.put(aFimatID, createCompoundString(senderSubID, anOrderCancel.getClOrdID()));
    storeExternalMap(INBOUND_STORE_NAME, inboundMap);
    outOrderCancel.IDSource = "4";
    outOrderCancel.SecurityID = getSymbolWithSuffix(outOrderCancel.Symbol, outOrderCancel.SymbolSfx);
    outOrderCancel.TransactTime = outOrderCancel.SendingTime;
    outOrderCancel.CxlType = "";
    
    return outOrderCancel;
  }

  /**
   * Inserts an order ID into the TicketMessage that was generated
   * for a particular Fimat trader.
   * @param anOrderReplace the OrderReplace to translate
   * @return a copy of the OrderReplace carrying the generated IDs
   */
  public TicketMessage setOrderReplaceSpecificData(OrderReplace anOrderReplace)
    throws Exception
  {
    OrderReplace outOrderReplace = (OrderReplace)anOrderReplace.copy();

    String senderSubID = outOrderReplace.SenderSubID;
    String aOrigClOrdID = outOrderReplace.getOrigClOrdID();
    String keyForOrigClOrdID = createCompoundString(senderSubID, aOrigClOrdID);

    String clOrdIDFimatCounter = outboundMap.getProperty(keyForOrigClOrdID);

    int anID = getNextFimatID(senderSubID, "setOrderReplaceSpecificData");
    String aFimatID = createFimatID(anID);

    outOrderReplace.setClOrdID(aFimatID);
    outOrderReplace.setOrigClOrdID(clOrdIDFimatCounter);
    String keyForCompoundID
      = createCompoundString(senderSubID, anOrderReplace.getClOrdID());
    outboundMap.put(keyForCompoundID, aFimatID);
    storeExternalMap(OUTBOUND_STORE_NAME, outboundMap);
    inboundMap.put(aFimatID, keyForCompoundID);
    storeExternalMap(INBOUND_STORE_NAME, inboundMap);
    
    outOrderReplace.IDSource = "4";
    outOrderReplace.SecurityID
      = getSymbolWithSuffix(
          outOrderReplace.Symbol,
          outOrderReplace.SymbolSfx);
    outOrderReplace.TransactTime = outOrderReplace.SendingTime;

    return outOrderReplace;
  }
  
  /**
   * Restores the ClOrdID of an incoming Execution from the context
   * stored for the generated Fimat ID.
   * @param anExecution the Execution to translate
   * @return a copy of the Execution with the restored ClOrdID
   */
  public TicketMessage setExecutionSpecificData(Execution anExecution)
    throws Exception
  {
    Execution outExecution = (Execution)anExecution.copy();
    
    String keyForCompoundID = "";
    // ExecTypes 0, 1, 2 and 8 are looked up by ClOrdID, all others by OrigClOrdID.
    if (evaluateExec(anExecution) == true)
    {
      keyForCompoundID = anExecution.ClOrdID;
    } 
    else
    {
        keyForCompoundID = anExecution.OrigClOrdID;
    }

    // Look up the compound string stored for the Fimat ID
    // and put its second element, the trader's ClOrdID, into the Exec message

    String property = inboundMap.getProperty(keyForCompoundID);
    
    if(property == null)
    {
      Log.warning(className, "setExecutionSpecificData","*** property IS NULL ***");
    }
    else if (property.equals(""))
    {
      Log.warning(className, "setExecutionSpecificData","*** property IS EMPTY ***");
    }
    else
    {
      Log.info(className, "setExecutionSpecificData","property = " + property);
    }

    // A null entry makes this constructor throw NullPointerException, and an empty one makes
    // nextToken throw NoSuchElementException. The warnings above are logged just before the
    // exception leaves this method.
    StringTokenizer tokenizer = new StringTokenizer(property, ",");
    tokenizer.nextToken();
    outExecution.ClOrdID = tokenizer.nextToken();

    Log.info(className, "setExecutionSpecificData","ClOrdID changed to: " + outExecution.ClOrdID);
    
    outExecution.IDSource = "4";
    outExecution.SecurityID
      = getSymbolWithSuffix(
           outExecution.Symbol,
           outExecution.SymbolSfx);
    outExecution.TransactTime = outExecution.SendingTime;

    return outExecution;
  }

  /**
   * Changes the TargetSubID and ClOrdID of the CancelReject
   * coming in from the seller, according to the context previously stored
   * associated with the selected clOrdID
   */
  public CancelReject setCancelRejectSpecificData(CancelReject aCancelReject)
    throws Exception
  {
    CancelReject outCancelReject = (CancelReject)aCancelReject.copy();

    String aClOrdID = outCancelReject.getClOrdID();
    String compoundString = inboundMap.getProperty(aClOrdID);

    // The stored value is "senderSubID,clOrdID", so "TR1,A17" sets TargetSubID TR1 and ClOrdID
    // A17. A missing entry, or one without a comma, throws here.
    StringTokenizer tokenizer = new StringTokenizer(compoundString, ",");
    String aOrigTargetSubID = tokenizer.nextToken();
    String anOrigClOrdID = tokenizer.nextToken();
    
    outCancelReject.TargetSubID = aOrigTargetSubID;
    outCancelReject.setClOrdID(anOrigClOrdID);
    
    return outCancelReject;
  }
  
  // new, partial fill, fill and rejected executions are keyed by ClOrdID
  private boolean evaluateExec(Execution anExecution)
  {
    String anExecType = anExecution.getExecType();
    Log.debug(className, "evaluateExec", "ExecType = " + anExecType);
    return anExecType.equals("0")
    || anExecType.equals("1")
    || anExecType.equals("2")
    || anExecType.equals("8");
  }

  /**
   * Returns 1 for a SenderSubID with no stored counter, otherwise the stored value plus one, and
   * saves the result before returning. Reaching 1,000,000,000 is only logged; counting goes on.
   */
  private int getNextFimatID(String senderSubID, String methodName)
    throws Exception
  {
    int anID = 1;
    String existingIDString = dataStore.getProperty(senderSubID);
    boolean hasExistingID = (existingIDString != null);
    if (hasExistingID)
    {
      // A non-numeric stored value throws NumberFormatException to the caller.
      anID = Integer.parseInt(existingIDString);
      if (anID + 1 >= 1000000000)
      {
        // CLOrdID limit has been reached; this is only logged
        String senderSubIDMessage = senderSubID;
        String userMesg
          = "CLOrdID limit reached for: " + senderSubIDMessage;
        Log.critical(className, methodName, userMesg);
      }
      anID++;
    }
    dataStore.put(senderSubID, String.valueOf(anID));
    storeExternalMap(TX_STORE_NAME, dataStore);
    return anID;
  }

  /**
   * Layout is "CNC", the four-digit year, the month as one hex digit (1-9, a-c), the two-digit
   * day, then the counter padded to six digits. Month 12, day 5 and id 42 give the year followed
   * by "c05000042". Counters above 999999 are not cut, so the ID simply grows longer.
   */
  private String createFimatID(int id)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(ID_PREFIX);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    buffer.append(calendar.get(Calendar.YEAR));
    buffer.append(Integer.toHexString(calendar.get(Calendar.MONTH) + 1));
    buffer.append(dateFormatter.format(calendar.getTime()));
    buffer.append(decimalFormatter.format(id));
    return buffer.toString();
  }

  // Maps saved on an earlier day are discarded
  private Properties loadExternalMap(String mapName)
  {
    Properties map = null;
    String fileName = fimatDir + File.separator + mapName;
    File file = new File(fileName);
    map = new Properties();
    // An absent file or a failed load yields an empty map, and a load error is only logged. A
    // stale file stays on disk until the next store overwrites it.
    if (file.exists())
    {
      try
      {
        if (!isPastDate(file.lastModified()))
        {
          FileInputStream in = new FileInputStream(file);
          try
          {
            map.load(in);
          }
          finally
          {
            in.close();
          }
        }
        else
        {
          map = new Properties();
        }
      }
      catch (Exception e)
      {
        String method = "loadExternalMap";
        StringBuffer theBuffer = new StringBuffer();
        theBuffer.append("Error occurred while loading external map: ");
        theBuffer.append(mapName);
        String msg = theBuffer.toString();
        Log.error(className, method, msg, e);
      }
    }
    return map;
  }

  private void storeExternalMap(String mapName, Properties map)
  {
    String fileName = fimatDir + File.separator + mapName;
    try
    {
      // Rewrites the whole file, which also sets its modified time to now. Properties.save ignores
      // write IOExceptions, so only a failure to open or close the file is logged.
      FileOutputStream out = new FileOutputStream(fileName);
      try
      {
        map.save(out, null);
      }
      finally
      {
        out.close();
      }
    }
    catch (IOException e)
    {
      String method = "storeExternalMap";
      StringBuffer theBuffer = new StringBuffer();
      theBuffer.append("Error occurred while storing external map: ");
      theBuffer.append(mapName);
      String msg = theBuffer.toString();
      Log.error(className, method, msg, e);
    }
  }

  /**
   * Compares local midnights: any time today counts as current, while 23:59 yesterday counts as
   * past.
   */
  private boolean isPastDate(long date)
  {
    final boolean isPastDate;
    Date today = codifyDate(System.currentTimeMillis());
    Date dateToCheck = codifyDate(date);
    isPastDate = dateToCheck.before(today);
    return isPastDate;
  }

  /**
   * Truncates to midnight in the default time zone.
   */
  private Date codifyDate(long millis)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  private String createCompoundString(String senderSubID, String clOrdID)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(senderSubID);
    sb.append(",");
    sb.append(clOrdID);
    
    return sb.toString();
  }
  
  /**
   * Symbol "IBM" with suffix "A" gives "IBM.A"; a null or empty suffix gives the symbol alone.
   */
  private String getSymbolWithSuffix(String symbol, String symbolSfx)
  {
    String result;
    if (symbolSfx == null)
    {
      result = symbol;
    }
    else
    {
      if (symbolSfx.length() > 0)
      {
        StringBuffer theBuffer = new StringBuffer();
        theBuffer.append(symbol);
        theBuffer.append(".");
        theBuffer.append(symbolSfx);
        result = theBuffer.toString();
      }
      else
      {
        result = symbol;
      }
    }
    return result;

  }

}
