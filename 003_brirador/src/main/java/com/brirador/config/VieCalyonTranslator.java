/*
 * Fills OnBehalfOfSubID on outgoing new orders, replaces and cancels by looking up the message's
 * SenderSubID in a fixed table, and sets ExDestination to "N" on new orders and replaces.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.HashMap;

public class VieCalyonTranslator extends AbstractTranslator {

	/**
	 * Each key maps to itself, so a listed SenderSubID is copied unchanged into OnBehalfOfSubID.
	 */
	private HashMap senderToOnBehalfMap;
	private boolean traceIsOn = true;
	
	public VieCalyonTranslator () {

		senderToOnBehalfMap = new HashMap();
		senderToOnBehalfMap.put ("userV", 		"userV");
		senderToOnBehalfMap.put ("usertest", 	"usertest");
		senderToOnBehalfMap.put ("trader1", 	"trader1");
		senderToOnBehalfMap.put ("trader2", 	"trader2");
		senderToOnBehalfMap.put ("trader3", 	"trader3");
		senderToOnBehalfMap.put ("trader4", 	"trader4");
		senderToOnBehalfMap.put ("trader5", 	"trader5");
	}

    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
    	replace.ExDestination = "N";
    	// SenderSubID must be a key set in the constructor; for any other value get returns null,
    	// and the toString call throws, ending the call.
    	replace.setOnBehalfOfSubID(senderToOnBehalfMap.get(replace.SenderSubID).toString());

    	return replace;
  	}
    
  	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
    	cancel.setOnBehalfOfSubID(senderToOnBehalfMap.get(cancel.SenderSubID).toString());
    	return cancel;
  	}

  	
  	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
  		
    	ord.ExDestination = "N";
    	ord.setOnBehalfOfSubID(senderToOnBehalfMap.get(ord.SenderSubID).toString());
		
    	Log.debug("setOrderSpecificData","ord.getOnBehalfOfSubID()) = ",ord.getOnBehalfOfSubID());
    	return ord;
  	}
}
