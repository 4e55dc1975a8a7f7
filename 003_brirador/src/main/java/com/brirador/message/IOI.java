/*
 * Models an indication-of-interest message whose public fields map to numbered FIX tags. An
 * instance is filled either by parsing a delimited "tag=value" string in the constructor or tag by
 * tag through setUserDefinedField, and it is written back out by toRawString between the
 * superclass header and footer. The static factories build new, cancel and replace indications,
 * taking fresh IDs from the connection's trade store, and cancel or replace copies link back to
 * the original through IOIRefID. send hands the message either to the client-side connection or to
 * processOutgoingIOI. Deserialization can intern its strings, depending on a property flag.
 */
package com.brirador.message;

import com.brirador.base.IPTSData;
import com.brirador.base.MessageBean;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.OrderTableModel;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.ZOrderNode;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.format.Dates;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class IOI extends SymbolMessage implements IData, IPTSData {
	/**
	 * Locally created indications get this from the trade store's unique-id generator. It also
	 * serves as getClOrdID and getUniqueID, and a cancel or replace copies it into its IOIRefID.
	 */
	public String IOIID = ""; //Tag 23
	public String IOITransType = ""; //Tag 28
	public String IOIRefID = ""; //Tag 26
	public String SecurityType = ""; //Tag 167
	public String MaturityMonthYear = ""; //Tag 200
	public String MaturityDay = ""; //Tag 205
	/**
	 * -1 and the NaN defaults below mark numeric tags that have not been set. The parsers pass the
	 * current value as the second argument to Quantity.getNumber.
	 */
	public int PutOrCall = -1; //Tag 201
	public double StrikePrice = Double.NaN; //Tag 202
	public String OptAttribute = ""; //Tag 206
	public String SecurityExchange = ""; //Tag 207
	public String Issuer = ""; //Tag 106
	public String SecurityDesc = ""; //Tag 107
	public String Side = ""; //Tag 54
	public String IOIShares = ""; //Tag 27
	public double Price = Double.NaN; //Tag 44
	public String Currency = "USD"; //Tag 15
	public String ValidUntilTime = ""; //Tag 62
	public String IOIQltyInd = ""; //Tag 25
	public String IOIOthSvc = ""; //Tag 24
	public String IOINaturalFlag = ""; //Tag 130
	public double CouponRate = Double.NaN; //Tag 223
	public double ContractMultiplier = Double.NaN; //Tag 231
	public String Benchmark = ""; //Tag 219
	public double SpreadToBenchmark = Double.NaN; //Tag 218
	/**
	 * Repeating groups are kept private and change only through the setters, which pass arrays
	 * through setFixArrayField. toRawString writes a group's count tag (199 or 215) only when that
	 * count is above zero.
	 */
	private String[] RoutingType = {}; //Tag 216
	private String[] RoutingID = {}; //Tag 217
	private String[] IOIQualifier = {}; //Tag 104
	public String Text = ""; //Tag 58
	public String TransactTime = ""; //Tag 60
	public String URLLink = ""; //Tag 149

	/**
	 * Passed to writeRawHeader as this message's FIX MsgType.
	 */
	public static final String MsgType = "6";

	/**
	 * Defaults to true for parsed or deserialized messages, and createIndication clears it. copy()
	 * carries it over, so a cancel or replace built from an outbound indication stays outbound.
	 */
	private boolean isInbound = true;
	
	public void setInbound(boolean isInbound) {
		this.isInbound = isInbound;
	}
	
	public boolean isInbound() {
		return isInbound;
	}

    /**
     * Builds an outbound NEW indication with a fresh IOIID. setCompIDs receives the literal 2 and
     * the counterParties string. Any failure from the connection singleton or trade store
     * propagates to the caller.
     */
    public static IOI createIndication(String symbol, String side, String qty, String counterParties) throws Exception {
        ZConnection zc = ZConnection.getInstance();
        IOI ioi = new IOI();
        ioi.IOIID = zc.getTradeStore().getUniqueId(ioi.getType());
        ioi.setSymbolWithSuffix(symbol);
        ioi.IOIShares = qty;
        ioi.Side = side;
        ioi.IOITransType = TRANS_TYPE.NEW;
        zc.getRemoteTable().setCompIDs(ioi, 2, counterParties);
        ioi.isInbound = false;
        return ioi;
    }

    /**
     * The copy comes first, so every field of orig, including isInbound, carries over, and only
     * the ID fields are replaced afterwards. For example, if orig has IOIID "A1", a cancel gets a
     * new IOIID, IOIRefID "A1" and IOITransType "C", and orig itself is left unchanged.
     */
    private static IOI createReferenceIndication(IOI orig, String type) throws Throwable {
        IOI ioi = (IOI) orig.copy();
        ioi.IOIID = ZConnection.getInstance().getTradeStore().getUniqueId(ioi.getType());
        ioi.IOIRefID = orig.IOIID;
        ioi.IOITransType = type;
        return ioi;
    }

    public static IOI createCancel(IOI orig) throws Throwable {
        return createReferenceIndication(orig, TRANS_TYPE.CANCEL);
    }

    public static IOI createReplace(IOI orig) throws Throwable {
        return createReferenceIndication(orig, TRANS_TYPE.REPLACE);
    }


    public IOI() {
	}

    /**
     * StringTokenizer treats every character of delimiter as a separator and skips empty tokens. A
     * token with no '=' makes indexOf return -1, so substring(0, -1) throws. A non-numeric tag
     * throws NumberFormatException. In both cases the token is logged and skipped. Values are
     * interned, and "23=" yields an empty IOIID.
     */
    public IOI(String source, String delimiter) {
		StringTokenizer st = new StringTokenizer(source, delimiter);
		int tag = 0;
		while (st.hasMoreTokens()) {
			String field = st.nextToken();
			int eq = field.indexOf('=');
			String value;
			try {
				tag = Integer.parseInt(field.substring(0,eq));
				value = field.substring(eq+1).intern();
			} catch (Exception e) {
                Log.error(getClass().getName(), "Error in setFields for tag:" + tag, e);
				continue;
			}

			switch (tag) {
				case 15:
					Currency = value;
					break;
				case 23:
					IOIID = value;
					break;
				case 24:
					IOIOthSvc = value;
					break;
				case 25:
					IOIQltyInd = value;
					break;
				case 26:
					IOIRefID = value;
					break;
				case 27:
					IOIShares = value;
					break;
				case 28:
					IOITransType = value;
					break;
				case 44:
					Price = Quantity.getNumber(value, Price);
					break;
				case 54:
					Side = value;
					break;
				case 58:
					Text = value;
					break;
				case 60:
					TransactTime = value;
					break;
				case 62:
					ValidUntilTime = value;
					break;
				// Each occurrence replaces the whole qualifier array with a one-element array, so
				// when the tag appears more than once only the last value remains. Tags 216 and
				// 217 below behave the same way.
				case 104:
					setIOIQualifier(new String[] {value});
					break;
				case 106:
					Issuer = value;
					break;
				case 107:
					SecurityDesc = value;
					break;
				case 130:
					IOINaturalFlag = value;
					break;
				case 149:
					URLLink = value;
					break;
				case 167:
					SecurityType = value;
					break;
				// Group counts are not stored. toRawString derives them from the array lengths, so
				// incoming count tags are dropped.
				case 199:
				case 215:
					//Don't read these from raw messages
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
				case 205:
					MaturityDay = value;
					break;
				case 206:
					OptAttribute = value;
					break;
				case 207:
					SecurityExchange = value;
					break;
				case 216:
					setRoutingType(new String[] {value});
					break;
				case 217:
					setRoutingID(new String[] {value});
					break;
				case 218:
					SpreadToBenchmark = Quantity.getNumber(value, SpreadToBenchmark);
					break;
				case 219:
					Benchmark = value;
					break;
				case 223:
					CouponRate = Quantity.getNumber(value, CouponRate);
					break;
				case 231:
					ContractMultiplier = Quantity.getNumber(value, ContractMultiplier);
					break;
				case 10001: //Transmit flag
					// Transmit becomes true only when the value parses to 1. The literal 1 is the
					// second argument to getNumber.
					this.Transmit = Quantity.getNumber(value, 1)==1;
					break;
				default:
                    // Tags not listed here, such as header and symbol tags, are delegated to the
                    // superclass parser.
                    super.setField(tag, value);
			}
		}
	}

	/**
	 * Maps tags to fields exactly as the parsing constructor does, but unknown tags go to the
	 * superclass's setUserDefinedField instead of setField. A tag added to or changed in one
	 * switch must be changed in the other to keep parsing and user edits consistent.
	 */
	public void setUserDefinedField(int tag, String value) {
		switch (tag) {
			case 15:
				Currency = value;
				break;
			case 23:
				IOIID = value;
				break;
			case 24:
				IOIOthSvc = value;
				break;
			case 25:
				IOIQltyInd = value;
				break;
			case 26:
				IOIRefID = value;
				break;
			case 27:
				IOIShares = value;
				break;
			case 28:
				IOITransType = value;
				break;
			case 44:
				Price = Quantity.getNumber(value, Price);
				break;
			case 54:
				Side = value;
				break;
			case 58:
				Text = value;
				break;
			case 60:
				TransactTime = value;
				break;
			case 62:
				ValidUntilTime = value;
				break;
			case 104:
				setIOIQualifier(new String[] {value});
				break;
			case 106:
				Issuer = value;
				break;
			case 107:
				SecurityDesc = value;
				break;
			case 130:
				IOINaturalFlag = value;
				break;
			case 149:
				URLLink = value;
				break;
			case 167:
				SecurityType = value;
				break;
			case 199:
			case 215:
				//not user written fields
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
			case 205:
				MaturityDay = value;
				break;
			case 206:
				OptAttribute = value;
				break;
			case 207:
				SecurityExchange = value;
				break;
			case 216:
				setRoutingType(new String[] {value});
				break;
			case 217:
				setRoutingID(new String[] {value});
				break;
			case 218:
				SpreadToBenchmark = Quantity.getNumber(value, SpreadToBenchmark);
				break;
			case 219:
				Benchmark = value;
				break;
			case 223:
				CouponRate = Quantity.getNumber(value, CouponRate);
				break;
			case 231:
				ContractMultiplier = Quantity.getNumber(value, ContractMultiplier);
				break;
            case 10001: //Transmit flag
                this.Transmit = Quantity.getNumber(value, 1)==1;
                break;
			default:
				super.setUserDefinedField(tag, value);	//Fields handled by the superclass
		}
	}


	/**
	 * Values written to Side (tag 54).
	 */
	public interface SIDE {
		String BUY = "1";
		String SELL = "2";
		String UNDISCLOSED = "7";
	}

	/**
	 * Values of IOITransType, checked by isNew, isCancel and isReplace and set by the factory
	 * methods.
	 */
	public interface TRANS_TYPE {
		String NEW = "N";
		String CANCEL = "C";
		String REPLACE = "R";
	}

	public interface QUANTITY {
		String SMALL = "S";
		String MEDIUM = "M";
		String LARGE = "L";
	}

	public interface NATURAL_FLAG {
		String NATURAL = "Y";
		String NOT_NATURAL = "N";
	}

	public interface QUALITY_INDICATION {
		String LOW = "L";
		String MEDIUM = "M";
		String HIGH = "H";
	}

	public interface BENCHMARK {
		String CURVE = "1";
		String FIVE_YEAR = "2";
		String OLD_FIVE = "3";
		String TEN_YEAR = "4";
		String OLD_TEN = "5";
		String THIRTY_YEAR = "6";
		String OLD_THIRTY = "7";
		String THREE_MO_LIBOR = "8";
		String SIX_MO_LIBOR = "9";
	}//End interface BENCHMARK

	/**
	 * These are ints, while the RoutingType array holds strings, so callers convert them before
	 * calling setRoutingType.
	 */
	public interface ROUTING_TYPE {
		int TARGET_FIRM = 1;
		int TARGET_LIST = 2;
		int BLOCK_FIRM = 3;
		int BLOCK_LIST = 4;
	}

	public interface QUALIFIER {
		String ALL_OR_NONE = "A";
		String AT_THE_CLOSE = "C";
		String IN_TOUCH_WITH = "I";
		String LIMIT = "L";
		String MORE_BEHIND = "M";
		String AT_THE_OPEN = "O";
		String TAKING_A_POSITION = "P";
		String AT_THE_MARKET = "Q";
		String READY_TO_TRADE = "R";
		String PORTFOLIO_SHOW_N = "S";
		String THROUGH_THE_DAY = "T";
		String VERSUS = "V";
		String WORKING_AWAY = "W";
		String CROSSING_OPPORTUNITY = "X";
		String AT_THE_MIDPOINT = "Y";
		String PRE_OPEN = "Z";
	}


	/**
	 * toRawString uses this count to decide whether to emit tag 199 and the qualifier tag.
	 */
	public int getNoIOIQualifiers() {
		return getFixArrayLength(IOIQualifier);
	}

	public String getIOIQualifier() {
		return getFixArrayField(IOIQualifier);
	}

	public void setIOIQualifier(String[] IOIQualifier) {
		this.IOIQualifier = setFixArrayField(IOIQualifier);
	}

	public int getNoRoutingIDs() {
		return getFixArrayLength(RoutingID);
	}

	public String getRoutingType() {
		return getFixArrayField(RoutingType);
	}

	public String getRoutingID() {
		return getFixArrayField(RoutingID);
	}

	public void setRoutingType(String[] RoutingType) {
		this.RoutingType = setFixArrayField(RoutingType);
	}

	public void setRoutingID(String[] RoutingID) {
		this.RoutingID = setFixArrayField(RoutingID);
	}

	/**
	 * copy(this) first fills the inherited fields, and then each field of this class is copied.
	 * new String(x) throws on null, so every String field here must be non-null when copy runs.
	 * Interning returns the pooled instance, so the copy shares canonical strings with the
	 * original. The arrays pass through the same setters callers use.
	 */
	public Message copy() {
		IOI clone = new IOI();
		clone.copy(this);
		clone.IOIID = new String(IOIID).intern();
		clone.IOITransType = new String(IOITransType).intern();
		clone.IOIRefID = new String(IOIRefID).intern();
		clone.SecurityType = new String(SecurityType).intern();
		clone.MaturityMonthYear = new String(MaturityMonthYear).intern();
		clone.MaturityDay = new String(MaturityDay).intern();
		clone.OptAttribute = new String(OptAttribute).intern();
		clone.SecurityExchange = new String(SecurityExchange).intern();
		clone.Issuer = new String(Issuer).intern();
		clone.SecurityDesc = new String(SecurityDesc).intern();
		clone.Side = new String(Side).intern();
		clone.IOIShares = new String(IOIShares).intern();
		clone.Currency = new String(Currency).intern();
		clone.ValidUntilTime = new String(ValidUntilTime).intern();
		clone.IOIQltyInd = new String(IOIQltyInd).intern();
		clone.IOIOthSvc = new String(IOIOthSvc).intern();
		clone.IOINaturalFlag = new String(IOINaturalFlag).intern();
		clone.setIOIQualifier(this.IOIQualifier);
		clone.Text = new String(Text).intern();
		clone.TransactTime = new String(TransactTime).intern();
		clone.URLLink = new String(URLLink).intern();
		clone.Benchmark = new String(Benchmark).intern();

		clone.setRoutingType(this.RoutingType);
		clone.setRoutingID(this.RoutingID);

		// Primitive and double fields are copied by value. isInbound is copied too, so direction
		// survives createCancel and createReplace.
		clone.Transmit = Transmit;
		clone.PutOrCall = PutOrCall;
		clone.StrikePrice = StrikePrice;
		clone.Price = Price;
		clone.CouponRate = CouponRate;
		clone.ContractMultiplier = ContractMultiplier;
		clone.SpreadToBenchmark = SpreadToBenchmark;
		clone.isInbound = isInbound;
		return clone;
	}

	/**
	 * Writes the header, then the tags in ascending numeric order, and closes with the footer.
	 * Each group's count tag is written right before its member tags. Transmit and isInbound have
	 * no tag here.
	 */
	public String toRawString() {
		StringBuffer retStr = new StringBuffer();
		writeRawHeader(MsgType, retStr);
		writeRawTag("15=",Currency, retStr);
		writeRawTag("23=",IOIID, retStr);
		writeRawTag("24=",IOIOthSvc, retStr);
		writeRawTag("25=",IOIQltyInd, retStr);
		writeRawTag("26=",IOIRefID, retStr);
		writeRawTag("27=",IOIShares, retStr);
		writeRawTag("28=",IOITransType, retStr);
		writeRawDoubleTag("44=",Price, retStr);
		writeRawTag("54=",Side, retStr);
		writeRawTag("58=",Text, retStr);
		writeRawTag("60=",TransactTime, retStr);
		writeRawTag("62=",ValidUntilTime, retStr);
		int noIOIQualifiers = getNoIOIQualifiers();
		// With an empty qualifier array, neither 199 nor 104 is written.
		if (noIOIQualifiers > 0) {
			writeRawIntTag("199=",noIOIQualifiers, retStr);
			writeRawTag("104=",getIOIQualifier(), retStr);
		}
		writeRawTag("106=",Issuer, retStr);
		writeRawTag("107=",SecurityDesc, retStr);
		writeRawTag("130=",IOINaturalFlag, retStr);
		writeRawTag("149=",URLLink, retStr);
		writeRawTag("167=",SecurityType, retStr);
		writeRawTag("200=",MaturityMonthYear, retStr);
		writeRawIntTag("201=",PutOrCall, retStr);
		writeRawDoubleTag("202=",StrikePrice, retStr);
		writeRawTag("205=",MaturityDay, retStr);
		writeRawTag("206=",OptAttribute, retStr);
		writeRawTag("207=",SecurityExchange, retStr);
		int noRoutingIDs = getNoRoutingIDs();
		// The routing group needs a non-zero count of routing IDs. RoutingType is written only
		// under that condition, whatever its own length.
		if (noRoutingIDs > 0) {
			writeRawIntTag("215=",noRoutingIDs, retStr);
			writeRawTag("216=",getRoutingType(), retStr);
			writeRawTag("217=",getRoutingID(), retStr);
		}
		writeRawDoubleTag("218=",SpreadToBenchmark, retStr);
		writeRawTag("219=",Benchmark, retStr);
		writeRawDoubleTag("223=",CouponRate, retStr);
		writeRawDoubleTag("231=",ContractMultiplier, retStr);

		writeRawFooter(retStr);
		return retStr.toString();
	}//End toRawString -------------------------------------------------------------------------

    public boolean isFuture() {
		return "FUT".equals(SecurityType);
	}

    public boolean isOption() {
		return "OPT".equals(SecurityType);
	}

	public boolean isNew() {
		return TRANS_TYPE.NEW.equals(IOITransType);
	}

	public boolean isCancel() {
		return TRANS_TYPE.CANCEL.equals(IOITransType);
	}

	public boolean isReplace() {
		return TRANS_TYPE.REPLACE.equals(IOITransType);
	}

	/**
	 * An empty ValidUntilTime means the indication never expires. Otherwise the current time is
	 * compared with the instant Dates.getDateFromFix parses from the FIX timestamp, so the result
	 * can change between calls.
	 */
	public boolean isExpired() {
		return ValidUntilTime.length() > 0 && new Date().after(Dates.getDateFromFix(ValidUntilTime));
	}

	public String getMaturity() {
		return MessageUtilities.getMaturity(MaturityMonthYear, MaturityDay);
	}

	public String getClOrdID() {
		return IOIID;
	}

    public boolean send() throws Exception {
        return send(ZConnection.getInstance());
    }

    /**
     * SendingTime is stamped from the connection's GMT time before either path, so both routes
     * carry it. On a shared profile, this indication is wrapped as the only item of a MessageBean
     * of type IOI, and true is returned once sendOutboundMessages returns. Any Throwable is
     * wrapped in an Exception. Otherwise the result of processOutgoingIOI is returned.
     */
    public boolean send(ZConnection zc) throws Exception{
        SendingTime = Fields.formatTime(zc.getGMTTimeInstance());
        if (zc.getUserProfile().isShared()) {
            try {
                ArrayList messages = new ArrayList();
                messages.add(this);
                zc.getClientSideConnection().sendOutboundMessages(new MessageBean(Message.IOI, messages));
                return true;
            } catch (Throwable e) {
                throw new Exception(e);
            }
        } else {
            return zc.processOutgoingIOI(this);
        }
    }

    /**
     * A pipe-separated diagnostic dump that mixes this class's fields with inherited header fields
     * and the user-defined fields. It is not the wire format, which toRawString produces.
     */
    public String toString() {
		return "|IOIID=" + IOIID + "|" +
				"IOITransType=" + IOITransType + "|" +
				"IOIRefID=" + IOIRefID + "|" +
				"Symbol=" + Symbol + "|" +
				"SymbolSfx=" + SymbolSfx + "|" +
				"SecurityID=" + SecurityID + "|" +
				"IDSource=" + IDSource + "|" +
				"Issuer=" + Issuer + "|" +
				"SecurityDesc=" + SecurityDesc + "|" +
				"Side=" + Side + "|" +
				"IOIShares=" + IOIShares + "|" +
				"Price=" + Price + "|" +
				"Currency=" + Currency + "|" +
				"ValidUntilTime=" + ValidUntilTime + "|" +
				"IOIQltyInd=" + IOIQltyInd + "|" +
				"IOINaturalFlag=" + IOINaturalFlag + "|" +
				"IOIQualifier=" + Arrays.toString(IOIQualifier) + "|" +
				"Text=" + Text + "|" +
				"SenderSubID=" + SenderSubID + "|" +
				"SenderCompID=" + SenderCompID + "|" +
				"TargetSubID=" + TargetSubID + "|" +
				"TargetCompID=" + TargetCompID + "|" +
				"SendingTime=" + SendingTime + "|" +
				"Transmit=" + Transmit + "|" +
				"PossDupFlag=" + PossDupFlag + "|" +
				"PossResend=" + PossResend + "|" +
				"UserDefined=" + getUDFAsRawString();
	}

	@Override
	public short getType() {
		return Message.IOI;
	}

    public String getUniqueID() {
		return IOIID;
	}

    /**
     * Wraps a newly created, empty ZOrder. No field of this indication is passed to the node.
     */
    public AbstractNode getNode() {
        ZOrder n = new ZOrder();
        return new ZOrderNode(n);
    }

    /**
     * A new empty Vector on each call, so an indication has no child rows.
     */
    public Vector getChildren() {
        return new Vector();
    }

	public ATableModel getTableModel() {
        return new OrderTableModel();
    }

	/**
	 * Both ticket-id map keys are null for this type.
	 */
	public String getIncomingTicketIdMapKey() {
		return null;
	}

	public String getOutgoingTicketIdMapKey() {
		return null;
	}

	public short getPTSDataType() {
		return 22;
	}

	/**
	 * defaultReadObject restores the fields first. Interning then runs only when the property file
	 * enables it, so deserialized messages can share pooled strings with live ones.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (PropertyFile.getInstance().isInternStrings()) {
			internStrings();
		}
	}

	/**
	 * Each field is null-checked because intern on null would throw. Symbol and SymbolSfx go
	 * through their setters rather than direct assignment, so whatever those setters do also runs
	 * on the interned value.
	 */
	private void internStrings() {
		if (Benchmark != null) Benchmark = Benchmark.intern();
		if (Currency != null) Currency = Currency.intern();
		if (DeliverToCompID != null) DeliverToCompID = DeliverToCompID.intern();
		if (DeliverToLocationID != null) DeliverToLocationID = DeliverToLocationID.intern();
		if (DeliverToSubID != null) DeliverToSubID = DeliverToSubID.intern();
		if (IDSource != null) IDSource = IDSource.intern();
		if (IOIID != null) IOIID = IOIID.intern();
		if (IOINaturalFlag != null) IOINaturalFlag = IOINaturalFlag.intern();
		if (IOIOthSvc != null) IOIOthSvc = IOIOthSvc.intern();
		if (IOIQltyInd != null) IOIQltyInd = IOIQltyInd.intern();
		if (IOIRefID != null) IOIRefID = IOIRefID.intern();
		if (IOIShares != null) IOIShares = IOIShares.intern();
		if (IOITransType != null) IOITransType = IOITransType.intern();
		if (Issuer != null) Issuer = Issuer.intern();
		if (MaturityDay != null) MaturityDay = MaturityDay.intern();
		if (MaturityMonthYear != null) MaturityMonthYear = MaturityMonthYear.intern();
		if (OnBehalfOfCompID != null) OnBehalfOfCompID = OnBehalfOfCompID.intern();
		if (OnBehalfOfLocationID != null) OnBehalfOfLocationID = OnBehalfOfLocationID.intern();
		if (OnBehalfOfSendingTime != null) OnBehalfOfSendingTime = OnBehalfOfSendingTime.intern();
		if (OnBehalfOfSubID != null) OnBehalfOfSubID = OnBehalfOfSubID.intern();
		if (OptAttribute != null) OptAttribute = OptAttribute.intern();
		if (OrigSendingTime != null) OrigSendingTime = OrigSendingTime.intern();
		if (PossDupFlag != null) PossDupFlag = PossDupFlag.intern();
		if (PossResend != null) PossResend = PossResend.intern();
		if (SecurityDesc != null) SecurityDesc = SecurityDesc.intern();
		if (SecurityExchange != null) SecurityExchange = SecurityExchange.intern();
		if (SecurityID != null) SecurityID = SecurityID.intern();
		if (SecurityType != null) SecurityType = SecurityType.intern();
		if (SenderCompID != null) SenderCompID = SenderCompID.intern();
		if (SenderLocationID != null) SenderLocationID = SenderLocationID.intern();
		if (SenderSubID != null) SenderSubID = SenderSubID.intern();
		if (SendingTime != null) SendingTime = SendingTime.intern();
		if (Side != null) Side = Side.intern();
		if (Symbol != null) setSymbol(Symbol.intern());
		if (SymbolSfx != null) setSymbolSfx(SymbolSfx.intern());
		if (TargetCompID != null) TargetCompID = TargetCompID.intern();
		if (TargetLocationID != null) TargetLocationID = TargetLocationID.intern();
		if (TargetSubID != null) TargetSubID = TargetSubID.intern();
		if (Text != null) Text = Text.intern();
		if (TicketID != null) TicketID = TicketID.intern();
		if (TransactTime != null) TransactTime = TransactTime.intern();
		if (URLLink != null) URLLink = URLLink.intern();
		if (ValidUntilTime != null) ValidUntilTime = ValidUntilTime.intern();
		if (basketID != null) basketID = basketID.intern();
		if (waveID != null) waveID = waveID.intern();
	}
}
