/*
 * Prepares new orders and replaces in place. For pegged orders (OrdType P) it derives ExecInst
 * from Side and PegSelectionIndex, then forces HandlInst 2 and maps non-positive MinQty and
 * MaxFloor to -1. When TargetSubID is the hard-coded value and Side is 5, user-defined field 9390
 * gets A or C from Rule80A. New orders also blank ProcessCode, SettlmntTyp and IDSource, set field
 * 29 to 4 and collapse Rule80A.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetTranslator extends AbstractTranslator {
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace outboundOrderReplace) throws Exception {
		if(outboundOrderReplace.OrdType.equals("P")) {
			
			// Index 0 gives R for side 1 and P for side 2, index 1 swaps these, and index 2 gives
			// M for any side. For example, side 2 with index 1 gives R. A pegged replace on
			// another side with index 0 or 1, or with any index above 2, keeps its ExecInst.
			if((outboundOrderReplace.Side.equals("1") && outboundOrderReplace.PegSelectionIndex == 0) ||
					(outboundOrderReplace.Side.equals("2") && outboundOrderReplace.PegSelectionIndex == 1)) {
				outboundOrderReplace.ExecInst = "R";
			} else if((outboundOrderReplace.Side.equals("1") && outboundOrderReplace.PegSelectionIndex == 1) ||
					(outboundOrderReplace.Side.equals("2") && outboundOrderReplace.PegSelectionIndex == 0)){
				outboundOrderReplace.ExecInst = "P";
			} else if(outboundOrderReplace.PegSelectionIndex == 2){
				outboundOrderReplace.ExecInst = "M";
			}
		}
		outboundOrderReplace.HandlInst = "2";
		if(outboundOrderReplace.MinQty <= 0){
			outboundOrderReplace.MinQty = -1L;
		}
		// MaxFloor is normalised on its own, independent of MinQty.
		if(outboundOrderReplace.MaxFloor <= 0){
			outboundOrderReplace.MaxFloor = -1L;
		}
		//HARD CODE
		if(outboundOrderReplace.getTargetSubID().equals("XING")&&outboundOrderReplace.Side.equals("5")){
			if (outboundOrderReplace.Rule80A.equals("U")||outboundOrderReplace.Rule80A.equals("Y")) {
				outboundOrderReplace.setUserDefinedField(9390, "A");
	        } else{
	        	outboundOrderReplace.setUserDefinedField(9390, "C");
	        }
		}

		return outboundOrderReplace;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder outboundOrder) throws Exception {
		
		outboundOrder.ProcessCode = "";
		outboundOrder.SettlmntTyp = "";
		outboundOrder.IDSource = "";
		outboundOrder.setUserDefinedField(29,"4");
		if(outboundOrder.OrdType.equals("P")) {
			
			// Same peg mapping as the replace path, applied before HandlInst and the quantity
			// rules.
			if((outboundOrder.Side.equals("1") && outboundOrder.PegSelectionIndex == 0) ||
					(outboundOrder.Side.equals("2") && outboundOrder.PegSelectionIndex == 1)) {
				outboundOrder.ExecInst = "R";
			} else if((outboundOrder.Side.equals("1") && outboundOrder.PegSelectionIndex == 1) ||
					(outboundOrder.Side.equals("2") && outboundOrder.PegSelectionIndex == 0)){
				outboundOrder.ExecInst = "P";
			} else if(outboundOrder.PegSelectionIndex == 2){
				outboundOrder.ExecInst = "M";
			}
		}
		outboundOrder.HandlInst = "2";
		
		// Captured before Rule80A is rewritten to A or P below, so the later 9390 choice still
		// sees the original code; reading Rule80A afterwards would give C for every U or Y order.
		boolean rule80AUorY = outboundOrder.Rule80A.equals("U")||outboundOrder.Rule80A.equals("Y");
		if (rule80AUorY) {
            outboundOrder.Rule80A = "A";
        } else if (outboundOrder.Rule80A.equals("D") || outboundOrder.Rule80A.equals("C")) {
            outboundOrder.Rule80A = "P";
        }
		if(outboundOrder.MinQty <= 0){
			outboundOrder.MinQty = -1L;
		}
		if(outboundOrder.MaxFloor <= 0){
			outboundOrder.MaxFloor = -1L;
		}
		//HARD CODE
		if(outboundOrder.getTargetSubID().equals("XING")&&outboundOrder.Side.equals("5")){
			if (rule80AUorY) {
				outboundOrder.setUserDefinedField(9390, "A");
	        } else{
	        	outboundOrder.setUserDefinedField(9390, "C");
	        }
		}
		return outboundOrder;
	}
}
