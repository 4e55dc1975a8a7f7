package com.brirador.sahara.server.socket;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.ListCancelRequest;
import com.brirador.message.ListStatusRequest;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;

/**
 * <code>AldavioMessageListener</code> defines the methods that must be
 * implemented by a listener who would like to be notified when new messages
 * come into the system.<br><br><br>
 */
public interface AldavioMessageListener {

    /**
     * This method is called when the server detects an IOI event.
     *
     * @param ioi Indication of Interest message
     * @param clientID identifier for the client that sent this message
     */
    public void onIOIEvent(IOI ioi, String clientID);

    /**
     * This method is called when the server detects a new order event.
     * @param order new order message
     * @param clientID identifier for the client that sent this message
     */
    public void onOrderEvent(ZOrder order, String clientID);

    /**
     * This method is called when the server detects an order status event.
     * @param orderStatus Order status message
     * @param clientID identifier for the client that sent this message
     */
    public void onOrderStatusEvent(OrderStatus orderStatus, String clientID);

    /**
     * This method is called when the server detects a order cancel event.
     * @param orderCancel Order Cancel message
     * @param clientID identifier for the client that sent this message
     */
    public void onOrderCancelEvent(OrderCancel orderCancel, String clientID);

    /**
     * This method is called when the server detects an execution event.
     * @param execution Execution message
     * @param clientID identifier for the client that sent this message
     */
    public void onExecutionEvent(Execution execution, String clientID);

    /**
     * This method is called when the server detects a Cancel Reject event.
     * @param cancelReject Cancel Reject message
     * @param clientID identifier for the client that sent this message
     */
    public void onCancelRejectEvent(CancelReject cancelReject, String clientID);

    /**
     * This method is called when the server detects a Reject event.
     * @param rejectMessage Reject message
     * @param clientID identifier for the client that sent this message
     */
    public void onRejectEvent(RejectMessage rejectMessage, String clientID);

    /**
     * This method is called when the server detects an order replace event.
     * @param orderReplace Order Replace message
     * @param clientID identifier for the client that sent this message
     */
    public void onOrderReplaceEvent(OrderReplace orderReplace, String clientID);

    /**
     * This method is called when the server detects an order list event.
     * @param orderList Order List message
     * @param clientID identifier for the client that sent this message
     */
    public void onOrderListEvent(OrderList orderList, String clientID);

    /**
     * This method is called when the server detects a list cancel request event.
     * @param listCancelRequest List Cancel Request message
     * @param clientID identifier for the client that sent this message
     */
    public void onListCancelRequestEvent(ListCancelRequest listCancelRequest, String clientID);

    /**
     * This method is called when the server detects a list status request event.
     * @param listStatusRequest List Status Request message
     * @param clientID identifier for the client that sent this message
     */
    public void onListStatusRequestEvent(ListStatusRequest listStatusRequest, String clientID);

    /**
     * This method is called when the server detects a new client joined event.
     * @param clientID identifier for the client that joined.
     */
    public void onClientJoinedEvent(String clientID);

    /**
     * This method is called when the server detects a new client left event.
     * @param clientID identifier for the client that left.
     */
    public void onClientLeftEvent(String clientID);

}
