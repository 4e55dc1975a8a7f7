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
 * @see com.brirador.base.Security
 * @see com.brirador.utils.SecurityMaster
 *  
 * Translator that fills in security master data for the destination
 */
public class TulletTranslator extends AbstractTranslator {
	/**
	 * Stays null if the lookup in init() fails. getSecurity then throws NullPointerException for
	 * every message, because the constructor does not rethrow.
	 */
	private SecurityMaster sM = null;
	/**
	 * Column read from the security record and copied into user-defined field 5500 for every
	 * destination except O, N and A.
	 */
	private String SMF_CUST_COL_NAME = "GL_ID";

	/** 
	 * Default Constructor
	 */
	public TulletTranslator() {
		init();
	}

	/** 
	 * Initialize variables.
	 */
	private void init() {
		// Exceptions are logged and swallowed, so construction always succeeds even when the
		// security master is unavailable.
		try {
			sM = SecurityMaster.getInstance();
			Log.info("TulletTranslator", "init","Successfully connected to Security Master.");
		} catch (Exception e) {
			Log.error("TulletTranslator", "init",e);
		}
	}

	/** 
	 * Translates the order data
	 * @param o ZOrder structure
	 * @return TicketMessage
	 */
	public TicketMessage setOrderSpecificData(ZOrder o) throws Exception {
		Security secForOrder;
		// The lookup key is "symbol.suffix", e.g. "ABC" with suffix "X" becomes "ABC.X". A null or
		// empty suffix leaves the bare symbol.
		String symbol = getSymbolWithSuffix(o.Symbol, o.SymbolSfx);
		secForOrder = getSecurity(symbol);
		if(secForOrder != null) {
			// Fields are changed on a copy so the caller's message stays as it was. When the
			// lookup fails, the original object is returned untouched.
			o = (ZOrder) o.copy(); //Work on a copy of the message
			// Destinations are compared case-insensitively. O, N and A get only the CUSIP as the
			// symbol. getDestinationName() must not return null here.
			if( o.getDestinationName().equalsIgnoreCase("O") ||
				o.getDestinationName().equalsIgnoreCase("N") ||
				o.getDestinationName().equalsIgnoreCase("A") ) {
				o.Symbol = secForOrder.getCusip();
			} else {
				// A missing or empty column value becomes "" and is logged, so field 5500 is never
				// set to null.
				String smftable_CUST_Col = tfn(secForOrder.getValue(SMF_CUST_COL_NAME));
				o.setUserDefinedField(5500, smftable_CUST_Col);
				o.SecurityID = secForOrder.getCusip();
				o.IDSource = "101";
        //Add the RIC if necessary. 
				if( o.getDestinationName().equalsIgnoreCase("CO") ||
			 	  o.getDestinationName().equalsIgnoreCase("HE") ||
				    o.getDestinationName().equalsIgnoreCase("OL") ||
				    o.getDestinationName().equalsIgnoreCase("ST") ) {
					o.setUserDefinedField(5503, secForOrder.getRIC());
				}
        //Add currency, sector and industry for destination L.
				else if( o.getDestinationName().equalsIgnoreCase("L") ) {
					o.Currency = secForOrder.getCurrency();
					o.setUserDefinedField(5501, secForOrder.getSector());
					o.setUserDefinedField(5502, secForOrder.getIndustry());
				}
			}
		} else {
			// A failed lookup does not throw. The message goes out without any security data.
			Log.error("TulletTranslator", "setOrderSpecificData","smftable lookup failed : " + o.Symbol + o.SymbolSfx);
		}
		return o;
	} //SetOrderSpecificData

