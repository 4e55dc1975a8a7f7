/*
 * Defines one TicketAccessMethod constant per ticket table column. Each constant is an anonymous
 * subclass that turns a Ticket into a cell value of its declared class, and also carries a header
 * name, a description and an expression text. Java runs static initializers in textual order, so
 * every constant exists before the two blotter arrays are built from them. The static block then
 * runs last: it copies each array, appends boolean-only methods and registers the result with
 * AbstractAccessMethod under keys 20 and 21.
 */
package com.brirador.neuron.data;

import com.brirador.base.Ticket;
import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.utils.Fields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A class that defines a set of constants that may be used to describe
 * different bean access methods.  Each constant represents a single
 * piece of Ticket data, and is intended for use
 * as the model access method for a table displaying Tickets.
 */
public class TicketMethods {

	/**
	 * Quick control columns, always editable: the cancel cell holds a list with the ticket (the
	 * cancel renderer and editor read a list whose first element stands for the cell), the
	 * replace cell the ticket itself.
	 */
	public static final TicketAccessMethod QUICK_CANCEL =
		new TicketAccessMethod(
			"Quick Cancel",
			"Cancels the ticket.",
			"",
			Ticket.class, 0) {
		// Each call builds a new QuickControlValue around the target with two fixed strings, so no
		// value object is shared between rows.
		public Object getValue(Object target) {
			return new QuickControlValue(target, "qc_button", "cancel");
		}
		// Returns true for every target; the two quick control columns are the only constants here
		// that override isEditable, and all others keep the inherited behaviour.
		public boolean isEditable(Object target) {
			return true;
		}
	};

	/**
	 * Quick replace passes the whole ticket through as its cell value, matching its declared class
	 * Ticket rather than a single field.
	 */
	public static final TicketAccessMethod QUICK_REPLACE =
		new TicketAccessMethod(
			"Quick Replace",
			"Replaces the ticket.",
			"",
			Ticket.class, 0) {
		public Object getValue(Object target) {
			return target;
		}
		public boolean isEditable(Object target) {
			return true;
		}
	};

	/**
	 * The third constructor argument is only text describing what getValue computes; nothing here
	 * evaluates it, so it has to be edited by hand whenever a getValue body changes.
	 */
	public static final TicketAccessMethod WAVE_ID =
		new TicketAccessMethod(
			"WaveID",
			"ID of the parent wave.",
			"ticket.getWaveID()",
			String.class, 0) {
		// The cast assumes the target is a Ticket; any other object throws ClassCastException, and
		// the same holds for every getValue override below.
		public Object getValue(Object target) {
			return ((Ticket) target).getWaveID();
		}
	};

	public static final TicketAccessMethod CUSTOMER =
		new TicketAccessMethod(
			"Cust",
			"Customer of the parent basket.",
			"ticket.getCustomerName()",
			String.class, 0) {
		public Object getValue(Object target) {
			return ((Ticket) target).getCustomerName();
		}
	};

	public static final TicketAccessMethod ACCOUNT_INBOUND =
		new TicketAccessMethod(
			"A/C",
			"Account of Order.",
			"ticket.getAccountNO()",
			String.class, 0) {
		// Reads the public Account field of the ticket's order, not the ticket's own account
		// number that ACCOUNT shows; if getOrder() returns null, this throws NullPointerException.
		public Object getValue(Object target) {
			return ((Ticket) target).getOrder().Account;
		}
	};



	/**
	 * Shown in both blotters, while ACCOUNT_INBOUND appears only in the inbound one, so inbound
	 * rows show the basket account and the order account side by side.
	 */
	public static final TicketAccessMethod ACCOUNT =
		new TicketAccessMethod(
			"Basket A/C",
			"Account of the parent basket.",
			"ticket.getAccountNO()",
			String.class, 0) {
		public Object getValue(Object target) {
			return ((Ticket) target).getAccountNO();
		}
	};

	public static final TicketAccessMethod STRATEGY =
		new TicketAccessMethod(
			"Strat",
			"Strategy of the parent basket.",
			"ticket.getStrategy()",
			String.class, 0) {
		public Object getValue(Object target) {
			return ((Ticket) target).getStrategy();
		}
	};

	public static final TicketAccessMethod SYMBOL =
		new TicketAccessMethod(
			"Symbol",
			"Symbol of the ticket.",
			"ticket.getSymbol()",
			String.class, 0) {
		public Object getValue(Object target) {
			return ((Ticket) target).getSymbol();
		}
	};

