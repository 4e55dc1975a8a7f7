/*
 * Stamps a locate value onto side "5" orders and passes every message through as valid, so this
 * validator never rejects. Locates come from the parameter map, which init loads from the database
 * under the validator name and which setParams replaces and saves back. A lookup tries "LOCATE."
 * plus the order's symbol with suffix, then "DEFAULT_LOCATE".
 */
package com.brirador.config.validators;

import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.ValidatorUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This validator adds a locate to orders with side "5" and passes every order through
 */
public class CarlsonValidator implements Validator {

	/**
	 * 
	 * The tag representing Locate information
	 */
	private final int LOCATE_TAG = 5700;

	/**
	 * The error code to assign to an altered order
	 */
	private final int ORDER_CREATION_ERROR = 10;

	/**
	 * The reason for the altered order
	 */
	private ValidatorResult.Reason ORDER_CREATION_REASON;

	/**
	 * Status messages
	 */
	public String orderCreation = "";

	/**
	 * Parameters of the validator
	 */
	private Map paramsMap;
	
	private String validatorName = "CarlsonValidator";

	public void init() {
		loadData();
		// If loading failed, an empty map stands in, so later lookups return null instead of
		// throwing.
		if (paramsMap == null) {
			paramsMap = new HashMap();
		}
	}

	/**
	 * For code 1, each order is checked in turn into one shared result; an order whose check
	 * throws is logged and left out of both valid and invalid. Other codes pass unchecked.
	 */
	public ValidatorResult validate(Collection msgs, short msgCode) {
		ZOrder o;
		ValidatorResult results = new ValidatorResult();
		switch (msgCode) {
		case 1:
			for (Iterator i = msgs.iterator(); i.hasNext();) {
				o = (ZOrder) i.next();
				try {
					results = runValidation(o, results);
				} catch (Exception ex) {
					orderCreation = "Error validating order " + o.getTicketID() + " for " + o.getSymbolWithSuffix();
					Log.error("CarlsonValidator",
							"validate", orderCreation, ex);
				}
			}
			break;
		default:
			results.getValid().addAll(msgs);
		}
		return results;
	}

	public ValidatorResult validate(Message msg) {
		ZOrder o;
		ValidatorResult results = new ValidatorResult();
		switch (msg.getType()) {
		case 1:
			o = (ZOrder) msg;
			try {
				results = runValidation(o, results);
			} catch (Exception ex) {
				orderCreation = "Error validating order " + o.getTicketID() + " for " + o.getSymbolWithSuffix();
				Log.error("CarlsonValidator",
						"validate", orderCreation, ex);
			}
			break;
		default:
			results.addValid(msg);
		}
		return results;
	}

	public void destroy() {
		/*
		 * No cleanup needed
		 */
	}

	private ValidatorResult runValidation(ZOrder o, ValidatorResult results)
			throws Exception {

		// Orders with other sides get no locate, but every order still reaches addValid.
		if (o.Side.equals("5"))
			setLocate(o);

		results.addValid(o);

		return results;
	}

	/**
	 * An empty string counts as missing at both steps. When neither key gives a value, the order
	 * goes on without the locate field and an error is logged; any throwable from the lookup is
	 * caught here and not propagated.
	 */
	private void setLocate(ZOrder o) {
		String symbol = o.getSymbolWithSuffix();
		try {
			String locate = (String) getParams().get(
					"LOCATE." + symbol);
			if (locate == null || locate.length() == 0)
				locate = (String) getParams().get("DEFAULT_LOCATE");

			if (locate != null && locate.length() > 0)
				o.setUserDefinedField(LOCATE_TAG, locate);
			else
				Log.error(getClass().getName(), "runValidation",
						"Cannot find locate for " + symbol);
		} catch (Throwable t) {
			Log.error(getClass().getName(), "runValidation",
					"Cannot find locate for " + symbol, t);
		}
	}

	/**
	 * The new map is in use before save runs, so a failed save still leaves the in-memory map
	 * changed.
	 */
	public void setParams(Map newParams) throws Throwable {
		paramsMap = newParams;
		save(newParams);
	}

	public Map getParams() throws Throwable {
		return paramsMap;
	}

	private void save(Map newParams) throws Throwable {
		ValidatorUtil.saveValidatorParamsToDatabase(validatorName, newParams);
	}

	/**
	 * A failure is logged and leaves paramsMap unchanged, which is null on the first init; init
	 * then supplies an empty map.
	 */
	private void loadData() {
		try {
			paramsMap = ValidatorUtil.getValidatorParamsFromDatabase(validatorName);
		} catch (Throwable t) {
			Log.emergency(validatorName, "loadData", t);
		}
	}
}
