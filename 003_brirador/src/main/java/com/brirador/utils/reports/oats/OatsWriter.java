package com.brirador.utils.reports.oats;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.MessageUtilities;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.FixedWidthWriter;
import com.brirador.utils.Log;
import com.brirador.utils.reports.ReportFileChooser;
import com.brirador.utils.reports.ReportUtil;
import com.brirador.utils.reports.ReportingException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

/**
 * Writes one OATS report file: a header record, then order event records for each basket's
 * outbound tickets, then a trailer record. Each run uses a fresh instance, so the per-run fields
 * never carry over between reports.
 */
public class OatsWriter {
    private static final String HEADER_RECORD_TYPE = "#HD#";
    private static final String ORDER_EVENT_RECORD_TYPE = "#OE#";
    private static final String TRAILER_RECORD_TYPE = "#TR#";
    private static final String COMBINED_ORDER_ROUTE_EVENT_TYPE = "OR";
    private static final String CANCEL_REPLACE_EVENT_TYPE = "CR";
    private static final String ROUTING_EVENT_TYPE = "RT";
    
    private FixedWidthWriter fieldWriter;
    private FileWriter fileWriter;
    private int numNewOrderRecords;
    private int numRoutingRecords;
    private int numCancelRecords;
    private int numReplaceRecords;

    private String resubmitFlag;
    private OatsConfig oatsConfig;
    private ReportUtil reportUtil = new ReportUtil();
    private Set validSymbolSet = new HashSet();
    
    /**
     * Write the OATS report
     */
    public static void writeReport(BasketCollection baskets, OatsConfig oatsConfig, File file)
    throws ReportingException, IOException {
	//if baskets or oatsConfig is null, then get the it from the 
	//database.
	if(baskets == null) {
	   // A null collection means every basket in the store is reported.
	   baskets = ZConnection.getBasketStore();
	}
	
	if(oatsConfig == null) {
	   oatsConfig = OatsConfig.loadFromDatabase();
	}
	
	// The database may also have no configuration, so a null here still stops the report before
	// any file is opened.
	if(oatsConfig == null) {
	    throw new ReportingException("No configuration found for the report.");
	}
	
        new OatsWriter().write(oatsConfig, file, baskets);
    }
    
    /**
     * Write the OATS report
     */
    public static void writeReport(Basket[] baskets, OatsConfig oatsConfig, File file)
    throws ReportingException, IOException {
        // A null array is passed on as null so that the basket store is used, not an empty
        // collection.
        writeReport(baskets==null ? null : new BasketCollection(baskets), oatsConfig, file);
    }
    
    /**
     * Private constructor because of static methods
     */
    private OatsWriter() {
        ;
    }
    
    /**
     *	Write the OATS report
     *	@param file the report to write
     *	@param baskets the baskets to write out
     *	@throws IOException problem writing the report
     */
    private synchronized void write(OatsConfig oatsConfig, File file, BasketCollection baskets)
    throws IOException {
        try {
            this.oatsConfig = oatsConfig;
            // The resubmission indicator is blank for a first submission and "Y" for a
            // resubmission, on every order event record.
            this.resubmitFlag = !oatsConfig.isResubmission() ? "" : "Y" ;
            // The counters are reset here because the trailer record reports only the records
            // written by this run.
            numNewOrderRecords = numRoutingRecords = numCancelRecords = numReplaceRecords = 0;
            try {
                openWriter(file);
                createHeader();
                createReports(baskets);
                createFooter();
                // Closing here lets a failed final flush reach the caller; the finally block only
                // covers earlier failures.
                closeWriter();
            } finally {
                try {
                    closeWriter();
                } catch (IOException ioex) {
                    Log.logException(4, ioex);
                }
            }
        } catch (IOException ioex) {
            Log.logException(5, ioex);
            throw ioex;
        } catch (RuntimeException e) {
            Log.logException(5, e);
            throw e;
        }
    }
    
