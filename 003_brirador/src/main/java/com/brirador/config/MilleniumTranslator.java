package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * SecurityExchange comes from the original order or from the destination name, and BLPP
 * destinations get extra user-defined fields.
 */
public class MilleniumTranslator extends AbstractTranslator
{
	// reference to the ZConnection
	ZConnection zconn = ZConnection.getInstance();

	private static final  String MLPFSS_TSE="MLPFSS_TSE";
	private static final  String MLPFSS_OSE="MLPFSS_OSE";
	private static final  String MLPFSS_JSDQ="MLPFSS_JSDQ";
	private static final  String MLPFSS_LEHE="MLPFSS_LEHE";
	private static final  String MLPFSS_LEHS="MLPFSS_LEHS";

	public TicketMessage setOrderReplaceSpecificData(OrderReplace cancel)
		throws Exception {
		// set the MaxFloor to -1 if it is not present
		if (cancel.MaxFloor <= 0) {
			// Any zero or negative MaxFloor collapses to -1.
			cancel.MaxFloor = -1;
		}

		// retrieve the ticket object
		Ticket ticket = zconn.getTicketStore().get(cancel.TicketID);

		// When the ticket is missing, SecurityExchange, TargetSubID and DeliverToCompID stay as
		// received.
		if (ticket != null) {
			// set the security exchange from the original ZOrder
			cancel.SecurityExchange = ticket.getOrder().SecurityExchange;

			// set the targetsubid to blank
			cancel.TargetSubID = "";

			// set DeliverToCompID
			cancel.setDeliverToCompID(ticket.getOrder().getDeliverToCompID());
		}

		// set HandlInst to '2'
		cancel.HandlInst = "2";

		// do not send Security ID source
		cancel.IDSource = "";

		// set User Defined Fields for BLPP
		if ("MLPFSS_BLPP".equals(cancel.getDestinationName()) ||
			"MIFSS_BLPP".equals(cancel.getDestinationName())) {
			// An index of -1 means no peg. Indexes 0, 1 and 2 map to ExecInst values, and any
			// other index leaves ExecInst unchanged.
			if (cancel.PegSelectionIndex != -1) {
				switch (cancel.PegSelectionIndex) {
					case 0:
						cancel.ExecInst = "R 9";

						break;

					case 1:
						cancel.ExecInst = "R 0";

						break;

					case 2:
						cancel.ExecInst = "M";

						break;
				}
			}

			// On a replace only tag 9887 is refreshed; the other BLPP tags are not rebuilt.
			setUserdefinedFields(cancel);
		}

		//destination Milennium TSE
		if(MLPFSS_TSE.equals(cancel.getDestinationName())){
			// These checks run after the ticket copy, so they override SecurityExchange. LEHE and
			// LEHS set no tag 9216.
			cancel.SecurityExchange="LEHA";
			cancel.setUserDefinedField(9216,"T");
		}
		//If destination select as Milennium OSE
		else if(MLPFSS_OSE.equals(cancel.getDestinationName())){
			cancel.SecurityExchange="LEHA";
			cancel.setUserDefinedField(9216,"OS");
		}
		//If destination select as Milennium JSDQ
		else if(MLPFSS_JSDQ.equals(cancel.getDestinationName())){
			cancel.SecurityExchange="LEHA";
			cancel.setUserDefinedField(9216,"Q");
		}
		//If destination select as Milennium LEHE
		else if(MLPFSS_LEHE.equals(cancel.getDestinationName())){
			cancel.SecurityExchange="LEHE";
		}
		else if(MLPFSS_LEHS.equals(cancel.getDestinationName())){
			cancel.SecurityExchange="LEHS";
		}
		return cancel;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel)
		throws Exception {
		// set cancel type to blank
		cancel.setCxlType("");

		// retrieve the ticket object
		Ticket ticket = zconn.getTicketStore().get(cancel.TicketID);

		// A cancel also copies the original order's Account into tag 1 and its Rule80A into tag
		// 47.
		if (ticket != null) {
			// set the security exchange from the original ZOrder
			cancel.SecurityExchange = ticket.getOrder().SecurityExchange;

			// set the targetsubid to blank
			cancel.TargetSubID = "";

			// set User Defined Fields like account name etc
			cancel.setUserDefinedField (1, ticket.getOrder().Account);
			// add 47 as well
			cancel.setUserDefinedField (47, ticket.getOrder().Rule80A);

			// set DeliverToCompID
			cancel.setDeliverToCompID(ticket.getOrder().getDeliverToCompID());
		}

		// do not send Security ID Source
		cancel.IDSource = "";

		return cancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder order)
		throws Exception {
		// set the MaxFloor to -1 if it is not present
		if (order.MaxFloor <= 0) {
			order.MaxFloor = -1;
		}

		// for Enum based fields set the security exchange according to the given value
		order.SecurityExchange = order.TargetSubID;

		// set the targetsubid to blank
		order.TargetSubID = "";

		// set HandlInst to '2'
		order.HandlInst = "2";

		// do not send Security ID source
		order.IDSource = "";

		// set User Defined fields for BLPP DMA
		if ("MLPFSS_BLPP".equals(order.getDestinationName()) ||
			"MIFSS_BLPP".equals(order.getDestinationName())) {
			// indicate that a locate is done for short sells
			if ("5".equals(order.getSide()) ||
				"6".equals(order.getSide())) {
				order.LocateReqd = "Y";
			}

			if (order.PegSelectionIndex != -1) {
				switch (order.PegSelectionIndex) {
					case 0:
						order.ExecInst = "R 9";

						break;

					case 1:
						order.ExecInst = "R 0";

						break;

					case 2:
						order.ExecInst = "M";

						break;
				}
			}

			// MaxFloor is already normalised above, so a missing floor is -1 and fails the > 0
			// check inside.
			setUserDefinedFields(order);
		}
		
		if(MLPFSS_TSE.equals(order.getDestinationName())){
			order.SecurityExchange="LEHA";
			order.setUserDefinedField(9216,"T");
		}
		//If destination select as Milennium OSE
		else if(MLPFSS_OSE.equals(order.getDestinationName())){
			order.SecurityExchange="LEHA";
			order.setUserDefinedField(9216,"OS");
		}
		//If destination select as Milennium JSDQ
		else if(MLPFSS_JSDQ.equals(order.getDestinationName())){
			order.SecurityExchange="LEHA";
			order.setUserDefinedField(9216,"Q");
		}
		//If destination select as Milennium LEHE
		else if(MLPFSS_LEHE.equals(order.getDestinationName())){
			order.SecurityExchange="LEHE";
		}
		else if(MLPFSS_LEHS.equals(order.getDestinationName())){
			order.SecurityExchange="LEHS";
		}

		return order;
	}

