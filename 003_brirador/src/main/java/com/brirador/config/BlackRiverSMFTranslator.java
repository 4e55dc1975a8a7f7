/*
 * Adapts outgoing orders, replaces and cancels by working on copies. Each copy gets Symbol and
 * SymbolSfx rebuilt from the security master's RIC, an LSE suffix mapped to L, and Price divided
 * by 100. Orders and replaces also stamp TransactTime from SendingTime and set Rule80A on the
 * incoming message before copying, and take Currency from UDF1 of the ticket's basket symbol.
 * Incoming executions reverse the price scaling, map their ticket ID to the outbound order's ID,
 * and take the symbol from that order.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BlackRiverSMFTranslator extends AbstractTranslator {

    private static final String RULE80A_VALUE = "A";
    private static final String DELIM         = ".";

    //~ Instance fields ----------------------------------------------------------------------------


    ZConnection zcon          = ZConnection.getInstance();
    SecurityMaster sm         = SecurityMaster.getInstance();
    
    private static final String className = "BlackRiverSMFTranslator";
    //~ Methods ------------------------------------------------------------------------------------
    
	/**
	 * Sets TransactTime to SendingTime and maps the symbol through the security master.
	 */
	public TicketMessage setOrderReplaceSpecificData (OrderReplace om) throws Exception {
		// These are set before copy(), so both the caller's message and the returned copy carry
		// TransactTime and Rule80A.
		om.TransactTime = om.SendingTime;
		om.Rule80A = RULE80A_VALUE;
		OrderReplace cand = (OrderReplace) om.copy();
		
		Security sec = sm.getSecurity(cand.getSymbolWithSuffix());
		if (sec != null) { 
			// Splits the RIC at its last dot, e.g. "VOD.L" gives Symbol "VOD" and SymbolSfx "L".
			// Without a security, the copy keeps its own symbol fields and IDSource.
			cand.Symbol  = getStringBeforeLastDelimeter(sec.getRIC(), DELIM); 
			cand.SymbolSfx = getStringAfterLastDelimeter(   sec.getRIC(), DELIM ); 
			cand.IDSource = "5";	
		}


   
		
		
		// Runs whether or not a security was found.
		cand.SymbolSfx = getLondonSfx(cand.SymbolSfx);
		
		// Currency comes from UDF1 of the ticket's basket symbol.
		String udf = getUDF1FromTicketID(cand.TicketID );
		// A null or empty UDF1 leaves the copied Currency unchanged.
		if (udf != null && udf.length() > 0){
			cand.Currency = udf;
		}
		
		// Shifts two decimal places down, e.g. 1250.0 becomes 12.5.
		cand.Price  = formatPrice(cand.Price, 2);
		
		
		return cand;
		
	}

	public TicketMessage setOrderCancelSpecificData (OrderCancel oc) throws Exception {
		// Copy SendingTime into TransactTime.
		oc.TransactTime = oc.SendingTime;
		// Cancels get TransactTime but no Rule80A or Currency.
		OrderCancel cand = (OrderCancel) oc.copy();
		
		Security sec = sm.getSecurity(cand.getSymbolWithSuffix());
		if (sec != null) { 
			cand.Symbol  = getStringBeforeLastDelimeter(sec.getRIC(), DELIM); 
			cand.SymbolSfx = getStringAfterLastDelimeter(   sec.getRIC(), DELIM ); 
			cand.IDSource = "5";	
		}

   
		
		
		cand.SymbolSfx = getLondonSfx(cand.SymbolSfx);
		
		cand.Price  = formatPrice(cand.Price, 2);
		
		
		return cand;

	}


	public TicketMessage setOrderSpecificData (ZOrder oriOrder) throws Exception {
		oriOrder.TransactTime = oriOrder.SendingTime;
		oriOrder.Rule80A = RULE80A_VALUE;
		ZOrder cand = (ZOrder) oriOrder.copy();
		
		Security sec = sm.getSecurity(cand.getSymbolWithSuffix());
		if (sec != null) { 
			cand.Symbol  = getStringBeforeLastDelimeter(sec.getRIC(), DELIM); 
			cand.SymbolSfx = getStringAfterLastDelimeter(   sec.getRIC(), DELIM ); 
			cand.IDSource = "5";	
		}

   
		
		
		cand.SymbolSfx = getLondonSfx(cand.SymbolSfx);
		
		// Currency comes from UDF1 of the ticket's basket symbol.
		String udf = getUDF1FromTicketID(cand.TicketID );
		if (udf != null && udf.length() > 0){
			cand.Currency = udf;
		}
		
		cand.Price  = formatPrice(cand.Price, 2);
		
		
		return cand;
		

	}

	public TicketMessage setExecutionSpecificData (Execution execution) throws Exception {		
		
		// A power of -2 multiplies by 100, e.g. 12.5 becomes 1250.0, undoing the division applied
		// to outgoing prices.
		execution.LastPx = formatPrice(execution.LastPx, -2);
		// override symbol with symbol from orig order.
		execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( execution.getIncomingTicketIdMapKey() );
		
		// Looks up the mapped outbound ID. When that ticket is missing, the execution is returned
		// with LastPx already scaled and TicketID already replaced.
		Ticket tkt = zcon.getTicketStore().get(execution.TicketID);
		if (tkt == null) {
			Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID "+execution.TicketID);
			return execution;
		}
	
		ZOrder orig = tkt.getOrder();
		
		
		if (orig != null) {
        	// Symbol takes the original order's symbol with its suffix, and SymbolSfx is cleared
        	// because Symbol already includes it.
        	execution.Symbol = orig.getSymbolWithSuffix(); 	
			execution.SymbolSfx = "";
		}
		
		
		return execution;
	}

	//~ Methods ------------------------------------------------------------------------------------


	private String getLondonSfx(String sfx) {
		// The comparison ignores case, so "lse" also becomes "L"; null and other suffixes pass
		// through unchanged.
		String ret_sfx = sfx;
        if (sfx != null && sfx.length() > 0 && sfx.equalsIgnoreCase("LSE") ) {
	        ret_sfx = "L";
        }
		return ret_sfx;
	}

    /**
     * Looks up UDF1 of the basket symbol that the given ticket belongs to.
     *
     * 
     * @param TicketID subject ticket ID
     *
     */
	private String getUDF1FromTicketID(String TicketID) {
		// Returns empty for a null or empty ID, an unknown ticket or a basket without that symbol.
		// Otherwise it returns whatever getUDF gives, which callers also check for null.
		String udf = "";
		if (TicketID != null && TicketID.length() > 0) {
		    Ticket tk = zcon.getTicketStore().get(TicketID);
		    BasketSymbolStatus bss = null; 
            if (tk != null) {
	            Basket basket = (Basket) ((Wave) tk.getParent()).getParent();
	            bss = basket.getSymbol(tk.getSymbol());
	            if (bss != null) 
		            udf = bss.getUDF("UDF1");
        	}	
		}
		
		return udf;
		
	}

	/**
	 * Returns the trimmed text before the last delimiter. With no delimiter, or one only at
	 * position 0 as in ".L", the whole trimmed string is kept and a message is logged. A null
	 * source gives empty.
	 */
	private String getStringBeforeLastDelimeter(String src, String delim) {
		String sret = src == null ? "" : src.trim();
	
		if ( delim.length() != 0 ) {
			int ldx = sret.lastIndexOf(delim );
	
			if ( ldx > 0  &&  sret.length() > 0 ){
				sret = sret.substring( 0, ldx ); 
			}
			else {
				Log.info("RbcCanadianTranslator", "getStringBeforeDelimeter", "prefix empty");
			}
		}
		
		return sret;
		
	}
	
	
	/**
	 * Returns the text after the last delimiter, e.g. "VOD.L" gives "L". No delimiter, one only at
	 * position 0, or an empty delimiter gives empty.
	 */
	private String getStringAfterLastDelimeter(String src, String delim) {
		String sret = src == null ? "" : src.trim();
	
		if ( delim.length() != 0 ) {
			int previousIndex = sret.lastIndexOf(delim ); 
			if ( previousIndex > 0  &&  sret.length() > 0 ){
				sret = sret.substring( previousIndex+1 ); 			
			}
			else {
				sret = "";
			}
		}
		else {
			sret = "";
		}
		
		return sret;
		
	}
	
	// Divides the price by 10 to the given power.
	private double formatPrice(double dbl, int decimalPoint) {
		return dbl/ Math.pow( 10.0, (double)decimalPoint);
	}



}
