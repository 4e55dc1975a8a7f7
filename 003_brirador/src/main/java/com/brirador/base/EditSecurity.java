/*
 * Carries edits to a security's reference data (ticker, exchange, identifiers, classification,
 * currency and sizing) as a HashMap keyed by single letters. Each setter boxes and stores one
 * field. Only the symbol is passed through SymbolPreferences.applyPreference.
 */
package com.brirador.base;

import com.brirador.utils.SymbolPreferences;

import java.io.Serializable;
import java.util.HashMap;

public class EditSecurity extends HashMap implements Serializable {
	public EditSecurity() {}

	/**
	 * Goes through setSymbol, so the preference rule applies exactly as it would for a later
	 * setSymbol call.
	 */
	public EditSecurity(String symbol) {
		setSymbol(symbol);
	}

	public void setSymbol(String symbol) {
		put("a", SymbolPreferences.applyPreference(symbol));
	}

	public void setTicker(String newTicker) {
		put("b", newTicker);
	}

	public void setSecurityType(int securityType) {
		put("k", new Integer(securityType));
	}

	public void setExchange(String newExchange) {
		put("c", newExchange);
	}

	public void setRIC(String newRic) {
		put("d", newRic);
	}

	public void setCUSIP(String newCusip) {
		put("e", newCusip);
	}

	public void setSector(String newSector) {
		put("f", newSector);
	}

	public void setIndustry(String newIndustry) {
		put("g", newIndustry);
	}

	public void setMultiplier(double newMultiplier) {
		put("h", new Double(newMultiplier));
	}

	public void setExchangeRate(double newRate) {
		put("i", new Double(newRate));
	}

	public void setCurrency(String newCurrency) {
		put("j", newCurrency);
	}

	public void setTickSize(int newTickSize) {
		put("l", new Integer(newTickSize));
	}

	public void setPriceMultiplier(double newPriceMultiplier) {
		put("m", new Double(newPriceMultiplier));
	}

	public void setLotSize(int newLotSize) {
		put("n", new Integer(newLotSize));
	}
}
