/*
 * Holds edits to basket-level settings, such as customer, account, commissions, billing and
 * algorithm, as a HashMap keyed by single letters. Lower- and upper-case letters are separate
 * keys. Each setter boxes a primitive or stores a string under its own key. The String overloads
 * of the flag and commission-type setters turn text into 0 or 1 with a case-insensitive compare,
 * then call the int form. UDF values share one inner map, which is put under "W" on the first
 * setUDF call.
 */
package com.brirador.base;

import java.io.Serializable;
import java.util.HashMap;

public class EditBasket extends HashMap implements Serializable {

	/**
	 * After the first setUDF call, this object is the value under "W", so later entries appear
	 * there without another put.
	 */
	private HashMap udfMap = new HashMap();

	public EditBasket() {}

	public void setSide(String side) {
		put("v", side);
	}

	public void setCustomer(String customer) {
		put("a", customer);
	}

	public void setAccount(String account) {
		put("b", account);
	}

	public void setStrategy(String strategy) {
		put("c", strategy);
	}
	
	public void setUDF(String keyName, String newUDFValue) {
		if (containsKey("W")) {
			udfMap.put(keyName, newUDFValue);
		}
		else {
			udfMap.put(keyName, newUDFValue);
			put("W", udfMap);
		}
	}

	public HashMap getUDF() {
		// Null until setUDF has been called once.
		return (HashMap) get("W");
	}

	public void setEquityMarketAction(String e) {
		// Upper-case "S" is a different key from lower-case "s", which setIndexSymbol uses.
		put("S", e);
	}

	public void setHold(boolean hold) {
		put("d", new Boolean(hold));
	}

	public void setDecimals(int decimals) {
		put("e", new Integer(decimals));
	}

	public void setCommisionType(String commission) {
		put("g", commission);
	}

	public void setCommision(String commission) {
		put("f", commission);
	}

	public void setCashLimitType(int cashLimitType) {
		put("m", new Integer(cashLimitType));
	}

	public void setCashLimitValue(long cashLimitValue) {
		put("n", new Long(cashLimitValue));
	}

	public void setBillingType(String billingType) {
		put("h", billingType);
	}

	public void setPTSCode(String ptsCode) {
		put("i", ptsCode);
	}

	public void setTaxID(String taxID) {
		put("j", taxID);
	}

	public void setCommoditySymbol(String commoditySymbol) {
		put("r", commoditySymbol);
	}

	public void setIndexSymbol(String indexSymbol) {
		put("s", indexSymbol);
	}

	public void setRelatedIndex(String relatedIndex) {
		put("q", relatedIndex);
	}

	public void setAgency(boolean isAgency) {
		put("k", new Boolean(isAgency));
	}

	public void setUnsolicited(boolean isUnsolicited) {
		put("l", new Boolean(isUnsolicited));
	}

	public void setDivisor(double divisor) {
		put("o", new Double(divisor));
	}

	public void setDeltas(int deltas) {
		put("p", new Integer(deltas));
	}

	public void setWeightingIndex(int weightingIndex) {
		put("t", new Integer(weightingIndex));
	}

	public void setWeightingPriceIndex(int weightingPriceIndex) {
		put("u", new Integer(weightingPriceIndex));
	}

	public void setClientShortName(String clientShortName) {
		// Lower-case "w" here is separate from "W", which holds the UDF map.
		put("w", clientShortName);
	}

	public void setClientDescription(String clientDescription) {
		put("x", clientDescription);
	}

	public void setSettleDays(int settleDays) {
		put("y", new Integer(settleDays));
	}

	public void setBrassShortName(String brassShortName) {
		put("z", brassShortName);
	}

	public void setAccountShortName(String accountShortName) {
		put("A", accountShortName);
	}

	public void setAccountDescription(String accountDescription) {
		put("B", accountDescription);
	}

	public void setClearingAccount(String clearingAccount) {
		put("C", clearingAccount);
	}

	public void setOasys(int val) {
		put("D", new Integer(val));
	}