	/**
	 * Discretion, max floor or peg difference each set tag 9881 to "R Q", and the flag stops later
	 * rewrites. For example, DiscretionDist 0.05 with OrderQty 1000 gives 9886="0.05", 9887="1000"
	 * and 9881="R Q".
	 */
	private void setUserDefinedFields(ZOrder order) {
		boolean isOrderTypeSet = false;

		// set the discretion distance and order quantity
		if (order.DiscretionDist > 0) {
			order.setUserDefinedField (9886,
									   Double.toString(order.DiscretionDist));
			order.setUserDefinedField (9887,
									   Long.toString(order.OrderQty));
			isOrderTypeSet = true;
			order.setUserDefinedField (9881, "R Q");
		}

		// set the minimum quantity
		if (order.MinQty > 0) {
			order.setUserDefinedField (9888, Long.toString(order.MinQty));
		}

		// set the max floor
		if (order.MaxFloor > 0) {
			order.setUserDefinedField (9908,
									   Long.toString(order.MaxFloor));

			if (!isOrderTypeSet) {
				order.setUserDefinedField (9881, "R Q");
				isOrderTypeSet = true;
			}
		}

		// set the peg difference
		if (order.PegDifference != 0) {
			// Any non-zero difference counts here, negative values included.
			order.setUserDefinedField (9880,
									   Double.toString(order.PegDifference));

			if (!isOrderTypeSet) {
				order.setUserDefinedField (9881, "R Q");

				isOrderTypeSet = true;
			}
		}
	}

	private void setUserdefinedFields(OrderReplace cancel) {
		// refresh the order quantity if it was sent
		String disQty = cancel.getUserDefinedField (9887);
		// 9887 is rewritten only when the replace already carries it, so the quantity follows the
		// new OrderQty.
		if (disQty.length() > 0) {
			cancel.setUserDefinedField (9887,
										Long.toString(cancel.OrderQty));
		}
	}
}
