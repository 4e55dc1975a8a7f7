package com.brirador.neuron.gui.validator;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.ReplaceData;
import com.brirador.base.TickRuleFactory;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.format.NumberFormatFactory;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**
 * Provides an interface for all the confirmations (popups) during 
 * the order and order modification submissions.
 */
public abstract class ConfirmValidation {
	/**
	 * Uses getClass() rather than a class literal, so log lines name the concrete subclass that is
	 * running, not ConfirmValidation.
	 */
	protected final String CLASS_NAME = this.getClass().getName();

	/** This enum is used to setup the confirmation options 
	 * 		SHOW_CONFIRMATION - Show order submission confirmation
	 * 		HIDE_CONFIRMATION - Do not show order submission confirmation
	 */
	public enum ConfirmationOption {
		SHOW_CONFIRMATION, HIDE_CONFIRMATION
	}

	public enum DestinationType {
		ATDL_DEST_ALGO, 
		NON_ATDL_DEST_ALGO, 
		SPECIFIC, 
		PROFILE, 
		USER, 
		STRATEGY
	}
	
	/** The Number format price obj enables formatting the price consistent with tick format */	
	private final NumberFormat priceFormat = NumberFormatFactory.createPriceFormat();
    private final NumberFormat FORMAT_QTY = NumberFormatFactory.createQuantityFormat(); // used for formatting quantity

	/**
	 * Confirm the Single Order submission.
	 * @param pComponent - the parent component
	 * @param order - the ZOrder object
	 * @param basket - the basket
	 * @param destName - the destination name
	 * 
	 * @return true if confirmation is successful
	 * 
	 * @deprecated It is recommended to use the method confirmSingleOrder that has the ConfirmValidationListener as an input
	 */
	@Deprecated
	public abstract boolean confirmSingleOrder(Component pComponent, ZOrder order, Basket basket, String destName);

	/**
	 * The listener overloads run the matching abstract boolean method and turn its result into a
	 * callback, so a subclass only has to implement the boolean form.
	 */
	public void confirmSingleOrder(Component pComponent, ZOrder order, Basket basket, String destName, ConfirmValidationListener listener) {
		boolean confirmationSuccess = confirmSingleOrder(pComponent, order, basket, destName);
		informValidationListener(listener, confirmationSuccess);
	}

	/**
	 * Confirm the Order submission.
	 * @param pComponent - the parent component
	 * @param BasketToZorders - The Map of Basket to zOrders
	 * @param destName - the destination name
	 * @param confirmOption - the confirmation options (show / hide the confirmation dialog)
	 */
	public void confirmZorders(Component pComponent, Map<Basket, List<ZOrder>> BasketToZorders, String destName, ConfirmationOption confirmOption, ConfirmValidationListener listener) {
		// Presently we do nothing in this method
		// We return the success so that the listener gets called with a success invocation
		listener.confirmationSuccessful();
	}

	/**
	 * Confirm the Wave submission. 
	 * @param pComponent - the parent component
	 * @param waves - the wave list
	 * @param orderData - the order data
	 * 
	 * @return true if confirmation is successful
	 * 
	 * @deprecated It is recommended to use the method confirmWave that has the ConfirmValidationListener as an input parameter
	 */
	@Deprecated
	public abstract boolean confirmWave(Component pComponent, List<Wave> waves, OrderData orderData);

	/**
	 * Same bridge as confirmSingleOrder: the boolean result becomes a success or failure callback.
	 */
	public void confirmWave(Component pComponent, List<Wave> waves, OrderData orderData, ConfirmValidationListener listener) {
		boolean confirmationSuccess = confirmWave(pComponent, waves, orderData);
		informValidationListener(listener, confirmationSuccess);
	}

	/**
	 * Confirm the Wave submission. 
	 * @param pComponent - the parent component
	 * @param waves - the wave list
	 * @param orderData - the order data
	 * @param confirmationOption - whether to show or hide the confirmation options
	 */
	public void confirmWave(Component pComponent, List<Wave> waves, OrderData orderData, ConfirmationOption confirmationOption, ConfirmValidationListener listener) {
		// Presently we do nothing in this method
		// We return the success so that the listener gets called with a success invocation
		listener.confirmationSuccessful();
	}
	
	/**
	 * Preview the Wave submission. 
	 * @param pComponent - the parent component
	 * @param waves - the wave list
	 * @param orderData - the order data
	 * 
	 * @return true if confirmation is successful
	 * 
	 * @deprecated It is recommended to use the method previewWave that has the ConfirmValidationListener as an input
	 */	
	@Deprecated
	public abstract boolean previewWave(Component pComponent, List<Wave> waves, OrderData orderData); 

	/**
	 * The preview result is reported through the same success or failure callbacks as a
	 * confirmation.
	 */
	public void previewWave(Component pComponent, List<Wave> waves, OrderData orderData, ConfirmValidationListener listener) {
		boolean confirmationSuccess = previewWave(pComponent, waves, orderData);
		informValidationListener(listener, confirmationSuccess);
	}

	/**
	 * Confirm the order replace submission. This is for order modification with
	 * the RTC off.
	 * @param pComponent - the parent component
	 * @param rData - the ReplaceData object
	 * @param tickets - the ticket list
	 * 
	 * @return true if confirmation is successful
	 * @deprecated It is recommended to avoid this method, and use the method confirmReplace() that has the ConfirmValidationListener as an input
	 */
	@Deprecated
	public abstract boolean confirmReplace(Component pComponent, ReplaceData rData, Ticket... tickets);

