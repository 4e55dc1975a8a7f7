/*
 * Records a symbol and share count for an edit as map entries "a" and "b", with typed getters to
 * read them back.
 */
package com.brirador.base;

import com.brirador.utils.SymbolPreferences;

import java.io.Serializable;
import java.util.HashMap;

public class EditWSS extends HashMap implements Serializable {

	public EditWSS() {}

	public EditWSS(String symbol) {
		setSymbol(symbol);
	}

	public void setSymbol(String symbol) {
		put("a", SymbolPreferences.applyPreference(symbol));
	}

	public void setShares(long shares) {
		put("b", new Long(shares));
	}

	public String getSymbol() {
		return (String) get("a");
	}

	public long getShares() {
		Long l = (Long) get("b");
		// An unset share count reads as 0.
		return l == null ? 0 : l.longValue();
	}
}