	public static final TicketAccessMethod SIDE =
		new TicketAccessMethod(
			"Side",
			"Side of the order, e.g. buy or buy minus.",
			"Fields.getSideDisplay(ticket.getSide())",
			String.class, 0) {
		public Object getValue(Object target) {
			// The raw side value is turned into display text here, so the cell holds a String that
			// matches the declared String.class.
			return Fields.getSideDisplay(((Ticket) target).getSide());
		}
	};

	public static final TicketAccessMethod DESTINATION =
		new TicketAccessMethod(
			"Dest",
			"Target destination of the order.",
			"ticket.getOrder().getDestinationName()",
			String.class, 0) {
		public Object getValue(Object target) {
			return ((Ticket) target).getOrder().getDestinationName();
		}
	};

	public static final TicketAccessMethod SEND_TIME =
		new TicketAccessMethod(
			"SendTime",
			"Sending time in the local time zone.",
			"ticket.getLocalSendingTime()",
			String.class, 0) {
		public Object getValue(Object target) {
			return ((Ticket) target).getLocalSendingTime();
		}
	};

	public static final TicketAccessMethod ORDER_TYPE =
		new TicketAccessMethod(
			"OrdType",
			"Type of the order, e.g. market or limit.",
			"Fields.getDisplay(Fields.ORDTYPE, ticket.getOrderType())",
			String.class, 0) {
		public Object getValue(Object target) {
			return Fields.getDisplay(
				Fields.ORDTYPE, ((Ticket) target).getOrderType());
		}
	};

	/**
	 * The last int argument is 0 for text columns, 1 for prices and the percentage, 2 for
	 * quantities, sizes and volume, and 3 for the quote prices.
	 */
	public static final
		TicketAccessMethod ORDER_QUANTITY = new TicketAccessMethod(
			"OrdQty",
			"Quantity of the order.",
			"ticket.getOrderQty()",
			Long.class, 2) {
		public Object getValue(Object target) {
			// The primitive is boxed into the declared Long class; returning a different wrapper
			// type would not match the column class given to the constructor.
			return new Long(((Ticket) target).getOrderQty());
		}
	};

	public static final TicketAccessMethod CUMULATIVE_QUANTITY =
		new TicketAccessMethod(
			"CumQty",
			"The filled shares of the order.",
			"ticket.getCumQty()",
			Long.class, 2) {
		public Object getValue(Object target) {
			return new Long(((Ticket) target).getCumQty());
		}
	};

	public static final TicketAccessMethod AVERAGE_PRICE =
		new TicketAccessMethod(
			"AvgPrx",
			"The average price of all the filled shares.",
			"ticket.getAvgPx()",
			Double.class, 1) {
		public Object getValue(Object target) {
			return new Double(((Ticket) target).getAvgPx());
		}
	};

	public static final TicketAccessMethod ORDER_PRICE =
		new TicketAccessMethod(
			"OrdPrx",
			"The price for a limit order.",
			"ticket.getOrderPrice()",
			Double.class, 1) {
		public Object getValue(Object target) {
			return new Double(((Ticket) target).getOrderPrice());
		}
	};

	public static final TicketAccessMethod PERCENT_EXECUTED =
		new TicketAccessMethod(
			"%Exec",
			"The percentage of the order quantity that has been filled.",
			"((ticket.getOrderQty() == 0) ? 0"
				+ " : ticket.getCumQty() * 100.0f / ticket.getOrderQty())",
			Float.class, 1) {
		// Example: cumQty 250 and orderQty 1000 give 250 * 100.0f / 1000 = 25.0; with orderQty 0
		// the guard returns 0.0f instead of the NaN or Infinity that float division by zero would
		// give.
		public Object getValue(Object target) {
			Ticket t = (Ticket) target;
			long oqty = t.getOrderQty();
			return new Float(oqty == 0 ? 0.0f : t.getCumQty() * 100.0f / oqty);
		}
	};

	public static final TicketAccessMethod STATUS =
		new TicketAccessMethod(
			"Status",
			"Whether the order has been acknowledged or filled.",
			"ColumnSpecs.getStatus(ticket.getBasketStatus())",
			String.class, 0) {
		public Object getValue(Object target) {
			// Derived from the basket status through ColumnSpecs, unlike ORDER_STATUS, which reads
			// the ticket's own status; this constant is in neither blotter array nor the
			// registered lists.
			return ColumnSpecs.getStatus(((Ticket) target).getBasketStatus());
		}
	};

