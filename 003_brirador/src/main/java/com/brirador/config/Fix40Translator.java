/*
 * Clears a fixed set of fields on Execution and CancelReject messages so they go out empty. The
 * constructor resolves both classes and, for each, stores the public fields whose names appear in
 * BAD_FIELDS. The two set methods copy the incoming message, blank tag 41 (and tag 39 on cancel
 * rejects), then call translate, which resets every stored field of that message's class by its
 * type.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fix40Translator extends AbstractTranslator {

	private final String className = "Fix40Translator";
	/**
	 * Names are looked up as public fields on each class; names a class lacks are simply left out
	 * of its list.
	 */
	private final String[] BAD_FIELDS = {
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
			"StrikePrice",
		};
	
	/**
	 * Keyed by Class, holding a Field[]; it is filled only by the constructor, for Execution and
	 * CancelReject.
	 */
	private Map fieldMap = new HashMap();
	
	private void initFields(Class clazz) {
		List fields = new ArrayList();
		for (int i = 0; i < BAD_FIELDS.length; i++) {
			try {
				// getField sees only public fields, inherited ones included; a missing name throws
				// and is ignored, so the list holds only fields that exist.
				fields.add(clazz.getField(BAD_FIELDS[i]));
			}
			catch (Exception e) {
				//Ignore
			}
		}
		Log.debug(className, "initFields", clazz.getName() + " fields " + fields);
		fieldMap.put(clazz, fields.toArray(new Field[fields.size()]));
	}
	
	public Fix40Translator() {
		/*
		 * Get ready by initializing all field manipulators on the
		 * appropriate classes.
		 */
		initFields(executionClass == null ? (executionClass = loadClass("com.brirador.message.Execution")) : executionClass);
		initFields(cancelRejectClass == null ? (cancelRejectClass = loadClass("com.brirador.message.CancelReject")) : cancelRejectClass);
	}
	
	
	public CancelReject setCancelRejectSpecificData(CancelReject in) throws Exception {
		// Working on a copy leaves the caller's message unchanged; translate runs last, after the
		// tags are blanked.
		CancelReject out = (CancelReject)in.copy();
		
		out.OrigClOrdID = "";										//TAG 41
		out.OrdStatus = "";											//TAG 39
		translate(out);
		
		return(out);
	}

	
	public TicketMessage setExecutionSpecificData(Execution in) throws Exception {
		
		Execution out = (Execution)in.copy();
		
		out.OrigClOrdID = "";									//TAG 41
		translate(out);
		
		return(out);
	}
	
	
	/*
	 * Blanks out the fields listed in BAD_FIELDS on the given message.
	 */
	protected void translate(Message message) {
		// The lookup uses the exact runtime class, so a subclass of Execution finds null and
		// nothing is blanked.
		Field[] fields = (Field[])fieldMap.get(message.getClass());
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				try {
					// Each field has its own try, so one failure is logged and the rest are still
					// reset.
					setField(message, fields[i]);
				}
				catch (Exception e) {
					Log.logException(1, e);
				}
			}
		}
	}
	
	
	private void setField(Message message, Field field) throws Exception {
		// For example, a String field becomes "", an int or long becomes -1 and a double becomes
		// NaN; fields of any other type keep their value.
		Class type = field.getType();
		if (type == (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)) {
			field.set(message, "");
			Log.info(className, "setField", "Field " + field.getName() + " set to empty String");
		}
		else if (type == int.class) {
			field.setInt(message, -1);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
		}
		else if (type == double.class) {
			field.setDouble(message, Double.NaN);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + Double.NaN);
		}
		else if (type == long.class) {
			field.setLong(message, -1);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + (-1));
		}
	}
	
	static Class stringClass;
	static Class executionClass;
	static Class cancelRejectClass;
	
	static Class loadClass(String name) {
		try {
			return(Class.forName(name));
		}
		catch (ClassNotFoundException e) {
			// Rethrowing as an Error keeps the failure unchecked, so the constructor need not
			// declare it.
			throw(new NoClassDefFoundError(e.getMessage()));
		}
		
	}

}
