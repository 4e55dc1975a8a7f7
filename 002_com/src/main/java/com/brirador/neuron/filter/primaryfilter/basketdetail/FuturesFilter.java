/*
 * Accepts one basket symbol status, for blotter type 3, when SecurityMaster.isFuture classes its
 * symbol as a future.
 */
package com.brirador.neuron.filter.primaryfilter.basketdetail;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.aldavio.utils.AldavioAnnotation;

@AldavioAnnotation(description = "Filters data whose security type is Futures.", nameToDisplay = "Futures", version = "v1.0_20140124")
public class FuturesFilter implements IPrimaryFilter {

    @Override
    public short getBlotterType() {
        return 3; // basket detail blotter
    }

    @Override
    public boolean process(Object object) {
        // Stays false when the cast to BasketSymbolStatus fails or the lookup throws, because the
        // exception is only logged.
        boolean result = false;
        try {
            BasketSymbolStatus bss = (BasketSymbolStatus) object;
            result = SecurityMaster.isFuture(bss.getSymbol());
        } catch (Exception ex) {
            Log.error(this.getClass().getName(), "process(object)", ex);
        }
        return result;
    }

}
