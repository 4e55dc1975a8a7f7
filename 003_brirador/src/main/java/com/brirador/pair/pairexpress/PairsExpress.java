/*
 * Runs the pairs-trading algorithm over baskets. addBasket parses each pairs basket's algorithm
 * data into a Pair, stores it in the shared PairCollection, indexes it under both leg symbols in
 * symbol_pairs and subscribes to quotes for those symbols. Incoming quotes pass through a
 * per-symbol QuoteSnapshot, so only bid or ask changes reach the Pairs on that symbol. Executions
 * and cancel rejects are routed to the Pair found by basket ID. Schedule events keyed
 * "Begin:<pair>" or "End:<pair>" open and close a pair's trading window, while removeBasket and
 * onStopEvent undo the setup and may cancel open shares.
 */
package com.brirador.pair.pairexpress;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketListener;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBasket;
import com.brirador.base.ICancelListener;
import com.brirador.main.AlgorithmManager;
import com.brirador.main.PTSManager;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.ErrorListException;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PairsExpress extends AbstractAlgorithm implements
		PairsAlgorithm, BasketListener {
	/**
	 * Symbols already subscribed to quotes; only the keys are used, and every value is stored as
	 * null.
	 */
	private Map registeredSymbols = Collections
			.synchronizedMap(new HashMap());
	/**
	 * Last bid and ask seen per symbol, used by hasChanged to drop quotes that repeat the previous
	 * prices.
	 */
	private Map quoteSnapshots = Collections.synchronizedMap(new HashMap());
	private boolean keyEventReceived = false;
	private String pairsPath = null;

	/**
	 * Maps each leg symbol to the List of Pairs trading it. A Pair whose two legs share a symbol
	 * is added twice to the same list. The lists are changed in place, so every access
	 * synchronizes on this map.
	 */
	private Map symbol_pairs = Collections.synchronizedMap(new HashMap());

	/**
	 * Shared with Pairs through getTimer and scheduleTask. onStopEvent cancels it, and a cancelled
	 * java.util.Timer rejects further scheduling with IllegalStateException.
	 */
	private Timer timerOrder;
	private PairCollection pairCollection = PairCollection.getInstance();
	/**
	 * IDs of baskets with a live Pair, which addBasket checks to refuse a second start on the same
	 * basket. It is a plain HashSet and is touched only from methods synchronized on this
	 * instance.
	 */
	private Set currentlyRunningPairs = new HashSet();

	public PairsExpress() {
		super();
	}

	public void processAlgorithm() throws Exception {

	}

	/**
	 * Creates the timer before subscribing to message events. Any exception is logged, not
	 * rethrown.
	 */
	public void init() {

		try {
			setLogLevel(0);
			log(5, "Started PairsExpress");
			timerOrder = new Timer();

			registerMessageEvents();
		} catch (Exception e) {

			log(5, "init()", e);
		}
	}

	/**
	 * Appends the pair to the lists of both leg symbols, creating a list the first time a symbol
	 * is seen. unRegister removes it from the same two lists.
	 */
	private void updateSymbols(Pair pair) {
		synchronized (symbol_pairs) {

			List symbols = (List) symbol_pairs
					.get(pair.getPosition1().getSymbol());
			if (symbols == null) {
				symbols = new ArrayList();

				symbol_pairs.put(pair.getPosition1().getSymbol(), symbols);
			}
			symbols.add(pair);

			symbols = (List) symbol_pairs
					.get(pair.getPosition2().getSymbol());
			if (symbols == null) {
				symbols = new ArrayList();

				symbol_pairs.put(pair.getPosition2().getSymbol(), symbols);
			}
			symbols.add(pair);
		}
	}

	/**
	 * Subscribes each symbol at most once, so a second pair on the same symbol reuses the existing
	 * subscription.
	 */
	private void registerForQuotes(String symbol) {
		if (!registeredSymbols.containsKey(symbol)) {
			registerQuoteEvent(symbol);
			registeredSymbols.put(symbol, null);
		}
	}

	public Timer getTimer() {
		return timerOrder;
	}

	/**
	 * Tears down in this order: stop the timer, drop message, schedule and quote subscriptions,
	 * then close each pair, detach this listener and cancel baskets that still have leaves shares.
	 * A failure on one pair is logged and the loop goes on with the rest.
	 */
	public synchronized void onStopEvent() {
		timerOrder.cancel();
		unregisterMessageEvents();
		unregisterScheduleEvents();
		String[] symbols = (String[]) registeredSymbols.keySet().toArray(
				new String[0]);
		// Skips the unsubscribe call when no symbol was ever subscribed.
		if (symbols.length > 0)
			unregisterQuoteEvents(symbols);
		Pair pair;
		Iterator iter = pairCollection.getAll().listIterator();
		while (iter.hasNext()) {
			pair = (Pair) iter.next();
			try {
				currentlyRunningPairs.remove(pair.getID());
				pair.close();
				pair.getBasket().removeBasketListener(this);
				if (pair.getBasket().getLeavesSh() > 0)
					pair.getBasket().cancel();
			} catch (Exception e) {
				Log.error("PairsExpress", "onStopEvent",
						e);
			}
		}
	}

	/**
	 * Splits at the first colon, so the pair name may itself contain colons. For example,
	 * "Begin:ABC" opens pair ABC's window and replays current quotes through startTrading.
	 * "End:ABC" only closes the window. Unknown prefixes and unknown pair names are ignored.
	 */
	public synchronized void onScheduleEvent(String event) {
		int idx = event.indexOf(":");
		String pair_name = event.substring(idx + 1);
		if ("Begin".equals(event.substring(0, idx))) {
			Pair pair = pairCollection.get(pair_name);
			if (pair != null) {
				pair.onScheduleEvent(true);
				startTrading(pair);
			}
		} else if ("End".equals(event.substring(0, idx))) {
			Pair pair = pairCollection.get(pair_name);
			if (pair != null) {
				pair.onScheduleEvent(false);
			}
		}
	}

	/**
	 * Converts the time text with PairData.getTimeInMillis into a Date and registers it under
	 * "prefix:pairName", the key form that onScheduleEvent parses.
	 */
	public void registerScheduleEvent(String keyPrefix, String pairName,
			String time) throws Exception {
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(PairData.getTimeInMillis(time));
		registerScheduleEvent(keyPrefix + ":" + pairName, date.getTime());
	}

	public void unRegisterScheduleEvent(String keyPrefix, String pairName) {
		unregisterScheduleEvent(keyPrefix + ":" + pairName);
	}

	public void scheduleTask(TimerTask routineTask, long delay, long period) {
		timerOrder.schedule(routineTask, delay, period);
	}

	public void log(String message) {
		log(5, message);
	}

	/**
	 * Tries every basket even after earlier failures and records "Basket:<id> Error:<message>" for
	 * each one. It then throws a single ErrorListException listing them all. Baskets that
	 * succeeded stay running.
	 */
	public synchronized void addBasket(Basket[] baskets) throws Throwable {
		List errors = new ArrayList();
		for (int i = 0, n = baskets.length; i < n; i++) {
			try {
				addBasket(baskets[i]);
			} catch (Throwable e) {
				Log.error(getClass().getName(), "addBasket", e);
				errors.add("Basket:" + baskets[i].getID() + " Error:"
						+ e.getMessage());
			}
		}
		if (errors.size() > 0) {
			ErrorListException vwapError = new ErrorListException(
					"Error adding basket(s) to VwapAlgorithm");
			vwapError.addError(errors);
			throw vwapError;
		}
	}

	/**
	 * Throws for a non-pairs basket, missing algorithm data or a basket already running. pair.init
	 * runs before the pair is published to pairCollection, currentlyRunningPairs and symbol_pairs,
	 * and startTrading is called only after quote subscriptions and the basket listener are in
	 * place.
	 */
	private void addBasket(Basket basket) throws Throwable {
		PairData pairData;
		// algorithm type 2 marks a pairs basket
		if (basket.getAlgorithmType() == 2) {
			Object obj = basket.getAlgorithmData();
			if (obj == null)
				throw new Throwable("Algorithm data is null");
			if (currentlyRunningPairs.contains(basket.getID()))
				throw new Throwable(
						"Algorithm is already running on the basket");

			pairData = PairData.parsePairData((String) obj);
			Pair pair = new Pair(this, pairData, new Spread(), basket);

			pair.init();
			pairCollection.add(pair);
			currentlyRunningPairs.add(pair.getID());
			updateSymbols(pair);
			registerForQuotes(pair.getPosition1().getSymbol());
			registerForQuotes(pair.getPosition2().getSymbol());

			basket.addBasketListener(this);

			startTrading(pair);
		} else
			throw new Throwable("Basket is not a Pairs Basket");

	}

	/**
	 * On a new thread, replays each basket symbol's current quote into the pair, so the pair can
	 * act without waiting for the next tick. Quotes lacking a positive bid and a positive ask are
	 * skipped. An exception ends the replay without being logged.
	 */
	private void startTrading(final Pair pair) {
		new Thread() {
			public void run() {
				try {
					Vector status = pair.getBasket().getStatusSymbols();
					for (Iterator i = status.iterator(); i.hasNext();) {
						Quote quote = ((BasketSymbolStatus) i.next())
								.getQuote();
						if (quote.getBid() > 0.0 && quote.getAsk() > 0.0)
							pair.onQuoteEvent(quote);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	public void removeBasket(Basket basket) throws Throwable {
		removeBasket(basket, false);
	}

	/**
	 * Throws if no pair runs on the basket. Otherwise the pair is marked inactive before it is
	 * removed and closed, then its listener and quote subscriptions are dropped. Open shares are
	 * cancelled only on a direct removal, not when called from basketRemoved. Removing the last
	 * pair stops the whole pairs algorithm through PTSManager. Later failures are logged, not
	 * rethrown.
	 */
	private synchronized void removeBasket(Basket basket,
			boolean fromBasketRemoved) throws Throwable {
		Pair pair = pairCollection.get(basket.getID());
		if (pair == null)
			throw new Throwable("PairsExpress is not working on the basket");
		try {
			pair.setActive(false);
			pairCollection.remove(basket.getID());
			pair.close();
			currentlyRunningPairs.remove(basket.getID());
			basket.removeBasketListener(this);
			unRegister(pair);
			ICancelListener cancelListener = null;
			if (!fromBasketRemoved && basket.getOpenShares() > 0)
				basket.cancel(cancelListener);
			if (pairCollection.getAll().size() == 0) {
				PTSManager.stopPairsAlgorithm();
				Log.notice("PairsExpress", "removeBasket",
						"PairAlgorithm is stopped upon removing all baskets");
			}

		} catch (Exception e) {
			Log.error("PairsExpress", "removeBasket",
					e);
		}
	}

	/**
	 * Removes the pair from the lists of both leg symbols. A symbol whose list becomes empty is
	 * dropped from both maps and collected, and all collected symbols are unsubscribed in one call
	 * after the lock is released.
	 */
	private void unRegister(Pair pair) {
		List unregisteredSymbols = new ArrayList();
		synchronized (symbol_pairs) {
			List pairList = (List) symbol_pairs
					.get(pair.getPosition1().getSymbol());
			if (pairList != null) {
				pairList.remove(pair);
				if (pairList.size() == 0) {
					symbol_pairs.remove(pair.getPosition1().getSymbol());
					unregisteredSymbols.add(pair.getPosition1().getSymbol());
					registeredSymbols.remove(pair.getPosition1().getSymbol());
				}
			}
			pairList = (List) symbol_pairs
					.get(pair.getPosition2().getSymbol());
			if (pairList != null) {
				pairList.remove(pair);
				if (pairList.size() == 0) {
					symbol_pairs.remove(pair.getPosition2().getSymbol());
					unregisteredSymbols.add(pair.getPosition2().getSymbol());
					registeredSymbols.remove(pair.getPosition2().getSymbol());
				}
			}
		}

		if (unregisteredSymbols.size() > 0)
			unregisterQuoteEvents((String[]) unregisteredSymbols
					.toArray(new String[0]));

	}

	private void showErrorMessage(String message) {
		JOptionPane.showMessageDialog(AlgorithmManager.getMainFrame(), message,
				"Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Copies the pair list while holding the lock and notifies the pairs outside it. Lists changed
	 * by other threads therefore don't disturb the loop, and symbol_pairs isn't held while pairs
	 * react.
	 */
	public void onQuoteEvent(Quote quote) {
		if (hasChanged(quote)) {
			List pairList;
			synchronized (symbol_pairs) {
				pairList = (List) symbol_pairs.get(quote.getSymbol());
				if (pairList == null)
					return;
				pairList = new ArrayList(pairList);
			}
			for (int i = 0, n = pairList.size(); i < n; i++) {
				((Pair) pairList.get(i)).onQuoteEvent(quote);
			}
		}
	}
	
	/**
	 * The first quote for a symbol always counts as changed and creates a snapshot seeded from
	 * QuoteProvider. A later quote counts only if bid or ask differs: after 10.00/10.02, a repeat
	 * of 10.00/10.02 is dropped, but 10.01/10.02 passes.
	 */
	private boolean hasChanged(Quote quote){
		QuoteSnapshot snapshot = (QuoteSnapshot)quoteSnapshots.get(quote.getSymbol());
		if(snapshot == null){
			snapshot = new QuoteSnapshot(quote.getSymbol());
			quoteSnapshots.put(snapshot.getSymbol(), snapshot);
			return true;
		}
		else {
			return snapshot.hasChanged(quote);
		}
	}

	/**
	 * Positive LastShares and LastPx, or ExecTransType "1" or "2", go to the fill handler first.
	 * Otherwise OrdStatus "4", "8" and "5" go to the cancel, reject and replace handlers.
	 * Executions for unknown baskets, or with any other status, are ignored.
	 */
	public void handleExecution(Execution execution) {
		Pair pair = pairCollection.get(execution.getBasketID());
		if (pair != null) {
			if ((execution.LastShares > 0 && execution.LastPx > 0)
					|| execution.ExecTransType.equals("1")
					|| execution.ExecTransType.equals("2")) {
				pair.onFillEvent(execution);
			} else if (execution.OrdStatus.equals("4")) {
				pair.onCancelEvent(execution);
			} else if (execution.OrdStatus.equals("8")) {
				pair.onOrderRejectEvent(execution);
			} else if (execution.OrdStatus.equals("5")) {
				pair.onOrderReplaceEvent(execution);
			}
		}
	}

	public void handleOrderCancelReject(CancelReject cancelReject) {
		Pair pair = pairCollection.get(cancelReject.getBasketID());
		if (pair != null)
			pair.onCancelRejectEvent(cancelReject);
	}

	/**
	 * Removes only pairs baskets, passing fromBasketRemoved so no cancel is sent. Each basket's
	 * failure is logged and the loop continues.
	 */
	public void basketRemoved(BasketEvent basketEvent) {
		Basket[] baskets = basketEvent.getBaskets();

		for (int i = 0, n = baskets.length; i < n; i++) {
			try {
				if (baskets[i].getAlgorithmType() == 2)
					removeBasket(baskets[i], true);
			} catch (Throwable e) {
				Log.error("VwapAlgorithm", "basketRemoved",
						e);
			}
		}
	}

	/**
	 * Works on a new thread. A "U" edit re-parses the basket's algorithm data into the pair and
	 * replays quotes. Otherwise a "d" edit applies the basket's held state and replays quotes only
	 * when the hold is released. "U" is checked first, so an edit carrying both keys only updates
	 * the data.
	 */
	public void basketEdited(final BasketEvent basketEvent) {
		new Thread(new Runnable() {
			public void run() {
				try {

					Basket basket = basketEvent.getBasket();
					EditBasket basketFieldsEdited = basketEvent
							.getBasketFieldsEdited();
					if (basketFieldsEdited.containsKey("U")) {
						String pair_id = basket.getID();
						Pair pair = pairCollection.get(pair_id);
						if (pair != null) {
							pair.updateData(PairData
									.parsePairData((String) basket
											.getAlgorithmData()));
							startTrading(pair);
						}
					} else if (basketFieldsEdited.containsKey("d")) {
						Pair pair = pairCollection.get(basket.getID());
						if (pair != null) {
							pair.hold(basket.isActionHeld());
							if (!basket.isActionHeld())
								startTrading(pair);
						}
					}
				} catch (Throwable e) {
					Log.emergency("PairsExpress", "basketEdited",
							e);
				}
			}

		}).start();
	}

	/**
	 * The remaining BasketListener callbacks take no action here.
	 */
	public void basketAdded(BasketEvent basketEvent) {
	}

	public void symbolAdded(BasketEvent basketEvent) {
	}

	public void symbolRemoved(BasketEvent basketEvent) {
	}

	public void symbolEdited(BasketEvent basketEvent) {
	}

	public void quoteChanged(BasketEvent basketEvent) {
	}

	public void ticketChanged(BasketEvent basketEvent) {
	}

	public void basketExecuted(BasketEvent basketEvent) {
	}

	public void basketCancelled(BasketEvent basketEvent) {
	}

	public void basketReplaced(BasketEvent basketEvent) {
	}

	public void waveCancelled(BasketEvent basketEvent) {
	}

	public void waveReplaced(BasketEvent basketEvent) {
	}

	public void ticketCancelled(BasketEvent basketEvent) {
	}

	public void ticketReplaced(BasketEvent basketEvent) {
	}

	public void waveSymbolEdited(BasketEvent basketEvent) {
	}

}
