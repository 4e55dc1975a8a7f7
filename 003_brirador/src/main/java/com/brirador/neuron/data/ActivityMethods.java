/*
 * Builds the column set for an activity table, where each column is an ActivityAccessMethod whose
 * getValue pulls one display value out of a TicketMessage, mostly by calling a public static
 * helper in this class. The helpers switch on the message's type code, cast to the concrete
 * message class that code implies, and fall back to "", 0 or 0.0 for types that lack the field.
 * The columns are gathered into ACTIVITY_COLUMNS and handed to
 * AbstractAccessMethod.registerMethods during class initialization. The value class of each column
 * is resolved by name through small caches that fill on first use.
 */
package com.brirador.neuron.data;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.format.Dates;

import java.util.Arrays;
import java.util.HashMap;

public class ActivityMethods {
  /**
   * INBOUND and OUTBOUND are the only two strings getDirection can return.
   */
  private static final String INBOUND = "INBOUND";
  private static final String OUTBOUND = "OUTBOUND";
  
  private static final HashMap ORDER_STATUS_TO_ACTIVITY_MAP = new HashMap();
  static {
    ORDER_STATUS_TO_ACTIVITY_MAP.put("0", "ack order");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("1", "partial fill");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("2", "complete fill");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("3", "done for day");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("4", "order cancelled");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("5", "order replaced");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("6", "ack order cancel/replace");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("7", "stopped");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("8", "rejected");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("A", "pending new");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("B", "calculated");
    ORDER_STATUS_TO_ACTIVITY_MAP.put("C", "expired");
  }
  