	/**
	 * This abstract method is package-private, so only a subclass in this package can implement it
	 * and be concrete.
	 */
	abstract boolean confirmReplace(Component pComponent, ReplaceData rData, ConfirmationOption confirmOption, Ticket... tickets); 
	
	/**
	 * This overload has no confirmation option and goes to the deprecated form, not the one that
	 * takes a ConfirmationOption.
	 */
	public void confirmReplace(Component pComponent, ReplaceData rData, ConfirmValidationListener listener, Ticket... tickets) {
		boolean confirmationSuccess = confirmReplace(pComponent, rData, tickets);
		informValidationListener(listener, confirmationSuccess);
	}
	
	/**
	 * Confirm the order replace submission. This is for order modification with
	 * the RTC off.
	 * @param pComponent - the parent component
	 * @param rData - the ReplaceData object
	 * @param tickets - the ticket list
	 * @param confirmOption - to show or hide the confirmation dialog
	 */
	public void confirmReplace(Component pComponent, ReplaceData rData, ConfirmValidationListener listener, ConfirmationOption confirmOption, Ticket... tickets) {
		// Unlike confirmZorders and the option-taking confirmWave, which always report success,
		// this overload lets the subclass decide how the option is applied.
		boolean confirmationSuccess = confirmReplace(pComponent, rData, confirmOption, tickets);
		informValidationListener(listener, confirmationSuccess);
	}

	/**
	 * Confirm the basket replace submission. This is for the basket modification.
	 * @param pComponent - the parent component
	 * @param rData - the ReplaceData object
	 * @param basketTicketMap - the basket to ticket list map
	 * 
	 * @return true if confirmation is successful
	 * @deprecated It is recommended to use the method confirmBasketReplace() that has the ConfirmValidationListener as an input
	 */
	@Deprecated
	public abstract boolean confirmBasketReplace(Component pComponent, ReplaceData rData, Map<Basket, List<String>> basketTicketMap);

	/**
	 * A null listener is allowed; the result is then discarded.
	 */
	public void confirmBasketReplace(Component pComponent, ReplaceData rData, ConfirmValidationListener listener, Map<Basket, List<String>> basketTicketMap) {
		boolean confirmationSuccess = confirmBasketReplace(pComponent, rData, basketTicketMap);
		informValidationListener(listener, confirmationSuccess);
	}

	/**
	 * Confirm the wave replace submission. This is for the wave modification.
	 * @param pComponent - the parent component
	 * @param rData - the ReplaceData object
	 * @param waveTicketMap - the wave to ticket list map
	 * 
	 * @return true if confirmation is successful
	 */
	@Deprecated	 
	public abstract boolean confirmWaveReplace(Component pComponent, ReplaceData rData, Map<Wave, List<String>> waveTicketMap);
	
	/**
	 * Bridges the abstract wave replace check to the listener the same way as the other overloads.
	 */
	public void confirmWaveReplace(Component pComponent, ReplaceData rData, ConfirmValidationListener listener, Map<Wave, List<String>> waveTicketMap) {
		boolean confirmationSuccess = confirmWaveReplace(pComponent, rData, waveTicketMap);
		informValidationListener(listener, confirmationSuccess);
	}
	
	/**
	 * Format the price consistent with tick format.
	 * 
	 * @param price
	 * @param symbol
	 * @return the formatted price
	 */
	protected String formatPrice(double price, String symbol) {
		// Get the number of decimals (as per the tick rules) and use it to format the price
		int limitFrac = TickRuleFactory.getTickRule().getNumOfDecimals(price, symbol);
		// The format object is reused across calls, so both limits are set on every call;
		// otherwise the previous symbol's decimals would carry over.
		priceFormat.setMaximumFractionDigits(limitFrac);
		// Equal minimum and maximum fix the decimal count. With limitFrac 2, 10.5 prints as
		// "10.50" and 10.567 is rounded to two places.
		priceFormat.setMinimumFractionDigits(limitFrac);

		return priceFormat.format(price);
	}
	
	protected String formatLong(long qty) {
		// Uses the shared quantity format from NumberFormatFactory.
		return FORMAT_QTY.format(qty);
	}
	
	/**
	 * Fires exactly one callback per call. A null listener is tolerated and nothing is fired.
	 */
	void informValidationListener(ConfirmValidationListener listener, boolean isConfirmationSuccess) {
		if (listener == null)
			return;
		
		if (isConfirmationSuccess) 
			listener.confirmationSuccessful();
		else 
			listener.confirmationFailed();
	}

	
	/**
	 * A null type is validated. Only ATDL_DEST_ALGO skips validation, so a new enum constant is
	 * validated unless it is added here.
	 */
	public boolean shouldValidateOrder(DestinationType destinationType, String orderDestinationName) {

		if (destinationType == null)
			return true;
		
		if(destinationType == DestinationType.ATDL_DEST_ALGO){
			Log.notice(CLASS_NAME, "shouldValidateOrder", "Destination " + orderDestinationName + " is an ATDL algo. It will not be validated.");
			return false;
		}
		return true;
	}
}
