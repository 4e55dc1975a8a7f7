/*
 * Passes basket detail rows whose user quantity Quant.greater reports as above 0.0, so rows with
 * zero user quantity are dropped, and getFormula gives the test as text. A failed cast or call is
 * logged and yields false.
 */
package com.brirador.neuron.filter.basketdetail;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class basketdetailfilterCross implements ICustomFilter {

	public short getRowType() {
		return 3;
	}	
	

	public boolean processCode(Object iptsData) {
		boolean rv = false;
		try {
			BasketSymbolStatus bss = (BasketSymbolStatus) iptsData;
			if (Quant.greater(bss.getUserQuantity(), 0.0)) {				
				rv = true;
			}
		}	catch (Exception e) {
			Log.error("basketdetailfiltercross", "processCode()", e);
		}
		return rv;
	}

	public String getFormula() {
		String formula = "bss.getUserQuantity() > 0";
		return formula;
	}
}
