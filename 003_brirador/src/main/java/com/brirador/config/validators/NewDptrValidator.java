/*
 * Checks new orders and order waves against value limits per order, per wave and per customer. For
 * USD orders it also writes flag E or L into tag 9149 and can split an order in two based on the
 * customer's position. validate routes each message by type, then by symbol, to an equity path or
 * an FX path. Equities are limited by notional value in the order's currency. The six FX pairs are
 * limited by summed quantity under a key of symbol plus currency. Accepted amounts build up in
 * four maps keyed by basket and by customer, and basketDeleted subtracts a removed basket's share
 * back out. init must run before validation, because it builds the reason objects and registers
 * the basket listener; destroy unregisters it.
 */
package com.brirador.config.validators;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.BasketCollectionListener;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TicketCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
  * Sets tag 9149 on orders. Also validates orders to not accept orders with a value
  * greater than the max.
 */
public class NewDptrValidator implements Validator, BasketCollectionListener {

    /**
     * The only use in the code shown is the log line written by init.
     */
    private final String VERSION = "BearV1.8-08.26.05";

    /**
     * Passed as the first argument to the Log calls in this class.
     */
    private final String className = "NewDptrValidator";
    /**
     * User-defined field number written by setDptrFlag and copied from the original order onto
     * replaces.
     */
    private final int DPTR = 9149;
    /**
     * User-defined field carrying a list id. USD orders have it reversed, and orders split off in
     * getDptr and ssa copy it from their parent.
     */
    private final int LIST_TAG = 66;

    /**
     * The two flag values stored in the DPTR field: EST marks establishing quantity and LIQ marks
     * liquidating quantity, as the branches in getDptr apply them.
     */
    private final String EST = "E";
    private final String LIQ = "L";

    // Reason's
    private final int QTY_MODIFIED_ID = 0;
    /**
     * Each id is paired with its message text by the Reason built from it in init. The validation
     * paths pass these ids, not the Reason objects, to ValidatorResult.
     */
    private final int DPTR_SET_ID = 1;
    private final int ORDER_CREATED_ID = 2;
    private final int ORDTYPE_MODIFIED_ID = 3;
    private final int MAX_WAVE_VALUE_EXCEEDED_ID = 4;
    private final int MAX_ORDER_VALUE_EXCEEDED_ID = 5;
    private final int MAX_CUSTOMER_VALUE_EXCEEDED_ID = 6;
    /**
     * Used when an equity order's value is not above zero or its basket id starts with STB.
     */
    private final int ORDER_NOT_ASSOCIATED_WITH_PROPER_BASKET_ID = 7;
    
    // FX Reason's
    private final int FX_MAX_ORDER_QTY_EXCEEDED_ID = 8;
    /**
     * Used by isValidFXOrder (order and customer limits) and validateFXWave (wave limit). These
     * reject on summed quantity, not on value.
     */
    private final int FX_MAX_WAVE_QTY_EXCEEDED_ID = 9;
    private final int FX_MAX_CUSTOMER_QTY_EXCEEDED_ID = 10;
    
    /**
     * All Reason fields stay null until init runs.
     */
    private ValidatorResult.Reason QTY_MODIFIED_REASON;
    private ValidatorResult.Reason DPTR_SET_REASON;
    private ValidatorResult.Reason ORDER_CREATED_REASON;
    private ValidatorResult.Reason ORDTYPE_MODIFIED_REASON;
    private ValidatorResult.Reason MAX_WAVE_VALUE_EXCEEDED_REASON;
    private ValidatorResult.Reason MAX_ORDER_VALUE_EXCEEDED_REASON;
    private ValidatorResult.Reason MAX_CUSTOMER_VALUE_EXCEEDED_REASON;
    private ValidatorResult.Reason ORDER_NOT_ASSOCIATED_WITH_PROPER_BASKET_REASON;
    
    // FX Reason's
    private ValidatorResult.Reason FX_MAX_ORDER_QTY_EXCEEDED_REASON;
    private ValidatorResult.Reason FX_MAX_WAVE_QTY_EXCEEDED_REASON;
    private ValidatorResult.Reason FX_MAX_CUSTOMER_QTY_EXCEEDED_REASON;

    private String qtyModified = "Order quantity was changed";
    private String dptrSet = "Fix tag 9149 was set";
    private String orderCreated = "New order was created";
    private String ordTypeModified = "Order type was modified";
    /**
     * The placeholders line up with the two-element Object arrays passed to addInvalid: the value
     * goes into {0} and the currency into {1}.
     */
    private String waveOrderRejected = "Wave rejected. Wave value {0} exceeded max for {1}";
    private String orderRejected = "Order rejected. Order value {0} exceeded max for {1}";
    private String customerRejected = "Order rejected. Customer value per day {0} exceeded max for {1}";
    /**
     * This text covers both conditions that lead to ORDER_NOT_ASSOCIATED_WITH_PROPER_BASKET_ID: a
     * non-positive order value, or a basket id starting with STB.
     */
    private String invalidOrder = "Order rejected as it either came from STB or order didn't come from existing basket";
    
    // FX String definitions
    private String fxOrderRejected = "FX Order rejected. Order qty exceeded max";
    /**
     * The FX messages have no placeholders, and the FX rejections call addInvalid without an
     * argument array.
     */
    private String fxWaveRejected = "FX Wave rejected. Wave qty exceeded max.";
    private String fxCustomerRejected = "FX Order rejected. Customer qty exceeded max";
    
    // Currency Buckets
    private double MAX_VALUE_PER_ORDER_CAD = 500000;
    private double MAX_VALUE_PER_WAVE_CAD = 5000000;
    private double MAX_VALUE_PER_CUST_PER_DAY_CAD = 100000000;
    private double MAX_VALUE_PER_ORDER_AUD = 500000;
    private double MAX_VALUE_PER_WAVE_AUD = 5000000;
    private double MAX_VALUE_PER_CUST_PER_DAY_AUD = 100000000;
    private double MAX_VALUE_PER_ORDER_HKD = 4000000;
    private double MAX_VALUE_PER_WAVE_HKD = 40000000;
    private double MAX_VALUE_PER_CUST_PER_DAY_HKD = 800000000;
    private double MAX_VALUE_PER_ORDER_USD = 1000000; // 1 million
    private double MAX_VALUE_PER_WAVE_USD = 10000000; // 10 million
    private double MAX_VALUE_PER_CUST_PER_DAY_USD = 300000000; // 300 million
    private double MAX_VALUE_PER_ORDER_EUR = 500000; // 0.5 million
    private double MAX_VALUE_PER_WAVE_EUR = 5000000; // 5 million
    private double MAX_VALUE_PER_CUST_PER_DAY_EUR = 100000000; // 100 million
    private double MAX_VALUE_PER_ORDER_GBp = 20000000; // 20 million
    private double MAX_VALUE_PER_WAVE_GBp = 200000000; // 200 million
    private double MAX_VALUE_PER_CUST_PER_DAY_GBp = 4000000000.0; // 4 billion
    private double MAX_VALUE_PER_ORDER_JPY = 50000000; // 50 million
    private double MAX_VALUE_PER_WAVE_JPY = 500000000; // 500 million
    private double MAX_VALUE_PER_CUST_PER_DAY_JPY = 10000000000.0; // 10 billion
    private double MAX_VALUE_PER_ORDER_GBP = 200000; // 0.2 million
    private double MAX_VALUE_PER_WAVE_GBP = 2000000; // 2 million
    private double MAX_VALUE_PER_CUST_PER_DAY_GBP = 40000000; // 40 million

    // Max order quantities for FX
    private long FX_MAX_VALUE_PER_ORDER_USDCAD_USD = 500000; // 0.5 million
    /**
     * The FX limits are quantities compared with summed OrderQty. Each one applies to a single key
     * of symbol plus order currency, so these three cover USDCAD orders whose currency is USD.
     */
    private long FX_MAX_VALUE_PER_WAVE_USDCAD_USD = 2000000;
    private long FX_MAX_VALUE_PER_CUSTOMER_USDCAD_USD = 40000000;
    private long FX_MAX_VALUE_PER_ORDER_AUDUSD_AUD = 500000; // 0.5 million
    private long FX_MAX_VALUE_PER_WAVE_AUDUSD_AUD = 2000000;
    private long FX_MAX_VALUE_PER_CUSTOMER_AUDUSD_AUD = 40000000;
    private long FX_MAX_VALUE_PER_ORDER_USDHKD_USD = 500000;
    private long FX_MAX_VALUE_PER_WAVE_USDHKD_USD = 2000000;
    private long FX_MAX_VALUE_PER_CUSTOMER_USDHKD_USD = 40000000;
    private long FX_MAX_VALUE_PER_ORDER_USDJPY_USD = 500000;
    private long FX_MAX_VALUE_PER_WAVE_USDJPY_USD = 2000000;
    private long FX_MAX_VALUE_PER_CUSTOMER_USDJPY_USD = 40000000;
    private long FX_MAX_VALUE_PER_ORDER_GBPUSD_GBP = 500000;
    private long FX_MAX_VALUE_PER_WAVE_GBPUSD_GBP = 2000000;
    private long FX_MAX_VALUE_PER_CUSTOMER_GBPUSD_GBP = 40000000;
    private long FX_MAX_VALUE_PER_ORDER_EURUSD_EUR = 500000; // 0.5 million
    private long FX_MAX_VALUE_PER_WAVE_EURUSD_EUR = 2000000;
    private long FX_MAX_VALUE_PER_CUSTOMER_EURUSD_EUR = 40000000;
    