  /**
   * Each column passes its key, a text form of the same expression its getValue evaluates, the
   * class of the value it returns, format 0 and the default rollup; stringClass() and its siblings
   * run here, during class initialization, before the cache fields declared further down are
   * reached.
   */
  private static final ActivityAccessMethod BASKET_ID =
    new ActivityAccessMethod("BaskID", "activity.getBasketID()", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return activity.getBasketID(); }};
  private static final ActivityAccessMethod WAVE_ID =
    new ActivityAccessMethod("WaveId", "activity.getWaveID()", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return activity.getWaveID(); }};
  private static final ActivityAccessMethod TICKET_ID =
    new ActivityAccessMethod("TktID", "activity.getTicketID()", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return activity.getTicketID(); }};
  /**
   * Columns backed by a helper in this class spell it with the fully qualified class name in their
   * text form, while getValue calls it directly.
   */
  private static final ActivityAccessMethod DIRECTION =
    new ActivityAccessMethod("Direction", "com.brirador.neuron.data.ActivityMethods.getDirection(activity)", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return getDirection(activity); }};  
  private static final ActivityAccessMethod MESSAGE_TYPE =
    new ActivityAccessMethod("MsgType", "Message.getTypeString(activity.getType())", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return Message.getTypeString(activity.getType()); }};
  private static final ActivityAccessMethod ACTIVITY_TYPE =
    new ActivityAccessMethod("ActType", "com.brirador.neuron.data.ActivityMethods.getActivity(activity)", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return getActivity(activity); }};
  private static final ActivityAccessMethod MESSAGE_ID =
    new ActivityAccessMethod("MsgID", "activity.getClOrdID()", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return activity.getClOrdID(); }};
  private static final ActivityAccessMethod SIDE =
    new ActivityAccessMethod("Side", "com.brirador.neuron.data.ActivityMethods.getSide(activity)", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return getSide(activity); }};
  /**
   * The helper returns a primitive long, so it is boxed into a Long to match longClass(); PRICE,
   * EXEC_QUANTITY and EXEC_PRICE box their primitives the same way.
   */
  private static final ActivityAccessMethod ORDER_QUANTITY =
    new ActivityAccessMethod("OrderQty", "com.brirador.neuron.data.ActivityMethods.getOrderQuantity(activity)", longClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return new Long(getOrderQuantity(activity)); }};
  private static final ActivityAccessMethod SYMBOL =
    new ActivityAccessMethod("Symbol", "com.brirador.neuron.data.ActivityMethods.getSymbol(activity)", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return getSymbol(activity); }};  
  private static final ActivityAccessMethod ORDER_TYPE =
    new ActivityAccessMethod("OrdrTyp", "com.brirador.neuron.data.ActivityMethods.getOrderType(activity)", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return getOrderType(activity); }};
  private static final ActivityAccessMethod PRICE =
    new ActivityAccessMethod("Price", "com.brirador.neuron.data.ActivityMethods.getPrice(activity)", doubleClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return new Double(getPrice(activity)); }};
  private static final ActivityAccessMethod STATUS =
    new ActivityAccessMethod("Status", "com.brirador.neuron.data.ActivityMethods.getStatus(activity)", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return getStatus(activity); }};  
  private static final ActivityAccessMethod EXEC_QUANTITY =
    new ActivityAccessMethod("ExecQty", "com.brirador.neuron.data.ActivityMethods.getExecutedQuantity(activity)", longClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return new Long(getExecutedQuantity(activity)); }};
  private static final ActivityAccessMethod EXEC_PRICE =
    new ActivityAccessMethod("ExecPrx", "com.brirador.neuron.data.ActivityMethods.getExecutionPrice(activity)", doubleClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return new Double(getExecutionPrice(activity)); }};
  /**
   * SEND_TIME and SEND_DATE read the same sending time value and hand it to two different Dates
   * converters.
   */
  private static final ActivityAccessMethod SEND_TIME =
    new ActivityAccessMethod("SendTime", "Dates.getLocalTimeFromFix(activity.getSendingTime())", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return Dates.getLocalTimeFromFix(activity.getSendingTime()); }};
  private static final ActivityAccessMethod SEND_DATE =
    new ActivityAccessMethod("SendDate", "Dates.getLocalDateFromFix(activity.getSendingTime())", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return Dates.getLocalDateFromFix(activity.getSendingTime()); }};
  private static final ActivityAccessMethod SENDER =
    new ActivityAccessMethod("Sender", "com.brirador.neuron.data.ActivityMethods.getSender(activity)", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return getSender(activity); }};    
  private static final ActivityAccessMethod DESTINATION =
    new ActivityAccessMethod("Dest", "com.brirador.neuron.data.ActivityMethods.getDestination(activity)", stringClass(), 0, AbstractAccessMethod.DEFAULT_ROLLUP) { public Object getValue(TicketMessage activity) { return getDestination(activity); }};

  /**
   * The array order is the column order passed to registerMethods in the static block that
   * follows, which runs after the array is filled; every field listed must be declared above,
   * since Java rejects a forward reference to a static field in an initializer.
   */
  public static final ActivityAccessMethod[] ACTIVITY_COLUMNS = {  
                       BASKET_ID,
                       WAVE_ID,
                       TICKET_ID,
                       DIRECTION,
                       MESSAGE_TYPE,
                       ACTIVITY_TYPE,
                       MESSAGE_ID,
                       SIDE,
                       ORDER_QUANTITY,
                       SYMBOL,
                       ORDER_TYPE,
                       PRICE,
                       STATUS,
                       EXEC_QUANTITY,
                       EXEC_PRICE,
                       SEND_TIME,
                       SEND_DATE,
                       SENDER,
                       DESTINATION,
                       };
  static { AbstractAccessMethod.registerMethods(13,  Arrays.asList(ACTIVITY_COLUMNS)); }



  // direction 2 marks an inbound message
  public static String getDirection(TicketMessage activity) {
    // Any value other than 2, such as 0 or 1, yields OUTBOUND; there is no third result.
    return (activity.getDirection() == 2 ? INBOUND : OUTBOUND);
  }

  /**
   * The label joins an optional "manual " prefix with a word for the message type; for example,
   * sender comp ID "paper" with type 3 gives "manual cancel request", while a type with no case,
   * such as 5, leaves only the prefix or an empty string.
   */
  public static String getActivity(TicketMessage activity) {
    StringBuffer description = new StringBuffer();
    // The match ignores case, and the sender comp ID must be non-null because equalsIgnoreCase is
    // called on it.
    if (activity.getSenderCompID().equalsIgnoreCase("PAPER")) {
      description.append("manual ");
    }
    switch (activity.getType()) {
      case 1 : description.append("order"); break;
      // The cast makes Java pick the private Execution overload at compile time, so this call does
      // not recurse into the TicketMessage version.
      case 2 : description.append(ActivityMethods.getActivity((Execution)activity)); break;
      case 4 : description.append("status"); break;
      case 3 : description.append("cancel request"); break;
      case 6 : description.append("cancel reject"); break;
      case 7 : description.append("replace request"); break;
    }
    return description.toString();
  }
  private static String getActivity(Execution activity) {
    return null;
  }

  public static String getSide(TicketMessage activity) {
    String side;
    // Type 1 is read as a ZOrder, 2 as an Execution and 7 as an OrderReplace; a message whose type
    // code does not match its class throws ClassCastException, and every other type gets "".
    switch (activity.getType()) {
      case 1 : side = ((ZOrder)activity).getSide(); break;
      case 2 : side = ((Execution)activity).getSide(); break;
      case 7 : side = ((OrderReplace)activity).getSide(); break;
      default : side = "";
    }
    // The raw side code, or "" for types without a side, is turned into display text through
    // Fields.getDisplay under the SIDE field.
    String display = Fields.getDisplay(Fields.SIDE, side);
    return display;
  }

  public static long getOrderQuantity(TicketMessage activity) {
    // Types 1, 2, 3, 4, 6 and 7 each read their own class's order quantity; any other code, such
    // as 5, reports 0.
    switch (activity.getType()) {
      case 1 : return ((ZOrder)activity).getOrderQty();
      case 2 : return ((Execution)activity).getOrderQty();
      case 3 : return ((OrderCancel)activity).getOrderQty();
      case 4 : return ((OrderStatus)activity).getOrderQty();
      case 6 : return ((CancelReject)activity).getOrderQty();
      case 7 : return ((OrderReplace)activity).getOrderQty();
      default : return 0;
    }
  }

  /**
   * Unlike the other helpers this accepts any Message; types 1, 2, 3, 4 and 7 share the
   * SymbolMessage path and get the symbol with its suffix, while a cancel reject reads
   * CancelReject.getSymbol instead.
   */
  public static String getSymbol(Message activity) {
    switch (activity.getType()) {
      case 1 : return ((SymbolMessage)activity).getSymbolWithSuffix();
      case 2 : return ((SymbolMessage)activity).getSymbolWithSuffix();
      case 4 : return ((SymbolMessage)activity).getSymbolWithSuffix();
      case 3 : return ((SymbolMessage)activity).getSymbolWithSuffix();
      case 7 : return ((SymbolMessage)activity).getSymbolWithSuffix();
      case 6 : return ((CancelReject)activity).getSymbol();
      default : return "";
    }
  }

  public static String getOrderType(TicketMessage activity) {
    String ordtype;
    switch (activity.getType()) {
      // The order type is read from the public OrdType field rather than through a getter.
      case 1 : ordtype = ((ZOrder)activity).OrdType; break;
      case 2 : ordtype = ((Execution)activity).OrdType; break;
      case 7 : ordtype = ((OrderReplace)activity).OrdType; break;
      default : ordtype = "";
    }
    String display = Fields.getDisplay(Fields.ORDTYPE, ordtype);
    return display;
  }

  /**
   * Covers the same six types as getOrderQuantity; the 0.0 default goes through Fields.formatPrice
   * like any real price.
   */
  public static double getPrice(TicketMessage activity) {
    double price;
    switch (activity.getType()) {
      case 1 : price = ((ZOrder)activity).getPrice(); break;
      case 2 : price = ((Execution)activity).getPrice(); break;
      case 4 : price = ((OrderStatus)activity).getPrice(); break;
      case 3 : price = ((OrderCancel)activity).getPrice(); break;
      case 7 : price = ((OrderReplace)activity).getPrice(); break;
      case 6 : price = ((CancelReject)activity).getPrice(); break;
      default : price = 0.0;
    }
    return Fields.formatPrice(price);
  }

  public static String getStatus(TicketMessage activity) {
    String status;
    switch (activity.getType()) {
      case 1 : status = ((ZOrder)activity).getOrdStatus(); break;
      case 2 : status = ((Execution)activity).getOrdStatus(); break;
      case 4 : status = ((OrderStatus)activity).getOrdStatus(); break;
      case 3 : status = ((OrderCancel)activity).getOrdStatus(); break;
      case 7 : status = ((OrderReplace)activity).getOrdStatus(); break;
      case 6 : status = ((CancelReject)activity).getOrdStatus(); break;
      default : status = "";
    }
    // The status code, or "" for unlisted types, is mapped to display text by
    // Fields.getOrderStatusDisplay.
    String display = Fields.getOrderStatusDisplay(status);
    return display;
  }

  public static long getExecutedQuantity(TicketMessage activity) {
    switch (activity.getType()) {
      // Only executions carry a filled quantity, taken from LastShares; every other type reports
      // 0, which is what EXEC_QUANTITY shows for orders and requests.
      case 2 : return ((Execution)activity).LastShares;
      default : return 0;
    }
  }

  public static double getExecutionPrice(TicketMessage activity) {
    double price;
    switch (activity.getType()) {
      // The execution price comes from the Execution's LastPx field; non-executions use 0.0, which
      // still passes through formatPrice.
      case 2 : price = ((Execution)activity).LastPx; break;
      default : price = 0.0;
    }
    return Fields.formatPrice(price);
  }

  public static String getDestination(TicketMessage activity) {
    // For example, sub ID "DESK" with comp ID "X" gives "DESK:X", while an empty sub ID gives just
    // "X"; the sub ID must be non-null since its length is read.
    return (activity.getTargetSubID().length() == 0 ? activity.getTargetCompID() : activity.getTargetSubID() + ":" + activity.getTargetCompID());
  }

  public static String getSender(TicketMessage activity) {
    // Same rule as getDestination, applied to the sender sub ID and comp ID.
    return (activity.getSenderSubID().length() == 0 ? activity.getSenderCompID() : activity.getSenderSubID() + ":" + activity.getSenderCompID());
  }

  // loads (and initializes) the named class, caching it in the fields below
  static Class lookupClass(String className) {
    // ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError, an Error,
    // which lets the static field initializers that reach this code skip a try/catch.
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

  /**
   * These cache fields have no initializer, so a value stored while the column fields above were
   * being built is not reset to null when class initialization reaches this line.
   */
  static Class stringClass;
  /**
   * The first call loads and stores the class, and later calls return the stored one; longClass()
   * and doubleClass() follow the same pattern.
   */
  static Class stringClass() { return (stringClass == null ? (stringClass = lookupClass("java.lang.String")) : stringClass); }
  static Class longClass;
  static Class longClass() { return (longClass == null ? (longClass = lookupClass("java.lang.Long")) : longClass); }
  static Class doubleClass;
  static Class doubleClass() { return (doubleClass == null ? (doubleClass = lookupClass("java.lang.Double")) : doubleClass); }
}
