/*
 * Fills venue-specific fields on outgoing new, replace and cancel orders, and on incoming
 * executions and cancel rejects. Outgoing messages go through one of three setFields overloads.
 * Five user-defined fields are first copied from the basket's inbound order onto the caller's
 * message. Then copy() is taken, and the copy gets the client ID, the security ID, a Symbol and
 * SymbolSfx split from the Security Master cusip, and fields 66 and 105 from the basket and wave
 * IDs. Incoming messages get their TicketID mapped through TicketIDMapper and take fields from the
 * order held on that ticket in the ticket store. The SecurityMaster in sM is set once in the
 * constructor and read by all three setFields overloads.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.logging.LogLevel;

public class RbcCanadianTranslator42 extends AbstractTranslator
{
    
    /**
     * Set by init; if getInstance throws, the exception is only logged and not rethrown.
     */
    private SecurityMaster sM;
    /**
     * Captured once at construction, so changing the log level later does not affect trace().
     */
    private boolean traceIsOn = false;
    Inbox inbox;

    /**
     * Tags of the user-defined fields carried from the inbound order to each outgoing message, and
     * from the original order to executions and cancel rejects.
     */
    private static final int ORIGORDERID = 5254;
    private static final int ORIGOWNERID = 5360;
    private static final int FILLUSERID = 9724;
    private static final int CONTRAACCOUNT = 6004;
    private static final int COUNTERPARTYREFERENCE = 6521;
    
    /**
     * init must run before any setFields call, because every overload reads sM.
     */
    public RbcCanadianTranslator42()
    {
        init();

        traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);
    }

    private void init()
    {
        try
        {
            inbox = Inbox.getInstance();
            sM = SecurityMaster.getInstance();
            Log.info("RbcCanadianTranslator42", "init", "Successfully connected to Security Master.");
        }
        catch (Exception e)
        {
            Log.error("RbcCanadianTranslator42", "init", e);
        }
    }

    /**
     * Each of the three public order hooks delegates to the setFields overload for its message
     * type and returns the modified copy, not the argument.
     */
    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception
    {
        return setFields(msg);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception
    {
        return setFields(msg);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception
    {
        return setFields(msg);
    }

    /**
     * Returns the text after the last dot, e.g. "B12.W.3" gives "3". An ID with no dot comes back
     * whole, since lastIndexOf gives -1 and the substring starts at 0.
     */
    private String getWaveNo( String waveId)
    {
        return waveId.substring(waveId.lastIndexOf(".") + 1);
    }

    /**
     * Returns the part before the first sDel, with null treated as "". An empty sDel returns the
     * value unchanged. When sDel is missing or at index 0, the error is logged and the whole value
     * is returned: "RY.TO" with "." gives "RY", but ".TO" gives ".TO".
     */
    private String getStringBeforeDelimeter(String sValue, String sDel)
    {
        String sReturn = (sValue == null) ? "" : sValue;

        if (sDel.length() != 0)
        {
            int splitpos = sReturn.indexOf(sDel);
            if (splitpos > 0 && sReturn.length() > 0)
            {
                sReturn = sReturn.substring(0, splitpos);
            }
            else
            {
                Log.error("RbcCanadianTranslator", "getStringBeforeDelimeter", "prefix empty");
            }
        }

        return sReturn;
    }

    /**
     * Picks the delimiter used to split a cusip: "." wins over " ", and "" is returned when
     * neither occurs, e.g. "AB C.D" gives ".".
     */
    private String getDelimeter(String sValue)
    {
        String sDel = "";

        int splitpos = sValue.indexOf(".");
        if (splitpos != -1)
            sDel = ".";
        else
        {
            splitpos = sValue.indexOf(" ");
            if (splitpos != -1)
                sDel = " ";
        }

        return sDel;
    }

    /**
     * Only logs when debug was on at construction.
     */
    private void trace(String frmMeth, String stuffToTrace)
    {
        if (traceIsOn)
            Log.debug("RbcCandadianTranslator42", frmMeth, stuffToTrace);
    }

    /**
     * Trims, then returns what follows the first dot, e.g. " RY.TO " gives "TO". With no dot or
     * nothing after it ("RY", "RY.") it logs and returns "".
     */
    private String getStringAfterDot(String sValue)
    {
        String sReturn = "";

        sValue = (sValue == null) ? "" : sValue.trim();

        int splitpos = sValue.indexOf(".");
        if (splitpos < 0 || sValue.substring(splitpos + 1).length() <= 0)
        {
            Log.error("RbcCanadianTranslator", "getStringAfterDot", "suffix empty");
        }
        else
        {
            sReturn = sValue.substring(splitpos + 1);
        }
        return sReturn;
    }

    /**
     * Skips ipos + 1, so it assumes a one-character delimiter, as getDelimeter returns. An empty
     * sDel yields "", while a missing or leading delimiter returns the whole value, e.g. "RY TO"
     * with " " gives "TO".
     */
    private String getStringAfterDelimeter(String sValue, String sDel)
    {
        String sReturn = (sValue == null) ? "" : sValue;

        if (sDel.length() != 0)
        {
            int ipos = sReturn.indexOf((sDel));
            if (ipos > 0 && sReturn.length() > 0)
                sReturn = sReturn.substring(ipos + 1);
        }
        else
            sReturn = "";

        return sReturn;
    }

    // Keeps only the lowercase ASCII letters of the input.
    private String getLowerCaseString(String data)
    {
        // Keeps chars 97 to 122 inclusive, e.g. "aB1c" gives "ac".
        char origChars[] = data.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < origChars.length; i++)
        {
            if ((origChars[i] > 96) && (origChars[i] < 123))
                sb.append(origChars[i]);
        }
        return (sb.toString());
    }

    /**
     * Builds the outgoing new order and returns the copy; the caller's message receives only the
     * user-defined fields.
     */
    private ZOrder setFields(ZOrder msg)
    {
        Basket basket = ZConnection.getBasketStore().get(msg.getBasketID());

        // The five fields are copied only when the basket, its entry for the symbol with suffix,
        // the inbound ticket and that ticket's order are all present. They are written to msg
        // before copy(), so the caller's message keeps them as well.
        if (basket != null)
        {
            BasketSymbolStatus plSymbol = basket.getSymbol(msg.getSymbolWithSuffix());

            if (plSymbol != null)
            {
                Ticket inboundTicket = plSymbol.getInboundTicket();
                if (inboundTicket != null)
                {
                    ZOrder inboundOrder = inboundTicket.getOrder();
                    if (inboundOrder != null)
                    {

                        msg.setUserDefinedField(ORIGORDERID, (inboundOrder.getUserDefinedField(ORIGORDERID)));
                        msg.setUserDefinedField(ORIGOWNERID, (inboundOrder.getUserDefinedField(ORIGOWNERID)));
                        msg.setUserDefinedField(FILLUSERID, (inboundOrder.getUserDefinedField(FILLUSERID)));
                        msg.setUserDefinedField(CONTRAACCOUNT,  (inboundOrder.getUserDefinedField(CONTRAACCOUNT)));
                        msg.setUserDefinedField(COUNTERPARTYREFERENCE, (inboundOrder.getUserDefinedField(COUNTERPARTYREFERENCE)));

                    }
                }
            }
        }

        // Every change after this point is made on the returned copy.
        ZOrder orderClone = (ZOrder) msg.copy();

        // An empty destination is taken from the symbol suffix, e.g. "RY.TO" gives "TO"; with no
        // suffix it stays empty.
        if (orderClone.ExDestination == null || orderClone.ExDestination.length() == 0)
        {
            String exchange = getStringAfterDot(orderClone.getSymbolWithSuffix());
            if (exchange.length() > 0)
                orderClone.ExDestination = exchange;
        }
        
        // Runs after the default above, so an order whose suffix was "to" or "TO" gets CAD; other
        // destinations keep their currency.
        if ("V".equalsIgnoreCase(orderClone.ExDestination) || "TO".equalsIgnoreCase(orderClone.ExDestination)) 
        {
            orderClone.Currency = "CAD";
        }

        orderClone.TransactTime = orderClone.SendingTime;
        // ClientID is left as copied when the basket ID is not in the store.
        if (basket != null)
            orderClone.ClientID = basket.customerName.toUpperCase();
        // SecurityID keeps the full symbol with suffix before Symbol is replaced from the cusip
        // below.
        orderClone.SecurityID = orderClone.getSymbolWithSuffix();
        
        // With no security or an empty cusip, Symbol and SymbolSfx stay as copied. Otherwise the
        // cusip is split on its delimiter: "RY.TO" gives Symbol "RY" and SymbolSfx "TO", "AB CD"
        // gives "AB" and "CD", and a cusip with no dot or space gives the whole cusip with an
        // empty SymbolSfx.
        Security security = sM.getSecurity(orderClone.getSymbolWithSuffix());
        
        if (security != null)
        {
            String cusip = security.getCusip();
            if (cusip != null && cusip.length() > 0)
            {
                String delim = getDelimeter(cusip);
                orderClone.Symbol = getStringBeforeDelimeter(cusip, delim);
                String exSuffix = getStringAfterDelimeter(cusip, delim);
                orderClone.SymbolSfx = exSuffix;
            }
            else
                Log.info("","setFields-Zorder","cusip is null or empty for " + orderClone.getSymbolWithSuffix());
        }

        
        // basket id with "/" removed
        orderClone.setUserDefinedField(66, msg.getBasketID().replaceAll("[/]",""));
        
      	// Field 105 gets the last dot-separated part of the wave ID, e.g. "W.7" gives "7".
      	orderClone.setUserDefinedField(105, getWaveNo(msg.getWaveID()));
      	
        // IDSource and the uppercase SenderSubID are set even when no security was found;
        // SenderSubID must be non-null at this point.
        orderClone.IDSource="5";
        orderClone.SenderSubID=orderClone.SenderSubID.toUpperCase();
        
        return orderClone;
    }
    
    /**
     * A three-character symbol gets a dot before its last character, e.g. "rya" gives "RY.A";
     * symbols of other lengths are only uppercased.
     */
    private String insertDotAndToUpper(String symbol)
    {

    	String sReturn = symbol;
  
    	if(symbol.length()==3)
    	{
    		StringBuffer sb = new StringBuffer();
    	
    		sb.append(symbol.substring(0,2));
    		sb.append(".");
        	sb.append(symbol.charAt(2));
        	
        	sReturn = sb.toString();
    	}
    	return sReturn.toUpperCase();
    }

    /**
     * Same steps as the new-order overload, except that a missing cusip is logged as an error and
     * field 125 is cleared at the end.
     */
    private OrderReplace setFields(OrderReplace msg)
    {
        Basket basket = ZConnection.getBasketStore().get(msg.getBasketID());

        if (basket != null)
        {
            BasketSymbolStatus plSymbol = basket.getSymbol(msg.getSymbolWithSuffix());
            if (plSymbol != null)
            {
                Ticket inboundTicket = plSymbol.getInboundTicket();
                if (inboundTicket != null)
                {
                    ZOrder inboundOrder = inboundTicket.getOrder();
                    if (inboundOrder != null)
                    {

                        msg.setUserDefinedField(ORIGORDERID, (inboundOrder.getUserDefinedField(ORIGORDERID)));
                        msg.setUserDefinedField(ORIGOWNERID, (inboundOrder.getUserDefinedField(ORIGOWNERID)));
                        msg.setUserDefinedField(FILLUSERID, (inboundOrder.getUserDefinedField(FILLUSERID)));
                        msg.setUserDefinedField(CONTRAACCOUNT,  (inboundOrder.getUserDefinedField(CONTRAACCOUNT)));
                        msg.setUserDefinedField(COUNTERPARTYREFERENCE, (inboundOrder.getUserDefinedField(COUNTERPARTYREFERENCE)));

                    }
                }
            }
        }

        OrderReplace orderClone = (OrderReplace) msg.copy();

        if (orderClone.ExDestination == null || orderClone.ExDestination.length() == 0)
        {
            String exchange = getStringAfterDot(orderClone.getSymbolWithSuffix());
            if (exchange.length() > 0)
                orderClone.ExDestination = exchange;
        }

        if ("V".equalsIgnoreCase(orderClone.ExDestination) || "TO".equalsIgnoreCase(orderClone.ExDestination)) 
        {
            orderClone.Currency = "CAD";
        }
        
        orderClone.TransactTime = orderClone.SendingTime;
        if (basket != null)
            orderClone.ClientID = basket.customerName.toUpperCase();
        orderClone.SecurityID = orderClone.getSymbolWithSuffix();
        
        Security security = sM.getSecurity(orderClone.getSymbolWithSuffix());
        if (security != null)
        {
            String cusip = security.getCusip();
            if (cusip != null && cusip.length() > 0)
            {
                String delim = getDelimeter(cusip);
                orderClone.Symbol = getStringBeforeDelimeter(cusip, delim);
                String exSuffix = getStringAfterDelimeter(cusip, delim);
                orderClone.SymbolSfx = exSuffix;
            }
            else
                Log.error("RbcCandadianTranslator42", "setFields-orderreplace", "cusip is null or empty for " + orderClone.getSymbolWithSuffix());
        }

        orderClone.setUserDefinedField(66, msg.getBasketID().replaceAll("[/]",""));
        
      	orderClone.setUserDefinedField(105, getWaveNo(msg.getWaveID()));
      	
        orderClone.IDSource="5";
        orderClone.SenderSubID=orderClone.SenderSubID.toUpperCase();
        orderClone.setUserDefinedField(125, "");

        return orderClone;
    }

    /**
     * Unlike the other overloads, it sets no destination or currency; it clears CxlType and sets
     * TransactTime after the symbol and ID fields.
     */
    private OrderCancel setFields(OrderCancel msg)
    {
        Basket basket = ZConnection.getBasketStore().get(msg.getBasketID());

        if (basket != null)
        {
            BasketSymbolStatus plSymbol = basket.getSymbol(msg.getSymbolWithSuffix());

            if (plSymbol != null)
            {
                Ticket inboundTicket = plSymbol.getInboundTicket();
                if (inboundTicket != null)
                {
                    ZOrder inboundOrder = inboundTicket.getOrder();
                    if (inboundOrder != null)
                    {
                        msg.setUserDefinedField(ORIGORDERID, (inboundOrder.getUserDefinedField(ORIGORDERID)));
                        msg.setUserDefinedField(ORIGOWNERID, (inboundOrder.getUserDefinedField(ORIGOWNERID)));
                        msg.setUserDefinedField(FILLUSERID, (inboundOrder.getUserDefinedField(FILLUSERID)));
                        msg.setUserDefinedField(CONTRAACCOUNT,  (inboundOrder.getUserDefinedField(CONTRAACCOUNT)));
                        msg.setUserDefinedField(COUNTERPARTYREFERENCE, (inboundOrder.getUserDefinedField(COUNTERPARTYREFERENCE)));
                    }
                }
            }
        }

        OrderCancel orderClone = (OrderCancel) msg.copy();
        
        if (basket != null)
            orderClone.ClientID = basket.customerName.toUpperCase();
        orderClone.SecurityID = orderClone.getSymbolWithSuffix();
        
        Security security = sM.getSecurity(orderClone.getSymbolWithSuffix());
        if (security != null)
        {
            String cusip = security.getCusip();
            if (cusip != null && cusip.length() > 0)
            {

                String delim = getDelimeter(cusip);

                orderClone.Symbol = getStringBeforeDelimeter(cusip, delim);

                String exSuffix = getStringAfterDelimeter(cusip, delim);
                orderClone.SymbolSfx = exSuffix;
            }
            else
                Log.error("RbcCandadianTranslator42", "setFields-ordercancel", "cusip is null or empty for " + orderClone.getSymbolWithSuffix());
        }
        orderClone.setUserDefinedField(66,msg.getBasketID().replaceAll("[/]",""));
        
      	orderClone.setUserDefinedField(105, getWaveNo(msg.getWaveID()));
      	
        orderClone.IDSource="5";
        orderClone.SenderSubID=orderClone.SenderSubID.toUpperCase();
        orderClone.TransactTime = orderClone.SendingTime;
        orderClone.CxlType ="";

        return orderClone;
    }

    /**
     * Overwrites exec.TicketID with the outbound ticket ID mapped from its incoming key, and edits
     * exec in place. When that ticket is in the store and has an order, the target sub ID, symbol
     * and suffix come from that order. A fill user already on exec is kept; it is taken from the
     * order only when empty. A missing ticket is logged, and exec is returned with only TicketID
     * changed.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket origTicket = ZConnection.getTicketStore().get(exec.TicketID);
        if (origTicket != null)
        {
            ZOrder origOrder = origTicket.getOrder();
            if (origOrder != null)
            {
                exec.TargetSubID = origOrder.SenderSubID;
                exec.Symbol = origOrder.Symbol;
                exec.SymbolSfx = origOrder.SymbolSfx;
                exec.setUserDefinedField(ORIGORDERID, (origOrder.getUserDefinedField(ORIGORDERID)));
                exec.setUserDefinedField(ORIGOWNERID, (origOrder.getUserDefinedField(ORIGOWNERID)));
                String userId=exec.getUserDefinedField(FILLUSERID);
                if(userId==null || userId.length()==0)
                	exec.setUserDefinedField(FILLUSERID,(origOrder.getUserDefinedField(FILLUSERID)));
                exec.setUserDefinedField(CONTRAACCOUNT, (origOrder.getUserDefinedField(CONTRAACCOUNT)));
                exec.setUserDefinedField(COUNTERPARTYREFERENCE, (origOrder.getUserDefinedField(COUNTERPARTYREFERENCE)));
            }
        }
        else
            Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);

        return exec;
    }

    /**
     * Uses the same ticket lookup as executions, but copies no symbol and always overwrites the
     * fill-user field from the original order.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cxlReject) throws Exception
    {
        cxlReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cxlReject.getIncomingTicketIdMapKey());
        Ticket origTicket = ZConnection.getTicketStore().get(cxlReject.TicketID);

        if (origTicket != null)
        {
            ZOrder origOrder = origTicket.getOrder();
            if (origOrder != null)
            {
                cxlReject.TargetSubID = origOrder.SenderSubID;
                cxlReject.setUserDefinedField(ORIGORDERID, (origOrder.getUserDefinedField(ORIGORDERID)));
                cxlReject.setUserDefinedField(ORIGOWNERID, (origOrder.getUserDefinedField(ORIGOWNERID)));
                cxlReject.setUserDefinedField(FILLUSERID, (origOrder.getUserDefinedField(FILLUSERID)));
                cxlReject.setUserDefinedField(CONTRAACCOUNT,  (origOrder.getUserDefinedField(CONTRAACCOUNT)));
                cxlReject.setUserDefinedField(COUNTERPARTYREFERENCE, (origOrder.getUserDefinedField(COUNTERPARTYREFERENCE)));
            }
        }
        else
            Log.error("", "setCancelRejectSpecificData", "orig ticket is null TicketID " + cxlReject.TicketID);

        return cxlReject;
    }
}
