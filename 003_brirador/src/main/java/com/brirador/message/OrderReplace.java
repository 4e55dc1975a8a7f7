/*
 * Holds an order replace request as public fields and moves it between four forms: a ZOrder, a
 * delimited tag=value string, the raw string built by toRawString, and a deep copy. Parsing runs
 * through the String constructors, whose switch maps tag numbers to fields and hands any other tag
 * to the superclass; setUserDefinedField offers a slightly smaller mapping for updates after
 * construction. Numeric fields start at markers such as -1, -1000 or NaN, and toRawString leaves
 * several of them out while they still hold a marker or a value of zero or below. The IData
 * methods expose the same state to blotter tables and tree nodes, and internStrings canonicalises
 * string fields after building from a ZOrder and, when a property flag allows, after
 * deserialisation.
 */
package com.brirador.message;

import com.brirador.base.IReplaceListener;
import com.brirador.base.ReplaceEvent;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.OrderReplaceTableModel;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.OrderReplaceNode;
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
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A container class for order replace messages.
 * An OrderReplace is an instruction to change the attributes of a
 * ZOrder.
 */
public class OrderReplace extends OrderMessage implements IData, CommonFields
{
    /**
     * Fields carry tag names; the String constructor and setOrderReplaceField fill them by tag
     * number, for example tag 37 into OrderID and tag 41 into OrigClOrdID.
     */
    public String OrderID = "";
    public String ExecBroker = "";
    public String OrigClOrdID = "";
    /**
     * Private unlike its neighbours, so other code goes through getClOrdID and setClOrdID;
     * setGlobalClOrdID rewrites it in place.
     */
    private String ClOrdID = "";
    public String ListID = "";
    public String WaveNo = "";
    public String SettlmntTyp = "";
    public String FutSettDate = "";
    /**
     * -1 marks an unset quantity; createOrder copies MaxFloor to a ZOrder only when it is above
     * zero, so -1 or 0 leaves the ZOrder's own value, while MinQty is copied whatever it holds.
     */
    public long MinQty = -1;
    public long MaxFloor = -1;

    // Instrument Component
    public String SecurityType = "";
    public String MaturityMonthYear = "";
    public String MaturityDay = "";
    /**
     * -1 here and in the neighbouring ints and doubles means not given; toRawString skips tag 202
     * only while StrikePrice is exactly -1.0.
     */
    public int PutOrCall = -1;
    public double StrikePrice = -1;
    public String OptAttribute = "";
    public String SecurityExchange = "";
    public String Issuer = "";
    public String SecurityDesc = "";

    public String Side = "";
    /**
     * OrderQty, Price and StopPx start at 0; toRawString writes tags 44 and 99 only for values
     * above zero, so a price of 0 is never sent.
     */
    public long OrderQty = 0;
    public double CashOrderQty = 0;
    public String OrdType = "";
    public double Price = 0;
    public double StopPx = 0;
    /**
     * -1000 is the unset marker for this offset: toRawString compares against it exactly and
     * writes tag 211 for any other value, negative ones included.
     */
    public double PegDifference = -1000;
    public String Currency = "";
	public String TimeInForce = "";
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
    public int MaxShow = -1;
    public String LocateReqd = "";
    public String SendingDate = "";
	public String TransactTime = "";
	public String DiscretionInst = "";
	/**
	 * NaN means no offset; unlike most of the doubles it has no guard in toRawString, so tag 389
	 * is passed to writeRawDoubleTag on every call.
	 */
	public double DiscretionOffset = Double.NaN;

	/**
	 * Local state reported by isProcessed() and carried by copy(); it is not part of the raw
	 * string.
	 */
	public boolean isProcessed = false;
	

    /**
     * Message type of an order cancel/replace request, written into the header by toRawString and
     * printed by print.
     */
    public final static String MsgType = "G";//identifies the message type

    /**
     * Neither IOIid nor Status is parsed from or written to the raw string; Status is what
     * getOrdStatus reports, and copy carries both.
     */
    public long IOIid = -1;
    public String Status = "";

    public int PegSelectionIndex = -1;
    public double DiscretionDist = 0;
    public boolean isPlusSelected = false;

    // User defined fields
    public String udfTag11111 = "";

    // Listener that ignores all replace events
    public static final IReplaceListener NO_REPLACE_LISTENER = new IReplaceListener() {
        public void replaceStarted(ReplaceEvent event) {
        }

        public void replaceCompleted(ReplaceEvent event) {
        }

        public void replaceFailed(ReplaceEvent event) {
        }
    };

    public OrderReplace() {
        super();
    }

