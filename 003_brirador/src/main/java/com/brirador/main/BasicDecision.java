package com.brirador.main;

import com.brirador.base.Allocation;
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
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteAdapterFactory;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.utils.DynamicClassLoader;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.Fields;
import com.brirador.utils.Lock;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.QuoteQueue;
import com.brirador.utils.properties.PropertyFile;
import com.javtech.coppelia.middleware.MiddlewareConfig;
import com.javtech.coppelia.middleware.MiddlewareEvent;
import com.javtech.coppelia.middleware.MiddlewareEventListenerIF;
import com.javtech.coppelia.middleware.MiddlewareInterface;
import com.javtech.coppelia.middleware.MiddlewareInterfaceFactory;
import com.javtech.coppelia.middleware.MiddlewareStringData;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Base class for the decision simulator.
 */

public class BasicDecision implements IDecision, MiddlewareEventListenerIF
{
	public static final String separator = "";

	private String uniqueID= "simulator";
	private long uniqueId = 0;	
	private static final String ALL_COMP_IDS = "All";
	private String compID = ALL_COMP_IDS;

	public Hashtable ticketTable = new Hashtable();
	public Hashtable symbolTable = new Hashtable();

	private static String className = null;
	private String serverIp = null;
	private int serverPort;

	private static MiddlewareInterface coppelia;
	private static double txns = 0;
	private static int outmsgs = 0;

	//Flag to prevent someone from starting simulator twice
	private boolean started = false;

	private QuoteManager quoteManager;
	private QuoteAdapterFactory quoteAdapterFactory; 
	private QuoteReconnectThread quoteReconnectThread;

	private QuoteQueue quoteQueue;


	/**
	 * BasicDecision Constructor.
	 */

	public BasicDecision()
	{
		try
		{
			serverIp = PropertyFile.getInstance().getSimulatorHost();
			serverPort = PropertyFile.getInstance().getSimulatorPort();
			compID = PropertyFile.getInstance().getSimulatorCompID(ALL_COMP_IDS);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(0);
		}

		quoteQueue = new QuoteQueue(this);
		quoteQueue.start();
	}

	private synchronized void removeFromSymbolTable(Ticket ticket)
	{
		Vector v = (Vector)symbolTable.get(ticket.getSymbol());

		if(v != null) v.remove(ticket);  
	}


	private synchronized void removeFromTicketTable(Ticket ticket)
	{
		if(ticket == null) return;

		Iterator i = ticketTable.keySet().iterator();
		Object next = null;

		while(i.hasNext())
		{
			next = i.next();

			if(ticket == ticketTable.get(next)) i.remove();
		}
	}   