	public static final TicketAccessMethod BASKET_ID =
		new TicketAccessMethod(
			"BasketID",
			"The ID of the parent basket.",
			"ticket.getBasketID()",
			String.class, 0) {
		public Object getValue(Object target) {
			return ((Ticket) target).getBasketID();
		}
	};

	public static final TicketAccessMethod SENDER_COMP_ID =
		new TicketAccessMethod(
			"SenderCompID",
			"The CompID of the order's sender.",
			"ticket.getSenderCompID()",
			String.class, 0) {
		public Object getValue(Object target) {
			return ((Ticket) target).getSenderCompID();
		}
	};

	public static final TicketAccessMethod SENDER_SUB_ID =
		new TicketAccessMethod(
			"SenderSubID",
			"The SubID of the order's sender.",
			"ticket.getSenderSubID()",
			String.class, 0) {
		public Object getValue(Object target) {
			return ((Ticket) target).getSenderSubID();
		}
	};

	public static final TicketAccessMethod ORDER_STATUS =
		new TicketAccessMethod(
			"OrdStatus",
			"The FIX status of the ticket's order, e.g. filled or replaced.",
			"Fields.getOrderStatusDisplay(ticket.getStatus())",
			String.class, 0) {
		public Object getValue(Object target) {
			return Fields.getOrderStatusDisplay(((Ticket) target).getStatus());
		}
	};

	/**
	 * The body is empty and overrides nothing, so the value comes entirely from the inherited
	 * getValue; this constant reaches a table only through the static block below.
	 */
	public static final TicketAccessMethod IS_BUY_ORDER =
		new TicketAccessMethod(
			"Buy Order",
			"Whether this is a buy side order.",
			"ticket.isBuyOrder()",
			Boolean.class, 0) {};

	/**
	 * Appended only to the outbound list registered under 20; the inbound list under 21 leaves it
	 * out.
	 */
	public static final TicketAccessMethod IS_PENDING_ACKNOWLEDGEMENT =
		new TicketAccessMethod(
			"Unacknowledged",
			"Whether the order is still pending acknowledgement.",
			"ticket.isPendingAck()",
			Boolean.class, 0) {};

	public static final TicketAccessMethod IS_OPEN_ORDER =
		new TicketAccessMethod(
			"Open Order",
			"Whether the ticket has open shares remaining.",
			"ticket.isOpenOrder()",
			Boolean.class, 0) {};

	public static final TicketAccessMethod IS_COMPLETED =
		new TicketAccessMethod(
			"Completed",
			"Whether the ticket is completely filled.",
			"ticket.isCompleted()",
			Boolean.class, 0) {};

	public static final TicketAccessMethod TICKET_ID =
		new TicketAccessMethod(
			"ID",
			"ID of the ticket.",
			"ticket.getID()",
			String.class, 0) {
		public Object getValue(Object target) {
			return ((Ticket) target).getID();
		}
	};

	public static final TicketAccessMethod BID =
		new TicketAccessMethod(
			"Bid",
			"The current buy offer.",
			"ticket.getQuote().getBid()",
			Double.class, 3) {
		public Object getValue(Object target) {
			// Each read calls getQuote() again, so the quote columns show the quote as it stands
			// when the cell is read; if getQuote() returns null, this throws NullPointerException.
			return new Double(((Ticket) target).getQuote().getBid());
		}
	};

	public static final TicketAccessMethod BID_SIZE =
		new TicketAccessMethod(
			"BidSize",
			"The current buy volume.",
			"ticket.getQuote().getBidSize()",
			Integer.class, 2) {
		public Object getValue(Object target) {
			// Bid and ask sizes are boxed as Integer, while VOLUME uses Long, and each must match
			// the class passed to its constructor.
			return new Integer(((Ticket) target).getQuote().getBidSize());
		}
	};

	public static final TicketAccessMethod ASK =
		new TicketAccessMethod(
			"Ask",
			"The current sell offer.",
			"ticket.getQuote().getAsk()",
			Double.class, 3) {
		public Object getValue(Object target) {
			return new Double(((Ticket) target).getQuote().getAsk());
		}
	};

