package com.brirador.basketserver;

import com.brirador.base.Allocation;
import com.brirador.base.MessageBean;
import com.brirador.base.MessageBinder;
import com.brirador.base.PublishMessageListener;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.MessageNotifier;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sits between the FIX engine and the client-side protocol driver. As primary it forwards FIX
 * engine messages and status events to clients; as secondary it takes drop copies and trims the
 * notifier queue to match.
 */
public final class ServerSideMessageHandler implements PublishMessageListener, IConnectionStatus {

  private static volatile ServerSideMessageHandler singleton;
  /**
   * Starts true, so the FIX engine counts as up until a FIX_ENGINE status of 0 arrives.
   */
  private boolean routingUp = true;
  /**
   * Used as the source tag on every log entry from this class.
   */
  private String className = "ServerSideMessageHandler";

  private MessageNotifier notifier;
  private AbstractServerSideProtocolDriver serverDriver;
  private boolean isPrimary = false;

  /**
   * Construction registers this object with MessageBinder and ZConnection, so there must be only
   * one instance, and getInstance is the only way to get it.
   */
  private ServerSideMessageHandler() {

    MessageBinder.getInstance().setPublishMessageListener(this);
    ZConnection.getInstance().addStatusListener(this);
    notifier = ZConnection.getInstance().getNotifier();
    serverDriver = ServerSideConnection.getProtocolDriver();
  }

  public static ServerSideMessageHandler getInstance() {
    if (singleton == null) {
      // Locks on this type's Class object, which is looked up by name once and kept in
      // cachedClass. The second null check inside the lock stops two threads that both saw null
      // from building two instances. Because singleton is volatile, other threads see the finished
      // instance.
      synchronized (cachedClass != null ? cachedClass
          : (cachedClass = loadClass("com.brirador.basketserver.ServerSideMessageHandler"))) {
        if (singleton == null) {
          singleton = new ServerSideMessageHandler();
        }
      }
    }
    return singleton;
  }

  public void serverStateChanged(boolean isPrimary) {

    // Only the primary starts the notifier. A secondary still reads and trims its queue in
    // removeFromFixQueue.
    this.isPrimary = isPrimary;

    if (this.isPrimary) {

      // start the notifier when acting as primary server
      notifier.start();
      Log.info(className, "serverStateChanged", "Assumed the role of Primary server");

    } else {
      Log.info(className, "serverStateChanged", "Assumed the role of Secondary server");
    }
  }


  /**
   * Drop copies are expected only in secondary mode; the primary logs them and does nothing else.
   * Messages whose SenderCompID is PAPER never reach removeFromFixQueue, so they never shrink the
   * notifier queue.
   */
  public void processOutboundCancelReject(CancelReject cancelReject) throws Throwable {

    if (isPrimary) {
      Log.error(className, "processOutboundCancelReject",
          "CancelReject received as a drop copy in primary mode, message:"
          + cancelReject.toRawString());
    } else {
      // Need to remove this message from the fixengine queue if it is an FIX message.
      if (!"PAPER".equals(cancelReject.SenderCompID)) {
        removeFromFixQueue(cancelReject);
      }
    }
  }

  public void processOutboundExecution(Execution execution) throws Throwable {

    if (isPrimary) {
      Log.error(className, "processOutboundExecution",
          "Execution received as a drop copy in primary mode, message:" + execution.toRawString());
    } else {
      // Need to remove this message from the fixengine queue if it is an FIX message.
      if (!"PAPER".equals(execution.SenderCompID)) {
        removeFromFixQueue(execution);
      }
    }
  }

  public void processInboundOrder(ZOrder order) throws Throwable {
    if (isPrimary) {
      Log.error(className, "processInboundOrder",
          "ZOrder received as a drop copy in primary mode, message:" + order.toRawString());
    } else {
      // Need to remove this message from the fixengine queue if it is an FIX message.
      if (!"PAPER".equals(order.SenderCompID)) {
        removeFromFixQueue(order);
      }
    }
  }

