package com.brirador.message;

import com.brirador.base.Ticket;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.CancelRejectTableModel;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.CancelRejectNode;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.CommonFields;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents a FIX order cancel reject message (MsgType 9).
 */
public class CancelReject extends TicketMessage implements IData, CommonFields {

    public String OrderID = "";
    public String SecondaryOrderID = "";
    private String ClOrdID = ""; // 11 Used with clients if a ticket isn't
                                 // given then its received from street
    private String Symbol = ""; // 55 Symbol
    public String OrigClOrdID = ""; // 41 Created by end client for
                                    // CancelRequest and CancelReplace

    public String OrdStatus = "";
    public String ClientID = ""; // 109 Identifies the client (used with
                                 // routes).
    public String ExecBroker = ""; // 76 Should be set to 0 for agency trades
    public String ListID = ""; // 66 Used with block orders, for the route server
                               // tracks blocks so it can match incoming
    // The CancelReject reasons are:
    // 0=Too late to cancel
    // 1=Unknown order
    // 2=Broker exchange option
    public int CxlRejReason = -1; // 102

    public String Text = ""; // 58 Message to go into the blotter for review
    public String Status = ""; // Not FIX tagged field. This is for the status
                               // message that gets displayed

    public long OrderQty = 0; // 38

    public String SendingDate = ""; // 52

    /**
     * This is the length of the EncodedText string.
     *  
     */
    public int EncodedTextLen = 0; // 95

    public String EncodedText = ""; // 96
    public String Account = ""; // 1 Received from street only
    public String TransactTime = ""; // 60
    public String CxlRejResponseTo = ""; // 434 This is a code field. 1=Order
                                         // Cancel Request 2 = Order Cxl/Replace
                                         // Request
    public double Price = 0; // 44
    public static final String MsgType = "9"; // 35 msgType

    public CancelReject() {

    }

    public CancelReject(String msg) {

        this(msg, "|");
    }

    public String toRawString() {

        StringBuffer s = new StringBuffer();

        // Mandatory
        writeRawHeader(MsgType, s);

        writeRawTag("109=", ClientID, s); // Indigo client id
        writeRawTag("11=", ClOrdID, s); // Client Order id
        writeRawTag("198=", SecondaryOrderID, s); // 198
        writeRawTag("37=", OrderID, s); // 37

        writeRawIntTag("102=", CxlRejReason, s); // 102 Cancel Reject Reason
        writeRawTag("41=", OrigClOrdID, s); // 41 Original Order id, Used for
                                            // Cxl Replace only
        writeRawTag("76=", ExecBroker, s); // 76 Exec Broker Code
        writeRawTag("58=", Text, s); // 58
        writeRawTag("66=", ListID, s); // 66 List or wave id
        writeRawTag("39=", OrdStatus, s); // 39

        writeRawTag("434=", CxlRejResponseTo, s); // 434 This is a code field.
                                                  // 1=Order
                                                  // Cancel Request 2 = Order
                                                  // Cxl/Replace
                                                  // Request

        writeRawFooter(s);

        return s.toString();
    }

