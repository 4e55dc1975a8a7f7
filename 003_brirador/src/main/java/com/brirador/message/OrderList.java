/*
 * Holds one order of an order list as public tag-named fields and moves it between four forms: a
 * validated new order built from the shared connection, a delimited tag=value string, a copy of
 * itself or an OrderReplace, and a ZOrder. Parsing sends each tag number through a switch. Tags
 * not listed there go to the superclass. toRawString writes the fields back in a fixed tag order,
 * leaving out some double tags whose value is still a sentinel. copy and createOrder duplicate the
 * fields into a new OrderList or ZOrder. After deserialization, string fields can be interned when
 * the property file asks for it.
 */
package com.brirador.message;

import com.brirador.neuron.client.ATableModel;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.CommonFields;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Several doubles start at sentinels that toRawString compares against before writing their tag:
 * -1 for Commission, StrikePrice and OrderQty2, and -1000 for PegDifference. Changing a default
 * therefore changes what gets serialized.
 */
public class OrderList extends OrderMessage implements CommonFields {

	/**
	 * Private, unlike most fields, because setGlobalClOrdID rewrites it with a prefix and
	 * cancelOrder moves it into OrigClOrdID. Go through the accessors.
	 */
	private String ClOrdID = "";
	public String ExecBroker = "";
	/**
	 * SettlmntTyp and TimeInForce start as "0" rather than empty. A message that never receives
	 * tags 63 or 59 still carries "0" in both.
	 */
	public String SettlmntTyp = "0";
	public String FutSettDate = "";
	public long MinQty = -1;
	public String ProcessCode = "";
	public String SecurityType = "";
	public String MaturityMonthYear = "";
	public String MaturityDay = "";
	public int PutOrCall = -1;
	public double StrikePrice = -1;
	public String OptAttribute = "";

	public String SecurityExchange = "";
	public String Issuer = "";
	public String SecurityDesc = "";
	public double PrevClosePx = 0;
	public String Side = "";
	public String LocateReqd = "";
	public long OrderQty = 0;
	public String OrdType = "";
	public double Price = 0;
	public double StopPx = -1;
	public String Currency = "";
	public String TimeInForce = "0";
	public String ExpireTime = "";
	public double Commission = -1;
	public String CommType = "";
	public String Rule80A = "";
	public String ForexReq = "";
	public String SettlCurrency = "";
	public String Text = "";

	public String FutSettDate2 = "";
	public double OrderQty2 = -1;

	public String OpenClose = "";
	public int CoveredOrUncovered = -1;
	public int CustomerOrFirm = -1;

	public String SendingDate = "";
	/**
	 * Static, so it is shared by every instance and left out of default serialization. toRawString
	 * passes it to writeRawHeader as the message type.
	 */
	public static final String MsgType = "E";

	public int MaxShow = -1;
	/**
	 * -1000 is the value toRawString treats as unset for tag 211. Any other value, -1 included,
	 * gets written.
	 */
	public double PegDifference = -1000;

	//additional fields for MaxFloor
	public long MaxFloor = -1;

	//listOrder fields
	public String ListID = "";
	/**
	 * ListSeqNo, ListNoOrds and WaveNo use -1 as their unset value. ListSeqNo == 1 also decides
	 * whether ListExecInst is written by toRawString and shown by print.
	 */
	public long ListSeqNo = -1;
	public long ListNoOrds = -1;
	public String ListExecInst = "";
	public long WaveNo = -1;

	/**
	 * Only carried over by copy. No tag in the parser or in toRawString reads or writes it.
	 */
	public int PegSelectionIndex = -1;
	public double DiscretionDist = 0;

	private String OrigClOrdID = "";
	private String OrderID = "";
	public String OrdStatus = "";
	private String CxlType = "";

	public String EffectiveTime = "";
	public String DiscretionInst = "";
	/**
	 * NaN marks an unset offset. Unlike the other doubles it has no guard in toRawString, so what
	 * happens to NaN is left to writeRawDoubleTag.
	 */
	public double DiscretionOffset = Double.NaN;

	/**
	 * Only assigned and handed on by copy. The copy shares the same model object.
	 */
	protected ATableModel orderTableModel;

	public OrderList() {
	}

	/**
	 * Validates price and handlInst before any identity field is filled, so a rejected order
	 * throws without drawing an id from the trade store. The sender ids come from the connection's
	 * user profile. The remote table is then given the message, compId and destination, and the
	 * trade store supplies the ClOrdID.
	 */
	public static OrderList createOrderList(
		String symbol,
		String side,
		long qty,
		String type,
		double price,
		String handlInst,
		int compId,
		String transmit)
		throws Exception {
		ZConnection conn = ZConnection.getInstance();
		OrderList msg = new OrderList();
		msg.setDestinationName(transmit);
		// A null symbol fails here with a NullPointerException from trim, before any other field
		// is set.
		msg.setSymbolWithSuffix(symbol.trim());
		msg.Side = side;
		msg.OrderQty = qty;
		msg.OrdType = type;

		// Price is only required, and only stored, for OrdType "2" or "4". For example, type "2"
		// with price 0 throws "Invalid value for price: 0.0". Type "1" with any price leaves Price
		// at 0, and toRawString then omits tag 44.
		if (msg.OrdType.equals("2") || msg.OrdType.equals("4")) {
			if (price > 0) {
				msg.Price = price;
			} else {
				throw new Exception("Invalid value for price: " + price);
			}
		}

		// A null or empty handlInst defaults to "2". The only explicit values accepted are "1",
		// "2" and "3"; for instance "5" throws "5 is an invalid value for HandlInst".
		if (handlInst == null || handlInst.length() == 0) {
			msg.HandlInst = "2";
		} else if (
			handlInst.equals("2") || handlInst.equals("1") || handlInst.equals("3")) {
			msg.HandlInst = handlInst;
		} else {
			throw new Exception(handlInst + " is an invalid value for HandlInst");
		}

		msg.SenderCompID = conn.getUserProfile().getCompId();
		msg.SenderSubID = conn.getUserProfile().getSubId();
		conn.getRemoteTable().setCompIDs(msg, compId, transmit);

		// The unique id is drawn with argument 1. TicketID joins SenderCompID and ClOrdID with
		// '.': sender "ABC" and id "17" give "ABC.17". The ticket-id getters below use ':'
		// instead.
		msg.ClOrdID = conn.getTradeStore().getUniqueId((short) 1);
		msg.TicketID = msg.SenderCompID+"."+msg.ClOrdID;
		// The timestamp comes from the connection's GMT time, not the local clock that setTransmit
		// uses.
		msg.SendingTime = Fields.formatTime(conn.getGMTTimeInstance());

		return msg;
	}

