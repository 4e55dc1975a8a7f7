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

public class CRDInboundFix40Translator extends AbstractTranslator {
    private final String className = "CRDInboundFix40Translator";

	/**
	 * Public fields reset to defaults on inbound executions and cancel rejects. Names a class
	 * doesn't have are skipped.
	 */
	private final String[] BAD_FIELDS = {
			"AccruedInterestAmt"
			,"AccruedInterestRate"
			,"AllocAvgPx"
			,"AllocHandInst"
			,"AllocLinkID"
			,"AllocLinkType"
			,"AllocNetMoney"
			,"AllocText"
			,"BidForwardPoints"
			,"BidSpotRate"
			,"CashOrderQty"
			,"CashSettlAgentAcctName"
			,"CashSettlAgentAcctNum"
			,"CashSettlAgentCode"
			,"CashSettlAgentContactName"
			,"CashSettlAgentContactPhone"
			,"CashSettlAgentName"
			,"CoveredOrUncovered"
			,"CustomerOrFirm"
			,"CxlRejResponseTo"
			,"EffectiveTime"
			,"EmailThreadID"
			,"ExecType"
			,"FutSettDate2"
			,"LastForwardPoints"
			,"LastSpotRate"
			,"LeavesQty"
			,"MaturityDate"
			,"MaturityMonthYear"
			,"MaxShow"
			,"NoIOIQualifiers"
			,"NotifyBrokerOfCredit"
			,"NumDaysInterest"
			,"OfferForwardPoints"
			,"OfferSpotRate"
			,"OptAttribute"
			,"OrderQty2"
			,"PegDifference"
			,"PutOrCall"
			,"SecondaryOrderID"
			,"SecuritySettlAgentCode"
			,"SecurityExchange"
			,"SecuritySettlAgentAcctName"
			,"SecuritySettlAgentAcctNum"
			,"SecuritySettlAgentContactName"
			,"SecuritySettlAgentContactPhone"
			,"SecuritySettlAgentName"
			,"SecurityType"
			,"SettlBrkrCode"
			,"SettlDeliveryType"
			,"SettlDepositoryCode"
			,"SettlCurrFxRate"
			,"SettlCurrFxRateCalc"
			,"SettlInstCode"
			,"SettlInstID"
			,"SettlInstMode"
			,"SettlInstSource"
			,"SettlInstTransType"
			,"SettlLocation"
			,"StandInstDbID"
			,"StandInstDbName"
			,"StandInstDbType"
			,"StrikePrice"
	};

	/**
	 * Maps each message class to the Field objects it actually has from BAD_FIELDS.
	 */
	private Map fieldMap = new HashMap();

    /**
     * Loaded lazily on first construction and shared by all instances.
     */
    static Class executionClass;
    static Class cancelRejectClass;
    static Class stringClass;

    /**
     * getField finds public fields only, inherited ones included. A missing name throws and is
     * skipped.
     */
    private void initFields(Class clazz) {
		// search the field array for bad fields, and keep an array of the ones in this object.
    	List fieldList = new ArrayList();
		for (int i=0; i<BAD_FIELDS.length; i++) {
			try {
				fieldList.add(clazz.getField(BAD_FIELDS[i]));
			} catch (Exception ex) {
				// field not present in this class
			}
		}
		Log.debug(className, "initFields", clazz.getName() + " fields " + fieldList);
		Field[] fields = (Field[]) fieldList.toArray(new Field[fieldList.size()]);
		fieldMap.put(clazz, fields);
    }

    public CRDInboundFix40Translator () {
        initFields((executionClass == null) ? (executionClass = loadClass("com.brirador.message.Execution")) : executionClass);
        initFields((cancelRejectClass == null) ? (cancelRejectClass = loadClass("com.brirador.message.CancelReject")) : cancelRejectClass);
	}

	/**
	 * For cancel rejects coming from CRD, we need to set the destination CompID and SubID properly.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject m) throws Exception {
		// All changes go to the copy, which is what gets returned.
		CancelReject o = (CancelReject) m.copy();
		o.OrigClOrdID = "";
		o.OrdStatus = "";

		// Clean up all the fields that CRD doesn't know about.
		translate(o);

		// Grab the ticket for this message and set the deliver-to properly.
		Ticket ticket = Inbox.getInstance().getInboundTicket(o.TicketID);
		// With no inbound ticket or order, the deliver-to fields keep whatever the copy already
		// had.
		ZOrder order = (ticket == null ? null : ticket.getOrder());
		if (order != null){
			o.setDeliverToCompID(order.getOnBehalfOfCompID());
			o.setDeliverToSubID(order.getOnBehalfOfSubID());
		}
		return o;
	}

	/**
	 * For executions coming from CRD, there are a few fixups that must be done before allowing
	 * them into production.
	 */
	public TicketMessage setExecutionSpecificData(Execution e) throws Exception {
		Execution o = (Execution) e.copy();
		o.OrigClOrdID = "";

		// Clean up all the fields that CRD doesn't know about.
		translate(o);

		// Copy order data from the inbound ticket and set the deliver-to.
		Ticket ticket = Inbox.getInstance().getInboundTicket(o.TicketID);
		ZOrder order = (ticket == null ? null : ticket.getOrder());
		if (order != null) {
			// OrdType and Rule80A are taken from the original order.
			o.OrdType = order.OrdType;
			o.Rule80A = order.Rule80A;
			o.setDeliverToCompID(order.getOnBehalfOfCompID());
			o.setDeliverToSubID(order.getOnBehalfOfSubID());
		}
		return o;
	}

	/*
	 * Set any known fields to safe default values.
	 */
	protected void translate(Message m) {
		// The lookup uses the exact runtime class, so a class not registered in the constructor
		// gets no cleanup.
		Field[] fields = (Field[]) fieldMap.get(m.getClass());
		if (fields == null) return;

		// If one field fails, it is logged and the remaining fields are still reset.
		for (int i=0; i<fields.length; i++) try {
			setField(m, fields[i]);
		} catch (Exception ex) {
			Log.logException(1, ex);
		}
	}

	/*
	 * Set a field to some default value, based on its type.
	 */
	private void setField(Message m, Field f) throws Exception {
		// Defaults by type: String gets "", int and long get -1, double gets NaN. Other types are
		// left untouched.
		Class fieldClass = f.getType();
		if (fieldClass == (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)) {
			f.set(m, "");
			Log.info(className, "setField", "Field "+f.getName()+" set to empty String");

		} else if (fieldClass == int.class) {
			f.setInt(m, -1);
			Log.info(className, "setField", "Field "+f.getName()+" set to "+(-1));

		} else if (fieldClass == double.class) {
			f.setDouble(m, Double.NaN);
			Log.info(className, "setField", "Field "+f.getName()+" set to "+Double.NaN);

		} else if (fieldClass == long.class) {
			f.setLong(m, -1L);
			Log.info(className, "setField", "Field "+f.getName()+" set to "+(-1));
		}
	}

	/**
	 * A missing class becomes an unchecked Error, so the constructor fails outright.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
