package com.brirador.main;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.javtech.coppelia.middleware.MiddlewareConfig;
import com.javtech.coppelia.middleware.MiddlewareEvent;
import com.javtech.coppelia.middleware.MiddlewareEventListener;
import com.javtech.coppelia.middleware.MiddlewareInterface;
import com.javtech.coppelia.middleware.MiddlewareInterfaceFactory;
import com.javtech.coppelia.middleware.MiddlewareStringData;

import java.util.Date;

public class MessageServer extends MiddlewareEventListener
{
	String host = "";
	int port ;
	String uniqueID = "Testing";

	private static MiddlewareInterface coppelia_;
	public static int txns = 0;
	public static int outmsgs = 0;
	public static long startTime = 0;
	public static long endTime = 0;
	long totalTime;
	long number;

	public static void main(String[] args)
	{
		try
		{
			String host = "";
			String thePort = "10050";
			if (args.length > 0)
				host = args[0];
			if (args.length > 1)
				thePort = args[1];
			new MessageServer(host, thePort);
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}

	public MessageServer(String theHost, String thePort) throws Exception
	{
		try
		{
			host = theHost;
			port = Integer.parseInt(thePort);
			coppelia_ = MiddlewareInterfaceFactory.getSocketMiddlewareInterface(host, port, uniqueID);
			coppelia_.addMiddlewareEventListener(this);
			MiddlewareConfig cfg = coppelia_.getMiddlewareConfig();
			cfg.InMsgFormat = 0;

			cfg.GlobalMessages = true;
			cfg.ApplicationMessages = true;
			cfg.SessionMessages = true;
			cfg.SessionEvents = true;
			cfg.OutMsgEvents = true;

			cfg.CheckRemote = new String[]{};
			cfg.SessionIDs = new String[]{};
			cfg.MessageTypes = new String[]{};
			    
			coppelia_.setMiddlewareConfig(cfg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Answers inbound orders, replaces and cancels with simulated executions.
	 */

	public void onMiddlewareEvent(MiddlewareEvent mwe)
	{
		long startmillisec = MessageServer.getmillisec();
		switch (mwe.getEventType())
		{
			case 23041 :
				txns++;
				String inMsg = (String)mwe.getEventData();
				if (inMsg.indexOf("\u000135=D\u0001") != -1) {
					ZOrder order = new ZOrder(inMsg, "\u0001");
					try {					
						sendMessage(createExecution(order, "0"));
						sendMessage(createExecution(order, "1"));
					} catch (Exception e) {
						System.out.println("sendMessages Exception" + e);
					}
				} else if (inMsg.indexOf("\u000135=G\u0001") != -1) {
					OrderReplace order = new OrderReplace(inMsg, "\u0001");
					try {
						sendMessage(createExecution(order, "5"));
					} catch (Exception e) {
						System.out.println("sendMessages Exception" + e);
					}
					sendMessage(createExecution(order));
				}
				if (inMsg.indexOf("\u000135=F\u0001") != -1) {
					OrderCancel order = new OrderCancel(inMsg, "\u0001");
					try {
						sendMessage(createExecution(order, "4"));
					} catch (Exception e) {
						System.out.println("sendMessages Exception" + e);
					}
				}
				break;
			default :
				break;
		}
		long endmillisec = MessageServer.getmillisec();
		totalTime += endmillisec - startmillisec;
		number++;
	}

	public Execution createExecution(ZOrder order, String eType) {
		Execution exn = new Execution();
    	exn.OrdStatus = eType;
    	exn.ClOrdID = order.getClOrdID();
    	exn.ExecID = outmsgs + "";
    	exn.setOrderID(order.getClOrdID());
    	exn.ExecTransType = "0";
    	exn.ExecType = eType;
    	exn.setSymbolWithSuffix(order.getSymbolWithSuffix());

		exn.Side = order.Side;

    	if (eType.equals("0")) {
    		exn.LeavesQty = (int)order.OrderQty;
    		exn.CumQty = 0;
    		exn.AvgPx = 0;
    		exn.LastShares = 0;
    		exn.LastPx = 0;
    	} else if (eType.equals("1")) {
    		if (order.OrderQty > 1000) {
	    		exn.CumQty = 1000;
	    		exn.LastShares = 1000;
	    		exn.LastPx = 2.00;
    		} else {
	    		exn.CumQty = order.OrderQty;
	    		exn.LastShares = order.OrderQty;
	    		exn.LastPx = 2.00;
    		}
    		exn.LeavesQty = (int)(order.OrderQty - exn.CumQty);
    		exn.AvgPx = exn.LastPx;
    	}
    	
    	exn.SenderCompID = order.TargetCompID;
    	exn.SenderSubID = order.TargetSubID;
    	exn.TargetCompID = order.SenderCompID;
    	exn.TargetSubID = order.SenderSubID;

    	return exn;
	}

	public Execution createExecution(OrderReplace order) {
		Execution exn = new Execution();
    	exn.OrdStatus = "2";
    	exn.ClOrdID = order.getClOrdID();
    	exn.ExecID = outmsgs + "";
    	exn.setOrderID(order.getClOrdID());
    	exn.ExecTransType = "0";
    	exn.ExecType = "2";
    	exn.setSymbolWithSuffix(order.getSymbolWithSuffix());

		exn.Side = order.Side;

		exn.LeavesQty = 0;
		exn.CumQty = order.OrderQty;
		exn.AvgPx = 2.0;
		exn.LastShares = Math.max(order.OrderQty - 1000, 0);
		exn.LastPx = 2.00;

    	exn.SenderCompID = order.TargetCompID;
    	exn.SenderSubID = order.TargetSubID;
    	exn.TargetCompID = order.SenderCompID;
    	exn.TargetSubID = order.SenderSubID;

    	return exn;
	}

	public Execution createExecution(OrderReplace order, String eType) {
		Execution exn = new Execution();
    	exn.OrdStatus = eType;
    	exn.ClOrdID = order.getClOrdID();
    	exn.ExecID = outmsgs + "";
    	exn.setOrderID(order.getClOrdID());
    	exn.ExecTransType = "0";
    	exn.ExecType = eType;
    	exn.setSymbolWithSuffix(order.getSymbolWithSuffix());

		exn.Side = order.Side;
		exn.OrderQty = order.OrderQty;
    	exn.AvgPx = exn.LastPx;

    	exn.SenderCompID = order.TargetCompID;
    	exn.SenderSubID = order.TargetSubID;
    	exn.TargetCompID = order.SenderCompID;
    	exn.TargetSubID = order.SenderSubID;

    	return exn;
	}

	public Execution createExecution(OrderCancel order, String eType) {
		Execution exn = new Execution();
    	exn.OrdStatus = eType;
    	exn.ClOrdID = order.getClOrdID();
    	exn.ExecID = outmsgs + "";
    	exn.setOrderID(order.getClOrdID());
    	exn.ExecTransType = "0";
    	exn.ExecType = eType;
    	exn.setSymbolWithSuffix(order.getSymbolWithSuffix());

		exn.Side = order.Side;
		exn.OrderQty = order.OrderQty;
		exn.AvgPx = 0;

    	exn.SenderCompID = order.TargetCompID;
    	exn.SenderSubID = order.TargetSubID;
    	exn.TargetCompID = order.SenderCompID;
    	exn.TargetSubID = order.SenderSubID;

    	return exn;
	}

	public void sendMessage(String message, String messageID, String destination)
	{
		try {
			MiddlewareStringData sData = new MiddlewareStringData(messageID, destination, message);
			coppelia_.postRawString(sData);
			outmsgs++;
			if (outmsgs >= 100)
			{
				outmsgs = 0;
				endTime = MessageServer.getmillisec();
				startTime = endTime;
		    }

		} catch (Exception e) {
		    System.out.println("Exception sending order ");
		    e.printStackTrace();

		}
	}

	public void sendMessage(Execution msg)
	{
		try {
			outmsgs++;
			MiddlewareStringData sData = new MiddlewareStringData(msg.getExecID(), msg.TargetCompID, msg.toRawString());
			coppelia_.postRawString(sData);
		} catch (Exception e) {
		    System.out.println("Exception sending order ");
		    e.printStackTrace();
		}
	}

	static long getmillisec() {
		Date da = new Date();
		return(da.getTime());
	}
}
