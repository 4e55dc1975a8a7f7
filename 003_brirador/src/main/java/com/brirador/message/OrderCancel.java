/*
 * Models an order cancel message of type F that can be built empty, parsed from a delimited
 * tag=value line, or derived from a ZOrder, and rendered back into tag=value text by toRawString.
 * Parsing sends each recognised tag to its field and hands any other tag to the SymbolMessage
 * superclass, and setUserDefinedField does the same for a smaller set of tags. Helper methods join
 * ClOrdID or OrigClOrdID with the sender or target comp ID to form ticket IDs and lookup keys.
 * String values are interned when parsed, copied, built from a ZOrder, or deserialized with
 * interning enabled, so equal values share one instance. The class also supplies the table model,
 * tree node and connection call used to show and send the message.
 */
package com.brirador.message;

import com.brirador.base.CancelEvent;
import com.brirador.base.ICancelListener;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.OrderCancelTableModel;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.OrderCancelNode;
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

public class OrderCancel extends SymbolMessage implements IData, CommonFields {

    /**
     * Kept private so that the copy, parse and ZOrder paths all reach it through setOrigClOrdID,
     * cancelOrder or setGlobalClOrdID, or set it directly inside the class.
     */
    private String OrigClOrdID = "";
    public String OrderID = "";
    private String ClOrdID = "";
    public String ListID = "";
    public String WaveNo = "";
    public String ClientID = "";
    public String ExecBroker = "";
    public String SecurityType = "";
    public String MaturityMonthYear = "";
    /**
     * -1 stands for no put-or-call value until a tag 201 or a ZOrder-independent setter supplies
     * one.
     */
    public int PutOrCall = -1;
    public float StrikePrice = 0;
    public String SecurityExchange = "";
    public String Issuer = "";
    public String SecurityDesc = "";
    public String Side = "";
    /**
     * In this class Price is only returned by getPrice and carried across by copy(); neither the
     * parser nor toRawString touches it.
     */
    public double Price = 0;
    public long OrderQty = 0;
    public float CashOrderQty = 0;
    public String Text = "";
    public String Status = "";
    public String SendingDate = "";
    public String TransactTime = "";
    public String CxlType = "";
    /**
     * Passed to writeRawHeader as the message type and echoed by print; being static it is never
     * part of the serialized instance state.
     */
    public static final String MsgType = "F";
    public String Account = "";
    public String udfTag11111 = "";
    public String MaturityDay = "";
    public String OptAttribute = "";
    /**
     * All three callbacks ignore their event, so this instance can be handed to any code that
     * needs an ICancelListener when no reaction to cancel progress is wanted.
     */
    public static final ICancelListener NO_CANCEL_LISTENER = new ICancelListener() {
        public void cancelStarted(CancelEvent e) {
        }

        public void cancelCompleted(CancelEvent e) {
        }

        public void cancelFailed(CancelEvent e) {
        }
    };

    public OrderCancel() {
    }

    /**
     * Starts a fresh OrderCancel, lets the inherited copy take this object as its argument, then
     * sets every field listed below explicitly. Each string field read here must be non-null,
     * because new String(null) throws NullPointerException.
     */
    public Message copy() {
        OrderCancel clone = new OrderCancel();
        clone.copy(this);

        // The identifiers go through their accessors because the fields are private; intern()
        // returns the pooled instance, so the new String built just before it is discarded.
        clone.setOrigClOrdID(new String(getOrigClOrdID()).intern());
        clone.setClOrdID(new String(getClOrdID()).intern());

        clone.ListID = new String(this.ListID).intern();
        clone.WaveNo = new String(this.WaveNo).intern();
        clone.OrderID = new String(this.OrderID).intern();
        clone.ClientID = new String(this.ClientID).intern();
        clone.ExecBroker = new String(this.ExecBroker).intern();
        clone.SecurityType = new String(this.SecurityType).intern();
        clone.MaturityMonthYear = new String(this.MaturityMonthYear).intern();
        clone.MaturityDay = new String(this.MaturityDay).intern();
        clone.OptAttribute = new String(this.OptAttribute).intern();
        clone.SecurityExchange = new String(this.SecurityExchange).intern();
        clone.Issuer = new String(this.Issuer).intern();
        clone.SecurityDesc = new String(this.SecurityDesc).intern();
        clone.Side = new String(this.Side).intern();
        clone.Text = new String(this.Text).intern();
        clone.Status = new String(this.Status).intern();
        clone.SenderSubID = new String(this.SenderSubID).intern();
        clone.SenderCompID = new String(this.SenderCompID).intern();
        clone.TargetCompID = new String(this.TargetCompID).intern();
        clone.TargetSubID = new String(this.TargetSubID).intern();
        clone.SendingDate = new String(this.SendingDate).intern();
        clone.SendingTime = new String(this.SendingTime).intern();
        clone.TransactTime = new String(this.TransactTime).intern();
        clone.TicketID = new String(this.TicketID).intern();
        clone.CxlType = new String(this.CxlType).intern();
        clone.PutOrCall = this.PutOrCall;
        clone.StrikePrice = this.StrikePrice;

        clone.Price = this.Price;
        clone.OrderQty = this.OrderQty;
        clone.CashOrderQty = this.CashOrderQty;

        // Copied as is rather than through setTransmit, so the clone keeps the original
        // SendingDate and SendingTime instead of getting a new timestamp.
        clone.Transmit = this.Transmit;

        return clone;
    }

