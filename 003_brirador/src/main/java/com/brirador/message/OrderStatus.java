/*
 * Holds a single order's status message of type "H", keyed by its client order ID, and moves it
 * between objects and "tag=value" text. An instance is built empty or parsed from delimited text,
 * where each known tag fills a field and any other tag goes to the base class. toRawString writes
 * the same fields back between a header and a footer. setTransmit stamps or clears the sending
 * date and time before send passes the message to a ZConnection. After Java deserialization,
 * readObject can intern the string fields when the property file asks for it.
 */
package com.brirador.message;

import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.OrderStatusTableModel;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.OrderStatusNode;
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
 * Also serves as the GUI data source: it supplies a table model and a tree node, and it has no
 * child items.
 */
public class OrderStatus extends SymbolMessage implements IData, CommonFields {
    /**
     * Private, unlike most fields, so copy sets it through its setter. ClOrdID also serves as the
     * unique ID and as the base of every ticket and map key built below.
     */
    private String OrderID = "";
    private String ClOrdID = "";
    public String ClientID = "";
    public String ExecBroker = "";
    public String SecurityType = "";
    public String MaturityMonthYear = "";
    public String MaturityDay = "";
    /**
     * Starts at -1 and changes only when tag 201 is parsed or set. The current value is passed to
     * Quantity.getNumber together with the text.
     */
    public int PutOrCall = -1;
    /**
     * Left at 0 unless tag 202 is present. Because toRawString writes tag 202 only when this is
     * above zero, a zero or negative strike is left out of the raw text.
     */
    public double StrikePrice;
    public String OptAttribute = "";
    public String SecurityExchange = "";
    public String Issuer = "";
    public String SecurityDesc = "";
    public String Side = "";
    public String SendingDate = "";
    public String Status = "";
    /**
     * statusReceived, Price and OrderQty are neither parsed nor written as raw tags in this class;
     * copy is the only place here that carries them over.
     */
    public boolean statusReceived = false;
    public double Price = 0.0D;
    public long OrderQty = 0L;
    
    /**
     * Writes the header for MsgType, then a fixed sequence of tags, then the footer. The parsing
     * constructor matches on tag number, so the order of tags here does not have to match any
     * input order.
     */
    public String toRawString()
    {
		StringBuffer outputBuffer = new StringBuffer();

		writeRawHeader(MsgType, outputBuffer);

		writeRawTag("107=", this.SecurityDesc,outputBuffer);
		writeRawTag("109=", this.ClientID,outputBuffer);
		writeRawTag("11=", this.ClOrdID,outputBuffer);
		writeRawTag("167=", this.SecurityType,outputBuffer);
		writeRawTag("200=", this.MaturityMonthYear,outputBuffer);
		writeRawIntTag("201=",this.PutOrCall,outputBuffer);
		// A strike of 0 means none was given. For example, StrikePrice 25.5 adds tag 202, while
		// the default 0.0 adds nothing.
		if ( this.StrikePrice > 0)
		{
				writeRawDoubleTag("202=",this.StrikePrice,outputBuffer);
		}
		writeRawTag("205=", this.MaturityDay,outputBuffer);
		writeRawTag("106=", this.Issuer,outputBuffer);
		writeRawTag("207=", this.SecurityExchange,outputBuffer);
		writeRawTag("76=", this.ExecBroker,outputBuffer);
		writeRawTag("37=", this.OrderID,outputBuffer);
		writeRawTag("54=", this.Side,outputBuffer);
		writeRawTag("206=", this.OptAttribute,outputBuffer);
				
		writeRawFooter(outputBuffer);

		return outputBuffer.toString();
    }  
    
    
    /**
     * Calls the base copy(this) first, then sets each primitive field and each string of this
     * class and of the header explicitly. The strings become interned copies. Every string copied
     * here must be non-null, because new String(null) throws a NullPointerException.
     */
    public Message copy() {
        OrderStatus m = new OrderStatus();
        m.copy(this);
        m.PutOrCall = this.PutOrCall;
        m.StrikePrice = this.StrikePrice;
        m.statusReceived = this.statusReceived;
        m.Price = this.Price;
        m.OrderQty = this.OrderQty;
        m.Transmit = this.Transmit;
        // OrderID and ClOrdID are private, so they are assigned through their setters.
        m.setOrderID(new String(this.OrderID).intern());
        m.setClOrdID(new String(this.ClOrdID).intern());
        m.ClientID = new String(this.ClientID).intern();
        m.ExecBroker = new String(this.ExecBroker).intern();
        m.SecurityType = new String(this.SecurityType).intern();
        m.MaturityDay = new String(this.MaturityDay).intern();
        m.MaturityMonthYear = new String(this.MaturityMonthYear).intern();
        m.OptAttribute = new String(this.OptAttribute).intern();
        m.SecurityExchange = new String(this.SecurityExchange).intern();
        m.Issuer = new String(this.Issuer).intern();
        m.SecurityDesc = new String(this.SecurityDesc).intern();
        m.Side = new String(this.Side).intern();
        m.TargetCompID =  new String(this.TargetCompID).intern();
        m.TargetSubID = new String(this.TargetSubID).intern();
        m.SenderCompID = new String(this.SenderCompID).intern();
        m.SenderSubID = new String(this.SenderSubID).intern();
        m.SendingDate = new String(this.SendingDate).intern();
        m.SendingTime =  new String(this.SendingTime).intern();
        m.TicketID =  new String(this.TicketID).intern();
        m.Status = new String (this.Status).intern();
        return m;
    }
    public OrderStatus(){

    }

