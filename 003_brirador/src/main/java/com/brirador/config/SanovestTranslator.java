/*
 * Fills broker, account, exchange and Rule80A fields on outgoing orders from two fixed
 * destination-name tables and the security master. For each message the destination name is looked
 * up. A broker match sets ExecBroker and user field 9185, and an account match swaps the message
 * for a copy carrying that Account. New and replace orders then take ExDestination from the
 * security's exchange when one is known and get Rule80A set to CL, while cancels stop after the
 * account step.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class SanovestTranslator extends AbstractTranslator
{
    private static final String RULE80A_VALUE = "CL";
    private HashMap destNameToBrokMap = null; // used for tag 76
    private HashMap destNameToAcctMap = null; // used for tag 1
    SecurityMaster securityMaster;
    private final String className = "SanovestTranslator";

	public SanovestTranslator()
    {
    	// If getInstance throws, the error is only logged, and the finally block still builds both
    	// tables.
    	try {
    	   securityMaster = SecurityMaster.getInstance();
        } catch (Exception e) {
    			Log.error("", "", e);
    	} finally {
    	    // Both tables hold the same five destination names. One account entry is an empty
    	    // string rather than absent, so it counts as a match and sets Account to empty.
    	    destNameToBrokMap = new HashMap();
            destNameToBrokMap.put("BLZ-RBCSANO", "RBC");
            destNameToBrokMap.put("BLZ-RBCSAN2", "RBC");
            destNameToBrokMap.put("BLZ-RBCSAN3", "RBC");
            destNameToBrokMap.put("BLZ-TD", "TD");
            destNameToBrokMap.put("BLZ-CIBC", "CIBC");
            destNameToAcctMap = new HashMap();
            destNameToAcctMap.put("BLZ-RBCSANO", "BLZSANO");
            destNameToAcctMap.put("BLZ-RBCSAN2", "BLZSAN2");
            destNameToAcctMap.put("BLZ-RBCSAN3", "BLZSAN3");
            destNameToAcctMap.put("BLZ-TD", "");
            destNameToAcctMap.put("BLZ-CIBC", "BLZSANO");
    	}
    }

	/**
	 * Returns the broker value for a destination. It returns null and logs an error when the name
	 * is null, empty or not in the table, and the account lookup below follows the same rules.
	 */
	private String getDestToBrokValue(String destinationName) {
		String destNameValue = null;
		if (destinationName == null || destinationName.length() == 0) {
			Log.error(className, "", "Empty destination name");
		} else if (destNameToBrokMap.containsKey(destinationName)) {
			destNameValue = (String) destNameToBrokMap.get(destinationName);
		} else {
			Log.error(className, "", "Destination name "
					+ destinationName + " not found in map");
		}
		return destNameValue;
	}

	private String getDestToAcctValue(String destinationName) {
		String destNameValue = null;
		if (destinationName == null || destinationName.length() == 0) {
			Log.error(className, "", "Empty destination name");
		} else if (destNameToAcctMap.containsKey(destinationName)) {
			destNameValue = (String) destNameToAcctMap.get(destinationName);
		} else {
			Log.error(className, "", "Destination name "
					+ destinationName + " not found in map");
		}
		return destNameValue;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
		// The lookup is repeated for each of the two writes. Both writes go onto the order as
		// passed in, before any copy below is taken.
		if (getDestToBrokValue(order.getDestinationName())!= null){
			order.ExecBroker=getDestToBrokValue(order.getDestinationName());
			order.setUserDefinedField(9185,getDestToBrokValue(order.getDestinationName()));
		}
		if (getDestToAcctValue(order.getDestinationName())!= null){
			// Once the copy is made, the rest of the method, including the return, uses the copy.
			// With no account match, the original object is changed and returned.
			order = (OrderReplace) order.copy();
			order.Account=getDestToAcctValue(order.getDestinationName());
		}
		// An empty result, from an unknown security or one with no exchange, keeps whatever
		// ExDestination the order already had.
		String exDest  = getExchangeFromSMF(order.getSymbolWithSuffix());
		if (exDest != null && exDest.length() > 0)
			order.ExDestination = exDest;
        order.Rule80A = RULE80A_VALUE;
        return order;
    }

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
		if (getDestToBrokValue(order.getDestinationName())!= null){
			order.ExecBroker=getDestToBrokValue(order.getDestinationName());
			order.setUserDefinedField(9185,getDestToBrokValue(order.getDestinationName()));
		}
		if (getDestToAcctValue(order.getDestinationName())!= null){
			order = (ZOrder) order.copy();
			order.Account=getDestToAcctValue(order.getDestinationName());
		}
		String exDest  = getExchangeFromSMF(order.getSymbolWithSuffix());
		if (exDest != null && exDest.length() > 0)
			order.ExDestination = exDest;
        order.Rule80A = RULE80A_VALUE;
        return order;
    }
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
		if (getDestToBrokValue(order.getDestinationName())!= null){
			order.ExecBroker=getDestToBrokValue(order.getDestinationName());
			order.setUserDefinedField(9185,getDestToBrokValue(order.getDestinationName()));
		}
		if (getDestToAcctValue(order.getDestinationName())!= null){
			order = (OrderCancel) order.copy();
			order.Account=getDestToAcctValue(order.getDestinationName());
		}
        return order;
    }
    	
    /**
     * Never returns null: a missing security and a null exchange both give an empty string, which
     * callers use to skip the ExDestination override.
     */
    private String getExchangeFromSMF (String symbol) {
    	Security sec  =  securityMaster.getSecurity(symbol);
    	String exDest = "";
    	if (sec != null) {
    	   exDest = sec.getExchange();
    	}
    	if (exDest == null) {
    		exDest = "";
    	}
    	return exDest;
    }
}