    /**
     * Constructor.
     * Builds a OrderReplace from a ZOrder object
     * @param   ooOrder     Rule-abiding ZOrder
     */
    public OrderReplace(ZOrder ooOrder){
        // this() runs the no-arg constructor and so super() first, putting superclass defaults in
        // place before the order's values overwrite them.
        this();

        OrderID = ooOrder.getOrderID();
        ClientID = ooOrder.ClientID;
        ExecBroker = ooOrder.ExecBroker;
        // The order's own ClOrdID becomes OrigClOrdID, the ID being replaced; this replace's
        // ClOrdID keeps its default until setClOrdID is called.
        OrigClOrdID = ooOrder.getClOrdID();
        Account = ooOrder.Account;
        SettlmntTyp = ooOrder.SettlmntTyp;
        FutSettDate = ooOrder.FutSettDate;
        HandlInst = ooOrder.HandlInst;
        ExecInst = ooOrder.ExecInst;
        MinQty = ooOrder.MinQty;
        MaxFloor = ooOrder.MaxFloor;
        ExDestination = ooOrder.ExDestination;
        // Symbol and suffix go through setters rather than direct assignment, the same way
        // internStrings writes them back.
        setSymbol(ooOrder.getSymbol());
        setSymbolSfx(ooOrder.getSymbolSfx());
        SecurityID = ooOrder.SecurityID;
        IDSource   = ooOrder.IDSource;
        Issuer = ooOrder.Issuer;
        SecurityDesc = ooOrder.SecurityDesc;
        Side = ooOrder.Side;
        OrderQty = (new Long(ooOrder.OrderQty)).intValue();
        OrdType = ooOrder.OrdType;
        Price = ooOrder.Price;
        StopPx = ooOrder.StopPx;
        Currency = ooOrder.Currency;
        TimeInForce = ooOrder.TimeInForce;
        ExpireTime = ooOrder.ExpireTime;
        Commission = ooOrder.Commission;
        CommType = ooOrder.CommType;
        Rule80A = ooOrder.Rule80A;
        ForexReq = ooOrder.ForexReq;
        SettlCurrency = ooOrder.SettlCurrency;
        Text = ooOrder.Text;
        SenderSubID = ooOrder.SenderSubID;
        SenderCompID = ooOrder.SenderCompID;
        TargetSubID = ooOrder.TargetSubID;
        TargetCompID = ooOrder.TargetCompID;
        SendingTime = ooOrder.SendingTime;
        TicketID = ooOrder.TicketID;
        // The instrument component, such as SecurityType, StrikePrice and MaturityMonthYear, is
        // not taken from the order and keeps its defaults.
        setDestinationName(ooOrder.getDestinationName());

        setOnBehalfOfCompID(ooOrder.getOnBehalfOfCompID());
        setDeliverToCompID(ooOrder.getDeliverToCompID());

        // Interning makes the new replace share pooled String instances with equal strings
        // elsewhere; deserialised instances get this only through readObject when the property
        // flag is on.
        internStrings();
    }

    /**
     * Builds a ZOrder object from an OrderReplace
     * @param   qqReplace
     */
    static public ZOrder createOrder(OrderReplace qqReplace){
        // ClOrdID, TransactTime and the instrument component are not transferred; OrderID and
        // OrigClOrdID go through ZOrder setters while most other values are plain field
        // assignments.
        ZOrder ooOrder = new ZOrder();

        ooOrder.setOrderID(qqReplace.OrderID);
        ooOrder.ClientID = qqReplace.ClientID;
        ooOrder.ExecBroker = qqReplace.ExecBroker;
        ooOrder.setOrigClOrdID(qqReplace.getOrigClOrdID());
        ooOrder.Account = qqReplace.Account;
        ooOrder.SettlmntTyp = qqReplace.SettlmntTyp;
        ooOrder.FutSettDate = qqReplace.FutSettDate;
        ooOrder.HandlInst = qqReplace.HandlInst;
        ooOrder.ExecInst = qqReplace.ExecInst;
        ooOrder.MinQty = qqReplace.MinQty;
        // MaxFloor and StopPx are copied only when positive, so the replace's -1 or 0 never
        // overwrite the ZOrder's values; for example MaxFloor -1 leaves ooOrder.MaxFloor as new
        // ZOrder() set it.
        if (qqReplace.MaxFloor > 0)
            ooOrder.MaxFloor = qqReplace.MaxFloor;
        ooOrder.ExDestination = qqReplace.ExDestination;
        ooOrder.setSymbol(qqReplace.Symbol);
        ooOrder.setSymbolSfx(qqReplace.SymbolSfx);
        ooOrder.SecurityID = qqReplace.SecurityID;
        ooOrder.IDSource = qqReplace.IDSource;
        ooOrder.Issuer = qqReplace.Issuer;
        ooOrder.SecurityDesc = qqReplace.SecurityDesc;
        ooOrder.Side = qqReplace.Side;
        ooOrder.OrderQty = qqReplace.OrderQty;
        ooOrder.OrdType = qqReplace.OrdType;
        ooOrder.Price = qqReplace.Price;
        if (qqReplace.StopPx > 0.0)
            ooOrder.StopPx = qqReplace.StopPx;
        ooOrder.Currency = qqReplace.Currency;
        ooOrder.TimeInForce = qqReplace.TimeInForce;
        ooOrder.ExpireTime = qqReplace.ExpireTime;
        ooOrder.Commission = qqReplace.Commission;
        ooOrder.CommType = qqReplace.CommType;
        ooOrder.Rule80A = qqReplace.Rule80A;
        ooOrder.ForexReq = qqReplace.ForexReq;
        ooOrder.SettlCurrency = qqReplace.SettlCurrency;
        ooOrder.Text = qqReplace.Text;
        ooOrder.SenderSubID = qqReplace.SenderSubID;
        ooOrder.SenderCompID = qqReplace.SenderCompID;
        ooOrder.TargetSubID = qqReplace.TargetSubID;
        ooOrder.TargetCompID = qqReplace.TargetCompID;
        ooOrder.SendingTime = qqReplace.SendingTime;
        // Of the routing accessors only OnBehalfOfCompID is carried; DeliverToCompID,
        // DestinationName and TicketID, which the ZOrder constructor above takes in, are not set
        // on the new order.
        ooOrder.setOnBehalfOfCompID(qqReplace.getOnBehalfOfCompID());

        return ooOrder;
    }

