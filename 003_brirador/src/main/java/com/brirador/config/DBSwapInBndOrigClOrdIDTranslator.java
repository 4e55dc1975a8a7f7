/*
 * Produces edited copies of execution reports and cancel rejects. Each copy has a fixed set of
 * public fields blanked by reflection and user-defined field 5488 emptied. Its deliver-to IDs are
 * set from the on-behalf-of IDs of the order on the matching inbound ticket. When that ticket
 * exists, an execution copy also gets OrigClOrdID rewritten from the ticket's latest replace or
 * cancel request, chosen by OrdStatus. The constructor resolves the fields once per message class,
 * and the class handles are cached in static fields shared by every instance.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBSwapInBndOrigClOrdIDTranslator extends AbstractTranslator {

    /**
     * Tag passed to every Log call in this class, so these entries appear under the name
     * DBSwapInboundTranslator.
     */
    private final String          className   = "DBSwapInboundTranslator";

    /**
     * Resolved with Class.getField, so only public fields, declared or inherited, can match; a
     * name a class lacks is simply left out.
     */
    private final String[]        BAD_FIELDS  =
                                                        new String[] { "Currency", "LastSpotRate", "SettlCurrFxRate",
                                                                "StrikePrice", "OrdRejReason", "PegDifference",
                                                                "Commission", "SettlCurrAmt", "SettlmntTyp", "StopPx" };

    /**
     * Maps an exact message class to the Field array to blank for it; only the constructor fills
     * it.
     */
    private Map                   fieldMap    = new HashMap();

    /**
     * Singleton taken once per instance; both setters and fixUp read inbound tickets from it.
     */
    Inbox               inbox       = Inbox.getInstance();

    /**
     * Loaded lazily and kept statically, so Class.forName runs only while a handle is still null.
     */
    static Class                  executionClass;
    static Class                  cancelRejectClass;
    static Class                  stringClass;

    private void initFields(Class clazz) {
        List fieldList = new ArrayList();
        for (int i = 0; i < BAD_FIELDS.length; i++) {
            try {
                // getField throws for an absent name; the catch drops just that name so the
                // remaining ones are still collected.
                fieldList.add(clazz.getField(BAD_FIELDS[i]));
            }
            catch (Exception e) {
                // ignore
            }
        }
        Log.debug(className, "initFields", clazz.getName() + " fields " + fieldList);
        // An empty array is still stored, so translate finds an entry for the class even when none
        // of the names exist.
        fieldMap.put(clazz, fieldList.toArray(new Field[fieldList.size()]));
    }

    public DBSwapInBndOrigClOrdIDTranslator() {
        // Each handle is assigned inside the conditional on first use and reused afterwards; a
        // missing class fails construction with NoClassDefFoundError.
        initFields(executionClass == null ? (executionClass = loadClass("com.brirador.message.Execution")) : executionClass);
        initFields(cancelRejectClass == null ? (cancelRejectClass = loadClass("com.brirador.message.CancelReject")) : cancelRejectClass);
    }

    /**
     * Utility setter for modifying Execution report
     * 
     * @param exec new execution
     * @return new Execution
     * @throws Exception
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // copy exec first
        Execution newExec = (Execution) exec.copy();
        // Text is cleared only for ExecType "A", "6" or "0"; any other type keeps the copied text.
        if (newExec.ExecType.equals("A")
             || newExec.ExecType.equals("6")
             || newExec.ExecType.equals("0"))
            newExec.Text = "";
        // Runs on the copy, so the caller's exec keeps its original field values.
        translate(newExec);
        newExec.setUserDefinedField(5488, "");

        // Looked up with the original's TicketID, which the copy shares.
        Ticket inboundTicket = inbox.getInboundTicket(exec.TicketID);
        if (inboundTicket != null) {
            // get order
            ZOrder order = inboundTicket.getOrder();
            if (order != null) {
                newExec.setDeliverToCompID(order.getOnBehalfOfCompID());
                newExec.setDeliverToSubID(order.getOnBehalfOfSubID());
            }
            else {
                Log.info(className, "setExecutionSpecificData",
                         "orig order is null, order.TicketID = " + exec.TicketID);
            }
        }
        else {
            Log.info(className, "setExecutionSpecificData",
                     "inbound ticket is null TicketID " + exec.TicketID);
            // With no inbound ticket, fixUp is skipped; fixUp dereferences the ticket without a
            // check, so returning here keeps it from running without one.
            return newExec;
        }

        // Reached whenever the ticket exists, even if its order was null and the deliver-to IDs
        // stayed as copied.
        fixUp(newExec);
        return newExec;
    }

    /**
     * Utility setter for modifying CancelReject message
     * 
     * @param reject new reject message
     * @return new CancelReject
     * @throws Exception
     */
    public CancelReject setCancelRejectSpecificData(CancelReject reject) throws Exception {
        // copy reject first
        CancelReject newReject = (CancelReject) reject.copy();

        translate(newReject);
        newReject.setUserDefinedField(5488, "");

        // A missing ticket or order is only logged here; the reject is still returned with its
        // copied deliver-to IDs.
        Ticket inboundTicket = inbox.getInboundTicket(reject.TicketID);
        if (inboundTicket != null) {
            // get order
            ZOrder order = inboundTicket.getOrder();
            if (order != null) {
                newReject.setDeliverToCompID(order.getOnBehalfOfCompID());
                newReject.setDeliverToSubID(order.getOnBehalfOfSubID());
            }
            else {
                Log.info(className, "setCancelRejectSpecificData",
                         "orig order is null, order.TicketID = " + reject.TicketID);
            }
        }
        else {
            Log.info(className, "setCancelRejectSpecificData",
                     "inbound ticket is null TicketID " + reject.TicketID);
        }

        return newReject;
    }

    /**
     * Only four field types change: String becomes "", int and long become -1, double becomes NaN.
     * A field of any other type is left alone and nothing is logged.
     */
    private void setField(Message msg, Field field) throws Exception {
        Class clazz = field.getType();
        // Compares class identity with the cached String handle, loading it the first time.
        if (clazz == (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)) {
            field.set(msg, "");
            Log.info(className, "setField", "Field " + field.getName() + " set to empty String");
        }
        else if (clazz == Integer.TYPE) {
            field.setInt(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        }
        else if (clazz == Double.TYPE) {
            field.setDouble(msg, Double.NaN);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + Double.NaN);
        }
        else if (clazz == Long.TYPE) {
            field.setLong(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        }
    }

    /**
     * The lookup uses msg.getClass(), so a subclass of Execution or CancelReject has no entry and
     * passes through unchanged. A failure on one field is logged and the loop continues with the
     * next.
     */
    protected void translate(Message msg) {
        Field[] fields = (Field[]) fieldMap.get(msg.getClass());
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    setField(msg, fields[i]);
                }
                catch (Exception e) {
                    Log.logException(1, e);
                }
            }
        }
    }

    /**
     * OrdStatus "5", "6", "4" and "8" all read the inbound ticket without a null check, so one
     * must exist for exec.TicketID; any other status leaves exec untouched.
     */
    public void fixUp(Execution exec) {

        Ticket       ticket            = inbox.getInboundTicket(exec.TicketID);
        OrderCancel  orderCancel       = null;
        OrderReplace orderReplace      = null;

        // Example: the latest replace has ClOrdID "B" and OrigClOrdID "A". An exec whose ClOrdID
        // is "B" or "A" gets OrigClOrdID "A"; any other ClOrdID leaves the field as received.
        if (exec.OrdStatus.equals("5")) {
            orderReplace = ticket.getLatestOrderReplace();
            trace("Replacing execID: " + exec.ExecID);
            if (orderReplace != null 
                && (orderReplace.getClOrdID().equals(exec.getClOrdID())
                     || orderReplace.getOrigClOrdID().equals(exec.getClOrdID()))) {
                exec.OrigClOrdID = orderReplace.OrigClOrdID;
                trace("Done Replace, execID:" + exec.ExecID);
            }
        }
        else if (exec.OrdStatus.equals("6")) {
            orderReplace = ticket.getLatestOrderReplace();
            // fall back to the latest cancel when the latest replace does not match
            trace("Pending replace, execID:" + exec.ExecID);
            // Only the replace's ClOrdID is matched here, not its OrigClOrdID; on a miss the
            // latest cancel is checked against ClOrdID the same way.
            if (orderReplace != null && orderReplace.getClOrdID().equals(exec.getClOrdID())) {
                exec.OrigClOrdID = orderReplace.OrigClOrdID;
                trace("Done PendingReplace, execID:" + exec.ExecID);
            }
            else {
                orderCancel = ticket.getLatestOrderCancel();
                if (orderCancel != null && orderCancel.getClOrdID().equals(exec.getClOrdID())) {
                    exec.OrigClOrdID = orderCancel.getOrigClOrdID();
                    trace("Done PendingCancel, execID:" + exec.ExecID);
                }
            }
        }
        else if (exec.OrdStatus.equals("4")) {
            orderCancel = ticket.getLatestOrderCancel();
            trace("Cancelling, execID:" + exec.ExecID);
            // was clOrdID or origClOrdID used in Cancel?
            if (orderCancel != null &&
                 (orderCancel.getClOrdID().equals(exec.getClOrdID())
                   || orderCancel.getOrigClOrdID().equals(
                                                          exec.getClOrdID()))) {
                // Either match yields the cancel's OrigClOrdID. For a cancel with ClOrdID "C" and
                // OrigClOrdID "A", an exec with ClOrdID "C" or "A" gets "A".
                exec.OrigClOrdID = orderCancel.getOrigClOrdID();
                trace("Done Cancel, execID:" + exec.ExecID);
            }
        }
        else if (exec.OrdStatus.equals("8")) {
            // Uses the ticket's own ClOrdID without comparing it to the exec's.
            exec.OrigClOrdID = ticket.getClOrdID();
        }
    }

    static void trace(String str) {
        // Index 0 is trace itself, so index 1 is the caller; the caller's class, method and source
        // position label the debug entry.
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        Log.debug(ste.getClassName(), ste.getMethodName() + "<" + ste.getLineNumber() + ">", str);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Rethrown as an Error so callers, the constructor included, need no checked-exception
            // handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