    /**
     * Uses "|" as the default delimiter between tag=value pairs.
     */
    public OrderStatus(String rawFIX)
    {
    	this(rawFIX, "|"); //$NON-NLS-1$
    }

    /**
     * Splits the text on the delimiter and splits each token at its first '=', so a value may
     * itself contain '='. For "11=A1|54=1", ClOrdID becomes "A1" and Side becomes "1". A token
     * with no '=' or a non-numeric tag throws inside the try, is logged and is skipped. The tag in
     * that log message still holds the previous token's tag, or 0 for the first token.
     */
    public OrderStatus(String rawFIX, String delimiter)
    {
            StringTokenizer tokenizer = new StringTokenizer(rawFIX,delimiter);
            int indexEquals=0;
            int tag=0;
            String value;
            while(tokenizer.hasMoreTokens()){
                    String token = tokenizer.nextToken();
                    indexEquals=token.indexOf('=');
                    try{
                            tag =Integer.parseInt(token.substring(0,indexEquals));
                            value = token.substring(indexEquals+1).intern();
                    }
                    catch(Exception e){
                            Log.error(this.getClass().getName(), "Error in setFields for tag:" + tag, e);
                            continue;
                    }
                    // Tags not listed here, such as header tags, go to the base class's setField.
                    switch(tag){
                        case 11: ClOrdID = value;break;
                        case 109: ClientID = value;break;
                        case 76: ExecBroker = value;break;
                        case 205: MaturityDay = value;break;
                        case 200: MaturityMonthYear = value;break;
                        case 106:Issuer=value;break;
                        case 206:OptAttribute=value;break;
                        case 37: OrderID=value; break;
                        case 107: SecurityDesc=value;break;
                        case 207: SecurityExchange=value;break;
                        case 167: SecurityType=value;break;
                        case 54: Side=value;break;
                        case 201: PutOrCall=Quantity.getNumber(value,PutOrCall);break;
                        case 202 : StrikePrice =Quantity.getNumber(value,StrikePrice);break;
                        case 10000: TicketID = value;break;
                        // Transmit becomes true only when the value parses to 1. For example, "1"
                        // gives true and "0" gives false.
                        case 10001: Transmit = Quantity.getNumber(value, 1) == 1; break;
                        default: super.setField(tag, value);
                    }
            }
    }
    /**
     * Uses the same tag-to-field mapping as the parser, except that tags 11, 37, 10000 and 10001
     * are not handled here. Those tags, and all others, go to the base class.
     */
    public void setUserDefinedField(int tag, String value) {
        switch (tag) {
        case 109:
            this.ClientID = value;
            break;
        case 76:
            this.ExecBroker = value;
            break;
        case 205:
            this.MaturityDay = value;
            break;
        case 200:
            this.MaturityMonthYear = value;
            break;
        case 106:
            this.Issuer = value;
            break;
        case 206:
            this.OptAttribute = value;
            break;
        case 107:
            this.SecurityDesc = value;
            break;
        case 207:
            this.SecurityExchange = value;
            break;
        case 167:
            this.SecurityType = value;
            break;
        case 54:
            this.Side = value;
            break;
        case 201:
            this.PutOrCall = Quantity.getNumber(value, this.PutOrCall);
            break;
        case 202:
            this.StrikePrice = Quantity.getNumber(value, this.StrikePrice);
            break;
        default:
            super.setUserDefinedField(tag, value);
        }
    }