    /**
     * Writes the header for type F first, then one tag per field in a fixed order, then the
     * footer. The numeric prefixes match the cases in the parsing constructor, so a line produced
     * here can be read back with OrderCancel(String line, String delim).
     */
    public String toRawString() {
        StringBuffer sb = new StringBuffer();
        writeRawHeader(MsgType, sb);

        writeRawTag("60=", TransactTime, sb);
        writeRawTag("11=", ClOrdID, sb);
        writeRawIntTag("38=", OrderQty, sb);
        writeRawTag("109=", ClientID, sb);
        writeRawTag("206=", OptAttribute, sb);
        writeRawTag("107=", SecurityDesc, sb);
        writeRawTag("167=", SecurityType, sb);
        writeRawTag("200=", MaturityMonthYear, sb);
        writeRawIntTag("201=", PutOrCall, sb);
        // StrikePrice and CashOrderQty are written only when greater than zero, so a zero or
        // negative value leaves tag 202 or 152 out of the output entirely.
        if (StrikePrice > 0)
            writeRawDoubleTag("202=", StrikePrice, sb);
        writeRawTag("205=", MaturityDay, sb);
        if (CashOrderQty > 0)
            writeRawDoubleTag("152=", CashOrderQty, sb);
        writeRawTag("207=", SecurityExchange, sb);
        writeRawTag("106=", Issuer, sb);
        writeRawTag("37=", OrderID, sb);
        writeRawTag("76=", ExecBroker, sb);
        writeRawTag("41=", OrigClOrdID, sb);
        writeRawTag("54=", Side, sb);

        writeRawTag("58=", Text, sb);
        writeRawTag("66=", ListID, sb);
        writeRawTag("105=", WaveNo, sb);
        writeRawTag("125=", CxlType, sb);

        writeRawTag("", udfTag11111, sb);

        writeRawFooter(sb);
        return sb.toString();
    }

    /**
     * Uses "|" as the field separator, so "11=7|41=5|54=1" yields ClOrdID "7", OrigClOrdID "5" and
     * Side "1".
     */
    public OrderCancel(String line) {
        this(line, "|");
    }

