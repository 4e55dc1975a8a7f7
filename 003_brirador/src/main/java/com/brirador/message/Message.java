/*
 * Message is the abstract base for FIX-style messages. It holds the routing and header fields and
 * turns tag=value pairs into those fields through setField. Any tag it does not recognise goes to
 * a lazily created UserDefinedFields container. Subclass output is built with the writeRaw
 * helpers: writeRawHeader first, then subclass fields, then writeRawFooter for the user-defined
 * tags. contructMessageObject reads tag 35 and picks the subclass to build. compareTo orders
 * messages by SendingTime, parsed with one shared formatter under its own lock.
 */
package com.brirador.message;

import com.brirador.base.ExtendedAllocation;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Comparable is used in its raw form, so compareTo takes an Object and casts it to Message.
 */
public abstract class Message implements Comparable, Serializable {
    /**
     * Type codes 1 to 12; getTypeString maps each of them to a display label.
     */
    public final static short ORDER          = (short) 1;
    public final static short EXECUTION      = (short) 2;
    public final static short ORDERCANCEL    = (short) 3;
    public final static short ORDERSTATUS    = (short) 4;
    public final static short IOI            = (short) 5;
    public final static short CANCELREJECT   = (short) 6;
    public final static short ORDERREPLACE   = (short) 7;
    public final static short REJECT         = (short) 8;
    public final static short ORDERLIST      = (short) 9;
    public final static short ALLOCATION     = (short) 10;
    public final static short LISTSTATUSREQUEST = (short)11;
    public final static short LISTCANCELREQUEST  = (short)12;

    // FIX tag numbers, for the switches of the messages that parse tag=value strings
    protected static final int tag10 = 10;
    protected static final int tag15 = 15;
    protected static final int tag35 = 35;
    protected static final int tag55 = 55;
    protected static final int tag58 = 58;
    protected static final int tag66 = 66;
    protected static final int tag105 = 105;
    protected static final int tag167 = 167;
    protected static final int tag200 = 200;
    protected static final int tag201 = 201;
    protected static final int tag202 = 202;
    protected static final int tag207 = 207;
    protected static final int tag262 = 262;
    protected static final int tag263 = 263;
    protected static final int tag264 = 264;
    protected static final int tag265 = 265;
    protected static final int tag266 = 266;
    protected static final int tag267 = 267;
    protected static final int tag268 = 268;
    protected static final int tag269 = 269;
    protected static final int tag270 = 270;
    protected static final int tag271 = 271;
    protected static final int tag278 = 278;
    protected static final int tag279 = 279;
    protected static final int tag281 = 281;
    protected static final int tag290 = 290;
    protected static final int tag346 = 346;
    protected static final int tag5000 = 5000;
    protected static final int tag10000 = 10000;
    protected static final int tag10001 = 10001;

    public static interface PUT_OR_CALL {
        public static final int PUT  = 0;
        public static final int CALL = 1;
    }

    /**
     * Header fields default to the empty string, which writeRawTag skips, so an unset field is
     * simply left out of the raw output.
     */
    public String SenderSubID = "";
    public String SenderCompID = "";
    public String TargetSubID = "";
    public String TargetCompID = "";
    public String SendingTime = "";

    /**
     * Grouping identifiers, copied by copy(Message) and never parsed or written by the header code
     * here.
     */
    String basketID = "";
    String waveID   = "";
    /**
     * Filled from tag 34 in setField; writeRawHeader does not write it.
     */
    public int MsgSeqNo = 0;

    /**
     * copy(Message) replaces this only when the source's value is not null.
     */
    private String destName;	// service name this message is routed to.  Null == unknown

    // FIX sending time format (24-hour clock)
    static final SimpleDateFormat sdfm = new SimpleDateFormat("yyyyMMdd'-'HH:mm:ss");

    // direction tells from where the message was received
    private int direction = 1;

    /**
     * Identifier-source codes, the digits "1" to "9" as strings.
     */
    public interface ID_SOURCE
    {
        String CUSIP = "1";
        String SEDOL = "2";
        String QUIK = "3";
        String ISIN_NUMBER = "4";
        String RIC_CODE = "5";
        String ISO_CURRENCY_CODE = "6";
        String ISO_COUNTRY_CODE = "7";
        String EXCHANGE_SYMBOL = "8";
        String CTA_SYMBOL = "9";
    };