    /**
     * Parses a raw tag=value message split by the given delimiter.
     * 
     * @param msg
     * @param delimeter
     */
    public CancelReject(String msg, String delimeter) {

        int tag = 0;
        String value = "";
        StringTokenizer st;
        st = new StringTokenizer(msg, delimeter);

        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            int eq = token.indexOf('=');
            try {
                tag = Integer.parseInt(token.substring(0, eq));
                value = token.substring(eq + 1).intern();
            } catch (Exception ex) {
                Log
                    .error(getClass().getName(),
                        "Error in setFields for tag:" + tag, ex);
                continue;
            }

            switch (tag) {

            case (11):
                ClOrdID = value;
                break;
            case (37):
                OrderID = value;
                break;
            case (39):
                OrdStatus = value;
                break;
            case (41):
                OrigClOrdID = value;
                break;
            case (58):
                Text = value;
                break;
            case (66):
                ListID = value;
                break;
            case (76):
                ExecBroker = value;
                break;
            case (102):
                CxlRejReason = Quantity.getNumber(value, CxlRejReason);
                break;
            case (109):
                ClientID = value;
                break;
            case (198):
                SecondaryOrderID = value;
                break;
            case (434):
                // 1=Order Cancel Request
                // 2=Order Cancel/Replace Request
                CxlRejResponseTo = value;
                break;
            case (10000):
                TicketID = value;
                break;
            case (10001):
                Transmit = 1 == Quantity.getNumber(value, 1);
                break;
            default:
                super.setField(tag, value);
            }
        }
    }

    /**
     * setUserDefinedField for extracting UDF items out of the string and into
     * the members of the class.
     * 
     * @param tag
     * @param value
     */
    public void setUserDefinedField(int tag, String value) {
        switch (tag) {
        case (37):
            OrderID = value;
            break;
        case (39):
            OrdStatus = value;
            break;
        case (41):
            OrigClOrdID = value;
            break;
        case (58):
            Text = value;
            break;
        case (66):
            ListID = value;
            break;
        case (76):
            ExecBroker = value;
            break;
        case (102):
            CxlRejReason = Quantity.getNumber(value, CxlRejReason);
            break;
        case (109):
            ClientID = value;
            break;
        case (198):
            SecondaryOrderID = value;
            break;
        case (434):
            // 1=Order Cancel Request
            // 2=Order Cancel/Replace Request
            CxlRejResponseTo = value;
            break;
        default:
            super.setUserDefinedField(tag, value);
            break;
        }
    }

    /**
     * copy Produces a copy of the current message.
     *  
     */
    public Message copy() {

        CancelReject msg = new CancelReject();
        // super members
        msg.copy(this);

        // Interned fields...
        msg.TicketID = new String(TicketID).intern();
        msg.OrderID = new String(OrderID).intern();
        msg.SecondaryOrderID = new String(SecondaryOrderID).intern();

        msg.setClOrdID(new String(getClOrdID()).intern());
        msg.setSymbol(new String(getSymbol()).intern());

        msg.OrigClOrdID = new String(OrigClOrdID).intern();
        msg.OrdStatus = new String(OrdStatus).intern();
        msg.ClientID = new String(ClientID).intern();
        msg.ExecBroker = new String(ExecBroker).intern();
        msg.ListID = new String(ListID).intern();
        msg.CxlRejReason = CxlRejReason;
        msg.Text = new String(Text).intern();
        msg.Status = new String(Status).intern();
        msg.OrderQty = OrderQty;
        msg.SenderSubID = new String(SenderSubID).intern();
        msg.SenderCompID = new String(SenderCompID).intern();
        msg.TargetSubID = new String(TargetSubID).intern();
        msg.TargetCompID = new String(TargetCompID).intern();

        msg.SendingDate = new String(SendingDate).intern();
        msg.SendingTime = new String(SendingTime).intern();

        // Primitives...
        msg.Transmit = Transmit;
        msg.EncodedTextLen = EncodedTextLen;
        msg.EncodedText = new String(EncodedText).intern();
        msg.Account = new String(Account).intern();
        msg.TransactTime = new String(TransactTime).intern();
        msg.CxlRejResponseTo = CxlRejResponseTo;
        msg.Price = Price;
        return msg;
    }

    /**
     * getBuySideTicketID returns the buySide ticketID.
     *  
     */
    public String getBuySideTicketID() {

        return TargetCompID + ":" + ClOrdID;
    }

    /**
     * getSellSideTicketID return the sellSide ticketID.
     *  
     */
    public String getSellSideTicketID() {

        return SenderCompID + ":" + ClOrdID;
    }

    /**
     * getOrdStatus.
     *  
     */
    public String getOrdStatus() {
        return (OrdStatus);
    }

    /**
     * getOrderQty.
     *  
     */
    public long getOrderQty() {
        return (OrderQty);
    }

    // The same value under the name the blotters use
    public double getOrderQuantity() {
        return OrderQty;
    }

    /**
     * getPrice.
     *  
     */
    public double getPrice() {
        return (Price);
    }

    public CancelReject(Ticket t) {

        ZOrder order = t.getOrder();
        OrderID = t.getOrderID();
        ClOrdID = t.getClOrdID();
        OrigClOrdID = t.getClOrdID(); // set this to make sure that we have
                                      // something
        // we can rely on when mapping a cancelreject

        Symbol = order.getSymbolWithSuffix();

        OrdStatus = t.getStatus();
        ClientID = order.ClientID;
        ExecBroker = order.ExecBroker;
        OrderQty = t.getOrderQty();
        Text = order.Text;
        SenderSubID = order.TargetSubID;
        SenderCompID = order.TargetCompID;
        TargetSubID = order.SenderSubID;
        TargetCompID = order.SenderCompID;
        SendingTime = Fields.formatTime(Calendar.getInstance());

        CxlRejReason = 0;

        internStrings();
    }

    public CancelReject(OrderCancel oc) {
        ClOrdID = oc.getClOrdID();
        OrigClOrdID = oc.getOrigClOrdID();
        Symbol = oc.getSymbol();
        OrdStatus = "8";
        ClientID = oc.ClientID;
        ExecBroker = oc.ExecBroker;
        OrderQty = oc.getOrderQty();
        SenderSubID = oc.TargetSubID;
        SenderCompID = oc.TargetCompID;
        TargetSubID = oc.SenderSubID;
        TargetCompID = oc.SenderCompID;
        SendingTime = Fields.formatTime(Calendar.getInstance());
        CxlRejReason = 0;
        CxlRejResponseTo = "1";

        internStrings();
    }

    public CancelReject(OrderReplace or) {
        ClOrdID = or.getClOrdID();
        OrigClOrdID = or.getOrigClOrdID();
        Symbol = or.getSymbol();
        OrdStatus = "8";
        ClientID = or.ClientID;
        ExecBroker = or.ExecBroker;
        OrderQty = or.getOrderQty();
        SenderSubID = or.TargetSubID;
        SenderCompID = or.TargetCompID;
        TargetSubID = or.SenderSubID;
        TargetCompID = or.SenderCompID;
        SendingTime = Fields.formatTime(Calendar.getInstance());
        CxlRejReason = 0;
        CxlRejResponseTo = "2";
        internStrings();
    }

    public String getClOrdID() {
        return ClOrdID;
    }

    public void setClOrdID(String newNum) {
        ClOrdID = newNum;
    }

    public String getSymbol() {
        return Symbol;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getListID() {
        return ListID;
    }

    public void setOrderID(String newID) {
        OrderID = newID;
    }

    public void setListID(String newId) {
        ListID = newId;
    }

    public void setSymbol(String newSymbol) {
        Symbol = newSymbol;
    }

    public void print() {

        System.out.print("|OrderID=" + OrderID);
        System.out.print("|SecondaryOrdID" + SecondaryOrderID);
        System.out.print("|ClOrdID=" + ClOrdID);
        System.out.print("|OrigClOrdID=" + OrigClOrdID);
        System.out.print("|OrdStatus=" + OrdStatus);
        System.out.print("|ClientID=" + ClientID);
        System.out.print("|ExecBroker=" + ExecBroker);
        System.out.print("|ListID=" + ListID);
        System.out.print("|CxlRejResponseTo=" + CxlRejResponseTo);
        System.out.print("|CxlRejReason=" + CxlRejReason);
        System.out.print("|Text=" + Text);
        System.out.print("|EncodedTextLen=" + EncodedTextLen);
        System.out.print("|EncodedText=" + EncodedText);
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
     * When the flag is false, clears the transmit flag and the SendingTime &
     * Date; otherwise stamps the SendingTime & Date in preparation for
     * sending a ticket down the pipes.
     *  
     */
    public void setTransmit(boolean flag) {
        if (flag == false) {
            SendingTime = "";
            SendingDate = "";
            Transmit = false;
        } else {
            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yy");
            Date gmtNow = new Date();
            SendingDate = fmt.format(gmtNow);
            SendingTime = Fields.getCurrentTime();
            Transmit = true;
        }
    }

    /**
     * save is not implemented for this message.
     *  
     */
    public void save() throws Exception {
        String msg = "this is no implemented";
        Exception e = new Exception(msg);
        throw (e);
    }

    /**
     * send this message out to a connection
     * 
     * @param conx
     */
    public boolean send(ZConnection conx) throws Exception {
        return conx.processOutgoingCancelReject(this);
    }

    /**
     * getTableModel returns a table model for this class.
     *  
     */
    public ATableModel getTableModel() {
        ATableModel rtn = new CancelRejectTableModel();
        rtn.setSource(this);

        return rtn;
    }

    /**
     * getNode
     * 
     * Returns a node for the GUI tree.
     *  
     */
    public AbstractNode getNode() {
        return (new CancelRejectNode(this, false));
    }

    /**
     * getChildren
     * 
     * Fetches the children for the GUI tree node. CancelReject objects do not
     * have children.
     *  
     */
    public Vector getChildren() {
        return null;
    }

    /**
     * getType
     * 
     * @returns type.
     */
    public short getType() {
        return Message.CANCELREJECT;
    }

    /**
     * getUniqueID
     * 
     * Return the primary ID by which this object can be identified. (For
     * example, the FIX ClOrdID field.)
     *  
     */
    public String getUniqueID() {
        return ClOrdID;
    }

    /**
     * getIncomingTicketIdMapKey
     * 
     * This method returns the key that will be put into the ticketMap for
     * incoming messages.
     *  
     */
    public String getIncomingTicketIdMapKey() {
        return null;
    }

    /**
     * getOutgoingTicketIdMapKey
     * 
     * This method returns the key that will be put into the ticketMap for
     * outgoing messages.
     *  
     */
    public String getOutgoingTicketIdMapKey() {
        return null;
    }


    /**
     * readObject
     * 
     * Handle the serialization; intern all strings if configured to.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        
        if (PropertyFile.getInstance().isInternStrings()) {
            internStrings();
        }
    }
    
    private void internStrings() {
        // intern ALL!
        if (Account != null) Account = Account.intern();
        if (ClOrdID != null) ClOrdID = ClOrdID.intern();
        if (ClientID != null) ClientID = ClientID.intern();
        if (CxlRejResponseTo != null) CxlRejResponseTo = CxlRejResponseTo.intern();

        if (DeliverToCompID != null) DeliverToCompID = DeliverToCompID.intern();
        if (DeliverToLocationID != null) DeliverToLocationID = DeliverToLocationID.intern();
        if (DeliverToSubID != null) DeliverToSubID = DeliverToSubID.intern();
        if (EncodedText != null) EncodedText = EncodedText.intern();

        if (ExecBroker != null) ExecBroker = ExecBroker.intern();
        if (ListID != null) ListID = ListID.intern();
        if (OnBehalfOfCompID != null) OnBehalfOfCompID = OnBehalfOfCompID.intern();
        if (OnBehalfOfLocationID != null) OnBehalfOfLocationID = OnBehalfOfLocationID.intern();
        if (OnBehalfOfSendingTime != null) OnBehalfOfSendingTime = OnBehalfOfSendingTime.intern();
        if (OnBehalfOfSubID != null) OnBehalfOfSubID = OnBehalfOfSubID.intern();
        if (OrdStatus != null) OrdStatus = OrdStatus.intern();
        if (OrderID != null) OrderID = OrderID.intern();
        if (OrigClOrdID != null) OrigClOrdID = OrigClOrdID.intern();
        if (OrigSendingTime != null) OrigSendingTime = OrigSendingTime.intern();
        if (PossDupFlag != null) PossDupFlag = PossDupFlag.intern();
        if (PossResend != null) PossResend = PossResend.intern();
        if (SecondaryOrderID != null) SecondaryOrderID = SecondaryOrderID.intern();
        if (SenderCompID != null) SenderCompID = SenderCompID.intern();
        if (SenderLocationID != null) SenderLocationID = SenderLocationID.intern();
        if (SenderSubID != null) SenderSubID = SenderSubID.intern();
        if (SendingDate != null) SendingDate = SendingDate.intern();
        if (SendingTime != null) SendingTime = SendingTime.intern();
        if (Status != null) Status = Status.intern();
        if (Symbol != null) Symbol = Symbol.intern();
        if (TargetCompID != null) TargetCompID = TargetCompID.intern();
        if (TargetLocationID != null) TargetLocationID = TargetLocationID.intern();
        if (TargetSubID != null) TargetSubID = TargetSubID.intern();
        if (Text != null) Text = Text.intern();
        if (TicketID != null) TicketID = TicketID.intern();
        if (TransactTime != null) TransactTime = TransactTime.intern();
        
        if (basketID != null) basketID = basketID.intern();
        if (waveID != null) waveID = waveID.intern();        
    }
    
    
}