  public void processInboundOrderCancel(OrderCancel orderCancel) throws Throwable {
    if (isPrimary) {
      Log.error(className, "processInboundOrderCancel",
          "OrderCancel received as a drop copy in primary mode, message:"
          + orderCancel.toRawString());
    } else {
      // Need to remove this message from the fixengine queue if it is an FIX message.
      if (!"PAPER".equals(orderCancel.SenderCompID)) {
        removeFromFixQueue(orderCancel);
      }
    }
  }

  public void processInboundOrderReplace(OrderReplace orderReplace) throws Throwable {
    if (isPrimary) {
      Log.error(className, "processInboundOrderReplace",
          "OrderReplace received as a drop copy in primary mode, message:"
          + orderReplace.toRawString());
    } else {
      // Need to remove this message from the fixengine queue if it is an FIX message.
      if (!"PAPER".equals(orderReplace.SenderCompID)) {
        removeFromFixQueue(orderReplace);
      }
    }
  }

  public void processInboundOrderStatus(OrderStatus orderStatus) throws Throwable {
    if (isPrimary) {
      Log.error(className, "processInboundOrderStatus",
          "OrderStatus received as a drop copy in primary mode, message:"
          + orderStatus.toRawString());
    } else {
      // Need to remove this message from the fixengine queue if it is an FIX message.
      if (!"PAPER".equals(orderStatus.SenderCompID)) {
        removeFromFixQueue(orderStatus);
      }
    }
  }

  public void processInboundIndication(IOI ioi) throws Throwable {
    if (isPrimary) {
      Log.error(className, "processInboundIndication",
          "IOI received as a drop copy in primary mode, message:" + ioi.toRawString());
    } else {
      // Need to remove this message from the fixengine queue if it is an FIX message.
      if (!"PAPER".equals(ioi.SenderCompID)) {
        removeFromFixQueue(ioi);
      }
    }
  }

  /**
   * Unlike the other process methods, inbound executions and cancel rejects in secondary mode go
   * to Inbox and leave the notifier queue alone.
   */
  public void processInboundExecution(Execution message) throws Throwable {
    if (isPrimary) {
      Log.error(className, "processInboundExecution",
          "Execution received as a drop copy in primary mode, message:" + message.toRawString());
    } else {
      Inbox.getInstance().handleExecution(message);
    }
  }

  /**
   *
   * @param message CancelReject
   * @throws Throwable
   */
  public void processInboundCancelReject(CancelReject message) throws Throwable {

    if (isPrimary) {
      Log.error(className, "processInboundCancelReject",
          "CancelReject received as a drop copy in primary mode, message:" + message.toRawString());
    } else {
      Inbox.getInstance().handleCancelReject(message);
    }
  }

  /**
   * handleIndication
   *
   * @param indication IOI
   * @param args Map
   */
  public void handleIndication(IOI indication, Map args) {

    // This is the reverse of the drop-copy rule: FIX engine messages are acted on only in primary
    // mode. Any Throwable from the driver is logged and swallowed here, so the caller never sees a
    // forwarding failure.
    if (!isPrimary) {

      // Not expected in secondary mode
      Log.error(className, "handleIndication",
          "IOI received from FixEngine in secondary mode, message:" + indication.toRawString());
    } else {

      // forward to clients through the server driver
      try {

        // make message list
        ArrayList messageList = new ArrayList();
        // The bean below is tagged Message.IOI, the type removeFromFixQueue(IOI) checks on the queued
        // message.
        messageList.add(indication);

        // make message bean
        MessageBean messageBean = new MessageBean(Message.IOI, messageList);

        // send indication to client
        serverDriver.processInboundMessages(args, messageBean);

      } catch (Throwable e) {
        Log.error(className, "handleIndication", e);
      }
    }
  }

