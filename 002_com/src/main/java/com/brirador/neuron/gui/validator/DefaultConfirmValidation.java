package com.brirador.neuron.gui.validator;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.ViewWaveDetailPanel;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * Default implementation of ConfirmValidation class.<br>
 * This shows the order confirmation dialog before sending the order to the
 * backend.
 */
public class DefaultConfirmValidation extends ConfirmValidation {

	/**
	 * Owned here but obtained from ConfirmationComponentManager.getInstance(), so it is never null
	 * after construction.
	 */
	private ConfirmationComponentManager orderDialogManager;
	
	public static final String CLASS_NAME = "DefaultConfirmValidation";

	public static final String VERSION = "20160511000000005";
	
	protected static final String _IN = ">";

	protected static final String _OUT = "<";

	/**
	 * Thresholds come from java.util.logging levels: FINE is 500, INFO 800 and WARNING 900. A
	 * lower configured level logs more.
	 */
	private static final int LOG_FINE = Level.FINE.intValue();

	private static final int LOG_INFO = Level.INFO.intValue();

	private static final int LOG_WARNING = Level.WARNING.intValue();

	/**
	 * While true, the public confirmReplace approves at once without a dialog. Only the
	 * option-taking confirmReplace sets it, around its own nested call, and clears it afterwards.
	 */
	private volatile boolean isReplaceCallingWithOutConfirmOption = false; 

	protected static ComponentSettings settings;

	static {
		Log.notice(DefaultConfirmValidation.CLASS_NAME, "static", "VERSION is " + DefaultConfirmValidation.VERSION);
		settings = ComponentSettings.getInstance("orderentry");
	}


	private static int getLogLevelInt() {
		return Log.getLogLevel().intValue();
	}

	/**
	 * True when the configured level is at or below the threshold. For example, with INFO (800)
	 * configured, isLogInfo and isLogWarning are true and isLogFine (500) is false.
	 */
	protected static boolean isLogFine() {
		return getLogLevelInt() <= LOG_FINE;
	}

	/**
	 * The comparison is strict, so with the level set exactly to FINE this returns false, unlike
	 * isLogFine.
	 */
	protected static boolean isLogFineNot() {
		return getLogLevelInt() < LOG_FINE;
	}

	protected static boolean isLogDebug() {
		return getLogLevelInt() <= 1;
	}

	protected static boolean isLogDebugNot() {
		return getLogLevelInt() < 1;
	}

	protected static boolean isLogInfo() {
		return getLogLevelInt() <= LOG_INFO;
	}

	protected static boolean isLogNotice() {
		return getLogLevelInt() <= 803;
	}

	protected static boolean isLogWarning() {
		return getLogLevelInt() <= LOG_WARNING;
	}

	protected static boolean isLogError() {
		return getLogLevelInt() <= 905;
	}
	
	public DefaultConfirmValidation(){
		orderDialogManager = ConfirmationComponentManager.getInstance();
	}
	
	/**
	 * Confirms whether to submit the given ZOrder.
	 * 
	 * @param pComponent
	 *            The parent component of the order confirmation dialog.
	 * @param pZOrder
	 *            The single order to submit.
	 * @param pBasket
	 *            The basket in which this single order was created in.
	 * @return true if user confirms, otherwise false.
	 */
	public boolean confirmSingleOrder(final Component pComponent, final ZOrder pZOrder, final Basket pBasket, final String algorithmName) {
		// With validator chaining on, this class approves every request without showing anything.
		if (ConfirmValidationFactory.isValidatorChaining()) {
			return true;
		}
		// if the omd is of CURRENCYPAIR, no dialog should be brought up
		return showSingleOrderConfirmation(pComponent, pZOrder, pBasket, algorithmName);
	}
	
	public void confirmWave(final Component pComponent, final List<Wave> waves, final OrderData orderData, final ConfirmationOption confirmationOption, final ConfirmValidationListener pListener) {
		if (ConfirmValidationFactory.isValidatorChaining()) {
			pListener.confirmationSuccessful();
		} else {
			showWaveConfirmation(pComponent, waves, orderData, confirmationOption, pListener);
		}
	}

	public boolean confirmWave(final Component pComponent, final List<Wave> waves, final OrderData orderData){
		if (ConfirmValidationFactory.isValidatorChaining()) {
			return true;
		} else {
			// Without a listener, the option comes from the user preference.
			return showWaveConfirmation(pComponent, waves, orderData, getDefaultConfirmationOption());
		}
	}
	