    /**
     * Splits the line on any character in delim; StringTokenizer drops empty tokens, so "||"
     * between fields adds nothing. When a tag appears twice, the later value overwrites the
     * earlier one.
     */
    public OrderCancel(String line, String delim) {
        StringTokenizer msg = new StringTokenizer(line, delim);
        int tag = 0;

        while (msg.hasMoreTokens()) {
            String field = msg.nextToken();
            // Only the first '=' divides tag from value, so "58=a=b" sets Text to "a=b".
            int indexOfEquals = field.indexOf('=');
            String value;
            try {
                // A token with no '=' gives substring(0, -1), and a non-numeric tag makes parseInt
                // fail; either exception is caught below and that token is skipped.
                tag = Integer.parseInt(field.substring(0, indexOfEquals));
                value = field.substring(indexOfEquals + 1).intern();
            } catch (Exception e) {
                // At this point tag still holds the number from the last field that parsed, or 0
                // if none has, so the logged tag is the one before the bad token.
                Log.error(getClass().getName(), "Error in setFields for tag:" + tag, e);
                continue;
            }
            // Any tag not listed here, including header fields such as 49 or 56 if present, falls
            // through to SymbolMessage.setField in the default branch.
            switch (tag) {
                case 11111:
                    udfTag11111 = value.intern();
                    break;
                case 10001:
                    // Transmit is true only when Quantity.getNumber returns exactly 1 for the
                    // value, with 1 supplied as its second argument.
                    Transmit = Quantity.getNumber(value, 1) == 1;
                    break;
                case 60:
                    TransactTime = value;
                    break;
                case 37:
                    OrderID = value;
                    break;
                case 38:
                    // The quantity goes through Quantity.parseQty, while the float and int fields
                    // below pass their current value as the second argument of Quantity.getNumber.
                    OrderQty = Quantity.parseQty(value);
                    break;
                case 109:
                    ClientID = value;
                    break;
                case 152:
                    CashOrderQty = Quantity.getNumber(value, CashOrderQty);
                    break;
                case 207:
                    SecurityExchange = value;
                    break;
                case 107:
                    SecurityDesc = value;
                    break;
                case 202:
                    StrikePrice = Quantity.getNumber(value, StrikePrice);
                    break;
                case 205:
                    MaturityDay = value;
                    break;
                case 200:
                    MaturityMonthYear = value;
                    break;
                case 206:
                    OptAttribute = value;
                    break;
                case 106:
                    Issuer = value;
                    break;
                case 167:
                    SecurityType = value;
                    break;
                case 201:
                    PutOrCall = Quantity.getNumber(value, PutOrCall);
                    break;
                case 10000:
                    TicketID = value;
                    break;
                case 76:
                    ExecBroker = value;
                    break;
                case 41:
                    OrigClOrdID = value;
                    break;
                case 54:
                    Side = value;
                    break;
                case 11:
                    ClOrdID = value;
                    break;
                case 66:
                    ListID = value;
                    break;
                case 105:
                    WaveNo = value;
                    break;
                case 125:
                    CxlType = value;
                    break;
                case 58:
                    Text = value;
                    break;
                case 129:
                    DeliverToSubID = value;
                    break;
                case 128:
                    DeliverToCompID = value;
                    break;
                default:
                    super.setField(tag, value);
                    break;
            }
        }
    }

    /**
     * Maps the same tags as the parser except 11, 41, 10000, 10001 and 11111, so ClOrdID,
     * OrigClOrdID, TicketID, Transmit and udfTag11111 cannot be set this way and those ids go to
     * the superclass. Unlike the parser, values are stored without interning.
     */
    public void setUserDefinedField(int id, String value) {
        switch (id) {
            case 60:
                TransactTime = value;
                break;
            case 37:
                OrderID = value;
                break;
            case 38:
                OrderQty = Quantity.parseQty(value);
                break;
            case 109:
                ClientID = value;
                break;
            case 152:
                CashOrderQty = Quantity.getNumber(value, CashOrderQty);
                break;
            case 207:
                SecurityExchange = value;
                break;
            case 107:
                SecurityDesc = value;
                break;
            case 202:
                StrikePrice = Quantity.getNumber(value, StrikePrice);
                break;
            case 205:
                MaturityDay = value;
                break;
            case 200:
                MaturityMonthYear = value;
                break;
            case 206:
                OptAttribute = value;
                break;
            case 106:
                Issuer = value;
                break;
            case 167:
                SecurityType = value;
                break;
            case 201:
                PutOrCall = Quantity.getNumber(value, PutOrCall);
                break;
            case 76:
                ExecBroker = value;
                break;
            case 54:
                Side = value;
                break;
            case 66:
                ListID = value;
                break;
            case 105:
                WaveNo = value;
                break;
            case 125:
                CxlType = value;
                break;
            case 58:
                Text = value;
                break;
            case 129:
                DeliverToSubID = value;
                break;
            case 128:
                DeliverToCompID = value;
                break;
            default:
                super.setUserDefinedField(id, value);
                break;
        }
    }

    /**
     * Joins TargetCompID and ClOrdID with a colon: "ABC" and "7" give "ABC:7". getSellSideTicketID
     * builds the same shape from SenderCompID.
     */
    public String getBuySideTicketID() {
        return TargetCompID + ":" + ClOrdID;
    }

    public String getSellSideTicketID() {
        return SenderCompID + ":" + ClOrdID;
    }

    public double getPrice() {
        return Price;
    }

