/*
 * Keeps IOI rows that isExpired does not report as expired. A failed cast or call is logged under
 * the runtime class name and excludes the row, just as an expired row is excluded.
 */
package com.brirador.neuron.filter.indication;

import com.brirador.message.IOI;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class indicationfilterNot_Expired implements ICustomFilter {

	public short getRowType() {
		return 22;
	}			

	public boolean processCode(Object iptsData) {
		try {
			IOI ioi = (IOI)iptsData;
			if (ioi.isExpired()) return false;
			return true;
		}	catch (Exception e) {
			Log.error(this.getClass().getName(), "processCode", e);
			return false;
		}
	}

	public String getFormula() {
		String formula = "ioi.isExpired() == false";
		return formula;
	}		
}
