/*
 * Prepares new and replacement orders with a day-end expiry. Each gets TimeInForce "6", an
 * ExpireTime ending in 23:59:59 on the current local date, the same MaxFloor, LocateReqd and
 * Rule80A rules as ARCATranslator, and an ExecInst chosen from OrdType, Side and
 * PegSelectionIndex. Unlike ARCATranslator, it writes no field 8021 and sets no discretion offset.
 * Cancels only get an empty cancel type.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This default implementation Translator is for routing to ARCA
 *
 * 
 */
public class ARCA_TH_Translator extends AbstractTranslator {


	public ARCA_TH_Translator() {
	}


	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {

		orderReplace.TimeInForce = "6";
		// None of the field rules below touch TimeInForce or ExpireTime, so setting them first
		// does not affect the result.
		orderReplace.ExpireTime = getExpireTime();

		if (orderReplace.MaxFloor == 0) {
			orderReplace.MaxFloor = -1;
		}
		if (orderReplace.Side.equals("5") || orderReplace.Side.equals("6")) {
			orderReplace.LocateReqd="N";
		}
		orderReplace.Rule80A = "A";
		if (orderReplace.OrdType.equals("P")) {
			// Only PegSelectionIndex 0 and 1 are mapped: "R"/"P" for sides "1" and "3", and
			// "P"/"R" for the other four sides. Any other index keeps the incoming ExecInst. The
			// two side tests are separate ifs, but their side sets do not overlap, so at most one
			// runs.
			if(orderReplace.Side.equals("1") || orderReplace.Side.equals("3")){
				if(orderReplace.PegSelectionIndex == 1)
					orderReplace.ExecInst = "P";
				if(orderReplace.PegSelectionIndex == 0)
					orderReplace.ExecInst = "R";
			}if(orderReplace.Side.equals("2") || orderReplace.Side.equals("4") || orderReplace.Side.equals("5") || orderReplace.Side.equals("6")){
				if(orderReplace.PegSelectionIndex == 0)
					orderReplace.ExecInst = "P";
				if(orderReplace.PegSelectionIndex == 1)
					orderReplace.ExecInst = "R";
			}
			
		}else{//for "OrdType" not in "P"-Peg
			// Every non-peg order gets ExecInst "6", replacing whatever it carried.
			orderReplace.ExecInst = "6";
		}
		return orderReplace;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		orderCancel.setCxlType("");
		return orderCancel;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.TimeInForce = "6";
		order.ExpireTime = getExpireTime();

		if (order.MaxFloor == 0)
			order.MaxFloor = -1;

		if (order.Side.equals("5") || order.Side.equals("6")) {
			order.LocateReqd = "N";
		}

		order.Rule80A = "A";

		if (order.OrdType.equals("P")) {
			if(order.Side.equals("1") || order.Side.equals("3")){
				if(order.PegSelectionIndex == 1)
					order.ExecInst = "P";
				if(order.PegSelectionIndex == 0)
					order.ExecInst = "R";
			}if(order.Side.equals("2") || order.Side.equals("4") || order.Side.equals("5") || order.Side.equals("6")){
				if(order.PegSelectionIndex == 0)
					order.ExecInst = "P";
				if(order.PegSelectionIndex == 1)
					order.ExecInst = "R";
			}
		}else{//for "OrdType" not in "P"-Peg
			order.ExecInst = "6";
		}
		
		return order;
	}
	
	private String getExpireTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		
		// The only pattern letters are yyyyMMdd; "23:59:59" is literal text, so the time part is
		// fixed and the calendar fields set above do not change the output. The date comes from
		// the default time zone, because no zone is set on this formatter.
		String formatPattern = "yyyyMMdd-23:59:59";
		
		SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
		return sdf.format(calendar.getTime());	
	}

	/**
	 * Only constructs an instance and discards it.
	 */
	public static void main(String[] args) {
		new ARCA_TH_Translator();
	}

}
