/*
 * Prepares order, replace and cancel messages by working on a copy of each, so the caller's
 * message is left unchanged. New orders and replaces look up the full symbol in SecurityMaster to
 * take the listing exchange as ExDestination, split the symbol at its first dot into Symbol and
 * SymbolSfx, then derive Rule80A from that destination. Cancels only get the split. Each public
 * method hands off to the setFields overload that matches its argument type.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.logging.LogLevel;

public class NBFTTranslator extends AbstractTranslator {
    private SecurityMaster securityMaster;
    /**
     * Captured once at construction, so a later change of log level does not switch tracing on or
     * off.
     */
    private boolean traceIsOn;
    
    public NBFTTranslator() { 
        init();
        traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);
    }
    
    private void init() {
        try {
            securityMaster = SecurityMaster.getInstance();
        } catch(Exception ex) {
            Log.error("NBFTTranslator", "init", ex);
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
        return setFields(msg);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        return setFields(msg);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        return setFields(msg);
    }

    private ZOrder setFields(ZOrder msg) {
        ZOrder order = (ZOrder) msg.copy();
        String symbolWithSuffix = order.getSymbolWithSuffix();

        // When no security is found, ExDestination keeps whatever the copied order carried, and
        // Rule80A below is derived from that value.
        Security security = securityMaster.getSecurity(symbolWithSuffix);
        if(security != null) {
            order.ExDestination = security.getExchange();
        }
        
        // Example: ABC.UN gives Symbol ABC and SymbolSfx .UN; a symbol with no dot keeps its whole
        // text as Symbol and gets an empty suffix.
        String symbol = getStringBeforeDelimeter(order.getSymbolWithSuffix(), ".");
        String suffix = getStringFromFirstDot(order.getSymbolWithSuffix());
        order.Symbol = symbol;
        order.SymbolSfx = suffix;
        order.Rule80A = getCustomRule80A(order.ExDestination);
        return order;
    }
    
    private OrderReplace setFields(OrderReplace msg) {
        OrderReplace replaceOrder = (OrderReplace) msg.copy();
        String symbolWithSuffix = replaceOrder.getSymbolWithSuffix();

        Security security = securityMaster.getSecurity(symbolWithSuffix);
        if(security != null) {
            replaceOrder.ExDestination = security.getExchange();
        }
        
        String symbol = getStringBeforeDelimeter(replaceOrder.getSymbolWithSuffix(), ".");
        String suffix = getStringFromFirstDot(replaceOrder.getSymbolWithSuffix());
        replaceOrder.Symbol = symbol;
        replaceOrder.SymbolSfx = suffix;
        replaceOrder.Rule80A = getCustomRule80A(replaceOrder.ExDestination);
        return replaceOrder;
    }

    /**
     * Returns IN for TSES or CDNX in any letter case, and A for any other destination, null
     * included.
     */
    private String getCustomRule80A(String destination) {
        String rule80a = "A";
        if(destination != null) {
            if(destination.equalsIgnoreCase("TSES")) rule80a = "IN";
            else if(destination.equalsIgnoreCase("CDNX")) rule80a = "IN";
        }
        return rule80a;
    }

    private OrderCancel setFields(OrderCancel msg) {
        OrderCancel cancelOrder = (OrderCancel) msg.copy();
        String symbol = getStringBeforeDelimeter(cancelOrder.getSymbolWithSuffix(), ".");
        String suffix = getStringFromFirstDot(cancelOrder.getSymbolWithSuffix());
        cancelOrder.Symbol = symbol;
        cancelOrder.SymbolSfx = suffix;
        return cancelOrder;
    }

    /**
     * Returns the trimmed text from the first dot to the end, dot included; with no dot, or null
     * input, the result is empty.
     */
    private String getStringFromFirstDot(String symbol) {
        if(symbol == null) symbol = "";

        symbol = symbol.trim();

        String suffix = "";
        int i = symbol.indexOf(".");
        if(i >= 0) {
            if(symbol.substring(i).length() > 0) suffix = symbol.substring(i);
        }

        return trimSpaceDelimited(suffix);
    }

    /**
     * Trims, then drops everything from the last space on, so ABC X becomes ABC and A B C becomes
     * A B; text without an inner space only loses its outer blanks.
     */
    private String trimSpaceDelimited(String s) {
        if(s == null) s = "";
        s = s.trim();
        int index = s.lastIndexOf(" ");
        if (index >= 0 && s.substring(index).length() > 0) s = s.substring(0, index);
        return s;
    }

    /**
     * Cuts only when the delimiter is found past position 0, so a leading dot as in .UN leaves the
     * string whole, as does an empty delimiter.
     */
    private String getStringBeforeDelimeter(String s, String delim) {
        if(s == null) s = "";
        if(delim.length() != 0) {
            int index = s.indexOf(delim);
            if (index > 0) {
                if(s.length() > 0) s = s.substring(0, index);
            }
        }
        
        return trimSpaceDelimited(s);
    }
    
    private void trace(String method, String msg) { 
        if(traceIsOn) Log.debug("", method, msg);
    }
}