    /**
     * Copies identity, routing and security fields from the order but leaves OrigClOrdID and
     * OrderID empty. cancelOrder is the method that moves ClOrdID into OrigClOrdID and fills
     * OrderID.
     */
    public OrderCancel(ZOrder order) {
        this();
        ClOrdID = order.getClOrdID();

        CxlType = order.getCxlType();
        ClientID = order.ClientID;
        ExecBroker = order.ExecBroker;
        setSymbol(order.getSymbol());
        setSymbolSfx(order.getSymbolSfx());
        SecurityID = order.SecurityID;
        IDSource = order.IDSource;
        Issuer = order.Issuer;
        SecurityDesc = order.SecurityDesc;
        Side = order.Side;
        // The long quantity is narrowed to int and then widened back to long, so a value above
        // Integer.MAX_VALUE wraps: 3,000,000,000 becomes -1,294,967,296.
        OrderQty = new Long(order.OrderQty).intValue();
        Account = order.Account;
        Text = order.Text;
        SenderSubID = order.SenderSubID;
        SenderCompID = order.SenderCompID;
        TargetSubID = order.TargetSubID;
        TargetCompID = order.TargetCompID;
        SendingTime = order.SendingTime;
        setDestinationName(order.getDestinationName());
        setOnBehalfOfCompID(order.getOnBehalfOfCompID());
        setDeliverToCompID(order.getDeliverToCompID());
        // Run last so that every string taken from the order, including those stored through the
        // setters above, is replaced by its pooled instance.
        internStrings();
    }

    /**
     * Prefixes the sender comp ID and a colon: with SenderCompID "S", ClOrdID "7" and OrigClOrdID
     * "5", they become "S:7" and "S:5". A second call prefixes again, giving "S:S:7".
     */
    public void setGlobalClOrdID() {
        ClOrdID = SenderCompID + ":" + ClOrdID;
        // An empty OrigClOrdID stays empty, while ClOrdID is always prefixed, so an empty ClOrdID
        // becomes "S:".
        if (!OrigClOrdID.equals("")) {
            OrigClOrdID = SenderCompID + ":" + OrigClOrdID;
        }
    }

    public String getClOrdID() {
        return ClOrdID;
    }

    public String getTransactTime() {
        return TransactTime;
    }

    public String getOrdStatus() {
        return Status;
    }

    public long getOrderQty() {
        return OrderQty;
    }

    // The same value under the name the blotters use
    public double getOrderQuantity() {
        return OrderQty;
    }

    public void setClOrdID(String v) {
        ClOrdID = v;
    }