    /**
     * The buy-side ticket ID joins TargetCompID and ClOrdID with ":". The sell-side ticket ID uses
     * SenderCompID instead. So "X:7" and "Y:7" name the same ClOrdID seen from opposite ends.
     */
    public String getBuySideTicketID() {
        return TargetCompID + ":" + ClOrdID;
    }

    public String getSellSideTicketID() {
        return SenderCompID + ":" + ClOrdID;
    }

    public String getClOrdID(){
        return ClOrdID;
    }

    public void setClOrdID(String s){
        this.ClOrdID = s;
    }

    public String getOrderID(){
        return OrderID;
    }
    public double getPrice(){
        return Price;
    }

    public void setOrderID(String s){
        this.OrderID = s;
    }

    /**
     * The banner and OrderID are printed with println. The remaining fields go on one line with
     * print and no newline at the end.
     */
    public void print(){
        System.out.println("********printCOrderStatus*******"); //$NON-NLS-1$
        System.out.println("OrderID="+OrderID); //$NON-NLS-1$
        System.out.print("|ClOrdID="+ClOrdID); //$NON-NLS-1$
        System.out.print("|ClientID="+ClientID); //$NON-NLS-1$
        System.out.print("|ExecBroker="+ExecBroker); //$NON-NLS-1$
        System.out.print("|Symbol="+Symbol); //$NON-NLS-1$
        System.out.print("|SymbolSfx="+SymbolSfx); //$NON-NLS-1$
        System.out.print("|SecurityID"+SecurityID); //$NON-NLS-1$
        System.out.print("|IDSource="+IDSource); //$NON-NLS-1$
        System.out.print("|SecurityType="+SecurityType); //$NON-NLS-1$
        System.out.print("|MaturityMonthYear="+MaturityMonthYear); //$NON-NLS-1$
        System.out.print("|MaturityDay="+MaturityDay); //$NON-NLS-1$
        System.out.print("|PutOrCall="+PutOrCall); //$NON-NLS-1$
        System.out.print("|StrikePrice="+StrikePrice); //$NON-NLS-1$
        System.out.print("|OptAttribute="+OptAttribute); //$NON-NLS-1$
        System.out.print("|SecurityExchange="+SecurityExchange); //$NON-NLS-1$
        System.out.print("|Issuer="+Issuer); //$NON-NLS-1$
        System.out.print("|SecurityDesc="+SecurityDesc); //$NON-NLS-1$
        System.out.print("|Side="+Side); //$NON-NLS-1$
        System.out.print("|SenderSubID="+SenderSubID); //$NON-NLS-1$
        System.out.print("|SenderCompID="+SenderCompID); //$NON-NLS-1$
        System.out.print("|TargetSubID="+TargetSubID); //$NON-NLS-1$
        System.out.print("|TargetCompID="+TargetCompID); //$NON-NLS-1$
        System.out.print("|SendingTime="+SendingTime); //$NON-NLS-1$
        System.out.print("|PossDupFlag="+PossDupFlag); //$NON-NLS-1$
        System.out.print("|PossResend="+PossResend); //$NON-NLS-1$
        System.out.print("|messageType= ILiveTradeSource.ORDERSTATUS"); //$NON-NLS-1$
        System.out.print("|UserDefined="+this.getUDFAsRawString()); //$NON-NLS-1$
    }
    /**
     * Passing false clears both stamps and Transmit. Passing true sets SendingDate in MM/dd/yy
     * form from the current clock and sets SendingTime from Fields.getCurrentTime.
     */
    public void setTransmit(boolean trans) {
        if (trans == false) {
            this.SendingTime = ""; //$NON-NLS-1$
            this.SendingDate = ""; //$NON-NLS-1$
            this.Transmit = false;
        }
        else {
            this.SendingDate = new SimpleDateFormat("MM/dd/yy").format(new Date()); //$NON-NLS-1$
            this.SendingTime = Fields.getCurrentTime();
            this.Transmit = true;
        }
    }
    /**
     * Sending is handled by the connection's processOutgoingOrderStatus. Its boolean result is
     * returned, and its exceptions propagate to the caller.
     */
    public boolean send(ZConnection z) throws Exception {
        return z.processOutgoingOrderStatus(this);
    }
    public String getOrdStatus(){
        return this.Status;
    }
    public long getOrderQty() {
        return this.OrderQty;
    }
    /**
     * Each call creates a new OrderStatusTableModel whose source is this message.
     */
    public ATableModel getTableModel() {
        ATableModel tab = new OrderStatusTableModel();
        tab.setSource(this);
        return tab;
    }

