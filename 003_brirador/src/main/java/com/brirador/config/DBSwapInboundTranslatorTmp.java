/*
 * Edits the messages that pass through a session. Execution reports and cancel rejects are copied,
 * and each copy has a fixed set of public fields blanked by reflection and user-defined field 5488
 * emptied. The copy's deliver-to IDs are then taken from the on-behalf-of IDs of the order on the
 * inbound ticket. New orders, replaces and cancels are instead changed in place: a Side of "5" or
 * "6" becomes "2". The constructor resolves the fields for each message class once, and the class
 * handles are cached in static fields shared by all instances.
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

public class DBSwapInboundTranslatorTmp extends AbstractTranslator
{	
/**
 * Tag used in every Log call here, so entries appear under the name DBSwapInboundTranslator.
 */
private final String className = "DBSwapInboundTranslator";

  /**
   * Resolved with Class.getField, so only public fields, declared or inherited, can match.
   */
  private final String[] BAD_FIELDS = new String[] 
  	{ 
  		"Currency", 
  		"LastSpotRate", "SettlCurrFxRate", 
  		"StrikePrice", "OrdRejReason", 
  		"PegDifference", "Commission", 
  		"SettlCurrAmt", "SettlmntTyp",
  		"StopPx"
 	};
  /**
   * Maps an exact message class to its Field array; only the constructor fills it.
   */
  private Map fieldMap = new HashMap();

  /**
	 * Collects the BAD_FIELDS present on the given message class
	 * @param clazz message class
	 */
	private void initFields(Class clazz)
	{
		// Each name that getField cannot find throws, and the empty catch skips just that name.
		List fieldList = new ArrayList();
		for(int i=0; i<BAD_FIELDS.length; i++)
			try {fieldList.add(clazz.getField(BAD_FIELDS[i]));} catch(Exception e){}
  	Log.debug(className, "initFields", clazz.getName()+" fields "+fieldList);
		// An empty array is stored as well, so translate always finds an entry for the two classes
		// set up here.
		fieldMap.put(clazz, (Field[])fieldList.toArray(new Field[fieldList.size()]));
	}
	
	/**
	 * Constructor for DBSwapInboundTranslatorTmp
	 */
	public DBSwapInboundTranslatorTmp()
	{
		super();
		// Each handle is assigned inside the conditional on first use and then reused; a missing
		// class makes construction fail with NoClassDefFoundError.
		initFields(executionClass==null ? (executionClass = loadClass("com.brirador.message.Execution")) : executionClass);
		initFields(cancelRejectClass==null ? (cancelRejectClass = loadClass("com.brirador.message.CancelReject")) : cancelRejectClass);
	}

	
	/**
	 * Utility setter for modifying Execution report
	 * @param exec new execution
	 * @return new Execution
	 * @throws Exception
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// copy exec first
		Execution newExec = (Execution) exec.copy();
		// Text is cleared only for ExecType "A", "6" or "0".
		if(newExec.ExecType.equals("A") 
        || newExec.ExecType.equals("6")
        || newExec.ExecType.equals("0"))
			newExec.Text = "";
		// Blanking acts on the copy, so the caller's exec keeps its values.
		translate(newExec);
		newExec.setUserDefinedField(5488,"");
		// A missing ticket or order only produces a log entry; the copy is returned either way.
		Ticket inboundTicket = Inbox.getInstance().getInboundTicket(exec.TicketID);
	  if(inboundTicket != null)
	  {
			// get order
			ZOrder order = inboundTicket.getOrder();
			if(order != null)
			{
				newExec.setDeliverToCompID(order.getOnBehalfOfCompID());
				newExec.setDeliverToSubID(order.getOnBehalfOfSubID());
			}
			else
				Log.info(className,"setExecutionSpecificData","orig order is null, order.TicketID = "+exec.TicketID);
		}
		else
			Log.info(className,"setExecutionSpecificData","inbound ticket is null TicketID "+exec.TicketID);
		
		return newExec;
	}
	
	/**
	 * Utility setter for modifying CancelReject message
	 * @param reject new reject message
	 * @return new CancelReject
	 * @throws Exception
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject reject) throws Exception
	{
		// copy reject first
		CancelReject newReject = (CancelReject) reject.copy();

		translate(newReject);
		newReject.setUserDefinedField(5488,"");
		// Same lookup as for executions, keyed by the original reject's TicketID.
		Ticket inboundTicket = Inbox.getInstance().getInboundTicket(reject.TicketID);
	  if(inboundTicket != null)
	  {
			// get order
			ZOrder order = inboundTicket.getOrder();
			if(order != null)
			{
				newReject.setDeliverToCompID(order.getOnBehalfOfCompID());
				newReject.setDeliverToSubID(order.getOnBehalfOfSubID());
			}
			else
				Log.info(className,"setCancelRejectSpecificData","orig order is null, order.TicketID = "+reject.TicketID);
		}
		else
			Log.info(className,"setCancelRejectSpecificData","inbound ticket is null TicketID "+reject.TicketID);
		
		return newReject;
  }

	private void setField(Message msg, Field field) throws Exception
  {
  	Class clazz = field.getType();
  	// Compares class identity with the cached String handle, loading it on first use.
  	if(clazz==(stringClass==null ? (stringClass=loadClass("java.lang.String")) : stringClass))
  	{
  		field.set(msg, "");
  	  Log.info(className, "setField", "Field "+field.getName()+" set to empty String");
  	}
  	else if(clazz==Integer.TYPE)
  	{
  		field.setInt(msg, -1);
  	  Log.info(className, "setField", "Field "+field.getName()+" set to "+-1);
  	}
  	else if(clazz==Double.TYPE)
  	{
  		field.setDouble(msg, Double.NaN);
  	  Log.info(className, "setField", "Field "+field.getName()+" set to "+Double.NaN);
  	}
  	else if(clazz==Long.TYPE)
  	{
  		// Only String, int, double and long fields change: "" for String, -1 for int and long, NaN
  		// for double. Other types are left as they are without a log entry.
  		field.setLong(msg, -1L);
  	  Log.info(className, "setField", "Field "+field.getName()+" set to "+-1);
  	}
  }

  protected void translate(Message msg) 
  {
  	// The lookup is by exact class, so subclasses of the two message classes pass unchanged. A
  	// failure on one field is logged and the next field is still processed.
  	Field[] fields = (Field[])fieldMap.get(msg.getClass());
  	if(fields != null) 
  	{
  		for(int i=0; i<fields.length; i++) 
  		{
  			try 
  			{
  				setField(msg, fields[i]);
  			}
  			catch(Exception e) 
  			{
  				Log.logException(1, e);
  			}
  		}
  	}
  }
	
	/**
	 * Utility setter for modifying replace message
	 * @param ord replace request
	 * @return new OrderReplace 
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// map short sell sides to plain sell
		if(ord.Side.equals("5")
        || ord.Side.equals("6"))
			ord.Side = "2";
		// Returns the same object it was given, now modified, rather than a copy.
		return ord;
	}

	/**
	 * Utility setter for modifying New Order message
	 * @param ord new order
	 * @return new ZOrder 
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// Same side mapping as for replaces: "5" or "6" becomes "2", and any other side is kept.
		// The argument itself is modified and returned.
		if(ord.Side.equals("5")
        || ord.Side.equals("6"))
			ord.Side = "2";
		return ord;
	}

	/**
	 * Utility setter for modifying cancel message
	 * @param ord cancel request
	 * @return new cancel request
	 * @throws Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// Mutates and returns the given cancel; sides other than "5" and "6" stay unchanged.
		if(ord.Side.equals("5")
        || ord.Side.equals("6"))
			ord.Side = "2";
		return ord;
	}

	/**
	 * Static handles, loaded lazily and shared by all instances.
	 */
	static Class executionClass, cancelRejectClass, stringClass;	
  static Class loadClass(String className) 
  {
  	try 
  	{
  		// A ClassNotFoundException is turned into NoClassDefFoundError, so callers need no
  		// checked-exception handling.
  		return Class.forName(className);
  	} 
  	catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
  }
}
