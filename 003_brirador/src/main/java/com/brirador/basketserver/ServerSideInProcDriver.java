/*
 * Serves as the server half of an in-process transport: each basket-server callback is answered by
 * publishing an InProcMessage to the shared ReplySource obtained from ClientSideInProcDriver, with
 * no JMS broker in between. Most handlers that take a props map publish an empty reply carrying
 * the CALLER_ID entry of that map, and drop their other arguments. A few pushes
 * (processCollections, notify with a duration, tradeMonitorStatusUpdate, systemHealthStatusUpdate)
 * instead publish a message with a null caller ID, a method code from ServerSideJMSRMIDriver and a
 * body object. startUp must run before any handler, because every publish goes through the static
 * replySource. Separately, a Vector of BasketServerListeners receives BasketServerEvents through
 * notify(String).
 */
package com.brirador.basketserver;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.EditWSS;
import com.brirador.base.EditWave;
import com.brirador.base.MessageBean;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * ServerSide in-process protocol driver class.
 *
 * @see ClientSideInProcDriver
 */
public class ServerSideInProcDriver extends AbstractServerSideProtocolDriver {

    /**
     * Static, so it is shared by every instance of this driver and reassigned from getInstance on
     * each startUp call. It stays null until startUp runs, so any handler that publishes before
     * then throws NullPointerException.
     */
    private static ClientSideInProcDriver.ReplySource replySource;

    public ServerSideInProcDriver() {
    }

    /**
     * Only fetches the reply channel; nothing is registered or opened here, which is why shutDown
     * has nothing to undo.
     */
    public void startUp() throws Throwable {
        replySource = ClientSideInProcDriver.ReplySource.getInstance();
    }

    /**
     * replySource is not cleared, so handlers called after shutDown still publish.
     */
    public void shutDown() throws Exception {
        /* Nothing to do */
    }

    /**
     * Fetches the basket store from the ZConnection singleton only to check for duplicates.
     */
    public void processBasket(Map props, Basket basket) throws Exception {
        ZConnection conn = ZConnection.getInstance();
        BasketCollection basketStore = conn.getBasketStore();
        // The duplicate check only logs at emergency level; it does not return or throw, so an
        // already stored basket is still published back to the caller.
        if (basketStore.containsKey(basket.getID())) {
            Log.emergency("ServerSideInProcDriver",
                          "processBasket",
                          "An existing Basket is sent from BasketServer. ID: "+basket.getID());
        }
        // The reply carries the caller ID taken from props and the basket, which the client's
        // sendBasket returns; its method is 0. If CALLER_ID is absent, the reply has a null caller
        // ID, and a non-String value throws ClassCastException.
        InProcMessage reply = new InProcMessage((String)props.get("CALLER_ID"));
        reply.setObject(basket);
        replySource.publish(reply);
    }