    public String toRawString(){
        // Builds the wire form: the header with MsgType first, then body tags in this fixed order,
        // then the footer last; each prefix already includes its '='.
        StringBuffer sbMessage = new StringBuffer();
        writeRawHeader(MsgType, sbMessage);
        writeRawTag("121=", ForexReq, sbMessage);
        writeRawTag("60=", TransactTime, sbMessage);
        // Guarded doubles are skipped while they hold a marker or are not positive: StrikePrice at
        // exactly -1.0, OrderQty2, CashOrderQty, Commission, Price and StopPx at 0 or below, and
        // PegDifference at -1000.
        if (StrikePrice != -1.0)
            writeRawDoubleTag("202=", StrikePrice, sbMessage);
        // Int and String tags go straight to their writers, so whether an empty string or a -1
        // appears in the output is decided by writeRawTag and writeRawIntTag, not by this method.
        writeRawIntTag("201=", PutOrCall, sbMessage);
        writeRawTag("200=", MaturityMonthYear, sbMessage);
        writeRawTag("193=", FutSettDate2, sbMessage);
        if (OrderQty2 > 0)
            writeRawDoubleTag("192=", OrderQty2, sbMessage);
        writeRawTag("167=", SecurityType, sbMessage);
        if (CashOrderQty > 0)
            writeRawDoubleTag("152=", CashOrderQty, sbMessage);
        writeRawTag("15=", Currency, sbMessage);
        writeRawTag("120=", SettlCurrency, sbMessage);
        writeRawTag("126=", ExpireTime, sbMessage);
        writeRawIntTag("110=", MinQty, sbMessage);
        writeRawIntTag("203=", CoveredOrUncovered, sbMessage);
        writeRawTag("207=", SecurityExchange, sbMessage);
        writeRawTag("106=", Issuer, sbMessage);
        if (Commission > 0)
            writeRawDoubleTag("12=", Commission, sbMessage);
        writeRawTag("107=", SecurityDesc, sbMessage);
        // ClOrdID is read from the private field, so a prefix added by setGlobalClOrdID goes out
        // with it.
        writeRawTag("11=", ClOrdID, sbMessage);
        writeRawTag("114=", LocateReqd, sbMessage);
        writeRawIntTag("111=", MaxFloor, sbMessage);
        writeRawTag("13=", CommType, sbMessage);
        if (Price > 0)
            writeRawDoubleTag("44=", Price, sbMessage);
        writeRawTag("77=", OpenClose, sbMessage);
        writeRawTag("76=", ExecBroker, sbMessage);
        writeRawTag("66=", ListID, sbMessage);
        writeRawTag("105=", WaveNo, sbMessage);
        writeRawTag("64=", FutSettDate, sbMessage);
        writeRawTag("63=", SettlmntTyp, sbMessage);
		writeRawTag("59=", TimeInForce, sbMessage);
        writeRawTag("58=", Text, sbMessage);
        writeRawTag("54=", Side, sbMessage);
        writeRawTag("205=", MaturityDay, sbMessage);
        writeRawTag("47=", Rule80A, sbMessage);
        writeRawIntTag("204=", CustomerOrFirm, sbMessage);
        writeRawTag("41=", OrigClOrdID, sbMessage);
        writeRawTag("40=", OrdType, sbMessage);
        writeRawIntTag("38=", OrderQty, sbMessage);
        writeRawTag("37=", OrderID, sbMessage);
        if (PegDifference != -1000)
            writeRawDoubleTag("211=", PegDifference, sbMessage);
        writeRawIntTag("210=", MaxShow, sbMessage);
        if (StopPx > 0.0)
            writeRawDoubleTag("99=", StopPx, sbMessage);
        writeRawTag("206=", OptAttribute, sbMessage);
		writeRawTag("388=", DiscretionInst, sbMessage);	
		writeRawDoubleTag("389=", DiscretionOffset, sbMessage);		
        writeRawTag("", udfTag11111, sbMessage);  
        writeRawFooter(sbMessage);
        return sbMessage.toString();
    }

    public OrderReplace(String ooMessage){
        // Uses '|' as the separator, as in "11=A|37=B|38=100".
        this(ooMessage, "|");
    }

