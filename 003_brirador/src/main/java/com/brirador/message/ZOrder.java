/*
 * Holds a FIX new-order-single as public tag fields and builds it in three ways. The createOrder
 * factories build it from arguments: they validate side, price and HandlInst, let the connection's
 * remote table assign comp ids for the destination, and draw a fresh ClOrdID from the trade store.
 * The parsing constructor builds it from delimited tag=value text, and copy() builds it from
 * another order. OrderData or an algorithm's options are then laid over the built order, and
 * toRawString writes the fields back as tag=value text between the parent's header and footer. The
 * static helpers classify symbols as OTC or listed and order types as market, limit, stop or
 * priced. setKey, setClOrdID and setGlobalClOrdID each leave key and ClOrdID holding the same
 * string.
 */
package com.brirador.message;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.OrderData;
import com.brirador.base.Security;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.OrderTableModel;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.ZOrderNode;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.CommonFields;
import com.brirador.utils.DestinationStrategy;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.format.Dates;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * FIX new order single (MsgType D) message.
 * @see Fields
 */
public class ZOrder extends OrderMessage implements IData, CommonFields
{
    //FIX Order Types
    public final static String MARKET				= "1";
    public final static String LIMIT				= "2";
    public final static String STOP					= "3";
    public final static String STOP_LIMIT			= "4";
    public final static String MARKET_ON_CLOSE		= "5";
    public final static String LIMIT_OR_BETTER		= "7";
    public final static String LIMIT_ON_CLOSE		= "B";
    public final static String PEGGED				= "P";
    /**
     * Counted as a priced type: requiresPrice and both createOrder variants demand a positive
     * price for it, just as for LIMIT.
     */
    public final static String FUNARI               = "I";

    
    
    /**
     * Written only together with ClOrdID by setKey, setClOrdID and setGlobalClOrdID; the parsing
     * constructor and the createOrder factories set ClOrdID alone, so on those orders key stays
     * empty.
     */
    private String key = "";
    private String ClOrdID = "";
    
    public String ExecBroker="";        //76
    public String SettlmntTyp = "0";    //63


    public String FutSettDate= "";        //64
    /**
     * -1 marks no minimum; the OrderData factory leaves it at -1 when the data's minimum is
     * negative.
     */
    public long MinQty = -1;			//110
    public String ProcessCode="";		//81

    public String SecurityType = "";
    public String MaturityMonthYear = "";
    public String MaturityDay = "";
    public int PutOrCall = -1;
    /**
     * toRawString omits tag 202 only while this is exactly -1, so a strike of 0 is still written.
     */
    public double StrikePrice = -1;
    public String OptAttribute = "";
    public String SecurityExchange = "";
    public String Issuer = "";
    public String SecurityDesc = "";
    /**
     * Tag 140 is written only when positive, so the default 0 keeps it off the wire.
     */
    public double PrevClosePx = 0;


    public String Side = "";

    public String LocateReqd = "";
    /**
     * Whole shares; the double setters and the double createOrder cast into it, dropping any
     * fraction.
     */
    public long OrderQty = 0;          //38

    /**
     * Tag 152 is written only when positive.
     */
    public double CashOrderQty = 0;    //152
    public String OrdType = "";        //40
    /**
     * Only priced order types get this set by the factories; toRawString writes tag 44 only when
     * it is above 0.
     */
    public double Price = 0;          //44
    public double StopPx = 0;
    
    public String Currency = "";

    /**
     * Assigning this directly skips setTimeInForce, so ExpireTime is not filled for
     * GOOD_TILL_DATE.
     */
    public String TimeInForce = TIME_IN_FORCE.DAY;
    
    public String ExpireTime = ""; //126
    /**
     * -1 marks unset; toRawString writes tag 12 for any value of 0 or more, so a zero commission
     * is sent.
     */
    public double Commission = -1; //12
    public String CommType = "";
    public String Rule80A = "";

    public String ForexReq = "";
    public String SettlCurrency = "";

    public String Text = "";

    public String FutSettDate2 = "";
    /**
     * Tag 192 is written only when positive, so the -1 default is never sent.
     */
    public double OrderQty2 = -1;
    public String OpenClose = "";
    public int CoveredOrUncovered = -1;
    public int CustomerOrFirm = -1;
    public String SendingDate = "";
    public String TransactTime = "";
    /**
     * Static, so every ZOrder passes the same type to writeRawHeader.
     */
    public final static String MsgType = "D";




    //Optional Fields
    public long IOIid=-1; //23

    public String QuoteID="";
    
    /**
     * -1 until tag 210 is parsed; toRawString writes it without a guard.
     */
    public int MaxShow = -1; //210


    /**
     * The OrderData factory always overwrites this with the smaller of OrderQty and the data's max
     * floor.
     */
    public long MaxFloor = -1;			//111


    /**
     * -1000 marks no peg offset; toRawString omits tag 211 only for this exact value, and
     * setPeggingData leaves it in place on listed symbols.
     */
    public double PegDifference = -1000;//211

    public int PegSelectionIndex = -1;    //custom
	
    /**
     * Not written by toRawString; it only travels with the object through copy and the setters
     * that fill it.
     */
    public double DiscretionDist = 0; //custom
    
    /**
     * These three are private and have no case in the parsing constructor, so only their setters
     * and copy ever change them.
     */
    private String OrigClOrdID = "";
    private String OrderID = "";
    private String CxlType = "";
    
    /**
     * The parsing constructor has no case for tag 39, so this stays empty unless code assigns it.
     */
    public String OrdStatus = "";           //39
    public String EffectiveTime = ""; //168
    
    public String DiscretionInst = ""; //388
    /**
     * Starts as NaN rather than a number and, unlike the guarded doubles, goes to
     * writeRawDoubleTag unconditionally.
     */
    public double DiscretionOffset = Double.NaN; //389

    //USER DEFINED FIELDS
    public String udfTag11111 = ""; //11111
    public static final String UDF_TAG_11111_SEPARATOR = "\u001F";

    /**
     * Quote snapshot filled by setBidAskLast; neither toRawString nor print writes these five
     * fields.
     */
    public double BidPx = 0;
    public double AskPx = 0;
    public double LstPx = 0;
    public int BidSize = 0;
    public int AskSize = 0;
    
	/**
	 * Same five types the createOrder factories check before demanding a positive price; MARKET
	 * ("1"), STOP ("3") and PEGGED ("P") give false.
	 */
	public static boolean requiresPrice(String orderType)
	{
        return LIMIT.equals(orderType)
            || LIMIT_OR_BETTER.equals(orderType)
            || LIMIT_ON_CLOSE.equals(orderType)
            || STOP_LIMIT.equals(orderType)
            || FUNARI.equals(orderType);
	}

    /**
     * Only GOOD_TILL_DATE fills ExpireTime, with the default from Dates; changing to another value
     * later leaves that ExpireTime as it was.
     */
    public void setTimeInForce(String tif)
    {
        TimeInForce = tif;

        if (TIME_IN_FORCE.GOOD_TILL_DATE.equals(tif))
        {
            ExpireTime = Dates.getDefaultTimeForGoodTillDate();
        }
    }
    
