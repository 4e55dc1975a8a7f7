/*
 * Prepares outgoing orders, replaces and cancels for one destination. Messages with symbol "VIAb"
 * and suffix "N" are renamed to "VIA"/"B" on a copy. Orders and replaces have Rule80A cleared, are
 * copied, have their price rounded by the RIC exchange letter, and have TransactTime set from
 * SendingTime. Cancels carry field 5848 over from the ticket's original order, have TransactTime
 * and CxlType emptied, and have field 47 blanked. The security master is obtained once at
 * construction, and a failure there turns off price rounding.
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

public class DBSIAlgoSMFTranslator extends AbstractTranslator
{
    private final int ORDER_DATA_UDF_FIELD = 5848;
    /**
     * Null if SecurityMaster.getInstance() threw during init, which makes formatPrice a no-op.
     */
    private SecurityMaster sM = null;
    
    public DBSIAlgoSMFTranslator()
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

		_order.Rule80A = "";
		
		// TransactTime is copied from SendingTime on the copy after rounding, so the returned
		// order carries both edits while the passed-in order only has Rule80A cleared.
		ZOrder order = (ZOrder)_order.copy();
		formatPrice(order);
		order.TransactTime = order.SendingTime;
		return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel _cancel) throws Exception
    {
		// When the ticket or its original order is missing, or field 5848 is empty there, the
		// cancel goes out without field 5848.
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

		// The copy for the rename comes after the field edits above, so those edits are made on
		// the caller's cancel object.
		if (_cancel.Symbol.equals("VIAb") && _cancel.SymbolSfx.equals("N"))
		{
			_cancel = (OrderCancel)_cancel.copy();
			_cancel.Symbol = "VIA";
			_cancel.SymbolSfx = "B";
		}

		_cancel.setUserDefinedField(47, "");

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

        _replace.Rule80A = "";
        
		OrderReplace replace = (OrderReplace)_replace.copy();
		formatPrice(replace);
		replace.TransactTime = replace.SendingTime;
		return replace;
    }		
	
	// Rounds the price by the exchange letter after the dot in the RIC code.
	private void formatPrice(SymbolMessage _message){
        // Example: RIC "XYZ.A" gives 2 decimals and "XYZ.O" gives 4. A RIC of any other exchange
        // letter, or a missing security, leaves the price unchanged.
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
     * Returns the single character after the first dot of the trimmed RIC. A null RIC gives "",
     * and a RIC with no dot, or whose dot is at index 0, is returned whole.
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