    /**
     *	Write the order event records of all baskets
     */
    private void createReports(BasketCollection baskets) {
        Log.info(getClass().getName(), "createReports", "Writing OATS report for "+baskets.size()+" baskets");
        // The symbol filter is rebuilt on every run from the current configuration.
        createValidSymbolSet();

        for (Iterator itr = baskets.keySet().iterator(); itr.hasNext(); ) {
            String basketID = (String)itr.next();
            // The basket stays null when the lookup throws, so the finally block flushes only a
            // basket that was actually fetched. Flushing releases what hydrate loaded, even when
            // writing its tickets fails.
            Basket basket = null;
            try {
                basket = baskets.get(basketID);
                basket.hydrate();
                // Errors on single tickets are caught inside this call. Only a failure in the
                // lookup, in hydrate or in the ticket filter stops the whole report.
                createInboundReports(basket);
            } finally {
                if(null != basket)
                    basket.flush();
            }
        }
    }

    /**
     * Builds the set of symbols to report on; an empty set allows all symbols.
     */
    private void createValidSymbolSet() {
        List validSymbols = oatsConfig.getValidSymbols();
        validSymbolSet = new HashSet();
        // A null or empty list leaves the set empty, which turns the symbol filter off.
        if(validSymbols != null && validSymbols.size()>0) {
            validSymbolSet.addAll(validSymbols);
        }
    }
    
    /**
     * Make sure that the ticket corresponds to a valid symbol.
     * @param ticket
     * @return true if the symbol is valid, false otherwise.
     */
    private boolean validateSymbol(Ticket ticket) {
        String symbol = ticket.getSymbol();
        // Symbols are matched exactly and case-sensitively against the configured list.
        if(validSymbolSet.size() > 0 && !validSymbolSet.contains(symbol)) {
            Log.info(getClass().getName(), "validateSymbol", "Not writing report for invalid symbol '" + symbol + "': " 
                    + ticket.getID());
            return false;
        }
        return true;
    }
    
    /**
     * Make sure that the destination of the ticket is neither paper nor the simulator.
     * @param ticket
     * @return true if the destination is valid, false otherwise.
     */
    private boolean validateDestination(Ticket ticket) {
        String destination = ticket.getOrder().getDestinationName();
        // "simulator" is matched ignoring case. Paper destinations are decided by
        // OrderData.isPaper.
        if("simulator".equalsIgnoreCase(destination) || OrderData.isPaper(destination)) {
            Log.info(getClass().getName(), " validateDestination", "Not writing report for order to PAPER/simulator: " 
                    + ticket.getID());
            return false;
        }
        return true;
    }
    
    private void createInboundReports(Basket basket) {
        // The iterator already skips inbound, paper, simulator, pending, rejected and unexecuted
        // tickets. Only the symbol check is left to this loop.
        for (Iterator it = new OutboundTicketIterator(basket.getTickets()); it.hasNext();) {
            Ticket ticket = (Ticket)it.next();
            if(!validateSymbol(ticket))
                continue;
            // A failure on one ticket is logged and the loop moves on. Records already written for
            // that ticket stay in the file and stay counted.
            try {
                ZOrder order = ticket.getOrder();
                String orderSendingTime = reportUtil.fixToYYYYMMDDHHMMSS(order.getSendingTime());
                String cancelSendingTime = "";
                
                // If a ticket has several cancels, the last one in child order sets the cancel
                // time. Each replace writes its own CR record followed by an RT record.
                for (ListIterator childIt = ticket.getChildren().listIterator(); childIt.hasNext();) {
                    Message msg = (Message)childIt.next();
                    if (msg instanceof OrderCancel) {
                        //the cancel time goes into the combined order record
                        OrderCancel ocm = (OrderCancel)msg;
                        cancelSendingTime = reportUtil.fixToYYYYMMDDHHMMSS(ocm.getSendingTime());
                    } else if (msg instanceof OrderReplace) {
                        OrderReplace orm = (OrderReplace)msg;
                        createReplaceReport(orderSendingTime, orm);
                        createRouteReport(orderSendingTime, orm, orm.getOrderQty());
                    }
                }
                // The combined record is written after all child messages have been read, because
                // it needs the cancel time. In the file, a ticket's CR and RT records therefore
                // come before its OR record.
                createCombinedOrderRouteReport(orderSendingTime, cancelSendingTime, order);

            } catch (Exception e) {
                Log.error(getClass().getName(), "createInboundReports",
                        "Failed to write report for inbound ticket: " + ticket.getID(), e);
            }
        }
    }
    