    /**
     * Constructor.
     * Builds an OrderReplace from a coded String, using delimiter to separate Fields.
     * Tokens without an equals sign are skipped; unrecognised tags are passed
     * on to the superclass.
     * @param   ooFields
     * @param   delimiter
     */
    public OrderReplace(String ooFields, String delimiter){
        super();

        // StringTokenizer treats each character of delimiter as a separator and drops empty
        // tokens, so "11=A||37=B" yields two tokens.
        StringTokenizer ooTokenizer = new StringTokenizer(ooFields, delimiter);

        String value = "";
        int ndxOfEqSign = -1;
        int tag = -1;
        String srcid = "";
        while( ooTokenizer.hasMoreTokens() ){
            String oo = ooTokenizer.nextToken();
            // Only the first '=' splits a token: "58=a=b" sets Text to "a=b", while a token with
            // no '=' is passed over without any log entry.
            if( -1 != (ndxOfEqSign = oo.indexOf('=')) ){
                try{
                //get attribute:value
                tag = Integer.parseInt(oo.substring(0, ndxOfEqSign));
                // Values are interned so that repeated codes such as sides and order types share
                // one String instance.
                value = oo.substring(ndxOfEqSign+1).intern();
                }catch(Exception e){
                    Log.error(getClass().getName(), "Error in setFields for tag:"+tag, e);
                    continue;
                }

                //set attribute for value
                switch (tag) {
                    case 11:     ClOrdID = value;								break;
                    case 37:     OrderID = value;								break;
                    case 41:     OrigClOrdID = value;							break;
                    case 54:     Side = value;									break;
                    case 38:     OrderQty = Quantity.parseQty(value);			break;
					case 40:     OrdType = value;								break;
                    case 44:     Price = Quantity.getNumber(value, Price);		break;
                    case 99:     StopPx = Quantity.getNumber(value, StopPx);		break;
					case 59:     TimeInForce = value;							break;
                    case 60:     TransactTime = value;							break;
                    case 76:     ExecBroker = value;							break;
                    case 77:     OpenClose = value;								break;
                    case 13:     CommType = value;								break;
                    case 12:     Commission = Quantity.getNumber(value, Commission);	break;
                    case 58:     Text = value;									break;
                    case 66:     ListID = value;								break;
                    case 63:     SettlmntTyp = value;							break;
                    case 64:     FutSettDate = value;							break;
                    case 206:    OptAttribute = value;							break;
                    case 205:    MaturityDay = value;							break;
                    case 207:    SecurityExchange = value;						break;
                    case 106:    Issuer = value;								break;
                    case 107:    SecurityDesc = value;							break;
                    case 15:     Currency = value;								break;
                    case 167:    SecurityType = value;							break;
					case 389:	 DiscretionOffset = Quantity.getNumber(value, DiscretionOffset);	break;
					case 388:	 DiscretionInst = value;						break;					
					case 200:    MaturityMonthYear = value;						break;
                    case 105:    WaveNo = value;								break;
                    case 110:    MinQty = Quantity.parseQty(value);				break;
                    case 111:    MaxFloor = Quantity.parseQty(value);			break;
                    case 121:    ForexReq = value;								break;
                    case 47:     Rule80A = value;								break;
                    case 120:    SettlCurrency = value;							break;
                    case 126:    ExpireTime = value;							break;
                    case 114:    LocateReqd = value;							break;
                    case 152:    CashOrderQty = Quantity.getNumber( value, CashOrderQty );break;
                    case 192:    OrderQty2 = Quantity.getNumber(value, OrderQty2);	break;
                    case 193:    FutSettDate2 = value;							break;
                    case 201:    PutOrCall = Quantity.getNumber(value, PutOrCall);	break;
                    case 202:    StrikePrice = Quantity.getNumber(value, StrikePrice);	break;
                    case 203:    CoveredOrUncovered = Quantity.getNumber(value, CoveredOrUncovered);break;
                    case 204:    CustomerOrFirm = Quantity.getNumber(value, CustomerOrFirm);break;
                    // MaxShow is an int, so the parsed long is narrowed by the cast, keeping only
                    // its low 32 bits.
                    case 210:    MaxShow = (int)Quantity.parseQty(value);		break;
                    case 211:    PegDifference = Quantity.getNumber(value, PegDifference);break;

                    //Custom Fields
                    case 10000:  TicketID = value;                              break;
                    // Only "1" or "0" change Transmit; any other value, such as "Y", leaves it as
                    // it was. The field is assigned directly, so SendingTime and SendingDate are
                    // not stamped the way setTransmit does it.
                    case 10001:  if( value.equals("1") ) { Transmit = true; }
                             else if( value.equals("0") ) { Transmit = false; }  break;

                    //User defined Fields
                    case 11111:  udfTag11111 = value;								break;

                    // Every other tag, header tags included, goes to the superclass's setField,
                    // which decides where it lands.
                    default:    super.setField(tag, value); break;

                }
            }
        }//loop for each component of Fields
    }
    
