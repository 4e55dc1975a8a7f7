package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 *
 * For DBSI Japan Tiger FUT orders.
 *
 * This class extends from AbstractTranslator abstract class to provide the ability to view and modify
 * fields in the order requests which are going to the BE.  The various methods such as setOrderSpecificData
 * can be re-implemented so that the specific tags can be modified.
 * <p>
 *
 * @see com.brirador.config.AbstractTranslator
 */
public class DBSIJapanTigerPTTranslator extends AbstractTranslator {
    
    /**
     * Security Master handle used to tell futures from other securities. It is set once, in the
     * constructor.
     */
    private SecurityMaster SM;

    /** Create an instance of DBSIJapanTigerPTTranslator */
    public DBSIJapanTigerPTTranslator() {
        // A failure to reach the Security Master is logged at level 5 and not rethrown, so
        // construction still completes.
        try {
            SM = SecurityMaster.getInstance();
            Log.info(getClass().getName() , "Constructor", "Successfully connected to Security Master." );
        }
        catch (Exception e) {
            Log.logException(5, e);
        }
    }

    /**
     * Sets SecurityID to the current Symbol and IDSource to "5" on every outgoing message. Only
     * when the Security Master reports type 2 does it append "FUT" to SenderSubID and set user
     * field 167 to "FUT", e.g. "DESK" becomes "DESKFUT".
     */
    private void translateOutgoingSubID(final SymbolMessage m) {
        m.SecurityID = m.Symbol; //tag 48
        m.IDSource = "5"; //tag 22
        Security sec = SM.getSecurity(m.getSymbolWithSuffix());
        // security type 2 is a future
        if (sec != null && sec.getSecurityType() == 2) {
            m.SenderSubID += "FUT";
            Log.info(getClass().getName(), "translateOutgoingSubID", "Changed to: " + m.SenderSubID);
            m.setUserDefinedField(167, "FUT");
        }
    }
    
    /**
     * Reverses the outgoing tag by cutting TargetSubID at the first "FUT", dropping it and
     * anything after it, e.g. "DESKFUT" becomes "DESK". Values without "FUT" pass through
     * unchanged.
     */
    private void translateIncomingSubID(final Message m) {
        int pos = m.TargetSubID.indexOf("FUT");
        if (pos != -1) {
            m.TargetSubID = m.TargetSubID.substring(0, pos);
            Log.info(getClass().getName(), "translateIncomingSubID", "Changed to: " + m.TargetSubID);
        }
    }
    
    /**
     * A new CancelReject instance is passed in and specific fields
     * in the object can be modified.
     * @param msg
     * @return object
     * @throws java.lang.Exception
     */
    public CancelReject setCancelRejectSpecificData(CancelReject msg) throws Exception {
        // Incoming messages are changed in place and returned; no copy is taken.
        translateIncomingSubID(msg);
        return msg;
    }

    /**
     * A new Execution instance is passed in and specific fields
     * in the object can be modified.
     * @param msg
     * @return object
     * @throws java.lang.Exception
     */
    public TicketMessage setExecutionSpecificData(Execution msg) throws Exception {
        translateIncomingSubID(msg);
        return msg;
    }

    /**
     * A new Order instance is passed in and specific fields
     * in the object can be modified.
     * As an example, Currency is set to JPY and TransactTime is set to empty
     * @param order
     * @return object
     * @throws java.lang.Exception
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // Works on a copy, so the caller's order keeps its own Currency, TransactTime, HandlInst
        // and symbol fields.
        ZOrder o = (ZOrder)order.copy();
        o.Currency = "JPY";
        o.TransactTime = "";
        o.HandlInst = "1";
        // The suffix is folded into Symbol before translateOutgoingSubID runs, because that method
        // copies Symbol into SecurityID.
        o.Symbol = o.getSymbolWithSuffix();
        o.SymbolSfx = "";
        translateOutgoingSubID(o);
        return o;
    }

    /**
     * A new OrderCancel instance is passed in and specific fields
     * in the object can be modified.
     * As an example, TransactTime is set to empty and CxlType is set to empty
     * @param order
     * @return object
     * @throws java.lang.Exception
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        // Works on a copy. Currency and HandlInst are not touched on cancels.
        OrderCancel o = (OrderCancel)order.copy();
        o.TransactTime = "";
        o.CxlType = "";
        // Must stay ahead of translateOutgoingSubID, which copies Symbol into SecurityID.
        o.Symbol = o.getSymbolWithSuffix();
        o.SymbolSfx = "";
        translateOutgoingSubID(o);
        return o;
    }

    /**
     * A new OrderReplace instance is passed in and specific fields
     * in the object can be modified.
     * As an example, Currency is set to JPY and TransactTime is set to empty
     * @param order
     * @return object
     * @throws java.lang.Exception
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        // Same steps as setOrderSpecificData, applied to a copy of the replace.
        OrderReplace o = (OrderReplace)order.copy();
        o.Currency = "JPY";
        o.TransactTime = "";
        o.HandlInst = "1";
        o.Symbol = o.getSymbolWithSuffix();
        o.SymbolSfx = "";
        translateOutgoingSubID(o);
        return o;
    }
}
