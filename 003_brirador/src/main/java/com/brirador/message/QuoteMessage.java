/*
 * Represents a FIX quote (MsgType S) as public fields that can be filled in three ways: by parsing
 * a delimited tag=value string in the constructor, by copy() from another quote, or by direct
 * assignment. Parsing walks each token and handles the quote, instrument and pricing tags itself.
 * Any other tag goes to SymbolMessage.setField and on up the hierarchy. toRawString works the
 * other way: it starts with the header from SymbolMessage.writeRawHeader, appends each field under
 * its tag number and closes with the footer. Apart from the constant MsgType, the class has no
 * static state.
 */
package com.brirador.message;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;

import java.util.StringTokenizer;

public class QuoteMessage extends SymbolMessage {
	public QuoteMessage() {
	}

	public String getIncomingTicketIdMapKey(){
		return null;
	}

	public String getOutgoingTicketIdMapKey(){
		return null;
	}

	/**
	 * Builds a fresh QuoteMessage, lets SymbolMessage.copy move the inherited fields, then copies
	 * each quote field. new String(x).intern() hands back the pooled instance equal to x, and
	 * numbers are copied by value. A null in any of these String fields makes new String throw
	 * NullPointerException. They start as empty strings, and parsing only stores token text.
	 */
	public Message copy(){
        QuoteMessage om = new QuoteMessage();
        om.copy(this);

        om.QuoteID = new String(QuoteID).intern();
        om.QuoteReqID = new String(QuoteReqID).intern();

        om.SymbolSfx = new String(SymbolSfx).intern();

        om.SecurityType = new String(SecurityType).intern();
        om.MaturityMonthYear = new String(MaturityMonthYear).intern();
        om.MaturityDay = new String(MaturityDay).intern();
        om.OptAttribute = new String(OptAttribute).intern();

        om.PutOrCall = PutOrCall;
        om.StrikePrice = StrikePrice;
        om.OptAttribute = OptAttribute;
        om.SecurityExchange = new String(SecurityExchange).intern();
        om.Issuer = new String(Issuer).intern();
        om.SecurityDesc = new String(SecurityDesc).intern();
        om.Side = new String(Side).intern();
        om.BidPx = BidPx;
        om.OfferPx = OfferPx;
        om.BidSize = BidSize;
        om.OfferSize = OfferSize;
        om.ValidUntilTime = new String(ValidUntilTime).intern();
        om.BidSpotRate = BidSpotRate;
        om.OfferSpotRate = OfferSpotRate;
        om.BidForwardPoints = BidForwardPoints;
        om.OfferForwardPoints = OfferForwardPoints;
        om.TransactTime = new String(TransactTime).intern();
        // These three intern first and then wrap, so the copy holds a new String object that is
        // equal to, not identical with, the pooled one.
        om.FutSettDate = new String(FutSettDate.intern());
        om.FutSettDate2 = new String(FutSettDate2.intern());
        om.OrdType = new String(OrdType.intern());
        om.MinBidSize = MinBidSize;
        om.MinOfferSize = MinOfferSize;
        om.BidSize = BidSize;
        om.Currency = new String(Currency).intern();
		om.QuoteStatus = new String(QuoteStatus).intern();
		om.QuoteCancelType = new String(QuoteCancelType).intern();
		om.QuoteRejectReason = new String(QuoteRejectReason).intern();
        om.OrderQty = OrderQty;
        om.OrderQty2 = OrderQty2;
        om.IDSource = new String(IDSource).intern();
        om.QuoteResponseLevel = new String(QuoteResponseLevel).intern();
        return om;
    }

	public String getUniqueID() {
		return null;
	}

	/**
	 * Returns the type of this message
	 * */
	public short getType() {
		return 0;
	}

	public boolean send(ZConnection zconn) throws Exception {	
		return false;
	}

