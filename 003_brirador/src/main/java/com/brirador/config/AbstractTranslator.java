/*
 * Provides a do-nothing default for every hook of the order translator interface: each method
 * returns the message it was given, unmodified. Destination translators extend it and override
 * only the hooks they need, so any message type they do not handle flows through as-is. Five hooks
 * (new order, replace, cancel, execution and order status) are typed to return TicketMessage. A
 * subclass that calls super and needs the concrete type must therefore cast, as
 * ARCATranslator_AfterHours and ARCATranslator_OpenDay do. The remaining hooks return their own
 * concrete type.
 */
package com.brirador.config;

import com.brirador.base.Allocation;
import com.brirador.message.Advertisement;
import com.brirador.message.AllocationAck;
import com.brirador.message.CancelReject;
import com.brirador.message.DKTrade;
import com.brirador.message.Email;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.ListCancelRequest;
import com.brirador.message.ListExecute;
import com.brirador.message.ListStatus;
import com.brirador.message.ListStatusRequest;
import com.brirador.message.Message;
import com.brirador.message.News;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.QuoteMessage;
import com.brirador.message.QuoteRequest;
import com.brirador.message.RejectMessage;
import com.brirador.message.SettlementInstructions;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.IOrderTranslator;

/**
 * Declared abstract, so it cannot be instantiated directly even though every method has a body; a
 * new destination translator subclasses it and overrides what it needs.
 */
public abstract class AbstractTranslator implements IOrderTranslator {

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception{
		// Returns the argument itself, not a copy, which lets subclasses cast the result of super
		// back to OrderReplace and keep mutating the same object.
		return orderReplace;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setExecutionSpecificData(com.brirador.message.Execution)
	 */
	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception{
		// A null argument is returned as null without error, here and in every other default hook.
		return execution;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception{
		// ARCATranslator and ARCA_TH_Translator override this to clear the cancel type, and
		// AgentTraderTranslator overrides it to fill in the account and user field 6666.
		return orderCancel;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderStatusSpecificData(com.brirador.message.OrderStatus)
	 */
	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception{
		// Order status messages pass through unchanged unless a subclass overrides this hook.
		return orderStatus;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception{
		// ATDTranslator overrides only this hook, so its replaces and cancels use the pass-through
		// defaults above.
		return order;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setAdvertisementSpecificData(com.brirador.message.Advertisement)
	 */
	public Advertisement setAdvertisementSpecificData(Advertisement advertisement) throws Exception{
		// From here on, each hook returns its own concrete type rather than TicketMessage, so
		// callers need no cast.
		return advertisement;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setAllocationSpecificData(com.brirador.base.Allocation)
	 */
	public Allocation setAllocationSpecificData(Allocation allocation) throws Exception{
		// Allocation comes from the base package, not the message package, but follows the same
		// identity rule.
		return allocation;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setAllocationAckSpecificData(com.brirador.message.AllocationAck)
	 */
	public AllocationAck setAllocationAckSpecificData(AllocationAck allocationAck) throws Exception{
		// None of these defaults throws; the throws Exception clause lets overriding translators
		// raise checked exceptions through the same signatures.
		return allocationAck;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setCancelRejectSpecificData(com.brirador.message.CancelReject)
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception{
		return cancelReject;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setDKTradeSpecificData(com.brirador.message.DKTrade)
	 */
	public DKTrade setDKTradeSpecificData(DKTrade dktrade) throws Exception{
		return dktrade;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setEmailSpecificData(com.brirador.message.Email)
	 */
	public Email setEmailSpecificData(Email email) throws Exception{
		return email;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setIOISpecificData(com.brirador.message.IOI)
	 */
	public IOI setIOISpecificData(IOI ioi) throws Exception{
		return ioi;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setListCancelRequestSpecificData(com.brirador.message.ListCancelRequest)
	 */
	public ListCancelRequest setListCancelRequestSpecificData(ListCancelRequest listCancelRequest) throws Exception{
		return listCancelRequest;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setListExecuteSpecificData(com.brirador.message.ListExecute)
	 */
	public ListExecute setListExecuteSpecificData(ListExecute listExecute) throws Exception{
		return listExecute;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setListStatusRequestSpecificData(com.brirador.message.ListStatusRequest)
	 */
	public ListStatusRequest setListStatusRequestSpecificData(ListStatusRequest listStatusRequest) throws Exception{
		return listStatusRequest;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setListStatusSpecificData(com.brirador.message.ListStatus)
	 */
	public ListStatus setListStatusSpecificData(ListStatus listStatus) throws Exception{
		return listStatus;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setMessageSpecificData(com.brirador.message.Message)
	 */
	public Message setMessageSpecificData(Message message) throws Exception{
		return message;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setNewsSpecificData(com.brirador.message.News)
	 */
	public News setNewsSpecificData(News news) throws Exception{
		return news;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderListSpecificData(com.brirador.message.OrderList)
	 */
	public OrderList setOrderListSpecificData(OrderList orderList) throws Exception{
		return orderList;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setQuoteMessageSpecificData(com.brirador.message.QuoteMessage)
	 */
	public QuoteMessage setQuoteMessageSpecificData(QuoteMessage quoteMessage) throws Exception{
		return quoteMessage;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setQuoteRequestSpecificData(com.brirador.message.QuoteRequest)
	 */
	public QuoteRequest setQuoteRequestSpecificData(QuoteRequest quoteRequest) throws Exception{
		return quoteRequest;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setRejectMessageSpecificData(com.brirador.message.RejectMessage)
	 */
	public RejectMessage setRejectMessageSpecificData(RejectMessage rejectMessage) throws Exception{
		// Reject messages are handed back unchanged, so their contents reach the caller exactly as
		// received.
		return rejectMessage;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setSettlementInstructionsSpecificData(com.brirador.message.SettlementInstructions)
	 */
	public SettlementInstructions setSettlementInstructionsSpecificData(SettlementInstructions setInstructions) throws Exception{
		return setInstructions;
	}

}