	public void setTableModel(ATableModel model) {
		orderTableModel = model;
	}

	/**
	 * Returns a new OrderList. Each string goes through new String(...).intern(), so the copy
	 * holds the canonical pooled instance. Every string field copied this way must be non-null,
	 * because new String(null) throws a NullPointerException.
	 */
	public Message copy() {
		OrderList msg = new OrderList();
		// The base-class copy runs first so that the explicit assignments below overwrite whatever
		// it set for the same fields.
		msg.copy(this);
		msg.setOrigClOrdID(new String(OrigClOrdID).intern());
		msg.setOrderID(new String(OrderID).intern());
		msg.setCxlType(new String(CxlType).intern());
		msg.setClOrdID(new String(ClOrdID).intern());
		msg.OrdStatus = new String(OrdStatus).intern();
		msg.ExecBroker = new String(ExecBroker).intern();
		msg.SettlmntTyp = new String(SettlmntTyp).intern();
		msg.FutSettDate = new String(FutSettDate).intern();
		msg.ProcessCode = new String(ProcessCode).intern();
		msg.SecurityType = new String(SecurityType).intern();
		msg.MaturityDay = new String(MaturityDay).intern();
		msg.MaturityMonthYear = new String(MaturityMonthYear).intern();
		msg.OptAttribute = new String(OptAttribute).intern();
		msg.SecurityExchange = new String(SecurityExchange).intern();
		msg.Issuer = new String(Issuer).intern();
		msg.SecurityDesc = new String(SecurityDesc).intern();
		msg.Side = new String(Side).intern();
		msg.LocateReqd = new String(LocateReqd).intern();
		msg.OrdType = new String(OrdType).intern();
		msg.Currency = new String(Currency).intern();
		msg.TimeInForce = new String(TimeInForce).intern();
		msg.ExpireTime = new String(ExpireTime).intern();
		msg.CommType = new String(CommType).intern();
		msg.Rule80A = new String(Rule80A).intern();
		msg.ForexReq = new String(ForexReq).intern();
		msg.SettlCurrency = new String(SettlCurrency).intern();
		msg.Text = new String(Text).intern();
		msg.FutSettDate2 = new String(FutSettDate2).intern();
		msg.OpenClose = new String(OpenClose).intern();

		msg.SenderSubID = new String(SenderSubID).intern();
		msg.SenderCompID = new String(SenderCompID).intern();
		msg.TargetCompID = new String(TargetCompID).intern();
		msg.TargetSubID = new String(TargetSubID).intern();
		msg.SendingDate = new String(SendingDate).intern();
		msg.SendingTime = new String(SendingTime).intern();
		msg.TicketID = new String(TicketID).intern();
		msg.EffectiveTime = new String(EffectiveTime).intern();
		msg.DiscretionInst = new String(DiscretionInst).intern();

		// Primitives and the boolean Transmit are copied by value. No interning is involved.
		msg.DiscretionOffset = DiscretionOffset;
		msg.DiscretionDist = DiscretionDist;

		msg.MaxShow = MaxShow;
		msg.PegDifference = PegDifference;

		msg.MaxFloor = MaxFloor;
		msg.Transmit = Transmit;
		msg.CoveredOrUncovered = CoveredOrUncovered;
		msg.CustomerOrFirm = CustomerOrFirm;
		msg.Commission = Commission;
		msg.OrderQty2 = OrderQty2;
		msg.Price = Price;
		msg.StopPx = StopPx;
		msg.OrderQty = OrderQty;
		msg.PutOrCall = PutOrCall;
		msg.StrikePrice = StrikePrice;
		msg.PrevClosePx = PrevClosePx;
		msg.MinQty = MinQty;

		msg.PegSelectionIndex = PegSelectionIndex;

		msg.DiscretionDist = DiscretionDist;
		msg.setTableModel(orderTableModel);

		//copy the listOrderFields
		msg.ListID = ListID;
		msg.ListSeqNo = ListSeqNo;
		msg.ListNoOrds = ListNoOrds;
		msg.ListExecInst = ListExecInst;
		msg.WaveNo = WaveNo;

		return msg;
	}

	/**
	 * Uses "|" as the field separator. For example "11=A7|54=1" sets ClOrdID "A7" and Side "1".
	 */
	public OrderList(String msg) {
		this(msg, "|");
	}