    /**
     * Asks whether an existing file may be overwritten.
     * @param file the report file
     * @return true if the file may be written
     */
    public static boolean checkAndPromptOverwrite(File file) {
        return ReportFileChooser.overwriteIfExists(file);
    }
    
    private void openWriter(File file)
    throws IOException {
        fieldWriter = new FixedWidthWriter();
        // Fields are separated by "|" and are not padded. Each record ends with the platform line
        // separator.
        fieldWriter.setFieldDelimeter("|");
        fieldWriter.setRecordDelimeter(System.getProperty("line.separator"));
        fieldWriter.setPadding(false);
        fileWriter = new FileWriter(file);
    }
    
    private void closeWriter()
    throws IOException {
        // fileWriter is still null if the FileWriter constructor threw in openWriter.
        if(null != fileWriter) {
            fileWriter.close();
        }
    }
    
    /**
     * Writes the header record including the reporting firm's credentials.
     */
    private void createHeader()
    throws IOException {
    	// The date uses the default time zone at the moment the report is written.
    	String dateStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String[] values = {HEADER_RECORD_TYPE,
                "OATS D1999-01", 
                dateStr,
                oatsConfig.getOrderReceivingFirmID() + dateStr,
                oatsConfig.getReportingID(),
                oatsConfig.getUserID(),
                oatsConfig.getPassword(),
                oatsConfig.getOrderReceivingFirmID()
        };
        fileWriter.write(fieldWriter.format(values,HEADER_LENGTHS));
    }
    
    /**
     * Writes the trailer record with the total number of records.
     */
    private void createFooter()
    throws IOException {
        // The trailer total covers every order event record, but not the header or the trailer
        // itself.
        int totalCount = numNewOrderRecords + numRoutingRecords + numCancelRecords + numReplaceRecords;

        String[] values = {TRAILER_RECORD_TYPE,
                                Integer.toString(totalCount)
        };
        fileWriter.write(fieldWriter.format(values,FOOTER_LENGTHS));
    }
    
    /**
     * Creates the Received Firm Original Order ID of a replace report,
     * i.e. the ID of the original order that has been cancel/replaced:
     * the replace message's sender compid followed by its orig clordid.
     */
    private String getReceivedFirmOrigOrdID(OrderReplace replace) {
        String id = replace.getSenderCompID() + replace.getOrigClOrdID();
        // For example, sender "ABC" with orig clordid "12-34" gives "ABC1234". replaceAll takes a
        // regex, and "-" there is a literal hyphen.
        return id.replaceAll("-", ""); // remove dashes from clordid
    }

    /**
     * Creates the Received Firm Order ID from the message's
     * sender compid and clordid.
     */
    private String getReceivedFirmOrdID(Message message) {
        // This builds the same value as getRoutedOrderID, so the received firm order ID and the
        // routed order ID of a message are always equal.
        String id = message.getSenderCompID() + message.getClOrdID();
        return id.replaceAll("-", ""); // clordid may have dashes
    }

    /**
     * Creates the Routed Order ID from the message's
     * sender compid and clordid.
     */
    private String getRoutedOrderID(Message message) {
        String id = message.getSenderCompID() + message.getClOrdID();
        return id.replaceAll("-", ""); // clordid may have dashes         
    }
    