    /**
     * Tag-to-field mapping for updates after construction; it matches the constructor's switch
     * except that 11, 10000, 10001 and 11111 are absent, so those tags reach the superclass's
     * setUserDefinedField instead, and tag 11, for example, does not change ClOrdID here.
     */
    private void setOrderReplaceField(int tag, String value) {
        switch (tag) {
            case 12: Commission = Quantity.getNumber(value, Commission);
                break;
            case 13: CommType = value;
                break;
            case 15: Currency = value;
                break;
            case 37: OrderID = value;
                break;
            case 38: OrderQty = Quantity.parseQty(value);
                break;
            case 40: OrdType = value;
                break;
            case 41: OrigClOrdID = value;
                break;
            case 44: Price = Quantity.getNumber(value, Price);
                break;
            case 47: Rule80A = value;
                break;
            case 54: Side = value;
                break;
            case 58: Text = value;
                break;
            case 59: TimeInForce = value;
                break;
            case 60: TransactTime = value;
                break;
            case 63: SettlmntTyp = value;
                break;
            case 64: FutSettDate = value;
                break;
            case 66: ListID = value;
                break;
            case 76: ExecBroker = value;
                break;
            case 77: OpenClose = value;
                break;
            case 99: StopPx = Quantity.getNumber(value, StopPx);
                break;
            case 105: WaveNo = value;
                break;
            case 106: Issuer = value;
                break;
            case 107: SecurityDesc = value;
                break;
            case 110: MinQty = Quantity.parseQty(value);
                break;
            case 111: MaxFloor = Quantity.parseQty(value);
                break;
            case 114: LocateReqd = value;
                break;
            case 120: SettlCurrency = value;
                break;
            case 121: ForexReq = value;
                break;
            case 126: ExpireTime = value;
                break;
            case 152: CashOrderQty = Quantity.getNumber( value, CashOrderQty );
                break;
            case 167: SecurityType = value;
                break;
            case 192: OrderQty2 = Quantity.getNumber(value, OrderQty2);
                break;
            case 193: FutSettDate2 = value;
                break;
            case 200: MaturityMonthYear = value;
                break;
            case 201: PutOrCall = Quantity.getNumber(value, PutOrCall);
                break;
            case 202: StrikePrice = Quantity.getNumber(value, StrikePrice);
                break;
            case 203: CoveredOrUncovered = Quantity.getNumber(value, CoveredOrUncovered);
                break;
            case 204: CustomerOrFirm = Quantity.getNumber(value, CustomerOrFirm);
                break;
            case 205: MaturityDay = value;
                break;
            case 206: OptAttribute = value;
                break;
            case 207: SecurityExchange = value;
                break;
            case 210: MaxShow = (int)Quantity.parseQty(value);
                break;
            case 211: PegDifference = Quantity.getNumber(value, PegDifference);
                break;
            case 388: DiscretionInst = value;
            break;
            case 389: DiscretionOffset = Quantity.getNumber(value, DiscretionOffset);
            break;
            // Tags not listed are passed to the superclass's own setUserDefinedField through
            // super.
            default: super.setUserDefinedField(tag, value);
                     break;
        }
        
    }

    public void setUserDefinedField(int tag, String value) {
    	
    	// Overrides the superclass entry point so that tags known to this class set its fields,
    	// while all others still reach the superclass through the default branch.
    	setOrderReplaceField(tag, value);
    }