	/**
	 * Splits on any character of delimiter. StringTokenizer drops empty tokens, so "11=A7||54=1"
	 * parses like a single separator. When a tag repeats, the later token overwrites the earlier
	 * one.
	 */
	public OrderList(String msg, String delimiter) {
		int tag = 0;
		StringTokenizer st = new StringTokenizer(msg, delimiter);

		while (st.hasMoreTokens()) {
			String tagValue = st.nextToken();
			String value = null;

			try {
				// A token with no '=' gives eindex -1, so substring(0, -1) throws. A non-numeric
				// tag makes parseInt throw. Either way the token is logged and skipped, and the
				// logged tag is the one left over from the previous token (0 at the start).
				int eindex = tagValue.indexOf('=');
				tag = Integer.parseInt(tagValue.substring(0, eindex));
				// Everything after the first '=' is the value, so "58=a=b" sets Text to "a=b", and
				// "58=" gives an empty Text.
				value = tagValue.substring(eindex + 1).intern();
			} catch (Exception exp) {
				Log.error(getClass().getName(), "Error in setFields for tag:" + tag, exp);
				continue;
			}

			switch (tag) {
				case 11 : // ClOrdID
					ClOrdID = value;
					break;
				case 12 : // Commission
					Commission = Quantity.getNumber(value, Commission);
					break;
				case 13 : // CommType
					CommType = value;
					break;
				case 15 : // Currency
					Currency = value;
					break;
				case 38 : // OrderQty
					// The quantity is cut to its integer part before conversion: "100.75" becomes
					// 100, with no rounding.
					OrderQty = Quantity.getNumber(stripDecimal(value), OrderQty);
					break;
				case 40 : // OrdType
					OrdType = value;
					break;
				case 44 : // Price
					Price = Quantity.getNumber(value, Price);
					break;
				case 47 : // Rule80A
					Rule80A = value;
					break;
				case 54 : // Side
					Side = value;
					break;
				case 58 : // Text
					Text = value;
					break;
				case 59 : // TimeInForce
					TimeInForce = value;
					break;
				case 63 : // SettlmntTyp
					SettlmntTyp = value;
					break;
				case 64 : // FutSettDate
					FutSettDate = value;
					break;
				case 66 : // ListID
					ListID = value;
					break;
				case 67 : //ListSeqNo
					ListSeqNo = Quantity.getNumber(value, ListSeqNo);
					break;
				case 68 : // ListNoOrds
					ListNoOrds = Quantity.getNumber(value, ListNoOrds);
					break;
				case 69 : // ListExecInst
					ListExecInst = value;
					break;
				case 76 : // ExecBroker
					ExecBroker = value;
					break;
				case 77 : // OpenClose
					OpenClose = value;
					break;
				case 81 : // ProcessCode
					ProcessCode = value;
					break;
				case 99 : // StopPx
					StopPx = Quantity.getNumber(value, StopPx);
					break;
				case 105 : // WaveNo
					WaveNo = Quantity.getNumber(value, WaveNo);
					break;
				case 106 : // Issuer
					Issuer = value;
					break;
				case 107 : // SecurityDesc
					SecurityDesc = value;
					break;
				case 110 : // MinQty
					MinQty = Quantity.getNumber(value, MinQty);
					break;
				case 111 : //MaxFloor
					MaxFloor = Quantity.getNumber(value, MaxFloor);
					break;
				case 114 : // Locate Reqd
					LocateReqd = value;
					break;

				case 120 : // SettlCurrency
					SettlCurrency = value;
					break;
				case 121 : // ForexReq
					ForexReq = value;
					break;

				case 126 : // ExpireTime
					ExpireTime = value;
					break;

				case 140 : // PrevClosePx
					PrevClosePx = Quantity.getNumber(value, PrevClosePx);
					break;

				case 167 : // SecurityType
					SecurityType = value;
					break;
				case 168 : // EffectiveTime
					EffectiveTime = value;
					break;

				case 192 : // OrderQty 2
					OrderQty2 = Quantity.getNumber(value, OrderQty2);
					break;
				case 193 : // FutSettDate 2
					FutSettDate2 = value;
					break;

				case 200 : // MaturityMonthYear
					MaturityMonthYear = value;
					break;
				case 201 : // PutOrCall
					PutOrCall = Quantity.getNumber(value, PutOrCall);
					break;
				case 202 : // StrikePrice
					StrikePrice = Quantity.getNumber(value, StrikePrice);
					break;
				case 203 : // CoveredOrUncovered
					CoveredOrUncovered = Quantity.getNumber(value, CoveredOrUncovered);
					break;
				case 204 : // CustomerOrFirm
					CustomerOrFirm = Quantity.getNumber(value, CustomerOrFirm);
					break;
				case 205 : // MaturityDay
					MaturityDay = value;
					break;
				case 206 : // OptAttribute
					OptAttribute = value;
					break;
				case 207 : // SecurityExchange
					SecurityExchange = value;
					break;
				case 210 : // MaxShow
					MaxShow = Quantity.getNumber(value, MaxShow);
					break;
				case 211 : // PegDifference
					PegDifference = Quantity.getNumber(value, PegDifference);
					break;
				case 388 : // DiscretionInst
					DiscretionInst = value;
					break;
				case 389 : // DiscretionOffset
					DiscretionOffset = Quantity.getNumber(value, DiscretionOffset);
					break;
				case 10000 : // TicketID
					TicketID = value;
					break;
				case 10001 : // Transmit
					// Conversion gets 1 as its second argument. Only a result equal to 1 sets
					// Transmit true, so "10001=0" gives false.
					Transmit = Quantity.getNumber(value, 1) == 1;
					break;
				default :
					// Any tag not matched above, header tags included, is handed to the superclass
					// setField.
					super.setField(tag, value);
			}
		}
	}

