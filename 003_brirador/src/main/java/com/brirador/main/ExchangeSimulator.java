package com.brirador.main;

import com.brirador.base.Allocation;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.RQueue;
import com.javtech.coppelia.middleware.MiddlewareConfig;
import com.javtech.coppelia.middleware.MiddlewareEvent;
import com.javtech.coppelia.middleware.MiddlewareEventListenerIF;
import com.javtech.coppelia.middleware.MiddlewareInterface;
import com.javtech.coppelia.middleware.MiddlewareInterfaceFactory;
import com.javtech.coppelia.middleware.MiddlewareStringData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This program connects to the middleware and replies to messages.
 */
public class ExchangeSimulator implements MiddlewareEventListenerIF {

  private static Properties prop = null;
  private String uniqueID = "simulator";
  private static final String separator = "";
  private int serverPort;
  private String serverIp = null;
  private boolean started = false;
  private RQueue rqueue;

  public Hashtable ticketTable = new Hashtable();
  public Hashtable symbolTable = new Hashtable();

  private static int outmsgs = 0;
  private static MiddlewareInterface coppelia;

  public ExchangeSimulator() {
    try {
      serverIp = prop.getProperty("HOST");
      serverPort = Integer.parseInt(prop.getProperty("PORT"));
    } catch (Exception ex) {
      ex.printStackTrace();
      System.exit(0);
    }
    rqueue = new RQueue();
    rqueue.start();
    start();
  }

  public synchronized void addOrder(String symbol, ZOrder order) {
    if (symbolTable.containsKey(symbol)) {
      ((Vector) symbolTable.get(symbol)).addElement(order);
    } else {
      Vector tb = new Vector();
      tb.addElement(order);
      symbolTable.put(symbol, tb);
    }
  }

