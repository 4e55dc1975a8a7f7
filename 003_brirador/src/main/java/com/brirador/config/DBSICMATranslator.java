/*
 * Prepares outgoing messages for one destination. The "VIAb"/"N" symbol is renamed to "VIA"/"B" on
 * a copy. Orders and replaces keep an existing Rule80A but get "Y" when it is null or empty; then
 * they are copied and their price is rounded by the RIC exchange letter. Cancels carry field 5848
 * over from the ticket's original order and have TransactTime and CxlType emptied, but field 47 is
 * left alone. The security master is fetched once in the constructor, and if that fails no prices
 * are rounded.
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

public class DBSICMATranslator extends AbstractTranslator
{
    private final int ORDER_DATA_UDF_FIELD = 5848;
    /**
     * Default Rule80A used only when the incoming value is null or empty.
     */
    private static final String RULE80A_VALUE = "Y";
    private SecurityMaster sM = null;
    
    public DBSICMATranslator()
    {
        super();
        init();
    }

    private void init()
    {
    	try {
            sM = SecurityMaster.getInstance();
            
            Log.info("DBSITranslator", "init", "Successfully connected to Security Master.");
			
		} catch (Exception ex) {
            Log.error("DBSITranslator", "init", ex);
		}
    }

    public TicketMessage setOrderSpecificData(ZOrder _order) throws Exception
    {
        if (_order.Symbol.equals("VIAb") && _order.SymbolSfx.equals("N"))
        {
            _order = (ZOrder)_order.copy();
            _order.Symbol = "VIA";
            _order.SymbolSfx = "B";
        }
        
        // Example: Rule80A "A" stays "A", while null or "" becomes "Y". Without a rename this
        // edits the passed-in order.
        if (_order.Rule80A == null || _order.Rule80A.length() < 1)
        	_order.Rule80A = RULE80A_VALUE;
        
        // Copied again even after a rename copy, so price rounding always acts on a fresh object,
        // never on the caller's order.
        _order = (ZOrder)_order.copy();
		formatPrice(_order);
		
        return _order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel _cancel) throws Exception
    {
    	Ticket ticket = ZConnection.getTicketStore().get(_cancel.TicketID);

        if (ticket != null)
        {
            ZOrder originalOrder = ticket.getOrder();
            if (originalOrder != null)
            {
                String byd = originalOrder.getUserDefinedField(ORDER_DATA_UDF_FIELD);

                if (!byd.equals(""))
                {
                    _cancel.setUserDefinedField(ORDER_DATA_UDF_FIELD, byd);
                }
            }
        }

		_cancel.TransactTime = "";
        _cancel.CxlType = "";
        // Unlike the other destinations, the cancel here keeps field 47 as it is; only the rename,
        // if any, is applied to a copy.
        if (_cancel.Symbol.equals("VIAb") && _cancel.SymbolSfx.equals("N"))
        {
            _cancel = (OrderCancel)_cancel.copy();
            _cancel.Symbol = "VIA";
            _cancel.SymbolSfx = "B";
        }

        return _cancel;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace _replace) throws Exception
    {
        if (_replace.Symbol.equals("VIAb") && _replace.SymbolSfx.equals("N"))
        {
            _replace = (OrderReplace)_replace.copy();
            _replace.Symbol = "VIA";
            _replace.SymbolSfx = "B";
        }
        
        if (_replace.Rule80A == null || _replace.Rule80A.length() < 1)
        	_replace.Rule80A = RULE80A_VALUE;
        
        _replace = (OrderReplace)_replace.copy();
		formatPrice(_replace);
		
        return _replace;
    }		
	
	// Rounds the price by the exchange letter after the dot in the RIC code.
	private void formatPrice(SymbolMessage _message){
        // Example: a security whose RIC is "DEF.N" rounds to 2 decimals and "DEF.O" to 4. Any
        // other letter, or no matching security, keeps the price as given.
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
     * Trims the RIC and takes the one character after the first dot, so " DEF.A " yields "A". A
     * null RIC yields "", and a RIC without a dot comes back whole.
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