	public boolean previewWave(final Component pComponent, final List<Wave> waves, final OrderData orderData){
		if (ConfirmValidationFactory.isValidatorChaining()) {
			return true;
		} else {
			return showPreviewConfirmation(pComponent, waves, orderData);
		}
	}
	
	public boolean confirmReplace(Component pComponent, ReplaceData rData, Ticket... tickets) {
		if(ConfirmValidationFactory.isValidatorChaining() || isReplaceCallingWithOutConfirmOption) {
			return true;
		} else {
			return showReplaceConfirmation(pComponent, rData, tickets);
		}
	}
	
	boolean confirmReplace(final Component pComponent, final ReplaceData rData, final ConfirmationOption confirmationOption, final Ticket... tickets){
		// The flag makes the nested call return true without the preference-driven dialog, so the
		// option-driven dialog below is the only one shown. The flag is shared by every caller on
		// this instance.
		isReplaceCallingWithOutConfirmOption = true;
		boolean result = confirmReplace( pComponent,  rData, tickets);
		isReplaceCallingWithOutConfirmOption = false;
		if(!result)
			return result;
		if (ConfirmValidationFactory.isValidatorChaining()) {
			return true;
		} else {
			return showReplaceConfirmation(pComponent, rData, confirmationOption, tickets);
		}
	}
	
	public boolean confirmBasketReplace(Component component, ReplaceData data, Map<Basket, List<String>> basketMap) {
		// A null map is rejected outright, before the chaining check.
		if(basketMap == null) {
			return false;
		}
		if(ConfirmValidationFactory.isValidatorChaining()) {
			return true;
		}
		List<Ticket> ticketList = getBasketsOpenOrders(basketMap);
		Ticket[] tickets = ticketList.toArray(new Ticket[0]);
		return showReplaceConfirmation(component, data, tickets);
	}
	
	public boolean confirmWaveReplace(Component component, ReplaceData data, Map<Wave, List<String>> waveMap) {
		if(waveMap == null) {
			return false;
		}
		if(ConfirmValidationFactory.isValidatorChaining()) {
			return true;
		}
		List<Ticket> ticketList = getWavesOpenOrders(waveMap);
		Ticket[] tickets = ticketList.toArray(new Ticket[0]);
		return showReplaceConfirmation(component, data, tickets);
	}
	
	/* get open orders from each wave basket */
	protected List<Ticket> getBasketsOpenOrders(Map<Basket, List<String>> basketListMap) {
		List<Ticket> tickets = new ArrayList<Ticket>();
		for(Map.Entry<Basket, List<String>> entry : basketListMap.entrySet()) {
			Basket b = entry.getKey();
			List<String> syms = entry.getValue();
			tickets.addAll(getWavesOpenOrders(b.getWaves(), syms));
		}
		return tickets;
	}
	
	protected List<Ticket> getWavesOpenOrders(Map<Wave, List<String>> waveListMap) {
		List<Ticket> tickets = new ArrayList<Ticket>();
		for(Map.Entry<Wave, List<String>> entry : waveListMap.entrySet()) {
			Wave wave = entry.getKey();
			List<String> syms = entry.getValue();
			tickets.addAll(getWaveOpenOrders(wave, syms));
		}
		return tickets;
	}
	
	/* get a list of open orders for those waves in this given wave list
	 * 	syms select the selected symbols to look for
	 * 			if null or empty means look for ALL open orders 
	 */
	protected List<Ticket> getWavesOpenOrders(List<Wave> waveList, Collection<String> syms) {
		List<Ticket> tickets = new ArrayList<Ticket>();
		Iterator<Wave> i = waveList.iterator();
		while (i.hasNext()) {
			Wave w = i.next();
			tickets.addAll(getWaveOpenOrders(w, syms));
		}
		return tickets;
	}
	
	protected List<Ticket> getWaveOpenOrders(Wave w, Collection<String> syms) {
		List<Ticket> tickets = new ArrayList<Ticket>();
		Iterator<Ticket> ii = w.getTickets().iterator();
		while(ii.hasNext()) {
			Ticket t = ii.next();
			if(t.isOpenOrder()) {
				// A null or empty symbol collection keeps every open order; otherwise only open
				// orders whose symbol is listed are kept. Tickets that are not open are always
				// dropped.
				if((syms == null) || (syms.size() == 0)){
					tickets.add(t);
				}
				else if(syms.contains(t.getSymbol())) {
					tickets.add(t);
				}
			}
		}
		return tickets;
	}
	
