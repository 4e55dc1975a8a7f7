/*
 * Rewrites outgoing messages for one destination. A message with symbol "VIAb" and suffix "N" is
 * renamed to "VIA" with suffix "B" on a copy. Orders and replaces have Rule80A cleared, are copied
 * again, and have their price rounded by formatPrice. Cancels take field 5848 from the ticket's
 * original order, have TransactTime and CxlType emptied, and have field 47 set to "". The security
 * master is fetched once in the constructor; if that throws, sM stays null and formatPrice leaves
 * every price untouched.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class DBSIAdvisorSupress47Translator extends AbstractTranslator {

    private final int ORDER_DATA_UDF_FIELD = 5848;
    /**
     * Stays null when SecurityMaster.getInstance() throws in init; formatPrice checks it and
     * returns early in that case.
     */
    private SecurityMaster sM = null;
    
    public DBSIAdvisorSupress47Translator() {
        super();
        init();
    }

    private void init() {
        try {
            sM = SecurityMaster.getInstance();
            Log.info("DBSITranslator", "init", "Successfully connected to Security Master.");
        } catch (Exception ex) {
            Log.error("DBSITranslator", "init", ex);
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder _order) throws Exception {
        if (_order.Symbol.equals("VIAb") && _order.SymbolSfx.equals("N")) {
            _order = (ZOrder) _order.copy();
            _order.Symbol = "VIA";
            _order.SymbolSfx = "B";
        }
        // With no rename, Rule80A is cleared on the passed-in order itself, but the returned
        // object is the copy made next, and that copy is the one whose price is rounded.
        _order.Rule80A = "";
        ZOrder order = (ZOrder)_order.copy();
        formatPrice(order);
        
        return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel _cancel) throws Exception {
        Ticket ticket = ZConnection.getTicketStore().get(_cancel.TicketID);

        if (ticket != null) {
            ZOrder originalOrder = ticket.getOrder();
            if (originalOrder != null) {
                String byd = originalOrder.getUserDefinedField(ORDER_DATA_UDF_FIELD);

                if (!byd.equals("")) {
                    _cancel.setUserDefinedField(ORDER_DATA_UDF_FIELD, byd);
                }
            }
        }

        _cancel.TransactTime = "";
        _cancel.CxlType = "";

        // The rename runs after field 5848, TransactTime and CxlType were set, so those edits land
        // on the passed-in cancel before any copy is taken.
        if (_cancel.Symbol.equals("VIAb") && _cancel.SymbolSfx.equals("N")) {
            _cancel = (OrderCancel) _cancel.copy();
            _cancel.Symbol = "VIA";
            _cancel.SymbolSfx = "B";
        }

        _cancel.setUserDefinedField(47, "");

        return _cancel;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace _replace) throws Exception {
        if (_replace.Symbol.equals("VIAb") && _replace.SymbolSfx.equals("N")) {
            _replace = (OrderReplace) _replace.copy();
            _replace.Symbol = "VIA";
            _replace.SymbolSfx = "B";
        }
        _replace.Rule80A = "";
        OrderReplace replace = (OrderReplace)_replace.copy();
        formatPrice(replace);
        
        return replace;
    }		
    
    
    // Rounds the price by the exchange letter after the dot in the RIC code.
    private void formatPrice(SymbolMessage _message){
        // Example: a symbol whose RIC is "IBM.N" gives letter "N", so the price is rounded to 2
        // decimals. "MSFT.O" gives 4 decimals. Any other letter, or a symbol not found in the
        // security master, leaves the price as it was.
        if (_message==null || sM==null)
            return;
        
        Security security = getSecurity(_message.getSymbolWithSuffix());
        if (security!=null){
            String ricCode = security.ricCode;
            
            if (_message instanceof ZOrder){
                ZOrder order = (ZOrder)_message;

                if (getDigitAfterDot(ricCode).equalsIgnoreCase("N") || getDigitAfterDot(ricCode).equalsIgnoreCase("A"))
                    order.Price = Fields.format_double(order.Price, 2);
                else if (getDigitAfterDot(ricCode).equalsIgnoreCase("O"))
                    order.Price = Fields.format_double(order.Price,4);
            }
            else{
                // Any message that is not a ZOrder is cast to OrderReplace, so only those two
                // types may be passed in.
                OrderReplace replace = (OrderReplace)_message;
                
                if (getDigitAfterDot(ricCode).equalsIgnoreCase("N") || getDigitAfterDot(ricCode).equalsIgnoreCase("A"))
                    replace.Price = Fields.format_double(replace.Price, 2);
                else if (getDigitAfterDot(ricCode).equalsIgnoreCase("O"))
                    replace.Price = Fields.format_double(replace.Price,4);
            }
        }
    }
    
    private Security getSecurity(String _symbol){
        SecurityMaster sm = SecurityMaster.getInstance();

        return(sm.getSecurity(_symbol));
    }
    
    /**
     * Example: " ABC.N " is trimmed, the dot is at index 3, and the method returns "N". A RIC with
     * no dot, or one starting with a dot, is returned whole. A trailing dot, as in "ABC.", makes
     * substring throw StringIndexOutOfBoundsException.
     */
    private String getDigitAfterDot(String ric){
        if (ric==null)
            ric = "";
        else
            ric = ric.trim();
        
        int index = ric.indexOf(".");
        
        if (index>0 && ric.length()>0)
            ric = ric.substring(index+1, index+2);
        
        return ric;
        
    }
}
