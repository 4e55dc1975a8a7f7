package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Translator that assigns a SenderSubID and a sequential ClOrdID (sent in a user defined field)
 * to outbound orders.
 * <p/>
 * The last values handed out are kept in a daily file, and a second daily file maps the
 * outbound order IDs to the values assigned to them.
 */
public class AMROTranslator extends AbstractTranslator
{
    private final String className = "AMROTranslator";
    
    // data stores
    private final String TX_STORE_NAME = "SenderSubIDs.properties"; // store for data
    private final String OUTBOUND_STORE_NAME = "outboundMap.properties"; // outbound order ID map
    private final int UDF_FIELD = 7904; // user defined field tag
    private final int UDF_FIELD2 = 7905; // user defined field tag #2
    private int ORDER_LIMIT = 9999; // limit before rolling over to a new SenderSubID
    boolean traceIsOn = false;
    // TX_STORE line format is this: senderSubID=txSenderSubID,txCLOrdID
    // outboundMap line format is this: senderSubID,clOrdID=txSenderSubID,txCLOrdID
    // structure of a txSenderSubID: the configured senderSubID followed by one suffix letter.
    // Ex (senderSubID 1234 with four branches): 1234A, 1234B, 1234C, 1234D
    // When the ClOrdIDs of one branch exceed ORDER_LIMIT the next letter is used.
    private final String[] ID_SUFFIXES = {
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
        "W", "X", "Y", "Z"
    };

    // member vars
    private SimpleDateFormat dateFormatter = null;
    private DecimalFormat decimalFormatter = null;
    private Properties outboundMap = null; // maps senderSubID,clOrdID to txSenderSubID,txCLOrdID
    private Properties dataStore = null; // maps senderSubID to the last txSenderSubID,txCLOrdID
    private String amroDir = null; // directory of amro files
    private HashMap indexToSubIDMap = new HashMap();
    private HashMap subIDToIndexMap = new HashMap();
    private String AMRO_SINGLE_SENDERSUBID = "";

    String rolledSenderSub = "";
    boolean isRollOver = false;

