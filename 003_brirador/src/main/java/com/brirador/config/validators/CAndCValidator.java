/*
 * Checks single orders and replaces, or whole waves of them, against per-currency value caps
 * before they go out. Each message is valued as quantity times limit price, or as quantity times
 * the bid/ask midpoint for other order types, and compared with a per-order cap. In a wave, values
 * are also summed per currency in a WaveStore, and each currency total is compared with a per-wave
 * cap. A wave is all-or-nothing for orders: any order over its cap, any zero-valued order or any
 * currency total over its cap marks every message in the collection invalid. init must run before
 * validation, since it builds the reason fields.
 */
package com.brirador.config.validators;

import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CAndCValidator implements Validator {
	/**
	 * Per-order caps, one per currency, in that currency's units; "GBP" and "GBp" both use the GBp
	 * pair (see getMaxOrderValue).
	 */
	private final double MAX_VALUE_PER_ORDER_USD = 1000000;
	
	private final double MAX_VALUE_PER_ORDER_EUR = 500000;
	
	private final double MAX_VALUE_PER_ORDER_GBp = 40000000;

	
	private final double MAX_VALUE_PER_ORDER_JPY = 50000000;
	
	private final double MAX_VALUE_PER_ORDER_SEK = 4000000;
	
	/**
	 * Per-wave caps apply to the summed value of all messages in one currency within one
	 * collection; each is twice the matching per-order cap.
	 */
	private final double MAX_VALUE_PER_WAVE_USD = 2000000;
	
	private final double MAX_VALUE_PER_WAVE_EUR = 1000000;
	
	private final double MAX_VALUE_PER_WAVE_GBp = 80000000;
	
	private final double MAX_VALUE_PER_WAVE_JPY = 100000000;
	
	private final double MAX_VALUE_PER_WAVE_SEK = 8000000;
	
	/**
	 * Reason ids passed to ValidatorResult.addInvalid; each matches the Reason built with the same
	 * id in init.
	 */
	private final int MAX_ORDER_VALUE_EXCEEDED_ID = 1;
	
	private final int MAX_WAVE_VALUE_EXCEEDED_ID = 2;
	
	private final int MAX_REP_ORDER_VALUE_EXCEEDED_ID = 3;
	
	private final int MAX_REP_WAVE_VALUE_EXCEEDED_ID = 4;
	
	private final int ZERO_ORDER_VALUE_ID = 5;
	
	/**
	 * Null until init runs.
	 */
	private ValidatorResult.Reason MAX_ORDER_VALUE_EXCEEDED_REASON;
	
	private ValidatorResult.Reason MAX_WAVE_VALUE_EXCEEDED_REASON;
	
	private ValidatorResult.Reason MAX_REP_ORDER_VALUE_EXCEEDED_REASON;
	
	private ValidatorResult.Reason MAX_REP_WAVE_VALUE_EXCEEDED_REASON;
	
	private ValidatorResult.Reason ZERO_ORDER_VALUE_REASON;
	
	private final String className = "CAndCValidator";
	
	private final String version = "CC4-08-17-05";
	
	/**
	 * LOCATEREQD_VAL goes into LocateReqd, and SSE_VAL goes under user-defined tag SSE_TAG, on
	 * every side "6" message before it is valued, even if it is later rejected.
	 */
	private static final String LOCATEREQD_VAL = "N";
	
	private static final int SSE_TAG = 8025;
	
	private static final String SSE_VAL = "GSCO";
	
	private Map paramsMap;
	
	@Override
	public void init() {
	    Log.notice(className, "init", "Loaded CAndCValidator with version: " + version);
	    Log.notice(className, "init", "Max order value for USD is: " + MAX_VALUE_PER_ORDER_USD);
	    Log.notice(className, "init", "Max order value for EUR is: " + MAX_VALUE_PER_ORDER_EUR);
	    Log.notice(className, "init", "Max order value for GBP is: " + MAX_VALUE_PER_ORDER_GBp);
	    Log.notice(className, "init", "Max order value for GBp is: " + MAX_VALUE_PER_ORDER_GBp);
	    Log.notice(className, "init", "Max order value for JPY is: " + MAX_VALUE_PER_ORDER_JPY);
	    Log.notice(className, "init", "Max order value for SEK is: " + MAX_VALUE_PER_ORDER_SEK);
	    Log.notice(className, "init", "Max wave value for USD is: " + MAX_VALUE_PER_WAVE_USD);
	    Log.notice(className, "init", "Max wave value for EUR is: " + MAX_VALUE_PER_WAVE_EUR);
	    Log.notice(className, "init", "Max wave value for GBP is: " + MAX_VALUE_PER_WAVE_GBp);
	    Log.notice(className, "init", "Max wave value for GBp is: " + MAX_VALUE_PER_WAVE_GBp);
	    Log.notice(className, "init", "Max wave value for JPY is: " + MAX_VALUE_PER_WAVE_JPY);
	    Log.notice(className, "init", "Max wave value for SEK is: " + MAX_VALUE_PER_WAVE_SEK);
		// The {0} and {1} placeholders line up with the Object[] of value and currency that
		// callers pass to addInvalid with these ids.
		MAX_ORDER_VALUE_EXCEEDED_REASON = new ValidatorResult.Reason(MAX_ORDER_VALUE_EXCEEDED_ID,"Order value {0} exceeded order max value for currency {1}.");
		MAX_WAVE_VALUE_EXCEEDED_REASON = new ValidatorResult.Reason(MAX_WAVE_VALUE_EXCEEDED_ID,"Wave value {0} exceeded max wave value for currency {1}.");
		MAX_REP_ORDER_VALUE_EXCEEDED_REASON = new ValidatorResult.Reason(MAX_REP_ORDER_VALUE_EXCEEDED_ID,"Replaced Order value {0} exceeded order max value for currency {1}.");
		MAX_REP_WAVE_VALUE_EXCEEDED_REASON = new ValidatorResult.Reason(MAX_REP_WAVE_VALUE_EXCEEDED_ID,"Replaced Wave value {0} exceeded max wave value for currency {1}.");
		ZERO_ORDER_VALUE_REASON = new ValidatorResult.Reason(ZERO_ORDER_VALUE_ID,"Order Value is zero");
	}

	@Override
	public void destroy() {
	}

	@Override
	public ValidatorResult validate(Collection messages, short messageCode) {
		ValidatorResult msgs = new ValidatorResult();
	    // Code 1 is handled as a collection of ZOrder and code 7 as a collection of OrderReplace;
	    // every other code passes all messages through as valid, unchecked.
	    switch (messageCode)
	    {
	        case 1:
	        {      
	            msgs = validateWaveOfOrders(messages);
	            break;
	        }
	        case 7:
	        {
	            msgs = validateWaveOfReplaces(messages);
	            break;
	        }
	        default:
	        {
	            msgs.getValid().addAll(messages);
	            break;
	        }
	    }
	    return msgs;
	}

	@Override
	public ValidatorResult validate(Message message) {
		ValidatorResult msgs = new ValidatorResult();
		// Same dispatch for single messages via getType: 1 is cast to ZOrder and 7 to
		// OrderReplace, so a message whose type does not match its class throws ClassCastException
		// here.
		switch (message.getType()) {
	    case 1:
	        ZOrder order = (ZOrder)message;
	        msgs = validateOrder(order);
	        break;
	    case 7:
	    	OrderReplace orepl = (OrderReplace)message;
	        msgs = validateReplace(orepl);
	        break;
	    default:
	        msgs.addValid(message);
	        break;
		}
		return msgs;
	}

	@Override
	public void setParams(Map parameterMap) throws Throwable {
		// do nothing yet
	}

	@Override
	public Map getParams() throws Throwable {
		return paramsMap;
	}
	
	
	/**
	 * Orders are only parked in the WaveStore while scanning, and none is added as valid until
	 * getWave has checked every currency total, so an early return leaves msgs holding only
	 * invalid entries.
	 */
	private ValidatorResult validateWaveOfOrders(Collection orders) {
		ValidatorResult msgs = new ValidatorResult();
		WaveStore waveStore = new WaveStore();
		ZOrder order;
		Iterator i = orders.iterator();
		
		double orderValue;
		while (i.hasNext()) {
			order = (ZOrder) i.next();
			if (order.Side.equals("6"))
			{
				order.LocateReqd = LOCATEREQD_VAL;
				order.setUserDefinedField(SSE_TAG, SSE_VAL);
			}
			orderValue = getOrderValue(order);
			// Any value of zero or less takes the zero-value branch, for example a non-limit order
			// whose BidPx and AskPx are both 0.
			if (orderValue > 0) {
				// An unknown currency gets a cap of 0, so any positive value exceeds it. Example:
				// a USD limit order of 30,000 at 40 is worth 1,200,000, which is above 1,000,000
				// and rejects the wave.
				if (orderValue > getMaxOrderValue(order.Currency))
				{
				    Log.notice(className, "validateWaveOfOrders", new StringBuffer().append("Rejecting wave of orders as orderValue ").append(orderValue).append(" exceeded max order value for currency ").append(order.Currency).toString());
					// invalidateMessages marks the whole input collection, including orders not
					// yet scanned, with MAX_ORDER_VALUE_EXCEEDED_ID and this order's value and
					// currency.
					return invalidateMessages(orders, msgs, orderValue, order.Currency, false); // abort out of this wave
				}
				else waveStore.updateWaveStore(order.Currency, orderValue, order);
			}
			else
			{
			    Log.notice(className, "validateWaveOfOrders", new StringBuffer().append("Rejecting wave of orders as order with clOrdID ").append(order.getClOrdID()).append(" and currency ").append(order.Currency).append(" is of zero value").toString());
				// The whole wave is rejected here as well, under the zero-value reason id.
				Iterator z = orders.iterator();
				while (z.hasNext()) msgs.addInvalid((Message)z.next(), ZERO_ORDER_VALUE_ID);
				return msgs; // abort out of this wave
			}
		}
		// Reached only when every order passed its own cap; getWave then either adds all parked
		// orders as valid or marks them all invalid.
		msgs = waveStore.getWave(msgs);
		return msgs;
	}
	
	/**
	 * Single-order form of validateWaveOfOrders, with the same side "6" stamping and the same two
	 * checks; the result holds only this order, and no wave total applies.
	 */
	private ValidatorResult validateOrder(ZOrder o) 
	{
		if (o.Side.equals("6"))
		{
			o.LocateReqd = LOCATEREQD_VAL;
			o.setUserDefinedField(SSE_TAG, SSE_VAL);
		}
		ValidatorResult msgs = new ValidatorResult();
		double orderValue = getOrderValue(o);
		if (orderValue > 0) {
			if (orderValue > getMaxOrderValue(o.Currency))
			{
			    Log.notice(className, "validateOrder", new StringBuffer().append("Rejecting order as orderValue ").append(orderValue).append(" exceeded max order value for currency ").append(o.Currency).toString());
				msgs.addInvalid(o, MAX_ORDER_VALUE_EXCEEDED_ID, new Object[]{new Double(orderValue), o.Currency});
			}
			else 
			{
			    Log.notice(className, "Sending order: ", new StringBuffer().append("Order value is ").append(orderValue).append(" in currency ").append(o.Currency).toString());
			    msgs.addValid(o);
			}
		}
		else
		{
		    Log.notice(className, "validateOrder", new StringBuffer().append("Rejecting order as orderValue is zero for currency ").append(o.Currency).toString());
			msgs.addInvalid(o, ZERO_ORDER_VALUE_ID);
		}
		return msgs;
	}
	
	/**
	 * Unlike validateWaveOfOrders, a zero-valued replace is marked invalid on its own and the scan
	 * continues; since it is never parked in the WaveStore, the other replaces can still pass
	 * through getWave. A replace over its order cap still rejects the whole collection.
	 */
	private ValidatorResult validateWaveOfReplaces(Collection reps) {
		ValidatorResult msgs = new ValidatorResult();
		WaveStore waveStore = new WaveStore();
		OrderReplace rep;
		Iterator i = reps.iterator();
		
		double orderValue;
		while (i.hasNext()) {
			rep = (OrderReplace) i.next();
			if (rep.Side.equals("6"))
			{
				rep.LocateReqd = LOCATEREQD_VAL;
				rep.setUserDefinedField(SSE_TAG, SSE_VAL);
			}
			orderValue = getReplaceOrderValue(rep);
			if (orderValue > 0) {
				if (orderValue > getMaxOrderValue(rep.Currency))
				{
				    Log.notice(className, "validateWaveOfReplaces", new StringBuffer().append("Rejecting wave of replaces as order value ").append(orderValue).append(" exceeded max order value for currency ").append(rep.Currency).toString());
					return invalidateMessages(reps, msgs, orderValue, rep.Currency, false); // abort out of this wave
				}
				else waveStore.updateWaveStore(rep.Currency, orderValue, rep);
			}
			else
			{
			    Log.notice(className, "validateWaveOfReplaces", "Rejecting wave of replaces as order value is zero");
				msgs.addInvalid(rep, ZERO_ORDER_VALUE_ID);
			}
		}
		msgs = waveStore.getWave(msgs);
		return msgs;
	}

	
	/**
	 * Single-replace form of the checks; an over-cap replace is reported under
	 * MAX_REP_ORDER_VALUE_EXCEEDED_ID rather than the order id.
	 */
	private ValidatorResult validateReplace(OrderReplace repl) 
	{
		if (repl.Side.equals("6"))
		{
			repl.LocateReqd = LOCATEREQD_VAL;
			repl.setUserDefinedField(SSE_TAG, SSE_VAL);
		}
		ValidatorResult msgs = new ValidatorResult();
		double orderValue = getReplaceOrderValue(repl);
		if (orderValue > 0) {
			if (orderValue > getMaxOrderValue(repl.Currency))
			{
			    Log.notice(className, "validateReplace", new StringBuffer().append("Rejecting replace as orderValue ").append(orderValue).append(" exceeded max order value for currency ").append(repl.Currency).toString());
				msgs.addInvalid(repl, MAX_REP_ORDER_VALUE_EXCEEDED_ID, new Object[]{new Double(orderValue), repl.Currency});
			}
			else {
			    Log.notice(className, "Sending replace: ", new StringBuffer().append("Order value is ").append(orderValue).append(" in currency ").append(repl.Currency).toString());
			    msgs.addValid(repl);
			}
		}
		else
		{
		    Log.notice(className, "validateReplace", new StringBuffer().append("Rejecting replace order as orderValue is zero for currency ").append(repl.Currency).toString());
			msgs.addInvalid(repl, ZERO_ORDER_VALUE_ID);
		}
		return msgs;
	}
	
	/**
	 * Per-wave accumulator, created fresh for each collection. It holds a running total and a
	 * message list per currency, plus all parked messages in arrival order, so results are emitted
	 * only after every total is checked.
	 */
	private class WaveStore {
		Map currencyToValueMap;
		Map currencyToOrdersMap;
		ArrayList allOrders;
		double errantWaveValue = 0;
		WaveStore()
		{
			currencyToValueMap = new HashMap();
			currencyToOrdersMap = new HashMap();
			allOrders = new ArrayList();
		}
		
		/**
		 * A currency's total starts from 0 the first time it is seen. Example: USD orders of
		 * 800,000 and 900,000 give a total of 1,700,000, which is under the 2,000,000 wave cap.
		 */
		void updateWaveStore(String currency, double orderValue, Message order)
		{
			double tempWaveValue = 0;
			if (currencyToValueMap.containsKey(currency)) tempWaveValue = ((Double)currencyToValueMap.get(currency)).doubleValue();
			currencyToValueMap.put(currency, new Double(tempWaveValue + orderValue));
			storeMessage(currency, order);
		}
		
		/**
		 * put stores a new list on a currency's first use and re-stores the same list afterwards;
		 * allOrders gets every message too and decides the order of the valid output.
		 */
		void storeMessage(String currency, Message order)
		{
			ArrayList folder;
			if (currencyToOrdersMap.containsKey(currency)) folder = (ArrayList)currencyToOrdersMap.get(currency);
			else folder = new ArrayList();
			folder.add(order);
			currencyToOrdersMap.put(currency, folder);
			allOrders.add(order);
		}
		
		/**
		 * The first currency over its wave cap, in HashMap iteration order, rejects every parked
		 * message with that currency's total as {0}, including messages in other currencies.
		 * Example: USD 800,000 + 900,000 + 500,000 = 2,200,000 rejects all. Otherwise every parked
		 * message is added as valid, in arrival order.
		 */
		ValidatorResult getWave(ValidatorResult msgs)
		{
			Set currencySet = currencyToOrdersMap.keySet();
			Iterator i = currencySet.iterator();
			String currency;
			while (i.hasNext())
			{
				currency = (String)i.next();
				if (((ArrayList)currencyToOrdersMap.get(currency)).size() > 0)
				{
					if (!isValidWave(currency))
					{
						return invalidateMessages(allOrders, msgs, errantWaveValue, currency, true); // don't let anything pass if one wave is bad
					}
				}
			}
			msgs = addValidOrders(allOrders, msgs);
			return msgs;
		}
		
		ValidatorResult addValidOrders(ArrayList listOfOrders, ValidatorResult msgs)
		{
			int s = listOfOrders.size();
			for (int i = 0; i < s; i++)
			{
				msgs.addValid((Message)listOfOrders.get(i));
			}
			return msgs;
		}
		
		/**
		 * Records a failing total in errantWaveValue so getWave can report it; a currency with
		 * messages but no stored total also fails.
		 */
		boolean isValidWave(String currency)
		{
			if (currencyToValueMap.containsKey(currency))
			{
				double waveValue = ((Double)currencyToValueMap.get(currency)).doubleValue();
				if (isValidWaveValue(currency, waveValue)) return true;
				else 
				{
					errantWaveValue = waveValue;
					Log.notice(className, "isValidWave", new StringBuffer().append("Rejecting orders as waveValue ").append(waveValue).append(" exceeded max wave value for currency ").append(currency).toString());
					return false;
				}
			}
			Log.notice(className, "isValidWave", new StringBuffer().append("Rejecting orders as currencyToValueMap does not contain currency ").append(currency).toString());
			return false;
		}
		
		/**
		 * A total equal to the cap passes; only a strictly greater total fails.
		 */
		boolean isValidWaveValue(String currency, double waveValue)
		{
			if (waveValue > getMaxWaveValue(currency)) return false;
			else return true;
		}
	}
	
	/**
	 * errantWave chooses the reason id: false gives MAX_ORDER_VALUE_EXCEEDED_ID and true gives
	 * MAX_WAVE_VALUE_EXCEEDED_ID. Every message gets the same value and currency arguments, even
	 * the ones that did not fail.
	 */
	private ValidatorResult invalidateMessages(Collection invalidMessages, ValidatorResult msgs, double orderValue, String currency, boolean errantWave)
	{
		int errorID = MAX_ORDER_VALUE_EXCEEDED_ID;
		if (errantWave) errorID = MAX_WAVE_VALUE_EXCEEDED_ID;
		Iterator i = invalidMessages.iterator();
		Message temp;
		while (i.hasNext())
		{
			temp = (Message)i.next();
			msgs.addInvalid(temp, errorID, new Object[]{new Double(orderValue), currency});
		}
		return msgs;
	}
	
	/**
	 * Limit-style types use the order's own price, e.g. 100 at 25.5 gives 2,550; other types use
	 * the midpoint, e.g. 100 x (10 + 12) / 2 gives 1,100.
	 */
	private double getOrderValue(ZOrder order) {
		if (isLimit(order)) {
			return order.OrderQty * order.Price;
		}
		else {
			return order.OrderQty * (order.BidPx + order.AskPx) / 2;
		}
	}
	
	/**
	 * The replace's own OrdType decides the branch. Only the non-limit branch looks up
	 * ZConnection's ticket store, and it needs an entry holding an order for this ticket ID.
	 */
	private double getReplaceOrderValue(OrderReplace order) {
		if (isReplaceLimit(order)) {
			return order.OrderQty * order.Price;
		}
		else {
			// Non-limit replaces are valued at the midpoint of the replaced order's bid and ask, as
			// non-limit orders are. For example, 5000 shares with bid 999 and ask 1001 gives 5,000,000.
			ZOrder replaced = ZConnection.getTicketStore().get(order.getTicketID()).getOrder();
			return order.OrderQty * (replaced.BidPx + replaced.AskPx) / 2;
		}
	}
	
	/**
	 * Matching is exact and case-sensitive, and a null currency throws NullPointerException. Any
	 * currency not listed returns 0, which makes every positive value exceed it.
	 */
	private double getMaxOrderValue(String currency) {
		if (currency.equals("USD")) {
			return MAX_VALUE_PER_ORDER_USD;
		}
		else if (currency.equals("EUR")) {
			return MAX_VALUE_PER_ORDER_EUR;
		}
		else if (currency.equals("GBP")) {
			return MAX_VALUE_PER_ORDER_GBp;
		}
		else if (currency.equals("GBp")) {
			return MAX_VALUE_PER_ORDER_GBp;
		}
		else if (currency.equals("JPY")) {
			return MAX_VALUE_PER_ORDER_JPY;
		}
		else if (currency.equals("SEK")) {
			return MAX_VALUE_PER_ORDER_SEK;
		}
		return 0;
	}
	
	/**
	 * Same matching as getMaxOrderValue, but for the summed wave caps; an unlisted currency
	 * returns 0, so any positive total fails.
	 */
	private double getMaxWaveValue(String currency) {
		if (currency.equals("USD")) {
			return MAX_VALUE_PER_WAVE_USD;
		}
		else if (currency.equals("EUR")) {
			return MAX_VALUE_PER_WAVE_EUR;
		}
		else if (currency.equals("GBP")) {
			return MAX_VALUE_PER_WAVE_GBp;
		}
		else if (currency.equals("GBp")) {
			return MAX_VALUE_PER_WAVE_GBp;
		}
		else if (currency.equals("JPY")) {
			return MAX_VALUE_PER_WAVE_JPY;
		}
		else if (currency.equals("SEK")) {
			return MAX_VALUE_PER_WAVE_SEK;
		}
		return 0;
	}
	
	/**
	 * These are the five OrdType codes valued at the order's own Price; isReplaceLimit repeats the
	 * same list for OrderReplace, so the two lists must change together.
	 */
	private boolean isLimit(ZOrder o) {
		if (o.OrdType.equals("2") || o.OrdType.equals("B") || o.OrdType.equals("7") || o.OrdType.equals("4") || o.OrdType.equals("I")) {
			return true;
		}
		return false;
	}
	
	private boolean isReplaceLimit(OrderReplace o) {
		if (o.OrdType.equals("2") || o.OrdType.equals("B") || o.OrdType.equals("7") || o.OrdType.equals("4") || o.OrdType.equals("I")) {
			return true;
		}
		return false;
	}
}