	/**
	 * Same dispatch as the string constructor except for tags 11, 10000 and 10001. Through this
	 * path those three, and every other unmatched tag, go to the superclass's user-defined field
	 * handling.
	 */
	private void setOrderListField(int tag, String value) {
		switch (tag) {
			case 12 : // Commission
				Commission = Quantity.getNumber(value, Commission);
				break;
			case 13 : // CommType
				CommType = value;
				break;
			case 15 : // Currency
				Currency = value;
				break;
			case 38 : // OrderQty
				OrderQty = Quantity.getNumber(stripDecimal(value), OrderQty);
				break;
			case 40 : // OrdType
				OrdType = value;
				break;
			case 44 : // Price
				Price = Quantity.getNumber(value, Price);
				break;
			case 47 : // Rule80A
				Rule80A = value;
				break;
			case 54 : // Side
				Side = value;
				break;
			case 58 : // Text
				Text = value;
				break;
			case 59 : // TimeInForce
				TimeInForce = value;
				break;
			case 63 : // SettlmntTyp
				SettlmntTyp = value;
				break;
			case 64 : // FutSettDate
				FutSettDate = value;
				break;
			case 66 : // ListID
				ListID = value;
				break;
			case 67 : //ListSeqNo
				ListSeqNo = Quantity.getNumber(value, ListSeqNo);
				break;
			case 68 : // ListNoOrds
				ListNoOrds = Quantity.getNumber(value, ListNoOrds);
				break;
			case 69 : // ListExecInst
				ListExecInst = value;
				break;
			case 76 : // ExecBroker
				ExecBroker = value;
				break;
			case 77 : // OpenClose
				OpenClose = value;
				break;
			case 81 : // ProcessCode
				ProcessCode = value;
				break;
			case 99 : // StopPx
				StopPx = Quantity.getNumber(value, StopPx);
				break;
			case 105 : // WaveNo
				WaveNo = Quantity.getNumber(value, WaveNo);
				break;
			case 106 : // Issuer
				Issuer = value;
				break;
			case 107 : // SecurityDesc
				SecurityDesc = value;
				break;
			case 110 : // MinQty
				MinQty = Quantity.getNumber(value, MinQty);
				break;
			case 111 : //MaxFloor
				MaxFloor = Quantity.getNumber(value, MaxFloor);
				break;
			case 114 : // Locate Reqd
				LocateReqd = value;
				break;

			case 120 : // SettlCurrency
				SettlCurrency = value;
				break;
			case 121 : // ForexReq
				ForexReq = value;
				break;

			case 126 : // ExpireTime
				ExpireTime = value;
				break;

			case 140 : // PrevClosePx
				PrevClosePx = Quantity.getNumber(value, PrevClosePx);
				break;

			case 167 : // SecurityType
				SecurityType = value;
				break;
			case 168 : // EffectiveTime
				EffectiveTime = value;
				break;

			case 192 : // OrderQty 2
				OrderQty2 = Quantity.getNumber(value, OrderQty2);
				break;
			case 193 : // FutSettDate 2
				FutSettDate2 = value;
				break;

			case 200 : // MaturityMonthYear
				MaturityMonthYear = value;
				break;
			case 201 : // PutOrCall
				PutOrCall = Quantity.getNumber(value, PutOrCall);
				break;
			case 202 : // StrikePrice
				StrikePrice = Quantity.getNumber(value, StrikePrice);
				break;
			case 203 : // CoveredOrUncovered
				CoveredOrUncovered = Quantity.getNumber(value, CoveredOrUncovered);
				break;
			case 204 : // CustomerOrFirm
				CustomerOrFirm = Quantity.getNumber(value, CustomerOrFirm);
				break;
			case 205 : // MaturityDay
				MaturityDay = value;
				break;
			case 206 : // OptAttribute
				OptAttribute = value;
				break;
			case 207 : // SecurityExchange
				SecurityExchange = value;
				break;
			case 210 : // MaxShow
				MaxShow = Quantity.getNumber(value, MaxShow);
				break;
			case 211 : // PegDifference
				PegDifference = Quantity.getNumber(value, PegDifference);
				break;
			case 388 : // DiscretionInst
				DiscretionInst = value;
				break;
			case 389 : // DiscretionOffset
				DiscretionOffset = Quantity.getNumber(value, DiscretionOffset);
				break;
			default :
				super.setUserDefinedField(tag, value);

		}
	}
	/**
	 * Routes user-defined fields through the order-list switch first. Callers such as createOrder
	 * can therefore set known tags like 44 on the target's own fields.
	 */
	public void setUserDefinedField(int tag, String value) {
    	setOrderListField(tag, value);
	 }

	/**
	 * ".5" becomes "0" and "12" is returned unchanged. Because lastIndexOf is used, "99.9" becomes
	 * "99". A null input throws a NullPointerException at indexOf.
	 */
	private String stripDecimal(String in) {
		// only the integer part of the quantity is kept
		if ((in.indexOf(".")) < 0) {
			return in;
		} else if (in.indexOf(".") == 0) {
			return "0";
		} else {
			return in.substring(0, in.lastIndexOf("."));
		}
	}

	/**
	 * Keys the order by the receiving side: TargetCompID "XYZ" with ClOrdID "A7" gives "XYZ:A7".
	 */
	public String getBuySideTicketID() {
		return TargetCompID + ":" + ClOrdID;
	}