	/** 
	 * Translates the replace data
	 * @param o OrderReplace structure
	 * @return TicketMessage
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace o) throws Exception {
		Security secForOrder;
		String symbol = getSymbolWithSuffix(o.Symbol, o.SymbolSfx);
		secForOrder = getSecurity(symbol);
		if(secForOrder != null) {
			o = (OrderReplace) o.copy(); //Work on a copy of the message
			if( o.getDestinationName().equalsIgnoreCase("O") ||
				  o.getDestinationName().equalsIgnoreCase("N") ||
				  o.getDestinationName().equalsIgnoreCase("A") ) {
				o.Symbol = secForOrder.getCusip();
			} else {
				String smftable_CUST_Col = tfn(secForOrder.getValue(SMF_CUST_COL_NAME));
				o.setUserDefinedField(5500, smftable_CUST_Col);
				o.SecurityID = secForOrder.getCusip();
				o.IDSource = "101";
        //Add the RIC if necessary. 
				if( o.getDestinationName().equalsIgnoreCase("CO") ||
				    o.getDestinationName().equalsIgnoreCase("HE") ||
				    o.getDestinationName().equalsIgnoreCase("OL") ||
				    o.getDestinationName().equalsIgnoreCase("ST") ) {
					o.setUserDefinedField(5503, secForOrder.getRIC());
				}
        //Add currency, sector and industry for destination L.
				else if( o.getDestinationName().equalsIgnoreCase("L") ) {
					o.Currency = secForOrder.getCurrency();
					o.setUserDefinedField(5501, secForOrder.getSector());
					o.setUserDefinedField(5502, secForOrder.getIndustry());
				}
			}
		} else {
			Log.error("TulletTranslator", "setOrderReplaceSpecificData","smftable lookup failed : " + o.Symbol + o.SymbolSfx);
		}
		return o;
	} //SetOrderReplaceSpecificData

	/** 
	 * Translates the cancel data
	 * @param o OrderCancel structure
	 * @return TicketMessage
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel o) throws Exception {
		Security secForOrder;
		String symbol = getSymbolWithSuffix(o.Symbol, o.SymbolSfx);
		secForOrder = getSecurity(symbol);
		if(secForOrder != null) {
    	o = (OrderCancel) o.copy(); //Work on a copy of the message
			if( o.getDestinationName().equalsIgnoreCase("O") ||
				  o.getDestinationName().equalsIgnoreCase("N") ||
				  o.getDestinationName().equalsIgnoreCase("A") ) {
				o.Symbol = secForOrder.getCusip();
			} else {
				String smftable_CUST_Col = tfn(secForOrder.getValue(SMF_CUST_COL_NAME));
				o.setUserDefinedField(5500, smftable_CUST_Col);
				o.SecurityID = secForOrder.getCusip();
				o.IDSource = "101";
        //Add the RIC if necessary. 
				if( o.getDestinationName().equalsIgnoreCase("CO") ||
				    o.getDestinationName().equalsIgnoreCase("HE") ||
				    o.getDestinationName().equalsIgnoreCase("OL") ||
				    o.getDestinationName().equalsIgnoreCase("ST") ) {
					o.setUserDefinedField(5503, secForOrder.getRIC());
				}
        //Add currency, sector and industry for destination L.
				else if( o.getDestinationName().equalsIgnoreCase("L") ) {
					// Unlike orders and replaces, the cancel carries the currency in user-defined
					// field 15 instead of the Currency member.
					o.setUserDefinedField(15, secForOrder.getCurrency());
					o.setUserDefinedField(5501, secForOrder.getSector());
					o.setUserDefinedField(5502, secForOrder.getIndustry());
				}
			}
		} else {
			Log.error("TulletTranslator", "setOrderCancelSpecificData","smftable lookup failed : " + o.Symbol + o.SymbolSfx);
		}
		return o;
	} //SetOrderCancelSpecificData

	/**
	 * Maps null or empty to "" and logs it. Any other value passes through unchanged.
	 */
	private String tfn(String s) {
		
		if(s == null || s.length() == 0) {
			Log.error(getClass().getName(), "tfn()", SMF_CUST_COL_NAME + " empty or null");
			s = "";
		}

		return s;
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
