/*
 * Decides whether an index wave passes the Forex filter. process casts the input to Wave, reads
 * its first status symbol and returns SecurityMaster's forex check for that symbol.
 */
package com.brirador.neuron.filter.primaryfilter.indexwave;

import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.aldavio.utils.AldavioAnnotation;

@AldavioAnnotation(description = "Filters data whose security type is Currency.", nameToDisplay = "Forex", version = "v1.0_20140124")
public class ForexFilter implements IPrimaryFilter{

    public ForexFilter() {
    }

    public short getBlotterType() {
        // index wave blotter
        return 9;
    }

    public boolean process(Object object){
        // Returned unchanged when an exception is caught, so any failure counts as a rejection
        // after logging.
        boolean result = false;
        try {
            Wave wave = (Wave) object;
            // The first status symbol alone decides the result for the whole wave.
            WaveSymbolStatus wss = wave.getStatusSymbols().get(0);
            result = SecurityMaster.isForex(wss.getSymbol());
        } catch (Exception ex) {
            Log.error(this.getClass().getName(), "process(object)", ex);
        }
        return result;
    }

}