	/**
	 * Same pattern from the sending side, e.g. "ABC:A7". Joined with ':' rather than the '.' used
	 * for TicketID in createOrderList.
	 */
	public String getSellSideTicketID() {
		return SenderCompID + ":" + ClOrdID;
	}

	public String getSide() {
		return Side;
	}

	public double getPrice() {
		return Price;
	}

	public long getOrderQty() {
		return OrderQty;
	}

	public String getOrdStatus() {
		return OrdStatus;
	}

	/**
	 * Copies only the fields listed here from the replace message. List fields, option fields and
	 * most sentinel fields keep their defaults.
	 */
	public OrderList(OrderReplace amend) {
		OrigClOrdID = amend.OrigClOrdID;
		OrderID = amend.OrderID;
		ClOrdID = amend.getClOrdID();
		Account = amend.Account;
		SettlmntTyp = amend.SettlmntTyp;
		FutSettDate = amend.FutSettDate;
		HandlInst = amend.HandlInst;
		ClientID = amend.ClientID;
		ExecBroker = amend.ExecBroker;
		setSymbol(amend.getSymbol());
		setSymbolSfx(amend.getSymbolSfx());
		SecurityID = amend.SecurityID;
		IDSource = amend.IDSource;
		Issuer = amend.Issuer;
		SecurityDesc = amend.SecurityDesc;
		Side = amend.Side;
		// The quantity is narrowed to int and widened back to long. Values outside the int range
		// do not arrive unchanged; 3000000000 becomes -1294967296.
		OrderQty = new Long(amend.OrderQty).intValue();
		OrdType = amend.OrdType;
		Price = amend.Price;
		Currency = amend.Currency;
		TimeInForce = amend.TimeInForce;
		Commission = amend.Commission;
		CommType = amend.CommType;
		Rule80A = amend.Rule80A;
		Text = amend.Text;
		SenderSubID = amend.SenderSubID;
		SenderCompID = amend.SenderCompID;
		TargetSubID = amend.TargetSubID;
		TargetCompID = amend.TargetCompID;

		SendingTime = amend.SendingTime;
		setOnBehalfOfCompID(amend.getOnBehalfOfCompID());
	}

	/**
	 * Not idempotent: ClOrdID "A7" with SenderCompID "ABC" becomes "ABC:A7", and a second call
	 * gives "ABC:ABC:A7". OrigClOrdID is prefixed only when it is non-empty, so
	 * isCancelOrderRequest keeps its answer.
	 */
	public void setGlobalClOrdID() {
		ClOrdID = SenderCompID + ":" + ClOrdID;
		if (!OrigClOrdID.equals("")) {
			OrigClOrdID = SenderCompID + ":" + OrigClOrdID;
		}
	}

	public String getClOrdID() {
		return ClOrdID;
	}
	public void setClOrdID(String ClOrdID) {
		this.ClOrdID = ClOrdID;
	}

	public String getOrigClOrdID() {
		return OrigClOrdID;
	}
	public String getOrderID() {
		return OrderID;
	}

	public String getCxlType() {
		return CxlType;
	}
	public void setOrigClOrdID(String OrigClOrdID) {
		this.OrigClOrdID = OrigClOrdID;
	}
	public void setOrderID(String OrderID) {
		this.OrderID = OrderID;
	}
	public void setCxlType(String CxlType) {
		this.CxlType = CxlType;
	}

	/**
	 * Order matters: ClOrdID is read into OrigClOrdID before it is cleared. After the call
	 * isCancelOrderRequest is true, unless ClOrdID was already empty.
	 */
	public void cancelOrder(String orderID) {
		OrigClOrdID = ClOrdID;
		setClOrdID("");
		OrderID = orderID;
	}

	/**
	 * Depends only on OrigClOrdID being non-empty. Orders built from an OrderReplace, or given
	 * setOrigClOrdID, also report true.
	 */
	public boolean isCancelOrderRequest() {
		if (OrigClOrdID.equals(""))
			return false;
		else
			return true;
	}

