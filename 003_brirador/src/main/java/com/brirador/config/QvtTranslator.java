package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QvtTranslator extends AbstractTranslator {
	/**
	 * Matches an uppercase root and then a lowercase/underscore suffix. For example, "ABC_pa"
	 * gives "ABC" and "_pa", and "XYZb" gives "XYZ" and "b".
	 */
	private Pattern symbolPattern = Pattern.compile("([A-Z]+)([_a-z]*)");
	private static String[] US_EXCHANGES = { "N", "O", "A", "PK", "OB" };
	private List US_EXCHANGE_LIST = Arrays.asList(US_EXCHANGES);

	public QvtTranslator() {
		super();
	}

	/**
	 * The suffix doubles as the destination code. A null or unlisted suffix counts as non-US.
	 */
	private boolean isUS(String destination) {
		boolean status = false;
		if (US_EXCHANGE_LIST.contains(destination))
			status = true;
		return status;
	}

	private boolean isForeign(String destination) {
		boolean status = !isUS(destination);
		return status;
	}

	// Translate Orders
	
	public TicketMessage setOrderSpecificData(ZOrder pOrder) throws Exception {
		// US symbols get their suffixes translated on a copy;
		// other symbols carry the full symbol as SecurityID with IDSource 5
		if (isUS(pOrder.getSymbolSfx())) {
			// ExDestination is emptied on the incoming order before copy() is taken. Cancels skip
			// this step.
			pOrder.ExDestination = "";
			SymbolMessage order = (SymbolMessage)pOrder.copy();
			ricTranslation(order);
			return order;
		} else {
			// IDSource 5 is the FIX code for a RIC, so the full symbol with its suffix is sent as
			// the ID.
			pOrder.SecurityID = pOrder.getSymbolWithSuffix();
			pOrder.IDSource = "5";
		}
		return pOrder;
	}
	
	// Translate Amends
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace pOrderReplace) throws Exception {
		// US symbols get their suffixes translated on a copy;
		// other symbols carry the full symbol as SecurityID with IDSource 5
		if (isUS(pOrderReplace.getSymbolSfx())) {
			pOrderReplace.ExDestination = "";
			SymbolMessage replace = (SymbolMessage)pOrderReplace.copy();		
			ricTranslation(replace);
		return replace;
		} else {
			pOrderReplace.SecurityID = pOrderReplace.getSymbolWithSuffix();
			pOrderReplace.IDSource = "5"; 
		}
		return pOrderReplace;

	}
	
	// Translate Cancels
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel pOrderCancel) throws Exception {
		// US symbols get their suffixes translated on a copy;
		// other symbols carry the full symbol as SecurityID with IDSource 5
		if (pOrderCancel.getDestinationName().equals("DBSI"))
		{
			fix40Translation(pOrderCancel);
		}
		
		if (isUS(pOrderCancel.getSymbolSfx())) {
			SymbolMessage cancel = (SymbolMessage)pOrderCancel.copy();
			ricTranslation(cancel);
			return cancel;
		} else {
			pOrderCancel.SecurityID = pOrderCancel.getSymbolWithSuffix();
			pOrderCancel.IDSource = "5";
		}
		return pOrderCancel;
	}
	
	private void fix40Translation(OrderCancel pOrderCancel)
	{
		pOrderCancel.CxlType = "";
	}
	
	private void ricTranslation(SymbolMessage pOrder) {
		Matcher nameMatcher = symbolPattern.matcher(pOrder.getSymbol());
		// find() searches rather than matching the whole symbol, so anything after the suffix is
		// ignored. If there is no uppercase letter, the symbol is left as it was.
		if (nameMatcher.find()) {
			pOrder.setSymbol(nameMatcher.group(1));
			String suffix = nameMatcher.group(2);
			// Only the first "_p" or "_t" is rewritten. For example, "_pa" becomes "PRa", which is
			// then uppercased to "PRA", and "_t" becomes "WS".
			if (suffix.startsWith("_p")) {
				suffix = suffix.replaceFirst("_p", "PR");
			} else if (suffix.startsWith("_t")) {
				suffix = suffix.replaceFirst("_t", "WS");
			}
			pOrder.setSymbolSfx(suffix.toUpperCase());
		}
	}
}