    public AMROTranslator()
    {
        super();

        // default constructor
        dateFormatter = new SimpleDateFormat("yyyyMMdd");
        decimalFormatter = new DecimalFormat("0000");

        // <root dir>/data/workspace/amro
        PropertyFile.getInstance().getWorkspaceDir();
        String rootDir = PropertyFile.getInstance().getRootDir();
        amroDir = rootDir + File.separator + "data" + File.separator + "workspace" + File.separator + "amro";

        File dir = new File(amroDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        dataStore = loadExternalMap(TX_STORE_NAME);
        outboundMap = loadExternalMap(OUTBOUND_STORE_NAME);

        // More than 26 branches makes ID_SUFFIXES[ii] throw ArrayIndexOutOfBoundsException in the
        // constructor; the highest configured letter is the last one a rollover can reach.
        int branches = Integer.parseInt(PropertyFile.getInstance().getProperty("AMRO_SUBID_BRANCHES", "10"));
        for (int ii = 0; ii < branches; ii++)
        {
            indexToSubIDMap.put(new Integer(ii), ID_SUFFIXES[ii]);
            subIDToIndexMap.put(ID_SUFFIXES[ii], new Integer(ii));
        }

        AMRO_SINGLE_SENDERSUBID = PropertyFile.getInstance().getProperty("AMRO_SINGLE_SENDERSUBID", "EV");
        
        // The log level is read once here; later level changes do not switch tracing on or off.
        traceIsOn = Log.getLogLevel() == LogLevel.DEBUG;

    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        ZOrder clone = (ZOrder) order.copy();
        String senderSub = AMRO_SINGLE_SENDERSUBID;

        clone.getClOrdID();
        String txCLOrdID = "";
        // New orders always increment, so each consumes the next number and is stored under its
        // own ClOrdID.
        Properties props = getAMROValues(senderSub, order, "setOrderSpecificData", true);
        if (props != null)
        {
            Enumeration e = props.keys();
            // getAMROValues puts exactly one entry, so the first key is the tx SenderSubID.
            String txSenderSubID = e.nextElement().toString();
            txCLOrdID = props.getProperty(txSenderSubID);

            clone.SenderSubID = txSenderSubID;
            // Sent as today's date plus the count, e.g. "yyyyMMdd-42".
            clone.setUserDefinedField(UDF_FIELD, formatAMROCLOrdID(txCLOrdID));
            // if this is a stop order make the new order price the 
            // stop price and clear the stop price
            if (clone.OrdType.equals("3")) // stop
            {
                // The stop price travels in Price; executions copy it back into StopPx for the
                // client.
                clone.Price = clone.StopPx;
                clone.StopPx = Double.NaN;
            }
            return clone;
        }
        else
        { // no tx# revert to plain order.
            return order;
        }
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception
    {
        trace("1 starting setOrderCancelSpecificData");

        String txCLOrdID = "";
        OrderCancel clone = (OrderCancel) cancel.copy();

        String senderSub = AMRO_SINGLE_SENDERSUBID;
        trace("2 setOrderCancelSpecificData senderSub ID " + senderSub);

        String custAcct = clone.getClOrdID(); // external cl ord id  
        trace("3 setOrderCancelSpecificData clOrdID " + custAcct);
        String orderIdToCancel = clone.getOrigClOrdID();
        trace("4 setOrderCancelSpecificData origClOrdID " + orderIdToCancel);

        String key = createCompoundString(senderSub, orderIdToCancel);
        trace("5 setOrderCancelSpecificData key " + key);
        String value = outboundMap.getProperty(key);
        trace("6 setOrderCancelSpecificData value " + value);
        // cancels are 1:1 so we don't increment clordid's
        trace("8 setOrderCancelSpecificData clone.OrigClOrdID b4 " + clone.getOrigClOrdID());
        trace("9 setOrderCancelSpecificData clone.OrigClOrdID after " + clone.getOrigClOrdID());
        // No increment: the cancel reuses the original order's values and is also mapped under its
        // own ClOrdID.
        Properties props = getAMROValues(senderSub, clone, "setOrderCancelSpecificData", false);
        if (props != null)
        {
            Enumeration e = props.keys();
            String txSenderSubID = e.nextElement().toString();
            trace("10 setOrderCancelSpecificData txSenderSubID " + txSenderSubID);
            txCLOrdID = props.getProperty(txSenderSubID);
            trace("11 setOrderCancelSpecificData txCLOrdID " + txCLOrdID);
            clone.SenderSubID = txSenderSubID;
            clone.setUserDefinedField(UDF_FIELD, formatAMROCLOrdID(txCLOrdID));
               
            Log.debug(className, "setOrderCancelSpecificData", "setting OrderQty to zero");
            // The outbound cancel carries a zero quantity.
            clone.OrderQty = 0l;
            
            trace("exiting setOrderCancelSpecificData");
            return clone;
        }
        else
        {
            trace("exiting setOrderCancelSpecificData prematurely w/ orig msg");
            return cancel; // don't modify
        }
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace or) throws Exception
    {
        trace("1 starting setOrderReplaceSpecificData");

        OrderReplace clone = (OrderReplace) or.copy();
        // The ticket must exist, else getCumQty throws NullPointerException. Only the unfilled
        // part is sent: new quantity 1000 with 300 filled gives 700.
        Ticket t = ZConnection.getTicketStore().get(or.getTicketID());
        clone.OrderQty = or.getOrderQty() - t.getCumQty();

        String senderSub = AMRO_SINGLE_SENDERSUBID; // my value
        String clOrdID = clone.getClOrdID();
        trace("2 setOrderReplaceSpecificData clOrdID " + clOrdID);
        String orderIDToReplace = clone.getOrigClOrdID();
        trace("3 setOrderReplaceSpecificData origClOrdID " + orderIDToReplace);

        String origTxCLOrdID = "";
        String key = createCompoundString(senderSub, orderIDToReplace);
        trace("4 setOrderReplaceSpecificData key " + key);
        String value = outboundMap.getProperty(key); // get mapped values of the replaced order
        trace("5 setOrderReplaceSpecificData value " + value);
        // The replaced order's entry comes from today's file; without one (e.g. an order sent
        // before the file was reset) the replaced order's tx ClOrdID stays empty, and the replace
        // takes the next ClOrdID, as it has no values to reuse.
        if (value != null)
        {
            StringTokenizer st = new StringTokenizer(value, ",");
            st.nextToken();
            // The replaced order's tx ClOrdID, sent in the second user defined field.
            origTxCLOrdID = st.nextToken();
        }
        trace("6 setOrderReplaceSpecificData clone.OrigClOrdID " + clone.OrigClOrdID);

        // rolledSenderSub and isRollOver are instance fields set inside getAMROValues, so they are
        // cleared first to drop state from an earlier replace.
        boolean doIncrementAmroClOrdIDs = value == null || getIncrementAmroClOrdIDs(or);
        trace("7 setOrderReplaceSpecificData doIncrementAmroClOrdIDs " + doIncrementAmroClOrdIDs);
        String orderIdToMap = (doIncrementAmroClOrdIDs) ? clone.getClOrdID() : clone.OrigClOrdID;
        trace("7a setOrderReplaceSpecificData using aldavioClOrdID " + orderIdToMap);
        rolledSenderSub = "";
        isRollOver = false;
        
        Properties props = getAMROValues(senderSub, clone, "setOrderReplaceSpecificData",
            doIncrementAmroClOrdIDs);
        if (props != null)
        {
            Enumeration e = props.keys();
            String txSenderSubID = e.nextElement().toString();
            String txCLOrdID = props.getProperty(txSenderSubID);
            // On rollover the replaced order's SenderSubID is kept, while the ClOrdID comes from
            // the current counter.
            clone.SenderSubID = (isRollOver) ? rolledSenderSub : txSenderSubID;
            clone.setUserDefinedField(UDF_FIELD, formatAMROCLOrdID(txCLOrdID));
            clone.setUserDefinedField(UDF_FIELD2, formatAMROCLOrdID(origTxCLOrdID));
            if (clone.OrdType.equals("3")) // stop
            {
                clone.Price = clone.StopPx;
                clone.StopPx = Double.NaN;
            }
            trace("9 exiting setOrderReplaceSpecificData");
            return clone;
        }
        else
        {
            trace("8 setOrderReplaceSpecificData props is null passing unchanged ordReplace");
            return or;
        }
    }

    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
    {
        Execution clone = (Execution) execution.copy();

        // The execution's ClOrdID is the outbound one, so the ticket is found through the outbound
        // ID mapper.
        clone.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(clone.ClOrdID);

        Ticket t = ZConnection.getTicketStore().get(clone.TicketID);
        // Without a ticket only TicketID differs from the received execution.
        if (t == null)
        {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + execution.TicketID);
        }
        else
        {
            clone.TargetSubID = t.getOrder().SenderSubID;

            // done for day is reported as canceled or replaced when one of those was requested
            if (clone.OrdStatus.equals("3"))
            {
                if (t.isCancelRequested())
                {
                    clone.ExecType = "4"; // canceled
                    clone.OrdStatus = "4"; // canceled
                    clone.ClOrdID = t.getLatestOrderCancel().getClOrdID();
                }
                else if(t.isReplaceRequested())
                {
                    clone.ExecType = "5"; // replaced
                    clone.OrdStatus = "5"; // replaced
                    clone.ClOrdID = t.getLatestOrderReplace().getClOrdID();
                    clone.OrderQty = t.getLatestOrderReplace().getOrderQty();
                    // Non-stop orders take the replace price; stop orders take its StopPx, since
                    // the outbound Price held the stop price.
                    if (!clone.OrdType.equals("3"))
                        clone.Price = t.getLatestOrderReplace().Price;
                    if (clone.OrdType.equals("3"))
                        clone.StopPx = t.getLatestOrderReplace().StopPx;
                }
                else
                {
                    clone.ClOrdID = t.getClOrdID();                    
                }
            }
            else if (clone.OrdType.equals("3")) // stop
            {
                // restore stop price to true value for the client
                clone.StopPx = clone.Price;
            }
        }

        trace("7 exiting setexectionspecificdata w/ clordid " + clone.ClOrdID);
        return clone;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        CancelReject clone = (CancelReject) cancelReject.copy();
        // Mapped back to the inbound ticket the same way as executions; TargetSubID is set only
        // when the ticket is found.
        clone.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(clone.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(clone.TicketID);        
        if (t != null)
        {
            clone.TargetSubID = t.getOrder().SenderSubID;
        }

        return clone;
    }

    /**
     * Get values for the order. The tx values are only incremented and written to the
     * SenderSubID store when incrementClOrdID is set; the outbound map is always updated.
     *
     * @param senderSub string
     * @param tm TicketMessage
     * @param callingMethod name of the calling method, used for logging
     * @param incrementClOrdID  need to increment the clordids (fix tag 11) on orders prop file, otherwise take
     * existing values.
     * @return key is the txSenderSubID (in this class, not tag# 50), value is the txCLOrdID
     */
    private Properties getAMROValues(String senderSub, TicketMessage tm, String callingMethod,
                                     boolean incrementClOrdID)
    {
        // Both stores are reloaded on every call, so a file last written before today comes back
        // empty and numbering restarts at 1 for the new day.
        dataStore = loadExternalMap(TX_STORE_NAME);
        outboundMap = loadExternalMap(OUTBOUND_STORE_NAME);

        String origClOrdID;
        trace("1 starting getAMROValues");

        Properties retProps = new Properties(); // key is SENDERSUB ID

        String txCLOrdID = "", txSenderSubID = "";
        String data = null; // stored value in the form txSenderSubID,txCLOrdID
        Object obj = null;
        if (tm instanceof OrderCancel)
        {
            origClOrdID = ((OrderCancel) tm).getOrigClOrdID();
            String ssOrigClOrdID = createCompoundString(senderSub, origClOrdID);
            trace("1b getAmroValues cancel (no incr) looking up " + ssOrigClOrdID);
            obj = outboundMap.getProperty(ssOrigClOrdID); // look up was origClOrdID
        }
        else if (tm instanceof OrderReplace)
        {
            origClOrdID = ((OrderReplace) tm).getOrigClOrdID();

            if (incrementClOrdID)
            {
                // get subID from outbound map (associated to orig clord id)
                obj = outboundMap.getProperty(createCompoundString(senderSub, origClOrdID));                        
                // Only the first token, the replaced order's tx sub ID, is kept; the second is
                // read to skip it.
                if (obj != null && obj.toString().length() > 0)
                {
                    String unsplitData = obj.toString();
                    StringTokenizer st = new StringTokenizer(unsplitData, ",");
                    String tmpSubID = st.nextToken();
                    st.nextToken();
                    rolledSenderSub = tmpSubID;
                }
               
                // get latest senderSub rolled over
                String subIDZ = "";
                obj = dataStore.getProperty(AMRO_SINGLE_SENDERSUBID);
                tm.getClOrdID();
                
                if (obj != null && obj.toString().length() > 0)
                {
                    String unsplitData = obj.toString();
                    StringTokenizer st = new StringTokenizer(unsplitData, ",");
                    subIDZ = st.nextToken();
                }
              
                // A rollover means the replaced order went out under a different suffix than the
                // current one; the caller then keeps the replaced order's SenderSubID.
                if (!rolledSenderSub.equalsIgnoreCase(subIDZ) && rolledSenderSub.length() > 0)
                {
                    trace("1cc getAmroValues repl rollover for ticketID " + tm.TicketID);
                    isRollOver = true;
                }
            }
            else
            {
                // don't increment so order that associated to orig
                // origClOrdID is encompassed by true order so use it to 
                // find proper amro ClOrdID
                origClOrdID = ((OrderReplace) tm).getOrigClOrdID();
                // Without an increment the replace reuses exactly the values mapped to the
                // replaced order.
                obj = outboundMap.getProperty(createCompoundString(senderSub, origClOrdID));
                trace("1d getAmroValues cancel (no incr)looking up " + createCompoundString(senderSub, origClOrdID));
            }
        }
        else
        {
            // new order!
            trace("1a getAMROValues a new order");
            // All callers pass AMRO_SINGLE_SENDERSUBID as senderSub, so this key is the same one
            // written at the dataStore.put below.
            obj = dataStore.getProperty(AMRO_SINGLE_SENDERSUBID);
            tm.getClOrdID();
        }
        
        // data string found in the stores, if any
        if (obj != null)
        {
            data = obj.toString();
        }

        trace("2 getAMROValues data " + data);
        // Defaults when nothing is stored, e.g. senderSub "EV" gives "EVA" with ClOrdID "1".
        txSenderSubID = senderSub + ID_SUFFIXES[0]; // start on 1st tx# for this senderSubID
        txCLOrdID = formatNumber(1);
        trace("3 getAMROValues txCLOrdID " + txCLOrdID);
        if (data != null)
        {
            // data format: txSenderSubID,txCLOrdID
            StringTokenizer st = new StringTokenizer(data, ",");
            String data1 = st.nextToken(); // senderSubID
            txSenderSubID = data1;
            trace("4 getAMROValues found txSenderSubID " + txSenderSubID);
            data1 = st.nextToken(); // clordid
            txCLOrdID = data1;
            trace("5 getAMROValues found txCLOrdID " + txCLOrdID);

            // The stored count must parse as an int, else NumberFormatException propagates to the
            // caller.
            int nextOrderCount = Integer.parseInt(txCLOrdID) + 1;

            // Runs only when incrementClOrdID is set. Example: stored "EVA,9999" gives
            // "EVB,1".
            if (incrementClOrdID && nextOrderCount > ORDER_LIMIT)
            {
                // roll over to the next suffix letter of the senderSubID
                String s = txSenderSubID.substring(txSenderSubID.length() - 1);
                // The last character must be one of the configured suffix letters; otherwise get
                // returns null and intValue throws NullPointerException.
                int searchVal = ((Integer) subIDToIndexMap.get(s)).intValue();
                searchVal++; // get next value        
                Integer i = new Integer(searchVal);
                // seach map
                if (indexToSubIDMap.containsKey(i))
                {
                    s = indexToSubIDMap.get(i).toString(); // get next letter in seq
                    txSenderSubID = senderSub + s; // next senderSubID
                    txCLOrdID = formatNumber(1);
                    trace("5a getAMROValues txCLOrdID over limit, resetting to" + txCLOrdID);
                }
                else
                {
                    // With no letter left, the order is refused rather than handed a number
                    // already used.
                    Log.critical(className, callingMethod, "CLOrdID limit reached for: " + senderSub);
                    throw new IllegalStateException("CLOrdID limit reached for: " + senderSub);
                }
            }
            else
            {
                if (incrementClOrdID)
                {
                    txCLOrdID = formatNumber(nextOrderCount);
                }
            }

        }
        
        trace("6 getAMROValues txCLOrdID incremented to " + txCLOrdID);

        trace("7 getAMROValues saving to sendersubids.props " + AMRO_SINGLE_SENDERSUBID + "=" + createCompoundString(txSenderSubID, txCLOrdID));
        // find this value in properties and update it, otherwise add a new row
        if (incrementClOrdID)
        {   
            dataStore.put(senderSub, createCompoundString(txSenderSubID, txCLOrdID));
            
            storeExternalMap(TX_STORE_NAME, dataStore);
        }

        retProps.put(txSenderSubID, txCLOrdID);
        trace("8 getAMROValues saving to outboundmap.properties " + createCompoundString(senderSub, tm.getClOrdID()) + " mapped to " + createCompoundString(txSenderSubID,txCLOrdID));
        // Keyed by this message's own ClOrdID so a later cancel or replace naming it as
        // OrigClOrdID finds the values it was sent with.
        outboundMap.put(createCompoundString(senderSub, tm.getClOrdID()), createCompoundString(txSenderSubID, txCLOrdID));

        storeExternalMap(OUTBOUND_STORE_NAME, outboundMap);
        trace("9 exiting getAMROValues");
        return retProps;
    }

    /**
     * A missing file or one last modified before today's midnight yields an empty map; load errors
     * are logged and whatever was read is returned.
     */
    private Properties loadExternalMap(String name)
    {
        Properties result = null;
        result = new Properties();
        String filePath = amroDir + File.separator + name;
        File f = new File(filePath);
        if (!f.exists())
        {
            return result; // empty
        }
        else
        {
            try
            {
                long lastModified = f.lastModified();
                if (isPastDate(lastModified))
                {
                    // roll over f... don't bother deleting it 
                    result = new Properties();
                }
                else
                {
                    FileInputStream fis = new FileInputStream(f);
                    try
                    {
                        result.load(fis);
                    }
                    finally
                    {
                        fis.close();
                    }
                }
            }
            catch (Exception ex)
            {
                Log.error(className, "loadExternalMap", "Error occurred while loading external map: " + name, ex);
            }
        }
        return result;
    }

    private void storeExternalMap(String name, Properties map)
    {
        // The whole map replaces the file's previous contents on each store.
        String filePath = amroDir + File.separator + name;
        try
        {
            FileOutputStream fos = new FileOutputStream(filePath);
            try
            {
                map.save(fos, null);
            }
            finally
            {
                fos.close();
            }
        }
        catch (IOException ex)
        {
            Log.error(className, "storeExternalMap", "Error occurred while storing external map: " + name, ex);
        }

    }

    private String createCompoundString(String val1, String val2)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(val1);
        sb.append(",");
        sb.append(val2);
        return sb.toString();
    }

    /**
     * No padding: 7 gives "7".
     */
    private String formatNumber(int val)
    {
        return Integer.toString(val);
    }

    /**
     * Uses the local date at the time of sending, not the date the number was issued.
     */
    private String formatAMROCLOrdID(String txClOrdID)
    {
        Date dt = new Date();
        StringBuffer sb = new StringBuffer(dateFormatter.format(dt));
        sb.append("-");
        sb.append(txClOrdID);
        return sb.toString();
    }

    /**
     * True only when the time falls on an earlier calendar day in the default time zone; earlier
     * the same day is not past.
     */
    private boolean isPastDate(long millisec)
    {
        Date now = codifyDate(System.currentTimeMillis());
        Date test = codifyDate(millisec);
        return (test.before(now));
    }

    private Date codifyDate(long millisec)
    {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(millisec);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTime();
    }

    /**
     * Determines if increased amoclordids necessary for order replaces.
     * @param or OrderReplace
     * @return  boolean
     */
    private boolean getIncrementAmroClOrdIDs(OrderReplace or)
    {
        boolean retVal = true;
        trace("getIncrementAmorClOrdIDs or.OrdType " + or.OrdType);
        Ticket ticket = ZConnection.getTicketStore().get(or.TicketID);
        if (ticket == null)
        {
            Log.error(className, "getIncrementAmorClOrdIDs()", "orig ticket is null for TicketID " + or.TicketID);
        }
        else
        {

            if (ticket.getOrderQty() > or.getOrderQty() && // order qty decreased
                ticket.getOrderPrice() == or.Price && // price not changed
                ticket.getOrdType().equals(or.OrdType)) // order type didn't change
            {
                retVal = false;
            }
        }

        trace("getIncrementAmorClOrdIDs returning " + retVal + " symbol " + or.Symbol + " clordid " + or.getClOrdID());
        return retVal;
    }


    private void trace(String s)
    {
        if (traceIsOn)
            Log.debug(className,"",s);
    }

}