    /**
     * For combined reports, we use a "OR" as the type code.
     */
    private void createCombinedOrderRouteReport(String orderReceivedTime, String cancelTime, ZOrder order)
    throws IOException {
        String routeFlag = "N"; 
        String id = getRoutedOrderID(order);
        String routeID = id;
        String routeTime = orderReceivedTime;
        String limitPrice = "";
        String limitPriceOverride = "N";
        String stopPrice = "";
        String capacity = "E"; 
        String duration = translateTimeInForce(order.TimeInForce, order.getPrice());
        String expireDate = "";
        String expireTime = "";
        String strategyCode = "R";
        String congruency = "N";
        String ruleOverride = "";
        String[] handlingCodes = getHandlingCodes(order);
        String originCode = "E";
        String cancelReplace = "";
        String isCanceled = "";
        
        // The caller passes an empty string when the ticket has no cancel. Any other value marks
        // the combined record as canceled ("C").
        if(cancelTime != null && !"".equals(cancelTime)) {
            cancelReplace = cancelTime;
            isCanceled = "C";
        }

        // A zero or negative price leaves the limit price blank and the override at "N".
        if(order.getPrice() > 0) {
            limitPrice = formatPrice(order.getPrice());
            limitPriceOverride = "Y";
        } 
        
        if(order.StopPx > 0) {
            stopPrice = formatPrice(order.StopPx);
        }

        if ("GTD".equals(duration))  {
            expireDate = reportUtil.fixToYYYYMMDD(order.ExpireTime);
        }
        
        if ("GTT".equals(duration))  {
            expireTime = reportUtil.fixToHHMMSS(order.ExpireTime);
        }
        
        // With strategy code "R", the routed order ID field is left blank. Only "W" keeps it.
        if(!"W".equals(strategyCode))
            routeID = "";

        // Fields are positional. This array and COMBINED_ORDER_ROUTE_LENGTHS must both keep 44
        // entries in the same order.
        String[] values = { ORDER_EVENT_RECORD_TYPE,
                COMBINED_ORDER_ROUTE_EVENT_TYPE, 
                routeFlag, // routed
                "", //canceled
                "", //executed
                resubmitFlag, //resubmitted
                "", // resubmission adjusted exposure quantity.
                orderReceivedTime, // order received time
                getReceivedFirmOrdID(order), // received firm order ID
                "", // received firm original order ID
                routeID, // routed order ID 
                routeTime, // route time
                capacity, // capacity
                order.getSymbolWithSuffix(), // symbol
                translateSide(order.Side), // side
                limitPrice, // limit price
                limitPriceOverride, // limit price override.
                stopPrice, //stop price
                duration, //duration
                expireDate, //expire date
                expireTime, //expire time
                getDoNotReduceDoNotInclude(order.ExecInst), // do not reduce/do not include indicator. 
                handlingCodes[0], //handling code 1
                handlingCodes[1], //handling code 2
                handlingCodes[2], //handling code 3
                handlingCodes[3], //handling code 4
                handlingCodes[4], //handling code 5
                "", // uncross on market or primary market only. 
                "", // custom and account info 
                "", // highlight exception
                strategyCode, // strategy code
                getProgramTradingCode(order.Rule80A), // program trading code
                getArbitrageCode(order.Rule80A), // arbitrage code
                getRoutedOrderID(order), // routed order id
                getFirmID(order), // routed firm id,
                orderReceivedTime, // event average price.
                String.valueOf(order.getOrderQty()), // quantity
                originCode, // origin code
                "", // ref number. 
                congruency, // cogruency.
                getDestCode(order), // destination code. 
                ruleOverride, // rule override.
                cancelReplace, //  cancel/replace
                isCanceled // combined cancel indicator.    
                    };
        String line = fieldWriter.format(values, COMBINED_ORDER_ROUTE_LENGTHS);
        fileWriter.write(line);
        // The combined order/route record is the one counted as a new order record.
        this.numNewOrderRecords++;
    }
    
    private String getDestCode(Message message) {
        String dest = message.getDestinationName();
        String destCode = (String) oatsConfig.getDestCodes().get(dest);
        // A missing or empty destination code is logged and replaced with "M", so the record is
        // still written.
        if(destCode == null || destCode.length()==0) {
            destCode = "M";
            Log.error(getClass().getName(), "getDestCode", "No code set for destination '" + dest + "'"
                    + ", defaulting to: " + destCode);
        }
        return destCode;
    }
    
    private String getFirmID(Message message) {
        String dest = message.getDestinationName();
        String firmID= (String) oatsConfig.getDestFirmIDs().get(dest);
        // When no firm ID is configured for the destination, the message's target comp ID is used
        // instead.
        if(firmID == null || firmID.length()==0) {
            firmID = message.getTargetCompID();
            Log.error(getClass().getName(), "getFirmID", "No firm MPID set for destination '" + dest + "'"
                    + ", defaulting to: " + firmID);
        }
        return firmID;
    }