	/**
	 * Writes the header, then tags in a fixed order, then the footer. Double tags are guarded:
	 * 192, 12 and 202 are skipped at -1, 211 at -1000, and 140, 44 and 99 unless positive. Int
	 * tags and string tags go to their writers without a check here.
	 */
	public String toRawString() {
		StringBuffer sBuffer = new StringBuffer();
		writeRawHeader(MsgType, sBuffer);
		writeRawTag("120=", SettlCurrency, sBuffer);
		writeRawIntTag("201=", PutOrCall, sBuffer);
		writeRawTag("200=", MaturityMonthYear, sBuffer);
		writeRawTag("193=", FutSettDate2, sBuffer);
		if (OrderQty2 != -1)
			writeRawDoubleTag("192=", OrderQty2, sBuffer);
		writeRawTag("167=", SecurityType, sBuffer);
		writeRawTag("15=", Currency, sBuffer);
		if (PrevClosePx > 0)
			writeRawDoubleTag("140=", PrevClosePx, sBuffer);
		writeRawTag("13=", CommType, sBuffer);
		if (Commission != -1)
			writeRawDoubleTag("12=", Commission, sBuffer);
		writeRawTag("121=", ForexReq, sBuffer);

		writeRawIntTag("110=", MinQty, sBuffer);
		if (StrikePrice != -1)
			writeRawDoubleTag("202=", StrikePrice, sBuffer);
		writeRawTag("206=", OptAttribute, sBuffer);
		writeRawTag("106=", Issuer, sBuffer);
		writeRawTag("107=", SecurityDesc, sBuffer);

		writeRawTag("11=", ClOrdID, sBuffer);
		writeRawTag("114=", LocateReqd, sBuffer);
		writeRawIntTag("111=", MaxFloor, sBuffer);
		writeRawTag("126=", ExpireTime, sBuffer);
		writeRawTag("168=", EffectiveTime, sBuffer);
		if (Price > 0)
			writeRawDoubleTag("44=", Price, sBuffer);
		writeRawTag("81=", ProcessCode, sBuffer);
		writeRawTag("77=", OpenClose, sBuffer);
		writeRawTag("76=", ExecBroker, sBuffer);
		writeRawTag("64=", FutSettDate, sBuffer);
		writeRawTag("63=", SettlmntTyp, sBuffer);
		writeRawTag("59=", TimeInForce, sBuffer);
		writeRawTag("58=", Text, sBuffer);
		writeRawTag("54=", Side, sBuffer);
		writeRawIntTag("204=", CustomerOrFirm, sBuffer);
		writeRawTag("47=", Rule80A, sBuffer);
		writeRawIntTag("203=", CoveredOrUncovered, sBuffer);
		writeRawTag("40=", OrdType, sBuffer);
		writeRawIntTag("38=", OrderQty, sBuffer);
		if (PegDifference != -1000)
			writeRawDoubleTag("211=", PegDifference, sBuffer);

		writeRawIntTag("210=", MaxShow, sBuffer);
		writeRawTag("207=", SecurityExchange, sBuffer);
		if (StopPx > 0)
			writeRawDoubleTag("99=", StopPx, sBuffer);
		writeRawTag("205=", MaturityDay, sBuffer);

		writeRawTag("66=", ListID, sBuffer);
		writeRawIntTag("67=", ListSeqNo, sBuffer);

		writeRawIntTag("68=", ListNoOrds, sBuffer);
		// ListExecInst is written only for the order with ListSeqNo 1. Orders 2, 3 and later in
		// the list carry tags 66 to 68 without it.
		if (ListSeqNo == 1)
			writeRawTag("69=", ListExecInst, sBuffer);

		writeRawIntTag("105=", WaveNo, sBuffer);
		writeRawTag("388=", DiscretionInst, sBuffer);
		// No guard: the NaN default goes to writeRawDoubleTag as it is.
		writeRawDoubleTag("389=", DiscretionOffset, sBuffer);

		writeRawFooter(sBuffer);
		return sBuffer.toString();
	}

	/**
	 * Writes a heading line, then all fields on a single "|"-separated line to standard output.
	 * ListExecInst appears only when ListSeqNo is 1, and WaveNo only when it is zero or more.
	 */
	public void print() {
		System.out.println("Printing Order Message");
		System.out.print("|ClOrdID=" + ClOrdID);
		System.out.print("|ClientID=" + ClientID);
		System.out.print("|ExecBroker=" + ExecBroker);
		System.out.print("|Account=" + Account);
		System.out.print("|SettlmntTyp=" + SettlmntTyp);
		System.out.print("|FutSettDate=" + FutSettDate);
		System.out.print("|HandlInst=" + HandlInst);
		System.out.print("|ExecInst=" + ExecInst);
		System.out.print("|MinQty=" + MinQty);
		System.out.print("|MaxFloor=" + MaxFloor);
		System.out.print("|ExDestination=" + ExDestination);
		System.out.print("|ProcessCode=" + ProcessCode);
		System.out.print("|Symbol=" + Symbol);
		System.out.print("|SymbolSfx=" + SymbolSfx);
		System.out.print("|SecurityID=" + SecurityID);
		System.out.print("|IDSource=" + IDSource);
		System.out.print("|Issuer=" + Issuer);
		System.out.print("|SecurityDesc=" + SecurityDesc);
		System.out.print("|PrevClosePx=" + PrevClosePx);
		System.out.print("|Side=" + Side);
		System.out.print("|LocateReqd=" + LocateReqd);
		System.out.print("|OrderQty=" + OrderQty);
		System.out.print("|OrdType=" + OrdType);
		System.out.print("|Price=" + Price);
		System.out.print("|StopPx=" + StopPx);
		System.out.print("|Currency=" + Currency);
		System.out.print("|TimeInForce=" + TimeInForce);
		System.out.print("|ExpireTime=" + ExpireTime);
		System.out.print("|Commission=" + Commission);
		System.out.print("|CommType=" + CommType);
		System.out.print("|Rule80A=" + Rule80A);
		System.out.print("|ForexReq=" + ForexReq);
		System.out.print("|SettlCurrency=" + SettlCurrency);
		System.out.print("|Text=" + Text);
		System.out.print("|SenderSubID=" + SenderSubID);
		System.out.print("|SenderCompID=" + SenderCompID);
		System.out.print("|TargetSubID=" + TargetSubID);
		System.out.print("|TargetCompID=" + TargetCompID);
		System.out.print("|MsgType=" + OrderList.MsgType);
		System.out.print("|SendingDate=" + SendingDate);
		System.out.print("|SendingTime=" + SendingTime);
		System.out.print("|Transmit=" + Transmit);
		System.out.print("|CxlType=" + CxlType);
		System.out.print("|UserDefined=" + getUDFAsRawString());
		System.out.print("|EffectiveTime=" + EffectiveTime);
		System.out.print("|DiscretionInst=" + DiscretionInst);
		System.out.print("|DiscretionOffset=" + DiscretionOffset);

		System.out.print("|ListID=" + ListID);
		System.out.print("|ListSeqNo=" + ListSeqNo);
		System.out.print("|ListNoOrds=" + ListNoOrds);
		System.out.print("|PossDupFlag=" + PossDupFlag);
		System.out.print("|PossResend=" + PossResend);
		if (ListSeqNo == 1)
			System.out.print("|ListExecInst=" + ListExecInst);
		if (WaveNo >= 0)
			System.out.print("|WavNo=" + WaveNo);

		System.out.println();

	}