	public interface SIDE
	{
	    public static final String BUY = "1";
	    public static final String SELL = "2";
	    public static final String BUY_MINUS = "3";
	    public static final String SELL_PLUS = "4";
	    public static final String SELL_SHORT = "5";
	    public final static String SS_E = "6";
	}
	
	/**
	 * Time in force values
	 */
	public interface TIME_IN_FORCE
	{
	    public final static String DAY = "0";
	    public final static String GOOD_TILL_CANCEL = "1";
	    public final static String AT_OPEN = "2";
	    public final static String IMMED_OR_CANCEL = "3";
	    public final static String FILL_OR_KILL = "4";
	    public final static String GOOD_TILL_CROSSING = "5";
	    public final static String GOOD_TILL_DATE = "6";
	    public final static String AT_THE_CLOSE = "7";
	}
	
	/**
	 * The only three values createOrder accepts; null or empty is replaced by AUTO_ORD_PUB.
	 */
	public interface HANDL_INST
	{
	     public final static String AUTO_ORD_PVT = "1";
	     public final static String AUTO_ORD_PUB = "2";
	     public final static String BEST_EXECUTION  = "3";
	}

	public interface PEG_TYPE
	{
	    public final static int BID = 0;
	    public final static int ASK = 1;
	    public final static int MID_MKT = 2;
	    public final static int PRIMARY = 3;
	}
	
    
    /**
     * Leaves every field at its declared default; symbol, side, quantity and ids must be set by
     * the caller.
     */
    public ZOrder()
    {
    }

	/**
	 * Returns a ZOrder object with necessary fields filled out.
	 * @param symbol String
	 * @param side String
	 * @param quantity long
	 * @param ordType String
	 * @param price double
	 * @param handlInst String
	 * @param destinationOption int
	 * @param destinationName String
	 * @return ZOrder
	 * @throws Exception
	 */
	/**
	 * As below, for a quantity given as a double (the blotters'); it is taken in whole shares.
	 */
	public static ZOrder createOrder(String symbol, String side, double quantity,
         String ordType, double price, String handlInst,
         int destinationOption, String destinationName) throws Exception
	{
		// The (long) cast truncates toward zero rather than rounding, so 150.9 becomes 150 and 0.5
		// becomes 0.
		return createOrder(symbol, side, (long) quantity, ordType, price, handlInst,
		                   destinationOption, destinationName);
	}

	/**
	 * Order of steps matters: comp ids are set by the remote table before the ClOrdID is drawn,
	 * because TicketID joins the SenderCompID that call just set with the new id. Any validation
	 * failure throws before an id is taken from the trade store.
	 */
	public static ZOrder createOrder(String symbol, String side, long quantity,
         String ordType, double price, String handlInst,
         int destinationOption, String destinationName) throws Exception
	{
        ZConnection zc = ZConnection.getInstance();

        ZOrder order = new ZOrder();
        order.setDestinationName(destinationName);

        order.setSymbolWithSuffix(symbol);
        Fields.validateFixSide(side);
        order.Side = side;

        order.OrderQty = quantity;
        order.OrdType = ordType;

        // Types outside this list (MARKET, STOP, MARKET_ON_CLOSE, PEGGED) skip the check and keep
        // Price at 0, so a STOP order built with price 25.0 still has Price 0.
        if (order.OrdType.equals(ZOrder.LIMIT)
            || order.OrdType.equals(ZOrder.STOP_LIMIT)
            || order.OrdType.equals(ZOrder.FUNARI)
            || order.OrdType.equals(ZOrder.LIMIT_ON_CLOSE)
            || order.OrdType.equals(ZOrder.LIMIT_OR_BETTER))
        {
            // Zero is rejected like a negative: a LIMIT order at 0.0 throws "Invalid value for
            // price: 0.0".
            if (price <= 0)
            {
                throw new Exception("Invalid value for price: " + price);
            }
            order.Price = price;
        }

        //HandlInst needs to be valid by default.
        if (handlInst == null || handlInst.length() == 0)
        {
            order.HandlInst = HANDL_INST.AUTO_ORD_PUB;
        }
        else
        {
            // Matching is exact and case-sensitive against "1", "2" and "3", so " 2" with a
            // leading space throws.
            if (!handlInst.equals(HANDL_INST.AUTO_ORD_PUB) &&
                !handlInst.equals(HANDL_INST.AUTO_ORD_PVT) &&
                !handlInst.equals(HANDL_INST.BEST_EXECUTION))
            {
                throw new Exception( handlInst +
                    " is an invalid value for HandlInst");
            }
            order.HandlInst = handlInst;
        }

        //Set the comp ids depending on the destination option.
        zc.getRemoteTable().setCompIDs(order, destinationOption, destinationName);

        // Assigned straight to the field, so key stays empty. TicketID below joins it with the
        // SenderCompID that setCompIDs just set: "ABC" and "42" give "ABC.42".
        order.ClOrdID  = zc.getTradeStore().getUniqueId((short) 1);
        order.TicketID = order.SenderCompID + "." + order.ClOrdID;
        order.SendingTime = Fields.formatTime(zc.getGMTTimeInstance());

        Security sec = SecurityMaster.getInstance().getSecurity(symbol);
        // Defaults to "USD" and is replaced only when the security master knows the symbol.
        order.Currency = "USD";
        if( sec != null ) {
            order.Currency = sec.getCurrency();
        }
		return order;
	}