	public void setOasys(String val) {
		// Only "Yes", in any case, gives 1. "No", any other text and null give 0, since
		// equalsIgnoreCase(null) returns false.
		if ("Yes".equalsIgnoreCase(val)) {
			setOasys(1);
		}
		else {
			setOasys(0);
		}
	}

	public void setGlobalOasys(int val) {
		put("E", new Integer(val));
	}

	public void setGlobalOasys(String val) {
		// Same Yes-to-1 rule as setOasys(String), stored under "E".
		if ("Yes".equalsIgnoreCase(val)) {
			setGlobalOasys(1);
		}
		else {
			setGlobalOasys(0);
		}
	}

	public void setOasysShortName(String oasysShortName) {
		put("F", oasysShortName);
	}

	public void setAlertID(String alertID) {
		put("G", alertID);
	}

	public void setAlertAccessCode(String alertAccessCode) {
		put("H", alertAccessCode);
	}

	public void setSecFees(int secFees) {
		put("I", new Integer(secFees));
	}

	public void setSecFees(String secFees) {
		// Same Yes-to-1 rule, stored under "I".
		if ("Yes".equalsIgnoreCase(secFees)) {
			setSecFees(1);
		}
		else {
			setSecFees(0);
		}
	}

	public void setListedCommValue(String listedCommValue) {
		put("J", listedCommValue);
	}

	public void setListedCommType(int listedCommType) {
		put("K", new Integer(listedCommType));
	}

	public void setListedCommType(String listedCommType) {
		// "CPS", in any case, maps to 0. Every other value, null included, maps to 1.
		if ("CPS".equalsIgnoreCase(listedCommType)) {
			setListedCommType(0);
		}
		else {
			setListedCommType(1);
		}
	}

	public void setListedCommType2(int listedCommType2) {
		put("L", new Integer(listedCommType2));
	}

	public void setListedCommType2(String listedCommType2) {
		// Here "COMM" rather than "CPS" maps to 0, and anything else maps to 1.
		if ("COMM".equalsIgnoreCase(listedCommType2)) {
			setListedCommType2(0);
		}
		else {
			setListedCommType2(1);
		}
	}

	public void setAgencyCommValue(String agencyCommValue) {
		put("M", agencyCommValue);
	}

	public void setAgencyCommType(int agencyCommType) {
		put("N", new Integer(agencyCommType));
	}

	public void setAgencyCommType(String agencyCommType) {
		// Same CPS-to-0 rule as setListedCommType(String), stored under "N".
		if ("CPS".equalsIgnoreCase(agencyCommType)) {
			setAgencyCommType(0);
		}
		else {
			setAgencyCommType(1);
		}
	}

	public void setAgencyCommType2(int agencyCommType2) {
		put("O", new Integer(agencyCommType2));
	}

	public void setAgencyCommType2(String agencyCommType2) {
		// Same COMM-to-0 rule as setListedCommType2(String), stored under "O".
		if ("COMM".equalsIgnoreCase(agencyCommType2)) {
			setAgencyCommType2(0);
		}
		else {
			setAgencyCommType2(1);
		}
	}

	public void setMMCommValue(String mmCommValue) {
		put("P", mmCommValue);
	}

	public void setMMCommType(int mmCommType) {
		put("Q", new Integer(mmCommType));
	}

	public void setMMCommType(String mmCommType) {
		// CPS-to-0 rule again, stored under "Q".
		if ("CPS".equalsIgnoreCase(mmCommType)) {
			setMMCommType(0);
		}
		else {
			setMMCommType(1);
		}
	}

	public void setMMCommType2(int mmCommType2) {
		put("R", new Integer(mmCommType2));
	}

	public void setMMCommType2(String mmCommType2) {
		// COMM-to-0 rule again, stored under "R".
		if ("COMM".equalsIgnoreCase(mmCommType2)) {
			setMMCommType2(0);
		}
		else {
			setMMCommType2(1);
		}
	}

	public void setAlgorithmType(int algorithmType) {
		put("T", new Integer(algorithmType));
	}

	public void setAlgorithmData(Object algorithmData) {
		put("U", algorithmData);
	}

	public void setFairValue(double fairValue) {
		put("V", new Double(fairValue));
	}
}