	/**
	 * false clears both timestamps. true stamps SendingDate as month/day/two-digit year in the
	 * JVM's default time zone, and SendingTime from Fields.getCurrentTime.
	 */
	public void setTransmit(boolean transmit) {

		if (!transmit) {
			SendingTime = "";
			SendingDate = "";
			Transmit = false;
		} else {
			SendingDate = new SimpleDateFormat("MM/dd/yy").format(new Date());
			SendingTime = Fields.getCurrentTime();
			Transmit = true;
		}
	}

	/**
	 * Does nothing and never throws.
	 */
	public void save() throws Exception {
	}

	/**
	 * Returns false without using conn.
	 */
	public boolean send(ZConnection conn) throws Exception {
		return false;
	}

	/**
	 * Reports this message's kind as the ORDERLIST constant from Message.
	 */
	public short getType() {
		return Message.ORDERLIST;
	}

	/**
	 * Uses OrderID as the identity, which stays "" until a constructor, setOrderID or cancelOrder
	 * sets it.
	 */
	public String getUniqueID() {
		return OrderID;
	}

	public String getOrderType() {
		return OrdType;
	}

	/**
	 * Both map-key getters return null.
	 */
	public String getIncomingTicketIdMapKey() {
		return null;
	}

	public String getOutgoingTicketIdMapKey() {
		return null;
	}

	/**
	 * defaultReadObject restores the fields first. Only after that can internStrings swap the
	 * restored strings for pooled ones, and only when the property file enables it.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (PropertyFile.getInstance().isInternStrings())
			internStrings();
	}

	/**
	 * Builds a ZOrder from the current fields. Strings are shared by reference, not interned.
	 * ListID, ListSeqNo, ListNoOrds, ListExecInst and WaveNo are not carried over.
	 */
	public ZOrder createOrder() {
		ZOrder order = new ZOrder();
		order.setClOrdID(ClOrdID);
		order.ExecBroker = ExecBroker;
		order.SettlmntTyp = SettlmntTyp;
		order.FutSettDate = FutSettDate;
		order.MinQty = MinQty;
		order.ProcessCode = ProcessCode;
		order.SecurityType = SecurityType;
		order.MaturityMonthYear = MaturityMonthYear;
		order.MaturityDay = MaturityDay;
		order.PutOrCall = PutOrCall;
		order.StrikePrice = StrikePrice;
		order.OptAttribute = OptAttribute;
		order.SecurityExchange = SecurityExchange;
		order.Issuer = Issuer;
		order.SecurityDesc = SecurityDesc;
		order.PrevClosePx = PrevClosePx;
		order.Side = Side;
		order.LocateReqd = LocateReqd;
		order.OrderQty = OrderQty;
		order.OrdType = OrdType;
		order.Price = Price;
		order.StopPx = StopPx;
		order.Currency = Currency;
		order.TimeInForce = TimeInForce;
		order.ExpireTime = ExpireTime;
		order.Commission = Commission;
		order.CommType = CommType;
		order.Rule80A = Rule80A;
		order.ForexReq = ForexReq;
		order.SettlCurrency = SettlCurrency;
		order.Text = Text;
		order.FutSettDate2 = FutSettDate2;
		order.OrderQty2 = OrderQty2;
		order.OpenClose = OpenClose;
		order.CoveredOrUncovered = CoveredOrUncovered;
		order.CustomerOrFirm = CustomerOrFirm;
		order.SendingDate = SendingDate;

		// MaxShow is reset rather than copied
		order.MaxShow = -1;
		order.PegDifference = PegDifference;
		order.MaxFloor = MaxFloor;
		order.DiscretionDist = DiscretionDist;

		order.setOrigClOrdID(OrigClOrdID);
		order.setOrderID(OrderID);
		order.OrdStatus = OrdStatus;
		order.EffectiveTime = EffectiveTime;
		order.DiscretionInst = DiscretionInst;
		order.DiscretionOffset = DiscretionOffset;

		order.Account = Account;
		order.ExDestination = ExDestination;
		order.ClientID = ClientID;
		order.ExecInst = ExecInst;
		order.HandlInst = HandlInst;
		order.Symbol = Symbol;
		order.SymbolSfx = SymbolSfx;
		order.SecurityID = SecurityID;
		order.IDSource = IDSource;
		order.TicketID = TicketID;
		order.Transmit = Transmit;
		order.SenderSubID = SenderSubID;
		order.SenderCompID = SenderCompID;
		order.TargetSubID = TargetSubID;
		order.TargetCompID = TargetCompID;
		order.SendingTime = SendingTime;
		order.basketID = basketID;
		order.waveID = waveID;
		order.MsgSeqNo = MsgSeqNo;
		
		// Each user-defined tag/value pair is replayed through the new order's
		// setUserDefinedField. The ZOrder's own dispatch decides whether a tag lands in a named
		// field or stays user-defined.
		UserDefinedFields udfs = getUserDefinedFields();
		
		if( null != udfs ){
	    	for( Iterator iterator = udfs.iterator(); iterator.hasNext(); ){
	    		UserDefinedFields.UDF udf = (UserDefinedFields.UDF)iterator.next();
	    		order.setUserDefinedField( udf.tag, udf.value );
	    	}
    	}
		
		return order;

	}

