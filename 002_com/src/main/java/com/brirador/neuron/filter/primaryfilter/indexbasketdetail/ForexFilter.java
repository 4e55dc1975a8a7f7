/*
 * Decides whether one index basket detail row passes the Forex filter. process casts the input
 * directly to BasketSymbolStatus and returns SecurityMaster's forex check for its symbol.
 */
package com.brirador.neuron.filter.primaryfilter.indexbasketdetail;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.aldavio.utils.AldavioAnnotation;

@AldavioAnnotation(description = "Filters data whose security type is Currency.", nameToDisplay = "Forex", version = "v1.0_20140124")
public class ForexFilter implements IPrimaryFilter{

    public ForexFilter() {
    }

    /**
     * Same code 11 as every other filter in this package.
     */
    public short getBlotterType() {
        // index basket detail blotter
        return 11;
    }

    public boolean process(Object object){
        // Returned as false when an exception is caught, for example a ClassCastException from an
        // input of another type.
        boolean result = false;
        try {
            BasketSymbolStatus bss = (BasketSymbolStatus) object;
            result = SecurityMaster.isForex(bss.getSymbol());
        } catch (Exception ex) {
            Log.error(this.getClass().getName(), "process(object)", ex);
        }
        return result;
    }

}
