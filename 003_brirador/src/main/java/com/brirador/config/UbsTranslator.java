package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/** 
 * @see com.brirador.config.AbstractTranslator 
 * @see com.brirador.utils.Log
 * @see com.brirador.utils.SecurityMaster
 *  
 * Translator that fills in security master data for the destination
 */
public class UbsTranslator extends AbstractTranslator {
		
	/**
	 * Null if init() failed. Each lookup then throws NullPointerException out of the
	 * set*SpecificData methods.
	 */
	private SecurityMaster sM = null; 
	
	/** 
	 * Default Constructor
	 */
	public UbsTranslator() {
		init();
	}
	
	/** 
	 * Initialize variables
	 */
	private void init() {
		
		// A failure is only logged, so the translator can still be constructed.
		try {
			sM = SecurityMaster.getInstance();
			Log.info("UbsTranslator", "init","Successfully connected to Security Master.");

		} catch (Exception e) {

			Log.error("UbsTranslator", "init",e);
		}
	}

    /** 
     * Updates the order specific data
     * @param ticketMsg ZOrder structure
     * @return TicketMessage
     */
	public TicketMessage setOrderSpecificData(ZOrder ticketMsg) throws Exception {
		
	    // Set before the lookup so it applies even when the security is not found. Messages are
	    // changed in place, not copied.
	    ticketMsg.TransactTime = ticketMsg.SendingTime;
		
		Security secForOrder;

		// The key is "symbol.suffix", or the symbol alone when the suffix is null or empty.
		String symbol = getSymbolWithSuffix(ticketMsg.Symbol, ticketMsg.SymbolSfx);

		secForOrder = getSecurity(symbol);

		/*
		 * if lookup of security fails these fields will be empty when sent to the destination
		 */

		if(secForOrder != null) {

			ticketMsg.SecurityID = secForOrder.cusip;	// Set Cusip
			ticketMsg.IDSource = "5";
			ticketMsg.HandlInst = secForOrder.getRIC(); // Set RIC
		} else {
			Log.error("UbsEuroTranslator", "setOrderSpecificData","smftable lookup failed : " + ticketMsg.Symbol + ticketMsg.SymbolSfx);
		}

		return ticketMsg;
	}

    /** 
     * Updates the ReplaceSpecificData
     * @param ticketMsg OrderReplace structure
     * @return TicketMessage
     */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ticketMsg) throws Exception {
		
	    ticketMsg.TransactTime = ticketMsg.SendingTime;
		
		Security secForOrder;

		String symbol = getSymbolWithSuffix(ticketMsg.Symbol, ticketMsg.SymbolSfx);

		secForOrder = getSecurity(symbol);
		
		/*
		 * if lookup of security fails these fields will be empty when sent to the destination
		 */
		if(secForOrder != null) {
			
			ticketMsg.SecurityID = secForOrder.cusip;	 // Set Cusip
			ticketMsg.IDSource = "5";
			ticketMsg.HandlInst = secForOrder.getRIC(); // Set RIC
		} else {
			Log.error("UbsEuroTranslator", "setOrderReplaceSpecificData","smftable lookup failed : " + ticketMsg.Symbol + ticketMsg.SymbolSfx);
		}

		return ticketMsg;
	}

 	/** 
     * Updates the cancel specific data
     * @param ticketMsg OrderCancel structure
     * @return TicketMessage
     */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ticketMsg) throws Exception {

			// Same order of steps as orders and replaces: TransactTime first, then the lookup.
			ticketMsg.TransactTime = ticketMsg.SendingTime;

			Security secForOrder;

			String symbol = getSymbolWithSuffix(ticketMsg.Symbol, ticketMsg.SymbolSfx);

			secForOrder = getSecurity(symbol);

			// Cancels get only the CUSIP and IDSource from the security record.
			if(secForOrder != null) {
				ticketMsg.SecurityID = secForOrder.cusip;	// Set Cusip
				ticketMsg.IDSource = "5";
			} else {
				Log.error("UbsEuroTranslator", "setOrderCancelSpecificData","smftable lookup failed : " + ticketMsg.Symbol + ticketMsg.SymbolSfx);
			}

	return ticketMsg;
	}
	/** 
     * Appends the suffix to the symbol
     * @param symbol String
     * @param suffix String
     * @return String
     */
	private String getSymbolWithSuffix(String symbol, String suffix) {
		
		if(suffix != null && suffix.length() != 0) {
			return symbol + "." + suffix;
		} else {	
			return symbol;
		}
	}
	
	/** 
     * Looks up the security in the security master
     * @param symbolWithSuffix String
     * @return Security
     */
	private Security getSecurity(String symbolWithSuffix) {
		
		return sM.getSecurity(symbolWithSuffix);
	}
}
