/*
 * Adapts order messages to the exchange's form and back. Outbound orders, replaces, cancels and
 * status requests are taken from copy(), their ClOrdIDs are mapped with
 * NYSEClOrdID.getNYSECLOrdId, and memberFirm is set as OnBehalfOfCompID. Inbound executions and
 * cancel rejects get their ClOrdID mapped back with getInternalCLOrdId. Before a cancel's IDs are
 * mapped, modifyToHandleBusts reads the ticket's message history from ZConnection's ticket store
 * and may point the cancel at a different order or replace. getWronglyChangedFields names the
 * fields in which a replace differs from its order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.MessageVector;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.NYSEClOrdID;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NYSETranslator extends AbstractTranslator {
	/**
	 * className is the log source in getWronglyChangedFields; memberFirm becomes OnBehalfOfCompID
	 * on each outbound order, replace, cancel and status request.
	 */
	String className = "NYSETranslator";
	String memberFirm = "SWQ";
	/**
	 * OrderStatReq is the user-defined field tag set to "1" on status requests.
	 */
	int OrderStatReq = 9424;
	int OrderCancelAccount = 9447;
	int CMSLeaveQty = 9426;
	int CxlQty = 9429;
	
	public NYSETranslator() throws Exception {
        // Construction fails unless the property file reports full FIX message caching, so a wrong
        // setting stops before any message is translated.
        if(!PropertyFile.getInstance().isFixMessageCache_ALL()) {
            throw new Exception("This translator works only when FIX_MSG_CACHE=ALL");
        }
	}
	
	/**
	 * Returns a copy of the Order Replace with NYSE ClOrdIDs and NYSE specific fields set.
	 * @param cancelMessage
	 * @return Message
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace cancelMessage) throws Exception {
	    // All edits below go to the object returned by copy(), not to the passed reference.
	    OrderReplace orderReplace =(OrderReplace) cancelMessage.copy();
	    orderReplace.setClOrdID(NYSEClOrdID.getNYSECLOrdId(orderReplace.getClOrdID()));
		orderReplace.setOrigClOrdID(NYSEClOrdID.getNYSECLOrdId(orderReplace.getOrigClOrdID()));
		// Must follow the OrigClOrdID mapping, so OrderID gets the exchange-form original ID
		// rather than the internal one.
		orderReplace.OrderID = orderReplace.getOrigClOrdID();
		orderReplace.setOnBehalfOfCompID(memberFirm);
		orderReplace.HandlInst="1";
		return orderReplace;
	}
	
	/**
	 * Returns a copy of the Order Cancel with NYSE ClOrdIDs and NYSE specific fields set.
	 * @param cancelMessage
	 * @return Message
	 * @throws Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancelMessage) throws Exception {
		// if a busted execution matches the leaves quantity, cancel against the order or replace it belonged to
		OrderCancel orderCancel =(OrderCancel) cancelMessage.copy();
		// Runs before the ID mapping because it may write an internal ClOrdID from the ticket into
		// OrigClOrdID, which the next lines then map.
		orderCancel = modifyToHandleBusts(orderCancel);
		orderCancel.setClOrdID(NYSEClOrdID.getNYSECLOrdId(orderCancel.getClOrdID()));
		orderCancel.setOrigClOrdID(NYSEClOrdID.getNYSECLOrdId(orderCancel.getOrigClOrdID()));
		orderCancel.OrderID = orderCancel.getOrigClOrdID();
    orderCancel.setCxlType("");
		orderCancel.setOnBehalfOfCompID(memberFirm);
		return orderCancel;
	}

	/**
	 * Walks the ticket's messages newest first and looks for a cancel or correct execution whose
	 * busted quantity equals the ticket's leaves shares. The first match on the original order
	 * points the cancel at that order's ClOrdID and quantity. A match on a replace that exists and
	 * is not cancelled points it at that replace. Any other match is passed over and the search
	 * goes on to older messages. With no match the cancel is returned unchanged.
	 */
	protected OrderCancel modifyToHandleBusts(OrderCancel orderCancel) {
		Ticket ticket = ZConnection.getTicketStore().get(orderCancel.getTicketID());
		MessageVector messageVector = ticket.getMessageVector();
		for(int i=messageVector.size()-1; i>=0;i--) {
			Message message = (Message)messageVector.get(i);
			if(message.getType() == Message.EXECUTION) {
				Execution execution = (Execution)message;
				if(execution.isCancel() || execution.isCorrect()) {
					Execution canceledExecution = ticket.getCanceledExecution(execution.ExecRefID);
					// For a cancel the busted quantity is the canceled fill's LastShares; for a
					// correct it is the new LastShares minus the old, e.g. a 300 fill corrected to
					// 500 gives 200, which matches leaves of 200.
					if((execution.isCancel() ? canceledExecution.LastShares : execution.LastShares - canceledExecution.LastShares) == ticket.getLeavesShares()) {
						if(canceledExecution.getClOrdID().equals(ticket.getOrder().getClOrdID())) {
							orderCancel.setOrigClOrdID(ticket.getOrder().getClOrdID());
							orderCancel.OrderQty = ticket.getOrder().getOrderQty();
							return orderCancel;
						} else {
							// A missing or cancelled replace falls through, so the loop keeps
							// looking at older executions.
							OrderReplace orderReplace = ticket.getOrderReplace(canceledExecution.getClOrdID());
							if(orderReplace != null && !isCancelled(orderReplace,ticket)) {
								orderCancel.setOrigClOrdID(orderReplace.getClOrdID());
								orderCancel.OrderQty = orderReplace.getOrderQty();
								return orderCancel;
							}
						}
					}
				}
			}
		}
		return orderCancel;
	}

	/**
	 * Scans every execution in order and returns true at the first cancel whose ClOrdID equals the
	 * replace's; an empty list gives false.
	 */
	private boolean isCancelled(OrderReplace orderReplace, Ticket ticket) {
		Vector executions = ticket.getAllExecutions();
		int size = executions.size();
		for(int i=0;i<size;i++) {
			Execution execution = (Execution)executions.get(i);
			// ExecType "4" is canceled
			if(execution.ExecType.equals("4")) {
				if(execution.getClOrdID().equals(orderReplace.getClOrdID())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns a copy of the order with a NYSE ClOrdID and NYSE specific fields set.
	 * @param zOrder
	 * @return Message
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder zOrder) throws Exception {
	  ZOrder applicationZOrder =(ZOrder) zOrder.copy();
		applicationZOrder.setClOrdID(NYSEClOrdID.getNYSECLOrdId(applicationZOrder.getClOrdID()));
		Log.critical("NYSETranslator","setOrderSpecificData","Setting clordId to "+zOrder.getClOrdID());
		// Only a TargetSubID of "4" sets the target location; other values leave it as copied.
		if(applicationZOrder.TargetSubID.equals("4")) {
			applicationZOrder.setTargetLocationID("B-XXX");
		}
		// MaxFloor is forced to -1 and user field 22 is blanked, whatever the incoming order held.
		applicationZOrder.MaxFloor = -1;
		applicationZOrder.setUserDefinedField(22, "");
	 	applicationZOrder.HandlInst ="1";
		applicationZOrder.setOnBehalfOfCompID(memberFirm);
		return applicationZOrder;
	}
	
	/**
	 * Returns a copy of the execution with the NYSE ClOrdID mapped back to the internal one.
	 * @param execution
	 * @return Message
	 * @throws Exception
	 */
	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
		Execution exe =(Execution) execution.copy();
		// Reverses the outbound mapping so the execution carries the internal ClOrdID again.
		exe.ClOrdID =	NYSEClOrdID.getInternalCLOrdId(exe.ClOrdID); 
		return exe;
		
	}
	/**
	 * Adds the status-request flag and member firm to a copy, then hands it to the base class for
	 * its own handling.
	 */
	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception {
	    OrderStatus applicationOrderStatus =(OrderStatus)orderStatus.copy();
		applicationOrderStatus.setUserDefinedField(OrderStatReq,"1");
		applicationOrderStatus.setOnBehalfOfCompID(memberFirm);
		return super.setOrderStatusSpecificData(applicationOrderStatus);
	}
	/**
	 * Returns a copy of the cancel reject with the NYSE ClOrdID mapped back to the internal one.
	 * @param cancelReject
	 * @return Message
	 * @throws Exception
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		CancelReject cancelRejectCopy =(CancelReject)cancelReject.copy();
		cancelRejectCopy.setClOrdID(NYSEClOrdID.getInternalCLOrdId(cancelRejectCopy.getClOrdID()));
		return cancelRejectCopy;
	}
	/**
	 * Compares the replace with its order field by field, numbers with != and strings with equals,
	 * and adds the name of each differing field; identical messages give an empty list.
	 */
	protected List getWronglyChangedFields(OrderReplace orderReplace, ZOrder order) {
		List wrongelyChangesFields = new ArrayList();
		if(!orderReplace.OrdType.equals(order.OrdType))
			wrongelyChangesFields.add("OrdType");
		if(orderReplace.Price != order.Price)
			wrongelyChangesFields.add("Price");
		if(!orderReplace.HandlInst.equals(order.HandlInst))
			wrongelyChangesFields.add("HandlInst");
		if(!orderReplace.TimeInForce.equals(order.TimeInForce))
			wrongelyChangesFields.add("TimeInForce");
		if(!orderReplace.ExpireTime.equals(order.ExpireTime))
			wrongelyChangesFields.add("ExpireTime");
		if(orderReplace.MinQty != order.MinQty)
			wrongelyChangesFields.add("MinQty");
		// A MaxFloor difference is also logged with both values.
		if(orderReplace.MaxFloor != order.MaxFloor){
			wrongelyChangesFields.add("MaxFloor");
			Log.critical(className, "DEBUGINGHERE","orderReplace.maxFloor = /"+orderReplace.MaxFloor+"/ || order.MaxFloor = /"+ order.MaxFloor+"/");
		}
		if(orderReplace.StopPx != order.StopPx)
			wrongelyChangesFields.add("StopPx");
		if(orderReplace.PegDifference != order.PegDifference)
			wrongelyChangesFields.add("PegDifference");
		if(orderReplace.DiscretionDist != order.DiscretionDist)
			wrongelyChangesFields.add("DiscretionInst");
		if(orderReplace.CashOrderQty != order.CashOrderQty)
			wrongelyChangesFields.add("CashOrderQty");
		if(orderReplace.OrderQty2 != order.OrderQty2)
			wrongelyChangesFields.add("OrderQty2");
		if(!orderReplace.OpenClose.equals(order.OpenClose))
			wrongelyChangesFields.add("OpenClose");
		if(orderReplace.CoveredOrUncovered != order.CoveredOrUncovered)
			wrongelyChangesFields.add("CoveredOrUncovered");
		if(!orderReplace.Side.equals(order.Side))
			wrongelyChangesFields.add("Side");
		if(orderReplace.MaxShow != order.MaxShow)
			wrongelyChangesFields.add("MaxShow");
		if(!orderReplace.LocateReqd.equals(order.LocateReqd))
			wrongelyChangesFields.add("LocateReqd");
		if(!orderReplace.ExecInst.equals(order.ExecInst))
			wrongelyChangesFields.add("ExecInst");

		return wrongelyChangesFields;
	}
}