	public static final TicketAccessMethod ASK_SIZE =
		new TicketAccessMethod(
			"AskSize",
			"The current sell volume.",
			"ticket.getQuote().getAskSize()",
			Integer.class, 2) {
		public Object getValue(Object target) {
			return new Integer(((Ticket) target).getQuote().getAskSize());
		}
	};

	public static final TicketAccessMethod LAST =
		new TicketAccessMethod(
			"Last",
			"The last traded price.",
			"ticket.getQuote().getLast()",
			Double.class, 3) {
		public Object getValue(Object target) {
			return new Double(((Ticket) target).getQuote().getLast());
		}
	};

	public static final TicketAccessMethod VOLUME =
		new TicketAccessMethod(
			"Volume",
			"The day's cumulative traded volume.",
			"ticket.getQuote().getVolume()",
			Long.class, 2) {
		public Object getValue(Object target) {
			return new Long(((Ticket) target).getQuote().getVolume());
		}
	};

	/**
	 * The ticket property columns shown in the outbound ticket blotter.
	 */
	public static final TicketAccessMethod[] OUTBOUND_TICKET_BLOTTER_COLUMNS =
		new TicketAccessMethod[] {
		BASKET_ID,
		WAVE_ID,
		TICKET_ID,
		CUSTOMER,
		ACCOUNT,
		STRATEGY,
		SYMBOL,
		SIDE,
		DESTINATION,
		SEND_TIME,
		ORDER_TYPE,
		ORDER_QUANTITY,
		CUMULATIVE_QUANTITY,
		AVERAGE_PRICE,
		ORDER_PRICE,
		PERCENT_EXECUTED,
		ORDER_STATUS,
		BID,
		BID_SIZE,
		ASK,
		ASK_SIZE,
		LAST,
		VOLUME,
		QUICK_CANCEL,
		QUICK_REPLACE,
	};

	/**
	 * Unlike the outbound list, this one has no wave, destination or quick control columns, and it
	 * adds ACCOUNT_INBOUND and the two sender ID columns.
	 */
	public static final TicketAccessMethod[] INBOUND_TICKET_BLOTTER_COLUMNS =
		new TicketAccessMethod[] {
		BASKET_ID,
		TICKET_ID,
		CUSTOMER,
		ACCOUNT,
		ACCOUNT_INBOUND,
		STRATEGY,
		SYMBOL,
		SIDE,
		SENDER_COMP_ID,
		SENDER_SUB_ID,
		SEND_TIME,
		ORDER_TYPE,
		ORDER_QUANTITY,
		CUMULATIVE_QUANTITY,
		AVERAGE_PRICE,
		ORDER_PRICE,
		PERCENT_EXECUTED,
		ORDER_STATUS,
		BID,
		BID_SIZE,
		ASK,
		ASK_SIZE,
		LAST,
		VOLUME,
	};

	// Registers the blotter columns plus the extra boolean methods for tables 20 and 21
	static {
		// The array is copied into an ArrayList because Arrays.asList returns a fixed-size view
		// whose add throws UnsupportedOperationException; copying also leaves the public array
		// unchanged.
		List sent = new ArrayList(
			Arrays.asList(OUTBOUND_TICKET_BLOTTER_COLUMNS));
		// Appending after the copy keeps the array order first, so the outbound list ends up with
		// 25 columns plus 4 booleans, 29 entries in all.
		sent.add(IS_BUY_ORDER);
		sent.add(IS_PENDING_ACKNOWLEDGEMENT);
		sent.add(IS_OPEN_ORDER);
		sent.add(IS_COMPLETED);

		List recd = new ArrayList(
			Arrays.asList(INBOUND_TICKET_BLOTTER_COLUMNS));
		// The inbound list gets 23 columns plus 3 booleans, 26 entries in all, with no
		// pending-acknowledgement entry.
		recd.add(IS_BUY_ORDER);
		recd.add(IS_OPEN_ORDER);
		recd.add(IS_COMPLETED);

		// Registration runs once, when the class is first initialized; because the lists are
		// copies, later writes into either public array do not reach what was registered.
		AbstractAccessMethod.registerMethods(
			20, sent);

		AbstractAccessMethod.registerMethods(
			21, recd);
	};

	/**
	 * The private constructor blocks instantiation, since every member of the class is static.
	 */
	private TicketMethods() {}

}
