/*
 * Custom filter on Wave rows that keeps a wave when its basket's user group matches the logged-in
 * user's id, ignoring case. Any exception is logged and the wave is rejected.
 */
package com.brirador.neuron.filter.wave;

import com.brirador.base.Wave;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class wavefilterMy_Trades implements ICustomFilter {

	public short getRowType() {
		return 2;
	}

	public boolean processCode(Object iptsData) {
		boolean rv = false;
		try {
			Wave wave = (Wave) iptsData;

			// The comparison ignores case, so for example "JSMITH" matches "jsmith". A null user
			// group throws here, is caught, and leaves rv false.
			if (wave.getBasket().getUserGroup()
					.equalsIgnoreCase(ZConnection.getInstance().getUserProfile().getUserId())) {
				rv = true;
			}

		} catch (Exception e) {
			Log.error("ICustomFilter", "processCode()", e);
		}

		return rv;
	}

	public String getFormula() {
		// Text copy of the condition in processCode; nothing here evaluates it. Edit both together
		// so the shown formula keeps matching the real test.
		String formula = "wave.getBasket().getUserGroup().equalsIgnoreCase(ZConnection.getInstance().getUserProfile().getUserId())";
		return formula;
	}
}