    /**
     * Copy an Order Replace Message.
     * @return - new Order Replace Message.
     */
    public Message copy() {
        OrderReplace ooOrderReplaceClone = new OrderReplace();
        // copy(this) runs first, and the explicit assignments after it take precedence for every
        // field they name.
        ooOrderReplaceClone.copy(this);
        // new String(...).intern() yields the pooled instance equal to the source value; each
        // source String must be non-null, since new String(null) throws NullPointerException.
        ooOrderReplaceClone.setClOrdID((new String(this.ClOrdID)).intern());
		ooOrderReplaceClone.OrderID = (new String(this.OrderID)).intern();
		ooOrderReplaceClone.ExecBroker = (new String(this.ExecBroker)).intern();
		ooOrderReplaceClone.OrigClOrdID = (new String(this.OrigClOrdID)).intern();
		ooOrderReplaceClone.ListID = (new String(this.ListID)).intern();
		ooOrderReplaceClone.WaveNo = (new String(this.WaveNo)).intern();
		ooOrderReplaceClone.SettlmntTyp = (new String(this.SettlmntTyp)).intern();
		ooOrderReplaceClone.FutSettDate = (new String(this.FutSettDate)).intern();
		ooOrderReplaceClone.SecurityType = (new String(this.SecurityType)).intern();
		ooOrderReplaceClone.MaturityMonthYear = (new String(this.MaturityMonthYear)).intern();
		ooOrderReplaceClone.MaturityDay = (new String(this.MaturityDay)).intern();
		ooOrderReplaceClone.OptAttribute = (new String(this.OptAttribute)).intern();
		ooOrderReplaceClone.SecurityExchange = (new String(this.SecurityExchange)).intern();
		ooOrderReplaceClone.Issuer = (new String(this.Issuer)).intern();
		ooOrderReplaceClone.SecurityDesc = (new String(this.SecurityDesc)).intern();
		ooOrderReplaceClone.Side = (new String(this.Side)).intern();
		ooOrderReplaceClone.OrdType = (new String(this.OrdType)).intern();
		ooOrderReplaceClone.Currency = (new String(this.Currency)).intern();
		ooOrderReplaceClone.TimeInForce = (new String(this.TimeInForce)).intern();
		ooOrderReplaceClone.ExpireTime = (new String(this.ExpireTime)).intern();
		ooOrderReplaceClone.CommType = (new String(this.CommType)).intern();
		ooOrderReplaceClone.Rule80A = (new String(this.Rule80A)).intern();
		ooOrderReplaceClone.ForexReq = (new String(this.ForexReq)).intern();
		ooOrderReplaceClone.SettlCurrency = (new String(this.SettlCurrency)).intern();
		ooOrderReplaceClone.Text = (new String(this.Text)).intern();
		ooOrderReplaceClone.FutSettDate2 = (new String(this.FutSettDate2)).intern();
		ooOrderReplaceClone.OpenClose = (new String(this.OpenClose)).intern();
		ooOrderReplaceClone.LocateReqd = (new String(this.LocateReqd)).intern();


		ooOrderReplaceClone.TargetCompID = (new String(this.TargetCompID)).intern();
		ooOrderReplaceClone.TargetSubID = (new String(this.TargetSubID)).intern();
		ooOrderReplaceClone.SenderCompID = (new String(this.SenderCompID)).intern();
		ooOrderReplaceClone.SenderSubID = (new String(this.SenderSubID)).intern();
		ooOrderReplaceClone.SendingDate = (new String(this.SendingDate)).intern();
		ooOrderReplaceClone.SendingTime = (new String(this.SendingTime)).intern();
		ooOrderReplaceClone.TransactTime = (new String(this.TransactTime)).intern();
		ooOrderReplaceClone.TicketID = (new String(this.TicketID)).intern();
		ooOrderReplaceClone.Status = (new String(this.Status)).intern();

		ooOrderReplaceClone.DiscretionInst = (new String(this.DiscretionInst)).intern();
		// Primitive fields are plain assignments; fields this method does not name, such as
		// udfTag11111, PegSelectionIndex and isPlusSelected, hold only what copy(this) gives them.
		ooOrderReplaceClone.DiscretionOffset = this.DiscretionOffset;

		ooOrderReplaceClone.MinQty = this.MinQty;
		ooOrderReplaceClone.MaxFloor = this.MaxFloor;


		ooOrderReplaceClone.IOIid = this.IOIid;
		ooOrderReplaceClone.Transmit = this.Transmit;
		ooOrderReplaceClone.isProcessed = this.isProcessed;
		ooOrderReplaceClone.CoveredOrUncovered = this.CoveredOrUncovered;
		ooOrderReplaceClone.CustomerOrFirm = this.CustomerOrFirm;
		ooOrderReplaceClone.MaxShow = this.MaxShow;

		ooOrderReplaceClone.OrderQty2 = this.OrderQty2;		
		ooOrderReplaceClone.Commission = this.Commission;
		ooOrderReplaceClone.Price = this.Price;
		ooOrderReplaceClone.StopPx = this.StopPx;
		ooOrderReplaceClone.PegDifference = this.PegDifference;
		
		ooOrderReplaceClone.OrderQty = this.OrderQty;
		ooOrderReplaceClone.CashOrderQty = this.CashOrderQty;
		
		ooOrderReplaceClone.PutOrCall = this.PutOrCall;
		ooOrderReplaceClone.StrikePrice = this.StrikePrice;

        return ooOrderReplaceClone;
    }

    // IData Implementation
    public String getBuySideTicketID() {
        // Key of the form TargetCompID:ClOrdID, for example "T:C7"; the sell-side version below
        // puts SenderCompID in front instead.
        return TargetCompID + ":" + ClOrdID;
    }
    public String getSellSideTicketID() {
        return SenderCompID + ":" + ClOrdID;
    }

    public String getSide() {
        return Side;
    }

	public double getPrice() {
	    return Price;
	}

	public String getTransactTime() {
		return TransactTime;
	}

	public long getOrderQty() {

		return OrderQty;
	}

	// The same values under the names the blotters use; the displayed quantity is MaxFloor
	public double getOrderQuantity() {
		return OrderQty;
	}

	public double getMinQuantity() {
		return MinQty;
	}

	public double getDisplayQuantity() {
		return MaxFloor;
	}

	public double getMaxShow() {
		return MaxShow;
	}
        
	public String getOrdStatus() {
		return Status;
	}

	public boolean isProcessed() {

		return isProcessed;
	}

	public void setGlobalClOrdID(){
		// Prefixes the IDs with SenderCompID and ':'; SenderCompID "S", ClOrdID "9" and an empty
		// OrigClOrdID give "S:9" and an empty OrigClOrdID. Each call adds another prefix, so a
		// second call gives "S:S:9", and SenderCompID has to be set beforehand.
		ClOrdID = SenderCompID+":"+ClOrdID;
		// An empty OrigClOrdID stays empty rather than becoming "S:"; a null one throws
		// NullPointerException at this equals call.
		if( !OrigClOrdID.equals("") ){
			OrigClOrdID = SenderCompID+":"+OrigClOrdID;
		}
	}
    
    /**
     * Getter for ClOrdID
     * @return ClOrdID
     */
    public String getClOrdID(){
        return ClOrdID;
    }

    /**
     * Setter for ClOrdID
     * @param newVal
     */
    public void setClOrdID(String newVal){
        ClOrdID = newVal;
    }

