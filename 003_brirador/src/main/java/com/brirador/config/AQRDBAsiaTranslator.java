/*
 * Adjusts outgoing orders, replaces and cancels, and incoming execution and cancel-reject replies,
 * using the sub ID an order carries in tag 8888. Replaces, cancels and both reply types look up
 * the original order's Ticket in ZConnection's ticket store, so they depend on that order having
 * been stored under its TicketID. Replies first rewrite TicketID through TicketIDMapper, so the
 * store lookup uses the outbound order's ID. When no ticket is found, the message is logged and
 * returned at that point.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Sends the sub ID from tag 8888 as SenderSubID on outgoing messages and
 * keeps the incoming TargetSubID in tag 7777 on replies.
 */
public class AQRDBAsiaTranslator extends AbstractTranslator {
	private static final int SENDER_SUB_TAG = 8888;
	private static final int TARGET_SUB_TAG = 7777;
	
	public AQRDBAsiaTranslator() {
	}
	
	public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
		// A non-empty tag 8888 moves into SenderSubID and the tag is blanked, and from here on the
		// work is done on msg.copy() instead of the argument. Without the tag, the argument itself
		// is changed and keeps its own SenderSubID.
		if (msg.getUserDefinedField(SENDER_SUB_TAG) != null && msg.getUserDefinedField(SENDER_SUB_TAG).length() > 0 ) {
			msg = (ZOrder) msg.copy();
			msg.SenderSubID = msg.getUserDefinedField(SENDER_SUB_TAG);
			msg.setUserDefinedField(SENDER_SUB_TAG, "");
		}
		msg.SecurityID = msg.getSymbolWithSuffix();
		msg.IDSource = "5";
		// This runs after the block above, so ClientID gets the tag 8888 value when one was
		// present.
		msg.ClientID=msg.SenderSubID;
		msg.TransactTime=msg.SendingTime;
        // ExDestination is read into SecurityExchange before it is blanked; swapping these two
        // lines would send an empty SecurityExchange.
        msg.SecurityExchange = msg.ExDestination;
        msg.ExDestination = "";
		return msg;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
		Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (ticket == null)
		{
			Log.info("AQRDBAsiaTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + msg.TicketID);
			return msg;
		}
		ZOrder origOrder = ticket.getOrder();
		// The sub ID is read from the stored original order's tag 8888, while the tag is blanked
		// on the replace copy.
		if (origOrder.getUserDefinedField(SENDER_SUB_TAG) != null && origOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0 ) {
			msg = (OrderReplace) msg.copy();
			msg.SenderSubID = origOrder.getUserDefinedField(SENDER_SUB_TAG);
			msg.setUserDefinedField(SENDER_SUB_TAG, "");
		}
		msg.SecurityID = msg.getSymbolWithSuffix();
		msg.IDSource = "5";
		msg.ClientID=msg.SenderSubID;
		msg.TransactTime=msg.SendingTime;
        // SecurityExchange is taken from the original order's ExDestination rather than from the
        // replace's own, which is then blanked.
        msg.SecurityExchange = origOrder.ExDestination;
        msg.ExDestination = "";
		return msg;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
		Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (ticket == null)
		{
			Log.info("AQRDBAsiaTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + msg.TicketID);
			return msg;
		}
		ZOrder origOrder = ticket.getOrder();
		if (origOrder.getUserDefinedField(SENDER_SUB_TAG) != null && origOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0 ) {
			msg = (OrderCancel) msg.copy();
			msg.SenderSubID = origOrder.getUserDefinedField(SENDER_SUB_TAG);
			msg.setUserDefinedField(SENDER_SUB_TAG, "");
		}
		msg.SecurityID = msg.getSymbolWithSuffix();
		msg.IDSource = "5";
		msg.TransactTime=msg.SendingTime;
		msg.ClientID = msg.SenderSubID;
		// Unlike the replace path, ExDestination is left as it is here and CxlType is blanked.
		msg.CxlType = "";
        msg.SecurityExchange = origOrder.ExDestination;
		return msg;
	}

	public TicketMessage setExecutionSpecificData(Execution msg) throws Exception {
		/* Determines the orig ticket id */
		msg.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(msg.getIncomingTicketIdMapKey());
		
		// TicketID has just been replaced by the mapped outbound ID, so this lookup finds the
		// order that was sent out. On a miss, the message goes back carrying that new TicketID.
		Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (ticket == null)
		{
			Log.error("AQRDBAsiaTranslator", "setExecutionSpecificData","orig ticket is null TicketID " + msg.TicketID);
			return msg;
		}
		// The value is the stored order's tag 8888. Tracing the test below once the value is
		// non-null: a null or empty TargetSubID passes, a non-empty value passes, and an empty
		// value differs from any non-empty TargetSubID, so the branch is always taken.
		String value = ticket.getOrder().getUserDefinedField(SENDER_SUB_TAG);
		// Keep the incoming TargetSubID in tag 7777 and use the original order's SenderSubID instead.
		if (msg.TargetSubID == null || msg.TargetSubID.length() == 0 || value.length() > 0 || !value.equals(msg.TargetSubID) ) {
			Log.info(getClass().getName(), "setExecutionSpecificData()", "execution's TargetSubID " + msg.TargetSubID + " not equal to original ticket's tag 8888 " + value + " overwriting TargetSubID");
			// The incoming TargetSubID is saved in tag 7777 before it is overwritten. Its
			// replacement is the stored order's SenderSubID, not its tag 8888.
			msg.setUserDefinedField(TARGET_SUB_TAG, msg.TargetSubID);
			msg.TargetSubID = ticket.getOrder().SenderSubID;
		}
		return msg;		
	}

	public CancelReject setCancelRejectSpecificData(CancelReject msg) throws Exception {
		/* Determines the orig ticket id */
		msg.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(msg.getIncomingTicketIdMapKey());
		
		Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (ticket == null)
		{
			Log.error("AQRDBAsiaTranslator", "setCancelRejectSpecificData","orig ticket is null TicketID " + msg.TicketID);
			return msg;
		}
		// This is the same test, saving and overwrite as in setExecutionSpecificData, applied to a
		// cancel reject.
		String value = ticket.getOrder().getUserDefinedField(SENDER_SUB_TAG);
		// Keep the incoming TargetSubID in tag 7777 and use the original order's SenderSubID instead.
		if (msg.TargetSubID == null || msg.TargetSubID.length() == 0 || value.length() > 0 || !value.equals(msg.TargetSubID) ) {
			Log.info(getClass().getName(), "setCancelRejectSpecificData()", "cancelReject's TargetSubID " + msg.TargetSubID + " not equal to original ticket's tag 8888 " + value + " overwriting TargetSubID");
			msg.setUserDefinedField(TARGET_SUB_TAG, msg.TargetSubID);
			msg.TargetSubID = ticket.getOrder().SenderSubID;
		}
		
		return msg;
	}

}
