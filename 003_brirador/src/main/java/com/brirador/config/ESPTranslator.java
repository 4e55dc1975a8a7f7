package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * An InboundTranslator that modifies outbound messages to meet ESPTrade requirements:
 *
 * ExecInst is added to pegged messages for proper interpretation at ESPTrade.
 *
 */
public class ESPTranslator extends BroadCortTranslator {

    /** Creates new ESPTranslator */
    public ESPTranslator() {
    }

	public TicketMessage setOrderReplaceSpecificData (OrderReplace msg) throws Exception {
		// In FIX, ExecInst P is market peg and R is primary peg. Buys map index 1 to P and 0 to R,
		// and sells use the reverse. Other sides or indices leave ExecInst unchanged.
		if(msg.OrdType.equals("P")){ //pegged order
			if(msg.Side.equals("1")||msg.Side.equals("3")){ //buy
				if(msg.PegSelectionIndex == 1){ //market, pegged to ask
					msg.ExecInst = "P";
				}else if(msg.PegSelectionIndex == 0){ //pegged best bid
					msg.ExecInst = "R";
				}
			}else if(msg.Side.equals("2")||msg.Side.equals("4")||msg.Side.equals("5")||msg.Side.equals("6")){  //SELL
				if(msg.PegSelectionIndex == 0){
					msg.ExecInst = "P";
				}else if(msg.PegSelectionIndex == 1){
					msg.ExecInst = "R";
				}
			}
		}
		return super.setOrderReplaceSpecificData(msg);
	}

	/**
	 * Cancels carry no peg data, so nothing is added.
	 */
	public TicketMessage setOrderCancelSpecificData (OrderCancel msg) throws Exception {
		return super.setOrderCancelSpecificData(msg);
	}

	public TicketMessage setOrderSpecificData (ZOrder msg) throws Exception {
		// Same mapping as replaces: buys use 1 for P and 0 for R, and sells use the reverse.
		if(msg.OrdType.equals("P")){ //pegged order
			if(msg.Side.equals("1")||msg.Side.equals("3")){ //buy
				if(msg.PegSelectionIndex == 1){ //market, pegged to ask
					msg.ExecInst = "P";
				}else if(msg.PegSelectionIndex == 0){ //pegged best bid
					msg.ExecInst = "R";
				}
			}else if(msg.Side.equals("2")||msg.Side.equals("4")||msg.Side.equals("5")||msg.Side.equals("6")){  //SELL  ShortExempt
				if(msg.PegSelectionIndex == 0){
					msg.ExecInst = "P";
				}else if(msg.PegSelectionIndex == 1){
					msg.ExecInst = "R";
				}
			}
		}
		return super.setOrderSpecificData(msg);
	}

}