    /**
     * Getter for OrigClOrdID
     * @return OrigClOrdID
     */
    public String getOrigClOrdID(){
        return OrigClOrdID;
    }

    /**
     * Getter for OrderID
     * @return OrderID
     */
    public String getOrderID(){
        return OrderID;
    }

    /**
     * Setter for OrigClOrdID
     * @param newVal
     */
    public void setOrigClOrdID(String newVal){
        OrigClOrdID = newVal;
    }

    /**
     * Setter for OrderID
     * @param newVal
     */
    public void setOrderID(String newVal){
        OrderID = newVal;
    }

	public void print() {
		// Writes every field as a |name=value pair to standard output, with no newline at the end.
		System.out.print("|OrderID=" + OrderID);
		System.out.print("|ClientID=" + ClientID);
		System.out.print("|ExecBroker=" + ExecBroker);
		System.out.print("|OrigClOrdID=" + OrigClOrdID);
		System.out.print("|ClOrdID=" + ClOrdID);
		System.out.print("|Account=" + Account);
		System.out.print("|SettlmntTyp="+  SettlmntTyp);
		System.out.print("|FutSettDate=" + FutSettDate);
		System.out.print("|HandlInst=" + HandlInst);
		System.out.print("|ExecInst=" + ExecInst);
		System.out.print("|MinQty=" + MinQty);
		System.out.print("|MaxFloor=" + MaxFloor);
		System.out.print("|ExDestination=" + ExDestination);
		System.out.print("|Symbol=" + Symbol);
		System.out.print("|SymbolSfx=" + SymbolSfx);
		System.out.print("|SecurityID=" + SecurityID);
		System.out.print("|IDSource=" + IDSource);
		System.out.print("|Issuer=" + Issuer);
		System.out.print("|SecurityDesc=" + SecurityDesc);
		System.out.print("|Side=" + Side);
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
		System.out.print("|TargetSubID="+ TargetSubID);
		System.out.print("|TargetCompID=" + TargetCompID);
		System.out.print("|MsgType="+ MsgType);
		System.out.print("|SendingDate=" + SendingDate);
		System.out.print("|SendingTime=" + SendingTime);

		System.out.print("|DiscretionInst=" + DiscretionInst);
		System.out.print("|DiscretionOffset=" + DiscretionOffset);

		System.out.print("|UserDefined=" + getUDFAsRawString());
		System.out.print("|Transmit=" + Transmit);
		System.out.print("|PossDupFlag=" + PossDupFlag);
		System.out.print("|PossResend=" + PossResend);

	}

	public void setTransmit(boolean flag) {

	    //not transmitting: erase time and date
        if( !flag ){
		SendingTime = "";
		SendingDate = "";
                Transmit = false;
        }else{//set current date and time
        	// A new SimpleDateFormat per call formats the date as two-digit month, day and year in
        	// the default time zone; the time comes from Fields.getCurrentTime.
        	SendingDate = (new SimpleDateFormat("MM/dd/yy")).format(new Date());
		SendingTime = Fields.getCurrentTime();
                Transmit = true;
        }
	}

    public boolean send(ZConnection ooConnection) throws Exception {

		// Delegates to the connection and returns its result; any exception it throws passes to
		// the caller.
		return ooConnection.processOutgoingOrderReplace(this);

    }

	public int compare(Object o2) {

		// The argument must be an OrderReplace or this cast throws ClassCastException.
		OrderReplace tt2 = (OrderReplace)o2;
		Date t1 = parseSendingTime(getSendingTime());
		// If this message's SendingTime does not parse, the other one is not parsed at all, and a
		// null from either side returns -20 instead of a comparison of the two times.
		Date t2 = t1 == null ? null : parseSendingTime(tt2.getSendingTime());
		return (t1 == null || t2 == null) ? -20 : t1.compareTo(t2);
	}

	public ATableModel getTableModel() {

	    // A new table model is built on each call and bound to this message as its source.
	    ATableModel model = new OrderReplaceTableModel();
        model.setSource( this );

	    return model;
	}
	/**
	 * This method returns a new node that has this OrderReplace as its
	 * source
	 *
	 * @return
	 */
	public AbstractNode getNode() {

		return new OrderReplaceNode( this, false );
	}

	public Vector getChildren() {

	    // null stands for no child rows, so callers have to check before iterating.
	    return null;
	}

	/**
	 * Method getType.
	 * @return short
	 */
	public short getType() {

	    return Message.ORDERREPLACE;
	}

	public String getUniqueID() {
		// OrderID is the unique key, so replaces that carry the same OrderID report the same ID.
		return OrderID;
	}

   	/**
	 * Method getIncomingTicketIdMapKey.
	 * @return String
	 */
	public String getIncomingTicketIdMapKey() {

	    // Joins SenderCompID and the original ClOrdID with '.', for example "S.C6", so the key
	    // points at the order being replaced, whereas the outgoing key below is the new ClOrdID
	    // alone.
	    return SenderCompID +"."+ getOrigClOrdID();
	}