    /**
     * For routing reports, we use a code of "RT"
     */
    private void createRouteReport(String orderReceivedTime, SymbolMessage msg, long qty)
    throws IOException {
        String routeFlag = "N";
        String id = getReceivedFirmOrdID(msg);
        String firmID = getFirmID(msg);
        String capacity = "E";
        String cancelReplace = "";
        String destCode = getDestCode(msg);
        String routeID = getRoutedOrderID(msg);
        
        // Positional fields: this array and ROUTING_LENGTHS must both keep 18 entries. The route
        // time is the received time, and the quantity is the one passed in by the caller.
        String[] values = {
                ORDER_EVENT_RECORD_TYPE,
                ROUTING_EVENT_TYPE,
                routeFlag,
                "", // order canceled
                "", // order executed
                resubmitFlag, // resubmission ind
                "", // oroginal exposure quantity
                orderReceivedTime, // order received time.
                id, // recieved firm order id,
                firmID, // routed firm id
                routeID, //route order id. 
                msg.getSymbolWithSuffix(), // symbol
                orderReceivedTime, // route time
                Long.toString(qty), //route quantity
                capacity, //capacity
                cancelReplace, // cancel replace ind.
                "",
                destCode // destination code
        };        
        fileWriter.write(fieldWriter.format(values, ROUTING_LENGTHS));
        this.numRoutingRecords++;
    }

    
    /**
     * For replace reports, we use a code of "CR"
     */
    private void createReplaceReport(String orderReceivedTime, OrderReplace msg)
    throws IOException {
        String routeFlag = "N";
        String cancelReceivedTime = "";
        String canceled = "";
        String resubmission = resubmitFlag;
        String resubmissionAdjustedExposureQuantity = "";
        String capacity = "E";
        String stopPrice = "";
        String limitPriceOverride = "N";
        String expireDate = "";
        String expireTime = "";
        String strategyCode = "R";
        String congruency =  "N";
        String ruleOverrideInd = "";
        String limitPrice = "";
        
        // The replace message's own price, stop price, time in force and instructions are
        // reported, not those of the original order.
        if(msg.getPrice() > 0) {
            limitPrice = formatPrice(msg.getPrice());
            limitPriceOverride = "Y";
        } 
        
        if(msg.StopPx > 0) {
            stopPrice = formatPrice(msg.StopPx);
        }
        
        String duration = translateTimeInForce(msg.TimeInForce, msg.getPrice());
        
        String programTradingCode = getProgramTradingCode(msg.Rule80A);
        String arbitrageCode = getArbitrageCode(msg.Rule80A);

        if ("GTD".equals(duration))  {
            expireDate = reportUtil.fixToYYYYMMDD(msg.ExpireTime);
        }
        
        if ("GTT".equals(duration))  {
            expireTime = reportUtil.fixToHHMMSS(msg.ExpireTime);
        }
        
        String[] handlingCodes = getHandlingCodes(msg);
        String receivedFirmOrdID = getReceivedFirmOrdID(msg);
        String receivedFirmOriginalOrderID = getReceivedFirmOrigOrdID(msg);
        String routedOrderID = getRoutedOrderID(msg);
        
        String doNotReduce = getDoNotReduceDoNotInclude(msg.ExecInst);
        
        // Positional fields: this array and REPLACE_LENGTHS must both keep 38 entries in matching
        // order.
        String[] values = { ORDER_EVENT_RECORD_TYPE,
                            CANCEL_REPLACE_EVENT_TYPE,
                            routeFlag,
                            canceled, //order canceled
                            "", //order executed
                            resubmission, 
                            resubmissionAdjustedExposureQuantity,
                            orderReceivedTime,
                            receivedFirmOriginalOrderID,
                            orderReceivedTime, //cancel/replace time
                            receivedFirmOrdID,
                            cancelReceivedTime,
                            routedOrderID,
                            orderReceivedTime,
                            capacity,
                            msg.getSymbolWithSuffix(),
                            translateSide(msg.Side),
                            msg.OrderQty + "",
                            limitPrice,
                            limitPriceOverride,
                            stopPrice,
                            duration,
                            expireDate,
                            expireTime,
                            doNotReduce,
                            handlingCodes[0],
                            handlingCodes[1],
                            handlingCodes[2],
                            handlingCodes[3],
                            handlingCodes[4],
                            "",
                            "",
                            "",
                            strategyCode,
                            programTradingCode,
                            arbitrageCode,
                            congruency,
                            ruleOverrideInd
        };        
        fileWriter.write(fieldWriter.format(values, REPLACE_LENGTHS));
        this.numReplaceRecords++;
    }
    
