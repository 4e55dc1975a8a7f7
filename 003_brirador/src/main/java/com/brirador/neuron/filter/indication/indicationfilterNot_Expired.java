/*
 * Custom filter for row type 22 that accepts an IOI item only while it is not expired.
 */
package com.brirador.neuron.filter.indication;

import com.brirador.message.IOI;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class indicationfilterNot_Expired implements ICustomFilter {

    public short getRowType() {
        return 22;
    }

    /**
     * An item that is null or fails the cast to IOI is logged and rejected, so it is hidden just
     * like an expired one.
     */
    public boolean processCode(Object item) {
        boolean r = false;
        try {
            IOI ioi = (IOI)item;
            if (ioi.isExpired() == false) {
                r = true;
            }
        }
        catch (Exception e) {
            Log.error("ICustomFilter", "processCode()", e);
        }
        return r;
    }

    public String getFormula() {
        return "ioi.isExpired() == false"; 
    }

}
