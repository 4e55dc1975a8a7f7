/*
 * Runs a FIX socket server for a set time and answers each incoming order with one execution. main
 * registers this object as the listener of the server from SocketServerFactory, sets the server up
 * on the port, sleeps for the given seconds, then shuts it down and exits. Order events print the
 * order, build an execution from its fields and send it back to the same client ID. Joins and
 * leaves are only printed, and every other message type is ignored. The execs counter is the only
 * state shared between callbacks and numbers the executions.
 */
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
 * Example: starts the socket server on a port, prints each order (35=D, one FIX line) a client
 * sends and answers it with an execution filling the whole order at its price, for the given
 * number of seconds.
 * <p>
 * usage: SocketServerExample port seconds
 */
public class SocketServerExample implements AldavioMessageListener
{
	private final SocketServer server = SocketServerFactory.getSocketServer();
	/**
	 * Counts the executions sent; it is pre-incremented, so ExecIDs run "1", "2" and so on.
	 */
	private int execs = 0;

	public static void main(String[] args) throws Exception
	{
		// With fewer than two arguments it prints usage and exits with status 1; arguments past
		// the second are ignored, and a non-numeric port or seconds ends main with
		// NumberFormatException.
		if(args.length < 2)
		{
			System.err.println("usage: SocketServerExample port seconds");
			System.exit(1);
		}
		SocketServerExample example = new SocketServerExample();
		example.server.addAldavioMessageListener(example);
		example.server.setup(Integer.parseInt(args[0]));
		// Seconds become milliseconds, so "60" sleeps 60000 ms while the server handles clients on
		// its own threads.
		Thread.sleep(Long.parseLong(args[1]) * 1000);
		example.server.shutdown();
		// exit ends the JVM, including any threads the server still runs after shutdown.
		System.exit(0);
	}

	public void onOrderEvent(ZOrder order, String clientID)
	{
		// Each \001 byte of the raw message is shown as '|', so the whole message prints on one
		// line.
		System.out.println("order from client " + clientID + ": " + order.toRawString().replace('\001', '|'));
		Execution exn = new Execution();
		exn.ClOrdID = order.getClOrdID();
		// The order ID is taken from the client's ClOrdID, since this example keeps no order book
		// of its own.
		exn.setOrderID(order.getClOrdID());
		exn.ExecID = "" + (++execs);
		exn.ExecTransType = "0";
		exn.ExecType = exn.OrdStatus = "2";
		exn.setSymbolWithSuffix(order.getSymbolWithSuffix());
		exn.Side = order.Side;
		// The one execution reports the whole order quantity as both the last fill and the
		// cumulative fill.
		exn.CumQty = exn.LastShares = order.OrderQty;
		exn.LastPx = exn.AvgPx = order.Price;
		// The comp IDs are swapped so the execution is addressed back to the sender of the order.
		exn.SenderCompID = order.TargetCompID;
		exn.TargetCompID = order.SenderCompID;
		server.sendMessage(exn, clientID);
		System.out.println("execution to client " + clientID + ": " + exn.toRawString().replace('\001', '|'));
	}

	public void onClientJoinedEvent(String clientID) { System.out.println("client " + clientID + " joined"); }
	public void onClientLeftEvent(String clientID) { System.out.println("client " + clientID + " left"); }
	/**
	 * Only orders get a reply; these callbacks do nothing and are present to satisfy the listener
	 * interface.
	 */
	public void onIOIEvent(IOI ioi, String clientID) {}
	public void onOrderStatusEvent(OrderStatus orderStatus, String clientID) {}
	public void onOrderCancelEvent(OrderCancel orderCancel, String clientID) {}
	public void onExecutionEvent(Execution execution, String clientID) {}
	public void onCancelRejectEvent(CancelReject cancelReject, String clientID) {}
	public void onRejectEvent(RejectMessage rejectMessage, String clientID) {}
	public void onOrderReplaceEvent(OrderReplace orderReplace, String clientID) {}
	public void onOrderListEvent(OrderList orderList, String clientID) {}
	public void onListCancelRequestEvent(ListCancelRequest listCancelRequest, String clientID) {}
	public void onListStatusRequestEvent(ListStatusRequest listStatusRequest, String clientID) {}
}
