/*
 * Runs TSXBelzburgTranslator's handling of each message first, then replaces the symbol with
 * values from the security master. For new, replace and cancel messages, the parent's result is
 * copied and the security is looked up by its symbol with suffix. FieldsBean then splits that
 * security's cusip at the first dot into Symbol and SymbolSfx, and new and replace orders also get
 * Rule80A "I" widened to "IN". Executions instead take Symbol and SymbolSfx from the order stored
 * on the ticket found through their ClOrdID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Maps the symbol fields of outgoing messages to the cusip field of the security master.
 */
public class TSXBelzbergSMFTranslator extends TSXBelzburgTranslator {

    SecurityMaster sm = SecurityMaster.getInstance();
    final static String className = "TSXBelzbergSMFTranslator";

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // The cast assumes the parent returns a ZOrder; the copy, not the parent's result, is
        // edited and returned.
        ZOrder zo = (ZOrder) ((ZOrder) super.setOrderSpecificData(order)).copy();
        FieldsBean ms = new FieldsBean(sm.getSecurity(zo.getSymbolWithSuffix()), zo);
        Log.info(className, "setOrderSpecificData()", "symbol b4 " + zo.Symbol);
        zo.Symbol = ms.getSymbol();
        Log.info(className, "setOrderSpecificData()", "symbol after " + zo.Symbol);
        Log.info(className, "setOrderSpecificData()", "symbolsfx b4 " + zo.SymbolSfx);
        zo.SymbolSfx = ms.getSymbolSfx();
        Log.info(className, "setOrderSpecificData()", "symbolsfx after " + zo.SymbolSfx);
        zo.Rule80A = modifyRule80A(zo.Rule80A);
        return zo;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        OrderReplace orep = (OrderReplace) ((OrderReplace) super.setOrderReplaceSpecificData(order)).copy();
        FieldsBean ms = new FieldsBean(sm.getSecurity(orep.getSymbolWithSuffix()), orep);
        orep.Symbol = ms.getSymbol();
        orep.SymbolSfx = ms.getSymbolSfx();
        orep.Rule80A = modifyRule80A(orep.Rule80A);
        return orep;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        OrderCancel ocan = (OrderCancel) ((OrderCancel) super.setOrderCancelSpecificData(order)).copy();
        FieldsBean ms = new FieldsBean(sm.getSecurity(ocan.getSymbolWithSuffix()), ocan);
        ocan.Symbol = ms.getSymbol();
        ocan.SymbolSfx = ms.getSymbolSfx();
        return ocan;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // The parent's result is edited directly, without a copy. If no ticket or stored order is
        // found, its symbol fields stay as the parent left them.
        Execution execn = (Execution)super.setExecutionSpecificData(exec);
        //	Getting Internal ticketid by ClOrdid
        String outtickid = TicketIDMapper.getInstance().getOutboundOrderTicketID(execn.getClOrdID());
        //	get order from ticket info - using ticketid
        Ticket ticket = ZConnection.getTicketStore().get(outtickid);
        //	Set symbol and symbolsfx to execution object
        if(ticket != null) {
            ZOrder zo = ticket.getOrder();
            if(zo != null) {
                execn.Symbol = zo.Symbol;
                execn.SymbolSfx = zo.SymbolSfx;
            }
        }
        return execn;
    }

    /**
     * Trims src (null counts as empty) and cuts it before the first delim only when delim occurs
     * past index 0. Otherwise the whole trimmed string is returned, so "XYZ.UN" gives "XYZ" and
     * "XYZ" gives "XYZ". An empty delim also returns the trimmed string.
     */
    private String getStringBeforeFirstDelimeter(String src, String delim) {
        String res = src == null ? "" : src.trim();
        if (delim.length() != 0) {
            int i = res.indexOf(delim);
            if (i > 0 && res.length() > 0){
                res = res.substring(0,i);
            }
            else {
                Log.info(className, "getStringBeforeDelimeter", "prefix empty");
            }
        }
        return res;
    }

    /**
     * Returns what follows the first delim, or "" when delim is empty, absent or at index 0:
     * "XYZ.UN" gives "UN", while "XYZ" and ".UN" both give "".
     */
    private String getStringAfterFirstDelimeter(String src, String delim) {
        String res = src == null ? "" : src.trim();
        if (delim.length() == 0) return "";
        int i = res.indexOf(delim);
        return i > 0 && res.length() > 0  ? res.substring(i+1) : "";
    }

    /**
     * Only "I" is changed, to "IN"; every other value is returned unchanged.
     */
    String modifyRule80A(String orig) {
        return orig.equals("I") ? "IN" : orig;
    }
    /**
     * Starts from the message's Symbol and SymbolSfx, and init overwrites both only when a
     * security was found and its cusip is non-empty. Otherwise the message's own values are handed
     * back unchanged.
     */
    class FieldsBean {
        private Security sec;
        private String symbol;
        private String symbolSfx;
        private static final String DELIM = ".";

        FieldsBean(Security s, SymbolMessage mes) {
            sec = s; symbol = mes.Symbol; symbolSfx = mes.SymbolSfx;
            init();
        }
        private void init() {
            if (sec != null) {
                Log.info(className, "init()", "Found security for symbol " + symbol + "symsfx " + symbolSfx);
                String cusip = sec.getCusip();
                Log.info(className, "init()", "cusip is " + cusip);
                if (cusip == null || cusip.length() == 0) return;
                // Both parts come from the same cusip, so "XYZ.UN" yields symbol "XYZ" and suffix
                // "UN". A cusip with no dot yields the whole cusip as symbol and an empty suffix.
                symbol = TSXBelzbergSMFTranslator.this.getStringBeforeFirstDelimeter(cusip, DELIM);
                Log.info(className, "init()", "symbol retrieved as " + symbol);
                symbolSfx = TSXBelzbergSMFTranslator.this.getStringAfterFirstDelimeter(cusip, DELIM);
                Log.info(className, "init()", "symbolsfx retrieved as " + symbolSfx);
            }
            else {
                Log.info(className, "init()", "Cannot find security for symbol " + symbol + "symsfx " + symbolSfx);
            }
        }
        String getSymbol() { return symbol; }

        void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        String getSymbolSfx() {
            return symbolSfx;
        }

        void setSymbolSfx(String symbolSfx) {
            this.symbolSfx = symbolSfx;
        }
    }
}