	/**
	 * Each string field is checked for null before interning, because deserialized fields can be
	 * null even though their declarations start as "". Symbol and SymbolSfx go through their
	 * accessors.
	 */
	private void internStrings() {
		if (Account != null)
			Account = Account.intern();
		if (ClOrdID != null)
			ClOrdID = ClOrdID.intern();
		if (ClientID != null)
			ClientID = ClientID.intern();
		if (CommType != null)
			CommType = CommType.intern();
		if (Currency != null)
			Currency = Currency.intern();
		if (CxlType != null)
			CxlType = CxlType.intern();
		if (DeliverToCompID != null)
			DeliverToCompID = DeliverToCompID.intern();
		if (DeliverToLocationID != null)
			DeliverToLocationID = DeliverToLocationID.intern();
		if (DeliverToSubID != null)
			DeliverToSubID = DeliverToSubID.intern();
		if (DiscretionInst != null)
			DiscretionInst = DiscretionInst.intern();

		if (EffectiveTime != null)
			EffectiveTime = EffectiveTime.intern();
		if (ExDestination != null)
			ExDestination = ExDestination.intern();
		if (ExecBroker != null)
			ExecBroker = ExecBroker.intern();
		if (ExecInst != null)
			ExecInst = ExecInst.intern();
		if (ExpireTime != null)
			ExpireTime = ExpireTime.intern();
		if (ForexReq != null)
			ForexReq = ForexReq.intern();
		if (FutSettDate != null)
			FutSettDate = FutSettDate.intern();
		if (FutSettDate2 != null)
			FutSettDate2 = FutSettDate2.intern();

		if (HandlInst != null)
			HandlInst = HandlInst.intern();
		if (IDSource != null)
			IDSource = IDSource.intern();
		if (Issuer != null)
			Issuer = Issuer.intern();
		if (ListExecInst != null)
			ListExecInst = ListExecInst.intern();
		if (ListID != null)
			ListID = ListID.intern();
		if (LocateReqd != null)
			LocateReqd = LocateReqd.intern();

		if (MaturityDay != null)
			MaturityDay = MaturityDay.intern();
		if (MaturityMonthYear != null)
			MaturityMonthYear = MaturityMonthYear.intern();
		if (OnBehalfOfCompID != null)
			OnBehalfOfCompID = OnBehalfOfCompID.intern();
		if (OnBehalfOfLocationID != null)
			OnBehalfOfLocationID = OnBehalfOfLocationID.intern();
		if (OnBehalfOfSendingTime != null)
			OnBehalfOfSendingTime = OnBehalfOfSendingTime.intern();
		if (OnBehalfOfSubID != null)
			OnBehalfOfSubID = OnBehalfOfSubID.intern();

		if (OpenClose != null)
			OpenClose = OpenClose.intern();
		if (OptAttribute != null)
			OptAttribute = OptAttribute.intern();
		if (OrdStatus != null)
			OrdStatus = OrdStatus.intern();
		if (OrdType != null)
			OrdType = OrdType.intern();
		if (OrderID != null)
			OrderID = OrderID.intern();
		if (OrigClOrdID != null)
			OrigClOrdID = OrigClOrdID.intern();

		if (OrigSendingTime != null)
			OrigSendingTime = OrigSendingTime.intern();
		if (PossDupFlag != null)
			PossDupFlag = PossDupFlag.intern();
		if (PossResend != null)
			PossResend = PossResend.intern();
		if (ProcessCode != null)
			ProcessCode = ProcessCode.intern();
		if (Rule80A != null)
			Rule80A = Rule80A.intern();
		if (SecurityDesc != null)
			SecurityDesc = SecurityDesc.intern();

		if (SecurityExchange != null)
			SecurityExchange = SecurityExchange.intern();
		if (SecurityID != null)
			SecurityID = SecurityID.intern();
		if (SecurityType != null)
			SecurityType = SecurityType.intern();
		if (SenderCompID != null)
			SenderCompID = SenderCompID.intern();
		if (SenderLocationID != null)
			SenderLocationID = SenderLocationID.intern();
		if (SenderSubID != null)
			SenderSubID = SenderSubID.intern();

		if (SendingDate != null)
			SendingDate = SendingDate.intern();
		if (SendingTime != null)
			SendingTime = SendingTime.intern();
		if (SettlCurrency != null)
			SettlCurrency = SettlCurrency.intern();
		if (SettlmntTyp != null)
			SettlmntTyp = SettlmntTyp.intern();
		if (Side != null)
			Side = Side.intern();
		if (Symbol != null)
			setSymbol(getSymbol().intern());

		if (SymbolSfx != null)
			setSymbolSfx(getSymbolSfx().intern());
		if (TargetCompID != null)
			TargetCompID = TargetCompID.intern();
		if (TargetLocationID != null)
			TargetLocationID = TargetLocationID.intern();
		if (TargetSubID != null)
			TargetSubID = TargetSubID.intern();
		if (Text != null)
			Text = Text.intern();
		if (TicketID != null)
			TicketID = TicketID.intern();
		if (TimeInForce != null)
			TimeInForce = TimeInForce.intern();
		if( basketID != null )
			basketID = basketID.intern( );
		if( waveID != null )
			waveID = waveID.intern( );
	}

}
