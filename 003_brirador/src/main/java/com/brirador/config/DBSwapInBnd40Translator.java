/*
 * Blanks a fixed set of fields on incoming executions and cancel rejects. Each message is copied,
 * OrigClOrdID (and on rejects OrdStatus) is cleared, and then every listed field the class has is
 * reset by reflection. Finally user-defined field 5488 is set empty. The constructor resolves the
 * Field objects once per message class into fieldMap, and translate later looks them up by the
 * message's class.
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

/**
 * This class extends from AbstractTranslator abstract class to provide the ability to view and modify
 * fields in incoming executions and cancel rejects.  Fields listed in BAD_FIELDS are
 * blanked out before the messages are passed on.
 * <p>
 * @see com.brirador.config.AbstractTranslator
 */
public class DBSwapInBnd40Translator extends AbstractTranslator
{
	private final String className = "DBSwapInBnd40Translator";
	/**
	 * Names are matched by reflection against public fields; a name that neither class declares is
	 * skipped, so entries can go unused without error.
	 */
	private final String[] BAD_FIELDS = new String[]
	{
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
	 * Message class to the Field array to reset; only Execution and CancelReject get entries,
	 * filled in the constructor.
	 */
	private Map fieldMap = new HashMap();
	/**
	 * These Class handles are resolved on first use and then shared by every instance.
	 */
	static Class executionClass;
	static Class cancelRejectClass;
	static Class stringClass;
	
	/**
	 * getField finds public fields, inherited ones included; any lookup failure drops that name
	 * silently, and the array stored may be empty.
	 */
	private void initFields(Class clazz)
	{
		List fields = new ArrayList();
		for (int i = 0; i < BAD_FIELDS.length; i++)
		{
			try
			{
				fields.add(clazz.getField(BAD_FIELDS[i]));
			}
			catch (Exception e)
			{
			}
		}
		Log.debug(className, "initFields", clazz.getName() + " fields " + fields);
		fieldMap.put(clazz, fields.toArray(new Field[fields.size()]));
	}
	
	/** Creates a new instance of DBSwapInBnd40Translator */
	public DBSwapInBnd40Translator()
	{
		initFields(executionClass == null ? (executionClass = classForName("com.brirador.message.Execution")) : executionClass);
		initFields(cancelRejectClass == null ? (cancelRejectClass = classForName("com.brirador.message.CancelReject")) : cancelRejectClass);
		
	}
	
	/**
	 * A new CancelReject instance is passed in and specific fields
	 * in the object can be modified
	 * @param message
	 * @return object
	 * @throws java.lang.Exception
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject message) throws Exception
	{
		// The work is done on a copy, so the caller's reject is left untouched; field 5488 is
		// cleared after the reflective blanking.
		CancelReject p = (CancelReject) message.copy();
		p.OrigClOrdID = "";
		p.OrdStatus = "";
		translate(p);
		p.setUserDefinedField(5488, "");
		return p;
	}

	/**
	 * A new Execution instance is passed in and specific fields
	 * in the object can be modified
	 * @param message
	 * @return object
	 * @throws java.lang.Exception
	 */
	public TicketMessage setExecutionSpecificData(Execution message) throws Exception
	{
		Execution p = (Execution) message.copy();
		p.OrigClOrdID = "";
		translate(p);
		p.setUserDefinedField(5488, "");
		return p;
	}
	
	/**
	 * Lookup uses the exact runtime class, so a subclass of Execution or CancelReject has no entry
	 * and passes unchanged. A failure on one field is logged, and the loop goes on with the rest.
	 */
	protected void translate(Message message)
	{
		Field[] fields = (Field[]) fieldMap.get(message.getClass());
		if (fields != null)
		{
			for (int i = 0; i < fields.length; i++)
			{
				try
				{
					setField(message, fields[i]);
				}
				catch (Exception e)
				{
					Log.logException(1, e);
				}
			}
		}
	}
	
	/**
	 * A String becomes "", an int or long becomes -1 and a double becomes NaN; fields of any other
	 * type are left as they are.
	 */
	private void setField(Message message, Field field) throws Exception
	{
		Class type = field.getType();
		if (type == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
		{
			field.set(message, "");
			Log.info(className, "setField", "Field " + field.getName() + " set to empty String");
		}
		else if (type == Integer.TYPE)
		{
			field.setInt(message, -1);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + (-1));
		}
		else if (type == Double.TYPE)
		{
			field.setDouble(message, Double.NaN);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + Double.NaN);
		}
		else if (type == Long.TYPE)
		{
			field.setLong(message, -1);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + (-1));
		}
	}
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the inline lazy
	 * lookups need no try block.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
