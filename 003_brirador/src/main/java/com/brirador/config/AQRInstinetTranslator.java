/*
 * Prepares orders, replaces and cancels for a route that takes the ticker symbol from the Security
 * Master. On orders and replaces, the pegged ExecInst, HandlInst, the MinQty and MaxFloor defaults
 * and, for XING side 5 messages, tag 9390 are set on the input message. Each method then copies
 * the message and gives the copy the ticker symbol and the side mapping. The SecurityMaster is
 * fetched once in the constructor, and each lookup key joins symbol and suffix with a dot. A
 * failed lookup is logged, and the copy keeps its own Symbol and SymbolSfx.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class AQRInstinetTranslator extends AbstractTranslator {
	/**
	 * This field stays null when SecurityMaster.getInstance() throws in init; the constructor
	 * still completes.
	 */
	private SecurityMaster securityMaster = null;

	public AQRInstinetTranslator()
	{
		this.init();
	}
	
	private void init()
	{
		try 
		{
			this.securityMaster = SecurityMaster.getInstance();
			Log.info("AQRInstinetTranslator", "init", "Successfully connected to Security Master.");
		} 
		catch (Exception e) 
		{
			Log.error("AQRInstinetTranslator", "init", e);
		}
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
		// Determine ExecInst, for pegged orders
		if (msg.OrdType.equals("P")) {
			// Mapping by Side and PegSelectionIndex: side 1 with 0 or side 2 with 1 gives R, side
			// 1 with 1 or side 2 with 0 gives P, and any side with 2 gives M. Other pairs, such as
			// side 5 with 0, leave ExecInst as it was.
			if ( (msg.Side.equals("1") && msg.PegSelectionIndex == 0) ||  
					(msg.Side.equals("2") && msg.PegSelectionIndex == 1) ) {
				msg.ExecInst = "R";
			} else if ((msg.Side.equals("1") && msg.PegSelectionIndex == 1) ||
					(msg.Side.equals("2") && msg.PegSelectionIndex == 0)) {
				msg.ExecInst = "P";
			} else if (msg.PegSelectionIndex == 2) {
				msg.ExecInst = "M";
			}
		}
		msg.HandlInst = "2";
		
		// A zero or negative MinQty or MaxFloor becomes -1; for example, MinQty 0 goes out as -1
		// while 100 stays 100.
		if (msg.MinQty <= 0) msg.MinQty = -1;
		if (msg.MaxFloor <= 0) msg.MaxFloor = -1;
		
		// This is tested before the side mapping at the end, which turns side 5 into 2 and would
		// hide this case. Rule80A U or Y gives tag 9390 the value A; any other value gives C.
		if (	msg.getTargetSubID().equals("XING") &&
				msg.Side.equals("5")) {
			if (msg.Rule80A.equals("U") || msg.Rule80A.equals("Y")) {
				msg.setUserDefinedField(9390, "A");
			} else {
				msg.setUserDefinedField(9390, "C");
			}
		}
		
		// All changes above land on the input msg, while the lookup and side change below only
		// touch this copy.
		OrderReplace outputMessage = (OrderReplace) msg.copy();
		Security security = this.getSecurity(getSymbolWithSuffix(outputMessage.Symbol, outputMessage.SymbolSfx));
		if (security != null) {
			// A found security sets both Symbol and SecurityID to its ticker and blanks SymbolSfx.
			outputMessage.SecurityID = outputMessage.Symbol = security.getTickerSymbol();
			outputMessage.SymbolSfx = "";
		}
		else {
			Log.error("AQRInstinetTranslator", "setOrderReplaceSpecificData",
					"error getting security " + getSymbolWithSuffix(outputMessage.Symbol, outputMessage.SymbolSfx) + "from Security Master");
		}
		// Side 5 goes out as side 2.
        if (outputMessage.Side.equals("5")) {
            outputMessage.Side = "2";
        }
		return outputMessage;
	}

	public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
		// These fields are blanked on the input order, so the copy made below carries them empty.
		msg.ProcessCode = "";
		msg.SettlmntTyp = "";
		msg.IDSource = "";

		// Determine ExecInst, for pegged orders
		if (msg.OrdType.equals("P")) {
			if ( (msg.Side.equals("1") && msg.PegSelectionIndex == 0) ||  
					(msg.Side.equals("2") && msg.PegSelectionIndex == 1) ) {
				msg.ExecInst = "R";
			} else if ((msg.Side.equals("1") && msg.PegSelectionIndex == 1) ||
					(msg.Side.equals("2") && msg.PegSelectionIndex == 0)) {
				msg.ExecInst = "P";
			} else if (msg.PegSelectionIndex == 2) {
				msg.ExecInst = "M";
			}
		}
		msg.HandlInst = "2";
		
		// The original is saved before the mapping below, because the tag 9390 choice further down
		// must still see U or Y, which the mapping turns into A.
		String originalRule80A = msg.Rule80A;
		// Map Rule80A: U and Y become A, D and C become P
		if (msg.Rule80A.equals("U")
		 || msg.Rule80A.equals("Y")) {
			msg.Rule80A="A"; 
			
		} else if (msg.Rule80A.equals("D") || 
				msg.Rule80A.equals("C")) {
			msg.Rule80A="P";
		}
		if (msg.MinQty <= 0) msg.MinQty = -1;
		if (msg.MaxFloor <= 0) msg.MaxFloor = -1;
		
		if (	msg.getTargetSubID().equals("XING") &&
				msg.Side.equals("5")) {
			if (originalRule80A.equals("U") || originalRule80A.equals("Y")) {
				msg.setUserDefinedField(9390, "A");
			} else {
				msg.setUserDefinedField(9390, "C");
			}
		}
		
		ZOrder outputMessage = (ZOrder) msg.copy();
		
		Security security = this.getSecurity(getSymbolWithSuffix(outputMessage.Symbol, outputMessage.SymbolSfx));
		if (security != null) {
			outputMessage.SecurityID = outputMessage.Symbol = security.getTickerSymbol();
			outputMessage.SymbolSfx = "";
		}
		else {
			Log.error("AQRInstinetTranslator", "setOrderSpecificData",
					"error getting security " + getSymbolWithSuffix(outputMessage.Symbol, outputMessage.SymbolSfx) + "from Security Master");
		}
		
		// Side 5 goes out as side 2.
        if (outputMessage.Side.equals("5")) {
            outputMessage.Side = "2";
        }
        
		return outputMessage;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
		// Cancels skip the ExecInst, Rule80A and tag 9390 steps and only get the ticker lookup and
		// side mapping on a copy.
		OrderCancel outputMessage = (OrderCancel) msg.copy();

		Security security = this.getSecurity(getSymbolWithSuffix(outputMessage.Symbol, outputMessage.SymbolSfx));
		if (security != null) {
			outputMessage.SecurityID = outputMessage.Symbol = security.getTickerSymbol();
			outputMessage.SymbolSfx = "";
		}
		else {
			Log.error("AQRInstinetTranslator", "setOrderCancelSpecificData", 
					"error getting security " + getSymbolWithSuffix(outputMessage.Symbol, outputMessage.SymbolSfx) + "from Security Master");
		}
		
		// Side 5 goes out as side 2.
        if (outputMessage.Side.equals("5")) {
            outputMessage.Side = "2";
        }
		return outputMessage;
	}
	
	private Security getSecurity(String symbol)
	{
        return this.securityMaster.getSecurity(symbol);
	}

    private String getSymbolWithSuffix(String symbol, String suffix)
    {
        // For example, (ABC, null) or (ABC, "") gives ABC, and (ABC, T) gives ABC.T.
        if (suffix == null || suffix.length() == 0) return symbol;
        return symbol + "." + suffix;
    }
}
