/*
 * Executions and cancel rejects are cleaned before they are sent. The constructor uses reflection
 * to look up, for each of the two classes, the public fields named in the bad-field list. It keeps
 * the matches per class. Each message is copied, and translate resets every matched field on the
 * copy to an empty value that depends on its type. Cancel rejects also lose OrdStatus. Execution
 * prices are then passed through Fields.format_double.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An InboundTranslator that removes invalid field values from outbound execution and
 * cancel reject messages.
 *
 */
public class EdgeInbndFix40Translator extends AbstractTranslator {

    private final String className = "EdgeInbndFix40Translator";

    /**
     * Precision given to Fields.format_double for AvgPx, LastPx and StopPx.
     */
    private static final int NDECIMALS = 10;

    /**
     * Names are matched against public fields with Class.getField. A name that a message class
     * lacks is simply skipped for that class.
     */
    private final String [] BAD_FIELDS = {
        "AccruedInterestAmt",
        "AccruedInterestRate",
        "AllocAvgPx",
        "AllocHandInst",
        "AllocLinkID",
        "AllocLinkType",
        "AllocNetMoney",
        "AllocText",
        "BidForwardPoints",
        "BidSpotRate",
        "CashOrderQty",
        "CashSettlAgentAcctName",
        "CashSettlAgentAcctNum",
        "CashSettlAgentCode",
        "CashSettlAgentContactName",
        "CashSettlAgentContactPhone",
        "CashSettlAgentName",
        "CoveredOrUncovered",
        "CustomerOrFirm",
        "CxlRejResponseTo",
        "EffectiveTime",
        "EmailThreadID",
        "ExecType",
        "FutSettDate2",
        "LastForwardPoints",
        "LastSpotRate",
        "LeavesQty",
        "MaturityDate",
        "MaturityMonthYear",
        "MaxShow",
        "NoIOIQualifiers",
        "NotifyBrokerOfCredit",
        "NumDaysInterest",
        "OfferForwardPoints",
        "OfferSpotRate",
        "OptAttribute",
        "OrderQty2",
        "PegDifference",
        "PutOrCall",
        "SecondaryOrderID",
        "SecuritySettlAgentCode",
        "SecurityExchange",
        "SecuritySettlAgentAcctName",
        "SecuritySettlAgentAcctNum",
        "SecuritySettlAgentContactName",
        "SecuritySettlAgentContactPhone",
        "SecuritySettlAgentName",
        "SecurityType",
        "SettlBrkrCode",
        "SettlDeliveryType",
        "SettlDepositoryCode",
        "SettlCurrFxRate",
        "SettlCurrFxRateCalc",
        "SettlInstCode",
        "SettlInstID",
        "SettlInstMode",
        "SettlInstSource",
        "SettlInstTransType",
        "SettlLocation",
        "StandInstDbID",
        "StandInstDbName",
        "StandInstDbType",
        "StrikePrice"
    };

    /**
     * Maps a message Class to its Field[] of matched bad fields. It is filled once in the
     * constructor and only read afterwards.
     */
    private Map fieldMap = new HashMap();

    private void initFields(Class cls) {
        List fields = new ArrayList();
        for (int i=0; i<BAD_FIELDS.length; i++)
        {
            try {
                // getField throws for a name that is missing or not public. The empty catch drops
                // that name, so the stored array holds only the fields that really exist.
                fields.add(cls.getField(BAD_FIELDS[i]));
            } catch (Exception e) { }
        }
        Log.debug(className, "initFields", cls.getName() + " fields " + fields);
        // The array is keyed by this exact class. translate later looks it up with msg.getClass(),
        // so the two keys must agree.
        fieldMap.put(cls, (Field[]) fields.toArray(new Field[fields.size()]));
    }

    public EdgeInbndFix40Translator() {
        // The Class objects are loaded on the first construction and kept in static fields. Later
        // instances reuse them.
        initFields(executionClass != null ? executionClass :
            (executionClass = classForName("com.brirador.message.Execution")));
        initFields(cancelRejectClass != null ? cancelRejectClass :
            (cancelRejectClass = classForName("com.brirador.message.CancelReject")));
    }

	/**
     * Clears OrdStatus and the invalid fields of a CancelReject message.
     * @param msg CancelReject message to modify
     * @return Modified copy of the CancelReject message
     */
    public CancelReject setCancelRejectSpecificData(CancelReject msg) throws Exception {
        CancelReject cxlRejMsg = (CancelReject) msg.copy();
        // OrdStatus is cleared by hand because it is not in the bad-field list.
        cxlRejMsg.OrdStatus = "";

        translate(cxlRejMsg);

        return cxlRejMsg;
    }

	/**
     * Clears the invalid fields of an Execution message and rounds its prices.
     * @param msg Execution message to modify
     * @return Modified copy of the Execution message
     */
    public TicketMessage setExecutionSpecificData(Execution msg) throws Exception {

		Execution execMsg = (Execution) msg.copy();

        translate(execMsg);

        // Rounding runs after translate. None of these price fields is in the bad-field list, so
        // translate does not reset them first.
        execMsg.AvgPx = Fields.format_double(execMsg.AvgPx, NDECIMALS);
        execMsg.LastPx = Fields.format_double(execMsg.LastPx, NDECIMALS);
        execMsg.StopPx = Fields.format_double(execMsg.StopPx, NDECIMALS);
        
        return execMsg;
    }

    protected void translate(Message msg) {
        // The lookup uses the exact runtime class. A subclass of Execution or CancelReject, or any
        // other message type, finds no entry and is left untouched.
        Field [] fields = (Field []) fieldMap.get(msg.getClass());
        if (fields != null) {
            for (int i=0; i<fields.length; i++)
            {
                try {
                    // A failure is logged for that one field only, and the loop goes on to clear
                    // the rest.
                    setField(msg, fields[i]);
                } catch (Exception e) {
                    Log.logException(1, e);
                }
            }
        }
    }

    /**
     * String fields become "", int and long fields become -1, and double fields become NaN. A
     * field of any other type, such as boolean or char, is left unchanged.
     */
    private void setField(Message msg, Field field) throws Exception {
        Class fieldCls = field.getType();
        if (fieldCls == (stringClass != null ? stringClass :
            (stringClass = classForName("java.lang.String")))) {
            field.set(msg, "");
            Log.info(className, "setField", "Field " + field.getName()
                + " set to empty String");
        }
        else if (fieldCls == Integer.TYPE) {
            field.setInt(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        }
        else if (fieldCls == Double.TYPE) {
            field.setDouble(msg, Double.NaN);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + Double.NaN);
        }
        else if (fieldCls == Long.TYPE) {
            field.setLong(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        }
    }

    static private Class executionClass;
    static private Class cancelRejectClass;
    static private Class stringClass;

    /**
     * The checked ClassNotFoundException is turned into a NoClassDefFoundError. A missing message
     * class therefore makes construction fail with an Error.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