    public AbstractNode getNode() {
        return new OrderStatusNode(this,false);
    }

    /**
     * Returns null rather than an empty Vector, so callers must check for null before iterating.
     */
    public Vector getChildren() {
            return null;
    }
    public short getType(){
        return Message.ORDERSTATUS;
    }

	/**
	 * Passed to writeRawHeader in toRawString.
	 */
	public static final String MsgType = "H";

	public String getUniqueID()
	{
		return this.ClOrdID;
	}
	
	/**
	 * The incoming map key joins SenderCompID and ClOrdID with ".", for example "X.7". The
	 * outgoing key is ClOrdID alone, so outgoing entries are not separated by counterparty.
	 */
	public String getIncomingTicketIdMapKey()
	{
		return SenderCompID + "." + ClOrdID;
	}
	public String getOutgoingTicketIdMapKey()
	{
		return ClOrdID;
	}

    /**
     * Runs default deserialization first so that every field is filled. It then interns the
     * strings only when PropertyFile's isInternStrings is true; otherwise each deserialized string
     * stays a separate object.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
        if (PropertyFile.getInstance().isInternStrings()) {
            internStrings();
        }
    }
    
    /**
     * Every field is checked for null first because deserialized strings may be null, and calling
     * intern on null would throw. Symbol and SymbolSfx are replaced through their setters rather
     * than by direct assignment.
     */
    private void internStrings(){
        if (ClOrdID != null) ClOrdID = ClOrdID.intern();
        if (ClientID != null) ClientID = ClientID.intern();
        if (DeliverToCompID != null) DeliverToCompID = DeliverToCompID.intern() ;
        if (DeliverToLocationID != null) DeliverToLocationID = DeliverToLocationID.intern() ;
        if (DeliverToSubID != null) DeliverToSubID = DeliverToSubID.intern() ;
        if (ExecBroker != null) ExecBroker = ExecBroker.intern();
        if (IDSource != null) IDSource = IDSource.intern();
        if (Issuer != null) Issuer = Issuer.intern();
        if (MaturityDay != null) MaturityDay = MaturityDay.intern();
        if (MaturityMonthYear != null) MaturityMonthYear = MaturityMonthYear.intern();
        if (OnBehalfOfCompID != null) OnBehalfOfCompID = OnBehalfOfCompID.intern() ;
        if (OnBehalfOfLocationID != null) OnBehalfOfLocationID = OnBehalfOfLocationID.intern() ;
        if (OnBehalfOfSendingTime != null) OnBehalfOfSendingTime = OnBehalfOfSendingTime.intern() ;
        if (OnBehalfOfSubID != null) OnBehalfOfSubID = OnBehalfOfSubID.intern() ;
        if (OptAttribute != null) OptAttribute = OptAttribute.intern();
        if (OrderID != null) OrderID = OrderID.intern();
        if (OrigSendingTime != null) OrigSendingTime = OrigSendingTime.intern() ;
        if (PossDupFlag != null) PossDupFlag = PossDupFlag.intern() ;
        if (PossResend != null) PossResend = PossResend.intern() ;
        if (SecurityDesc != null) SecurityDesc = SecurityDesc.intern();
        if (SecurityExchange != null) SecurityExchange = SecurityExchange.intern();
        if (SecurityID != null) SecurityID = SecurityID.intern();
        if (SecurityType != null) SecurityType = SecurityType.intern();
        if (SenderCompID != null) SenderCompID = SenderCompID.intern();
        if (SenderLocationID != null) SenderLocationID = SenderLocationID.intern();
        if (SenderSubID != null) SenderSubID = SenderSubID.intern();
        if (SendingDate != null) SendingDate = SendingDate.intern();
        if (SendingTime != null) SendingTime = SendingTime.intern();
        if (Side != null) Side = Side.intern();
        if (Status != null) Status = Status.intern();
        if (Symbol != null) setSymbol(Symbol.intern());
        if (SymbolSfx != null) setSymbolSfx(SymbolSfx.intern());
        if (TargetCompID != null) TargetCompID = TargetCompID.intern();
        if (TargetLocationID != null) TargetLocationID = TargetLocationID.intern();
        if (TargetSubID != null) TargetSubID = TargetSubID.intern();
        if (TicketID != null) TicketID = TicketID.intern();
        if (basketID != null) basketID = basketID.intern();
        if (waveID != null) waveID = waveID.intern();
    }
}
