/*
 * Contract for filling in the type-specific data of each outgoing or incoming message kind. Every
 * method takes a message and returns a message, and every method may throw any Exception.
 */
package com.brirador.neuron.client;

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

public interface IOrderTranslator {
    /**
     * The order, replace, cancel, execution and status methods return the wider TicketMessage type
     * rather than their argument type.
     */
    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception;

    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception;

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception;

    public TicketMessage setExecutionSpecificData(Execution msg) throws Exception;

    public TicketMessage setOrderStatusSpecificData(OrderStatus msg) throws Exception;

    /**
     * Cancel rejects return their own type, unlike the other ticket-related messages above.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject msg) throws Exception;

    public IOI setIOISpecificData(IOI msg) throws Exception;

    public Allocation setAllocationSpecificData(Allocation msg) throws Exception;

    public RejectMessage setRejectMessageSpecificData(RejectMessage msg) throws Exception;

    public OrderList setOrderListSpecificData(OrderList msg) throws Exception;

    public ListCancelRequest setListCancelRequestSpecificData(ListCancelRequest msg) throws Exception;

    public ListStatusRequest setListStatusRequestSpecificData(ListStatusRequest msg) throws Exception;

    public Advertisement setAdvertisementSpecificData(Advertisement msg) throws Exception;

    public AllocationAck setAllocationAckSpecificData(AllocationAck msg) throws Exception;

    public DKTrade setDKTradeSpecificData(DKTrade msg) throws Exception;

    public Email setEmailSpecificData(Email msg) throws Exception;

    public ListExecute setListExecuteSpecificData(ListExecute msg) throws Exception;

    public ListStatus setListStatusSpecificData(ListStatus msg) throws Exception;

    public News setNewsSpecificData(News msg) throws Exception;

    public QuoteMessage setQuoteMessageSpecificData(QuoteMessage msg) throws Exception;

    public QuoteRequest setQuoteRequestSpecificData(QuoteRequest msg) throws Exception;

    public SettlementInstructions setSettlementInstructionsSpecificData(SettlementInstructions msg) throws Exception;

    /**
     * Takes the base Message type, so it accepts any message subtype.
     */
    public Message setMessageSpecificData(Message msg) throws Exception;
}
