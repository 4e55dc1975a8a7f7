/*
 * Rewrites outgoing messages for one destination and adds a locate value on sides "5" and "6". The
 * "VIAb"/"N" symbol is renamed to "VIA"/"B" on a copy. Orders and replaces have Rule80A cleared,
 * are copied, and have their price rounded by RIC exchange letter. Cancels carry field 5848 over
 * from the ticket's original order, have TransactTime and CxlType emptied, and field 47 blanked.
 * In all three message types, sides "5" and "6" get field 5700 set to the configured locate value.
 * Both the property and the security master are read once, at construction.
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
import com.brirador.utils.properties.PropertyFile;

public class DBSIArinaTranslator extends AbstractTranslator
{
    private final static int ORDER_DATA_UDF_FIELD = 5848;

    /**
     * Read from property DB_ARINA_LOCATE_VALUE, falling back to "DBAB"; written to field 5700 on
     * sides "5" and "6".
     */
    private String DB_ARINA_LOCATE_VALUE;
    
    private SecurityMaster sM = null;
    
    public DBSIArinaTranslator()
    {
        super();
        init();
    }

    private void init()
    {
    	PropertyFile propFile = PropertyFile.getInstance();
    	
    	DB_ARINA_LOCATE_VALUE = propFile.getProperty("DB_ARINA_LOCATE_VALUE", "DBAB");
    	
    	try {
            sM = SecurityMaster.getInstance();
            
            Log.info("DBSIArinaTranslator", "init", "Successfully connected to Security Master.");
			
		} catch (Exception ex) {
            Log.error("DBSIArinaTranslator", "init", ex);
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
		ZOrder order = (ZOrder)_order.copy();
		formatPrice(order);

		// The locate field is set on the copy, after price rounding, so it appears only on the
		// returned order.
		if (order.Side.equals("5") || order.Side.equals("6"))
			order.setUserDefinedField(5700, DB_ARINA_LOCATE_VALUE);
		
		return order;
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

				// Only a non-empty field 5848 from the original order is copied, so an empty value
				// never overwrites one already on the cancel.
				if (!byd.equals(""))
				{
					_cancel.setUserDefinedField(ORDER_DATA_UDF_FIELD, byd);
				}
			}
		}

		_cancel.TransactTime = "";
		_cancel.CxlType = "";

		if (_cancel.Symbol.equals("VIAb") && _cancel.SymbolSfx.equals("N"))
		{
			_cancel = (OrderCancel)_cancel.copy();
			_cancel.Symbol = "VIA";
			_cancel.SymbolSfx = "B";
		}

		// Field 47 is blanked and the locate value added on whichever object is returned, either
		// the renamed copy or the passed-in cancel.
		_cancel.setUserDefinedField(47, "");

		if (_cancel.Side.equals("5") || _cancel.Side.equals("6"))
			_cancel.setUserDefinedField(5700, DB_ARINA_LOCATE_VALUE);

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

		if (replace.Side.equals("5") || replace.Side.equals("6"))
			replace.setUserDefinedField(5700, DB_ARINA_LOCATE_VALUE);

		return replace;
    }		
	   // Rounds the price by the exchange letter after the dot in the RIC code.
	   private void formatPrice(SymbolMessage _message){
	        // Example: a security whose RIC is "ABC.N" rounds the price to 2 decimals and "ABC.O"
	        // to 4. When sM is null or the symbol is unknown, the price is left untouched.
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
    
    /**
     * Calls getInstance again on each call rather than using the cached sM field.
     */
    private Security getSecurity(String _symbol){
        SecurityMaster sm = SecurityMaster.getInstance();

        return(sm.getSecurity(_symbol));
    }
    
    /**
     * Example: "ABC.O" returns "O". A null RIC gives "", a RIC with no dot is returned whole, and
     * a trailing dot makes substring throw StringIndexOutOfBoundsException.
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
