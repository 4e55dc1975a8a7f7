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

/**
 * Every outgoing order, replace and cancel gets fixed Rule80A and Account values and a remap of
 * one symbol/suffix pair. Order and replace prices are also formatted by the tick character in the
 * security's RIC.
 */
public class ManvantageDBSITranslator extends AbstractTranslator
{
    private final int ORDER_DATA_UDF_FIELD = 5848;
	private static final String RULE80A_VALUE = "A";
	/**
	 * This stays null if init fails, and formatPrice then leaves prices as sent.
	 */
	private SecurityMaster securityMaster = null;
	private final String ACCOUNT = "10602710";
	
	/**
	 * Constructor
	 */
	public ManvantageDBSITranslator(){
		init();		
	}
	
	/**
	 * A failure to get the Security Master is logged rather than thrown, so the translator is
	 * still constructed.
	 */
	private void init(){
		try{
			securityMaster = SecurityMaster.getInstance();
			Log.info ("DBSITranslator","init","Successfully connected to Security Master.");
		}catch (Exception ex){
			Log.error ("DBSITranslator", "init", ex);
		}
	}
	/*
	 * (non-Javadoc)
	 * @see com.brirador.sahara.communicator.DestinationRequestTranslatorIF#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {	
		
		// The order is copied before the symbol is renamed, so the caller's object keeps its
		// original symbol and suffix.
		if(order.Symbol.equals("VIAb") && order.SymbolSfx.equals("N")){
			order = (ZOrder)order.copy();
			order.Symbol = "VIA"; 
			order.SymbolSfx = "B"; 
		}
		
		// When no remap happened, this writes Rule80A onto the caller's own order object.
		order.Rule80A = RULE80A_VALUE;
		
		// Price formatting and Account apply only to this second copy.
		ZOrder clonedOrder = (ZOrder)order.copy();
		
		formatPrice(clonedOrder); 
		
		// set the account according to DBSI specifications
		clonedOrder.Account = this.ACCOUNT;
		return clonedOrder;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.brirador.sahara.communicator.DestinationRequestTranslatorIF#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
		// check if the order data UDF was sent
		// retrieve the Ticket based on TicketID
		Ticket ticket = ZConnection.getTicketStore().get(cancel.TicketID);
		if (ticket != null)
		{				
			
			// retrieve the Order from the tag
			ZOrder order = ticket.getOrder();
			// get the UDF field value associated with the order data field key
			if (order != null)
			{			
				// The original order's value is carried onto the cancel only when it is non-empty.
				String key = order.getUserDefinedField(ORDER_DATA_UDF_FIELD);
			
				// add this field to the order cancel
				if(key.equals("")==false)
					cancel.setUserDefinedField (ORDER_DATA_UDF_FIELD, key);
			}
		}

		// set cancel transaction ID and reason as blanks
		cancel.TransactTime = "";
		cancel.CxlType = "";		
		
		// TransactTime and CxlType have already been blanked on the caller's cancel before this
		// copy.
		if(cancel.Symbol.equals("VIAb") && cancel.SymbolSfx.equals("N")){
			cancel = (OrderCancel)cancel.copy();
			cancel.Symbol = "VIA"; 
			cancel.SymbolSfx = "B"; 
		}
		
		OrderCancel clonedCancel = (OrderCancel)cancel.copy();		
		clonedCancel.Account = ACCOUNT;
		return clonedCancel;
	}

	/*
	 * (non-Javadoc)
	 * @see com.brirador.sahara.communicator.DestinationRequestTranslatorIF#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace cancel) throws Exception {
		
		if(cancel.Symbol.equals("VIAb") && cancel.SymbolSfx.equals("N")){
			cancel = (OrderReplace)cancel.copy();
			cancel.Symbol = "VIA"; 
			cancel.SymbolSfx = "B"; 
		}
		
		cancel.Rule80A = RULE80A_VALUE;		

		OrderReplace clonedCancel = (OrderReplace)cancel.copy();
		formatPrice(clonedCancel); 
		
		clonedCancel.Account = ACCOUNT;
		return clonedCancel;
	}	
	
	/**Formats the price according to the tick size specifed in the RIC code. The tick
	 * size is present after the '.' in the RIC code. 'N'='.2', 'A'='.2' and 'O'='.4'. 
	 * @param order ZOrder or OrderReplace
	 */
	private void formatPrice(SymbolMessage order){
		
		// With no Security Master, or no matching security, the price is left exactly as sent.
		if(order != null && this.securityMaster != null){
		
			//check if the security exists in the Security Master
			Security security = this.getSecurity(order.getSymbolWithSuffix());		
		
			if(security != null){				
				//format the price according to the RIC code
				String ricCodeWithExchange = security.ricCode;
				// Anything that is not a ZOrder is cast to OrderReplace, so another SymbolMessage
				// type throws ClassCastException.
				if(order instanceof ZOrder){
					ZOrder zOrder = (ZOrder)order;
					// N or A formats to 2 decimals and O to 4. Any other tick character leaves the
					// price unchanged.
					if(this.getDigitAfterDot(ricCodeWithExchange).equalsIgnoreCase("N") || 
							this.getDigitAfterDot(ricCodeWithExchange).equalsIgnoreCase("A")){						
						zOrder.Price = Fields.format_double(zOrder.Price, 2);
					}else if(this.getDigitAfterDot(ricCodeWithExchange).equalsIgnoreCase("O")){
						zOrder.Price = Fields.format_double(zOrder.Price, 4);
					}
				}else{
					
					OrderReplace orReplace = (OrderReplace)order;
					if(this.getDigitAfterDot(ricCodeWithExchange).equalsIgnoreCase("N") || 
							this.getDigitAfterDot(ricCodeWithExchange).equalsIgnoreCase("A")){						
						orReplace.Price = Fields.format_double(orReplace.Price, 2);
					}else if(this.getDigitAfterDot(ricCodeWithExchange).equalsIgnoreCase("O")){
						orReplace.Price = Fields.format_double(orReplace.Price, 4);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the security for the symbol, null if not found
	 * @param symbolWithSuffix String
	 * @return Security
	 */
	private Security getSecurity(String symbolWithSuffix){
		
		// This fetches the singleton again; the field only decides whether a lookup happens.
		SecurityMaster sMaster = SecurityMaster.getInstance();
		return sMaster.getSecurity(symbolWithSuffix);	
	
	}
	
	/**Returns the character after the first '.' in the RIC Code
	 * @param ricCodeWithExchange String
	 * @return String
	 */
	private String getDigitAfterDot(String ricCodeWithExchange){
		
		// "ABC.N" gives "N". A code with no dot, or with a dot first, comes back whole and
		// trimmed, so a bare "N" still selects 2 decimals.
		ricCodeWithExchange = ricCodeWithExchange == null ? "" : ricCodeWithExchange.trim();
		int index = ricCodeWithExchange.indexOf(".");
		if(index > 0 && ricCodeWithExchange.length() > 0){
			
			return ricCodeWithExchange.substring(index+1, index+2);
		}else{
			
			return ricCodeWithExchange;
		}
	}
}