	/**
     * Creates an order with a order object.
     * @param symbol String
     * @param side String
     * @param quantity long
     * @param ordType String
     * @param price double
     * @param handlInst String
	 * @param orderData Order
	 * @param basketId String
     * @throws Exception
     */
    public static ZOrder createOrder(String symbol, String side, long quantity,
        String ordType, double price, String handlInst, OrderData orderData, String basketId) throws Exception
    {
		// Picks slot 0 for listed or 1 for OTC in OrderData's per-market destination settings;
		// since isListed is the negation of isOTC, a four-letter symbol such as "ABCD" reads slot
		// 1.
		boolean isOTC = !ZOrder.isListed(symbol);
		int destOption = orderData.getDestinationOption(isOTC ? 1 : 0);
		String destination = orderData.getDestinationName(isOTC ? 1 : 0);
		
		//Use the symbol's user destination from the basket.
        if(destOption == 3)
        {
        	// Option 3 takes the destination entered for this symbol in the basket and rewrites
        	// the option to 2, so setCompIDs later sees option 2 with that name.
        	BasketSymbolStatus bss = ZConnection.getBasketStore().get(basketId).getSymbol(symbol);

			destOption = 2;
			destination = bss.getUserDest();
        }
        else if(destOption == 5)
        {
        	// Option 5 asks OrderData for a strategy matching the basket symbol's listing info.
        	// The strategy gets the basket status before its destination is read, and the option
        	// again becomes 2; with no strategy the order is never built.
        	BasketSymbolStatus bss = ZConnection.getBasketStore().get(basketId).getSymbol(symbol);

			DestinationStrategy strategy = orderData.getDestinationStrategy(bss.getListingInfo());
            if (strategy != null)
            {
				strategy.setBSS(bss);
				destOption = 2;
				destination = strategy.getDestination();
            }
            else
            {
            	throw new Exception("No destination strategy available.");
			}
        }

        // Options other than 3 and 5 pass through unchanged with OrderData's destination name.
        ZOrder order = createOrder(symbol, side, quantity, ordType,
            price, handlInst, destOption, destination);

		// Each OrderData value below overwrites only when non-null and non-empty, so an empty
		// TimeInForce keeps the DAY default and an empty Rule80A keeps "".
		String rule80a = orderData.getRule80A();
		if (rule80a != null && rule80a.length() > 0)
		{
			order.Rule80A = rule80a;
		}

		String execInst = orderData.getExecInstruction();
		if (execInst != null && execInst.length() > 0)
		{
			order.ExecInst = execInst;
		}

		String exDestination = orderData.getExDestination();
		if (exDestination != null && exDestination.length() > 0)
		{
			order.ExDestination = exDestination;
		}

		String timeInForce = orderData.getTimeInForce();
		if (timeInForce != null && timeInForce.length() > 0)
		{
			// Assigned directly rather than through setTimeInForce, so a GOOD_TILL_DATE here gets
			// no default ExpireTime.
			order.TimeInForce = timeInForce;
		}
		
		//If client sends UDFs, set them on the message
        for(Iterator tagIter = orderData.getUserDefinedFields().toMap().entrySet().iterator(); tagIter.hasNext(); )
        {
        	// Keys must be Integer and values String, or the casts throw ClassCastException. Each
        	// pair goes through setUserDefinedField, so a tag ZOrder knows, such as 44, lands in
        	// its typed field instead of being passed to the parent.
        	Map.Entry entry = (Map.Entry) tagIter.next();
        	order.setUserDefinedField(((Integer)entry.getKey()).intValue(), (String)entry.getValue());
       	}

        // Takes the smaller of OrderQty and the data's max floor: 1000 shares with max floor 200
        // give 200, and 150 shares give 150. There is no sign check, so a max floor of -1 becomes
        // -1.
        order.MaxFloor = order.OrderQty > orderData.getMaxFloor()
                                        ? orderData.getMaxFloor()
                                        : order.OrderQty;

		// A negative minimum leaves MinQty at -1; otherwise it is capped at OrderQty, so a minimum
		// of 500 on a 300-share order gives 300.
		if(orderData.getMinQty() >= 0)
		{
			order.MinQty = order.OrderQty > orderData.getMinQty()
					? orderData.getMinQty()
					: order.OrderQty;
		}

        // A zero or negative distance keeps DiscretionDist at 0.
        if (orderData.getDiscretionDistance() > 0)
        {
            order.DiscretionDist = orderData.getDiscretionDistance();
        }

		// Peg data is copied only for PEGGED orders, and setPeggingData further requires the
		// symbol to be OTC.
		if (order.OrdType.equals(ZOrder.PEGGED))
		{
			setPeggingData(order, orderData);
		}
        
		// Unlike the fields above, an empty string still overwrites Text; only null is skipped.
		if(orderData.getText() != null)
			order.Text = orderData.getText();
		
		return order;
    }

	/**
     * Provide a simple way to create an order for a paper trading order.
     * @param symbol String
     * @param side String
     * @param quantity long
     * @throws Exception
     * @return ZOrder
     */
    public static ZOrder createInboundOrder(String symbol, String side,
        long quantity, String ordType, double price, String targetCompId,
        String targetSubId, String senderSubId) throws Exception
    {
        // Only the shorthand "b" is mapped; anything else, such as "s", reaches validateFixSide
        // unchanged.
        if ("b".equals(side))
        {
            side = SIDE.BUY;
        }

        ZConnection sahara = ZConnection.getInstance();

        // No destination, HandlInst or remote-table lookup is done here: the sender is fixed to
        // "PAPER" and the targets come from the arguments or the user profile, so HandlInst stays
        // at the parent's default.
        ZOrder order = new ZOrder();

		order.setSymbolWithSuffix(symbol);
        Fields.validateFixSide(side);
        order.Side = side;

        order.OrderQty = quantity;
        order.OrdType = ordType;

        if (order.OrdType.equals(ZOrder.LIMIT)
            || order.OrdType.equals(ZOrder.STOP_LIMIT)
            || order.OrdType.equals(ZOrder.FUNARI)
            || order.OrdType.equals(ZOrder.LIMIT_ON_CLOSE)
            || order.OrdType.equals(ZOrder.LIMIT_OR_BETTER))
        {
            if (price <= 0)
            {
                throw new Exception("Invalid value for price: " + price);
            }
            order.Price = price;
        }

        // TicketID below therefore reads "PAPER." plus the new id, for example "PAPER.42".
        order.SenderCompID = "PAPER";

        // Null and empty are treated alike and fall back to the user profile's comp id; the sub id
        // below works the same way.
        if (targetCompId != null && targetCompId.length() != 0)
        {
            order.TargetCompID = targetCompId;
        }
        else
        {
            order.TargetCompID = sahara.getUserProfile().getCompId();
        }

        if (targetSubId != null && targetSubId.length() != 0)
        {
            order.TargetSubID = targetSubId;
        }
        else
        {
            order.TargetSubID = sahara.getUserProfile().getSubId();
        }

        // Stored as given, with no fallback, so null stays null.
        order.SenderSubID = senderSubId;

        order.ClOrdID  = sahara.getTradeStore().getUniqueId((short) 1);
        order.TicketID = order.SenderCompID + "." + order.ClOrdID;
        // Stamped from Dates' FIX UTC timestamp rather than from the connection's GMT instance
        // that createOrder uses.
        order.SendingTime = Dates.getFixUtcTimestamp();

        Security sec = SecurityMaster.getInstance().getSecurity(symbol);
        order.Currency = "USD";
        if( sec != null ) {
            order.Currency = sec.getCurrency();
        }
        return order;
    }