  /**
   * handleReject
   *
   * @param rejMessage RejectMessage
   * @param args Map
   */
  public void handleReject(RejectMessage rejMessage, Map args) {

    if (!isPrimary) {

      // Not expected in secondary mode
      Log.error(className, "handleReject",
          "RejectMessage received from FixEngine in secondary mode, message:"
          + rejMessage.toRawString());
    } else {

      // forward to clients through the server driver
      try {

        // make message list
        ArrayList messageList = new ArrayList();
        // Tagged 8 and sent through processOutboundMessages, like executions and cancel rejects.
        // Orders, cancels, replaces, status requests and indications go through
        // processInboundMessages instead.
        messageList.add(rejMessage);

        // make message bean
        MessageBean messageBean = new MessageBean((short) 8, messageList);

        // send reject message to client
        serverDriver.processOutboundMessages(args, messageBean);

      } catch (Throwable e) {
        Log.error(className, "handleReject", e);
      }
    }
  }

  /**
   * handleTicket
   *
   * @param ticket Ticket
   * @param args Map
   */
  public void handleTicket(Ticket ticket, Map args) {
  }

  /**
   * handleOrderList
   *
   * @param orderList OrderList
   * @param args Map
   */
  public void handleOrderList(OrderList orderList, Map args) {
    // Do Nothing
  }

  /**
   * handleAllocation
   *
   * @param allocation Allocation
   * @param args Map
   */
  public void handleAllocation(Allocation allocation, Map args) {

  }

  /**
   * handleOrder
   *
   * @param order ZOrder
   * @param args Map
   */
  public void handleOrder(ZOrder order, Map args) {

    if (!isPrimary) {

      // Not expected in secondary mode
      Log.error(className, "handleOrder",
          "ZOrder received from FixEngine in secondary mode, message:" + order.toRawString());
    } else {

      // forward to clients through the server driver
      try {

        // make message list
        ArrayList messageList = new ArrayList();
        // Tag 1 here matches the type removeFromFixQueue(ZOrder) expects.
        messageList.add(order);

        // make message bean
        MessageBean messageBean = new MessageBean((short) 1, messageList);

        // send order to client
        serverDriver.processInboundMessages(args, messageBean);

      } catch (Throwable e) {
        Log.error(className, "handleOrder", e);
      }
    }
  }

  /**
   * handleOrderCancelRequest
   *
   * @param orderCancelRequest OrderCancel
   * @param args Map
   */
  public void handleOrderCancelRequest(OrderCancel orderCancelRequest, Map args) {

    if (!isPrimary) {

      // Not expected in secondary mode
      Log.error(className, "handleOrderCancelRequest",
          "OrderCancel received from FixEngine in secondary mode, message:"
          + orderCancelRequest.toRawString());
    } else {

      // forward to clients through the server driver
      try {

        // make message list
        ArrayList messageList = new ArrayList();
        // Tag 3 here matches the type removeFromFixQueue(OrderCancel) expects.
        messageList.add(orderCancelRequest);

        // make message bean
        MessageBean messageBean = new MessageBean((short) 3, messageList);

        // send order cancel to client
        serverDriver.processInboundMessages(args, messageBean);

      } catch (Throwable e) {
        Log.error(className, "handleOrderCancelRequest", e);
      }
    }
  }

  /**
   * handleOrderReplaceRequest
   *
   * @param orderReplaceRequest OrderReplace
   * @param args Map
   */
  public void handleOrderReplaceRequest(OrderReplace orderReplaceRequest, Map args) {

    if (!isPrimary) {

      // Not expected in secondary mode
      Log.error(className, "handleOrderReplaceRequest",
          "OrderReplace received from FixEngine in secondary mode, message:"
          + orderReplaceRequest.toRawString());
    } else {

      // forward to clients through the server driver
      try {

        // make message list
        ArrayList messageList = new ArrayList();
        // Tag 7 here matches the type removeFromFixQueue(OrderReplace) expects.
        messageList.add(orderReplaceRequest);

        // make message bean
        MessageBean messageBean = new MessageBean((short) 7, messageList);

        // send order replace to client
        serverDriver.processInboundMessages(args, messageBean);

      } catch (Throwable e) {
        Log.error(className, "handleOrderReplaceRequest", e);
      }
    }
  }