	/**
	 * Method getOutgoingTicketIdMapKey.
	 * @return String
	 */
	public String getOutgoingTicketIdMapKey() {

	    return getClOrdID();
	}
    
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // defaultReadObject restores the fields; deserialisation runs no constructor of this
        // class, so interning happens here only when the property says so.
        stream.defaultReadObject();
        if (PropertyFile.getInstance().isInternStrings()) {
            internStrings();
        }
    }
    
    private void internStrings() {
        // Each String field is replaced by its pooled instance; the null checks matter because
        // calling intern() on null throws NullPointerException, and Symbol and SymbolSfx are
        // written back through their setters.
        if (Account != null) Account = Account.intern();
        if (ClOrdID != null) ClOrdID = ClOrdID.intern();
        if (ClientID != null) ClientID = ClientID.intern();
        if (CommType != null) CommType = CommType.intern();
        if (Currency != null) Currency = Currency.intern();
        if (DeliverToCompID != null) DeliverToCompID = DeliverToCompID.intern();
        if (DeliverToLocationID != null) DeliverToLocationID = DeliverToLocationID.intern();
        if (DeliverToSubID != null) DeliverToSubID = DeliverToSubID.intern();
        if (DiscretionInst != null) DiscretionInst = DiscretionInst.intern();
        if (ExDestination != null) ExDestination = ExDestination.intern();
        if (ExecBroker != null) ExecBroker = ExecBroker.intern();
        if (ExecInst != null) ExecInst = ExecInst.intern();
        if (ExpireTime != null) ExpireTime = ExpireTime.intern();
        if (ForexReq != null) ForexReq = ForexReq.intern();
        if (FutSettDate != null) FutSettDate = FutSettDate.intern();
        if (FutSettDate2 != null) FutSettDate2 = FutSettDate2.intern();
        if (HandlInst != null) HandlInst = HandlInst.intern();
        if (IDSource != null) IDSource = IDSource.intern();
        if (Issuer != null) Issuer = Issuer.intern();
        if (ListID != null) ListID = ListID.intern();
        if (WaveNo != null) WaveNo = WaveNo.intern();
        if (LocateReqd != null) LocateReqd = LocateReqd.intern();
        if (MaturityDay != null) MaturityDay = MaturityDay.intern();
        if (MaturityMonthYear != null) MaturityMonthYear = MaturityMonthYear.intern();
        if (OnBehalfOfCompID != null) OnBehalfOfCompID = OnBehalfOfCompID.intern();
        if (OnBehalfOfLocationID != null) OnBehalfOfLocationID = OnBehalfOfLocationID.intern();
        if (OnBehalfOfSendingTime != null) OnBehalfOfSendingTime = OnBehalfOfSendingTime.intern();
        if (OnBehalfOfSubID != null) OnBehalfOfSubID = OnBehalfOfSubID.intern();
        if (OpenClose != null) OpenClose = OpenClose.intern();
        if (OptAttribute != null) OptAttribute = OptAttribute.intern();
        if (OrdType != null) OrdType = OrdType.intern();
        if (OrderID != null) OrderID = OrderID.intern();
        if (OrigClOrdID != null) OrigClOrdID = OrigClOrdID.intern();
        if (OrigSendingTime != null) OrigSendingTime = OrigSendingTime.intern();
        if (PossDupFlag != null) PossDupFlag = PossDupFlag.intern();
        if (PossResend != null) PossResend = PossResend.intern();
        if (Rule80A != null) Rule80A = Rule80A.intern();
        if (SecurityDesc != null) SecurityDesc = SecurityDesc.intern();
        if (SecurityExchange != null) SecurityExchange = SecurityExchange.intern();
        if (SecurityID != null) SecurityID = SecurityID.intern();
        if (SecurityType != null) SecurityType = SecurityType.intern();
        if (SenderCompID != null) SenderCompID = SenderCompID.intern();
        if (SenderLocationID != null) SenderLocationID = SenderLocationID.intern();
        if (SenderSubID != null) SenderSubID = SenderSubID.intern();
        if (SendingDate != null) SendingDate = SendingDate.intern();
        if (SendingTime != null) SendingTime = SendingTime.intern();
        if (SettlCurrency != null) SettlCurrency = SettlCurrency.intern();
        if (SettlmntTyp != null) SettlmntTyp = SettlmntTyp.intern();
        if (Side != null) Side = Side.intern();
        if (Status != null) Status = Status.intern();
        if (Symbol != null) setSymbol(Symbol.intern());
        if (SymbolSfx != null) setSymbolSfx(SymbolSfx.intern());
        if (TargetCompID != null) TargetCompID = TargetCompID.intern();
        if (TargetLocationID != null) TargetLocationID = TargetLocationID.intern();
        if (TargetSubID != null) TargetSubID = TargetSubID.intern();
        if (Text != null) Text = Text.intern();
        if (TicketID != null) TicketID = TicketID.intern();
        if (TimeInForce != null) TimeInForce = TimeInForce.intern();
        if (TransactTime != null) TransactTime = TransactTime.intern();
        if (basketID != null) basketID = basketID.intern();
        if (udfTag11111 != null) udfTag11111 = udfTag11111.intern();
        if (waveID != null) waveID = waveID.intern();
    }


}