	public void confirmZorders(Component pComponent, Map<Basket, List<ZOrder>> BasketToZorders, String destinationName, ConfirmationOption confirmOption, ConfirmValidationListener listener) {
		if (ConfirmValidationFactory.isValidatorChaining()) {
            listener.confirmationSuccessful();
        } else {
        	showOrdersConfirmation(pComponent, BasketToZorders, destinationName, confirmOption, listener);
        }
	}

	protected ConfirmationOption getDefaultConfirmationOption() {
		// Asking for confirmation gives SHOW_CONFIRMATION, otherwise HIDE_CONFIRMATION.
		return GuiConfigManager.getInstance().getConfig().isAskForConfirmation() ? ConfirmationOption.SHOW_CONFIRMATION : ConfirmationOption.HIDE_CONFIRMATION;
	}
	
	/*
	 * FX orders don't show confirm dialog.
	 * 
	 * Depending on user preference, show or not show the single order
	 * validation dialog
	 */
	boolean showSingleOrderConfirmation(Component pComponent, ZOrder pZOrder, Basket basket, String algorithmName) {
		String lFunctionName = "showSingleOrderConfirmation";
		// ret is true only when the user turned confirmation off. Past the first check it is
		// false, so a null order returns false without a dialog; a currency pair returns true without one.
		boolean ret = !GuiConfigManager.getInstance().getConfig().isAskForConfirmation();
		
		if (isLogDebug()) {
			Log.debug(CLASS_NAME, lFunctionName, "[pComponent, pZOrder]={0}", Arrays.asList(pComponent, pZOrder));
		}

		try {
			// if user doesn't want to see confirm dialog, return immediately
			if (ret) {
				return ret = true;
			} 
			if (pZOrder == null) {
				ErrorMessages.showError("No orders to confirm.");
				return ret;
			}
			else if (Utils.isCurrencyPair(pZOrder.getSymbol())) {
				return ret = true;
			} 
			// A dialog result of 0 is the confirm answer; any other value rejects.
			return ret = orderDialogManager.showConfirmation(pComponent, pZOrder, basket, algorithmName) == 0;
		}
		catch (RuntimeException e) {
			// runtime exception
			if (isLogWarning()) {
				// Runtime exceptions and errors are logged and rethrown, never swallowed.
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", e.getClass(), e.getMessage());
			}
			throw e;
		}
		catch (Error e) {
			// java error
			if (isLogWarning()) {
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", e.getClass(), e.getMessage());
			}
			throw e;
		} 
	}
	