    // Values for SecurityType
    public interface SECURITY_TYPE
    {
        String BANKERS_ACCEPTANCE      = "BA";
        String CONVERTIBLE_BOND        = "CB";
        String CERTIFICATE_OF_DEPOSIT  = "CD";
        String COLLATERALIZE_MORTGAGE_OBLIG = "CMO";
        String CORPORATE_BOND          = "CORP";
        String COMMERCIAL_PAPER        = "CP";
        String CORPORATE_PRIVATE_PLACEMENT = "CPP";
        String COMMON_STOCK            = "CS";
        String FEDERAL_HOUSING_AUTHORITY  = "FHA";
        String FEDERAL_HOME_LOAN       = "FHL";
        String FEDERAL_NAT_MORTGAGE_ASSOC = "FN";
        String FOREIGN_EXCHANGE_CONTRACT  = "FOR";
        String FUTURE                  = "FUT";
        String GOVERNMENT_NAT_MORTGAGE_ASSOC = "GN";
        String TREASURIES_AGENCY_DEBENTURE    = "GOVT";
        String MORTGAGE_IOETTE         = "IET";
        String MUTUAL_FUND             = "MF";
        String MORTGAGE_INTEREST_ONLY  = "MIO";
        String MORTGAGE_PRINCIPAL_ONLY = "MPO";
        String MORTGAGE_PRIVATE_PLACEMENT = "MPP";
        String MISCELLANEOUS_PASS_THRU = "MPT";
        String MUNICIPAL_BOND          = "MUNI";
        String NO_ISITC_SECURITY_TYPE  = "NONE";
        String OPTION                  = "OPT";
        String PREFERRED_STOCK         = "PS";
        String REPURCHASE_AGREEMENT    = "RP";
        String REVERSE_REPURCHASE_AGREEMENT  = "RVRP";
        String STUDENT_LOAN_MARKETING_ASSOC = "SL";
        String TIME_DEPOSIT            = "TD";
        String US_TREASURY_BILL        = "USTB";
        String WARRANT                 = "WAR";
        String CATS_TIGERS_LIONS       = "ZOO";
    };

    /**
     * The writeRaw helpers end each field with this character. The one-argument
     * contructMessageObject parses with '|' instead, so their output must be parsed with the
     * two-argument form, passing this delimiter.
     */
    public static final char FIX_DELIMITER = '\001';
    public static final String FIX_DELIMITER_STRING = Character.toString(FIX_DELIMITER);

    // Use DO_NOT_SEND_DOUBLE and DO_NOT_SEND_INT as flags to indicate that certain
    // fields should not be sent (and package as part of object)
    public static final double DO_NOT_SEND_DOUBLE = Double.NaN;
    /**
     * 0xFFFFFFFF is -1 as an int. writeRawIntTag takes a long, and -1 widens to -1L in the
     * comparison, so a long value of -1 is skipped as well.
     */
    public static final int    DO_NOT_SEND_INT = 0xFFFFFFFF;

    /**
     * Optional header fields, most of them filled by setField and written by writeRawHeader; the
     * empty default means "absent".
     */
    String OnBehalfOfCompID = "";
    String DeliverToCompID = "";
    String SenderLocationID = "";
    String TargetLocationID = "";
    String OnBehalfOfSubID = "";
    String OnBehalfOfLocationID = "";
    String DeliverToSubID = "";
    String DeliverToLocationID = "";
    String OnBehalfOfSendingTime = "";
    String OrigSendingTime = "";

    /**
     * Flags for tags 43 and 97; isPossDuplicate and isPossResend treat only "Y", in either case,
     * as true.
     */
    String PossDupFlag = "";
    String PossResend = "";


    /**
     * Read once when the class is initialised and kept in a static final field, so later changes
     * in the property source do not reach it. A failure here makes Message fail to load.
     */
    private static final int MINIMUM_ACCEPTED_FIX_UDF = PropertyFile.getInstance().getMinimumAcceptedFixUdf();
    /**
     * Stays null until some tag is stored in it; the readers below treat null as the empty string.
     */
    private UserDefinedFields userDefinedFields = null;

    public Message() { }

    public int getMsgSeqNo() {
        return MsgSeqNo;
    }