    public String getOrigClOrdID() {
        return OrigClOrdID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getListID() {
        return ListID;
    }

    public String getCxlType() {
        return CxlType;
    }

    public void setOrigClOrdID(String OrigClOrdID) {
        this.OrigClOrdID = OrigClOrdID;
    }

    public void setOrderID(String v) {
        OrderID = v;
    }

    public void setCxlType(String v) {
        CxlType = v;
    }

    /**
     * Turns the current ClOrdID into the ID of the order being cancelled and clears ClOrdID. A new
     * ClOrdID has to be set after this for getUniqueID and getOutgoingTicketIdMapKey to return
     * anything but "".
     */
    public void cancelOrder(String orderID) {
        OrigClOrdID = this.ClOrdID;
        setClOrdID("");
        OrderID = orderID;
    }

    /**
     * Writes the fields to standard output on one line with no trailing newline, each prefixed by
     * "|Name=", ending with the user-defined fields in raw form.
     */
    public void print() {
        System.out.print("|Account=" + Account);
        System.out.print("|OrderID=" + OrderID);
        System.out.print("|ClOrdID=" + ClOrdID);
        System.out.print("|ClientID=" + ClientID);
        System.out.print("|ExecBroker=" + ExecBroker);
        System.out.print("|Symbol=" + Symbol);
        System.out.print("|SymbolSfx=" + SymbolSfx);
        System.out.print("|SecurityID=" + SecurityID);
        System.out.print("|IDSource=" + IDSource);
        System.out.print("|Issuer=" + Issuer);
        System.out.print("|SecurityDesc=" + SecurityDesc);
        System.out.print("|Side=" + Side);
        System.out.print("|OrderQty=" + OrderQty);
        System.out.print("|Text=" + Text);
        System.out.print("|SenderSubID=" + SenderSubID);
        System.out.print("|SenderCompID=" + SenderCompID);
        System.out.print("|TargetSubID=" + TargetSubID);
        System.out.print("|TargetCompID=" + TargetCompID);
        System.out.print("|MsgType=" + MsgType);
        System.out.print("|SendingDate=" + SendingDate);
        System.out.print("|SendingTime=" + SendingTime);
        System.out.print("|Transmit=" + Transmit);
        System.out.print("|PossDupFlag=" + PossDupFlag);
        System.out.print("|PossResend=" + PossResend);
        System.out.print("|UserDefined=" + getUDFAsRawString());
    }

    /**
     * false clears SendingDate, SendingTime and Transmit. true stamps the current date as
     * two-digit month/day/year and the current time, and sets Transmit.
     */
    public void setTransmit(boolean transmit) {
        if (!transmit) {
            SendingTime = "";
            SendingDate = "";
            Transmit = false;
        } else {
            SimpleDateFormat datefmt = new SimpleDateFormat("MM/dd/yy");
            SendingDate = datefmt.format(new Date());
            SendingTime = Fields.getCurrentTime();
            Transmit = true;
        }
    }

    public void save() throws Exception {
        System.out.println("OrderCancel.save() has not been implemented");
    }

    /**
     * The connection decides how the cancel goes out, and its boolean result is returned
     * unchanged.
     */
    public boolean send(ZConnection conn) throws Exception {
        return conn.processOutgoingOrderCancel(this);
    }

    /**
     * Builds a new model bound to this message on every call, so callers holding an older model do
     * not share it.
     */
    public ATableModel getTableModel() {
        ATableModel model = new OrderCancelTableModel();
        model.setSource(this);
        return model;
    }

    public AbstractNode getNode() {
        return new OrderCancelNode(this, false);
    }

    /**
     * A cancel has no child messages in the tree, and null, not an empty Vector, signals this, so
     * callers must check for it.
     */
    public Vector getChildren() {
        return null;
    }

    public short getType() {
        return Message.ORDERCANCEL;
    }

    /**
     * Identifies this message by its own ClOrdID, which is also the outgoing lookup key below, so
     * both are "" until a ClOrdID is set.
     */
    public String getUniqueID() {
        return ClOrdID;
    }

    /**
     * Uses a dot rather than the colon used by the ticket IDs: SenderCompID "S" with OrigClOrdID
     * "5" gives "S.5". It is keyed on OrigClOrdID, so it refers to the order being cancelled.
     */
    public String getIncomingTicketIdMapKey() {
        return SenderCompID + "." + OrigClOrdID;
    }

    public String getOutgoingTicketIdMapKey() {
        return getClOrdID();
    }

    /**
     * defaultReadObject restores the fields as new String instances, so interning afterwards is
     * the only way they can share pooled copies again.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // Interning after deserialization is done only when the property file turns it on;
        // otherwise the restored strings stay as read.
        if (PropertyFile.getInstance().isInternStrings())
            internStrings();
    }

    /**
     * Each field is checked for null because deserialization or direct assignment to a public or
     * inherited field can leave it null, and calling intern() on null would throw. Fields of both
     * this class and its superclasses are covered.
     */
    private void internStrings() {

        if (Account != null)
            Account = Account.intern();

        if (ClOrdID != null)
            ClOrdID = ClOrdID.intern();

        if (ClientID != null)
            ClientID = ClientID.intern();

        if (CxlType != null)
            CxlType = CxlType.intern();

        if (DeliverToCompID != null)
            DeliverToCompID = DeliverToCompID.intern();

        if (DeliverToLocationID != null)
            DeliverToLocationID = DeliverToLocationID.intern();

        if (DeliverToSubID != null)
            DeliverToSubID = DeliverToSubID.intern();

        if (ExecBroker != null)
            ExecBroker = ExecBroker.intern();

        if (IDSource != null)
            IDSource = IDSource.intern();

        if (Issuer != null)
            Issuer = Issuer.intern();

        if (ListID != null)
            ListID = ListID.intern();

        if (WaveNo != null)
            WaveNo = WaveNo.intern();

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

        if (OptAttribute != null)
            OptAttribute = OptAttribute.intern();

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

        if (Side != null)
            Side = Side.intern();

        if (Status != null)
            Status = Status.intern();

        // Symbol and SymbolSfx are stored back through their setters rather than assigned, so any
        // handling those setters add also runs for the interned value.
        if (Symbol != null)
            setSymbol(Symbol.intern());

        if (SymbolSfx != null)
            setSymbolSfx(SymbolSfx.intern());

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

        if (TransactTime != null)
            TransactTime = TransactTime.intern();

        if (basketID != null)
            basketID = basketID.intern();

        if (udfTag11111 != null)
            udfTag11111 = udfTag11111.intern();

        if (waveID != null)
            waveID = waveID.intern();
    }
}
