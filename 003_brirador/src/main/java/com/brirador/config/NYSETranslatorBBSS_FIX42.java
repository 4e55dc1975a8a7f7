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

/**
 * Same role as NYSETranslator, plus three additions: TransactTime is copied from SendingTime on
 * every message in both directions, outgoing messages target BOOTH_ID, and Rule80A defaults to
 * agency. There is no TargetSubID rule for new orders.
 */
public class NYSETranslatorBBSS_FIX42 extends AbstractTranslator {
	String className = "NYSETranslatorBBSS_FIX42";
	String memberFirm = "SWQ";
	int OrderStatReq = 9424;
	int OrderCancelAccount = 9447;
	int CxlQty =9428;
	int CMSLeavesQty = 9429;
	private static final String BOOTH_ID="FJ";
	private static final String AGENCY="A";
	/**
	 * Construction throws unless FIX_MSG_CACHE=ALL.
	 */
	public NYSETranslatorBBSS_FIX42() throws Exception {
        if(!PropertyFile.getInstance().isFixMessageCache_ALL()) {
            throw new Exception("This translator works only when FIX_MSG_CACHE=ALL");
        }
	}

	/**
	 * Returns a copy of the Order Replace with NYSE ClOrdIDs and NYSE specific fields set.
	 * Defaults Rule80A to agency on the passed message when it is empty.
	 * @param cancelMessage
	 * @return Message
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace cancelMessage) throws Exception {
		// The default is written to the caller's message before the copy is made, so the caller
		// sees Rule80A set as well.
		if (cancelMessage.Rule80A  == null || cancelMessage.Rule80A.length() <= 0) {
			cancelMessage.Rule80A  =AGENCY;
		}
		OrderReplace orderReplace =(OrderReplace) cancelMessage.copy();
	    orderReplace.setClOrdID(NYSEClOrdID.getNYSECLOrdId(orderReplace.getClOrdID()));
		orderReplace.setOrigClOrdID(NYSEClOrdID.getNYSECLOrdId(orderReplace.getOrigClOrdID()));
		// OrderID comes from the OrigClOrdID already translated on the line above, so the order of
		// these lines matters.
		orderReplace.OrderID = orderReplace.getOrigClOrdID();
		orderReplace.setOnBehalfOfCompID(memberFirm);
		orderReplace.HandlInst="1";
		// TransactTime is taken from the copy's SendingTime, so both go out with the same value.
		orderReplace.TransactTime = orderReplace.SendingTime;
		orderReplace.setTargetLocationID(BOOTH_ID);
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
		// Must run before translation. It may replace OrigClOrdID with an internal ClOrdID from
		// the ticket, which the next lines then translate.
		orderCancel = modifyToHandleBusts(orderCancel);
		orderCancel.setClOrdID(NYSEClOrdID.getNYSECLOrdId(orderCancel.getClOrdID()));
		orderCancel.setOrigClOrdID(NYSEClOrdID.getNYSECLOrdId(orderCancel.getOrigClOrdID()));
		orderCancel.OrderID = orderCancel.getOrigClOrdID();
    		 orderCancel.setCxlType("");
		orderCancel.setOnBehalfOfCompID(memberFirm);
		orderCancel.TransactTime = orderCancel.SendingTime;
		orderCancel.setTargetLocationID(BOOTH_ID);
		return orderCancel;
	}

	/**
	 * Newest-first walk of the ticket's messages. The first cancelled or corrected execution whose
	 * busted quantity equals leaves redirects the cancel to the order or live replace it filled.
	 * If there is no match, the cancel is unchanged.
	 */
	protected OrderCancel modifyToHandleBusts(OrderCancel orderCancel) {
		Ticket ticket = ZConnection.getTicketStore().get(orderCancel.getTicketID());
		MessageVector messageVector = ticket.getMessageVector();
		for(int i=messageVector.size()-1; i>=0;i--) {
			Message message = (Message)messageVector.get(i);
			if(message.getType() == Message.EXECUTION) {
				Execution execution = (Execution)message;
				if(execution.isCancel() || execution.isCorrect()) {
					// Precondition: ExecRefID must resolve to an execution on this ticket.
					Execution canceledExecution = ticket.getCanceledExecution(execution.ExecRefID);
					// Busted quantity is the original LastShares for a cancel, or the new minus
					// the original for a correct. For example, 300 - 100 = 200 matches a leaves of
					// 200.
					if((execution.isCancel() ? canceledExecution.LastShares : execution.LastShares - canceledExecution.LastShares) == ticket.getLeavesShares()) {
						if(canceledExecution.getClOrdID().equals(ticket.getOrder().getClOrdID())) {
							orderCancel.setOrigClOrdID(ticket.getOrder().getClOrdID());
							orderCancel.OrderQty = ticket.getOrder().getOrderQty();
							return orderCancel;
						} else {
							OrderReplace orderReplace = ticket.getOrderReplace(canceledExecution.getClOrdID());
							// Unknown or already cancelled replaces are skipped, and older
							// executions are still examined.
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
	 * True when any execution has ExecType "4" and this replace's ClOrdID.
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
	 * Defaults Rule80A to agency on the passed order when it is empty.
	 * @param zOrder
	 * @return Message
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder zOrder) throws Exception {
		// Rule80A is set on the caller's order before copying, so the default also stays on the
		// passed order.
		if (zOrder.Rule80A  == null || zOrder.Rule80A.length() <= 0) {
			zOrder.Rule80A  =AGENCY;
		}
		ZOrder applicationZOrder =(ZOrder) zOrder.copy();
		applicationZOrder.setClOrdID(NYSEClOrdID.getNYSECLOrdId(applicationZOrder.getClOrdID()));
		// Logs the internal ClOrdID of the passed order, under the class name of NYSETranslator.
		Log.critical("NYSETranslator","setOrderSpecificData","Setting clordId to "+zOrder.getClOrdID());
		applicationZOrder.MaxFloor = -1;
		applicationZOrder.setUserDefinedField(22, "");
	 	applicationZOrder.HandlInst ="1";
		applicationZOrder.setOnBehalfOfCompID(memberFirm);
		applicationZOrder.TransactTime = applicationZOrder.SendingTime;
		applicationZOrder.setTargetLocationID(BOOTH_ID);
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
		exe.ClOrdID =	NYSEClOrdID.getInternalCLOrdId(exe.ClOrdID);
		// Inbound executions also get TransactTime from SendingTime.
		exe.TransactTime = exe.SendingTime;
		return exe;

	}
	/**
	 * Returns a copy of the Order Status request with NYSE specific fields set.
	 * @param orderStatus
	 * @return Message
	 * @throws Exception
	 */
	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception {
	    OrderStatus applicationOrderStatus =(OrderStatus)orderStatus.copy();
		applicationOrderStatus.setUserDefinedField(OrderStatReq,"1");
		applicationOrderStatus.setOnBehalfOfCompID(memberFirm);
		applicationOrderStatus.setTargetLocationID(BOOTH_ID);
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
		cancelRejectCopy.TransactTime = cancelRejectCopy.SendingTime;
		return cancelRejectCopy;
	}
	/**
	 * Lists the fields that differ between a replace and its order; an empty list means none
	 * differ. Text fields on the replace must not be null.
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
