/*
 * Holds a FIX don't know trade message, whose public fields are filled in directly and written
 * back out by toRawString between the inherited header and footer. copy builds a separate
 * instance: it copies the inherited fields first, then this class's own fields. getUniqueID keys
 * the message by its ExecID. send always returns false, and no ticket map key is given in either
 * direction. getNode and getTableModel supply a leaf node for the GUI tree and a table model built
 * around this message.
 */
package com.brirador.message;

import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.DKTradeTableModel;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.DKTradeNode;
import com.brirador.sahara.communicator.ZConnection;

import java.util.Vector;

/**
 * A FIX don't know trade message (MsgType Q): the receiver of an execution does not recognise it.
 */
public class DKTrade extends SymbolMessage implements IData {

    /**
     * Passed to writeRawHeader so the header carries this message type.
     */
    public static final String MsgType = "Q";

    public String OrderID = "";          // 37
    public String ExecID = "";           // 17
    public String DKReason = "";         // 127
    public String SecurityType = "";     // 167
    public String SecurityExchange = ""; // 207
    public String Issuer = "";           // 106
    public String SecurityDesc = "";     // 107
    public String Side = "";             // 54
    /**
     * Written with writeRawIntTag, while CashOrderQty and LastPx go through writeRawDoubleTag.
     */
    public long OrderQty = 0;            // 38
    public double CashOrderQty = 0;      // 152
    public long LastShares = 0;          // 32
    public double LastPx = 0;            // 31
    public String Text = "";             // 58

    public DKTrade() {
    }

    public long getOrderQty() {
        return OrderQty;
    }

    public double getCashOrderQty() {
        return CashOrderQty;
    }

    public long getLastShares() {
        return LastShares;
    }

    /**
     * Tags are written in this fixed order after the header, with the footer appended last.
     */
    public String toRawString() {
        StringBuffer sb = new StringBuffer();
        writeRawHeader(MsgType, sb);
        writeRawTag("37=", OrderID, sb);
        writeRawTag("17=", ExecID, sb);
        writeRawTag("127=", DKReason, sb);
        writeRawTag("167=", SecurityType, sb);
        writeRawTag("207=", SecurityExchange, sb);
        writeRawTag("106=", Issuer, sb);
        writeRawTag("107=", SecurityDesc, sb);
        writeRawTag("54=", Side, sb);
        writeRawIntTag("38=", OrderQty, sb);
        writeRawDoubleTag("152=", CashOrderQty, sb);
        writeRawIntTag("32=", LastShares, sb);
        writeRawDoubleTag("31=", LastPx, sb);
        writeRawTag("58=", Text, sb);
        writeRawFooter(sb);
        return sb.toString();
    }

    /**
     * msg.copy(this) fills the inherited fields before this class's own fields are set. The
     * strings go through new String(...).intern(), so the copy holds the canonical instance of
     * each value, and the numbers are assigned directly.
     */
    public Message copy() {
        DKTrade msg = new DKTrade();
        msg.copy(this);
        msg.TicketID = new String(TicketID).intern();
        msg.OrderID = new String(OrderID).intern();
        msg.ExecID = new String(ExecID).intern();
        msg.DKReason = new String(DKReason).intern();
        msg.SecurityType = new String(SecurityType).intern();
        msg.SecurityExchange = new String(SecurityExchange).intern();
        msg.Issuer = new String(Issuer).intern();
        msg.SecurityDesc = new String(SecurityDesc).intern();
        msg.Side = new String(Side).intern();
        msg.OrderQty = OrderQty;
        msg.CashOrderQty = CashOrderQty;
        msg.LastShares = LastShares;
        msg.LastPx = LastPx;
        msg.Text = new String(Text).intern();
        return msg;
    }

    /**
     * Returns the fixed type code 22, while CancelReject returns the Message.CANCELREJECT
     * constant.
     */
    public short getType() {
        return 22;
    }

    /**
     * The execution this message does not know.
     */
    public String getUniqueID() {
        return ExecID;
    }

    /**
     * The connection has no outgoing path for this message type, so nothing is sent.
     */
    public boolean send(ZConnection connection) throws Exception {
        return false;
    }

    /**
     * Both map key methods return null, so the message gives no key for the ticket map.
     */
    public String getIncomingTicketIdMapKey() {
        return null;
    }

    public String getOutgoingTicketIdMapKey() {
        return null;
    }

    public AbstractNode getNode() {
        return new DKTradeNode(this, false);
    }

    /**
     * A leaf in the tree.
     */
    public Vector getChildren() {
        return null;
    }

    /**
     * The message is handed to the table model's constructor, where CancelReject instead calls
     * setSource after construction.
     */
    public ATableModel getTableModel() {
        return new DKTradeTableModel(this);
    }
}
