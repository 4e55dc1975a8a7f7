/*
 * Represents a FIX quote request (MsgType R) that is built the same three ways as the quote class:
 * by parsing a delimited string, by copying, or by assigning fields, and is then rendered with
 * toRawString. The no-argument constructor also generates a QuoteReqID through createID. That call
 * stamps FutSettDate and TransactTime and draws from a counter that every instance shares, under a
 * lock on the static formatter. The user id in each ID is read from ZConnection once, when the
 * class is first initialized.
 */
package com.brirador.message;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.format.Dates;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class QuoteRequest extends SymbolMessage
{
	/**
	 * Leaves QuoteReqID empty and skips createID, so no counter value is consumed and the date
	 * fields stay empty; the argument is ignored.
	 */
	public QuoteRequest(int unused)
	{
		// No QuoteReqId assigned
	}

	public QuoteRequest()
	{
		// We create and assign a QuoteReqId
		QuoteReqID = createID();
	}

	/**
	 * Overwrites FutSettDate and TransactTime with values from Dates, then advances the counter.
	 * With counter 12, on day 45 of the year at 14:03:07, the result is the user id followed by
	 * "_45_14:03:07.12".
	 */
	public String createID()
	{
        Date now = new Date();
        FutSettDate = Dates.getFixUtcDate();
        TransactTime = Dates.getFixUtcTimestamp();
		// The lock guards both the counter and the SimpleDateFormat, which is not thread-safe. The
		// counter runs 1 to 998 and goes back to 1 when it would reach 999, so IDs made within the
		// same second differ only by this number.
		synchronized (_formatter) {
			if (++_indv > 998)
				_indv = 1;
			return _userid + _formatter.format(now) + _indv;
		}
	}

	/**
	 * The quote request id doubles as the ClOrdID.
	 */
	public String getClOrdID()
	{
		return QuoteReqID;
	}

	public String getIncomingTicketIdMapKey()
	{
		return null;
	}

	public String getOutgoingTicketIdMapKey()
	{
		return null;
	}

	/**
	 * new QuoteRequest() runs createID, so each copy consumes a counter value and gets fresh dates
	 * before the copied QuoteReqID, FutSettDate and TransactTime replace them. QuoteCancelType is
	 * assigned directly, so both objects share that one instance. A null in any wrapped String
	 * field throws NullPointerException.
	 */
	public Message copy()
	{
        QuoteRequest om = new QuoteRequest();
        om.copy(this);

        om.QuoteReqID = new String(QuoteReqID).intern();
        om.SymbolSfx = new String(SymbolSfx).intern();
        om.NoRelatedSym = new String(NoRelatedSym).intern();
        om.SecurityType = new String(SecurityType).intern();
        om.MaturityMonthYear = new String(MaturityMonthYear).intern();
        om.MaturityDay = new String(MaturityDay).intern();
        om.OptAttribute = new String(OptAttribute).intern();
		om.Currency = new String(Currency).intern();
		om.TransactTime = new String(TransactTime).intern();

        om.IDSource = new String(IDSource).intern();
        om.PutOrCall = PutOrCall;
        om.StrikePrice = StrikePrice;
        om.OptAttribute = OptAttribute;
        om.SecurityExchange = new String(SecurityExchange).intern();
        om.Issuer = new String(Issuer).intern();
        om.SecurityDesc = new String(SecurityDesc).intern();
        om.Side = new String(Side).intern();
        om.FutSettDate = new String(FutSettDate.intern());
        om.FutSettDate2 = new String(FutSettDate2.intern());
        om.OrdType = new String(OrdType.intern());
		om.PrevClosePx = PrevClosePx;
        om.OrderQty = OrderQty;
        om.OrderQty2 = OrderQty2;
		om.QuoteCancelType = QuoteCancelType;

        return om;
    }

	public String getUniqueID()
	{
		return null;
	}

	/**
	 * Returns the type of this message
	 * */
	public short getType()
	{
		return 0;
	}

	public boolean send(ZConnection zconn) throws Exception
	{
		return false;
	}

	/** Returns this message in FIX raw message string format.
	 * */
	public String toRawString()
	{
		StringBuffer sb = new StringBuffer();
		writeRawHeader(MsgType, sb);
		writeRawTag("40=",OrdType,sb);
		writeRawTag("167=",SecurityType,sb);
		writeRawTag("131=",QuoteReqID,sb);
		writeRawTag("146=",NoRelatedSym,sb);
		writeRawTag("15=",Currency,sb);
        writeRawTag("54=", Side, sb);
        // OrderQty and OrderQty2 start at -1, so these guards leave them out unless set.
        if (OrderQty != -1)
            writeRawDoubleTag("38=", OrderQty, sb);
        if (OrderQty2 != -1)
            writeRawDoubleTag("192=", OrderQty2, sb);
        writeRawTag("64=", FutSettDate, sb);
        writeRawTag("193=", FutSettDate2, sb);
        writeRawTag("60=", TransactTime, sb);
		writeRawTag("298=",QuoteCancelType,sb);
		writeRawTag("65=", SymbolSfx, sb);
        writeRawTag("48=", SecurityID, sb);
        writeRawTag("22=", IDSource, sb);
        writeRawTag("200=", MaturityMonthYear, sb);
        writeRawTag("205=", MaturityDay, sb);
        
        writeRawIntTag("201=", PutOrCall, sb);
        if (StrikePrice != -1)
            writeRawDoubleTag("202=", StrikePrice, sb);
        writeRawTag("206=", OptAttribute, sb);
		
        writeRawTag("207=", SecurityExchange, sb);
        writeRawTag("107=", SecurityDesc, sb);
        writeRawTag("106=", Issuer, sb);

		if(PrevClosePx!=-1)
			writeRawDoubleTag("140=",PrevClosePx,sb);
		
		
		writeRawFooter(sb);
		return sb.toString();
    }

	/** Constructor for parsing FIX format messages.
	 * */
	public QuoteRequest(String msgString)
	{
		// Defaults the separator to |.
		this(msgString, "|");
	}

	/** Constructor for parsing FIX format messages.
	 * */
	public QuoteRequest(String msgString, String delimiter)
	{
		// Parsing does not go through the no-argument constructor, so no ID is generated.
		// QuoteReqID is only what tag 131 supplies; for example, "131=R7|146=1" gives QuoteReqID
		// R7 and NoRelatedSym "1". As with quotes, empty tokens are skipped.
		StringTokenizer st = new StringTokenizer(msgString, delimiter);
		String fixField = "";
		int fixIndex = -1;
		int myIndex = -1;
		String myValue = "";
		while (st.hasMoreTokens()) {
			fixField = st.nextToken();
			myIndex = fixField.indexOf('=');
			if (myIndex == -1) {
				continue;
			}
			// Non-numeric tags throw here; the token is logged and skipped, and parsing continues.
			try {
				fixIndex = Integer.parseInt(fixField.substring(0, myIndex));
				//All fields start after the = sign
				myValue = fixField.substring(myIndex + 1).intern();
			} catch (Exception e) {
				Log.error(
					getClass().getName(),
					"Error in setFields for tag:" + fixIndex,
					e);
				continue;
			}
			// Each case assigns, so a repeated tag keeps its last value.
			switch (fixIndex) {
				case 10000 : // TicketID
					TicketID = myValue;
					break;
				case 10001 : // Transmit
					if (myValue.equals("1"))
						Transmit = true;
					else if (myValue.equals("0"))
						Transmit = false;
					break;
				case 15 : // Currency
					Currency = myValue;
					break;
				case 22 : // IDSource
					IDSource = myValue;
					break;
				case 48 : //SecurityID
					SecurityID = myValue;
					break;
				case 60 : //TransactTime
					TransactTime = myValue;
					break;
				case 65 : //SymbolSfx
					SymbolSfx = myValue;
                    break;
                case 106:  // Issuer
                    Issuer= myValue;
                    break;
                case 107:  // SecurityDesc
                                SecurityDesc= myValue;
								break;
                case 131:   // quotereqid
                    QuoteReqID = myValue;
								break;
                case 140:   // PrevClosePx
                    PrevClosePx = Quantity.getNumber(myValue, PrevClosePx);
								break;
                case 146:   // NoRelatedSym
                    NoRelatedSym = myValue;
                                break;
                case 167 : //SecurityType
					SecurityType = myValue;
					break;
				case 200 : //MaturityMonthYear
					MaturityMonthYear = myValue;
					break;
				case 201 : //PutOrCall 
					PutOrCall = Quantity.getNumber(myValue, PutOrCall);
					break;
				case 202 : //StrikePrice
					StrikePrice = Quantity.getNumber(myValue, StrikePrice);
					break;
				case 205 : //MaturityDay
					MaturityDay = myValue;
					break;
				case 206 : //OptAttribute
					OptAttribute = myValue;
                    break;
                case 207: //Security Exchange
                    SecurityExchange = myValue;
                    break;
                case 298:  // QuoteCancelType
                    QuoteCancelType = myValue;
                    break;
				// Tags without a case here go to SymbolMessage.setField.
				default : {
					super.setField( fixIndex, myValue );
				}
				break;
			}
		}
	}

    /**
     * PrevClosePx starts as NaN, while OrderQty and OrderQty2 start at -1, the value their write
     * guards test for.
     */
    public double PrevClosePx = Double.NaN;
    public String NoRelatedSym = "";            // 146
    public String QuoteReqID = "";              // 131
    public String SymbolSfx= "";                // 65
    public String IDSource = "";           // 22
    public String SecurityType = "";       // 167
    public String OrdType = "";        // 40
    public String MaturityMonthYear = "";  // 200
    public String MaturityDay = "";        // 205
    public int PutOrCall = -1;             // 201
    public double StrikePrice = Double.NaN;             // 202 
    public String OptAttribute = "";       // 206
    public String SecurityExchange = "";   // 207
    public String Issuer = "";             // 106
    public String SecurityDesc = "";       // 107
    /**
     * Currency starts empty here, unlike the quote class.
     */
    public String Currency  = "";             //15
    public String Side = "";            // 54
    public String TransactTime = "";       // 60
    public String FutSettDate =  "";       // 64
    public String FutSettDate2 = "";       // 193
    public double OrderQty = -1;           // 38
    public double OrderQty2 = -1;          // 192
    public String QuoteCancelType = ""; // 298
    /**
     * These run once, when the class loads: they fetch the ZConnection singleton and cache its
     * user id, so loading this class needs getUserProfile to return a profile.
     */
    static ZConnection zconn = ZConnection.getInstance();
    static String _userid = zconn.getUserProfile().getUserId();
    /**
     * An instance field here, not a static constant, holding R.
     */
    public String MsgType = "R";
    /**
     * Shared by every instance; createID locks on it.
     */
    public static SimpleDateFormat _formatter = new SimpleDateFormat("_D_HH:mm:ss." );
	/**
	 * Counter behind the ID suffix, shared across instances and changed only inside the lock in
	 * createID.
	 */
	static int _indv = 0;

}