  /**
   * handleOrderStatusRequest
   *
   * @param orderStatusRequest OrderStatus
   * @param args Map
   */
  public void handleOrderStatusRequest(OrderStatus orderStatusRequest, Map args) {

    if (!isPrimary) {

      // Not expected in secondary mode
      Log.error(className, "handleOrderStatusRequest",
          "OrderStatus received from FixEngine in secondary mode, message:"
          + orderStatusRequest.toRawString());
    } else {

      // forward to clients through the server driver
      try {

        // make message list
        ArrayList messageList = new ArrayList();
        // Tag 4 here matches the type removeFromFixQueue(OrderStatus) expects.
        messageList.add(orderStatusRequest);

        // make message bean
        MessageBean messageBean = new MessageBean((short) 4, messageList);

        // send order status to client
        serverDriver.processInboundMessages(args, messageBean);

      } catch (Throwable e) {
        Log.error(className, "handleOrderStatusRequest", e);
      }
    }
  }

  /**
   * handleExecution
   *
   * @param execution Execution
   * @param args Map
   */
  public void handleExecution(Execution execution, Map args) {

    if (!isPrimary) {

      // Not expected in secondary mode
      Log.error(className, "handleExecution",
          "Execution received from FixEngine in secondary mode, message:"
          + execution.toRawString());
    } else {

      // forward to clients through the server driver
      try {

        // make message list
        ArrayList messageList = new ArrayList();
        // Tag 2 here matches the type removeFromFixQueue(Execution) expects; executions are sent
        // through processOutboundMessages.
        messageList.add(execution);

        // make message bean
        MessageBean messageBean = new MessageBean((short) 2, messageList);

        // send execution to client
        serverDriver.processOutboundMessages(args, messageBean);

      } catch (Throwable e) {
        Log.error(className, "handleExecution", e);
      }
    }
  }

  /**
   * handleOrderCancelReject
   *
   * @param orderCancelReject CancelReject
   * @param args Map
   */
  public void handleOrderCancelReject(CancelReject orderCancelReject, Map args) {

    if (!isPrimary) {

      // Not expected in secondary mode
      Log.error(className, "handleOrderCancelReject",
          "CancelReject received from FixEngine in secondary mode, message:"
          + orderCancelReject.toRawString());
    } else {

      // forward to clients through the server driver
      try {

        // make message list
        ArrayList messageList = new ArrayList();
        // Tag 6 here matches the type removeFromFixQueue(CancelReject) expects; cancel rejects are
        // sent through processOutboundMessages.
        messageList.add(orderCancelReject);

        // make message bean
        MessageBean messageBean = new MessageBean((short) 6, messageList);

        // send cancel reject to client
        serverDriver.processOutboundMessages(args, messageBean);

      } catch (Throwable e) {
        Log.error(className, "handleOrderCancelReject", e);
      }
    }
  }

  /**
   * notifyStatus
   *
   * @param eventName String
   * @param status int
   */
  public void notifyStatus(String eventName, int status) {

    // track whether the fix engine is up
    if ("FIX_ENGINE".equals(eventName)) {
      // Only status 0 marks the FIX engine down; any other value, negative ones included, marks it
      // up. Other event names leave routingUp unchanged.
      if (status == 0) {
        this.routingUp = false;
      } else {
        this.routingUp = true;
      }
    }

    // routingUp is updated in both modes, but every event, not only FIX_ENGINE, is passed to the
    // driver only while primary.
    try {

      // do this only in primary mode
      if (isPrimary) {
        serverDriver.notify(eventName, status);
      }

    } catch (Throwable e) {
      Log.error(className, "notifyStatus", e);
    }
  }

