/*
 * Produces edited copies of execution reports and cancel rejects for sending on. A fixed set of
 * public fields is found by reflection for each message class when an instance is built. On every
 * copy those fields are set to a type-specific empty value and user-defined field 5488 is emptied.
 * The deliver-to IDs are then taken from the on-behalf-of IDs of the order held by the inbound
 * ticket with the same TicketID. The class handles are cached in static fields shared by all
 * instances.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//disable Execution's fields
public class DBSwapInboundTranslator extends AbstractTranslator {

    /**
     * Tag used in every Log call made by this class.
     */
    private final String    className   = "DBSwapInboundTranslator";

    /**
     * Looked up with Class.getField, so only public fields, declared or inherited, are found;
     * names a class lacks are skipped.
     */
    private final String[]  BAD_FIELDS  = new String[] { "Currency", "LastSpotRate",
                                                "SettlCurrFxRate", "StrikePrice",
                                                "OrdRejReason", "PegDifference",
                                                "Commission", "SettlCurrAmt",
                                                "SettlmntTyp", "StopPx" };

    /**
     * Maps an exact message class to its Field array; only the constructor writes to it.
     */
    private Map             fieldMap    = new HashMap();

    /**
     * Loaded on first need and shared by all instances, so Class.forName runs only while a handle
     * is still null.
     */
    static Class            executionClass;
    static Class            cancelRejectClass;
    static Class            stringClass;

    private void initFields(Class clazz) {
        List fieldList = new ArrayList();
        for (int i = 0; i < BAD_FIELDS.length; i++) {
            try {
                // An absent name makes getField throw; the catch skips only that name and keeps
                // collecting.
                fieldList.add(clazz.getField(BAD_FIELDS[i]));
            }
            catch (Exception e) {
                // ignore
            }
        }
        Log.debug(className, "initFields", clazz.getName() + " fields " + fieldList);
        // Even an empty array is stored, so translate always finds an entry for these two classes.
        fieldMap.put(clazz, fieldList.toArray(new Field[fieldList.size()]));
    }

    public DBSwapInboundTranslator() {
        // The handle is assigned inside the conditional on first use; a missing class makes
        // construction fail with NoClassDefFoundError.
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
        // Only ExecType "A", "6" or "0" clears Text; other types keep the copied text.
        if (newExec.ExecType.equals("A")
                || newExec.ExecType.equals("6")
                || newExec.ExecType.equals("0") )
            newExec.Text = "";
        // Works on the copy, so the caller's exec is not modified by blanking.
        translate(newExec);
        newExec.setUserDefinedField(5488, "");
        // The lookup uses the original's TicketID, which the copy shares.
        Ticket inboundTicket = Inbox.getInstance().getInboundTicket(exec.TicketID);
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
            // A missing ticket is only logged; the copy is still returned with its copied
            // deliver-to IDs.
            Log.info(className, "setExecutionSpecificData",
                    "inbound ticket is null TicketID " + exec.TicketID);
        }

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

        // Same lookup as for executions; a missing ticket or order only causes a log entry.
        Ticket inboundTicket = Inbox.getInstance().getInboundTicket(reject.TicketID);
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
     * Handles four field types: String becomes "", int and long become -1, double becomes NaN.
     * Fields of any other type are left unchanged without a log entry.
     */
    private void setField(Message msg, Field field) throws Exception {
        Class clazz = field.getType();
        // Compares class identity with the cached String handle, loading it the first time it is
        // needed.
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

    protected void translate(Message msg) {
        // The lookup uses msg.getClass(), so a subclass of Execution or CancelReject finds no
        // entry and is returned unchanged. Each field's failure is logged and the loop continues.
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

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Rethrown as an Error, so the constructor that calls this needs no checked-exception
            // handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
