package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

/**
 * This class is the protocol specific translator. It programmed in such
 * way that the central or common class calls this when necessary
 */
public class ArcaFix40Translator extends AbstractTranslator {


	  private static final String REPLACED = "Replaced";
	  public ArcaFix40Translator()
	  {

	  }

	  /**
	   * Changes the message in place and returns the same object. Both OrdStatus and ExecType
	   * become "5"; any other status or text passes through.
	   */
	  public TicketMessage setExecutionSpecificData(Execution msg)
	  {
		//  A new order status whose text reads "Replaced" is reported as replaced
		  if (msg.OrdStatus.equals("0") && msg.Text.equalsIgnoreCase(REPLACED))
		  {	
			  msg.OrdStatus = "5";
			  msg.ExecType = "5";
		  }
		  return msg;
	  }
}