    /**
     * tc finds the original order behind a replace. bc supplies customer names for baskets and is
     * the source of the basketDeleted callbacks.
     */
    private final TicketCollection tc = TicketCollection.getSynchronized(ZConnection.getTicketStore());
    private final BasketCollection bc = BasketCollection.getSynchronized(ZConnection.getBasketStore());
    /**
     * Customer name to CustomerValues: the running value of accepted equity orders per currency.
     * Wave and single-order checks add to it, and basketDeleted reduces it.
     */
    private Map customerMap = new HashMap();
    /**
     * Basket id to BasketData: the value accepted into that basket, kept so basketDeleted can take
     * exactly that amount back from the customer.
     */
    private Map basketMap = new HashMap();
    /**
     * The FX counterparts of basketMap and customerMap. They hold quantities per FX key instead of
     * values per currency.
     */
    private final Map FXBasketMap = new HashMap();
    private final Map FXCustomerMap = new HashMap();
    /**
     * Used twice in fixProcessing and getDptr: once for the customer's position (customer,
     * account, strategy, symbol) and once for the position on the symbol alone.
     */
    private static final PositionCollection positions = ZConnection.getPositionCollection();
    private Map paramsMap;
    /**
     * Parameter key read by setParams. Its value is either null or an array of symbols to flush
     * from the security master.
     */
    public static final String FLUSH_SEC_MASTER = "FLUSH_SEC_MASTER";
    
    /**
     * Builds the twelve Reason objects from the ids and texts above, then registers this validator
     * with bc. Until it runs, the reason fields are null and basketDeleted is not called.
     */
    public void init() {
        Log.info(className, "init", "Validator version is: " + VERSION);
    	QTY_MODIFIED_REASON = new ValidatorResult.Reason(QTY_MODIFIED_ID, qtyModified);
    	DPTR_SET_REASON = new ValidatorResult.Reason(DPTR_SET_ID, dptrSet);
    	ORDER_CREATED_REASON = new ValidatorResult.Reason(ORDER_CREATED_ID, orderCreated);
    	ORDTYPE_MODIFIED_REASON = new ValidatorResult.Reason(ORDTYPE_MODIFIED_ID, ordTypeModified);
    	MAX_WAVE_VALUE_EXCEEDED_REASON = new ValidatorResult.Reason(MAX_WAVE_VALUE_EXCEEDED_ID, waveOrderRejected);
    	MAX_ORDER_VALUE_EXCEEDED_REASON = new ValidatorResult.Reason(MAX_ORDER_VALUE_EXCEEDED_ID, orderRejected);
    	MAX_CUSTOMER_VALUE_EXCEEDED_REASON = new ValidatorResult.Reason(MAX_CUSTOMER_VALUE_EXCEEDED_ID, customerRejected);
    	ORDER_NOT_ASSOCIATED_WITH_PROPER_BASKET_REASON = new ValidatorResult.Reason(ORDER_NOT_ASSOCIATED_WITH_PROPER_BASKET_ID, invalidOrder);
    	FX_MAX_ORDER_QTY_EXCEEDED_REASON = new ValidatorResult.Reason(FX_MAX_ORDER_QTY_EXCEEDED_ID, fxOrderRejected);
    	FX_MAX_WAVE_QTY_EXCEEDED_REASON = new ValidatorResult.Reason(FX_MAX_WAVE_QTY_EXCEEDED_ID, fxWaveRejected);
    	FX_MAX_CUSTOMER_QTY_EXCEEDED_REASON = new ValidatorResult.Reason(FX_MAX_CUSTOMER_QTY_EXCEEDED_ID, fxCustomerRejected);
    	
    	// The listener is added while holding the lock of the synchronized collection.
    	synchronized (bc) {
    		bc.addListener(this);
    	}
    }

    /**
     * Removes the listener, so deleted baskets no longer reduce the stored customer totals.
     */
    public void destroy() {
    	bc.removeListener(this);
    }
    
    // Validates multiple zorder messages
    public ValidatorResult validate(Collection messages, short msgType) {
    	ValidatorResult result = new ValidatorResult();

    	// Type 1 collections go to order checks and type 7 collections to replace checks. Any
    	// other type is returned entirely as valid.
    	switch (msgType) {
    	case 1:
    		result = validateWaveOfOrders(messages, result);
    		break;
    	case 7:
    		result = validateWaveOfReplaces(messages, result);
    		break;
    	default:
    		result.getValid().addAll(messages);
    		break;
    	}

    	return result;
    }
    
    // validates a single message
    public ValidatorResult validate(Message msg) {
    	// The same routing as the collection overload, applied to one message: type 1 is cast to
    	// ZOrder, type 7 to OrderReplace, and anything else passes through.
    	final short type = msg.getType();
    	ValidatorResult result = new ValidatorResult();
        
    	switch (type) {
    	case 1:
    		result = validateSingleOrder(msg, result);
    		break;

    	case 7:
    		result = validateSingleReplace(msg, result);
            break;

    	default:  // valid, pass through
            result.addValid(msg);
            break;
    	}

        return result;
    }
    
    /**
     * Only the first element decides between the FX and equity paths, so a mixed wave is handled
     * entirely by whichever path its first order selects. An empty collection only logs a notice
     * and returns the empty result.
     */
    private ValidatorResult validateWaveOfOrders(Collection messages, ValidatorResult result) {
    	// Determine whether wave consists of FX orders
    	ZOrder order = null;

    	Iterator iter = messages.iterator();
    	if (iter.hasNext())
    		order = (ZOrder)iter.next();
    	if (order != null) {
    		if (isFX(order.getSymbolWithSuffix())) {
    			result = validateFXWave(messages, result);
    		} else {
    			result = validateEquityWave(messages, result);
    		}
    	} else {
    		Log.notice(className, "validateWaveOfOrders", "Order is null.");
    	}
    	return result;
    }

    /**
     * Works on copies of the stored basket and customer FX totals. Stored maps change only when at
     * least one order passes and the wave total passes its limit. waveValues sums every order's
     * quantity per key, while the copies sum only the orders that passed their own checks.
     */
    private ValidatorResult validateFXWave(Collection messages, ValidatorResult result) {
    	FXCustomerValues waveValues = new FXCustomerValues("wave");
    	FXCustomerValues customerValues = null;
    	FXBasketData bData = null;
    	String basket = null;
    	String customer = null;
    	// Marks whether the first order has been seen. The first order alone fixes the basket,
    	// wave id and customer for the whole wave.
    	int i = 0;
    	List validOrders = new ArrayList();
    	String waveID = "";
    	
    	Iterator iter = messages.iterator();	
    	while (iter.hasNext()) {
    		try {
    			ZOrder order = (ZOrder)iter.next();
    			String key = getFXKey(order);
    			if (i == 0) {
    				basket = order.getBasketID();
    				waveID = order.getWaveID();
    				if (FXBasketMap.containsKey(basket)) {
    					// A copy is taken so that a wave rejected later leaves FXBasketMap as it
    					// was.
    					bData = copyFXBasketData((FXBasketData)FXBasketMap.get(basket));
    				} else {
    					bData = new FXBasketData(basket);
    				}
    				
    				// The customer comes from the first order's basket. Every later order in the
    				// wave is charged to that same customer and basket.
    				customer = bc.get(basket).getCustomerName();
    				if (FXCustomerMap.containsKey(customer)) {
            			customerValues = copyFXCustomerValues((FXCustomerValues)FXCustomerMap.get(customer));
            		} else {
            			customerValues = new FXCustomerValues(customer);
            		}
    				i++;
    			}
    			
    			// Added before the per-order check, so orders rejected individually still count
    			// toward the wave limit.
    			waveValues.setQty(key, order.OrderQty + waveValues.getQty(key));
    			
    			// The customer check sees the copy, which already includes earlier accepted orders
    			// in this wave. Example: stored USDJPYUSD 39,600,000; an order of 300,000 reaches
    			// 39,900,000 and passes; a next order of 200,000 would reach 40,100,000, exceed
    			// 40,000,000, and be rejected.
    			if (isValidFXOrder(order, result, customerValues)) {
    				validOrders.add(order);
    				
    				// Set qtys to send messages
    				customerValues.setQty(key, order.OrderQty + customerValues.getQty(key));
    				bData.setQty(key, order.OrderQty + bData.getQty(key));
    			}
    		} catch (Exception ex) {
    			// An order that throws is logged and placed neither in validOrders nor in the
    			// result.
    			Log.notice(className, "validateFXWave", "Exception: " + ex.getMessage());
    		}
    	}
    	
    	// With no individually valid orders, nothing is committed and the result holds only the
    	// rejections already added.
    	if (validOrders.size() > 0) {
    		// If the wave total fails, every individually valid order is rejected with the wave
    		// id, and the copies are dropped, leaving the stored totals unchanged.
    		if (validateFXWaveValue(waveValues)) {
    			// Set structures
    			FXBasketMap.put(basket, bData);
    			FXCustomerMap.put(customer, customerValues);
    			
    			// Process orders
    			result = validateFXOrders(result, validOrders, waveID);
    		} else {
    			result = invalidateFXOrders(result, validOrders, FX_MAX_WAVE_QTY_EXCEEDED_ID);
    		}
    	}
    	
    	return result;
    }
    