	/**
	 * Set pegging data for orders on OTC symbols
	 * @param order ZOrder
	 * @param orderData OrderData
	 */
	private static void setPeggingData(ZOrder order, OrderData orderData)
	{
		// On a listed symbol both fields keep their defaults (-1000 and -1), so toRawString leaves
		// tag 211 out.
		if (ZOrder.isOTC(order.getSymbolWithSuffix()))
		{
			order.PegDifference = orderData.getPegDifference();
			order.PegSelectionIndex = orderData.getPegType();
		}
	}

	
	/**
	 * Apply the values from an algorithm object to this order.
	 * @param algo AbstractAlgorithm
	 */
	public void applyAlgorithmOptions(AbstractAlgorithm algo)
	{
		// Only the presence of each key matters; the map's value is ignored and the algorithm's
		// getter supplies the value, so a key mapped to null still overwrites the field. Keys
		// match exactly: "PEG_DELTA" counts, "peg_delta" does not. With a null map nothing
		// changes.
		Map algoOpts = algo.getAlgorithmOptions();
		
		//If there are no options, nothing to set
		if (algoOpts == null)
			return;
		
		if (algoOpts.containsKey("PEG_DELTA"))
		{
			PegDifference = algo.getPegDelta();
		}
		
		if (algoOpts.containsKey("DISPLAY_QTY"))
		{
			MaxFloor = algo.getDisplayQty();
		}
		
		if (algoOpts.containsKey("DISCRETION_DIST"))
		{
			DiscretionDist = algo.getDiscretionDist();
		}
			
		if (algoOpts.containsKey("MIN_QTY"))
		{
			MinQty = algo.getMinQty();
		}

		if (algoOpts.containsKey("ACCOUNT"))
		{
			Account = algo.getAccount();
		}

		if (algoOpts.containsKey("EXDESTINATION"))
		{
			ExDestination = algo.getExDestination();
		}

		if (algoOpts.containsKey("HANDLINST"))
		{
			HandlInst = algo.getHandlInst();
		}

		if (algoOpts.containsKey("EXECINST"))
		{
			ExecInst = algo.getExecInst();
		}

		if (algoOpts.containsKey("RULE80A"))
		{
			Rule80A = algo.getRule80A();
		}

		if (algoOpts.containsKey("TIMEINFORCE"))
		{
			// Direct assignment again, so no ExpireTime is filled for GOOD_TILL_DATE.
			TimeInForce = algo.getTimeInForce();
		}

		if (algoOpts.containsKey("STOP_PRICE"))
		{
			StopPx = algo.getStopPrice();
		}

		if (algoOpts.containsKey("TEXT"))
		{
			Text = algo.getText();
		}

		if (algoOpts.containsKey("UDF"))
		{
			Map userDefinedFields = algo.getUDFs();
			// An empty UDF map leaves the order's existing user defined fields untouched.
			if (userDefinedFields.size() > 0)
			{
			    getUserDefinedFieldsInstance().setFromMap(userDefinedFields);
			}
		}
	}
	
	
    public void setBidAskLast( double bidPx, double askPx, double lastPx, int bidSize, int askSize ) {
		BidPx = bidPx;
		AskPx = askPx;
		LstPx = lastPx;
        BidSize = bidSize;
        AskSize = askSize;
	}
	
	/**
	 * The parent's fields come from z.copy(this) first, then each ZOrder field is set here;
	 * strings pass through copyOf, while numbers and booleans are plain assignments.
	 */
	public Message copy()
	{
		// Strings are re-interned so copies share canonical instances.
		ZOrder z = new ZOrder();
		z.copy(this);
		
		z.setOrigClOrdID(copyOf(OrigClOrdID));
		z.setOrderID(copyOf(OrderID));
		z.setCxlType(copyOf(CxlType));		
		
		z.setKey(copyOf(key));
		// setClOrdID runs after setKey and rewrites key too, so the copy's key always equals the
		// source's ClOrdID: a parsed order with key "" and ClOrdID "42" copies with both set to
		// "42".
		z.setClOrdID(copyOf(ClOrdID));
		
		z.OrdStatus = copyOf(OrdStatus);
		
		z.ExecBroker = copyOf(ExecBroker);
		z.SettlmntTyp = copyOf(SettlmntTyp);
		z.FutSettDate = copyOf(FutSettDate);
		z.ProcessCode = copyOf(ProcessCode);
		
		z.SecurityType = copyOf(SecurityType);
		z.MaturityDay = copyOf(MaturityDay);
		z.MaturityMonthYear = copyOf(MaturityMonthYear);
		z.OptAttribute = copyOf(OptAttribute);
		z.SecurityExchange = copyOf(SecurityExchange);
		z.Issuer = copyOf(Issuer);
		z.SecurityDesc = copyOf(SecurityDesc);
		
		z.Side = copyOf(Side);
		z.LocateReqd = copyOf(LocateReqd);
		z.OrdType = copyOf(OrdType);
		z.Currency = copyOf(Currency);
		z.TimeInForce = copyOf(TimeInForce);
		z.ExpireTime = copyOf(ExpireTime);
		z.CommType = copyOf(CommType);
		z.Rule80A = copyOf(Rule80A);
		z.ForexReq = copyOf(ForexReq);
		z.SettlCurrency = copyOf(SettlCurrency);
		z.Text = copyOf(Text);
		z.FutSettDate2 = copyOf(FutSettDate2);
		z.OpenClose = copyOf(OpenClose);
		
		z.SendingDate = copyOf(SendingDate);
        z.TransactTime = copyOf(TransactTime); 
		z.TicketID = copyOf(TicketID);
		z.QuoteID = copyOf(QuoteID);
		z.EffectiveTime = copyOf(EffectiveTime);
		z.DiscretionInst = copyOf(DiscretionInst);
		z.DiscretionOffset = DiscretionOffset;
		z.DiscretionDist = DiscretionDist;
		
		z.MaxShow = MaxShow;
		
		z.PegDifference = PegDifference;
		z.MaxFloor = MaxFloor;
		z.Transmit = Transmit;
		z.IOIid = IOIid;
		z.CoveredOrUncovered = CoveredOrUncovered;
		z.CustomerOrFirm = CustomerOrFirm;
		z.Commission = Commission;		
		z.OrderQty2 = OrderQty2;
		z.Price = Price;
		z.StopPx = StopPx;
		z.OrderQty = OrderQty;
		z.CashOrderQty = CashOrderQty;
		z.PutOrCall = PutOrCall;
		z.StrikePrice = StrikePrice;
		z.PrevClosePx = PrevClosePx;
		z.MinQty = MinQty;
		z.PegSelectionIndex = PegSelectionIndex;
		z.DiscretionDist = DiscretionDist;
		// Duplicate and resend flags go through their setters instead of direct assignment.
		z.setPossDupFlag(PossDupFlag);
		z.setPossResend(PossResend);
		z.BidPx = BidPx;
		z.AskPx = AskPx;
		z.LstPx = LstPx;
		return z;
	}
	
    public ZOrder(String msgStr)
    {
		// With the default "|" delimiter, "11=42|54=1|38=100" yields ClOrdID "42", Side "1" and a
		// quantity parsed from "100".
		this(msgStr, "|");
    }