    /**
     * DNI if the ExecInst contains E
     * DNR if the ExecInst contains F
     * DIR if it contains both E and F
     */
    private static String getDoNotReduceDoNotInclude(String execInst) {
        boolean isE = MessageUtilities.containsExecInst(execInst, "E");
        boolean isF = MessageUtilities.containsExecInst(execInst, "F");
        
        // When both E and F are present, DIR is returned ahead of the single-flag codes.
        if(isE && isF)
            return "DIR";
        else if(isE)
            return "DNI";
        else if(isF)
            return "DNR";
        else
            return "";
    }
        
    /**
     *	Translate from FIX to OATS side.
     */
    private static String translateSide(String side) {
        // side must not be null. Sides other than 1, 2, 5 and 6 map to a blank field.
        if(side.equals("1"))
            return "B";
        else if(side.equals("2"))
            return "SL";
        else if(side.equals("5"))
            return "SS";
        else if(side.equals("6"))
            return "SX";
        else 
            return "";
    }
    
    /**
     *	Translate from FIX to OATS time in force.
     *  Unknown values become DAY for priced orders and blank otherwise.
     */
    private static String translateTimeInForce(String tif, double price) {
        // tif must not be null. For example, "3" with price 10.5 gives "DAY", and "3" with price 0
        // gives "".
        if(tif.equals("0"))
            return "DAY";
        if(tif.equals("6"))
            return "GTD";
        if(tif.equals("1"))
            return "GTC";
        else 
            return price>0 ? "DAY" : "";
    }
    
    /**
     *	Get the program trading code based on 80A field
     */
    private static String getProgramTradingCode(String rule80Aflag) {
        // Unknown or null flags give "N". Putting the constant first keeps a null flag from
        // throwing.
        if("C".equals(rule80Aflag) || "K".equals(rule80Aflag)  ||
                "N".equals(rule80Aflag) || "Y".equals(rule80Aflag)) {
            return "Y";
        }
        return "N";
    }
    
    /**
     *	Get the arbitrage code based on 80A field
     */
    private static String getArbitrageCode(String rule80Aflag) {
        if("D".equals(rule80Aflag) || "J".equals(rule80Aflag)  ||
                "U".equals(rule80Aflag) || "M".equals(rule80Aflag)) {
            return "Y";
        }
        return "N";
    }
    
    /**
     *	get the OATS Handling Codes based on FIX time in force, exec instructions
     *  and order type. The result always has at least five entries, padded with blanks.
     */
    private static String[] getHandlingCodes(ZOrder om) {
        return getHandlingCodes(om.TimeInForce, om.ExecInst, om.OrdType, om.MinQty, om.MaxFloor);
    }
    
    private static String[] getHandlingCodes(OrderReplace orm) {
        return getHandlingCodes(orm.TimeInForce, orm.ExecInst, orm.OrdType, orm.MinQty, orm.MaxFloor);
    }
    
    private static String[] getHandlingCodes(
                                    String TimeInForce, String execInst, 
                                    String ordType, long minQty,
                                    long maxFloor) {
        // Codes are added in a fixed order, and that order decides which five reach the record.
        List resp = new ArrayList();
        
        if("4".equals(TimeInForce)) resp.add("FOK");
        if(MessageUtilities.containsExecInst(execInst,"G")) resp.add("AON");            
        if(MessageUtilities.containsExecInst(execInst,"1")) resp.add("NH");   
        if("3".equals(TimeInForce)) resp.add("IOC");                
        if( ("2".equals(TimeInForce) && ZOrder.isMarket(ordType)) ) resp.add("MOO");
        if(  "5".equals(ordType) ||
                ( "7".equals(TimeInForce) && ZOrder.isMarket(ordType) )
                ) resp.add("MOC");
        if(MessageUtilities.containsExecInst(execInst,"4")) resp.add("OVD");   
        if(MessageUtilities.containsExecInst(execInst,"7")) resp.add("SCL");   
        if(MessageUtilities.containsExecInst(execInst,"2")) resp.add("WRK");  
        if(   "P".equals(ordType)  || 
                MessageUtilities.containsExecInst(execInst,new String[] {"L","M","O","P","R","T","W","a","d"})) resp.add("PEG");   
        if(minQty > 0) resp.add("MQT");       
        if(maxFloor > 0) resp.add("RSV");     
        if( "B".equals(ordType) ||
            ( "7".equals(TimeInForce) && ZOrder.isLimit(ordType) )      ) resp.add("LOC");       
        if(ZOrder.isStop(ordType)) resp.add("TS");
        while(resp.size() < 5) resp.add("");

        // Callers read only indexes 0 to 4, so any code after the fifth is left out of the record.
        return (String[])resp.toArray(new String[resp.size()]);
    }
    
