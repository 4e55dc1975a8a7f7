/*
 * Fills SecurityID with the CUSIP and IDSource with "1" on new, cancel and replace messages, by
 * looking up the symbol with its suffix in the Security Master. The constructor obtains the
 * Security Master once through init. Each set method then does one lookup and copies the message
 * only when a security is found. On a miss it logs an error and returns the message untouched.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * GSAsiaTranslator - looks up the CUSIP in the Security Master
 *
 */
public class GSAsiaTranslator extends AbstractTranslator {

	private final int ORDER_DATA_UDF_FIELD = 5848;
	
	/**
	 * Set once in init; stays null if getInstance throws.
	 */
	private SecurityMaster	securityMaster = null;
	
	public GSAsiaTranslator() {
		
		init();
	}
	
	private void init() {
		
		// A failure is logged as critical rather than rethrown, so construction still completes.
		try {
			securityMaster = SecurityMaster.getInstance();
			
			Log.info("GSAsiaTranslator", "init", "Successfully connected to Security Master.");
			
		} catch (Exception e) {
			
			Log.critical("GSAsiaTranslator", "init", e);
			
		}
	}
	
	/**
	 * setOrderSpecificData
	 *
	 * @param	zo	ZOrder
	 * @return	TicketMessage
	 * @throws	Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder zo) throws Exception {

		Security security = securityMaster.getSecurity(zo.getSymbolWithSuffix());


		if (security != null) {

			// The CUSIP and IDSource are written to the copy, and the copy is returned in place of
			// the original.
			zo = (ZOrder)zo.copy();

			zo.SecurityID = security.getCusip();
			zo.IDSource = "1";

		} else {

			Log.error("GSAsiaTranslator", "setOrderSpecificData", "SMF Error looking up symbol " + zo.getSymbolWithSuffix());
		}



		return zo;
	}

	/**
	 * setOrderCancelSpecificData
	 *
	 * @param	can OrderCancel
	 * @return	TicketMessage
	 * @throws	Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel can)
		throws Exception {

		Security security = securityMaster.getSecurity(can.getSymbolWithSuffix());


		if (security != null) {

			can = (OrderCancel)can.copy();

			can.SecurityID = security.getCusip();
			can.IDSource = "1";


		} else {

			Log.error("GSAsiaTranslator", "setOrderCancelSpecificData", "SMF Error looking up symbol " + can.getSymbolWithSuffix());
		}

		return can;
	}

	/**
	 * setOrderReplaceSpecificData
	 *
	 * @param	repl OrderReplace
	 * @return	TicketMessage
	 * @throws	Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace repl)	throws Exception {

		Security security = securityMaster.getSecurity(repl.getSymbolWithSuffix());


		if (security != null) {

			repl = (OrderReplace)repl.copy();

			repl.SecurityID = security.getCusip();
			repl.IDSource = "1";

		} else {

			Log.error("GSAsiaTranslator", "setOrderReplaceSpecificData", "SMF Error looking up symbol " + repl.getSymbolWithSuffix());
		}

		return repl;
	}

}
