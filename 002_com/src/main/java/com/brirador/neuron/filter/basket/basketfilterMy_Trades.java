/*
 * Keeps only baskets whose user group matches the logged-in user's id, ignoring case, and
 * getFormula returns that test as text. A non-Basket argument or a null user group throws, which
 * is logged and rejects the row.
 */
package com.brirador.neuron.filter.basket;

import com.brirador.base.Basket;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class basketfilterMy_Trades implements ICustomFilter {

	public short getRowType() {
		return 1;
	}	
	

	public boolean processCode(Object iptsData) {
		boolean rv = false;
		try {
			Basket basket = (Basket) iptsData;
			if (basket.getUserGroup().equalsIgnoreCase(ZConnection.getInstance().getUserProfile().getUserId())) {
				rv = true;
			}
		}	catch (Exception e) {
			Log.error("ICustomFilter", "processCode()", e);
		}
		return rv;
	}

	public String getFormula() {
		// Edit this string together with the condition in processCode, or the displayed formula
		// and the real filtering will disagree.
		String formula = "basket.getUserGroup().equalsIgnoreCase(ZConnection.getInstance().getUserProfile().getUserId())";
		return formula;
	}
}