    /**
     * For example, 12.3456789012 becomes Math.round(1234567890.12) / 1e8, which is 12.3456789.
     */
    private static String formatPrice(double price) {
        // rounds to 8 decimal places
        return Double.toString(  Math.round(price * Math.pow(10, 8)) / Math.pow(10, 8)    );
    }
    
    /**
     * We don't report on inbound orders for this report
     */
    private class OutboundTicketIterator implements Iterator {
        /**
         * Iterates the basket's ticket vector and returns only tickets that pass
         * shouldIgnoreTicket. The index always points at the next ticket to return, or past the
         * end.
         */
        private int index = 0;
        private Vector tickets;
        
        public OutboundTicketIterator(Vector tickets) {
            this.tickets = tickets;
            // The iterator rolls forward at construction so that hasNext is correct before the
            // first call to next.
            rollToNextValidTicket();
        }
        
        /**
         * remove does nothing, and the ticket vector is never changed.
         */
        public void remove() {
        }
        
        /**
         * The inbound check runs first, so the destination is looked up only on outbound tickets.
         * Tickets that are pending acknowledgement, have status "8", or have no executions are
         * skipped.
         */
        private boolean shouldIgnoreTicket(Ticket ticket) {
            // don't include reports for inbound orders.
            if(!ticket.isOutbound()) {
                Log.info(getClass().getName(), "shouldIgnoreTicket", "Ignoring inbound ticket: " + ticket.getID());
                return true;
            } else if(!OatsWriter.this.validateDestination(ticket)){
                return true;
            } else if(ticket.isPendingAck() ||
                    "8".equals(ticket.getStatus()) ||
                    ticket.getAllExecutions().size() == 0) { 
                Log.info(getClass().getName(), "shouldIgnoreTicket", "Not writing report for unacknowledged/rejected ticket: " 
                        + ticket.getID());
                return true;
            }
            return false;
        }
        
        private void rollToNextValidTicket() {
            while (index < tickets.size()) {
                if(shouldIgnoreTicket((Ticket)tickets.get(index)))
                    index++;
                else
                    return;
            }
        }
        
        /**
         * Because the index is always left on a ticket that will be returned, a bounds check is
         * enough here.
         */
        public boolean hasNext() {
            return (index < tickets.size());
        }
        
        /**
         * next must only be called when hasNext is true. Past the end, Vector.get throws.
         */
        public Object next() {
            Object o = tickets.get(index);
            index++;
            rollToNextValidTicket();
            return o;
        }
    }

    /**
     * Field widths are given in the order of the header values array, one width per value.
     */
    private static final int[] HEADER_LENGTHS = {4,6+10,8,6+14,8,20,20,4};

    private static final int[] FOOTER_LENGTHS = {4,8};
    
    /**
     * These widths must line up entry for entry with the values array in
     * createCombinedOrderRouteReport.
     */
    private static final int[] COMBINED_ORDER_ROUTE_LENGTHS = new int[] {
        4,2,1,6+6,14,1,4,14,6+14,4,20,14,1,14,2,
                    6+12,1,6+12,3,8,6,3,3,3,3,3,3,6+6,
                    6+6,6+6,1,1,1,20,4,14,9,1,1,1,1,1,
                    14,1
    };
    
    private static final int[] ROUTING_LENGTHS = {4,2,1,6+6,14,1,4,14,20,
                4,20,14,14,9,1,1,4,1};
    
    private static final int[] REPLACE_LENGTHS = {4,2,1,6+6,14,1,4,14,6+14,
                14,20,4,20,14,1,14,2,9,6+12,1,6+12,3,8,6,3,3,3,
                3,3,3,6+6,6+6,6+6,1,1,1,1,1};
}
