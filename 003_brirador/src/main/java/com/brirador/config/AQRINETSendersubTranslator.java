/*
 * Moves a non-empty tag 8888 sub ID into SenderSubID on outgoing orders, replaces and cancels, and
 * sends the symbol with its suffix in both Symbol and SecurityID with an empty SymbolSfx. Replaces
 * and cancels read the sub ID from the original order, found in ZConnection's ticket store by
 * TicketID. Execution and cancel-reject replies first remap TicketID through TicketIDMapper, then
 * set TargetSubID to the original order's SenderSubID. A missing ticket is logged and the message
 * is returned at that point.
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
 * Sends the value of tag 8888 as SenderSubID and the symbol with its suffix
 * in Symbol and SecurityID.
 */
public class AQRINETSendersubTranslator extends AbstractTranslator {
	/**
	 * The tag number 8888 is kept as an instance field, so each translator object holds its own
	 * value, and every method reads the tag through it.
	 */
	private int SLK_TAG = 8888;
	
	public AQRINETSendersubTranslator() {
	}
	
	public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
		// When tag 8888 is non-empty, the code switches to msg.copy() and blanks the tag there;
		// otherwise the argument itself is changed.
		if (msg.getUserDefinedField(SLK_TAG) != null && msg.getUserDefinedField(SLK_TAG).length() > 0 ) {
			msg = (ZOrder) msg.copy();
			msg.SenderSubID = msg.getUserDefinedField(SLK_TAG);
			msg.setUserDefinedField(SLK_TAG, "");
		}
		
		// Symbol (tag 55) carries the suffix
		msg.Symbol=msg.getSymbolWithSuffix();
		msg.SecurityID = msg.Symbol;
		msg.IDSource = "5";
		// Blanked only after the getSymbolWithSuffix() call above has run.
		msg.SymbolSfx = "";
		
		return msg;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
		Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (ticket == null)
		{
			Log.info("AQRINETSendersubTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + msg.TicketID);
			return msg;
		}
		ZOrder origOrder = ticket.getOrder();
		// The sub ID is read from the stored original order, not from the replace.
		if (origOrder.getUserDefinedField(SLK_TAG) != null && origOrder.getUserDefinedField(SLK_TAG).length() > 0 ) {
			msg = (OrderReplace) msg.copy();
			msg.SenderSubID = origOrder.getUserDefinedField(SLK_TAG);
			msg.setUserDefinedField(SLK_TAG, "");
		}

		// Symbol (tag 55) carries the suffix
		msg.Symbol=msg.getSymbolWithSuffix();
		// SecurityID copies Symbol after Symbol has taken the suffix, and SymbolSfx is blanked
		// after both, as in setOrderSpecificData.
		msg.SecurityID = msg.Symbol;
		msg.IDSource = "5";
		msg.SymbolSfx = "";
	
		return msg;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
		Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (ticket == null)
		{
			Log.info("AQRINETSendersubTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + msg.TicketID);
			return msg;
		}
		ZOrder origOrder = ticket.getOrder();
		// Cancels get the same sub ID and symbol handling as replaces. No ClientID, TransactTime
		// or exchange fields are set here.
		if (origOrder.getUserDefinedField(SLK_TAG) != null && origOrder.getUserDefinedField(SLK_TAG).length() > 0 ) {
			msg = (OrderCancel) msg.copy();
			msg.SenderSubID = origOrder.getUserDefinedField(SLK_TAG);
			msg.setUserDefinedField(SLK_TAG, "");
		}

		// Symbol (tag 55) carries the suffix
		msg.Symbol=msg.getSymbolWithSuffix();
		msg.SecurityID = msg.Symbol;
		msg.IDSource = "5";
		msg.SymbolSfx = "";
		
		return msg;
	}

	public TicketMessage setExecutionSpecificData(Execution msg) throws Exception {
		/* Determines the orig ticket id */
		msg.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(msg.getIncomingTicketIdMapKey());
		
		// TicketID was just replaced by the outbound ID mapped from getIncomingTicketIdMapKey(),
		// so this finds the order that was sent out.
		Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (ticket == null)
		{
			Log.error("AQRINETSendersubTranslator", "setExecutionSpecificData","orig ticket is null TicketID " + msg.TicketID);
			return msg;
		}
		// Once the value is non-null, the test below always passes: a non-empty value passes
		// outright, and an empty value differs from any non-empty TargetSubID.
		String value = ticket.getOrder().getUserDefinedField(SLK_TAG);
		// Use the original order's SenderSubID as TargetSubID.
		if (msg.TargetSubID == null || msg.TargetSubID.length() == 0 || value.length() > 0 || !value.equals(msg.TargetSubID) ) {
			Log.info(getClass().getName(), "setExecutionSpecificData()", "execution's TargetSubID " + msg.TargetSubID + " not equal to original ticket's tag 8888 " + value + " overwriting TargetSubID");
			// The incoming TargetSubID is dropped here, not saved in another tag.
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
			Log.error("AQRINETSendersubTranslator", "setExecutionSpecificData","orig ticket is null TicketID " + msg.TicketID);
			return msg;
		}
		// This mirrors setExecutionSpecificData, including overwriting TargetSubID with the
		// original order's SenderSubID.
		String value = ticket.getOrder().getUserDefinedField(SLK_TAG);
		// Use the original order's SenderSubID as TargetSubID.
		if (msg.TargetSubID == null || msg.TargetSubID.length() == 0 || value.length() > 0 || !value.equals(msg.TargetSubID) ) {
			Log.info(getClass().getName(), "setExecutionSpecificData()", "cancelReject's TargetSubID " + msg.TargetSubID + " not equal to original ticket's tag 8888 " + value + " overwriting TargetSubID");
			msg.TargetSubID = ticket.getOrder().SenderSubID;
		}
		
		return msg;
	}

}
