package com.brirador.neuron.filter.primaryfilter.wave;

import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.aldavio.utils.AldavioAnnotation;

/**
 * Filters {@link Wave} blotter data based on {@link SecurityType}. 
 * {@link SecurityType} must be {@link ISecurityMaster.SecurityType#CURRENCY} for this filter to return true.
 *
 */
@AldavioAnnotation(version = "v1.0_20140124", nameToDisplay = "Forex", description = "Filters data whose security type is Currency.")
public class ForexFilter implements IPrimaryFilter {
	/**
	 * Every wave filter returns 2, unlike the ticket filters, which return 20 or 21.
	 */
	@Override
	public short getBlotterType() {
		return 2;
	}
	
	@Override
	public boolean process(Object object) {
        boolean result = false;

        // Any failure here, including a null or non-Wave argument, is logged and yields false. A
        // wave whose first symbol can't be read never matches.
        try {
            Wave wave = (Wave) object;
            // the first status symbol decides the security type of the wave
            WaveSymbolStatus wss = wave.getStatusSymbols().get(0);
            result = SecurityMaster.isForex(wss.getSymbol());
        } catch (Exception e) {
            Log.error(getClass().getName(), "process(object)", e);
        }

        return result;
    }
}