  /**
   * Only the head of the notifier queue is examined. The head is removed only when it has type 6
   * and the same ClOrdID as the drop copy. On any mismatch nothing is removed and the head stays,
   * so removal keeps working only while drop copies arrive in the order the messages were queued.
   */
  private void removeFromFixQueue(CancelReject cancel) {

    Message fixMessage = notifier.getFirstMessage();
    if ((fixMessage != null)) {
      if ((fixMessage.getType() == Message.CANCELREJECT)) {
        // equals is called on the drop copy's ClOrdID. A null there throws NullPointerException
        // out of the calling process method, while a null on the queued message only fails the
        // match.
        if (cancel.getClOrdID().equals(fixMessage.getClOrdID())) {
          notifier.removeFirstMessage();
        } else {
          Log.error(className, "removeFromFixQueue(CancelReject)", "Dropcopy doesn't"
              + "FixMessage. Dropcopy= " + cancel.toRawString() + " FixMessage =  "
              + fixMessage.toRawString());
        }
      } else {
        Log.error(className, "removeFromFixQueue(CancelReject)", "Dropcopy doesn't"
            + "FixMessage. Dropcopy= " + cancel.toRawString() + " FixMessage =  "
            + fixMessage.toRawString());
      }
    } else {
      Log.error(className, "removeFromFixQueue(CancelReject)", "Message is missing in Fixengine queue."
          + " Dropcopy= " + cancel.toRawString());
    }
  }

  /**
   * Executions are matched on ExecID rather than ClOrdID, so the head must be type 2 and carry the
   * same ExecID. The cast comes after the type check, so it relies on every type-2 message being
   * an Execution.
   */
  private void removeFromFixQueue(Execution execution) {
    Message fixMessage = notifier.getFirstMessage();
    if ((fixMessage != null)) {
      if ((fixMessage.getType() == Message.EXECUTION)) {
        Execution thisExecution = (Execution) fixMessage;
        if (execution.ExecID.equals(thisExecution.ExecID)) {
          notifier.removeFirstMessage();
        } else {
          Log.error(className, "removeFromFixQueue(Execution)", "Dropcopy doesn't"
              + "FixMessage. Dropcopy= " + execution.toRawString() + " FixMessage =  "
              + fixMessage.toRawString());
        }
      } else {
        Log.error(className, "removeFromFixQueue(Execution)", "Dropcopy doesn't"
            + "FixMessage. Dropcopy= " + execution.toRawString() + " FixMessage =  "
            + fixMessage.toRawString());
      }
    } else {
      Log.error(className, "removeFromFixQueue(Execution)", "Message is missing in Fixengine queue."
          + " Dropcopy= " + execution.toRawString());
    }
  }

  private void removeFromFixQueue(ZOrder order) {
    Message fixMessage = notifier.getFirstMessage();
    if ((fixMessage != null)) {
      if ((fixMessage.getType() == Message.ORDER)) {
        if (order.getClOrdID().equals(fixMessage.getClOrdID())) {
          notifier.removeFirstMessage();
        } else {
          Log.error(className, "removeFromFixQueue(ZOrder)", "Dropcopy doesn't"
              + "FixMessage. Dropcopy= " + order.toRawString() + " FixMessage =  "
              + fixMessage.toRawString());
        }
      } else {
        Log.error(className, "removeFromFixQueue(ZOrder)", "Dropcopy doesn't"
            + "FixMessage. Dropcopy= " + order.toRawString() + " FixMessage =  "
            + fixMessage.toRawString());
      }
    } else {
      Log.error(className, "removeFromFixQueue(ZOrder)", "Message is missing in Fixengine queue."
          + " Dropcopy= " + order.toRawString());
    }
  }

  private void removeFromFixQueue(OrderCancel cancel) {
    Message fixMessage = notifier.getFirstMessage();
    if ((fixMessage != null)) {
      if ((fixMessage.getType() == Message.ORDERCANCEL)) {
        if (cancel.getClOrdID().equals(fixMessage.getClOrdID())) {
          notifier.removeFirstMessage();
        } else {
          Log.error(className, "removeFromFixQueue(OrderCancel)", "Dropcopy doesn't"
              + "FixMessage. Dropcopy= " + cancel.toRawString() + " FixMessage =  "
              + fixMessage.toRawString());
        }
      } else {
        Log.error(className, "removeFromFixQueue(OrderCancel)", "Dropcopy doesn't"
            + "FixMessage. Dropcopy= " + cancel.toRawString() + " FixMessage =  "
            + fixMessage.toRawString());
      }
    } else {
      Log.error(className, "removeFromFixQueue(OrderCancel)", "Message is missing in Fixengine queue."
          + " Dropcopy= " + cancel.toRawString());
    }
  }