	/** Returns this message in FIX raw message string format.
	 * */
	public String toRawString(){
		// Tags appear in the output in the order of the writeRaw calls below, after the header.
		StringBuffer sb = new StringBuffer();
		writeRawHeader(MsgType, sb);
		writeRawTag("117=", QuoteID, sb);
		writeRawTag("131=", QuoteReqID, sb);
		writeRawTag("55=", Symbol, sb);
		writeRawTag("65=", SymbolSfx, sb);
		writeRawTag("48=", SecurityID, sb);
		writeRawTag("22=", IDSource, sb);
	    writeRawTag("167=", SecurityType, sb);
		writeRawTag("200=", MaturityMonthYear, sb);
		writeRawTag("205=", MaturityDay, sb);
        writeRawTag("15=", Currency, sb);

        writeRawIntTag("201=", PutOrCall, sb);
        if (StrikePrice != -1)
            writeRawDoubleTag("202=", StrikePrice, sb);
        writeRawTag("206=", OptAttribute, sb);

        writeRawTag("207=", SecurityExchange, sb);
        writeRawTag("107=", SecurityDesc, sb);
        writeRawTag("106=", Issuer, sb);
        if (BidPx != -1)
            writeRawDoubleTag("132=", BidPx, sb);
        if (OfferPx != -1)
            writeRawDoubleTag("133=", OfferPx, sb);
        // Optional numbers are compared with -1 before writing. BidSize, OfferSize, MinBidSize and
        // MinOfferSize start at -1, so they are left out unless set.
        if (BidSize != -1)
            writeRawDoubleTag("134=", BidSize, sb);
        if (OfferSize != -1)
            writeRawDoubleTag("135=", OfferSize, sb);
        writeRawTag("62=", ValidUntilTime, sb);
        if (BidSpotRate != -1)
            writeRawDoubleTag("188=", BidSpotRate, sb);
        if (OfferSpotRate != -1)
            writeRawDoubleTag("190=", OfferSpotRate, sb);
        if (BidForwardPoints != -1)
            writeRawDoubleTag("189=", BidForwardPoints, sb);
        if (OfferForwardPoints != -1)
            writeRawDoubleTag("191=", OfferForwardPoints, sb);
        writeRawTag("60=", TransactTime, sb);
        writeRawTag("64=", FutSettDate, sb);
        writeRawTag("40=", OrdType, sb);
        writeRawTag("193=", FutSettDate2, sb);

        if (OrderQty != -1)
            writeRawDoubleTag("38=", OrderQty, sb);
        if (OrderQty2 != -1)
            writeRawDoubleTag("192=", OrderQty2, sb);

        if (MinBidSize != -1)
            writeRawDoubleTag("647=", MinBidSize, sb);

        if (MinOfferSize != -1)
            writeRawDoubleTag("648=", MinOfferSize, sb);

        writeRawFooter(sb);
        return sb.toString();
    }

	/** Constructor for parsing FIX format messages.
	 * */
	public QuoteMessage(String msgString){
		// Defaults the separator to |, so "35=S|117=Q1|131=R7" sets QuoteID to Q1 and QuoteReqID
		// to R7.
		this(msgString, "|");
	}

	/** Constructor for parsing FIX format messages.
	 * */
	public QuoteMessage(String msgString, String delimiter){
		// StringTokenizer treats every character of delimiter as a separator and skips empty
		// tokens, so "117=A||131=B" yields just two fields.
		StringTokenizer st = new StringTokenizer(msgString, delimiter);
		String fixField = "";
		int fixIndex = -1;
		int myIndex = -1;
		String myValue = "";
		while(st.hasMoreTokens()){
			fixField = st.nextToken();
			myIndex = fixField.indexOf('=');
			// A token without '=' carries no tag and is ignored without logging.
			if(myIndex == -1){
				continue;
			}
			// A tag that is not an integer, such as "ab=1", makes parseInt throw. The token is
			// logged and skipped, and parsing goes on with the next one.
			try{
				fixIndex = Integer.parseInt(fixField.substring(0, myIndex));
				//All fields start after the = sign
				myValue = fixField.substring(myIndex + 1).intern();
			}catch (Exception e) {
				Log.error(getClass().getName(), "Error in setFields for tag:" + fixIndex, e);
				continue;
			}
			// Each case simply assigns, so when a tag repeats, the last occurrence wins.
			switch ( fixIndex ) {
				case 10000: // TicketID
                    TicketID = myValue;
					break;
				// Transmit changes only on exactly "1" or "0"; any other text leaves the earlier
				// value.
				case 10001: // Transmit
                    if (myValue.equals("1"))
                        Transmit = true;
                    else if (myValue.equals("0"))
                        Transmit = false;
					break;
				// Tag 35 is absorbed here, so it never reaches the superclass setField.
				case 35: //MsgType
					if (myValue.equals("b"))
						;
					break;
                case 15: // Currency
                    Currency = myValue;
                    break;
                // Tags 22 and 65 land in this class's own IDSource and SymbolSfx, which hide the
                // same-named fields of SymbolMessage, instead of going to SymbolMessage.setField.
                case 22:// IDSource
                    IDSource = myValue;
                    break;
                // Numeric tags go through Quantity.getNumber, which is also handed the field's
                // current value.
                case 38:// OrderQty
                    OrderQty = Quantity.getNumber(myValue, OrderQty);
                    break;
				case 40://OrdType
					OrdType = myValue;
					break;
				case 48://SecurityID
					SecurityID = myValue;
					break;
				case 54://Side
					Side = myValue;
					break;
				case 60: //TransactTime
					TransactTime = myValue;
					break;
				case 62:	//ValidUntilTime
					ValidUntilTime = myValue;
					break;
				case 64:	//SettlDate
					FutSettDate = myValue;
					break;
				case 65: //SymbolSfx
					SymbolSfx = myValue;
					break;
                case 106:  // Issuer
                    Issuer= myValue;
                    break;
                case 107:  // SecurityDesc
                    SecurityDesc= myValue;
                    break;
                case 117:   // quoteid
                    QuoteID = myValue;
                    break;
                case 131:   // quotereqid
                    QuoteReqID = myValue;
                    break;
				case 132: // BidPx
					BidPx = Quantity.getNumber(myValue, BidPx);
					break;
				case 133:
					OfferPx = Quantity.getNumber(myValue, OfferPx);
					break;
				case 134:
					BidSize = Quantity.getNumber(myValue, BidSize);
					break;
				case 135:
					OfferSize = Quantity.getNumber(myValue, OfferSize);
					break;
                // Tag 155 is accepted and dropped without storing anything.
                case 155: // ConfirmID
                    break;
                case 297: // quotestatus
                    QuoteStatus = myValue;
                    break;
                case 298: // quotecanceltype
                    QuoteCancelType = myValue;
                    break;
                case 300: // quoterejectreason
                    QuoteRejectReason = myValue;
                    break;
				case 167://SecurityType
					SecurityType = myValue;
					break;
				case 188: // BidSpotRate
					BidSpotRate = Quantity.getNumber(myValue, BidSpotRate);
					break;
				case 189:
					BidForwardPoints = Quantity.getNumber(myValue, BidForwardPoints);
					break;
				case 190:
					OfferSpotRate = Quantity.getNumber(myValue, OfferSpotRate);
					break;
				case 191:
					OfferForwardPoints = Quantity.getNumber(myValue, OfferForwardPoints);
					break;
				case 192://OrderQty2
					OrderQty2 = Quantity.getNumber(myValue, OrderQty2);
					break;
				case 193: //SettlDate2
					FutSettDate2=myValue;
					break;
				case 200://MaturityMonthYear
					MaturityMonthYear = myValue;
					break;
				case 201://PutOrCall 
					PutOrCall = Quantity.getNumber(myValue, PutOrCall);
					break;
				case 202://StrikePrice
					StrikePrice = Quantity.getNumber(myValue, StrikePrice);
					break;
				case 205://MaturityDay
					MaturityDay = myValue;
					break;
				case 206: //OptAttribute
					OptAttribute = myValue;
					break;
				case 207: //Security Exchange
					SecurityExchange = myValue;
					break;
				case 647: //MinBidSize
					MinBidSize = Quantity.getNumber(myValue, MinBidSize);
					break;
				case 648: //MinOfferSize
					MinOfferSize = Quantity.getNumber(myValue, MinOfferSize);
					break;
                // Unlisted tags, including 55 (Symbol), go to SymbolMessage.setField. There a
                // dotted symbol such as "ABC.D" is split into Symbol and the inherited suffix.
                default: {
					super.setField(fixIndex, myValue);
				} break;

			}
		}
	}  

