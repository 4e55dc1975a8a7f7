/*
 * Keeps only BasketSymbolStatus rows whose user group matches the logged-in user's id, and
 * getFormula returns the same expression as text. Any exception thrown while checking is logged,
 * and the row is rejected.
 */
package com.brirador.neuron.filter.basketdetail;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class basketdetailfilterMy_Trades implements ICustomFilter {

	public short getRowType() {
		return 3;
	}	
	

	public boolean processCode(Object iptsData) {
		boolean rv = false;
		try {
			BasketSymbolStatus bss = (BasketSymbolStatus) iptsData;
			// Because equalsIgnoreCase is used, a group of "ABC" matches a user id of "abc". A
			// null user group throws here, and the catch turns that into false.
			if (bss.getUserGroup().equalsIgnoreCase(ZConnection.getInstance().getUserProfile().getUserId())) {
				rv = true;
			}
		}	catch (Exception e) {
			Log.error("ICustomFilter", "processCode()", e);
		}
		return rv;
	}

	public String getFormula() {
		String formula = "bss.getUserGroup().equalsIgnoreCase(ZConnection.getInstance().getUserProfile().getUserId())";
		return formula;
	}
}
