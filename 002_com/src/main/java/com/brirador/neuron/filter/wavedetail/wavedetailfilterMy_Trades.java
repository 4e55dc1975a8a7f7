/*
 * Custom filter on wave-detail rows, with row type 4 where the wave-level filter uses 2. It keeps
 * a row when the basket entry for the row's symbol has a user group that matches the logged-in
 * user's id, ignoring case.
 */
package com.brirador.neuron.filter.wavedetail;

import com.brirador.base.WaveSymbolStatus;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class wavedetailfilterMy_Trades implements ICustomFilter {
	public short getRowType() {
		return 4;
	}

	public boolean processCode(Object iptsData) {
		boolean rv = false;
		try {
			WaveSymbolStatus wss = (WaveSymbolStatus) iptsData;
			// The user group is read from the basket's per-symbol entry, not from the basket
			// itself. Any exception along this chain, including a null link, is caught below and
			// leaves rv false.
			if (wss.getBasket().getSymbol(wss.getSymbol()).getUserGroup()
					.equalsIgnoreCase(ZConnection.getInstance().getUserProfile().getUserId())) {
				rv = true;
			}
		} catch (Exception e) {
			Log.error("ICustomFilter", "processCode()", e);
		}

		return rv;
	}

	public String getFormula() {
		// Text copy of the processCode condition, not evaluated here. Keep it in step with the
		// check above.
		String formula = "wss.getBasket().getSymbol(wss.getSymbol()).getUserGroup().equalsIgnoreCase(ZConnection.getInstance().getUserProfile().getUserId())";
		return formula;
	}
}