    // retrieves a given field from a message
    public static String findField(String message, int TAG, char delimiter) {
        // A negative tag, a null message or an empty message gives "" without searching.
        if( (TAG<0) || (message == null) || (message.length() == 0) )
            return "";
        // The search key is the delimiter plus "TAG=", so looking for 35 cannot match inside
        // "135=". Tag 8 gets no leading delimiter because it opens the string; any other tag
        // written at the very start is not found.
        String str = "" + TAG + "=";
        // dangling delimeter in front of each tag except tag #8
        if( TAG != 8 )
            str = delimiter + str;
        // Only the first occurrence counts. For example, with "8=FIX|35=D|11=A", '|' and tag 35,
        // the key "|35=" is found at index 5 and the rest is "D|11=A". The text up to the next '|'
        // then gives "D".
        int start = message.indexOf(str);
        if( start == -1 )
            return "";
        message = message.substring(start + str.length());
        int end = message.indexOf(delimiter);
        // The last field needs no trailing delimiter; everything after its "=" is returned.
        if( end == -1 )
            return message;
        return  message.substring(0, end);
    }
    /**
     * Uses '|' as the delimiter, as in log-style strings.
     */
    public static Message contructMessageObject(String fixString) {
        return contructMessageObject(fixString, '|');
    }
    /**
     * A null input, or one with no tag 35, gives null. So does any type character not matched
     * below.
     */
    public static Message contructMessageObject(String fixString, char delimiter) {
        if (fixString == null)
            return null;
        String str = findField(fixString, 35, delimiter);
        if (str == null || str.length() == 0)
            return null;
        Message message = null;
        // Only the first character of the type value is examined. For example, both "D" and any
        // longer value starting with 'D' build a ZOrder.
        switch (str.charAt(0))
        {
            case 'D': // new order single
                message = new ZOrder(fixString, delimiter + "");
                ZOrder order = (ZOrder) message;
                // An empty TicketID is filled from SenderCompID and ClOrdID. For example, "ABC"
                // and "123" give "ABC.123".
                if (order.TicketID.length() == 0) {
                    order.TicketID = order.SenderCompID + "." + order.getClOrdID();
                }
                break;
            case 'G': // order cancel/replace request
                message = new OrderReplace(fixString, delimiter + "");
                break;
            case 'F': // order cancel request
                message = new OrderCancel(fixString, delimiter + "");
                break;
            case '8': // execution report
                message = new Execution(fixString, delimiter + "");
                break;
            case '3': // reject
                message = new RejectMessage(fixString, delimiter + "");
                break;
            case '9': // order cancel reject
                message = new CancelReject(fixString, delimiter + "");
                break;
            case 'H': // order status request
                message = new OrderStatus(fixString, delimiter + "");
                break;
            case 'E': // new order list
                message = new OrderList(fixString, delimiter + "");
                break;
            case '6': // IOI
                message = new IOI(fixString, delimiter + "");
                break;
            case 'J': // allocations
                // Allocations are built as ExtendedAllocation from the base package, with the same
                // string and delimiter.
                message = new ExtendedAllocation(fixString, delimiter + "");
        }
        return message;
    }
    /**
     * Returns this fixed text unless a subclass overrides it; the 'D' branch above uses the result
     * to build a ticket ID.
     */
    public String getClOrdID() {
        return "not implemented";
    }
    public String getSendingTime() {
        return SendingTime;
    }
    /**
     * Compares SendingTime to the second using sdfm. DateFormat.parse reads only a leading match,
     * so trailing milliseconds are ignored. If a time fails to parse, the stack trace is printed
     * and that message sorts before any parseable one; two unparseable times compare equal. Any
     * argument that is not a Message throws ClassCastException.
     */
    public int compareTo(Object obj) {
        // Callers should rely only on the sign of the result, since a failed parse on one side
        // returns 20 or -20 rather than 1 or -1.
        Date mine = parseSendingTime(getSendingTime());
        Date other = parseSendingTime(((Message) obj).getSendingTime());
        if (mine == null)
            return other == null ? 0 : -20;
        if (other == null)
            return 20;
        return mine.compareTo(other);
    }
    /**
     * sdfm is static and shared by all messages, and SimpleDateFormat is not safe for concurrent
     * use, so each parse holds its lock. A ParseException is printed and turned into null.
     */
    static Date parseSendingTime(String time) {
        synchronized (sdfm) {
            try {
                return sdfm.parse(time);
            }
            catch(ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
    /**
     * Defaults to 1; copy(Message) does not carry it over.
     */
    public int getDirection()
    {
        return direction;
    }
    public void setDirection(int direction)
    {
        this.direction = direction;
    }
    /**
     * Expected to return one of the short type codes at the top of the class.
     */
    public abstract short getType();
    /**
     * A string field as a copy takes it: interned, null staying null.
     */
    protected static String copyOf(String s) {
        // Interning makes equal strings share one instance across copies.
        return s == null ? null : s.intern();
    }

    /**
     * Copies routing, header and grouping fields, interning each string; null fields stay null. A
     * null source destination leaves this message's destName as it was. The direction is not
     * copied. The UDFs are wrapped in a new UserDefinedFields, so the two messages do not share an
     * instance.
     */
    public void copy(Message src) {
        basketID                 = copyOf(src.getBasketID());
        waveID                   = copyOf(src.getWaveID());
        // The sequence number is copied as it stands, not re-parsed.
        this.MsgSeqNo = src.MsgSeqNo;
        if( src.getDestinationName() != null )
            destName = copyOf(src.getDestinationName());
        this.setOnBehalfOfCompID      (copyOf(src.getOnBehalfOfCompID()));
        this.setDeliverToCompID       (copyOf(src.getDeliverToCompID()));
        this.setSenderLocationID      (copyOf(src.getSenderLocationID()));
        this.setTargetLocationID      (copyOf(src.getTargetLocationID()));
        this.setOnBehalfOfSubID       (copyOf(src.getOnBehalfOfSubID()));
        this.setOnBehalfOfLocationID  (copyOf(src.getOnBehalfOfLocationID()));
        this.setDeliverToSubID        (copyOf(src.getDeliverToSubID()));
        this.setDeliverToLocationID   (copyOf(src.getDeliverToLocationID()));
        this.setOnBehalfOfSendingTime (copyOf(src.getOnBehalfOfSendingTime()));
        this.setOrigSendingTime       (copyOf(src.getOrigSendingTime()));
        this.setPossDupFlag           (copyOf(src.getPossDupFlag()));
        this.setPossResend            (copyOf(src.getPossResend()));
        this.SenderSubID = copyOf(src.SenderSubID);
        this.SenderCompID = copyOf(src.SenderCompID);
        this.TargetSubID = copyOf(src.TargetSubID);
        this.TargetCompID = copyOf(src.TargetCompID);
        this.SendingTime = copyOf(src.SendingTime);
        this.setUserDefinedFields(src.userDefinedFields);
    }
    public String getPossDupFlag() {
        return PossDupFlag;
    }
    public String getPossResend() {
        return PossResend;
    }
    /**
     * copy(Message) above covers only the fields held here; each subclass supplies its own full
     * copy.
     */
    public abstract  Message copy();
    public abstract String getUniqueID();

    // rawstring that is encoded from the internal variables
    public abstract String toRawString();
    public abstract boolean send(ZConnection connection) throws Exception;
    /**
     * A code outside 1 to 12 gives "". For example, (short) 10 gives "Allocation".
     */
    public static String getTypeString( short type )
    {
        String str = "";
        switch (type)
        {
            case ORDER:
                str = "Order";
                break;
            case EXECUTION:
                str =  "Execution";
                break;
            case ORDERCANCEL:
                str = "Order Cancel";
                break;
            case ORDERSTATUS:
                str = "Order Status";
                break;
            case IOI:
                str = "IOI";
                break;
            case CANCELREJECT:
                str = "Cancel Reject";
                break;
            case ORDERREPLACE:
                str = "Order Replace";
                break;
            case REJECT:
                str = "Reject Message";
                break;
            case ORDERLIST:
                str = "Order List";
                break;
            case ALLOCATION:
              str = "Allocation";
                break;
            case LISTSTATUSREQUEST:
                str = "List Status";
                break;
            case LISTCANCELREQUEST:
                str = "List Cancel";
                break;
        }
        return str;
    }
    public void setBasketID(String basketID)
    {
        this.basketID = basketID;
    }
    public void setWaveID(String waveID)
    {
        this.waveID = waveID;
    }
    public void setDestinationName(String destName) {
        this.destName = destName;
    }
    public String getDestinationName() {
        return destName;
    }
    public String getBasketID()
    {
        return basketID;
    }
    public String getWaveID()
    {
        return waveID;
    }
    public String getTargetSubID()
    {
        return TargetSubID;
    }
    public String getTargetCompID()
    {
        return TargetCompID;
    }
    public String getSenderSubID()
    {
        return SenderSubID;
    }
    public String getSenderCompID()
    {
        return SenderCompID;
    }
    /**
     * The tag argument carries its own "=". For example, ("49=", "ABC") appends "49=ABC" and the
     * delimiter, while a null or empty value appends nothing.
     */
    protected void writeRawTag(String tag, String value, StringBuffer sb) {
        if( value != null && value.length() > 0 ) {
            sb.append(tag);
            sb.append(value);
            sb.append(Message.FIX_DELIMITER);
        }
    }
    /**
     * NaN never equals itself, so isNaN is the only working test for DO_NOT_SEND_DOUBLE. The value
     * is written by Double.toString, so 100 becomes "100.0" and values of 10^7 or more use
     * exponent form, such as "1.0E7".
     */
    protected void writeRawDoubleTag(String tag, double value, StringBuffer sb) {
        if( Double.isNaN(value) )
            return; // don't send dodgy fields
        sb.append(tag);
        sb.append( value );
        sb.append(Message.FIX_DELIMITER);
    }
    /**
     * A long parameter lets int and long fields share one writer; see DO_NOT_SEND_INT for the
     * skipped value.
     */
    protected void writeRawIntTag(String tag, long value, StringBuffer sb) {
        if(value==Message.DO_NOT_SEND_INT)
            return; //don't send dodgy fields
        sb.append(tag);
        sb.append(value);
        sb.append(Message.FIX_DELIMITER);
    }
    /**
     * Writes the header tags in ascending numeric order, each only when it is non-empty. Tags 8, 9
     * and 34 are not written here.
     */
    protected void writeRawHeader(String MessType, StringBuffer sb) {
        writeRawTag("35=", MessType, sb);
        writeRawTag("43=", PossDupFlag, sb);
        writeRawTag("49=", SenderCompID, sb);
        writeRawTag("50=", SenderSubID, sb);
        writeRawTag("52=", SendingTime, sb);
        writeRawTag("56=", TargetCompID, sb);
        writeRawTag("57=", TargetSubID, sb);
        writeRawTag("97=", PossResend, sb);
        writeRawTag("115=", OnBehalfOfCompID, sb);
        writeRawTag("116=", OnBehalfOfSubID, sb);
        writeRawTag("122=", OrigSendingTime, sb);
        writeRawTag("128=", DeliverToCompID, sb);
        writeRawTag("129=", DeliverToSubID, sb);
        writeRawTag("142=", SenderLocationID, sb);
        writeRawTag("143=", TargetLocationID, sb);
        writeRawTag("144=", OnBehalfOfLocationID, sb);
        writeRawTag("145=", DeliverToLocationID, sb);
    }
    /**
     * Appends the user-defined tags last, or nothing when no container exists.
     */
    protected void writeRawFooter(StringBuffer sb) {
        sb.append(getUDFAsRawString());
    }
    public String getOnBehalfOfCompID() {
        return OnBehalfOfCompID;
    }
    public String getDeliverToCompID() {
        return DeliverToCompID;
    }
    public String getSenderLocationID() {
        return SenderLocationID;
    }
    public String getTargetLocationID() {
        return TargetLocationID;
    }
    public String getOnBehalfOfSubID() {
        return OnBehalfOfSubID;
    }
    public String getOnBehalfOfLocationID() {
        return OnBehalfOfLocationID;
    }
    public String getDeliverToSubID() {
        return DeliverToSubID;
    }
    public String getDeliverToLocationID() {
        return DeliverToLocationID;
    }
    public String getOnBehalfOfSendingTime() {
        return OnBehalfOfSendingTime;
    }
    public String getOrigSendingTime() {
        return OrigSendingTime;
    }
    public boolean isPossDuplicate() {
        return "Y".equalsIgnoreCase(PossDupFlag);
    }
    public boolean isPossResend() {
        return "Y".equalsIgnoreCase(PossResend);
    }
    public void setOnBehalfOfCompID(String OnBehalfOfCompID) {
        this.OnBehalfOfCompID = OnBehalfOfCompID;
    }
    public void setDeliverToCompID(String DeliverToCompID) {
        this.DeliverToCompID = DeliverToCompID;
    }
    public void setSenderLocationID(String SenderLocationID) {
        this.SenderLocationID = SenderLocationID;
    }
    public void setTargetLocationID(String TargetLocationID) {
        this.TargetLocationID = TargetLocationID;
    }
    public void setOnBehalfOfSubID(String OnBehalfOfSubID) {
        this.OnBehalfOfSubID = OnBehalfOfSubID;
    }
    public void setOnBehalfOfLocationID(String OnBehalfOfLocationID) {
        this.OnBehalfOfLocationID = OnBehalfOfLocationID;
    }
    public void setDeliverToSubID(String DeliverToSubID) {
        this.DeliverToSubID = DeliverToSubID;
    }
    public void setDeliverToLocationID(String DeliverToLocationID) {
        this.DeliverToLocationID = DeliverToLocationID;
    }
    public void setOnBehalfOfSendingTime(String OnBehalfOfSendingTime) {
        this.OnBehalfOfSendingTime = OnBehalfOfSendingTime;
    }
    public void setOrigSendingTime(String OrigSendingTime) {
        this.OrigSendingTime = OrigSendingTime;
    }
    public void setPossDupFlag(String PossDupFlag) {
        this.PossDupFlag = PossDupFlag;
    }
    public void setPossResend(String PossResend) {
        this.PossResend = PossResend;
    }
    /**
     * Tags 8, 9, 35 and 369 are accepted and dropped. Tag 34 goes through Integer.parseInt, so a
     * non-numeric value throws NumberFormatException. Every tag not listed falls to the default
     * branch and lands in the user-defined container, which is created on first use.
     */
    protected void setField(int tag, String val) {
        switch( tag) {
            case 8:     //beginstring
            case 9:     //length
            case 369:   //LastMsgSeqNumProcessed
            case 35:    //type
                break;
            case 34:    //sequence number
                MsgSeqNo = Integer.parseInt(val);
                break;
            case 43:    //PossDupFlag
                PossDupFlag = val;
                break;
            case 49:    //SenderCompId
                SenderCompID = val;
                break;
            case 50:    //SenderSubID
                SenderSubID = val;
                break;
            case 52:    //SendingTime
                SendingTime = val;
                break;
            case 56:    //TargetCompID
                TargetCompID = val;
                break;
            case 57:    //TargetSubID
                TargetSubID = val;
                break;
            case 97:    //possResend
                PossResend = val;
                break;
            case 115:    //onBehalfOfCompID
                OnBehalfOfCompID = val;
                break;
            case 116:    //onBehalfOfSubID
                OnBehalfOfSubID = val;
                break;
            case 122:   //origSending Time
                OrigSendingTime = val;
                break;
            case 128:   //deliverToCompID
                DeliverToCompID = val;
                break;
            case 129:   //deliverToSubID
                DeliverToSubID = val;
                break;
            case 142:   //senderLocationID
                SenderLocationID = val;
                break;
            case 143:   //targetLocationID
                TargetLocationID = val;
                break;
            case 144:   //onBehalfOfLocationID
                OnBehalfOfLocationID = val;
                break;
            case 145:   //deliverToLocationID
                DeliverToLocationID = val;
                break;
            default:
                this.getUserDefinedFieldsInstance().setField(tag, val);
        }
    }

    /**
     * The lock keeps two threads from each creating a container and one overwriting the other's
     * tags.
     */
    protected synchronized UserDefinedFields getUserDefinedFieldsInstance() {
        if (userDefinedFields == null) {
            userDefinedFields = new UserDefinedFields();
        }
        return userDefinedFields;
    }

    /**
     * Gives "" instead of creating an empty container just to print it.
     */
    protected String getUDFAsRawString() {
        return userDefinedFields == null ? "" : userDefinedFields.getAsRawString();
    }

    /**
     * Gives "" when no container exists, without creating one.
     */
    public String getUserDefinedField(int tag) {
        return userDefinedFields == null ? "" : userDefinedFields.getField(tag);
    }
    public void setUserDefinedField(int tag, String val) {
        this.getUserDefinedFieldsInstance().setField(tag, val);
    }

    /**
     * Returns the held instance itself, which may be null.
     */
    public UserDefinedFields getUserDefinedFields() {
        return userDefinedFields;
    }

    /**
     * Stores a new instance built from the argument, so this message never holds the caller's
     * object; null clears the container.
     */
    public void setUserDefinedFields(UserDefinedFields userDefinedFields) {
        this.userDefinedFields = (userDefinedFields == null) ? null : new UserDefinedFields(userDefinedFields);
    }

    // UserDefinedFields interface part 1 (obsoleted...)
    public void setUserDefinedField(String udfString) {
        this.getUserDefinedFieldsInstance().setFieldOldAPI(udfString);
    }
    public String getUserDefinedField() {
        return userDefinedFields == null ? "" : userDefinedFields.getFieldOldAPI();
    }

    // FIX groups as arrays should use getFixArrayLength() instead of .length to ensure accuracy
    protected int getFixArrayLength(String[] array) {
        // A null array counts as 0. So does a single-element array holding null or "". For
        // example, {""} gives 0, {"", "x"} gives 2 and {"x"} gives 1.
        if (array == null) {
            return 0;
        } else if (array.length == 1 && (array[0] == null || array[0].length() == 0)) {
            return 0;   // getters sometimes set zero length-char array instead of setting to null, this is problematic, so workaround for now...
        } else {
            return array.length;
        }
    }
    // Helpers for FIX groups held as arrays
    protected String getFixArrayField(String[] array) {
        // Gives the first element, or "" when getFixArrayLength counts the array as empty.
        return getFixArrayLength(array) == 0 ? "" : array[0];
    }
    protected String[] setFixArrayField(String[] field) {
        // Null becomes an empty array rather than null, so callers can read .length safely.
        if (field == null) {
            return new String[0];
        } else {
            // Copies the element references into a new array, so later changes to the caller's
            // array do not show up in the stored field.
            String[] array = new String[field.length];
            for (int i = 0; i < field.length; ++i) {
                array[i] = field[i];
            }
            return array;
        }
    }
    /**
     * Single-character exec instruction codes; MessageUtilities.containsExecInst matches them as
     * whitespace-separated tokens.
     */
    public interface ExecInstruction
    {
        String NOT_HELD = "1";
        String WORK = "2";
        String GO_ALONG = "3";
        String OVER_THE_DAY = "4";
        String HELD = "5";
        String PARTICIPATE_DONT_INITIATE = "6";
        String STRICT_SCALE = "7";
        String TRY_TO_SCALE = "8";
        String STAY_ON_BIDSIDE = "9";
        String STAY_ON_OFFERSIDE = "0";
        String NO_CROSS = "A";
        String CROSS_OK = "B";
        String CALL_FIRST = "C";
        String PERCENT_OF_VOLUME = "D";
        String DO_NOT_INCREASE = "E";
        String DO_NOT_REDUCE = "F";
        String ALL_OR_NONE = "G";
        String REINSTATE_ON_FAILURE = "H";
        String INSTITUTIONS_ONLY = "I";
        String REINSTATE_ON_HALT = "J";
        String CANCEL_ON_HALT = "K";
        String LAST_PEG = "L";
        String MIDPRICE_PEG = "M";
        String NON_NEGOTIABLE = "N";
        String OPENING_PEG = "O";
        String MARKET_PEG = "P";
        String CANCEL_ON_FAILURE = "Q";
        String PRIMARY_PEG = "R";
        String SUSPEND = "S";
        String FIXED_PEG = "T";
        String CUSTOMER_DISPLAY = "U";
        String NETTING = "V";
        String PEG_TO_VWAP = "W";
        String TRADE_ALONG = "X";
        String TRY_TO_STOP = "Y";
        String CANCEL_IF_NOT_BEST = "Z";
        String TRAILING_STOP_PEG = "a";
        String STRICT_LIMIT = "b";
        String IGNORE_PRICE_VALIDITY_CHECKS = "c";
        String PEG_TO_LIMIT = "d";
        String WORK_TO_TARGET_STRATEGY = "e";
    }
}