  private void removeFromFixQueue(OrderReplace replace) {
    Message fixMessage = notifier.getFirstMessage();
    if ((fixMessage != null)) {
      if ((fixMessage.getType() == Message.ORDERREPLACE)) {
        if (replace.getClOrdID().equals(fixMessage.getClOrdID())) {
          notifier.removeFirstMessage();
        } else {
          Log.error(className, "removeFromFixQueue(OrderReplace)", "Dropcopy doesn't"
              + "FixMessage. Dropcopy= " + replace.toRawString() + " FixMessage =  "
              + fixMessage.toRawString());
        }
      } else {
        Log.error(className, "removeFromFixQueue(OrderReplace)", "Dropcopy doesn't"
            + "FixMessage. Dropcopy= " + replace.toRawString() + " FixMessage =  "
            + fixMessage.toRawString());
      }
    } else {
      Log.error(className, "removeFromFixQueue(OrderReplace)", "Message is missing in Fixengine queue."
          + " Dropcopy= " + replace.toRawString());
    }
  }

  private void removeFromFixQueue(OrderStatus status) {
    Message fixMessage = notifier.getFirstMessage();
    if ((fixMessage != null)) {
      if ((fixMessage.getType() == Message.ORDERSTATUS)) {
        if (status.getClOrdID().equals(fixMessage.getClOrdID())) {
          notifier.removeFirstMessage();
        } else {
          Log.error(className, "removeFromFixQueue(OrderStatus)", "Dropcopy doesn't"
              + "FixMessage. Dropcopy= " + status.toRawString() + " FixMessage =  "
              + fixMessage.toRawString());
        }
      } else {
        Log.error(className, "removeFromFixQueue(OrderStatus)", "Dropcopy doesn't"
            + "FixMessage. Dropcopy= " + status.toRawString() + " FixMessage =  "
            + fixMessage.toRawString());
      }
    } else {
      Log.error(className, "removeFromFixQueue(OrderStatus)", "Message is missing in Fixengine queue."
          + " Dropcopy= " + status.toRawString());
    }
  }

  private void removeFromFixQueue(IOI ioi) {
    Message fixMessage = notifier.getFirstMessage();
    if ((fixMessage != null)) {
      if ((fixMessage.getType() == Message.IOI)) {
        if (ioi.getClOrdID().equals(fixMessage.getClOrdID())) {
          notifier.removeFirstMessage();
        } else {
          Log.error(className, "removeFromFixQueue(IOI)", "Dropcopy doesn't"
              + "FixMessage. Dropcopy= " + ioi.toRawString() + " FixMessage =  "
              + fixMessage.toRawString());
        }
      } else {
        Log.error(className, "removeFromFixQueue(IOI)", "Dropcopy doesn't"
            + "FixMessage. Dropcopy= " + ioi.toRawString() + " FixMessage =  "
            + fixMessage.toRawString());
      }
    } else {
      Log.error(className, "removeFromFixQueue(IOI)", "Message is missing in Fixengine queue."
          + " Dropcopy= " + ioi.toRawString());
    }
  }


  /**
   * used to determine if this server is currently acting as the primary server
   *
   * @return if this server is acting as the primary server
   */
  public boolean isPrimaryServer() {
    // Reflects the last call to serverStateChanged, and is false until that is first called with
    // true.
    return this.isPrimary;
  }

  /**
   * Set by getInstance the first time it locks, and reused as the lock object afterwards.
   */
  static Class cachedClass;
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so getInstance needs
   * no throws clause.
   */
  static Class loadClass(String name) {

    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