	void showSingleOrderConfirmation(final Component pComponent, final ZOrder order, final Basket basket, final String algorithmName, final ConfirmValidationListener listener) {
		// Off the event dispatch thread, the work is reposted to it and this returns at once. The
		// listener is then informed later from that thread.
		if(!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showSingleOrderConfirmation(pComponent, order, basket, algorithmName, listener);
				}
			});
			return;
		}
		//show orders confirmation window
		boolean isValid = showSingleOrderConfirmation(pComponent, order, basket, algorithmName);
		
	    informValidationListener(listener, isValid);
	}
	
	/*
	 * FX or NonFX symbol(s) - NonFX will show send dialog only; FX order will
	 * not.
	 */
	void showOrdersConfirmation(final Component pComponent, final Map<Basket, List<ZOrder>> BasketToZorders, final String destinationName, final ConfirmationOption confirmOption, final ConfirmValidationListener listener) {
		if(!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showOrdersConfirmation(pComponent, BasketToZorders, destinationName, confirmOption, listener);
				}
			});
			return;
		}
		//show orders confirmation window
		boolean result = showOrdersConfirmation(pComponent, BasketToZorders, destinationName, confirmOption);
	    informValidationListener(listener, result);
	}
	
	boolean showOrdersConfirmation(final Component pComponent, final Map<Basket, List<ZOrder>> basketToZorders, final String destinationName, final ConfirmationOption confirmOption) {
		boolean result = false;
		// no orders to confirm
		if (basketToZorders.isEmpty()) {
			return result;
		}
		// only if it is NOT FX order should a dialog be shown
		if((confirmOption != ConfirmationOption.HIDE_CONFIRMATION) && !Utils.isFXOrder(basketToZorders)) {
			return orderDialogManager.showConfirmation(pComponent, basketToZorders, destinationName) == 0;
		}
		else
			return true;
	}
	
	void showWaveConfirmation(final Component pComponent, final List<Wave> waves, final OrderData orderData, final ConfirmationOption confirmationOption, final ConfirmValidationListener pListener) {
		if(!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showWaveConfirmation(pComponent, waves, orderData, confirmationOption, pListener);
				}
			});
			return;
		}
		//show orders confirmation window
		boolean result = showWaveConfirmation(pComponent, waves, orderData, confirmationOption);
		informValidationListener(pListener, result);
	}

	boolean showWaveConfirmation(final Component pComponent, final List<Wave> waves, final OrderData orderData, final ConfirmationOption confirmationOption) {
		// Unlike the orders path, only SHOW_CONFIRMATION opens a dialog here, and null or any
		// other option approves. An empty list rejects and an FX wave approves before the option
		// is looked at.
		if (waves.isEmpty()) {
			return false;
		}
		if(Utils.isFXWave(waves)) {
			return true;
		}

		boolean result = true;
		if (confirmationOption == ConfirmationOption.SHOW_CONFIRMATION) {
			result = orderDialogManager.showConfirmation(pComponent, waves, orderData) == 0;
		}
		return result;
	}
	
	boolean showPreviewConfirmation(final Component pComponent, final List<Wave> waves, final OrderData orderData) {
		
		// if basket is empty, don't show preview/confirm window
		if (waves.isEmpty()) {
			return false;
		}
		// don't show preview/confirm window if this is FX order
		if(Utils.isFXWave(waves)) {
			return true;
		}
		
		// show preview/confirm order
		Wave wave = waves.get(0);
		WaveSymbolStatus wss = wave.getStatusSymbols().get(0);
		int listingInfo = wss.getListingInfo();
		String destination = orderData.getDestinationName(listingInfo);
		
		ViewWaveDetailPanel vwPanel = new ViewWaveDetailPanel(destination);
		vwPanel.setData(new java.util.Vector(waves));
		vwPanel.setStrategyData(Utils.getStrategyFromUDFs(orderData.getUserDefinedFields()));
		short result = vwPanel.showDialog(pComponent, "Execution Preview");
		
		// Only a dialog result of 0 approves.
		if (result == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	void showReplaceConfirmation(final Component pComponent, final ReplaceData rData, final ConfirmValidationListener listener, final Ticket... tickets) {
		if(!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showReplaceConfirmation(pComponent, rData, listener, tickets);
				}
			});
			return;
		}
		//show orders confirmation window
		boolean result = showReplaceConfirmation(pComponent, rData, tickets);
	    informValidationListener(listener, result);
	}
	
	void showReplaceConfirmation(final Component pComponent, final ReplaceData rData, final ConfirmValidationListener listener, final ConfirmationOption confirmationOption, final Ticket... tickets){
		if(!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showReplaceConfirmation(pComponent, rData, listener, confirmationOption, tickets);
				}
			});
			return;
		}
		//show orders confirmation window
		boolean result = showReplaceConfirmation(pComponent, rData, confirmationOption, tickets);
	    informValidationListener(listener, result);
	}
	
	boolean showReplaceConfirmation(Component pComponent, ReplaceData rData, Ticket... tickets) {
		// don't show confirm window if those orders are FX or no orders are to be replaced/canceled
		if(Utils.isFXTicket(tickets)) {
			return true;
		} else if(tickets == null || tickets.length == 0) {
			return false;
		}
		// if user doesn't want to see confirm dialog, return immediately
		if (!GuiConfigManager.getInstance().getConfig().isAskForConfirmation()) {
			return true;
		}
		
		return orderDialogManager.showConfirmation(pComponent, rData, tickets) == 0;
	}
	
	boolean showReplaceConfirmation(Component pComponent, ReplaceData rData, ConfirmationOption confirmationOption, final Ticket... tickets) {
		// A null option falls back to the preference-driven overload.
		if(confirmationOption == null) {
			return showReplaceConfirmation(pComponent, rData, tickets);
		}
		// don't show confirm window if those orders are FX or no orders are to be replaced/canceled
		if(Utils.isFXTicket(tickets)) {
			return true;
		} else if(tickets == null || tickets.length == 0) {
			return false;
		}
		
		if(confirmationOption == ConfirmationOption.SHOW_CONFIRMATION) {
			return orderDialogManager.showConfirmation(pComponent, rData, tickets) == 0;
		} else if(confirmationOption == ConfirmationOption.HIDE_CONFIRMATION) {
			return true;
		} else {
			// return true but not show confirmation dialog
			return true;
		}
	}
}
