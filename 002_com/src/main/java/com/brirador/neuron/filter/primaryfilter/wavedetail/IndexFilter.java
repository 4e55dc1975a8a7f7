/*
 * Accepts a wave-detail row only when its symbol counts as an index. process casts the input to
 * WaveSymbolStatus and returns SecurityMaster's index check for the symbol.
 */
package com.brirador.neuron.filter.primaryfilter.wavedetail;

import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.aldavio.utils.AldavioAnnotation;

@AldavioAnnotation(description = "Filters data whose security type is Index.", nameToDisplay = "Index", version = "v1.0_20140124")
public class IndexFilter implements IPrimaryFilter {

	@Override
	public short getBlotterType() {
		return 4;
	}

	@Override
	public boolean process(Object object) {
		// Stays false if the cast, getSymbol or the index lookup throws. A null or
		// non-WaveSymbolStatus input is therefore logged and rejected rather than propagated.
		boolean result = false;
		try {
			WaveSymbolStatus wss = (WaveSymbolStatus) object;
			result = SecurityMaster.isIndex(wss.getSymbol());
		} catch (Exception ex) {
			Log.error(this.getClass().getName(), "process(object)", ex);
		}
		return result;
	}

}
