/*
 * Collects edits to one basket symbol entry in a HashMap keyed by short letter codes, so only the
 * fields a caller sets are carried. Each setter boxes its value under its own key. The symbol and
 * any new symbol pass through SymbolPreferences.applyPreference first. UDF values gather in one
 * inner map, stored under "c" on the first setUDF call. A rename sets both "a" and "q", which
 * isSymbolEdited and getNewSymbol compare.
 */
package com.brirador.base;

import com.brirador.neuron.algorithm.vwap.VwapSymbolData;
import com.brirador.utils.SymbolPreferences;

import java.io.Serializable;
import java.util.HashMap;

public class EditBSS extends HashMap implements Serializable {
	/**
	 * After the first setUDF call, this same object is the value under "c", so later puts show up
	 * through getUDF without another put.
	 */
	private HashMap udfMap = new HashMap();

	public EditBSS() {}

	public EditBSS(String symbol) {
		setSymbol(symbol);
	}

	public void setSymbol(String symbol) {
		put("a", SymbolPreferences.applyPreference(symbol));
	}

	public void setShares(long shares) {
		put("b", new Long(shares));
	}

	public void setQuantity(double quantity) {
		// The cast truncates toward zero: 10.9 becomes 10 shares, -2.5 becomes -2.
		setShares((long) quantity);
	}

	public void setUDF1(String newUDFValue) {
		setUDF("UDF1", newUDFValue.toUpperCase());
	}

	public void setUDF2(String newUDFValue) {
		setUDF("UDF2", newUDFValue.toUpperCase());
	}

	public void setUDF(String keyName, String newUDFValue) {
		if (containsKey("c")) {
			udfMap.put(keyName, newUDFValue);
		}
		else {
			udfMap.put(keyName, newUDFValue);
			put("c", udfMap);
		}
	}

	public HashMap getUDF() {
		// Null until setUDF has been called at least once.
		return (HashMap) get("c");
	}

	public void setStrikePrice(double strikePrice) {
		put("e", new Double(strikePrice));
	}

	public void setStrike2(double strikePrice) {
		put("r", new Double(strikePrice));
	}

	public void setStrike3(double strikePrice) {
		put("s", new Double(strikePrice));
	}

	public void setMaxPrice(double maxPrice) {
		put("d", new Double(maxPrice));
	}

	public void setCountry(String country) {
		put("f", country);
	}

	public void setCurrency(String currency) {
		put("g", currency);
	}

	public void setSector(String sector) {
		put("h", sector);
	}

	public void setIndustry(String industry) {
		put("i", industry);
	}

	public void setWeight(float weight) {
		put("j", new Float(weight));
	}

	public void setUserGroup(String userGroup) {
		put("k", userGroup);
	}

	public void setUserQty(long userQty) {
		put("l", new Long(userQty));
	}

	public void setUserPrice(double userPrice) {
		put("m", new Double(userPrice));
	}

	public void setUserDest(String userDest) {
		put("n", userDest);
	}

	public void setHold(boolean hold) {
		put("o", new Boolean(hold));
	}

	public void setVwap(VwapSymbolData vwapSymbolData) {
		put("p", vwapSymbolData);
	}

	public void setNewSymbol(String newSymbol) {
		// Unlike setSymbol, the new symbol is trimmed before the preference is applied.
		put("q", SymbolPreferences.applyPreference(newSymbol.trim()));
	}

	public boolean isSymbolEdited() {
		// True only when "q" holds a non-empty string that differs from "a". With a="IBM", q="IBM"
		// or q="" gives false and q="MSFT" gives true.
		if (containsKey("q")) {
			String tmp = (String) get("q");
			if (tmp != null && tmp.length() > 0)
				return !tmp.equals((String) get("a"));
		}
		return false;
	}

	public String getOldSymbol() {
		return (String) get("a");
	}

	public String getNewSymbol() {
		// Falls back to the old symbol when no differing new symbol is set.
		return isSymbolEdited() ? (String) get("q") : (String) get("a");
	}
}