    /**
     * Public fields named after FIX fields; each trailing number is the tag. Strings default to
     * empty text, and numbers default to either NaN or -1.
     */
    public String QuoteReqID = "";              // 131
    public String QuoteID = "";                 // 117
    public String SymbolSfx= "";                // 65
    public String IDSource = "";           // 22
    public String SecurityType = "";       // 167
    public String MaturityMonthYear = "";  // 200
    public String MaturityDay = "";        // 205
    /**
     * PutOrCall starts at -1, and toRawString writes it through writeRawIntTag whatever its value.
     */
    public int PutOrCall = -1;             // 201
    public double StrikePrice = Double.NaN;             // 202 
    public String OptAttribute = "";       // 206
    public String SecurityExchange = "";   // 207
    public String Issuer = "";             // 106
    public String SecurityDesc = "";       // 107

    public String Side = "";            // 54
    public double BidPx = Double.NaN;            // 132
    public double OfferPx = Double.NaN;          // 133
    public double BidSize = -1;         // 134
    public double OfferSize = -1;       // 135
    public double BidForwardPoints = Double.NaN; // 189 
    public double OfferForwardPoints = Double.NaN;// 191 
    public double MinBidSize = -1;          // 647
    public double MinOfferSize = -1 ;        // 648
    public String ValidUntilTime = "";    // 62
    public String FutSettDate =  "";       // 64
    public String OrdType = "";            // 40
    public String FutSettDate2 = "";       // 193
    public double OrderQty = Double.NaN;           // 38
    public double OrderQty2 = Double.NaN;          // 192
    public double BidSpotRate = Double.NaN;        // 188 
    public double OfferSpotRate = Double.NaN;      // 190 
    public double BidFowardPoints = Double.NaN;    // 189
    public double OfferFowardPoints = Double.NaN;  // 191
    public String TransactTime = "";       // 60
    /**
     * Unlike the other strings, Currency starts as "USD", so a quote parsed without tag 15 still
     * hands USD to writeRawTag for tag 15.
     */
    public String Currency  = "USD";          // 15

	/* Tag 297 */
	public String QuoteStatus = "";
	/* Tag 298 */
	public String QuoteCancelType ="";
	/* Tag 300 */
	public String QuoteRejectReason ="";
	public String QuoteResponseLevel ="";

    /**
     * Static message type that toRawString passes to writeRawHeader.
     */
    public static final String MsgType = "S";
}