    private FXCustomerValues copyFXCustomerValues(FXCustomerValues src) {
    	// A field-by-field copy. Later setQty calls on it do not touch the stored object.
    	FXCustomerValues c = new FXCustomerValues(src.customer);
    	c.USDJPYUSDQty = src.USDJPYUSDQty;
    	c.GBPUSDGBPQty = src.GBPUSDGBPQty;
    	c.EURUSDEURQty = src.EURUSDEURQty;
    	c.USDCADUSDQty = src.USDCADUSDQty;
    	c.AUDUSDAUDQty = src.AUDUSDAUDQty;
    	c.USDHKDUSDQty = src.USDHKDUSDQty;
    	return c;
    }
    
    private FXBasketData copyFXBasketData(FXBasketData src) {
    	// A field-by-field copy, so that the wave can build on it without changing FXBasketMap.
    	FXBasketData c = new FXBasketData(src.basketID);
    	c.USDJPYUSD = src.USDJPYUSD;
    	c.GBPUSDGBP = src.GBPUSDGBP;
    	c.EURUSDEUR = src.EURUSDEUR;
    	c.USDCADUSD = src.USDCADUSD;
    	c.AUDUSDAUD = src.AUDUSDAUD;
    	c.USDHKDUSD = src.USDHKDUSD;
    	return c;
    }
    