  public void start() {
    if (started) {
      return;
    }
    started = true;
    try {
      coppelia = MiddlewareInterfaceFactory.getSocketMiddlewareInterface(serverIp, serverPort, uniqueID);
      coppelia.addMiddlewareEventListener(this);
      MiddlewareConfig config = coppelia.getMiddlewareConfig();

      config.InMsgFormat = 0;
      config.GlobalMessages = true;
      config.ApplicationMessages = true;
      config.SessionMessages = true;
      config.SessionEvents = true;
      config.OutMsgEvents = true;
      config.CheckRemote = new String[]{};
      config.SessionIDs = new String[]{};
      config.MessageTypes = new String[]{};
      coppelia.setMiddlewareConfig(config);
      System.out.println(getClass().getName() + " started successfuly at " + new Date());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private synchronized void cleanup(Ticket ticket) {
  }

  public synchronized void processOrder(final Ticket ticket) {
    rqueue.enqueue
            (new Runnable() {
              public void run() {
                System.out.println("Processing order:" + ticket.getSymbol() + "|" + ticket.getClOrdID());
                String symbol = ticket.getSymbol();
                try {
                  if (symbolTable.containsKey(symbol)) {
                    TradeBook mc = (TradeBook) symbolTable.get(symbol);
                    Ticket matchingOrder = mc.matchOrder(ticket);
                    if (matchingOrder == null) {
                      mc.addOrder(ticket);
                    } else {
                      long ticketQty = ticket.getLeavesShares();
                      if (matchingOrder.getLeavesShares() > ticketQty) {
			// send Fill
                        sendFill(ticket.getOrder(), ticketQty, ticket.getOrder().Price);
                        sendFill(matchingOrder.getOrder(), ticketQty, matchingOrder.getOrder().Price);
                      } else if (matchingOrder.getLeavesShares() == ticketQty) {
                        // send Fill
                        sendFill(ticket.getOrder(), ticketQty, ticket.getOrder().Price);
                        sendFill(matchingOrder.getOrder(), ticketQty, matchingOrder.getOrder().Price);
                        mc.removeOrder(matchingOrder);
                      } else if (matchingOrder.getLeavesShares() < ticketQty) {
                        // fill the matching order completely
                        sendFill(ticket.getOrder(), matchingOrder.getLeavesShares(), ticket.getOrder().Price);
                        sendFill(matchingOrder.getOrder(), matchingOrder.getLeavesShares(), matchingOrder.getOrder().Price);
                        mc.removeOrder(matchingOrder);
                        // re-process the remainder of this order
                        processOrder(ticket);
                      }
                    }
                  } else {
                    TradeBook mc = new TradeBook();
                    mc.symbol = ticket.getSymbol();
                    mc.addOrder(ticket);
                    symbolTable.put(ticket.getSymbol(), mc);
                  }
                } catch (Exception e) {
                  System.out.println("Couldn't hit the market:" + ticket.getID());
                }
              }
            }
    );
  }

  /**
   * Create an execution based on an order.
   *
   * @param order the order
   * @param status the order status
   * @return the execution
   */
  public synchronized Execution createExecution(ZOrder order, String status) {
    Execution exec = new Execution();
    exec.OrdStatus = status;
    exec.ClOrdID = order.getClOrdID();
    exec.ExecID = "" + outmsgs;
    exec.setOrderID(order.getClOrdID());
    exec.ExecTransType = "0";
    exec.ExecType = status;
    exec.setSymbolWithSuffix(order.getSymbolWithSuffix());
    exec.Side = order.Side;
    exec.TransactTime = Fields.formatTime(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
    if (status.equals("0")) {
      exec.CumQty = 0;
      exec.AvgPx = 0.0;
      exec.LastShares = 0;
      exec.LastPx = 0.0;
    } else if (status.equals("1")) {
      if (order.OrderQty > 1000) {
        exec.CumQty = 1000;
        exec.LastShares = 1000;
        exec.LastPx = Math.random() * 100;
      } else {
        exec.CumQty = order.OrderQty;
        exec.LastShares = order.OrderQty;

        exec.LastPx = Math.random() * 100;
      }
      exec.AvgPx = exec.LastPx;

    }
    exec.SenderCompID = order.TargetCompID;
    exec.SenderSubID = order.TargetSubID;
    exec.TargetCompID = order.SenderCompID;
    exec.TargetSubID = order.SenderSubID;
    return exec;
  }

  public synchronized Execution createExecution(OrderReplace replace, String status) {
    Execution exec = new Execution();
    exec.OrdStatus = status;
    exec.ClOrdID = replace.getClOrdID();
    exec.ExecID = "" + outmsgs;
    exec.setOrderID(replace.getClOrdID());
    exec.ExecTransType = "0";
    exec.ExecType = status;
    exec.setSymbolWithSuffix(replace.getSymbolWithSuffix());
    exec.Side = replace.Side;
    exec.OrderQty = replace.OrderQty;
    exec.AvgPx = exec.LastPx;
    exec.TransactTime = Fields.formatTime(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
    exec.SenderCompID = replace.TargetCompID;
    exec.SenderSubID = replace.TargetSubID;
    exec.TargetCompID = replace.SenderCompID;
    exec.TargetSubID = replace.SenderSubID;
    return exec;
  }

  public synchronized void sendReject(ZOrder order) {
    try {
      Ticket ticket = (Ticket) ticketTable.get(order.getClOrdID());
      Execution exec = new Execution();
      exec.setOrderID(order.getClOrdID() + "");
      exec.setSymbolWithSuffix(order.getSymbolWithSuffix());
      exec.ClOrdID = order.getClOrdID();
      exec.ExecID = exec.ClOrdID + "";
      exec.ExecTransType = "0";
      exec.OrdStatus = "8";
      exec.ExecType = "8";
      exec.ClientID = order.ClientID;
      exec.ExecBroker = order.ExecBroker;
      exec.Account = order.Account;
      exec.SettlmntTyp = order.SettlmntTyp;
      exec.FutSettDate = order.FutSettDate;
      exec.ExecInst = order.ExecInst;
      exec.SecurityID = order.SecurityID;
      exec.IDSource = order.IDSource;
      exec.Issuer = order.Issuer;
      exec.SecurityDesc = order.SecurityDesc;
      exec.Side = order.Side;

      exec.OrderQty = order.OrderQty;
      exec.OrdType = order.OrdType;
      exec.Price = 0;
      exec.StopPx = order.StopPx;
      exec.Currency = order.Currency;
      exec.TimeInForce = order.TimeInForce;
      exec.ExpireTime = order.ExpireTime;
      exec.Commission = order.Commission;
      exec.CommType = order.CommType;
      exec.Rule80A = order.Rule80A;

      exec.LastShares = 0;
      exec.LastPx = 0;
      exec.CumQty = 0;
      exec.AvgPx = 0;
      exec.SettlCurrency = order.SettlCurrency;

      exec.SenderSubID = order.TargetSubID;
      exec.SenderCompID = order.TargetCompID;
      exec.TargetCompID = order.SenderCompID;
      exec.TargetSubID = order.SenderSubID;
      exec.SendingTime = getTime();
      exec.TransactTime = Fields.formatTime(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
      ticket.addExecution(exec);
      sendExecution(exec);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void sendAcknowledgement(ZOrder order) {
    try {
      Ticket ticket = (Ticket) ticketTable.get(order.getClOrdID());
      Execution exec = new Execution();
      exec.setOrderID(order.getClOrdID() + "");
      exec.setSymbolWithSuffix(order.getSymbolWithSuffix());
      exec.ClOrdID = order.getClOrdID();
      exec.ExecID = exec.ClOrdID + "";
      exec.ExecTransType = "0";
      exec.OrdStatus = "0";
      exec.ExecType = "0";
      exec.ClientID = order.ClientID;
      exec.ExecBroker = order.ExecBroker;
      exec.Account = order.Account;
      exec.SettlmntTyp = order.SettlmntTyp;
      exec.FutSettDate = order.FutSettDate;
      exec.ExecInst = order.ExecInst;
      exec.SecurityID = order.SecurityID;
      exec.IDSource = order.IDSource;
      exec.Issuer = order.Issuer;
      exec.SecurityDesc = order.SecurityDesc;
      exec.Side = order.Side;
      exec.OrderQty = order.OrderQty;
      exec.OrdType = order.OrdType;
      exec.Price = order.Price;
      exec.StopPx = order.StopPx;
      exec.Currency = order.Currency;
      exec.TimeInForce = order.TimeInForce;
      exec.ExpireTime = order.ExpireTime;
      exec.Commission = order.Commission;
      exec.CommType = order.CommType;
      exec.Rule80A = order.Rule80A;
      exec.LastShares = 0;
      exec.LastPx = 0;
      exec.CumQty = 0;
      exec.AvgPx = 0;
      exec.SettlCurrency = order.SettlCurrency;
      exec.SenderSubID = order.TargetSubID;
      exec.SenderCompID = order.TargetCompID;
      exec.TargetCompID = order.SenderCompID;
      exec.TargetSubID = order.SenderSubID;
      exec.SendingTime = getTime();
      exec.TransactTime = Fields.formatTime(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
      ticket.addExecution(exec);
      sendExecution(exec);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void sendCompleteFill(ZOrder order, double price) {
    String k = order.getClOrdID();
    Ticket ticket = (Ticket) ticketTable.get(k);
    sendFill(order, ticket.getOrderQty() - ticket.getCumQty(), price);
  }

  public synchronized void sendFill(ZOrder order, long fillQty, double fillPrice) {
    boolean removeTicket = false;
    try {
      Ticket ticket = (Ticket) ticketTable.get(order.getClOrdID());
      Execution exec = new Execution();
      exec.setOrderID(order.getClOrdID() + "");
      exec.setSymbolWithSuffix(order.getSymbolWithSuffix());
      exec.ClOrdID = order.getClOrdID();
      exec.ExecID = exec.ClOrdID + "" + ticket.getChildren().size();

      if ((ticket.getCumQty() + fillQty) > ticket.getOrderQty()) {
        exec.LastShares = ticket.getOrderQty() - ticket.getCumQty();
      } else {
        exec.LastShares = fillQty;
      }
      exec.LastPx = fillPrice;
      exec.CumQty = exec.LastShares + ticket.getCumQty();
      exec.AvgPx = (((exec.LastPx * exec.LastShares) + (ticket.getCumQty() *
              ticket.getAvgPx())) / exec.CumQty);
      exec.ExecTransType = "0";
      if (exec.CumQty == ticket.getOrderQty()) {
        exec.OrdStatus = "2";
        removeTicket = true;
      } else {
        exec.OrdStatus = "1";
      }
      exec.ExecType = exec.OrdStatus;
      exec.ClientID = order.ClientID;
      exec.ExecBroker = order.ExecBroker;
      exec.Account = order.Account;
      exec.SettlmntTyp = order.SettlmntTyp;
      exec.FutSettDate = order.FutSettDate;
      exec.ExecInst = order.ExecInst;
      exec.SecurityID = order.SecurityID;
      exec.IDSource = order.IDSource;
      exec.Issuer = order.Issuer;
      exec.SecurityDesc = order.SecurityDesc;
      exec.Side = order.Side;
      exec.OrderQty = order.OrderQty;
      exec.OrdType = order.OrdType;
      exec.Price = order.Price;
      exec.StopPx = order.StopPx;
      exec.Currency = order.Currency;
      exec.TimeInForce = order.TimeInForce;
      exec.ExpireTime = order.ExpireTime;
      exec.Commission = order.Commission;
      exec.CommType = order.CommType;
      exec.Rule80A = order.Rule80A;
      exec.SettlCurrency = order.SettlCurrency;
      exec.SenderSubID = order.TargetSubID;
      exec.SenderCompID = order.TargetCompID;
      exec.TargetCompID = order.SenderCompID;
      exec.TargetSubID = order.SenderSubID;
      exec.SendingTime = getTime();
      exec.TransactTime = Fields.formatTime(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
      ticket.addExecution(exec);
      sendExecution(exec);
      if (removeTicket) {
        cleanup(ticket);

        removeTicket(ticket);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Send a cancel reject.
   *
   * @param cancel the cancel request to reject
   * @param text the reject reason
   */
  public synchronized void sendCancelReject(OrderCancel cancel, String text) {
    try {
      Ticket ticket = (Ticket) ticketTable.get(cancel.getOrigClOrdID());
      CancelReject reject = new CancelReject(ticket);
      reject.setClOrdID(cancel.getClOrdID());
      reject.Status = "8";
      reject.TicketID = ticket.getID();
      reject.SendingTime = getTime();
      reject.Text = text;
      if (ticket.getCumQty() == 0) {
        ticket.setStatus("0");
      } else if (ticket.getCumQty() == ticket.getOrderQty()) {
        ticket.setStatus("2");
      } else {
        ticket.setStatus("1");
      }
      ticket.addOrderCancel(cancel);
      ticket.addCancelReject(reject);
      sendCancelReject(reject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void sendOrderCancelAcceptance(OrderCancel cancel) {
    try {
      Ticket ticket = (Ticket) ticketTable.get(cancel.getOrigClOrdID());
      Execution exec = new Execution();
      ZOrder order = ticket.getOrder();
      exec.setOrderID(cancel.getClOrdID() + "");
      exec.setSymbolWithSuffix(order.getSymbolWithSuffix());
      exec.ClOrdID = ticket.getClOrdID();
      exec.ExecID = exec.ClOrdID + "" + ticket.getChildren().size();
      exec.ExecTransType = "0";
      exec.OrdStatus = "4";
      exec.ExecType = "4";
      exec.ClientID = order.ClientID;
      exec.ExecBroker = order.ExecBroker;
      exec.Account = order.Account;
      exec.SettlmntTyp = order.SettlmntTyp;
      exec.FutSettDate = order.FutSettDate;
      exec.ExecInst = order.ExecInst;
      exec.SecurityID = order.SecurityID;
      exec.IDSource = order.IDSource;
      exec.Issuer = order.Issuer;
      exec.SecurityDesc = order.SecurityDesc;
      exec.Side = order.Side;
      exec.OrderQty = ticket.getOrderQty();
      exec.OrdType = ticket.getOrderType();
      exec.Price = ticket.getOrderPrice();
      exec.StopPx = order.StopPx;
      exec.Currency = order.Currency;
      exec.TimeInForce = order.TimeInForce;
      exec.ExpireTime = order.ExpireTime;
      exec.Commission = order.Commission;
      exec.CommType = order.CommType;
      exec.Rule80A = order.Rule80A;
      exec.LastShares = 0;
      exec.LastPx = 0;
      exec.LastMkt = "";
      exec.CumQty = ticket.getCumQty();
      exec.AvgPx = ticket.getAvgPx();
      exec.SettlCurrency = order.SettlCurrency;
      exec.SenderSubID = order.TargetSubID;
      exec.SenderCompID = order.TargetCompID;
      exec.TargetCompID = order.SenderCompID;
      exec.TargetSubID = order.SenderSubID;
      exec.TicketID = ticket.getID();
      exec.SendingTime = getTime();
      exec.TransactTime = Fields.formatTime(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
      ticket.addExecution(exec);
      sendExecution(exec);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void sendOrderCancelAcceptance(ZOrder order) {
    try {
      Execution exec = new Execution();
      ZOrder order2 = order;
      exec.setOrderID(order.getClOrdID() + "");
      exec.setSymbolWithSuffix(order2.getSymbolWithSuffix());
      exec.ClOrdID = order.getClOrdID();
      exec.ExecID = exec.ClOrdID + "";
      exec.ExecTransType = "0";
      exec.OrdStatus = "4";
      exec.ExecType = "4";
      exec.ClientID = order2.ClientID;
      exec.ExecBroker = order2.ExecBroker;
      exec.Account = order2.Account;
      exec.SettlmntTyp = order2.SettlmntTyp;
      exec.FutSettDate = order2.FutSettDate;
      exec.ExecInst = order2.ExecInst;
      exec.SecurityID = order2.SecurityID;
      exec.IDSource = order2.IDSource;
      exec.Issuer = order2.Issuer;
      exec.SecurityDesc = order2.SecurityDesc;
      exec.Side = order2.Side;
      exec.OrderQty = order2.getOrderQty();
      exec.OrdType = order2.getOrderType();
      exec.StopPx = order2.StopPx;
      exec.Currency = order2.Currency;
      exec.TimeInForce = order2.TimeInForce;
      exec.ExpireTime = order2.ExpireTime;
      exec.Commission = order2.Commission;
      exec.CommType = order2.CommType;
      exec.Rule80A = order2.Rule80A;
      exec.LastShares = 0;
      exec.LastPx = 0;
      exec.CumQty = 0;
      exec.AvgPx = 0;
      exec.SettlCurrency = order2.SettlCurrency;
      exec.SenderSubID = order2.TargetSubID;
      exec.SenderCompID = order2.TargetCompID;
      exec.TargetCompID = order2.SenderCompID;
      exec.TargetSubID = order2.SenderSubID;
      exec.SendingTime = getTime();
      exec.TransactTime = Fields.formatTime(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
      sendExecution(exec);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void sendCancelReject(OrderReplace replace, String text) {
    try {
      Ticket ticket = (Ticket) ticketTable.get(replace.getOrigClOrdID());
      CancelReject reject = new CancelReject(ticket);
      reject.setClOrdID(replace.getClOrdID());
      reject.Status = "8";
      reject.TicketID = ticket.getID();
      reject.Text = text;
      reject.SendingTime = getTime();
      if (ticket.getCumQty() == 0) {
        ticket.setStatus("0");
      } else if (ticket.getCumQty() == ticket.getOrderQty()) {
        ticket.setStatus("2");
      } else {
        ticket.setStatus("1");
      }
      ticket.addOrderReplace(replace);
      ticket.addCancelReject(reject);
      sendCancelReject(reject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void sendOrderStatus(OrderStatus status) {
    try {
      Ticket ticket = (Ticket) ticketTable.get(status.getClOrdID());
      Execution exec = new Execution();
      ZOrder order = ticket.getOrder();
      exec.setOrderID(ticket.getClOrdID() + "");
      exec.setSymbolWithSuffix(order.getSymbolWithSuffix());
      exec.ClOrdID = status.getClOrdID();
      exec.ExecID = exec.ClOrdID + "" + ticket.getChildren().size();
      exec.OrigClOrdID = ticket.getClOrdID();
      exec.ExecTransType = "3";
      exec.OrdStatus = ticket.getStatus();
      exec.ExecType = ticket.getStatus();
      exec.ClientID = order.ClientID;
      exec.ExecBroker = order.ExecBroker;
      exec.Account = order.Account;
      exec.SettlmntTyp = order.SettlmntTyp;
      exec.FutSettDate = order.FutSettDate;
      exec.ExecInst = order.ExecInst;
      exec.SecurityID = order.SecurityID;
      exec.IDSource = order.IDSource;
      exec.Issuer = order.Issuer;
      exec.SecurityDesc = order.SecurityDesc;
      exec.Side = order.Side;

      exec.OrderQty = ticket.getOrderQty();
      exec.OrdType = ticket.getOrderType();
      exec.Price = order.Price;
      exec.StopPx = order.StopPx;
      exec.Currency = order.Currency;
      exec.TimeInForce = order.TimeInForce;
      exec.ExpireTime = order.ExpireTime;
      exec.Commission = order.Commission;
      exec.CommType = order.CommType;
      exec.Rule80A = order.Rule80A;

      exec.LastShares = ticket.getLastShares();
      exec.LastPx = ticket.getLastPx();
      exec.LastMkt = "";
      exec.CumQty = ticket.getCumQty();
      exec.AvgPx = ticket.getAvgPx();
      exec.SettlCurrency = order.SettlCurrency;
      exec.SenderSubID = order.TargetSubID;
      exec.SenderCompID = order.TargetCompID;
      exec.TargetCompID = order.SenderCompID;
      exec.TargetSubID = order.SenderSubID;
      exec.SendingTime = getTime();
      exec.TicketID = ticket.getID();
      exec.TransactTime = Fields.formatTime(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
      ticket.addOrderStatus(status);
      ticket.addExecution(exec);
      sendExecution(exec);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void sendOrderReplaceAcceptance(OrderReplace replace) {
    try {
      Ticket ticket = (Ticket) ticketTable.get(replace.getOrigClOrdID());
      Execution exec = new Execution();
      ZOrder order = ticket.getOrder();
      exec.setOrderID(replace.getClOrdID() + "");
      exec.setSymbolWithSuffix(order.getSymbolWithSuffix());
      exec.ClOrdID = replace.getClOrdID();
      exec.ExecID = exec.ClOrdID + "" + ticket.getChildren().size();
      exec.OrigClOrdID = ticket.getClOrdID();
      exec.ExecTransType = "0";
      exec.OrdStatus = "5";
      exec.ExecType = "5";
      if (replace.getOrderQty() < ticket.getCumQty()) {
        return;
      }
      exec.ClientID = order.ClientID;
      exec.ExecBroker = order.ExecBroker;
      exec.Account = order.Account;
      exec.SettlmntTyp = order.SettlmntTyp;
      exec.FutSettDate = order.FutSettDate;
      exec.ExecInst = order.ExecInst;
      exec.SecurityID = order.SecurityID;
      exec.IDSource = order.IDSource;
      exec.Issuer = order.Issuer;
      exec.SecurityDesc = order.SecurityDesc;
      exec.Side = replace.Side;
      exec.OrderQty = replace.OrderQty;
      exec.OrdType = replace.OrdType;
      exec.Price = replace.Price;
      exec.StopPx = order.StopPx;
      exec.Currency = order.Currency;
      exec.TimeInForce = order.TimeInForce;
      exec.ExpireTime = order.ExpireTime;
      exec.Commission = order.Commission;
      exec.CommType = order.CommType;
      exec.Rule80A = order.Rule80A;

      exec.LastShares = 0;
      exec.LastPx = 0;
      exec.LastMkt = "";
      exec.CumQty = ticket.getCumQty();
      exec.AvgPx = ticket.getAvgPx();
      exec.SettlCurrency = order.SettlCurrency;
      exec.SenderSubID = order.TargetSubID;
      exec.SenderCompID = order.TargetCompID;
      exec.TargetCompID = order.SenderCompID;
      exec.TargetSubID = order.SenderSubID;
      exec.SendingTime = getTime();
      exec.TicketID = ticket.getID();
      exec.TransactTime = Fields.formatTime(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
      ticket.setOrderQty(replace.getOrderQty());
      ticket.setPrice(replace.Price);
      ticket.setOrderType(replace.OrdType);
      ticket.setClOrdID(exec.ClOrdID);
      ticket.addExecution(exec);
      ticketTable.put(replace.getClOrdID(), ticket);
      sendExecution(exec);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private synchronized void sendCancelReject(CancelReject reject) {
    sendMessage(reject.toRawString(), reject.getClOrdID(), reject.TargetCompID);
  }

  private synchronized void sendExecution(Execution exec) {
    sendMessage(exec.toRawString(), exec.getExecID(), exec.TargetCompID);
  }

  public synchronized void handleNewOrder(ZOrder order, boolean accept) {
    if (accept) {
      sendAcknowledgement(order);
    } else {
      sendReject(order);
    }
  }

  public void handleOrder(ZOrder order) {
    handleNewOrder(order, true);
  }

  public void handleExecution(Execution er) {
  }

  public void handleOrderCancelReject(CancelReject reject) {
  }

  public void handleTicket(Ticket ticket) {
  }

  public void handleOrderList(OrderList ol) {
  }

  public void handleIndication(IOI ioi) {
  }

  public void handleAllocation(Allocation alloc) {
  }

  public synchronized void processOrderCancelRequest(OrderCancel cancel) {
    Ticket ticket = (Ticket) ticketTable.get(cancel.getClOrdID());
    if (ticket.getCumQty() > 0) {
      sendCancelReject(cancel, "Too Late To Cancel");
    } else {
      sendOrderCancelAcceptance(cancel);
    }
  }

  public void handleOrderCancelRequest(OrderCancel cancel) {
  }

  public synchronized void processOrderReplaceRequest(OrderReplace replace) {
    Ticket ticket = (Ticket) ticketTable.get(replace.getClOrdID());
    if (replace.getOrderQty() > ticket.getOrderQty()) {
      sendCancelReject(replace, "Increase in order qty is not allowed");
    } else if (replace.getOrderQty() <= ticket.getCumQty()) {
      sendCancelReject(replace, "Decrease in order qty less than exec qty is not allowed");
    } else {
      sendOrderReplaceAcceptance(replace);
    }
  }

  public void handleOrderReplaceRequest(OrderReplace replace) {
  }

  public void handleOrderStatusRequest(OrderStatus status) {
  }

  public synchronized void sendMessage(String msg, String seq, String to) {
    try {
      MiddlewareStringData message = new MiddlewareStringData(seq, to, msg);
      coppelia.postRawString(message);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final synchronized void onMiddlewareEvent(MiddlewareEvent evt) throws Exception {

    switch (evt.getEventType()) {
      // incoming message to route
      case 23041:
        String msg = "";
        try {
          msg = (String) evt.getEventData();
          if (isNewOrder(msg)) {
            ZOrder zorder = new ZOrder(msg, "\u0001");
            Ticket ticket = new Ticket(zorder);
            ticketTable.put(zorder.getClOrdID(), ticket);
            handleOrder(zorder);
	    if (!ticket.getStatus().equals("8")) {
              processOrder(ticket);
	    }
          } else if (isOrderReplace(msg)) {
            OrderReplace replace = new OrderReplace(msg, "\u0001");
            Ticket ticket = (Ticket) ticketTable.get(replace.getOrigClOrdID());
            if (ticket != null) {
              ticketTable.put(replace.getClOrdID(), ticket);
              handleOrderReplaceRequest(replace);
            }
          } else if (isOrderCancel(msg)) {
            OrderCancel cancel = new OrderCancel(msg, "\u0001");
            Ticket ticket = (Ticket) ticketTable.get(cancel.getOrigClOrdID());
            if (ticket != null) {
              ticketTable.put(cancel.getClOrdID(), ticket);
              handleOrderCancelRequest(cancel);
            }
          } else if (isStatus(msg)) {
            OrderStatus orderStatus = new OrderStatus(msg, "\u0001");
            Ticket ticket = (Ticket) ticketTable.get(orderStatus.getClOrdID());
            if (ticket != null) {
              ticketTable.put(orderStatus.getClOrdID(), ticket);
              handleOrderStatusRequest(orderStatus);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }

  public synchronized Ticket getTicketForObject(Object obj) {
    if (obj instanceof ZOrder) {
      ZOrder order = (ZOrder) obj;
      return (Ticket) ticketTable.get(order.getClOrdID());
    } else if (obj instanceof OrderStatus) {
      OrderStatus status = (OrderStatus) obj;
      return (Ticket) ticketTable.get(status.getClOrdID());
    } else if (obj instanceof OrderReplace) {
      OrderReplace replace = (OrderReplace) obj;
      return (Ticket) ticketTable.get(replace.getOrigClOrdID());
    } else if (obj instanceof OrderCancel) {
      OrderCancel cancel = (OrderCancel) obj;
      return (Ticket) ticketTable.get(cancel.getOrigClOrdID());
    }
    return null;
  }

  /**
   * remove the ticket based on the reference from the ticket table
   *
   * @param ticket the ticket
   */
  private synchronized void removeTicket(Ticket ticket) {
    if (ticket == null)
      return;
    Iterator it = ticketTable.keySet().iterator();
    ArrayList list = new ArrayList();
    while (it.hasNext()) {
      Object obj = it.next();
      if (obj != null && ticket == ticketTable.get(obj))
        list.add(obj);
    }

    for (int i = 0; i < list.size(); i++) {
      ticketTable.remove(list.get(i));
    }
  }

  private synchronized void removeTicketByClorderId(String clOrdID) {
    if (clOrdID != null)
      ticketTable.remove(clOrdID);
  }

  private final boolean isNewOrder(String msg) {
    if (msg == null || msg.length() == 0) return false;
    return msg.indexOf("\u000135=D\u0001") != -1;
  }

  private final boolean isOrderCancel(String msg) {
    if (msg == null || msg.length() == 0) return false;
    return msg.indexOf("\u000135=F\u0001") != -1;
  }

  private final boolean isOrderReplace(String msg) {
    if (msg == null || msg.length() == 0) return false;
    return msg.indexOf("\u000135=G\u0001") != -1;
  }

  private final boolean isStatus(String msg) {
    if (msg == null || msg.length() == 0) return false;
    return msg.indexOf("\u000135=H\u0001") != -1;
  }

  private final boolean isExecution(String msg) {
    if (msg == null || msg.length() == 0) return false;
    return msg.indexOf("\u000135=8\u0001") != -1;
  }

  private final boolean isCancelReject(String msg) {
    if (msg == null || msg.length() == 0) return false;
    return msg.indexOf("\u000135=9\u0001") != -1;
  }

  public final String getTime() {
    return (Fields.formatTime(Calendar.getInstance(TimeZone.getTimeZone("GMT"))));
  }

  private static Properties setProperties(String propertiesFileName) {
    Properties properties = new Properties();
    try {
      properties = new Properties();
      properties.load(new BufferedInputStream
              (new FileInputStream(new File(propertiesFileName))));
    }
    catch (FileNotFoundException ex) {
      System.out.println(propertiesFileName + "   File not found!");
      System.exit(0);
    }
    catch (IOException ex) {
      System.out.println(propertiesFileName + "   File is Invalid!");
      System.exit(0);
    }
    return properties;
  }


  public static void main(String[] args) {
    prop = setProperties("sim.properties");
    new ExchangeSimulator();
  }
}
