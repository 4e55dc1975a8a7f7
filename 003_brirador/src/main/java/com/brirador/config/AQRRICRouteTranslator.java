/*
 * Replaces Symbol with a Security Master ticker in SecurityID, with IDSource 5, on orders,
 * replaces and cancels whose suffix is not one of the listed US exchange codes. Each method copies
 * the input, runs the test and lookup on the input's Symbol and SymbolSfx, and changes only the
 * copy. Messages with a listed suffix, or whose lookup fails, go out as an unchanged copy, and a
 * failed lookup is also logged.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Arrays;
import java.util.List;

/**
 * Sends securities whose suffix is not a US exchange by their ticker symbol
 * from the Security Master as SecurityID.
 */
public class AQRRICRouteTranslator extends AbstractTranslator {
    /**
     * The codes are matched exactly and case-sensitively by isNotPrimaryExchange, so suffix N
     * skips the lookup but n does not.
     */
    private static String[] US_EXCHANGES = {"N","A","O","OB","PK"};
    private List US_EXCHANGE_LIST = Arrays.asList(US_EXCHANGES);
	/**
	 * This stays null when SecurityMaster.getInstance() throws in init.
	 */
	private SecurityMaster securityMaster = null;
	
	public AQRRICRouteTranslator() {
		this.init();
	}
	
	 private void init()
	    {
	        try
	        {
	            this.securityMaster = SecurityMaster.getInstance();
	            Log.info("AQRRICRouteTranslator", "init", "Successfully connected to Security Master.");
	        }
	        catch (Exception e)
	        {
	            Log.error("AQRRICRouteTranslator", "init", e);
	        }
	    }
	
	public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
		ZOrder outputMessage = (ZOrder) msg.copy();
		// Example: ABC with suffix L is looked up as ABC.L, and a hit sends the ticker in
		// SecurityID with Symbol and SymbolSfx blanked. Suffix O skips the lookup, and the plain
		// copy is returned.
		if (isNotPrimaryExchange(msg.SymbolSfx)) {
			Security security=this.getSecurity(getSymbolWithSuffix(msg.Symbol, msg.SymbolSfx));
			if(security!=null){
				outputMessage.SecurityID=security.getTickerSymbol();
				outputMessage.IDSource="5";
				outputMessage.Symbol = "";
	            outputMessage.SymbolSfx = "";
			}else{
				Log.error("AQRRICRouteTranslator", "setOrderSpecificData", "smftable lookup failed : "+msg.Symbol+msg.SymbolSfx);
			}
		}
		
		return outputMessage;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
		OrderReplace outputMessage = (OrderReplace) msg.copy();
		if (isNotPrimaryExchange(msg.SymbolSfx)) {
			Security security=this.getSecurity(getSymbolWithSuffix(msg.Symbol, msg.SymbolSfx));
			if(security!=null){
				outputMessage.SecurityID=security.getTickerSymbol();
				outputMessage.IDSource="5";
				outputMessage.Symbol = "";
				outputMessage.SymbolSfx = "";
				
			}else{
			Log.error("AQRRICRouteTranslator", "setOrderReplaceSpecificData", "smftable lookup failed : "+msg.Symbol);
			}
		}

		return outputMessage;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
		OrderCancel outputMessage = (OrderCancel) msg.copy();
		if (isNotPrimaryExchange(msg.SymbolSfx)) {
			Security security=this.getSecurity(getSymbolWithSuffix(msg.Symbol, msg.SymbolSfx));
			if(security!=null){
				outputMessage.SecurityID=security.getTickerSymbol();
				outputMessage.IDSource="5";
				outputMessage.Symbol = "";
				outputMessage.SymbolSfx = "";
				
			}else{
			Log.error("AQRRICRouteTranslator", "setOrderCancelSpecificData", "smftable lookup failed : "+msg.Symbol);
			}
		}
		return outputMessage;

	}
    private boolean isNotPrimaryExchange(String sfx)
    {
        // A null or empty suffix is not in the list, so this returns true and the bare symbol is
        // looked up.
        if (this.US_EXCHANGE_LIST.contains(sfx)) return false;
        return true;
    }
    private String getSymbolWithSuffix(String symbol, String suffix)
    {
        if (suffix == null || suffix.length() == 0) return symbol;
        return symbol + "." + suffix;
    }
    private Security getSecurity(String symbol)
    {
        return this.securityMaster.getSecurity(symbol);
    }
    

}