    /**
     * Each basket is checked against the store and every duplicate is logged separately, but
     * unlike the single-basket overload the reply carries no basket body. An empty array skips the
     * loop and still yields one reply; a null array throws NullPointerException before any reply
     * is published.
     */
    public void processBasket(Map props, Basket[] baskets) throws Exception {
        ZConnection conn = ZConnection.getInstance();
        BasketCollection basketStore = conn.getBasketStore();
        int count = baskets.length;
        for (int i = 0; i < count; i++) {
            if (basketStore.containsKey(baskets[i].getID())) {
                Log.emergency("ServerSideInProcDriver",
                              "processBasket",
                              "An existing Basket is sent from BasketServer. ID: "+baskets[i].getID());
            }
        }
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * Acknowledges the caller only; the wave itself is not forwarded, and the array overload below
     * behaves the same way.
     */
    public void processWave(Map props, Wave wave) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processWave(Map props, Wave[] wave) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * This and the following edit, delete, allocation-account and opening-position handlers all
     * follow the same rule: one empty reply per call, keyed by CALLER_ID, whatever the other
     * arguments are.
     */
    public void basketSymbolAdded(Map props, String basketID, BasketSymbolStatus status, String reason) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketSymbolAdded(Map props, String basketID, BasketSymbolStatus[] status, String reason) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketSymbolDeleted(Map props, String basketID, String symbol, String reason) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketSymbolDeleted(Map props, String basketID, String[] symbol, String reason) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketDeleted(Map props, String basketID, boolean fromClient) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketDeleted(Map props, String[] basketIDs, boolean fromClient) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketEdited(Map props, String basketID, EditBasket editBasket, String reason) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketSymbolEdited(Map props, String basketID, EditBSS editBSS, String reason) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketSymbolEdited(Map props, String basketID, EditBSS[] editBSS, String reason) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * Unlike its neighbours, this publishes nothing, so no reply reaches the caller for a wave
     * edit.
     */
    public void waveEdited(Map props, String basketID, String waveID, EditWave newWave) throws Exception {
    }

    public void waveSymbolEdited(Map props, String basketID, String waveID, EditWSS[] editWSS) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketAllocationAccountAdded(Map props, String basketID, String fromClientID, AllocationAccount account) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketAllocationAccountEdited(Map props, String basketID, String fromClientID, AllocationAccount account) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void basketAllocationAccountsDeleted(Map props, String basketID, String fromClientID, List accounts) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processOpeningPosition(Map props, String basketID, Position[] positions) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void openingPositionEdited(Map props, String basketID, Position[] positions) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void openingPositionDeleted(Map props, String basketID, Position[] positions) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * The outbound handlers take no props, so there is no caller ID to reply to and their bodies
     * are empty.
     */
    public void processOutboundExecution(Execution exec) throws Exception {
    }

    public void processOutboundCancelReject(CancelReject rej) throws Exception {
    }

    public void processOutboundReject(RejectMessage rej) throws Exception {
    }

    public void processInboundOrder(Map props, ZOrder order) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * Each inbound overload without props is empty; only the overloads that take props reply,
     * since the caller ID can come only from the map.
     */
    public void processInboundOrder(ZOrder order) throws Exception {
    }

    public void processInboundOrderCancel(Map props, OrderCancel oc) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processInboundOrderCancel(OrderCancel oc) throws Exception {
    }

    public void processInboundOrderReplace(Map props, OrderReplace or) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processInboundOrderReplace(OrderReplace or) throws Exception {
    }

    public void processInboundIndication(IOI ioi) throws Exception {
    }

    public void processInboundOrderStatus(Map props, OrderStatus orderStat) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processInboundOrderStatus(OrderStatus orderStat) throws Exception {
    }

    public void processInboundExecution(Map props, Execution exec) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processInboundExecution(Execution exec) throws Exception {
    }

    public void processInboundExecution(Map props, Execution []exec) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processInboundCancelReject(Map props, CancelReject rej) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processInboundCancelReject(Map props, CancelReject []rej) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processInboundTicket(Map props, Ticket tkt) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processInboundTicket(Map props, Ticket[] tkt) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * Only delivers a reply to the originating caller; the notification
     * text itself is not passed on.
     */
    public void notify(Map props, String notify) throws Exception {
        // Has the same shape as the other props handlers, but is distinct from notify(String),
        // which goes to the local listeners instead of the reply channel.
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * A Vector of BasketServerListeners.
     */
    private Vector serverListeners = new Vector();

    /**
     * Add a BasketServerListener to basket server so that this listener
     * will be notified for all FIX,Basket and Error messages.
     *
     * @param listener in/BasketServerListener
     */
    public void addServerListener(BasketServerListener listener) {
        // contains compares by equals, so each listener is registered at most once; adding the
        // same listener twice has no effect on the second call.
        if (!serverListeners.contains(listener)) {
            serverListeners.add(listener);
        }
    }

    /**
     * Remove a BasketServerListener from basket server so that this listener
     * will no longer be notified.
     *
     * @param listener in/BasketServerListener
     *
     * @return out/boolean true if the argument was a component of this
     * vector.
     */
    public boolean removeServerListener(BasketServerListener listener) {
        // Because addServerListener prevents duplicates, a single remove is enough to stop all
        // further notifications to this listener.
        return (serverListeners.remove(listener));
    }

    /**
     * Delivers the message to all registered BasketServerListeners.
     *
     * @param msg in/String the message that is received.
     *
     * @exception Exception Unrecoverable exception
     */
    public void notify(String msg) throws Exception {
        BasketServerEvent e = new BasketServerEvent(this, msg);
        // Iterating over a clone means a listener that adds or removes listeners inside
        // handleMessage does not disturb this loop; a listener added during dispatch first hears
        // the next message.
        Vector v = (Vector)serverListeners.clone();
        int count = v.size();
        // An exception from one listener ends the loop and propagates, so listeners later in the
        // Vector miss that event.
        for (int i = 0; i < count; i++) {
            ((BasketServerListener)v.get(i)).handleMessage(e);
        }
    }

    /**
     * Every entry of results is cast to String and logged under "Validator"; a non-String entry
     * throws ClassCastException before the reply is published, so the caller gets no
     * acknowledgement in that case.
     */
    public void notifyValidatorResult(Map props, java.util.List results) throws Exception {
        java.util.Iterator i = results.iterator();
        while (i.hasNext()) {
            Log.emergency("Validator", "", (String)i.next());
        }

        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * The object is not attached; only the acknowledgement goes back.
     */
    public void processObject(Map props, Object o) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void processTestMessage() throws Exception {
    }

    /**
     * In-process message - simple implementation of a JMS message.
     */
    static class InProcMessage implements Message {
        /**
         * Null for the pushes that are not replies to a specific caller.
         */
        private String callerID;
        private Object object;
        /**
         * Defaults to 0, which is the value carried by every plain reply; it changes only through
         * setIntProperty("method", ...).
         */
        private int method;

        /**
         * The caller ID is fixed at construction, because no setter exists for it.
         */
        public InProcMessage(String n) {
            callerID = n;
        }

        public String getCallerID() {
            return callerID;
        }

        public Object getObject() {
            return this.object;
        }

        public void setObject(Object obj) {
            object = obj;
        }

        /**
         * The JMS header setters are no-ops and the getters return fixed null, 0 or false values,
         * so header data set on this message is never kept.
         */
        public void setJMSMessageID(String s) throws JMSException {};
        public String getJMSMessageID() throws JMSException { return null; };
        public void setJMSTimestamp(long l) throws JMSException {};
        public long getJMSTimestamp() throws JMSException { return 0; };
        public void setJMSCorrelationID(String s) throws JMSException {};
        public String getJMSCorrelationID() throws JMSException { return null; };
        public void setJMSCorrelationIDAsBytes(byte[] b) throws JMSException {};
        public byte[] getJMSCorrelationIDAsBytes() throws JMSException { return null; };
        public void setJMSReplyTo(Destination d) throws JMSException {};
        public Destination getJMSReplyTo() throws JMSException { return null; };
        public void setJMSDestination(Destination d) throws JMSException {};
        public Destination getJMSDestination() throws JMSException { return null; };
        public void setJMSDeliveryMode(int i) throws JMSException {};
        public int getJMSDeliveryMode() throws JMSException { return 0; };
        public void setJMSRedelivered(boolean b) throws JMSException {};
        public boolean getJMSRedelivered() throws JMSException { return false; };
        public void setJMSType(String s) throws JMSException {};
        public String getJMSType() throws JMSException { return null; };
        public void setJMSExpiration(long l) throws JMSException {};
        public long getJMSExpiration() throws JMSException { return 0; };
        public void setJMSDeliveryTime(long l) throws JMSException {};
        public long getJMSDeliveryTime() throws JMSException { return 0; };
        public void setJMSPriority(int i) throws JMSException {};
        public int getJMSPriority() throws JMSException { return 0; };
        public void clearProperties() throws JMSException {};

        /**
         * Reports false for every name, including "method", even after setIntProperty has stored a
         * value.
         */
        public boolean propertyExists(String s) throws JMSException {
            return false;
        }

        public boolean getBooleanProperty(String s) throws JMSException {
            return false;
        }

        public byte getByteProperty(String s) throws JMSException {
            return 0;
        }

        public short getShortProperty(String s) throws JMSException {
            return 0;
        }

        /**
         * Ignores the name and always returns the stored method code; for example, after
         * setIntProperty("method", 35), getIntProperty("anything") also returns 35.
         */
        public int getIntProperty(String s) throws JMSException {
            return method;
        }

        public long getLongProperty(String s) throws JMSException {
            return 0;
        }

        public float getFloatProperty(String s) throws JMSException {
            return 0;
        }

        public double getDoubleProperty(String s) throws JMSException {
            return 0;
        }

        public String getStringProperty(String s) throws JMSException {
            return null;
        }

        public Object getObjectProperty(String s) throws JMSException {
            return null;
        }

        /**
         * Returns null rather than an empty Enumeration.
         */
        public Enumeration getPropertyNames() throws JMSException {
            return null;
        }

        public void setBooleanProperty(String s, boolean b) throws JMSException {}
        public void setByteProperty(String s, byte b) throws JMSException {}
        public void setShortProperty(String s, short sh) throws JMSException {}

        /**
         * "method" is the only property this message can hold; any other name throws JMSException,
         * while the other typed setters silently discard every name.
         */
        public void setIntProperty(String s, int i) throws JMSException {
            if ("method".equals(s)) {
                method = i;
            } else {
                throw new JMSException("String arg must be \"method\"");
            }
        }

        public void setLongProperty(String s, long l) throws JMSException {}
        public void setFloatProperty(String s, float f) throws JMSException {}
        public void setDoubleProperty(String s, double d) throws JMSException {}
        public void setStringProperty(String s, String s1) throws JMSException {}
        public void setObjectProperty(String s, Object o) throws JMSException {};
        public void acknowledge() throws JMSException {};
        public void clearBody() throws JMSException {};

        /**
         * Casts the stored object to the requested class, so a mismatched type throws
         * ClassCastException, and a null body yields null for any class.
         */
        public <T> T getBody(Class<T> c) throws JMSException {
            return c.cast(object);
        }

        /**
         * A null body counts as assignable to any class, matching what getBody does for null.
         */
        public boolean isBodyAssignableTo(Class c) throws JMSException {
            return object == null || c.isInstance(object);
        }
    }

    /**
     * Only acknowledges the request; the collections themselves are delivered separately through
     * processCollections.
     */
    public void requestCollections(Map props) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * All four MessageBean handlers do nothing, not even acknowledging a caller, including the
     * overloads that take props.
     */
    public void processOutboundMessages(Map props, MessageBean msgBean) throws Exception {
    }

    public void processInboundMessages(Map props, MessageBean msgBean) throws Exception {
    }

    public void processOutboundMessages(MessageBean msgBean) throws Exception {
    }

    public void processInboundMessages(MessageBean msgBean) throws Exception {
    }

    public void processCollections(Map props,
                                   Basket[] baskets,
                                   Ticket[] tickets,
                                   Position[] positions,
                                   IOI[] iois,
                                   Hashtable statusTable) throws Exception {
        // Two messages go out, in this order: first the status table with method 35 and no caller ID,
        // then the plain reply to the caller. Only the status table is forwarded; the baskets, tickets,
        // positions and IOIs are not sent.
        InProcMessage msg = new InProcMessage(null);
        msg.setIntProperty("method", ServerSideJMSRMIDriver.METHOD_processCollections);
        msg.setObject(statusTable);
        // The status-table push is published before the caller's reply, so a receiver processing
        // messages in publish order sees the table before the acknowledgement.
        replySource.publish(msg);
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * This is a push rather than a reply: there is no props argument and the caller ID is null.
     */
    public void notify(String msg, int duration) throws Exception {
        InProcMessage msgSend = new InProcMessage(null);
        msgSend.setIntProperty("method", ServerSideJMSRMIDriver.METHOD_notify3);
        // The body packs both arguments into an Object array in a fixed order; for example,
        // notify("halt", 30) publishes {"halt", Integer 30}, so the receiver must read index 0 as
        // the text and index 1 as the duration.
        msgSend.setObject(new Object[] {msg, new Integer(duration)});
        replySource.publish(msgSend);
    }

    /**
     * Acknowledges the deletion only; the deleted IDs are not forwarded.
     */
    public void inboundOrdersDeleted(Map props, String[] deletedOrderID) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * The sequence numbers are ignored; each call produces exactly one reply regardless of seqNo
     * and seqTotal.
     */
    public void testNetwork(Map props, int seqNo, int seqTotal) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    public void unCommitWave(Map props, String basketID, String waveID) throws Exception {
        replySource.publish(new InProcMessage((String)props.get("CALLER_ID")));
    }

    /**
     * Unlike the processInboundTicket overloads, this publishes nothing.
     */
    public void processInboundTickets(Map props, Ticket[] ticket) throws Exception {
    }

    /**
     * Declares no checked exception, so the JMSException that setIntProperty or publish may
     * declare is caught below and discarded; the update is then simply not delivered.
     */
    public void tradeMonitorStatusUpdate(TradeMonitorStatusMessage msg) {
        InProcMessage msgSend = new InProcMessage(null);
        try {
            // The property name is "method", so setIntProperty itself does not throw here.
            msgSend.setIntProperty("method", ServerSideJMSRMIDriver.METHOD_tradeMonitorStatusUpdate);
            msgSend.setObject(msg);
            replySource.publish(msgSend);
        }
        catch (javax.jms.JMSException e) {
        }
    }

    /**
     * The props map itself becomes the body and CALLER_ID is not read, so this goes out as a push
     * with a null caller ID rather than as a reply.
     */
    public void systemHealthStatusUpdate(Map props) {
        InProcMessage msgSend = new InProcMessage(null);
        try {
            msgSend.setIntProperty("method", ServerSideJMSRMIDriver.METHOD_systemHealthStatusUpdate);
            msgSend.setObject(props);
            replySource.publish(msgSend);
        }
        catch (javax.jms.JMSException e) {
        }
    }

}