	public ZOrder(String msgStr, String delimiter)
    {
        // StringTokenizer drops empty tokens, so "||" adds nothing. A token with no '=' makes
        // substring(0, -1) throw; the error is logged and the token skipped, and parsing carries
        // on with the next one.
        StringTokenizer st = new StringTokenizer(msgStr, delimiter);
        int tagNumber = 0;
        String tagValue = "";
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            int loc= token.indexOf('=');
            try
            {
                tagNumber = Integer.parseInt(token.substring(0, loc));
                // Everything after the first '=' is the value, so "58=a=b" gives Text "a=b"; the
                // value is interned.
                tagValue = token.substring(loc + 1).intern();
            }
            catch (Exception e)
            {
                Log.error(this.getClass().getName(),
                    "Error in setFields for tag:" + tagNumber, e);
                continue;
            }
            switch (tagNumber)
            {
            	case 10001:
					// True only when the value parses to exactly 1; unlike setTransmit, this
					// leaves SendingTime and SendingDate alone.
					Transmit = Quantity.getNumber(tagValue, 1) == 1;
                    break;
                case 11:
                    // Sets ClOrdID alone; key keeps its empty default.
                    ClOrdID = tagValue;
                    break;
                case 12:
                    Commission = Quantity.getNumber(tagValue, Commission);
                    break;
                case 13:
                    CommType = tagValue;
                    break;
                case 15:
                    Currency = tagValue;
                    break;
                case 23:
                    IOIid = Quantity.getNumber(tagValue, IOIid);
                    break;
                case 38:
                    OrderQty = Quantity.parseQty(tagValue);
                    break;
                case 40:
                    OrdType = tagValue;
                    break;
                case 44:
                    Price = Quantity.getNumber(tagValue, Price);
                    break;
                case 47:
                    Rule80A = tagValue;
                    break;
                case 54:
                    Side = tagValue;
                    break;
                case 58:
                    Text = tagValue;
                    break;
                case 59:
                    TimeInForce = tagValue;
                    break;
                case 60:
                    TransactTime = tagValue;
                    break;
                case 63:
                    SettlmntTyp = tagValue;
                    break;
                case 64:
                    FutSettDate = tagValue;
                    break;
                case 76:
                    ExecBroker = tagValue;
                    break;
                case 77:
                    OpenClose = tagValue;
                    break;
                case 81:
                    ProcessCode = tagValue;
                    break;
                case 99:
                    StopPx = Quantity.getNumber(tagValue, StopPx);
                    break;
                case 106:
                    Issuer = tagValue;
                    break;
                case 107:
                    SecurityDesc = tagValue;
                    break;
                case 110:
                    MinQty = (Quantity.parseQty(tagValue));
                    break;
                case 111:
                    MaxFloor = Quantity.parseQty(tagValue);
                    break;
                case 114:
                    LocateReqd = tagValue;
                    break;
                case 117:
                    QuoteID = tagValue;
                    break;
                case 120:
                    SettlCurrency = tagValue;
                    break;
                case 121:
                    ForexReq = tagValue;
                    break;
                case 126:
                    ExpireTime = tagValue;
                    break;
                case 140:
                    PrevClosePx = Quantity.getNumber(tagValue, PrevClosePx);
                    break;
                case 152:
                    CashOrderQty = Quantity.getNumber(tagValue, CashOrderQty);
                    break;
                case 167:
                    SecurityType = tagValue;
                    break;
                case 168:
                    EffectiveTime = tagValue;
                    break;
                case 192:
                    OrderQty2 = Quantity.getNumber(tagValue, OrderQty2);
                    break;
                case 193:
                    FutSettDate2 = tagValue;    
                    break;
                case 200:
                    MaturityMonthYear = tagValue;
                    break;
                case 201:
                    PutOrCall = Quantity.getNumber(tagValue, PutOrCall);
                    break;

                case 202:
                    StrikePrice = Quantity.getNumber(tagValue, StrikePrice);
                    break;
                case 203:
                    CoveredOrUncovered = Quantity.getNumber(tagValue, CoveredOrUncovered);
                    break;

                case 204:
                    CustomerOrFirm = Quantity.getNumber(tagValue, CustomerOrFirm);
                    break;
                case 205:
                    MaturityDay = tagValue;
                    break;
                case 206:
                    OptAttribute = tagValue;
                    break;
                case 207:
                    SecurityExchange = tagValue;
                    break;
                case 210:
                    // The long from parseQty is narrowed to int, so a value beyond the int range
                    // wraps.
                    MaxShow = (int) Quantity.parseQty(tagValue);
                    break;
                case 211:
                    PegDifference = Quantity.getNumber(tagValue, PegDifference);
                    break;
                case 388:
                    DiscretionInst = tagValue;
                    break;
                case 389:
                    DiscretionOffset = Quantity.getNumber(tagValue, DiscretionOffset);
                    break;
                case 10000:
                    TicketID = tagValue;
                    break;
                case 11111:
                    udfTag11111 = tagValue.intern();
                    break;
                default:
                    // Every tag without a case here, header tags included, is handed to the
                    // parent's setField.
                    super.setField(tagNumber, tagValue); //handle parent's tags
                    break;
            }
        }
    }

	/**
	 * Mirrors the parsing constructor's switch, except that tags 11, 10000, 10001 and 11111 have
	 * no case and go to the parent like any unknown tag. Values arrive without being interned
	 * here.
	 */
	private void setZOrderField(int tag, String value)
	{
		switch (tag)
		{
			case 12:
				Commission = Quantity.getNumber(value, Commission);
				break;
			case 13:
				CommType = value;
				break;
			case 15:
				Currency = value;
				break;
			case 23:
				IOIid = Quantity.getNumber(value, IOIid);
				break;
			case 38:
				OrderQty = Quantity.parseQty(value);
				break;
			case 40:
				OrdType = value;
				break;
			case 44:
				Price = Quantity.getNumber(value, Price);
				break;
			case 47:
				Rule80A = value;
				break;
			case 54:
				Side = value;
				break;
			case 58:
				Text = value;
				break;
			case 59:
				TimeInForce = value;
				break;
			case 60:
				TransactTime = value;
				break;
			case 63:
				SettlmntTyp = value;
				break;
			case 64:
				FutSettDate = value;
				break;
			case 76:
				ExecBroker = value;
				break;
			case 77:
				OpenClose = value;
				break;
			case 81:
				ProcessCode = value;
				break;
			case 99:
				StopPx = Quantity.getNumber(value, StopPx);
				break;
			case 106:
				Issuer = value;
				break;
			case 107:
				SecurityDesc = value;
				break;
			case 110:
				MinQty = Quantity.parseQty(value);
				break;
			case 111:
				MaxFloor = Quantity.parseQty(value);
				break;
			case 114:
				LocateReqd = value;
				break;
			case 117:
				QuoteID = value;
				break;
			case 120:
				SettlCurrency = value;
				break;
			case 121:
				ForexReq = value;
				break;
			case 126:
				ExpireTime = value;
				break;
			case 140:
				PrevClosePx = Quantity.getNumber(value, PrevClosePx);
				break;
			case 152:
				CashOrderQty = Quantity.getNumber(value, CashOrderQty);
				break;
			case 167:
				SecurityType = value;
				break;
			case 168:
				EffectiveTime = value;
				break;
			case 192:
				OrderQty2 = Quantity.getNumber(value, OrderQty2);
				break;
			case 193:
				FutSettDate2 = value;
				break;
			case 200:
				MaturityMonthYear = value;
				break;
			case 201:
				PutOrCall = Quantity.getNumber(value, PutOrCall);
				break;

			case 202:
				StrikePrice = Quantity.getNumber(value, StrikePrice);
				break;
			case 203:
				CoveredOrUncovered = Quantity.getNumber(value, CoveredOrUncovered);
				break;

			case 204:
				CustomerOrFirm = Quantity.getNumber(value, CustomerOrFirm);
				break;
			case 205:
				MaturityDay = value;
				break;
			case 206:
				OptAttribute = value;
				break;
			case 207:
				SecurityExchange = value;
				break;
			case 210:
				MaxShow = (int) Quantity.parseQty(value);
				break;
			case 211:
				PegDifference = Quantity.getNumber(value, PegDifference);
				break;
			case 388:
				DiscretionInst = value;
				break;
			case 389:
				DiscretionOffset = Quantity.getNumber(value, DiscretionOffset);
				break;
			default:
					super.setUserDefinedField(tag, value); //handle parent's tags
				break;
		}
	}

	/**
	 * Routes through setZOrderField, so setUserDefinedField(44, "10.5") changes Price instead of
	 * adding a user defined field.
	 */
	public void setUserDefinedField(int tag, String value)
	{
		setZOrderField(tag, value);
	}
	
    public String getBuySideTicketID()
    {
        // Joined with ':' rather than the '.' used for TicketID, so TargetCompID "XYZ" and ClOrdID
        // "42" give "XYZ:42".
        return TargetCompID + ":" + ClOrdID;
    }
    public String getSellSideTicketID()
    {
        // Same form from the sender side: "ABC" and "42" give "ABC:42".
        return SenderCompID + ":" + ClOrdID;
    }
    public String getSide()
    {
        return Side;
    }
    public double getPrice()
    {
         return Price;

    }
    public long getOrderQty()
    {
         return OrderQty;
    }

    // The same values under the names the order panels and blotters use; the displayed quantity
    // is MaxFloor
    public double getOrderQuantity()
    {
        return OrderQty;
    }
    public void setOrderQty(double orderQty)
    {
        // The cast truncates, so 99.7 stores 99; the two setters below truncate the same way.
        OrderQty = (long) orderQty;
    }
    public double getMinQuantity()
    {
        return MinQty;
    }
    public void setMinQuantity(double minQuantity)
    {
        MinQty = (long) minQuantity;
    }
    public double getDisplayQuantity()
    {
        return MaxFloor;
    }
    public void setDisplayQuantity(double displayQuantity)
    {
        MaxFloor = (long) displayQuantity;
    }
    public double getMaxShow()
    {
        // Widened from int, so the unset -1 comes back as -1.0.
        return MaxShow;
    }
    public void setPrice(double price)
    {
        Price = price;
    }
    public String getOrdType()
    {
        return OrdType;
    }
    public void setOrdType(String ordType)
    {
        OrdType = ordType;
    }
    /**
     * PositionEffect (FIX 77) is held in OpenClose.
     */
    public void setPositionEffect(String positionEffect)
    {
        OpenClose = positionEffect;
    }
    public String getOrdStatus(){
        return OrdStatus;
    }
    public String getTransactTime()
    {
        return TransactTime;
    }

	public String getKey()
	{
		return this.key;
	}

	public void setKey(String key)
	{
		// Sets both ids, so a later setGlobalClOrdID prefixes this value.
		this.key = key;
		ClOrdID = key;
	}
	
	/**
	 * Change the clorid and the orig clorid to pre-pend the sender comp id to both
	 * ids.  If the orig is empty, it won't be touched.
	 */
	public void setGlobalClOrdID()
	{		
		// Each call prefixes again, so a second call turns "ABC:42" into "ABC:ABC:42". OrigClOrdID
		// gets the same prefix only when non-empty.
		key =  SenderCompID + ":" + ClOrdID;
		ClOrdID = key;
		
		if(!OrigClOrdID.equals(""))
			OrigClOrdID = SenderCompID + ":" + OrigClOrdID;
	}

	public String getClOrdID()
	{
		return this.ClOrdID;
	}
	
	public void setClOrdID(String cl)
	{
		ClOrdID = cl;
		key = cl;
	}

	public String getOrigClOrdID()
	{
		return OrigClOrdID;
	}

	public String getOrderID()
	{
		return OrderID;
	}
	
	public String getCxlType()
	{
		return CxlType;
	}
	
	public void setOrigClOrdID(String in)
	{
		OrigClOrdID = in;
	}
	
	public void setOrderID(String in)
	{
		OrderID = in;
	}

	public void setCxlType(String in)
	{
		CxlType = in;
	}

	public String toRawString()
	{
		StringBuffer rawString = new StringBuffer();
		// Header first, then the body tags in this fixed order, then the footer. Doubles with a
		// sentinel are guarded so that the sentinel stays off the wire: Price 0 omits tag 44,
		// Commission -1 omits tag 12, while Commission 0 writes it.
		writeRawHeader(MsgType, rawString);
		
		writeRawTag("60=",  TransactTime, rawString);
		writeRawTag("120=", SettlCurrency, rawString);
		writeRawIntTag("201=", PutOrCall, rawString);
		writeRawTag("200=", MaturityMonthYear, rawString);
		writeRawTag("193=", FutSettDate2, rawString);
	
		if (OrderQty2 > 0)
			writeRawDoubleTag("192=", OrderQty2, rawString);
		
		writeRawTag("167=", SecurityType, rawString);
        
        if ( CashOrderQty > 0 )
        	writeRawDoubleTag("152=", CashOrderQty, rawString);
        
		writeRawTag("15=",Currency, rawString);

        if ( PrevClosePx > 0 )
       	 writeRawDoubleTag("140=", PrevClosePx, rawString);
        writeRawTag("13=", CommType, rawString);

        if ( Commission >= 0 )
       	 writeRawDoubleTag("12=", Commission, rawString);
				
		writeRawTag("121=", ForexReq, rawString);
		writeRawIntTag("110=", MinQty, rawString);
		
		if ( StrikePrice != -1 )
       	 writeRawDoubleTag("202=", StrikePrice, rawString);
        
		writeRawTag("206=", OptAttribute, rawString);
		writeRawTag("106=", Issuer, rawString);
		writeRawTag("117=", QuoteID, rawString);
		writeRawTag("107=", SecurityDesc, rawString);
		writeRawTag("11=", ClOrdID, rawString);
		writeRawTag("114=", LocateReqd, rawString);
		writeRawIntTag("111=", MaxFloor, rawString);
		
		writeRawTag("126=", ExpireTime, rawString);
		writeRawTag("168=",EffectiveTime,rawString);

        if ( Price > 0 )
    	  	writeRawDoubleTag("44=", Price, rawString);
        writeRawTag("81=", ProcessCode, rawString);
        writeRawTag("77=", OpenClose, rawString);
        writeRawTag("76=", ExecBroker, rawString);
        writeRawTag("64=", FutSettDate, rawString);
        writeRawTag("63=", SettlmntTyp, rawString);
        writeRawTag("59=", TimeInForce, rawString);
        writeRawTag("58=", Text, rawString);
        writeRawTag("54=", Side, rawString);
        writeRawIntTag("204=", CustomerOrFirm, rawString);
		writeRawTag("47=", Rule80A, rawString);
        writeRawIntTag("203=", CoveredOrUncovered, rawString);
        writeRawTag("40=", OrdType, rawString);
        writeRawIntTag("38=", OrderQty, rawString);
        writeRawIntTag("23=", IOIid, rawString);
        if (PegDifference != -1000)
        	writeRawDoubleTag("211=", PegDifference, rawString);
        writeRawIntTag("210=", MaxShow, rawString);
        writeRawTag("207=", SecurityExchange, rawString);
        if( StopPx > 0 )
        	writeRawDoubleTag("99=", StopPx, rawString);
        writeRawTag("205=", MaturityDay, rawString);
        writeRawTag("388=", DiscretionInst, rawString);
        writeRawDoubleTag("389=", DiscretionOffset, rawString);
        // Passed with an empty tag prefix, unlike every other call here.
        writeRawTag("", udfTag11111, rawString);

        writeRawFooter( rawString );

		return rawString.toString();
	}


    public void print()
    {
        // Writes a heading line, then every field on one line separated by '|', to standard output
        // rather than through Log.
        System.out.println("Printing Order Message");
        System.out.print("|key=" + this.key);
        System.out.print("|ClOrdID=" + this.ClOrdID);
        System.out.print("|ClientID=" + this.ClientID);
        System.out.print("|ExecBroker=" + this.ExecBroker);
        System.out.print("|Account=" + this.Account);

        System.out.print("|SettlmntTyp=" + this.SettlmntTyp);
        System.out.print("|FutSettDate=" + this.FutSettDate);
        System.out.print("|HandlInst=" + this.HandlInst);
        System.out.print("|ExecInst=" + this.ExecInst);
        System.out.print("|MinQty=" + this.MinQty);
	    System.out.print("|MaxFloor=" + MaxFloor);
	    
        System.out.print("|ExDestination=" + this.ExDestination);
        System.out.print("|ProcessCode=" + this.ProcessCode);
        System.out.print("|Symbol=" + this.Symbol);
        System.out.print( "|SymbolSfx=" + this.SymbolSfx);
        System.out.print("|SecurityID=" + this.SecurityID);
        System.out.print("|IDSource=" + this.IDSource);
        
        System.out.print("|Issuer=" + Issuer);
        System.out.print("|SecurityDesc=" + SecurityDesc);
        System.out.print("|PrevClosePx=" + PrevClosePx);
		System.out.print("|Side=" + Side);
	
        
        System.out.print("|LocateReqd=" + this.LocateReqd);
        System.out.print("|OrderQty=" + this.OrderQty);
        System.out.print("|OrdType=" + this.OrdType);
        System.out.print("|Price=" + this.Price);
		System.out.print("|StopPx=" + this.StopPx);
		System.out.print("|Currency=" + this.Currency);
		System.out.print("|IOIid=" + this.IOIid);
        System.out.print("|QuoteID=" + this.QuoteID);
        System.out.print("|TimeInForce=" + this.TimeInForce);
        System.out.print("|ExpireTime=" + this.ExpireTime);
        System.out.print("|Commission=" + this.Commission);
        System.out.print("|CommType=" + this.CommType);
        System.out.print("|Rule80A=" + this.Rule80A);
        System.out.print("|ForexReq=" + this.ForexReq);
        System.out.print("|SettlCurrency=" + this.SettlCurrency);
        System.out.print("|Text=" + this.Text);
        System.out.print("|SenderSubID=" + SenderSubID);
        System.out.print("|SenderCompID=" + SenderCompID);
        System.out.print("|TargetSubID=" + TargetSubID);
        System.out.print("|TargetCompID=" + TargetCompID);
        System.out.print("|MsgType=" + MsgType);
        System.out.print("|SendingDate=" + SendingDate);
        System.out.print("|SendingTime=" + this.SendingTime);
        System.out.print("|Transmit=" + Transmit);
        System.out.print("|CxlType=" + this.CxlType);
        System.out.print("|UserDefined=" + getUDFAsRawString());
        System.out.print("|EffectiveTime=" + this.EffectiveTime);
        System.out.print("|DiscretionInst=" + this.DiscretionInst);
        System.out.print("|DiscretionOffset=" + this.DiscretionOffset);
        System.out.print("|PossDupFlag=" + PossDupFlag);
        System.out.print("|PossResend=" + PossResend);
        System.out.println();
    }

    public void setTransmit(boolean b)
    {
		// false clears both stamps; true stamps SendingDate in two-digit month/day/year form and
		// takes SendingTime from Fields.getCurrentTime, both from the clock at the moment of the
		// call.
		if (!b)
        {
			SendingTime = "";
			SendingDate = "";
			Transmit = false;
		}
        else
        {
			// SimpleDateFormat uses the JVM's default time zone, unlike the GMT and UTC times the
			// factories use for SendingTime.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
			SendingDate = sdf.format(new Date());
			SendingTime = Fields.getCurrentTime();
			Transmit = true;
		}
    }

	public boolean send(ZConnection zConnection) throws Exception
	{
		// Returns whatever the connection reports for the outgoing order and passes on its
		// exceptions.
		return zConnection.processOutgoingOrder(this);
	}

	//IData Interface

	public ATableModel getTableModel()
	{
		// A new model bound to this order is made on every call; nothing is cached.
		ATableModel ret = new OrderTableModel();
		ret.setSource(this);
		return ret;
	}

	public AbstractNode getNode()
	{
		return new ZOrderNode(this, false);
	}

	public Vector getChildren()
	{
		// Returns null rather than an empty Vector, so callers must check before iterating.
		return null;
	}

	public short getType()
	{
		return Message.ORDER;
	}

	public String getUniqueID()
	{
		// OrderID starts empty and is filled only by setOrderID or copy, so until then this is "".
		return this.OrderID;
	}
	
	public void validate() throws Exception
	{
		Fields.validateOrder(this);
	}
	
	/**
	 * Returns the listing info: 0 for listed, 1 for OTC, 2 for foreign
	 * and -1 otherwise.
	 * @param sym String
	 * @return int
	 */
	public static int getListingInfo(String sym)
	{		
		// For example "ABC" gives 0 and "ABCDE" gives 1.
		if (isListed(sym))
		{
			return 0;
		}
		
		if (isOTC(sym))
		{
			return 1;
		}
		
		if (isForeign(sym))
		{
			return 2;
		}

		return -1;
	}
    
    public static boolean isListed(String sym)
    {
    	// Every symbol that isOTC rejects counts as listed, including ones with a suffix such as
    	// "ABC.TO".
    	return !isOTC(sym);
	}
    
    public static boolean isOTC(String sym)
    {
    	//Symbols starting with . are never OTC
    	if (sym.startsWith("."))
    	{
			return false;
		}
    	
    	//Cut everything off from the first . to remove stuff likes .TO
		int index = sym.indexOf('.');
		// Everything from the first '.' on is dropped, so "ABCD.TO" is judged as "ABCD".
		if (index != -1)
		{
			sym = sym.substring(0, index);
		}
		
		//OTC symbols are greater than 3 characters and are not of the form
	    //AB/CD or AB\CD
		if (sym.length() > 3 && sym.indexOf('\\') == -1 && sym.indexOf('/') == -1)
		{
			return true;
		}
		
		return false;
    }

	public static boolean isForeign(String sym)
	{
		return SymbolPreferences.isForeign(sym);
	}

	public static boolean isMarket(String type)
	{
		// Only MARKET and MARKET_ON_CLOSE; isLimit below leaves out STOP_LIMIT and FUNARI even
		// though requiresPrice includes them.
		return MARKET.equals(type) || MARKET_ON_CLOSE.equals(type);
	}

	public static boolean isLimit(String type)
	{
		return LIMIT.equals(type) || LIMIT_ON_CLOSE.equals(type) || LIMIT_OR_BETTER.equals(type);
	}

	public static boolean isStop(String type)
	{
		// STOP_LIMIT counts here as a stop, not as a limit.
		return STOP.equals(type) || STOP_LIMIT.equals(type);
	}

	/**
	 * Order types whose price is shown and sent: those that require a price, and pegged orders,
	 * which may carry a limit.
	 */
	public static boolean ordTypeWithPriceAllowed(String type)
	{
		// For example "P" and "2" give true, and "1" and "3" give false.
		return requiresPrice(type) || PEGGED.equals(type);
	}

	public static boolean isBuy(String side)
	{
		return Fields.isBuySide(side);
	}

	/**
	 * True for the discretion instructions of Fields.DISCRETIONINST; anything else (empty, or the
	 * panels' "6" for none) carries no discretion amount.
	 */
	public static boolean requiresDiscretion(String discretionInst)
	{
		// Compares against the first column of each row; a null argument gives false because
		// equals(null) is false.
		for (int i = 0; i < Fields.DISCRETIONINST.length; i++)
			if (Fields.DISCRETIONINST[i][0].equals(discretionInst))
				return true;
		return false;
	}

    public String getOrderType()
    {
        return OrdType;
    }

	/**
	 * Returns the compid.clordid combination for this message, used as its
	 * key in the ticket id map.
	 * @return String
	 */
	public String getIncomingTicketIdMapKey()
	{
		// Joined with '.', matching the TicketID format the factories build, so "ABC" and "42"
		// give "ABC.42".
		return SenderCompID + "." + ClOrdID;
	}
	
	public String getOutgoingTicketIdMapKey()
	{
		// The bare ClOrdID, without any comp id.
		return ClOrdID;
	}
	
	/**
     * Need to override readObject to intern strings when deserializing
     * @param stream ObjectInputStream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException
    {
        // Fields are filled by defaultReadObject before any interning; with the property off, the
        // strings stay as read.
        stream.defaultReadObject();

        if (PropertyFile.getInstance().isInternStrings())
        {
            internStrings();
        }
    }

    private void internStrings()
    {
        // Each field is null-checked because a deserialized String field can hold null whatever
        // its declared default. Parent fields are covered too, with Symbol and SymbolSfx going
        // through their setters.
        if (Account != null) { Account = Account.intern(); }
        if (ClOrdID != null) { ClOrdID = ClOrdID.intern(); }
        if (ClientID != null) { ClientID = ClientID.intern(); }
        if (CommType != null) { CommType = CommType.intern(); }
        if (Currency != null) { Currency = Currency.intern(); }
        if (CxlType != null) { CxlType = CxlType.intern(); }
        if (DeliverToCompID != null) { DeliverToCompID = DeliverToCompID.intern(); }
        if (DeliverToLocationID != null) { DeliverToLocationID = DeliverToLocationID.intern(); }
        if (DeliverToSubID != null) { DeliverToSubID = DeliverToSubID.intern(); }
        if (DiscretionInst != null) { DiscretionInst = DiscretionInst.intern(); }
        if (EffectiveTime != null) { EffectiveTime = EffectiveTime.intern(); }
        if (ExDestination != null) { ExDestination = ExDestination.intern(); }
        if (ExecBroker != null) { ExecBroker = ExecBroker.intern(); }
        if (ExecInst != null) { ExecInst = ExecInst.intern(); }
        if (ExpireTime != null) { ExpireTime = ExpireTime.intern(); }
        if (ForexReq != null) { ForexReq = ForexReq.intern(); }
        if (FutSettDate != null) { FutSettDate = FutSettDate.intern(); }
        if (FutSettDate2 != null) { FutSettDate2 = FutSettDate2.intern(); }
        if (HandlInst != null) { HandlInst = HandlInst.intern(); }
        if (IDSource != null) { IDSource = IDSource.intern(); }
        if (Issuer != null) { Issuer = Issuer.intern(); }
        if (LocateReqd != null) { LocateReqd = LocateReqd.intern(); }
        if (MaturityDay != null) { MaturityDay = MaturityDay.intern(); }
        if (MaturityMonthYear != null) { MaturityMonthYear = MaturityMonthYear.intern(); }
        if (OnBehalfOfCompID != null) { OnBehalfOfCompID = OnBehalfOfCompID.intern(); }
        if (OnBehalfOfLocationID != null) { OnBehalfOfLocationID = OnBehalfOfLocationID.intern(); }
        if (OnBehalfOfSendingTime != null) { OnBehalfOfSendingTime = OnBehalfOfSendingTime.intern(); }
        if (OnBehalfOfSubID != null) { OnBehalfOfSubID = OnBehalfOfSubID.intern(); }
        if (OpenClose != null) { OpenClose = OpenClose.intern(); }
        if (OptAttribute != null) { OptAttribute = OptAttribute.intern(); }
        if (OrdStatus != null) { OrdStatus = OrdStatus.intern(); }
        if (OrdType != null) { OrdType = OrdType.intern(); }
        if (OrderID != null) { OrderID = OrderID.intern(); }
        if (OrigClOrdID != null) { OrigClOrdID = OrigClOrdID.intern(); }
        if (OrigSendingTime != null) { OrigSendingTime = OrigSendingTime.intern(); }
        if (PossDupFlag != null) { PossDupFlag = PossDupFlag.intern(); }
        if (PossResend != null) { PossResend = PossResend.intern(); }
        if (ProcessCode != null) { ProcessCode = ProcessCode.intern(); }
        if (QuoteID != null) { QuoteID = QuoteID.intern(); }
        if (Rule80A != null) { Rule80A = Rule80A.intern(); }
        if (SecurityDesc != null) { SecurityDesc = SecurityDesc.intern(); }
        if (SecurityExchange != null) { SecurityExchange = SecurityExchange.intern(); }
        if (SecurityID != null) { SecurityID = SecurityID.intern(); }
        if (SecurityType != null) { SecurityType = SecurityType.intern(); }
        if (SenderCompID != null) { SenderCompID = SenderCompID.intern(); }
        if (SenderLocationID != null) { SenderLocationID = SenderLocationID.intern(); }
        if (SenderSubID != null) { SenderSubID = SenderSubID.intern(); }
        if (SendingDate != null) { SendingDate = SendingDate.intern(); }
        if (SendingTime != null) { SendingTime = SendingTime.intern(); }
        if (SettlCurrency != null) { SettlCurrency = SettlCurrency.intern(); }
        if (SettlmntTyp != null) { SettlmntTyp = SettlmntTyp.intern(); }
        if (Side != null) { Side = Side.intern(); }
        if (Symbol != null) { setSymbol(Symbol.intern()); }
        if (SymbolSfx != null) { setSymbolSfx(SymbolSfx.intern()); }
        if (TargetCompID != null) { TargetCompID = TargetCompID.intern(); }
        if (TargetLocationID != null) { TargetLocationID = TargetLocationID.intern(); }
        if (TargetSubID != null) { TargetSubID = TargetSubID.intern(); }
        if (Text != null) { Text = Text.intern(); }
        if (TicketID != null) { TicketID = TicketID.intern(); }
        if (TimeInForce != null) { TimeInForce = TimeInForce.intern(); }
        if (TransactTime != null) { TransactTime = TransactTime.intern(); }
        if (basketID != null) { basketID = basketID.intern(); }
        if (key != null) { key = key.intern(); }
        if (udfTag11111 != null) { udfTag11111 = udfTag11111.intern(); }
        if (waveID != null) { waveID = waveID.intern(); }
    }
}