	private void updateUniqueID(String ClOrdID)
	{
		try
		{
			uniqueId = Long.parseLong(ClOrdID);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}   

	private long nextUniqueId()
	{
		return ++uniqueId;
	}

	private static void compileAlgorithm(String filename, String classDir)
	throws Exception
	{
		String errors = DynamicCompiler.compile (filename, DynamicCompiler.getClasspath(), classDir);

		if (errors != null)
			throw new Exception("Compilation Error: " + "\n" + errors);
	}   

	public void start()
	{
		//Prevent someone from starting simulator twice
		if (started)
		{
			return;
		}
		started = true;

		try 
		{
			coppelia = MiddlewareInterfaceFactory.getSocketMiddlewareInterface(serverIp, serverPort, uniqueID);
			coppelia.addMiddlewareEventListener(this);

			MiddlewareConfig mwc = coppelia.getMiddlewareConfig();
			mwc.InMsgFormat=0;
			mwc.GlobalMessages=true;
			mwc.ApplicationMessages=true;
			mwc.SessionMessages=true;
			mwc.SessionEvents=true;
			mwc.OutMsgEvents=true;
			mwc.CheckRemote=new String[]{};
			mwc.SessionIDs=new String[]{};
			mwc.MessageTypes=new String[]{};

			coppelia.setMiddlewareConfig(mwc);

			System.out.println("Decision simulator: " + getClass().getName() + " started successfuly at " + new Date());
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public synchronized void cleanup(Ticket ticket)
	{
		removeFromSymbolTable(ticket);
	}


	public boolean startQuoteFeed()
	{
		boolean rc = false;
		try
		{
			quoteAdapterFactory = new QuoteAdapterFactory();
			quoteManager = QuoteManager.getInstance();
			quoteManager.init(quoteAdapterFactory);

			startQuoteConnectThread();

			rc = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			quoteAdapterFactory = null;
		}

		return rc;
	}


	public void startQuoteConnectThread()
	{
		quoteReconnectThread = new QuoteReconnectThread();
		quoteReconnectThread.start();
	}


	///////////////////////////////////////////////////////////////////////////
	////////////////////////////// TICKET HANDLING /////////////////////////////

	public synchronized void addOrder(String symbol, Ticket id)
	{   
		Vector v = (Vector)symbolTable.get(symbol);

		if(v == null)
		{
			v = new Vector();
			symbolTable.put(symbol,v);
		}

		v.addElement(id);

		registerSymbol(symbol, quoteQueue);
	}



	/////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////     FIX PROTOCOL TYPE METHODS     /////////////////////////////////


	public synchronized Execution createExecution(ZOrder zOrder, String status)
	{ 
		Execution e= new Execution();

		e.OrdStatus = status;

		e.ClOrdID = zOrder.getClOrdID();

		e.ExecID = "" + outmsgs;

		e.setOrderID(zOrder.getClOrdID());

		e.ExecTransType = "0";

		e.ExecType = status;

		e.setSymbolWithSuffix(zOrder.getSymbolWithSuffix());

		e.Side = zOrder.Side;

		e.TransactTime = getTime();

		e.OrderQty = zOrder.OrderQty;

		if (status.equals("0"))
		{
			e.CumQty = 0;
			e.AvgPx = 0.0;
			e.LastShares = 0;
			e.LastPx = 0.0;
			e.LeavesQty = e.OrderQty;
		}
		else if (status.equals("1"))
		{
			if (zOrder.OrderQty>1000)
			{
				e.CumQty = 1000;
				e.LastShares = 1000;
				e.LastPx =  Math.random()*100;
				e.LeavesQty = e.OrderQty - e.CumQty;
			}
			else
			{
				e.CumQty = zOrder.OrderQty;
				e.LastShares = zOrder.OrderQty;
				e.LastPx =  Math.random()*100;
				e.LeavesQty = 0;
			}
			e.AvgPx = e.LastPx;
		}



		//Destination will be the server, so switch sender & target
		e.SenderCompID = zOrder.TargetCompID;
		e.SenderSubID = zOrder.TargetSubID;
		e.TargetCompID = zOrder.SenderCompID;
		e.TargetSubID = zOrder.SenderSubID;

		return e;
	}


	public synchronized Execution createExecution(OrderReplace orderReplace, String status)
	{ 
		Execution e= new Execution();

		e.OrdStatus = status;

		e.ClOrdID = orderReplace.getClOrdID();

		e.ExecID = "" + outmsgs;

		e.setOrderID(orderReplace.getClOrdID());

		e.ExecTransType = "0";

		e.ExecType = status;

		e.setSymbolWithSuffix(orderReplace.getSymbolWithSuffix());

		e.Side = orderReplace.Side;

		e.TransactTime = getTime();


		e.OrderQty = orderReplace.OrderQty;

		e.AvgPx = e.LastPx;



		//Destination will be the server, so switch sender & target
		e.SenderCompID = orderReplace.TargetCompID;
		e.SenderSubID = orderReplace.TargetSubID;
		e.TargetCompID = orderReplace.SenderCompID;
		e.TargetSubID = orderReplace.SenderSubID;

		return e;
	}



	/**
	 * Create and send an execution ack.
	 */ 

	public synchronized void handleNewOrder(ZOrder zOrder, boolean accepted)
	{
		if (accepted)
			sendAcknowledgement(zOrder);
		else
			sendReject(zOrder);
	}

	/**
	 * Process an order cancel request.
	 */

	public synchronized void processOrderCancelRequest(OrderCancel orderCancel)
	{
		Ticket ticket = (Ticket)ticketTable.get(orderCancel.getClOrdID());

		if (ticket == null)
		{
			return;
		}

		if(ticket.getCumQty() > 0)
			sendCancelReject(orderCancel, "Too Late To Cancel");
		else
			sendOrderCancelAcceptance(orderCancel);
	}

	/**
	 * Get the ticket that corresponds to this message.
	 */

	public synchronized Ticket getTicketForObject(Object message)
	{
		if (message instanceof Message)
		{
			return getTicketForMessage((Message)message);
		}

		return null;
	}

	/**
	 * Get the ticket for this FIX object.
	 */

	public synchronized Ticket getTicketForMessage(Message message)
	{
		if (message instanceof ZOrder)
		{
			ZOrder order = (ZOrder)message;

			return (Ticket)ticketTable.get (order.getClOrdID());
		}
		else if (message instanceof OrderStatus)
		{
			OrderStatus status = (OrderStatus)message;
			return (Ticket)ticketTable.get (status.getClOrdID());
		}
		else if (message instanceof OrderReplace)
		{
			OrderReplace orderReplace = (OrderReplace)message;
			return (Ticket)ticketTable.get (orderReplace.getOrigClOrdID());
		}
		else if (message instanceof OrderCancel)
		{
			OrderCancel orderCancel = (OrderCancel)message;
			return (Ticket)ticketTable.get (orderCancel.getOrigClOrdID());
		}

		return null;
	}


	public synchronized void removeTicket(Ticket ticket)
	{
		removeFromTicketTable(ticket);
	}

	/**
	 * Get the current time (GMT)
	 */
	public final String getTime()
	{
		return Fields.formatTime (Calendar.getInstance(TimeZone.getTimeZone("GMT")));
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////        DECISION METHODS        ////////////////////////////////////


	/**
	 * Register for bid/ask change events.
	 */ 

	public synchronized void registerSymbol(String symbol, TickerListener symbolListener)
	{
		if ( quoteManager.isAlive() )
			QuoteProvider.addTickerListener(symbol,symbolListener);
		else
			System.out.println("Unable to register '" + symbol + "'. Quote feed is down.");
	}

	public synchronized void registerSymbols(String symbols[], TickerListener symbolListener)
	{
		if ( quoteManager.isAlive() )
			QuoteProvider.addTickerListener(symbols,symbolListener);
		else
			System.out.println("Unable to register symbols. Quote feed is down.");
	}

	/**
	 * This method is called after receiving a quote event.  Feel free to override this method
	 * in order to test a specific algorithm.
	 *
	 * @see TickerListener
	 */
	public synchronized void processOrder(Ticket ticket, Quote quote)
	{
	}

	public synchronized void processOrderReplaceRequest(OrderReplace orderReplace)
	{
		Ticket ticket = (Ticket)ticketTable.get(orderReplace.getClOrdID());

		if (ticket == null)
		{
			return;
		}
		else if (orderReplace.getOrderQty() > ticket.getOrderQty())
		{
			sendCancelReject(orderReplace, "Increase in order qty is not allowed");
		}
		else if (orderReplace.getOrderQty() <= ticket.getCumQty())
		{
			sendCancelReject(orderReplace, "Decrease in order qty less than exec qty is not allowed");  
		}
		else
		{
			sendOrderReplaceAcceptance(orderReplace);
		}
	}


	/**
	 * This is the main implementation of the TickerListener method.
	 * How new quote events are handled.  Also see processOrder().
	 */
	public void onQuoteEvent(Quote quote)
	{
		Vector keyedTickets = (Vector)symbolTable.get(quote.getSymbol());

		if (keyedTickets == null || keyedTickets.size()==0)
		{
			return;
		}

		//Clone so that vector doesn't get modified by new items getting added.

		Vector tickets = (Vector)keyedTickets.clone();
		Ticket ticket;

		int numTickets = tickets.size();

		for (int i=0; i<numTickets; i++)
		{
			ticket = (Ticket)tickets.get(i);
			if (ticket != null)
			{
				processOrder (ticket, quote);
			}
		}
	}

	/**
	 * Call back when user issues a complete fill.
	 */ 

	public synchronized void onCompleteFillEvent(ZOrder zOrder)
	{
		ticketTable.remove(zOrder.getClOrdID());
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////  MESSAGE HANDLING  ////////////////////////////////////////////  

	//////////////////////////////////////
	//  This is where the FIX messages are handled.  Main entry point...

	public synchronized void onMiddlewareEvent(MiddlewareEvent e)
	throws Exception {

		String sid = null;
		ZOrder zOrder = null;
		Ticket ticket = null;
		Object o = null;

		txns++;

		// check that sessionIDs match
		if (!compID.equals(ALL_COMP_IDS) && !compID.equals ( e.getSessionID() ))
		{   
			return;
		}

		switch (e.getEventType()) 		
		{
			// inbound message
			case 23041:

				try
				{
					o = e.getEventData();               

					sid = (String)o;

					if(isNewOrder(sid))
					{
						zOrder = new ZOrder ((String)o, "\u0001");

						//Ensure that the other ticket will not get found in a vector.
						ticket = new Ticket (zOrder)
						{
							public boolean equals(Object obj)
							{
								return (obj == this);
							}
						} ;

						ticketTable.put (zOrder.getClOrdID(), ticket);

						addOrder(ticket.getSymbol(), ticket);

						if ( uniqueId == 0 )
							updateUniqueID(zOrder.getClOrdID());

						//Fire the handler
						handleOrder (zOrder);

					}
					else if(isOrderReplace(sid))
					{
						OrderReplace orderReplace = new OrderReplace ((String)o, "\u0001");
						ticket = (Ticket)ticketTable.get(orderReplace.getOrigClOrdID());

						if(ticket != null)
						{
							ticketTable.put (orderReplace.getClOrdID(), ticket);
							handleOrderReplaceRequest (orderReplace);
						}
					}
					else if(isOrderCancel(sid))
					{
						OrderCancel orderCancel = new OrderCancel ((String)o, "\u0001");
						ticket = (Ticket)ticketTable.get(orderCancel.getOrigClOrdID());

						if(ticket != null)
						{
							ticketTable.put (orderCancel.getClOrdID(), ticket);
							handleOrderCancelRequest (orderCancel);
						}
					}

					else if (isStatus(sid))
					{
						OrderStatus os = new OrderStatus ((String)o, "\u0001");
						ticket = (Ticket)ticketTable.get(os.getClOrdID());
						if(ticket != null)
						{
							ticketTable.put (os.getClOrdID(), ticket);
							handleOrderStatusRequest(os);
						}    
					}
				}
				catch (Exception x)
				{
					x.printStackTrace();
				}

				break;

			default:

				break;
		}
	}

	public synchronized void sendMessage(String s, String id, String targetCompID)
	{
		try
		{
			MiddlewareStringData stringData = new MiddlewareStringData(id, targetCompID, s);   
			coppelia.postRawString(stringData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public synchronized void sendReject (ZOrder zOrder)
	{
		try
		{
			Ticket ticket = (Ticket)ticketTable.get(zOrder.getClOrdID());
			if (ticket == null)
			{
				return;
			}

			Execution execution = new Execution();

			execution.setOrderID(zOrder.getClOrdID() + separator);

			execution.setSymbolWithSuffix(zOrder.getSymbolWithSuffix());

			execution.ClOrdID = zOrder.getClOrdID();

			execution.ExecID = execution.ClOrdID + separator;

			execution.ExecTransType = "0";

			execution.OrdStatus = "8";

			execution.ExecType = "8";

			execution.ClientID = zOrder.ClientID;
			execution.ExecBroker = zOrder.ExecBroker;
			execution.Account = zOrder.Account;
			execution.SettlmntTyp = zOrder.SettlmntTyp;
			execution.FutSettDate = zOrder.FutSettDate;
			execution.ExecInst = zOrder.ExecInst;
			execution.SecurityID=zOrder.SecurityID;
			execution.IDSource=zOrder.IDSource;
			execution.Issuer = zOrder.Issuer;
			execution.SecurityDesc=zOrder.SecurityDesc;
			execution.Side = zOrder.Side;
			execution.OrderQty = zOrder.OrderQty;
			execution.OrdType = zOrder.OrdType;
			execution.Price =0;
			execution.StopPx = zOrder.StopPx;
			execution.Currency = zOrder.Currency;
			execution.TimeInForce= zOrder.TimeInForce;
			execution.ExpireTime = zOrder.ExpireTime;
			execution.Commission = zOrder.Commission;
			execution.CommType = zOrder.CommType;
			execution.Rule80A = zOrder.Rule80A;
			execution.LastShares = 0;
			execution.LastPx = 0;
			execution.CumQty = 0;
			execution.AvgPx = 0;
			execution.SettlCurrency = zOrder.SettlCurrency;
			execution.SenderSubID = zOrder.TargetSubID;
			execution.SenderCompID = zOrder.TargetCompID;
			execution.TargetCompID = zOrder.SenderCompID;
			execution.TargetSubID = zOrder.SenderSubID;
			execution.SendingTime = getTime();
			execution.TransactTime = Fields.formatTime (Calendar.getInstance(TimeZone.getTimeZone("GMT")));

			ticket.addExecution(execution);

			sendExecution (execution);
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}

	public synchronized void sendOrderReject (ZOrder zOrder)
	{

		System.out.println("sending reject for order " + zOrder.getClOrdID() + ":" + zOrder.getSymbol() + "," + zOrder.MsgSeqNo);
		try
		{


			RejectMessage myReject = new RejectMessage();
			myReject.setRefSeqNo(separator + zOrder.MsgSeqNo);
			myReject.setText ("TEST");
			myReject.SenderCompID = zOrder.TargetCompID;
			myReject.TargetCompID = zOrder.SenderCompID;
			sendMessage(myReject.toRawString(), myReject.getRefSeqNo(), myReject.TargetCompID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	public synchronized void sendOrderStoppedMessage (ZOrder zOrder, long shares)
	{


		try
		{
			Ticket ticket = (Ticket)ticketTable.get(zOrder.getClOrdID());
			if (ticket == null)
			{
				return;
			}

			Execution execution = new Execution();

			execution.setOrderID(zOrder.getClOrdID() + separator);

			execution.setSymbolWithSuffix(zOrder.getSymbolWithSuffix());

			execution.ClOrdID = zOrder.getClOrdID();

			execution.ExecID = execution.ClOrdID + separator + ticket.getMessageVector().size();

			execution.ExecTransType = "0";

			execution.OrdStatus = "7";

			execution.ExecType = "7";

			execution.ClientID = zOrder.ClientID;
			execution.ExecBroker = zOrder.ExecBroker;
			execution.Account = zOrder.Account;
			execution.SettlmntTyp = zOrder.SettlmntTyp;
			execution.FutSettDate = zOrder.FutSettDate;
			execution.ExecInst = zOrder.ExecInst;
			execution.SecurityID=zOrder.SecurityID;
			execution.IDSource=zOrder.IDSource;
			execution.Issuer = zOrder.Issuer;
			execution.SecurityDesc=zOrder.SecurityDesc;
			execution.Side = zOrder.Side;
			execution.OrderQty = zOrder.OrderQty;
			execution.OrdType = zOrder.OrdType;
			execution.Price =zOrder.Price;
			execution.StopPx = zOrder.StopPx;
			execution.Currency = zOrder.Currency;
			execution.TimeInForce= zOrder.TimeInForce;
			execution.ExpireTime = zOrder.ExpireTime;
			execution.Commission = zOrder.Commission;
			execution.CommType = zOrder.CommType;
			execution.Rule80A = zOrder.Rule80A;
			execution.LastShares = shares;
			execution.LastPx = 0;
			execution.CumQty = 0;
			execution.AvgPx = 0;
			execution.LeavesQty = zOrder.OrderQty;
			execution.SettlCurrency = zOrder.SettlCurrency;
			execution.SenderSubID = zOrder.TargetSubID;
			execution.SenderCompID = zOrder.TargetCompID;
			execution.TargetCompID = zOrder.SenderCompID;
			execution.TargetSubID = zOrder.SenderSubID;
			execution.SendingTime = getTime();
			execution.TransactTime = Fields.formatTime (Calendar.getInstance(TimeZone.getTimeZone("GMT")));

			ticket.addExecution(execution);

			sendExecution (execution);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}


	public synchronized void sendAcknowledgement (ZOrder zOrder)
	{
		try
		{
			Ticket ticket = (Ticket)ticketTable.get(zOrder.getClOrdID());

			if (ticket == null)
			{
				return;
			}

			Execution execution = new Execution();

			execution.setOrderID(zOrder.getClOrdID() + separator);

			execution.setSymbolWithSuffix(zOrder.getSymbolWithSuffix());

			execution.ClOrdID = zOrder.getClOrdID();

			execution.ExecID = execution.ClOrdID + separator;

			execution.ExecTransType = "0";

			execution.OrdStatus = "0";

			execution.ExecType = "0";

			execution.ClientID = zOrder.ClientID;
			execution.ExecBroker = zOrder.ExecBroker;
			execution.Account = zOrder.Account;
			execution.SettlmntTyp = zOrder.SettlmntTyp;
			execution.FutSettDate = zOrder.FutSettDate;
			execution.ExecInst = zOrder.ExecInst;
			execution.SecurityID=zOrder.SecurityID;
			execution.IDSource=zOrder.IDSource;
			execution.Issuer = zOrder.Issuer;
			execution.SecurityDesc=zOrder.SecurityDesc;
			execution.Side = zOrder.Side;
			execution.OrderQty = zOrder.OrderQty;
			execution.OrdType = zOrder.OrdType;
			execution.Price =zOrder.Price;
			execution.StopPx = zOrder.StopPx;
			execution.Currency = zOrder.Currency;
			execution.TimeInForce= zOrder.TimeInForce;
			execution.ExpireTime = zOrder.ExpireTime;
			execution.Commission = zOrder.Commission;
			execution.CommType = zOrder.CommType;
			execution.Rule80A = zOrder.Rule80A;
			execution.LastShares = 0;
			execution.LastPx = 0;
			execution.CumQty = 0;
			execution.AvgPx = 0;
			execution.LeavesQty = zOrder.OrderQty;
			execution.SettlCurrency = zOrder.SettlCurrency;
			execution.SenderSubID = zOrder.TargetSubID;
			execution.SenderCompID = zOrder.TargetCompID;
			execution.TargetCompID = zOrder.SenderCompID;
			execution.TargetSubID = zOrder.SenderSubID;
			execution.SendingTime = getTime();
			execution.TransactTime = Fields.formatTime (Calendar.getInstance(TimeZone.getTimeZone("GMT")));

			ticket.addExecution(execution); 

			sendExecution (execution);   
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized void sendCancelReject(OrderCancel orderCancel, String reason)
	{
		try
		{
			Ticket ticket = (Ticket)ticketTable.get(orderCancel.getOrigClOrdID());

			if (ticket == null)
			{
				return;
			}

			CancelReject cr = new CancelReject (ticket);
			cr.setClOrdID(orderCancel.getClOrdID());
			cr.Status = "8";
			cr.TicketID = ticket.getID();
			cr.SendingTime = getTime();
			cr.Text = reason;

			if(ticket.getCumQty() == 0)
				ticket.setStatus("0");   
			else if(ticket.getCumQty() == ticket.getOrderQty())
				ticket.setStatus("2");   
			else
				ticket.setStatus("1");

			ticket.addOrderCancel(orderCancel);
			ticket.addCancelReject (cr);
			sendCancelReject (cr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Send a cancel reject. (Order replace that is invalid.)
	 */

	public synchronized void sendCancelReject(OrderReplace orderReplace, String reason)
	{
		try
		{
			Ticket ticket = (Ticket)ticketTable.get (orderReplace.getOrigClOrdID());

			if (ticket == null)
			{
				return;
			}

			CancelReject cr = new CancelReject (ticket);
			cr.setClOrdID(orderReplace.getClOrdID());
			cr.Status = "8";
			cr.TicketID = ticket.getID();
			cr.Text = reason;
			cr.SendingTime = getTime();

			//Restore status to what it was before this order went in
			if(ticket.getCumQty() == 0)
				ticket.setStatus("0");   
			else if(ticket.getCumQty() == ticket.getOrderQty())
				ticket.setStatus("2");   
			else
				ticket.setStatus("1");

			ticket.addOrderReplace(orderReplace);
			ticket.addCancelReject (cr);
			sendCancelReject (cr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private synchronized void sendCancelReject(CancelReject cr)
	{
		sendMessage(cr.toRawString(), cr.getClOrdID(), cr.TargetCompID);
	}


	protected synchronized void sendExecution(Execution e)
	{
		//Replace ExecID with the next unique id
		e.ExecID = Long.toString (nextUniqueId());

		sendMessage(e.toRawString(), e.getExecID(), e.TargetCompID);
	}


	/////////////////////////////////////////////////////////////////////////////////////////////////////
	////////// LOOK FOR THESE METHODS TO BE OVERRIDDEN IN CHILD CLASS FOR YOUR APPLICATION ////////////


	/**
	 * Fires an execution complete fill order event.
	 */

	public synchronized void sendCompleteFill(ZOrder order, double avgPx)
	{
		String id = order.getClOrdID();
		Ticket ticket = (Ticket)ticketTable.get (id);

		if (ticket == null)
		{
			return;
		}

		sendFill (order, ticket.getOrderQty() - ticket.getCumQty(), avgPx);
	}

	/**
	 * Fires an execution complete fill order event.
	 */

	public synchronized void sendCompleteFill(Ticket ticket, double avgPx)
	{
		sendFill(ticket, ticket.getOrderQty() - ticket.getCumQty(), avgPx);
	} 

	public synchronized void sendFill(Ticket ticket, long lastShares, double price)
	{
		boolean complete = false;
		Execution execution = null;


		try
		{
			ZOrder zOrder = ticket.getOrder();

			execution = new Execution();

			execution.setOrderID( ticket.getClOrdID() + separator);

			execution.setSymbolWithSuffix(zOrder.getSymbolWithSuffix());

			execution.ClOrdID = ticket.getClOrdID();

			execution.ExecID = execution.ClOrdID + separator + ticket.getChildren().size();

			if((ticket.getCumQty() + lastShares) > ticket.getOrderQty())
				execution.LastShares = (ticket.getOrderQty() - ticket.getCumQty());
			else
				execution.LastShares = lastShares;


			execution.LastPx = price;
			execution.CumQty = execution.LastShares + ticket.getCumQty();

			execution.AvgPx = ((execution.LastPx * execution.LastShares) + (ticket.getCumQty() * ticket.getAvgPx())) / (execution.CumQty);

			execution.ExecTransType = "0";

			if(execution.CumQty == ticket.getOrderQty())
			{
				execution.OrdStatus = "2"; 
				complete = true;
			}
			else 
				execution.OrdStatus = "1"; 

			execution.LeavesQty = ticket.getOrderQty() - execution.CumQty;
			execution.ExecType = execution.OrdStatus;

			execution.ClientID = zOrder.ClientID;
			execution.ExecBroker = zOrder.ExecBroker;
			execution.Account = zOrder.Account;
			execution.SettlmntTyp = zOrder.SettlmntTyp;
			execution.FutSettDate = zOrder.FutSettDate;

			execution.ExecInst = zOrder.ExecInst;
			execution.SecurityID=zOrder.SecurityID;
			execution.IDSource=zOrder.IDSource;
			execution.Issuer = zOrder.Issuer;
			execution.SecurityDesc=zOrder.SecurityDesc;
			execution.Side = zOrder.Side;
			execution.OrderQty = ticket.getOrderQty();
			execution.OrdType = ticket.getOrdType();
			execution.Price = ticket.getDoublePrice();
			execution.StopPx = ticket.getStopPx();
			execution.Currency = zOrder.Currency;
			execution.TimeInForce= ticket.getTimeInForce();
			execution.ExpireTime = zOrder.ExpireTime;
			execution.Commission = zOrder.Commission;
			execution.CommType = zOrder.CommType;
			execution.Rule80A = zOrder.Rule80A;

			execution.SettlCurrency = zOrder.SettlCurrency;

			//Destination will be the server, so switch sender & target
			execution.SenderSubID = zOrder.TargetSubID;
			execution.SenderCompID = zOrder.TargetCompID;
			execution.TargetCompID = zOrder.SenderCompID;
			execution.TargetSubID = zOrder.SenderSubID;
			execution.SendingTime = getTime();

			execution.TransactTime = Fields.formatTime (Calendar.getInstance(TimeZone.getTimeZone("GMT")));

			ticket.addExecution(execution);

			sendExecution (execution);           

			if(complete)
			{
				removeFromSymbolTable(ticket);
				removeFromTicketTable(ticket);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public synchronized void sendFill(ZOrder zOrder1, long lastShares, double price)
	{
		boolean complete = false;
		Execution execution = null;


		try
		{
			Ticket ticket = (Ticket)ticketTable.get(zOrder1.getClOrdID());
			if (ticket == null)
			{
				return;
			}

			ZOrder zOrder = zOrder1;
			execution = new Execution();

			execution.setOrderID(zOrder.getClOrdID() + separator);

			execution.setSymbolWithSuffix(zOrder.getSymbolWithSuffix());

			execution.ClOrdID = zOrder.getClOrdID();

			execution.ExecID = execution.ClOrdID + separator + ticket.getChildren().size();

			if((ticket.getCumQty() + lastShares) > ticket.getOrderQty())
				execution.LastShares = (ticket.getOrderQty() - ticket.getCumQty());
			else
				execution.LastShares = lastShares;


			execution.LastPx = price;
			execution.CumQty = execution.LastShares + ticket.getCumQty();

			execution.AvgPx = ((execution.LastPx * execution.LastShares) + (ticket.getCumQty() * ticket.getAvgPx())) / (execution.CumQty);

			execution.ExecTransType = "0";

			if(execution.CumQty == ticket.getOrderQty())
			{
				execution.OrdStatus = "2"; 
				complete = true;
			}
			else 
				execution.OrdStatus = "1"; 

			execution.LeavesQty = ticket.getOrderQty() - execution.CumQty;
			execution.ExecType = execution.OrdStatus;

			execution.ClientID = zOrder.ClientID;
			execution.ExecBroker = zOrder.ExecBroker;
			execution.Account = zOrder.Account;
			execution.SettlmntTyp = zOrder.SettlmntTyp;
			execution.FutSettDate = zOrder.FutSettDate;

			execution.ExecInst = zOrder.ExecInst;
			execution.SecurityID=zOrder.SecurityID;
			execution.IDSource=zOrder.IDSource;
			execution.Issuer = zOrder.Issuer;
			execution.SecurityDesc=zOrder.SecurityDesc;
			execution.Side = zOrder.Side;
			execution.OrderQty = zOrder.OrderQty;
			execution.OrdType = ticket.getOrdType();
			execution.Price = zOrder.Price;
			execution.StopPx = zOrder.StopPx;
			execution.Currency = zOrder.Currency;
			execution.TimeInForce= zOrder.TimeInForce;
			execution.ExpireTime = zOrder.ExpireTime;
			execution.Commission = zOrder.Commission;
			execution.CommType = zOrder.CommType;
			execution.Rule80A = zOrder.Rule80A;

			execution.SettlCurrency = zOrder.SettlCurrency;

			//Destination will be the server, so switch sender & target
			execution.SenderSubID = zOrder.TargetSubID;
			execution.SenderCompID = zOrder.TargetCompID;
			execution.TargetCompID = zOrder.SenderCompID;
			execution.TargetSubID = zOrder.SenderSubID;

			execution.SendingTime = getTime();

			execution.TransactTime = Fields.formatTime (Calendar.getInstance(TimeZone.getTimeZone("GMT")));

			ticket.addExecution(execution);

			sendExecution (execution);           

			if(complete)
			{
				removeFromSymbolTable(ticket);
				removeFromTicketTable(ticket);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}





	public synchronized void sendOrderCancelAcceptance(OrderCancel orderCancel)
	{
		Execution execution = null;

		try
		{
			Ticket ticket = (Ticket)ticketTable.get (orderCancel.getOrigClOrdID());
			if (ticket == null)
			{
				return;
			}


			execution = new Execution();

			ZOrder zOrder = ticket.getOrder();

			execution.setOrderID(orderCancel.getClOrdID() + separator);

			execution.setSymbolWithSuffix(zOrder.getSymbolWithSuffix());

			execution.ClOrdID = orderCancel.getClOrdID();

			execution.OrigClOrdID = orderCancel.getOrigClOrdID();

			execution.ExecID = execution.ClOrdID + separator + ticket.getChildren().size();

			execution.ExecTransType = "0";

			execution.OrdStatus = "4";

			execution.ExecType = "4";

			execution.ClientID = zOrder.ClientID;
			execution.ExecBroker = zOrder.ExecBroker;
			execution.Account = zOrder.Account;
			execution.SettlmntTyp = zOrder.SettlmntTyp;
			execution.FutSettDate = zOrder.FutSettDate;
			execution.ExecInst = zOrder.ExecInst;
			execution.SecurityID=zOrder.SecurityID;
			execution.IDSource=zOrder.IDSource;
			execution.Issuer = zOrder.Issuer;
			execution.SecurityDesc=zOrder.SecurityDesc;
			execution.Side = zOrder.Side;
			execution.OrderQty = ticket.getOrderQty();
			execution.OrdType = ticket.getOrderType();
			execution.Price = ticket.getOrderPrice();
			execution.StopPx = zOrder.StopPx;
			execution.Currency = zOrder.Currency;
			execution.TimeInForce= zOrder.TimeInForce;
			execution.ExpireTime = zOrder.ExpireTime;
			execution.Commission = zOrder.Commission;
			execution.CommType = zOrder.CommType;
			execution.Rule80A = zOrder.Rule80A;
			execution.LastShares = 0;
			execution.LastPx = 0;
			execution.CumQty = ticket.getCumQty();
			execution.AvgPx = ticket.getAvgPx();
			execution.LeavesQty = 0;
			execution.SettlCurrency = zOrder.SettlCurrency;
			execution.SenderSubID = zOrder.TargetSubID;
			execution.SenderCompID = zOrder.TargetCompID;
			execution.TargetCompID = zOrder.SenderCompID;
			execution.TargetSubID = zOrder.SenderSubID;
			execution.TicketID = ticket.getID();
			execution.SendingTime = getTime();
			execution.TransactTime = Fields.formatTime (Calendar.getInstance(TimeZone.getTimeZone("GMT")));

			ticket.addExecution(execution); 

			removeFromSymbolTable(ticket);
			removeFromTicketTable(ticket);

			sendExecution (execution);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}





	public synchronized void sendOrderCancelAcceptance(ZOrder zOrder)
	{
		Execution execution = null;

		try
		{ 
			Ticket ticket = (Ticket)ticketTable.get (zOrder.getClOrdID());
			if (ticket == null)
			{
				return;
			}

			execution = new Execution();

			execution.setOrderID(zOrder.getClOrdID() + separator);

			execution.setSymbolWithSuffix(zOrder.getSymbolWithSuffix());

			execution.ClOrdID = zOrder.getClOrdID();

			execution.OrigClOrdID = zOrder.getClOrdID();

			execution.ExecID = execution.ClOrdID + separator;

			execution.ExecTransType = "0";

			execution.OrdStatus = "4";

			execution.ExecType = "4";

			execution.ClientID = zOrder.ClientID;
			execution.ExecBroker = zOrder.ExecBroker;
			execution.Account = zOrder.Account;
			execution.SettlmntTyp = zOrder.SettlmntTyp;
			execution.FutSettDate = zOrder.FutSettDate;
			execution.ExecInst = zOrder.ExecInst;
			execution.SecurityID=zOrder.SecurityID;
			execution.IDSource=zOrder.IDSource;
			execution.Issuer = zOrder.Issuer;
			execution.SecurityDesc=zOrder.SecurityDesc;
			execution.Side = zOrder.Side;
			execution.OrderQty = zOrder.getOrderQty();
			execution.OrdType = zOrder.getOrderType();
			execution.StopPx = zOrder.StopPx;
			execution.Currency = zOrder.Currency;
			execution.TimeInForce= zOrder.TimeInForce;
			execution.ExpireTime = zOrder.ExpireTime;
			execution.Commission = zOrder.Commission;
			execution.CommType = zOrder.CommType;
			execution.Rule80A = zOrder.Rule80A;
			execution.LastShares = 0;
			execution.LastPx = 0;
			execution.CumQty = 0;
			execution.AvgPx = 0;
			execution.LeavesQty = 0;
			execution.SettlCurrency = zOrder.SettlCurrency;
			execution.SenderSubID = zOrder.TargetSubID;
			execution.SenderCompID = zOrder.TargetCompID;
			execution.TargetCompID = zOrder.SenderCompID;
			execution.TargetSubID = zOrder.SenderSubID;
			execution.SendingTime = getTime();
			execution.TransactTime = Fields.formatTime (Calendar.getInstance(TimeZone.getTimeZone("GMT")));

			removeFromSymbolTable(ticket);
			removeFromTicketTable(ticket);

			sendExecution (execution);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}



	public synchronized void sendOrderReplaceAcceptance(OrderReplace orderReplace)
	{
		Execution execution = null;

		try
		{
			Ticket ticket = (Ticket)ticketTable.get (orderReplace.getOrigClOrdID());

			if (ticket == null)
			{
				return;
			}

			execution = new Execution();

			ZOrder zOrder = ticket.getOrder();

			execution.setOrderID(orderReplace.getClOrdID() + separator);

			execution.setSymbolWithSuffix(zOrder.getSymbolWithSuffix());

			execution.ClOrdID = orderReplace.getClOrdID();

			execution.ExecID = execution.ClOrdID + separator + ticket.getChildren().size();

			execution.OrigClOrdID = ticket.getClOrdID();

			execution.ExecTransType = "0";

			execution.OrdStatus = "5";

			execution.ExecType = "5";

			if(orderReplace.getOrderQty() < ticket.getCumQty())
			{
				return;   
			}

			execution.ClientID = zOrder.ClientID;
			execution.ExecBroker = zOrder.ExecBroker;
			execution.Account = zOrder.Account;
			execution.SettlmntTyp = zOrder.SettlmntTyp;
			execution.FutSettDate = zOrder.FutSettDate;
			execution.ExecInst = zOrder.ExecInst;
			execution.SecurityID=zOrder.SecurityID;
			execution.IDSource=zOrder.IDSource;
			execution.Issuer = zOrder.Issuer;
			execution.SecurityDesc=zOrder.SecurityDesc;
			execution.Side = orderReplace.Side;
			execution.OrderQty = orderReplace.OrderQty;
			execution.OrdType = orderReplace.OrdType;
			execution.Price = orderReplace.Price;
			execution.StopPx = zOrder.StopPx;
			execution.Currency = zOrder.Currency;
			execution.TimeInForce= zOrder.TimeInForce;
			execution.ExpireTime = zOrder.ExpireTime;
			execution.Commission = zOrder.Commission;
			execution.CommType = zOrder.CommType;
			execution.Rule80A = zOrder.Rule80A;
			execution.LastShares = 0;
			execution.LastPx = 0;
			execution.LastMkt = "";
			execution.CumQty = ticket.getCumQty();
			execution.AvgPx = ticket.getAvgPx();
			execution.LeavesQty = orderReplace.OrderQty - ticket.getCumQty();
			execution.SettlCurrency = zOrder.SettlCurrency;
			execution.SenderSubID = zOrder.TargetSubID;
			execution.SenderCompID = zOrder.TargetCompID;
			execution.TargetCompID = zOrder.SenderCompID;
			execution.TargetSubID = zOrder.SenderSubID;
			execution.SendingTime = getTime();
			execution.TicketID = ticket.getID();

			ticket.setOrderQty(orderReplace.getOrderQty());
			ticket.setPrice(orderReplace.Price);
			ticket.setOrderType(orderReplace.OrdType);
			ticket.setClOrdID(execution.ClOrdID);

			execution.TransactTime = Fields.formatTime (Calendar.getInstance(TimeZone.getTimeZone("GMT")));

			ticket.addExecution(execution); 

			sendExecution (execution);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}




	public synchronized void sendOrderStatus(OrderStatus orderStatus)
	{
		Execution execution = null;

		try
		{
			Ticket ticket = (Ticket)ticketTable.get (orderStatus.getClOrdID());

			if (ticket == null)
			{
				return;
			}

			execution = new Execution();

			ZOrder zOrder = ticket.getOrder();

			execution.setOrderID(ticket.getClOrdID() + separator);

			execution.setSymbolWithSuffix(zOrder.getSymbolWithSuffix());

			execution.ClOrdID = orderStatus.getClOrdID();

			execution.ExecID = execution.ClOrdID + separator + ticket.getChildren().size();

			execution.OrigClOrdID = ticket.getClOrdID();

			execution.ExecTransType = "3";

			execution.OrdStatus = ticket.getStatus();

			execution.ExecType = ticket.getStatus();

			execution.ClientID = zOrder.ClientID;
			execution.ExecBroker = zOrder.ExecBroker;
			execution.Account = zOrder.Account;
			execution.SettlmntTyp = zOrder.SettlmntTyp;
			execution.FutSettDate = zOrder.FutSettDate;
			execution.ExecInst = zOrder.ExecInst;
			execution.SecurityID=zOrder.SecurityID;
			execution.IDSource=zOrder.IDSource;
			execution.Issuer = zOrder.Issuer;
			execution.SecurityDesc=zOrder.SecurityDesc;
			execution.Side = zOrder.Side;
			execution.OrderQty = ticket.getOrderQty();
			execution.OrdType = ticket.getOrderType();
			execution.Price = zOrder.Price;
			execution.StopPx = zOrder.StopPx;
			execution.Currency = zOrder.Currency;
			execution.TimeInForce= zOrder.TimeInForce;
			execution.ExpireTime = zOrder.ExpireTime;
			execution.Commission = zOrder.Commission;
			execution.CommType = zOrder.CommType;
			execution.Rule80A = zOrder.Rule80A;
			execution.LastShares = ticket.getLastShares();
			execution.LastPx = ticket.getLastPx();
			execution.LastMkt = "";
			execution.CumQty = ticket.getCumQty();
			execution.AvgPx = ticket.getAvgPx();
			execution.LeavesQty = ticket.getOrderQty() - ticket.getCumQty();
			execution.SettlCurrency = zOrder.SettlCurrency;
			execution.SenderSubID = zOrder.TargetSubID;
			execution.SenderCompID = zOrder.TargetCompID;
			execution.TargetCompID = zOrder.SenderCompID;
			execution.TargetSubID = zOrder.SenderSubID;
			execution.SendingTime = getTime();
			execution.TicketID = ticket.getID();
			execution.TransactTime = Fields.formatTime (Calendar.getInstance(TimeZone.getTimeZone("GMT")));

			ticket.addOrderStatus(orderStatus);
			ticket.addExecution(execution); 

			sendExecution (execution);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	////////////////////////  FIX MESSAGE TYPE DETECTION ////////////////////////////

	public static final boolean isNewOrder(String sid)
	{
		return (sid==null || sid.length()==0)? false : (sid.indexOf("\u000135=D\u0001") == -1)? false : true;        
	}


	public static final boolean isOrderCancel(String sid)
	{
		return (sid==null || sid.length()==0)? false : (sid.indexOf("\u000135=F\u0001") == -1)? false : true;        
	}


	public static final boolean isOrderReplace(String sid)
	{
		return (sid==null || sid.length()==0)? false : (sid.indexOf("\u000135=G\u0001") == -1)? false : true;        
	}



	public static final boolean isStatus(String sid)
	{
		return (sid==null || sid.length()==0)? false : (sid.indexOf("\u000135=H\u0001") == -1)? false : true;        
	}


	public static final boolean isExecution(String sid)
	{
		return (sid==null || sid.length()==0)? false : (sid.indexOf("\u000135=8\u0001") == -1)? false : true;        
	}

	public static final boolean isCancelReject(String sid)   
	{
		return (sid==null || sid.length()==0)? false : (sid.indexOf("\u000135=9\u0001") == -1)? false : true;        
	}

	////////////////////////////////////////////////////////////////////////////

	//  METHODS TO BE OVERRIDDEN IN SUB CLASS


	public void handleAllocation(Allocation a)
	{
	}


	/**
	 * Overridden by subclass.
	 */
	public void handleExecution(Execution execution)
	{}


	/**
	 * Overridden by subclass.  Fired when an order is seen for the first time.
	 */
	public void handleOrder(ZOrder order)
	{}

	public void handleOrderCancelRequest (OrderCancel cancel)
	{}

	public void handleOrderStatusRequest (OrderStatus status)
	{}

	public void handleOrderReplaceRequest (OrderReplace replace)
	{}

	public void handleOrderCancelReject (CancelReject cr)
	{}

	public void handleIndication(IOI ioi)
	{}

	public void handleReject(RejectMessage reject)
	{}

	public void handleOrderList(OrderList list)
	{}

	public void handleTicket(Ticket ticket)
	{}

	////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////
	//////////////                QUOTE RECONNECT THREAD                ////////////////////////
	public class QuoteReconnectThread implements Runnable
	{
		private Thread thread;
		private Lock read_Lock = null;

		private boolean _run = true;

		public QuoteReconnectThread()
		{
			read_Lock = new Lock();
		}

		public void start()
		{
			thread = new Thread (this);
			thread.start();
		}

		public void stop()
		{
			_run = false;
		}

		public void run()
		{
			try
			{
				while(_run)
				{
					synchronized(read_Lock)
					{
						if ( !quoteManager.isAlive() )
						{
							quoteManager.restart();
							Thread.sleep(10000);                         
						}
						else
						{
							read_Lock.lock(10000);
						} 
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			thread = null;
		}
	}

	public static void main(String args[]) throws IOException
	{
		String propFilename = "sim.properties";

		//Read properties file.
		if ( args.length>0 )
			propFilename = args[0];

		PropertyFile.getInstance().init(propFilename);

		ZConnection.getInstance().setProperties();   

		className = PropertyFile.getInstance().getSimulatorClassName();

		try
		{
			System.out.println("java version = " + System.getProperty("java.vm.version"));

			Class deciClass = null;                              

			String classpathDir = System.getProperty("sim.classpath.dir");

			if ( classpathDir==null )
				deciClass = Class.forName(className);
			else
			{
//compile class and instantiate

System.setSecurityManager(null);

String sourceFilename = null;

try {
sourceFilename = classpathDir + File.separator + className.replace('.',File.separatorChar) + ".java";

compileAlgorithm(sourceFilename, classpathDir);

try {
deciClass = DynamicClassLoader.loadClass ( className, classpathDir );   
} catch (Exception  ee){
ee.printStackTrace();
System.out.println("ERROR:  Unable to load " + className );
Thread.sleep(15000);
}   
}
catch (Exception e ) {
e.printStackTrace();
System.out.println("ERROR:  Unable to compile " + sourceFilename );
Thread.sleep(15000);
}

//create frame to keep simulator running
JFrame f = new JFrame("Simulator");
f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
f.setSize(250, 150);
f.getContentPane().add(new JLabel("Close this window to exit simulator.", JLabel.CENTER));
f.setVisible(true);
}

IDecision decisionSimulator = (IDecision)deciClass.newInstance();

if ( decisionSimulator.startQuoteFeed() ) 
{
decisionSimulator.start();
}
else
{
System.out.println("Unable to start simulator");
System.exit(0);
}
}
catch(Exception e)
{
e.printStackTrace();
System.exit(0);
}
}
}
