package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Translator for Bear Euro orders, built on the GSAT security translator.
 *
 */
public class BearEuroTranslator extends GsatSecurityTranslator
{
	/**
	 * Unlike the order paths, this does not delegate to the parent; the execution is rewritten in
	 * place and returned.
	 */
	public TicketMessage setExecutionSpecificData (Execution exe) throws Exception
	{		
		exe.IDSource  = "5";
		// SecurityID takes the symbol with its suffix, matching IDSource 5 set just above.
		exe.SecurityID = exe.getSymbolWithSuffix();
		exe.TransactTime = "";
		return exe;
	}
	
	/**
	 * Clears TransactTime and CxlType before delegating to the parent translator. */
	public  TicketMessage setOrderCancelSpecificData( OrderCancel oc ) throws Exception {
			oc.TransactTime = "";
			oc.CxlType = "";
			return super.setOrderCancelSpecificData(oc);
	}

	/**
	 * Clears TransactTime before delegating to the parent translator. */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace om) throws Exception {
		om.TransactTime = "";
		return super.setOrderReplaceSpecificData(om);
	}

	/**
	 * Clears TransactTime before delegating to the parent translator. */
	public TicketMessage setOrderSpecificData(ZOrder om) throws Exception {
		om.TransactTime = "";
		return super.setOrderSpecificData(om);
	}

}
