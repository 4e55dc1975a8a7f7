/*
 * Custom filter for row type 3 that accepts a BasketSymbolStatus row only when its user quantity
 * is above zero.
 */
package com.brirador.neuron.filter.basketdetail;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class basketdetailfilterCross implements ICustomFilter {

    public short getRowType() {
        return 3;
    }

    /**
     * A quantity of 0 or less gives false. A null or non-BasketSymbolStatus item throws, is
     * logged, and also gives false.
     */
    public boolean processCode(Object item) {
        boolean r = false;
        try {
            BasketSymbolStatus bss = (BasketSymbolStatus)item;
            if (bss.getUserQty() > 0) {
                r = true;
            }
        }
        catch (Exception e) {
            Log.error("basketdetailfiltercross", "processCode()", e);
        }
        return r;
    }

    public String getFormula() {
        return "bss.getUserQty() > 0"; 
    }

}
