/*
 * Accepts a basket when the symbol of its first status entry counts as an index to
 * SecurityMaster.isIndex. Only entry zero of the status list decides the outcome.
 */
package com.brirador.neuron.filter.primaryfilter.basket;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.aldavio.utils.AldavioAnnotation;

@AldavioAnnotation(description = "Filters data whose security type is Index.", nameToDisplay = "Index", version = "v1.0_20140124")
public class IndexFilter implements IPrimaryFilter {

    @Override
    public short getBlotterType() {
        return 1; // basket blotter
    }

    @Override
    public boolean process(Object object) {
        boolean result = false;
        try {
            Basket basket = (Basket) object;
            // An empty status list or a wrong argument type throws here. The catch logs it and
            // leaves the result false.
            BasketSymbolStatus bss = (BasketSymbolStatus) basket.getStatusSymbols().get(0);
            result = SecurityMaster.isIndex(bss.getSymbol());
        } catch (Exception ex) {
            Log.error(this.getClass().getName(), "process(object)", ex);
        }

        return result;
    }

}