    /**
     * Tests the six keys in a fixed order and returns false at the first total over its wave
     * limit. Example: USDJPY orders of 1,500,000 and 800,000 sum to 2,300,000, which is over
     * 2,000,000, so the wave fails.
     */
    private boolean validateFXWaveValue(FXCustomerValues waveValues) {
    	if (waveValues.USDJPYUSDQty > getFXWaveLimitQty(FXSymbols.USDJPYUSD)) {
    		Log.notice(className, "validateFXWaveValue", "USDJPYUSDQty  " + waveValues.USDJPYUSDQty + " is more than max wave value");
    		return false;
    	}
    	
    	if (waveValues.GBPUSDGBPQty > getFXWaveLimitQty(FXSymbols.GBPUSDGBP)) {
    		Log.notice(className, "validateFXWaveValue", "GBPUSDGBP  " + waveValues.GBPUSDGBPQty + " is more than max wave value");
    		return false;
    	}
    	
    	if (waveValues.EURUSDEURQty > getFXWaveLimitQty(FXSymbols.EURUSDEUR)) {
    		Log.notice(className, "validateFXWaveValue", "EURUSDEURQty  " + waveValues.EURUSDEURQty + " is more than max wave value");
    		return false;
    	}
    	
    	if (waveValues.USDCADUSDQty > getFXWaveLimitQty(FXSymbols.USDCADUSD)) {
    		Log.notice(className, "validateFXWaveValue", "USDCADUSDQty  " + waveValues.USDCADUSDQty + " is more than max wave value");
    		return false;
    	}
    	
    	if (waveValues.AUDUSDAUDQty > getFXWaveLimitQty(FXSymbols.AUDUSDAUD)) {
    		Log.notice(className, "validateFXWaveValue", "AUDUSDAUDQty  " + waveValues.AUDUSDAUDQty + " is more than max wave value");
    		return false;
    	}
    	
    	if (waveValues.USDHKDUSDQty > getFXWaveLimitQty(FXSymbols.USDHKDUSD)) {
    		Log.notice(className, "validateFXWaveValue", "USDHKDUSDQty  " + waveValues.USDHKDUSDQty + " is more than max wave value");
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Sums values in local variables while looping. The shared maps are written only in
     * validateOrders, after the wave total passes. The first order supplies the currency that the
     * wave limit is looked up in.
     */
    private ValidatorResult validateEquityWave(Collection messages, ValidatorResult result) {
    	// Potentially valid orders
		List validOrders = new ArrayList();
    	double waveValue = 0;
    	String currency = "";
    	double customerValue = 0;
    	String customerName = "";
    	CustomerValues customerValues = null;
    	String waveID = "";
		int i = 0;
    	double basketValue = 0;
    	BasketData bData = null;
    	String basketID = "";

    	Iterator iter = messages.iterator();
    
    	while (iter.hasNext()) {
    		ZOrder order = (ZOrder)iter.next();
    	
    		// The first order fixes the currency, basket, wave id, customer and starting totals
    		// used for the whole wave.
    		if (i == 0) {
    			// Create objects using first order
    			currency = order.Currency;
    			basketID = order.getBasketID();
    			waveID = order.getWaveID();
    			
    			if (basketID != null) {
    				// The basket is looked up through the store directly, not through the bc
    				// wrapper.
    				customerName = ZConnection.getBasketStore().get(basketID).getCustomerName();
    			} else {
    				Log.error(className, "validate messages", "No basket associated with basket, basketID is null");
    			}
    			
    			// Starting basket and customer totals come from the maps. The stored objects are
    			// only read here and are written back in validateOrders.
    			if (basketMap.containsKey(basketID)) {
    				// Update existing basket
    				bData = (BasketData)basketMap.get(basketID);
    				basketValue = bData.getValue();
    			} else {
    				// Create new basket
    				bData = new BasketData(currency);
    			}
    			
        		if (customerMap.containsKey(customerName)) {
        			// Update existing customer
            		customerValues = (CustomerValues)customerMap.get(customerName);
            		customerValue = customerValues.getValue(currency);
            	} else {
            		// Create new customer
            		customerValues = new CustomerValues(customerName);
            	}
        		
        		i = 1;
    		}
    	
    		try {
    			double orderValue = getOrderValue(order);
    			Log.info(className, "validate wave", "Ordervalue is: " + orderValue);
    			Log.info(className, "validate wave", "Ordercurrency is: " + order.Currency);
    			// A non-positive value or an STB basket gives ORDER_NOT_ASSOCIATED. Neither case
    			// adds to the wave total.
    			if ((orderValue > 0) && !basketID.startsWith("STB")) {
    				// Added before the per-order check, so an order over the per-order limit still
    				// counts toward the wave total.
    				waveValue += orderValue;

    				if (validateMaxValuePerOrder(orderValue, order.Currency)) {
    					Log.info(className, "Customer is: " + customerName, "Current customer value before checking is: " + customerValue);
    					// customerValue carries the total across the loop, so each order is
    					// checked against the previous accepted orders of the wave plus the stored
    					// total.
    					double newCustValue = customerValue + orderValue;

    					if (validateMaxValuePerCustomer(newCustValue, order.Currency)) {
    						customerValue = newCustValue;
    						// Only increase basket value if customer limit hasn't been breached
    						basketValue += orderValue;
    						validOrders.add(order);
    					} else {
    						result.addInvalid(order, MAX_CUSTOMER_VALUE_EXCEEDED_ID, new Object[] { new Double(newCustValue), order.Currency });
    					}
    				} else {
    					result.addInvalid(order, MAX_ORDER_VALUE_EXCEEDED_ID, new Object[] { new Double(orderValue), order.Currency });
    				}
    			} else {
    				result.addInvalid(order, ORDER_NOT_ASSOCIATED_WITH_PROPER_BASKET_ID);
    			}
    		} catch (Exception ex) {
    			Log.notice(className, "validateEquityWave", "Exception: " + ex.getMessage());
    		}
    	}
    
    	// Example in USD: twelve orders of 900,000 each pass the per-order check, but their total
    	// of 10,800,000 is over 10,000,000. All twelve are then rejected with the wave total and
    	// currency. Orders already marked invalid keep their own reasons.
    	if (validateMaxValuePerWave(currency, waveValue)) {
    		// After validating orders, send out orders along with DPTR flags including fix tags
    		result = validateOrders(result, validOrders, waveID, customerValue, customerValues, currency, customerName, bData, basketValue, basketID);
    	} else {
    		result = invalidateOrders(result, validOrders, MAX_WAVE_VALUE_EXCEEDED_ID, waveValue, currency);
    	}
    	
    	return result;
    }
    
    // wave validation for replaces
    private ValidatorResult validateWaveOfReplaces(Collection messages, ValidatorResult result) {
    	// Determine whether wave consists of FX orders
    	OrderReplace order = null;
    	
    	// As with orders, the first replace alone decides whether the whole collection is treated
    	// as FX.
    	Iterator iter = messages.iterator();
		if (iter.hasNext())
			order = (OrderReplace)iter.next();
		if (order != null) {
			if (isFX(order.getSymbolWithSuffix())) {
				// FX replaces are passed through without any limit check.
				result.getValid().addAll(messages);
		    	return result;
			}
		
			// The iterator is restarted because the first element was consumed by the FX test.
			iter = messages.iterator();   	
	    	while(iter.hasNext()) {
	    		try {
	    			OrderReplace replace = (OrderReplace)iter.next();
	    			// The DPTR flag and list id are copied from the order on the original ticket,
	    			// so the replace carries the same tags the order was sent with.
	    			final Ticket t = tc.get(replace.getTicketID());
	    			final ZOrder origOrder = t.getOrder();
	    			replace.setUserDefinedField(DPTR, origOrder.getUserDefinedField(DPTR));
	    			replace.setUserDefinedField(LIST_TAG, origOrder.getUserDefinedField(LIST_TAG));

	    			// Determine whether to use the original order or the replace to determine whether order is valid
	    			if (isReplaceLimit(replace)) {
	    				// Only limit-type replaces are checked, and only against the per-order
	    				// limit, valued at replace quantity times replace price. Wave, customer
	    				// and basket totals are not changed by replaces.
	    				final double orderValue = getReplaceOrderValue(replace);
	    				if (validateMaxValuePerOrder(orderValue, replace.Currency)) {
	    					result.addValid(replace);
	    				} else {
	    					result.addInvalid(replace, MAX_ORDER_VALUE_EXCEEDED_ID, new Object[] { new Double(orderValue), replace.Currency });
	    				}
	    			} else {
	    				result.addValid(replace);
	    			}
	    		} catch (Exception ex) {
	    			// A replace that throws is logged and added to neither list.
	    			Log.error(className, "ValidateMessages", "Error in replacing order: ", ex);
	    		}
	    	}
		}
    	
    	return result;
    }
    
    private ValidatorResult validateSingleOrder(Message msg, ValidatorResult result) {
    	// Single FX orders get the order and customer checks but no wave check. Single equity
    	// orders get the per-order and customer checks, and update the stored totals at once.
    	ZOrder order = (ZOrder)msg;
    	final double orderValue;
    	
    	if (isFX(order.getSymbolWithSuffix())) {
    		FXBasketData bData = null;
    		FXCustomerValues customerValues = null;
    		// Unlike the wave path, the stored objects are used directly. They are changed only
    		// after isValidFXOrder passes, so a rejected order leaves them untouched.
    		if (FXBasketMap.containsKey(order.getBasketID())) {
    			bData = (FXBasketData)FXBasketMap.get(order.getBasketID());
    		} else {
    			bData = new FXBasketData(order.getBasketID());
    		}
    		String customer = bc.get(order.getBasketID()).getCustomerName();
    		if (FXCustomerMap.containsKey(customer)) {
    			customerValues = (FXCustomerValues)FXCustomerMap.get(customer);
    		} else {
    			customerValues = new FXCustomerValues(customer);
    		}
    		String key = getFXKey(order);
    		
    		if (isValidFXOrder(order, result, customerValues)) {
    			// Set qtys if order is valid
    			bData.setQty(key, order.OrderQty + bData.getQty(key));
    			customerValues.setQty(key, order.OrderQty + customerValues.getQty(key));
    			// Update structures
    			FXBasketMap.put(order.getBasketID(), bData);
    			FXCustomerMap.put(customer, customerValues);
    			
    			// Only USD orders go through the position-based flagging. Orders in other
    			// currencies are returned as valid unchanged.
    			if (order.Currency.equals("USD")) {
    				String listID = order.getUserDefinedField(LIST_TAG);
    				// An empty list tag is filled with the reversed ticket id; otherwise the
    				// existing value is reversed. Example: "ABC123" becomes "321CBA".
    				if (listID.equals("")) {
    					order.setUserDefinedField(LIST_TAG, reverse(order.getTicketID()));
    				} else {
    					order.setUserDefinedField(LIST_TAG, reverse(listID));
    				}
    				result = fixProcessing(order, result);
    			} else {
    				result.addValid(order);
    			}
    		}
    		
    		return result;
    	}
		
    	try {
    		orderValue = getOrderValue(order);
 
    		Log.info(className, "validateorder", "Order value is: " + orderValue);
    		Log.info(className, "", "Ordercurrency is: " + order.Currency);
    		// Orders with a non-positive value, or whose basket id starts with STB, are rejected
    		// before any limit lookup.
    		if ((orderValue > 0) && !order.getBasketID().startsWith("STB")) {
    			if (validateMaxValuePerOrder(orderValue, order.Currency)) {
    				final String basketID = order.getBasketID();
    				final String customerName = bc.get(basketID).getCustomerName();
    				double customerValue = 0;
    				double basketValue = 0;
    				BasketData bData = null;
    				CustomerValues customerValues = null;

    				// A basket not yet in the map starts at 0 in this order's currency.
    				if (basketMap.containsKey(basketID)) {
    					// basketID exists so adding order orderValue to basketValue
	    				bData = (BasketData)basketMap.get(basketID);
	    				basketValue = bData.getValue();
    				} else {
    					// basketID doesn't exist so it'll have to be created
	    				bData = new BasketData(order.Currency);
    				}
    							    			
    				if (customerMap.containsKey(customerName)) {
    					// customer exists
    					customerValues = (CustomerValues)customerMap.get(customerName);
    					customerValue = customerValues.getValue(order.Currency);
    				} else {
    					// customer doesn't exist so it'll have to be created. no value in customerValues at the moment so defaults to 0
    					customerValues = new CustomerValues(customerName);
    				}
    				
    				// Example in USD: a stored 299,500,000 plus an order worth 800,000 gives
    				// 300,300,000. That is over 300,000,000, so the order is rejected, and the
    				// 300,300,000 is reported in the message.
    				double newCustValue = customerValue + orderValue;
    				
    				if (validateMaxValuePerCustomer(newCustValue, order.Currency)) {
    					// The customer total is stored before the order is flagged, so it counts
    					// even if fixProcessing adds nothing to the result.
    					customerValues.setValue(order.Currency, newCustValue);
    					customerMap.put(customerName, customerValues);

						// Only increase basketvalue if customer limit hasn't been breached
						bData.setValue(basketValue + orderValue);
						basketMap.put(basketID, bData);

    					if (order.Currency.equals("USD")) {
    						String listID = order.getUserDefinedField(LIST_TAG);
    						if (listID.equals("")) {
    							order.setUserDefinedField(LIST_TAG, reverse(order.getTicketID()));
    						} else {
    							order.setUserDefinedField(LIST_TAG, reverse(listID));
    						}
    						result = fixProcessing(order, result);
    					} else {
    						result.addValid(order);
    					}
    				} else {
    					result.addInvalid(order, MAX_CUSTOMER_VALUE_EXCEEDED_ID, new Object[] { new Double(newCustValue), order.Currency });
    				}
    			} else {
    				result.addInvalid(order, MAX_ORDER_VALUE_EXCEEDED_ID, new Object[] { new Double(orderValue), order.Currency });
    			}
    		} else {
    			result.addInvalid(order, ORDER_NOT_ASSOCIATED_WITH_PROPER_BASKET_ID);
    		}
    	} catch (Exception ex2) {
    		// An exception here is logged, and the order ends up in neither the valid nor the
    		// invalid list.
    		Log.error(className, "Validate Message", ex2.getMessage());
    	}
    	
    	return result;
    }
    
    private ValidatorResult validateSingleReplace(Message msg, ValidatorResult result) {
    	// Same handling as the wave version for one replace: FX passes through, tags are copied
    	// from the original order, and limit-type replaces face the per-order limit only.
    	OrderReplace replace = (OrderReplace)msg;
    	
    	if (isFX(replace.getSymbolWithSuffix())) {
    		result.addValid(msg);
    		return result;
    	}
    	
    	try {
			final Ticket t = tc.get(replace.getTicketID());
			ZOrder origOrder = t.getOrder();
			replace.setUserDefinedField(DPTR, origOrder.getUserDefinedField(DPTR));
			replace.setUserDefinedField(LIST_TAG, origOrder.getUserDefinedField(LIST_TAG));

			// Determine whether to use the original order or the replace to determine whether order is valid
			if (isReplaceLimit(replace)) {
				final double orderValue = getReplaceOrderValue(replace);
				if (validateMaxValuePerOrder(orderValue, replace.Currency)) {
					result.addValid(replace);
				} else {
					result.addInvalid(replace, MAX_ORDER_VALUE_EXCEEDED_ID, new Object[] { new Double(orderValue), replace.Currency });
				}
			} else {
				result.addValid(replace);
			}
		} catch (Exception ex) {
			Log.error(className, "Validate Message", "Error in replacing order: ", ex);
    	}
    	
    	return result;
    }
    
    // FX (Start)
    
    // Determines whether to validate equities or FX
    private boolean isFX(String symbolAndSuffix) {
    	// Exact match on six symbols. A symbol carrying a suffix is not treated as FX.
    	if (symbolAndSuffix.equals("USDJPY") || symbolAndSuffix.equals("GBPUSD") || symbolAndSuffix.equals("EURUSD") || symbolAndSuffix.equals("USDCAD") || symbolAndSuffix.equals("AUDUSD") || symbolAndSuffix.equals("USDHKD")) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Checks the order limit first and then the customer limit, adding the matching FX rejection.
     * true means nothing was added to result for this order.
     */
    private boolean isValidFXOrder(ZOrder order, ValidatorResult result, FXCustomerValues customerValues) {
		// Validate against the order limit, then the customer limit
    	if (validFXOrderLimit(order)) {
    		if (validFXCustomerLimit(order, customerValues)) {
    			return true;
    		} else {
    			result.addInvalid(order, FX_MAX_CUSTOMER_QTY_EXCEEDED_ID);
    		}
    	} else {
    		result.addInvalid(order, FX_MAX_ORDER_QTY_EXCEEDED_ID);
    	}
    	return false;
    }
    
    private boolean validFXOrderLimit(ZOrder order) {
    	// Order check
    	if (order.OrderQty <= getFXOrderLimitQty(getFXKey(order))) {
    		return true;
    	}
		return false;
    }
    
    private boolean validFXCustomerLimit(ZOrder order, FXCustomerValues customerValues) {
    	String customer = bc.get(order.getBasketID()).getCustomerName();
    	long customerValue = 0;
    	String key = getFXKey(order);
    	if (customerValues != null) {
    		// A null customerValues counts as a starting total of 0.
    		customerValue = customerValues.getQty(key);
    	}
    	Log.notice(className, "validFXCustomerLimit", "Customer limit, before checking, for " + key + " is " + customerValue);
    	// The customer's total after this order must not exceed the limit. Example: 39,800,000
    	// plus 200,000 equals 40,000,000, which passes.
    	if ((customerValue + order.OrderQty) <= getFXCustomerLimitQty(key)) {
    		return true;
    	}
    	Log.notice(className, "validFXCustomerLimit", "Rejecting FX order as customer limit exceeded, order qty is: " + order.OrderQty);
    	return false;
    }
    
    /**
     * Symbol followed by order currency, e.g. USDJPY with USD gives USDJPYUSD, which matches
     * FXSymbols. A USDJPY order in JPY gives a key that matches none, so its limits are 0.
     */
    private String getFXKey(ZOrder order) {
    	// Construct key for hash
    	StringBuffer key = new StringBuffer();
    	key.append(order.getSymbolWithSuffix());
    	key.append(order.Currency);
    	return key.toString().trim();
    }
    
    /**
     * The order limit for an FX key. Unknown keys return 0.
     */
    private long getFXOrderLimitQty(String symbol) {
    	if (symbol.equals(FXSymbols.USDJPYUSD)) { // Check if USDJPY
    		return FX_MAX_VALUE_PER_ORDER_USDJPY_USD;
    	} else if (symbol.equals(FXSymbols.GBPUSDGBP)) { // Check if GBPUSD
    		return FX_MAX_VALUE_PER_ORDER_GBPUSD_GBP;
    	} else if (symbol.equals(FXSymbols.EURUSDEUR)) { // Check if EURUSD
    		return FX_MAX_VALUE_PER_ORDER_EURUSD_EUR;
    	} else if (symbol.equals(FXSymbols.USDCADUSD)) { // Check if USDCAD
    		return FX_MAX_VALUE_PER_ORDER_USDCAD_USD;
    	} else if (symbol.equals(FXSymbols.AUDUSDAUD)) { // Check if AUDUSD
    		return FX_MAX_VALUE_PER_ORDER_AUDUSD_AUD;
    	} else if (symbol.equals(FXSymbols.USDHKDUSD)) { // Check if USDHKD
    		return FX_MAX_VALUE_PER_ORDER_USDHKD_USD;
    	}
    	return 0;
    }
    
    /**
     * The wave limit for an FX key. Unknown keys return 0, so any positive wave total for them
     * fails.
     */
    private long getFXWaveLimitQty(String symbol) {
    	if (symbol.equals(FXSymbols.USDJPYUSD)) { // Check if USDJPY
    		return FX_MAX_VALUE_PER_WAVE_USDJPY_USD;
    	} else if (symbol.equals(FXSymbols.GBPUSDGBP)) { // Check if GBPUSD
    		return FX_MAX_VALUE_PER_WAVE_GBPUSD_GBP;
    	} else if (symbol.equals(FXSymbols.EURUSDEUR)) { // Check if EURUSD
    		return FX_MAX_VALUE_PER_WAVE_EURUSD_EUR;
    	} else if (symbol.equals(FXSymbols.USDCADUSD)) { // Check if USDCAD
    		return FX_MAX_VALUE_PER_WAVE_USDCAD_USD;
    	} else if (symbol.equals(FXSymbols.AUDUSDAUD)) { // Check if AUDUSD
    		return FX_MAX_VALUE_PER_WAVE_AUDUSD_AUD;
    	} else if (symbol.equals(FXSymbols.USDHKDUSD)) { // Check if USDHKD
    		return FX_MAX_VALUE_PER_WAVE_USDHKD_USD;
    	}
    	return 0;
    }
    
    /**
     * The daily customer limit for an FX key. Unknown keys return 0.
     */
    private long getFXCustomerLimitQty(String symbol) {
    	if (symbol.equals(FXSymbols.USDJPYUSD)) { // Check if USDJPY
    		return FX_MAX_VALUE_PER_CUSTOMER_USDJPY_USD;
    	} else if (symbol.equals(FXSymbols.GBPUSDGBP)) { // Check if GBPUSD
    		return FX_MAX_VALUE_PER_CUSTOMER_GBPUSD_GBP;
    	} else if (symbol.equals(FXSymbols.EURUSDEUR)) { // Check if EURUSD
    		return FX_MAX_VALUE_PER_CUSTOMER_EURUSD_EUR;
    	} else if (symbol.equals(FXSymbols.USDCADUSD)) { // Check if USDCAD
    		return FX_MAX_VALUE_PER_CUSTOMER_USDCAD_USD;
    	} else if (symbol.equals(FXSymbols.AUDUSDAUD)) { // Check if AUDUSD
    		return FX_MAX_VALUE_PER_CUSTOMER_AUDUSD_AUD;
    	} else if (symbol.equals(FXSymbols.USDHKDUSD)) { // Check if USDHKD
    		return FX_MAX_VALUE_PER_CUSTOMER_USDHKD_USD;
    	}
    	return 0;
    }
    
    // FX (End)
    
    // Fix processing methods (Start)
    // This function gets the position
    private ValidatorResult fixProcessing(ZOrder order, ValidatorResult result) {
    	// The customer's position is looked up by customer, account, strategy and symbol. Its
    	// current size, which can be negative, becomes the qty that getDptr compares against the
    	// order.
    	final String basketID = order.getBasketID();
    	final Basket basket = ZConnection.getBasketStore().get(basketID);
    	String customer = "";
    	String account = "";
    	String strategy = "";
    	String symbol = "";
    	long qty = 0;
    			
    	if (basket != null) {
    		customer = basket.getCustomerName();
    		account = basket.getAccountNO();
    		strategy = basket.getStrategy();
    		symbol = order.getSymbolWithSuffix();
    		final Position p = positions.getPosition(customer, account, strategy, symbol); // gets the position of the specified customer
    			
    		if (p != null) {
    			qty = p.getCurrentPos();
    			result = getDptr(order, qty, order.getOrderQty(), result);
    		} else {
    			// position doesn't exist
    			Log.error(className, "fixProcessing", "Position doesnt exist for this: " + customer + " " + account + " " + strategy + " " + symbol);
    		}
    	} else {
    		Log.error("", "fixProcessing", "Basket is null");
    	}
    	
    	return result;
    }
    
    // This function sets the dptr tag and splits orders into liquidating and establishing parts
    private ValidatorResult getDptr(ZOrder order, long qty, long orderQty, ValidatorResult result) {
    	// qty is the customer's position and orderQty the original order size. tempQty is the
    	// position on the symbol alone, which ssa compares with sell quantities. Sides other than
    	// buy, sell and short sell are left unflagged.
    	String tempSide = order.getSide();
    	String symbol = "";
    	Position position = null;
    	long tempQty = 0;

    	try {
    		symbol = order.getSymbolWithSuffix();
    		position = positions.getPosition(symbol); // finds the inventory on symbol

    		if (position != null) {
        		tempQty = position.getCurrentPos();

        		final String BUY = "1";
        		final String SELL = "2";
        		final String SHORT_SELL = "5";

        		// Buy example: position -300 and order 500. Since 300 is not more than 500, the
        		// order is cut to 300 and flagged L, and a new buy of 200 flagged E is added. With
        		// position -600 the whole 500 is flagged L.
        		if (tempSide.equals(BUY)) {
        			long absQty = Math.abs(qty);
        			if (qty >= 0) {
        				// no short position so mark as Est order
        				setDptrFlag(order, EST);
        				result.addModified(order);
        			} else {
        				if (absQty > orderQty) {
        					// liquidating entire order
        					setDptrFlag(order, LIQ);
        					result.addModified(order);
        				} else {
        					// liquidating subset of order and sending out Est order for rest
        					order.OrderQty = absQty;
        					setDptrFlag(order, LIQ);
        					result.addModified(order);
        					
        					// When orderQty equals absQty, the trimmed order already covers the
        					// whole amount and no second order is created.
        					if (orderQty != absQty) {
        						ZOrder shortOrder = null;
        						shortOrder = ZOrder.createOrder(order.getSymbolWithSuffix(), BUY, orderQty - absQty, order.getOrderType(), order.Price, order.HandlInst, 2, order.getDestinationName());
        						shortOrder.Account = order.Account;
        						shortOrder.setUserDefinedField(LIST_TAG, order.getUserDefinedField(LIST_TAG));
        						setDptrFlag(shortOrder, EST);
        						result.addNew(shortOrder, ORDER_CREATED_ID);
        					}
        				}
        			}
        		} else if (tempSide.equals(SELL) || tempSide.equals(SHORT_SELL)) {
        			// Sell example: position 400 and order 1000. The order is cut to 400 and
        			// flagged L, and a new order of 600 flagged E is created. qty equal to
        			// orderQty falls into the splitting branch but creates no second order.
        			if (qty <= 0) {
        				// no long position so mark as Est order
        				setDptrFlag(order, EST);
    					result = ssa(order, tempQty, order.OrderQty, result, false, EST);
        			} else {
        				if (qty > orderQty) {
    	    				// order is completely liquidating customers long position
    	    				setDptrFlag(order, LIQ);
    						result = ssa(order, tempQty, order.OrderQty, result, false, LIQ);
        				} else {
        					// order partially liquidates customers long position and then goes short for the remainder
        					order.OrderQty = qty;
        					setDptrFlag(order, LIQ);
        					result = ssa(order, tempQty, order.OrderQty, result, false, LIQ);
        					
        					if (orderQty != qty) {
        						ZOrder shortOrder = null;
        						shortOrder = ZOrder.createOrder(order.getSymbolWithSuffix(), SELL, orderQty - qty, order.getOrderType(), order.Price, order.HandlInst, 2, order.getDestinationName());
        						shortOrder.Account = order.Account;
        						shortOrder.setUserDefinedField(LIST_TAG, order.getUserDefinedField(LIST_TAG));
        						setDptrFlag(shortOrder, EST);
            					// The new order is checked against the inventory left after the
            					// liquidating part. Example: inventory 250 minus 400 gives -150,
            					// so ssa sends the 600 as a short sell.
            					result = ssa(shortOrder, tempQty - qty, shortOrder.OrderQty, result, true, EST);
        					}
        				}
        			}
        		}
    		}
    		
    	} catch (Exception ex) {
    		Log.error(className, "getDptr", ex.getMessage());
    	}
    	
    	return result;
    }
    
    // Determines whether to send order as a new order or to modify an existing order
    private ValidatorResult ssa (ZOrder order, long qty, long orderQty, ValidatorResult result, boolean newOrder, String orderType) {
    	// Sets the side from the inventory on the symbol. With none, the order becomes a short
    	// sell; with enough, a plain sell; otherwise it is split. newOrder decides between addNew
    	// and addModified.
    	if (qty <= 0) {
    		// Don't need to liquidate any inventory as the customer has no inventory in the account and just sends shortsell order
    		order.Side = "5";
    		if (newOrder) {
    			result.addNew(order, ORDER_CREATED_ID);
    		} else {
    			result.addModified(order);
    		}
    	} else if (orderQty <= qty) {
    		// inventory covers the whole order so send as a sell
    		order.Side = "2";
    		if (newOrder) {
    			result.addNew(order, ORDER_CREATED_ID);
    		} else {
    			result.addModified(order);
    		}
    	} else {
    		ZOrder shortOrder = null;
    		// sells the available inventory and goes short for the rest
    		try {
    			// Example: inventory 250 and order 400. The order becomes a sell of 250, and a
    			// short sell of 150 is added carrying the flag passed in as orderType.
    			order.OrderQty = qty;

    			// Creates sell order and adds remaining message to go long / liquidate shortsell shares
    			order.Side = "2";
    			if (newOrder) {
        			result.addNew(order, ORDER_CREATED_ID);
				} else {
					result.addModified(order);
				}
    			
    			if (orderQty != qty) {
    				shortOrder = ZOrder.createOrder(order.getSymbolWithSuffix(), "5", orderQty-qty, order.getOrderType(), order.Price, order.HandlInst, 2, order.getDestinationName());
    				shortOrder.Account = order.Account;
    				shortOrder.setUserDefinedField(LIST_TAG, order.getUserDefinedField(LIST_TAG));
    				setDptrFlag(shortOrder, orderType);
        			result.addNew(shortOrder, ORDER_CREATED_ID);
    			}
    		} catch (Exception ex) {
    			Log.error(className, "Short sell analysis", ex.getMessage());
    		}
    	}
    	
    	return result;
    }
    
    /* sets tag 9149 to dptr flag */
    private void setDptrFlag(ZOrder order, String dptrFlag) {
    	// Writes E or L into user-defined field 9149.
    	order.setUserDefinedField(DPTR, dptrFlag);
    }
    
    // Fix processing methods (End)
    
    // validate per order methods (Start)
    private boolean validateMaxValuePerOrder(double orderValue, String currency) {
    	// Example: a USD order worth exactly 1,000,000 passes, while 1,000,001 fails. A currency
    	// outside the lookup fails any positive value.
    	final double MaxOrderValue = getMaxOrderValue(currency);
    
    	Log.info(className, "validateMaxValuePerOrder", "Max Order value is: " + MaxOrderValue);
    
    	if (orderValue > MaxOrderValue) {
    		return false;
    	}
    	return true;
    }
    
    private double getOrderValue(ZOrder order) {
    	// Limit-type orders are valued at their price; others at the bid-ask midpoint. Example:
    	// 1,000 shares with bid 10.0 and ask 10.2 gives 10,100.
    	if (isLimit(order)) {
    		return order.OrderQty * order.Price;
    	} else {
    		return order.OrderQty * (order.BidPx + order.AskPx)/2;
    	}
    }
    
    private double getReplaceOrderValue(OrderReplace replace) {
    	// Uses the replace's own price whatever its order type. Only limit-type replaces reach
    	// this.
    	return replace.OrderQty * replace.Price;
    }
    // validate per order methods (End)    
    
    // Validate per wave methods (Start)
    private boolean validateMaxValuePerWave(String currency, double waveValue) {
    	// The wave total may equal the limit. An unknown currency gives 0, so any positive wave
    	// fails.
    	if (waveValue > getMaxWaveValue(currency)) {
    		return false;
    	}
    	return true;
    }
    private boolean validateMaxValuePerCustomer(double personValue, String currency) {
    	// The same rule for the customer's running total: it may equal the limit but not exceed
    	// it.
    	if (personValue > getMaxCustValue(currency)) {
    		return false;
    	} else {
    		return true;
    	}
    }
    // Validate per wave methods (End)
    
    // Builds the customer values from the current tickets
    private void populateCustomerMap() {
    	String customer = "";
    	Ticket t = null;
    	double customerValue = 0;
    	String currency = "";
    	CustomerValues customerValues = null;
    	
    	try {
	    	Collection tCol = tc.values();
	    	Iterator tcIter = tCol.iterator();
	    	
	    	while (tcIter.hasNext()) {
	    		t = (Ticket)tcIter.next();
	    		customer = t.getBasket().getCustomerName();
	    		currency = t.getOrder().Currency;
	    		customerValue = 0;
	    		
	    		if (customerMap.containsKey(customer)) {
	    			customerValues = (CustomerValues)customerMap.get(customer);
	    			customerValue = customerValues.getValue(currency);
	    		} else {
	    			customerValues = new CustomerValues(currency);
	    		}
				
				ZOrder order = t.getOrder();
				if (isLimit(order)) {
					customerValue += order.OrderQty * order.Price;
				} else {
					customerValue += order.OrderQty * (order.AskPx + order.BidPx)/2;
				}
				
				customerValues.setValue(currency, customerValue);
				customerMap.put(customer, customerValues);
	    	}
    	} catch (Exception ex) {
    		Log.error(className, "populateCustomerMap", "Error in populating map: " + ex.getMessage(), ex);
    	}
    	return;
    }
    
    // Currency methods used in the validation method for getting the max order, wave, and customer values (Start)
    private double getMaxOrderValue(String currency) {
    	// Only the eight currencies listed have limits, and matching is case-sensitive, so GBp and
    	// GBP are distinct.
    	if (currency.equals("USD")) {
    		return MAX_VALUE_PER_ORDER_USD;
    	} else if (currency.equals("EUR")) {
    		return MAX_VALUE_PER_ORDER_EUR;
    	} else if (currency.equals("GBp")) {
    		return MAX_VALUE_PER_ORDER_GBp;
    	} else if (currency.equals("JPY")) {
    		return MAX_VALUE_PER_ORDER_JPY;
    	} else if (currency.equals("GBP")) {
    		return MAX_VALUE_PER_ORDER_GBP;
    	} else if (currency.equals("CAD")) {
    		return MAX_VALUE_PER_ORDER_CAD;
    	} else if (currency.equals("AUD")) {
    		return MAX_VALUE_PER_ORDER_AUD;
    	} else if (currency.equals("HKD")) {
    		return MAX_VALUE_PER_ORDER_HKD;
    	}
    	return 0;
    }
    
    private double getMaxWaveValue(String currency) {
    	// The wave limit per currency, with the same eight keys and a fallback of 0.
    	if (currency.equals("USD")) {
    		return MAX_VALUE_PER_WAVE_USD;
    	} else if (currency.equals("EUR")) {
    		return MAX_VALUE_PER_WAVE_EUR;
    	} else if (currency.equals("GBp")) {
    		return MAX_VALUE_PER_WAVE_GBp;
    	} else if (currency.equals("JPY")) {
    		return MAX_VALUE_PER_WAVE_JPY;
    	} else if (currency.equals("GBP")) {
    		return MAX_VALUE_PER_WAVE_GBP;
    	} else if (currency.equals("CAD")) {
    		return MAX_VALUE_PER_WAVE_CAD;
    	} else if (currency.equals("AUD")) {
    		return MAX_VALUE_PER_WAVE_AUD;
    	} else if (currency.equals("HKD")) {
    		return MAX_VALUE_PER_WAVE_HKD;
    	}
    	return 0;
    }
    
    private double getMaxCustValue(String currency) {
    	// The per-customer daily limit per currency, with the same eight keys and a fallback of 0.
    	if (currency.equals("USD")) {
    		return MAX_VALUE_PER_CUST_PER_DAY_USD;
    	} else if (currency.equals("EUR")) {
    		return MAX_VALUE_PER_CUST_PER_DAY_EUR;
    	} else if (currency.equals("GBp")) {
    		return MAX_VALUE_PER_CUST_PER_DAY_GBp;
    	} else if (currency.equals("JPY")) {
    		return MAX_VALUE_PER_CUST_PER_DAY_JPY;
    	} else if (currency.equals("GBP")) {
    		return MAX_VALUE_PER_CUST_PER_DAY_GBP;
    	} else if (currency.equals("CAD")) {
    		return MAX_VALUE_PER_CUST_PER_DAY_CAD;
    	} else if (currency.equals("AUD")) {
    		return MAX_VALUE_PER_CUST_PER_DAY_AUD;
    	} else if (currency.equals("HKD")) {
    		return MAX_VALUE_PER_CUST_PER_DAY_HKD;
    	}
    	return 0;
    }
    // Currency methods used in the validation method for getting the max order, wave, and customer values (End)
    
    private boolean isLimit(ZOrder order) {
		// The five OrdType codes treated as priced orders. Every other type is valued at the
		// midpoint in getOrderValue.
		if (order.OrdType.equals("2") || 
			order.OrdType.equals("B") || 
			order.OrdType.equals("7") || 
			order.OrdType.equals("4") ||
			order.OrdType.equals("I")) {
			return true;
		} else {
			return false;
		}
    }
    
    private boolean isReplaceLimit(OrderReplace replace) {
    	// The same five codes for replaces. Any other type skips the value check entirely.
    	if (replace.OrdType.equals("2") || 
    			replace.OrdType.equals("B") || 
    			replace.OrdType.equals("7") || 
    			replace.OrdType.equals("4") ||
    			replace.OrdType.equals("I")) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    private String reverse(String s) {
    	// Reverses the characters, e.g. "W42" becomes "24W".
    	return new StringBuffer(s).reverse().toString();
    }
    
    /**
     * Runs once the FX wave has passed. USD orders get their list tag set, from the reversed wave
     * id when it is empty, and go through fixProcessing; the rest are returned valid.
     */
    private ValidatorResult validateFXOrders(ValidatorResult result, List validOrders, String waveID) {
    	Iterator iter = validOrders.iterator();
    	while (iter.hasNext()) {
    		try {
    			ZOrder order = (ZOrder)iter.next();
    			if (order.Currency.equals("USD")) {
    				String listID = order.getUserDefinedField(LIST_TAG);
    				if (listID.equals("")) {
    					order.setUserDefinedField(LIST_TAG, reverse(waveID));
    				} else {
						order.setUserDefinedField(LIST_TAG, reverse(listID));
					}
    				result = fixProcessing(order, result);
    			} else {
    				result.addValid(order);
    			}
    		} catch (Exception ex) {
    			Log.error(className, "FixProcessing", ex.getMessage());
    		}
    	}
    	return result;
    }
    
    /**
     * Tags and flags the accepted equity orders. It then stores the wave's accumulated customer
     * and basket totals; this is the only place the equity wave path writes to customerMap and
     * basketMap.
     */
    private ValidatorResult validateOrders(ValidatorResult result, List validOrders, String waveID, double customerValue, CustomerValues customerValues, String currency, String customerName, BasketData bData, double basketValue, String basketID) {
		Iterator iter = validOrders.iterator();
		while (iter.hasNext()) {
			try {
				ZOrder order = (ZOrder)iter.next();
				if (order.Currency.equals("USD")) {
					String listID = order.getUserDefinedField(LIST_TAG);
    				if (listID.equals("")) {
    					order.setUserDefinedField(LIST_TAG, reverse(waveID));
    				} else {
						order.setUserDefinedField(LIST_TAG, reverse(listID));
					}
					result = fixProcessing(order, result);
				} else {
					result.addValid(order);
				}
			} catch (Exception ex) {
				Log.error(className, "FixProcessing", ex.getMessage());
			}
		}
		
		// Runs after the loop, even if some orders threw, so the totals include every order that
		// passed the limits.
		customerValues.setValue(currency, customerValue);
		customerMap.put(customerName, customerValues);
		
		bData.setValue(basketValue);
		basketMap.put(basketID, bData);
		
		Log.info(className, "Customer is: " + customerName, "Current customer value before checking is: " + customerValue);
    	return result;
    }
    
    /**
     * Rejects each order in the list with the given reason and no message arguments.
     */
    private ValidatorResult invalidateFXOrders(ValidatorResult result, List invalidOrders, int reasonID) {
    	Iterator iter = invalidOrders.iterator();
    	while (iter.hasNext()) {
    		ZOrder order = (ZOrder)iter.next();
    		result.addInvalid(order, reasonID);
    	}
    	return result;
    }
    
    /**
     * Each order is rejected with the wave total and currency as message arguments, not with its
     * own value.
     */
    private ValidatorResult invalidateOrders(ValidatorResult result, List invalidOrders, int reasonID, double waveValue, String currency) {
    	Iterator iter = invalidOrders.iterator();
    	while (iter.hasNext()){
    		ZOrder order = (ZOrder)iter.next();
    		result.addInvalid(order, reasonID, new Object[] { new Double(waveValue), currency });
    	}
    	return result;
    }

	/**
	 * Adding a basket needs no bookkeeping, because totals are created on first use.
	 */
	public void basketAdded(BasketEvent be) {}

	/**
	 * Subtracts each deleted basket's accepted value or quantities from its customer's totals and
	 * then drops the basket's entries. Baskets never seen by the validator only log a notice.
	 */
	public void basketDeleted(BasketEvent be) {
		Basket[] b = be.getBaskets();
		Log.notice(className, "basketDeleted", "The no. of baskets deleted is: " + b.length);
		
		for (int i = 0; i < b.length; i++) {
			if (b[i] != null) {
				try {
					String customer = b[i].getCustomerName();
					String basketID = b[i].getID();
					double basketValue = 0;
					double customerValue = 0;
					if (basketMap.containsKey(basketID)) {
						BasketData bData = (BasketData)basketMap.get(basketID);
						basketValue = bData.getValue();
						
						if (customerMap.containsKey(customer)) {
							CustomerValues customerValues = (CustomerValues)customerMap.get(customer);
							// The amount is taken from the customer total in the basket's
							// currency. That currency was recorded when the basket entry was first
							// created.
							customerValue = customerValues.getValue(bData.getCurrency());
							Log.notice(className, "basketDeleted", "Basket info is: " + b[i].customerName + ":" + basketID);
							Log.notice(className, "basketDeleted", "Reducing customer value by: " + basketValue);
							// Example: a customer at 700,000 with a basket worth 250,000 drops to
							// 450,000. A result below zero is set to 0.
							customerValue = customerValue - basketValue;
							if (customerValue < 0) {
								Log.notice(className, "basketDeleted", "Customer value is negative so setting it to zero");
								customerValue = 0;
							}
							
							customerValues.setValue(bData.getCurrency(), customerValue);
							customerMap.put(customer, customerValues);
							Log.notice(className, "basketDeleted", "Value for customer " + b[i].customerName + "  is " + customerValue);
						} else {
							Log.notice(className, "basketDeleted", "Archived basket with customer value " + customer + " not found.");
						}
							
						// Removed even if the customer was not found, so a later basket with the
						// same id starts from 0.
						basketMap.remove(basketID);
					} else {
						Log.notice(className, "basketDeleted", "The basketMap doesn't contain the basket " + basketID);
					}
					
					if (FXBasketMap.containsKey(basketID)) {
						FXBasketData bd = (FXBasketData)FXBasketMap.get(basketID);
						
						if (FXCustomerMap.containsKey(customer)) {
							// Each of the six FX quantities is reduced by the basket's amount and
							// floored at 0.
							FXCustomerValues cv = (FXCustomerValues)FXCustomerMap.get(customer);
							// Reduce amounts on basket
							
							cv.EURUSDEURQty = cv.EURUSDEURQty - bd.EURUSDEUR;
							if (cv.EURUSDEURQty < 0) {
								cv.EURUSDEURQty = 0;
							}

							cv.GBPUSDGBPQty = cv.GBPUSDGBPQty - bd.GBPUSDGBP;
							if (cv.GBPUSDGBPQty < 0) {
								cv.GBPUSDGBPQty = 0;
							}
							
							cv.USDJPYUSDQty = cv.USDJPYUSDQty - bd.USDJPYUSD;
							if (cv.USDJPYUSDQty < 0) {
								cv.USDJPYUSDQty = 0;
							}
							
							cv.USDCADUSDQty = cv.USDCADUSDQty - bd.USDCADUSD;
							if (cv.USDCADUSDQty < 0) {
								cv.USDCADUSDQty = 0;
							}
							
							cv.AUDUSDAUDQty = cv.AUDUSDAUDQty - bd.AUDUSDAUD;
							if (cv.AUDUSDAUDQty < 0) {
								cv.AUDUSDAUDQty = 0;
							}
							
							cv.USDHKDUSDQty = cv.USDHKDUSDQty - bd.USDHKDUSD;
							if (cv.USDHKDUSDQty < 0) {
								cv.USDHKDUSDQty = 0;
							}

							FXCustomerMap.put(customer, cv);
						} else {
							Log.notice(className, "basketDeleted", "The FXbasketMap doesn't contain the basket " + basketID);
						}
						
						// The FX basket entry is dropped even when the customer had no FX entry.
						FXBasketMap.remove(basketID);
					}
				} catch (Exception ex) {
    				Log.error(className, "basketDeleted", "Error in reducing customer value: " + ex.getMessage(), ex);
				}
			}
		}
	}
    
    /**
     * The value accepted into one basket and the currency it was counted in, which basketDeleted
     * uses to find the customer total to reduce.
     */
    private class BasketData {
    	String curr;
    	double bValue;
    	
    	BasketData(String currency, double value) {
    		curr = currency;
    		bValue = value;
    	}
    	
    	BasketData(String currency) {
    		this(currency, 0);
    	}
    	
    	BasketData() {
    		this("", 0);
    	}
    	
    	double getValue() {
    		return bValue;
    	}
    	
    	String getCurrency() {
    		return curr;
    	}
    	
    	void setValue(double value) {
    		bValue = value;
    	}
    	
    	void setCurrency(String currency) {
    		curr = currency;
    	}
    }
    
    /**
     * Per-currency running value for one customer. gbpValue holds GBp and GBPValue holds GBP.
     */
    private class CustomerValues {
    	String customer;
    	double usdValue;
    	double eurValue;
    	double gbpValue;
    	double jpyValue;
    	double cadValue;
    	double audValue;
    	double hkdValue;
    	double GBPValue;
    	
    	CustomerValues(String customer) {
    		this.customer = customer;
    		this.usdValue = 0;
    		this.eurValue = 0;
    		this.gbpValue = 0;
    		this.jpyValue = 0;
    		this.cadValue = 0;
    		this.audValue = 0;
    		this.hkdValue = 0;
    		this.GBPValue = 0;
    	}
    	
    	/**
    	 * Currencies outside the eight known ones read as 0.
    	 */
    	double getValue(String currency) {
    		if (currency.equals("USD")) {
    			return usdValue;
    		} else if (currency.equals("EUR")) {
    			return eurValue;
    		} else if (currency.equals("GBp")) {
    			return gbpValue;
    		} else if (currency.equals("JPY")) {
    			return jpyValue;
    		} else if (currency.equals("CAD")) {
    			return cadValue;
    		} else if (currency.equals("AUD")) {
    			return audValue;
    		} else if (currency.equals("HKD")) {
    			return hkdValue;
    		} else if (currency.equals("GBP")) {
    			return GBPValue;
    		} else {
    			return 0;
    		}
    	}
    	
    	/**
    	 * A value for an unknown currency is not stored.
    	 */
    	void setValue(String currency, double value) {
    		if (currency.equals("USD")) {
    			usdValue = value;
    		} else if (currency.equals("EUR")) {
    			eurValue = value;
    		} else if (currency.equals("GBp")) {
    			gbpValue = value;
    		} else if (currency.equals("JPY")) {
    			jpyValue = value;
    		} else if (currency.equals("CAD")) {
    			cadValue = value;
    		} else if (currency.equals("AUD")) {
    			audValue = value;
    		} else if (currency.equals("HKD")) {
    			hkdValue = value;
    		} else if (currency.equals("GBP")) {
    			GBPValue = value;
    		}
    	}
    }
    
    /**
     * Per-key FX quantity totals. They serve both as a customer's running totals and, in
     * validateFXWave, as the totals for one wave.
     */
    private class FXCustomerValues {
    	String customer;
    	long USDJPYUSDQty;
    	long GBPUSDGBPQty;
    	long EURUSDEURQty;
    	long USDCADUSDQty;
    	long AUDUSDAUDQty;
    	long USDHKDUSDQty;
    	
    	FXCustomerValues(String customer) {
    		this.customer = customer;
    		this.USDJPYUSDQty = 0;
    		this.GBPUSDGBPQty = 0;
    		this.EURUSDEURQty = 0;
    		this.USDCADUSDQty = 0;
    		this.AUDUSDAUDQty = 0;
    		this.USDHKDUSDQty = 0;
    	}
    	
    	/**
    	 * Keys outside FXSymbols read as 0.
    	 */
    	long getQty(String FXKey) {
    		if (FXKey.equals(FXSymbols.USDJPYUSD)) {
    			return USDJPYUSDQty;
    		} else if (FXKey.equals(FXSymbols.GBPUSDGBP)) {
    			return GBPUSDGBPQty;
    		} else if (FXKey.equals(FXSymbols.EURUSDEUR)) {
    			return EURUSDEURQty;
    		} else if (FXKey.equals(FXSymbols.USDCADUSD)) {
    			return USDCADUSDQty;
    		} else if (FXKey.equals(FXSymbols.AUDUSDAUD)) {
    			return AUDUSDAUDQty;
    		} else if (FXKey.equals(FXSymbols.USDHKDUSD)) {
    			return USDHKDUSDQty;
    		} else {
    			return 0;
    		}
    	}
    	
    	/**
    	 * Quantities for unknown keys are not stored.
    	 */
    	void setQty(String FXKey, long qty) {
    		if (FXKey.equals(FXSymbols.USDJPYUSD)) {
    			USDJPYUSDQty = qty;
    		} else if (FXKey.equals(FXSymbols.GBPUSDGBP)) {
    			GBPUSDGBPQty = qty;
    		} else if (FXKey.equals(FXSymbols.EURUSDEUR)) {
    			EURUSDEURQty = qty;
    		} else if (FXKey.equals(FXSymbols.USDCADUSD)) {
    			USDCADUSDQty = qty;
    		} else if (FXKey.equals(FXSymbols.AUDUSDAUD)) {
    			AUDUSDAUDQty = qty;
    		} else if (FXKey.equals(FXSymbols.USDHKDUSD)) {
    			USDHKDUSDQty = qty;
    		}
    	}
    }
    
    /**
     * FX quantities accepted into one basket, used by basketDeleted to reduce the customer's
     * totals.
     */
    private class FXBasketData {
    	String basketID;
    	long USDJPYUSD;
    	long GBPUSDGBP;
    	long EURUSDEUR;
    	long USDCADUSD;
    	long AUDUSDAUD;
    	long USDHKDUSD;
    	
    	FXBasketData(String basketID) {
    		this.basketID = basketID;
    		this.USDJPYUSD = 0;
    		this.GBPUSDGBP = 0;
    		this.EURUSDEUR = 0;
    		this.USDCADUSD = 0;
    		this.AUDUSDAUD = 0;
    		this.USDHKDUSD = 0;
    	}
    	
    	void setQty(String key, long qty) {
    		if (key.equals(FXSymbols.USDJPYUSD)) {
    			USDJPYUSD = qty;
    		} else if (key.equals(FXSymbols.GBPUSDGBP)) {
    			GBPUSDGBP = qty;
    		} else if (key.equals(FXSymbols.EURUSDEUR)) {
    			EURUSDEUR = qty;
    		} else if (key.equals(FXSymbols.USDCADUSD)) {
    			USDCADUSD = qty;
    		} else if (key.equals(FXSymbols.AUDUSDAUD)) {
    			AUDUSDAUD = qty;
    		} else if (key.equals(FXSymbols.USDHKDUSD)) {
    			USDHKDUSD = qty;
    		}
    	}
    	
    	long getQty(String key) {
    		if (key.equals(FXSymbols.USDJPYUSD)) {
    			return USDJPYUSD;
    		} else if (key.equals(FXSymbols.GBPUSDGBP)) {
    			return GBPUSDGBP;
    		} else if (key.equals(FXSymbols.EURUSDEUR)) {
    			return EURUSDEUR;
    		} else if (key.equals(FXSymbols.USDCADUSD)) {
    			return USDCADUSD;
    		} else if (key.equals(FXSymbols.AUDUSDAUD)) {
    			return AUDUSDAUD;
    		} else if (key.equals(FXSymbols.USDHKDUSD)) {
    			return USDHKDUSD;
    		} else {
    			return 0;
    		}
    	}
    }
    
    /**
     * The six FX keys, each a symbol followed by the currency, matching what getFXKey builds for
     * these pairs.
     */
    private class FXSymbols {
    	final static String USDJPYUSD = "USDJPYUSD";
    	final static String GBPUSDGBP = "GBPUSDGBP";
    	final static String EURUSDEUR = "EURUSDEUR";
    	final static String USDCADUSD = "USDCADUSD";
    	final static String AUDUSDAUD = "AUDUSDAUD";
    	final static String USDHKDUSD = "USDHKDUSD";
    }
    
    /**
     * Keeps the map given. If it holds FLUSH_SEC_MASTER, a null value flushes the whole security
     * master cache and an array flushes only those symbols.
     */
    public void setParams(Map params) throws Throwable { 
    	paramsMap = params;
        if(paramsMap.containsKey(FLUSH_SEC_MASTER)) {
            String[] symbols = (String[])paramsMap.get(FLUSH_SEC_MASTER);
            if(symbols == null) {
                SecurityMaster.getInstance().flush();
                Log.notice(className, "setParams", "Flushing security cache.");
            } else {
                SecurityMaster.getInstance().flush(symbols);
                Log.notice(className, "setParams", "Flushing security cache: " + Arrays.asList(symbols));
            }
            
            // The key is removed from the stored map after flushing, so it does not stay in the
            // map kept in paramsMap.
            paramsMap.remove(FLUSH_SEC_MASTER);
        }
    }

    /**
     * Returns the same map given to setParams, minus FLUSH_SEC_MASTER if it was present.
     */
    public Map getParams() throws Throwable { return paramsMap; }
}
