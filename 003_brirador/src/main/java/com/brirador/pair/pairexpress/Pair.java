/*
 * Runs one two-legged pair trade on a basket. The constructor copies a PairData into two
 * Positions, a Spread and a Strategy, and init() must follow to find or create the buy, sell and
 * sell-short waves, start PairCore objects and register begin and end schedule events. Cores are
 * stored under the four names getCoreID returns, one for each spread type (1 or 2) and initiating
 * leg. Quotes go to every core once started. Fills, cancels and rejects are routed to the owning
 * core by ticket ID. The sizing and pricing helpers convert between legs either through the Spread
 * ratio or dollar-neutrally, using midmarket prices and each leg's exchange rate.
 */
package com.brirador.pair.pairexpress;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveData;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.neuron.algorithm.executionstrategy.WaveCancelTask;
import com.brirador.neuron.algorithm.executionstrategy.WaveReplaceTask;
import com.brirador.neuron.algorithm.vwap.ExecutionStrategy;
import com.brirador.neuron.algorithm.vwap.IOrderPrice;
import com.brirador.neuron.algorithm.vwap.VwapCollection;
import com.brirador.neuron.orders.OrderQuantities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

/*
 * Holds Pair,Position and Spread data
 */
public class Pair {

	/**
	 * Threshold used by initWaves: an existing wave is reused only when its total shares are at
	 * least this value.
	 */
	public static long MAX_POSITION = 10000000;

	/**
	 * False while the pair is held. The constructor sets it from the inverse of PairData.hold,
	 * init() then overwrites it from the basket's action-held flag, and hold() and close() change
	 * it later; updateData sends cancels and hedges only while it is true.
	 */
	protected boolean active = true;

	protected Basket basket;

	protected Spread spread;

	protected Position pos1;

	protected Position pos2;

	protected Strategy strategy;

	protected Wave sellWave;

	protected Wave buyWave;

	protected Wave sellShortWave;

	protected String basketID;

	/**
	 * Ticket ID to the PairCore that sent the initiate order. Event handlers check this map before
	 * hedgeTicketidPairCoreMap.
	 */
	protected HashMap initiateTicketidPairCoreMap = new HashMap();

	/**
	 * Ticket ID to the PairCore that sent the hedge order, filled by orderHedged.
	 */
	protected HashMap hedgeTicketidPairCoreMap = new HashMap();

	/**
	 * Ticket ID to Order for cancels already sent, so cancelInitiateOrder never sends a second
	 * cancel for the same ticket. Entries leave on a cancel event, after the cancel-reject retries
	 * run out, or when the order is found no longer open.
	 */
	protected HashMap ordersPendingCancel = new HashMap();

	protected PairsAlgorithm pairsExpress;

	/**
	 * Holds at most one core per name from getCoreID. updateData, stopCore and the cancel and
	 * hedge paths look cores up by those names.
	 */
	protected Map pairCores = Collections.synchronizedMap(new HashMap());

	protected String beginTime;

	protected String endTime;

	/**
	 * Gates onQuoteEvent. It is set true by init when no begin time is enabled, by the begin
	 * schedule event, or by updateData when the begin time is switched off. The end event sets it
	 * false.
	 */
	protected boolean started = false;

	protected boolean beginTime_enabled = false;

	protected boolean endTime_enabled = false;

	protected String destination1;

	protected String destination2;

	/**
	 * Read by getInitiateOrder and getHegeOrder. With 0, a sell becomes sell-short only when the
	 * account position is not positive. With 1, every sell becomes sell-short. Any other value
	 * leaves the side as SELL.
	 */
	protected int sellShort = 0; // 0 = local OMS handles sell and
	// sellshort (default)
	// 1 = broker handles sellshort

	protected String baseCurrency;

	protected ExecutionStrategy executionStrategy;

	/**
	 * The three initiate sizes are read by getStrategyShares: the default is used for constant
	 * sizing, and min and max bound random sizing.
	 */
	protected long sharesInitiateOrderMax;

	protected long sharesInitiateOrderMin;

	protected long sharesInitiateOrderDefault;

	/**
	 * Only stored, updated and copied back by getData.
	 */
	protected int targetType;

	public static final String BEGIN = "Begin";

	public static final String END = "End";

	public static interface CONSTANTS {

		public static final String RATIO = "PAIR_RATIO";

		public static final String TARGET_SHARES = "TGT_SHARES";

		public static final String SYMBOL1 = "PAIR_SYM1";

		public static final String SYMBOL2 = "PAIR_SYM2";

	}

	/**
	 * Delegates to the full constructor with a fresh Spread.
	 */
	public Pair(PairsAlgorithm pairsExpress, PairData data, Basket basket) throws Throwable {

		this(pairsExpress, data, new Spread(), basket);

	}

	/**
	 * Also writes the basket ID into the given PairData. Throws when VwapCollection has no
	 * execution strategy under the configured name. Each Position has its leg set before it is
	 * filled from the data, and the exchange rates are initialised last, after both positions hold
	 * their data.
	 */
	public Pair(PairsAlgorithm pairsExpress, PairData pair, Spread spread,
			Basket basket) throws Throwable {
		this.basket = basket;
		this.pairsExpress = pairsExpress;
		pair.basketID = basket.getID();
		this.basketID = basket.getID();
		executionStrategy = VwapCollection.getInstance().getExecutionStrategy(
				pair.orderStrategy);
		if (executionStrategy == null) {
			throw new Throwable("OrderStrategy:" + pair.orderStrategy
					+ " is not configured");
		}

		this.targetType = pair.targetType;

		this.sharesInitiateOrderDefault = pair.default_order;

		this.sharesInitiateOrderMax = pair.max_order;

		this.sharesInitiateOrderMin = pair.min_order;

		this.baseCurrency = pair.baseCurrency;

		pos1 = new Position(this);

		pos1.leg = Position.ONE;

		pair.get(pos1);

		pos2 = new Position(this);

		pos2.leg = Position.TWO;

		pair.get(pos2);

		strategy = new Strategy();

		pair.get(strategy);

		this.spread = spread;

		pair.get(spread);

		this.beginTime = pair.beginTime;

		this.endTime = pair.endTime;

		this.beginTime_enabled = pair.beginTime_enabled;

		this.endTime_enabled = pair.endTime_enabled;

		this.destination1 = pair.destination1;

		this.destination2 = pair.destination2;

		// Provisional; init() replaces it with the basket's action-held state.
		this.active = !pair.hold;

		this.sellShort = pair.sellShort;

		pos1.initExchangeRate();

		pos2.initExchangeRate();

	}

	/**
	 * With no waves on the basket, all three sides are created. Otherwise a wave is taken for a
	 * side only if its total shares reach MAX_POSITION, and a later match for the same side
	 * overrides an earlier one. Any side still missing is then created, and validateWaves throws
	 * if one is still null.
	 */
	private void initWaves() throws Throwable {

		Vector waves = basket.getWaves();

		int sz = waves.size();

		// side "1" = buy, "2" = sell, "5" = sell short

		if (sz == 0) {

			this.buyWave = createWave(basket, "1");

			this.sellWave = createWave(basket, "2");

			this.sellShortWave = createWave(basket, "5");

		}

		else {

			for (int i = 0; i < sz; i++) {

				Wave w = (Wave) waves.get(i);

				if (w.getTotalShares() >= Pair.MAX_POSITION) {

					if (w.getSide().equals("1")) {

						this.buyWave = w;

					}

					else if (w.getSide().equals("2")) {

						this.sellWave = w;

					}

					else if (w.getSide().equals("5")) {

						this.sellShortWave = w;

					}

				}
			}

			if (this.buyWave == null) {

				this.buyWave = createWave(basket, "1");
			}

			if (this.sellWave == null) {

				this.sellWave = createWave(basket, "2");
			}

			if (this.sellShortWave == null) {

				this.sellShortWave = createWave(basket, "5");
			}

		}

		validateWaves();

	}

	private Wave createWave(Basket basket, String type) throws Throwable {

		// Every wave created here uses the same fixed settings; only the side argument differs,
		// and wave type 2 is set after creation.
		WaveData data = new WaveData(null, type, 2, 1.0, 4, 11, 17, "1");

		Wave w = basket.createWave(data);

		w.setWaveType(2);

		return w;

	}

	/**
	 * Only deactivates the pair and unregisters both positions. It neither cancels open orders nor
	 * stops cores.
	 */
	public void close() {

		this.active = false;

		this.pos1.unregister();

		this.pos2.unregister();

	}

	/**
	 * Rebuilds a PairData snapshot from live state. hold is the inverse of active, and
	 * orderStrategy is the execution strategy's name, so feeding the result back to the
	 * constructor resolves the same strategy.
	 */
	public PairData getData() {

		PairData data = new PairData();

		data.basketID = this.basket.getID();

		data.customer = this.basket.getCustomerName();

		data.account = this.basket.getAccountNO();

		data.strategy = this.basket.getStrategy();

		data.targetType = this.targetType;

		data.max_order = this.sharesInitiateOrderMax;

		data.min_order = this.sharesInitiateOrderMin;

		data.default_order = this.sharesInitiateOrderDefault;

		data.set(this.pos1);

		data.set(this.pos2);

		data.set(this.strategy);

		data.set(this.spread);

		data.beginTime_enabled = this.beginTime_enabled;

		data.endTime_enabled = this.endTime_enabled;

		data.beginTime = this.beginTime;

		data.endTime = this.endTime;

		data.destination1 = this.destination1;

		data.destination2 = this.destination2;

		data.hold = !this.active;

		data.sellShort = this.sellShort;

		data.orderStrategy = executionStrategy.getName();

		return data;

	}

	/**
	 * Synchronized with onQuoteEvent, so quotes are not processed in the middle of an update.
	 * hold() runs first so a new hold cancels initiate orders before anything else changes.
	 */
	public synchronized void updateData(PairData data) throws Exception {

		hold(data.hold);

		boolean updateHedge = false;

		this.sharesInitiateOrderMax = data.max_order;

		this.sharesInitiateOrderMin = data.min_order;

		this.sharesInitiateOrderDefault = data.default_order;

		this.targetType = data.targetType;

		data.get(strategy);

		// The old spread values are saved before data.get(spread) overwrites them. The comparison
		// near the end depends on this copy.
		double forward = spread.forward;

		double reverse = spread.reverse;

		data.get(spread);

		// Compared before pos.update overwrites minHedgeOrderQty. A change triggers a hedge resend
		// on every core at the end.
		if (pos1.minHedgeOrderQty != data.minHedgeOrderQty1) {

			updateHedge = true;

		}

		if (pos2.minHedgeOrderQty != data.minHedgeOrderQty2) {

			updateHedge = true;

		}

		pos1.update(data);

		pos2.update(data);

		baseCurrency = data.baseCurrency;

		destination1 = data.destination1;

		destination2 = data.destination2;

		sellShort = data.sellShort;

		// Mapping from strategy flags to cores, matching getInitiateSide. Forward (type 1) buy
		// initiates on leg one and sell on leg two; reverse (type 2) buy initiates on leg two and
		// sell on leg one. An existing core is reactivated rather than replaced, so its state is
		// kept.
		if (strategy.startForward) {

			if (strategy.forward_InitiateBuy == Initiate.YES) {

				PairCore core = (PairCore) pairCores
						.get(getCoreID(1, Position.ONE));

				if (core != null) {

					core.active = true;

				} else {

					startNewCore(1, Position.ONE);

				}

			} else {

				stopCore(1, Position.ONE);

			}

			if (strategy.forward_InitiateSell == Initiate.YES) {

				PairCore core = (PairCore) pairCores
						.get(getCoreID(1, Position.TWO));

				if (core != null) {

					core.active = true;

				} else {

					startNewCore(1, Position.TWO);

				}

			} else {

				stopCore(1, Position.TWO);

			}

		} else {

			stopCore(1, Position.ONE);

			stopCore(1, Position.TWO);

		}

		if (strategy.startReverse) {

			if (strategy.reverse_InitiateBuy == Initiate.YES) {

				PairCore core = (PairCore) pairCores
						.get(getCoreID(2, Position.TWO));

				if (core != null) {

					core.active = true;

				} else {

					startNewCore(2, Position.TWO);

				}

			} else {

				stopCore(2, Position.TWO);

			}

			if (strategy.reverse_InitiateSell == Initiate.YES) {

				PairCore core = (PairCore) pairCores
						.get(getCoreID(2, Position.ONE));

				if (core != null) {

					core.active = true;

				} else {

					startNewCore(2, Position.ONE);

				}

			} else {

				stopCore(2, Position.ONE);

			}

		} else {

			stopCore(2, Position.ONE);

			stopCore(2, Position.TWO);

		}

		// Only a begin time that was already enabled and has not yet fired is rescheduled when its
		// value changes. Switching the begin time off unregisters it and marks trading as started
		// at once.
		if (data.beginTime_enabled) {

			if (beginTime_enabled) {

				if (!started) {

					if (!this.beginTime.equals(data.beginTime)) {

						pairsExpress.unRegisterScheduleEvent(BEGIN, basket
								.getID());

						beginTime = data.beginTime;

						pairsExpress.registerScheduleEvent(BEGIN, basket
								.getID(), this.beginTime);

					}
				}

			}

		} else if (beginTime_enabled) {

			pairsExpress.unRegisterScheduleEvent(BEGIN, basket.getID());

			beginTime_enabled = data.beginTime_enabled;

			beginTime = null;

			started = true;

		}

		// Three cases: a changed end time is re-registered, a newly enabled end time is
		// registered, and a disabled one is unregistered. Switching the end time off does not
		// touch started.
		if (data.endTime_enabled) {

			if (endTime_enabled) {

				if (!endTime.equals(data.endTime)) {

					pairsExpress.unRegisterScheduleEvent(END, basket.getID());

					endTime = data.endTime;

					pairsExpress.registerScheduleEvent(END, basket.getID(),
							this.endTime);

				}

			} else {

				endTime_enabled = data.endTime_enabled;

				endTime = data.endTime;

				pairsExpress.registerScheduleEvent(END, basket.getID(),
						this.endTime);

			}

		} else if (endTime_enabled) {

			pairsExpress.unRegisterScheduleEvent(END, basket.getID());

			endTime_enabled = data.endTime_enabled;

			endTime = null;

		}

		// A changed spread cancels both initiate orders of that spread type, so they can be
		// repriced. When the pair is held, hold() has already cancelled them.
		if ((forward != spread.forward)) {

			if (active) {

				cancelInitiateOrder(1);

			}

		}

		if ((reverse != spread.reverse)) {

			if (active) {

				cancelInitiateOrder(2);

			}

		}

		if (updateHedge) {

			if (active) {

				executeHedgeOrders();

			}

		}
	}

	/**
	 * Must run after the constructor and before trading. Waves are set up first because the leaves
	 * and committed-share helpers read them. Without a begin time, quotes are processed
	 * immediately.
	 */
	public void init() throws Throwable {

		this.initWaves();

		active = !basket.getActionHeld();

		if (strategy.startForward) {

			if (strategy.forward_InitiateBuy == Initiate.YES) {

				startNewCore(1, Position.ONE);

			}

			if (strategy.forward_InitiateSell == Initiate.YES) {

				startNewCore(1, Position.TWO);

			}

		}

		if (strategy.startReverse) {

			if (strategy.reverse_InitiateBuy == Initiate.YES) {

				startNewCore(2, Position.TWO);

			}

			if (strategy.reverse_InitiateSell == Initiate.YES) {

				startNewCore(2, Position.ONE);

			}

		}

		if (beginTime_enabled) {

			pairsExpress.registerScheduleEvent(BEGIN, basket.getID(),
					this.beginTime);

		} else {

			started = true;

		}

		if (endTime_enabled) {

			pairsExpress.registerScheduleEvent(END, basket.getID(),
					this.endTime);

		}

	}

	/**
	 * Throws if any of the three waves is still null after initWaves.
	 */
	private void validateWaves() throws Throwable {

		if (this.sellWave == null) {

			throw new Throwable("Sell Wave is not created");

		}

		if (this.sellShortWave == null) {

			throw new Throwable("SellShort Wave is not created");

		}

		if (this.buyWave == null) {

			throw new Throwable("Buy Wave is not created");

		}

	}

	/**
	 * The core is stored under its own id, so a core already stored under that id is replaced.
	 */
	private void startNewCore(int spreadAction, int towhichLeg) {

		PairCore core = new PairCore(this, spreadAction, towhichLeg);

		pairCores.put(core.id, core);

	}

	/**
	 * Deactivates the core and cancels its initiate order. The core stays in the map, so
	 * updateData can reactivate it later.
	 */
	private void stopCore(int spreadAction, int towhichLeg) {

		PairCore core = (PairCore) pairCores
				.get(getCoreID(spreadAction, towhichLeg));

		if (core != null) {

			core.active = false;

			cancelInitiateOrder(spreadAction, towhichLeg);

		}

	}

	/**
	 * true comes from the begin event, false from the end event. Ending cancels every core's
	 * initiate order; hedge orders are left working.
	 */
	public void onScheduleEvent(boolean activate) {

		if (activate) {

			this.pairsExpress.log("Notified to begin trading PairID = "
					+ basket.getID());

			started = true;

		} else {
			this.pairsExpress.log("Notified to stop trading PairID = "
					+ basket.getID());

			started = false;

			cancelPassiveOrders();

		}

	}

	/**
	 * Acts only on a change of state. Placing a hold cancels initiate orders; releasing it only
	 * sets active again.
	 */
	public void hold(boolean flag) {

		if (this.active && flag) {

			this.active = false;

			cancelPassiveOrders();

		} else if (!this.active && !flag) {

			this.active = true;

		}

	}

	/**
	 * Cancels the initiate order of every core, whichever spread type it belongs to.
	 */
	private void cancelPassiveOrders() {

		Collection values = this.pairCores.values();

		Iterator iter = values.iterator();

		while (iter.hasNext()) {

			PairCore core = (PairCore) iter.next();

			cancelInitiateOrder(core.spreadType, core.initiateLeg);

		}

	}

	private void executePassiveOrders() {

	}

	/**
	 * Any spread type other than 1 counts as reverse, and any leg other than 1 counts as leg two.
	 * For example, (1,1) gives "one", (1,2) "two", (2,1) "three" and (2,2) "four".
	 */
	public String getCoreID(int spreadType, int leg) {

		if (spreadType == 1) {

			if (leg == 1) {

				return "one";

			} else {

				return "two";

			}

		} else {

			if (leg == 1) {

				return "three";

			} else {

				return "four";

			}

		}

	}

	/**
	 * Odd lots pass through unchanged. Otherwise OrderQuantities rounds the shares for the symbol,
	 * with a fixed second argument of 16.
	 */
	public long getRounded(long shares, Position pos) {

		if (pos.allowOddLot) {

			return shares;

		}

		long rounded = OrderQuantities.getRounded(pos.symbol, 16, shares);

		return rounded;

	}

	/**
	 * Reads the account-level position for the basket's customer, account and strategy, not just
	 * the executions of this pair.
	 */
	public long getPositionShares(String symbol) {

		return ZConnection.getPositionCollection()
				.getPosition(basket.getCustomerName(), basket.getAccountNO(),
						basket.getStrategy(), symbol).getCurrentPos();

	}

	/**
	 * Failures are logged and swallowed, so callers cannot tell whether the replace was sent.
	 */
	public void replace(Order order, double price) {

		try {

			ReplaceData data = new ReplaceData("2", 24, price);

			order.ticket.replace(data);

		} catch (Exception e) {

			Log.error("Pair", "replace", e);
		}

	}

	/**
	 * Returns how many shares of the other leg match the room left on this symbol. For a buy,
	 * queued = buy leaves + net exec; for a sell, queued = sell leaves − net exec; room =
	 * maxShares − queued. For example, max 1000, buy leaves 200 and net exec 300 leave 500.
	 * Dollar-neutrally, 500 shares at 20 make 10000, which is 200 shares of a 50 leg when both
	 * rates are 1. Otherwise the Spread converts. Negative results become 0.
	 */
	private long getSharesAvailable(String symbol, Side side) {

		long myleavesqty = 1;

		long myexecqty = getNetExecShares(symbol);

		long queuedqty = 0;

		if (side == Side.BUY) {

			queuedqty = getBuyLeavesShares(symbol);

		}

		else {

			queuedqty = getSellLeavesShares(symbol);

			myleavesqty = -1;
		}

		// Exact match only; any symbol that is not leg one's is treated as leg two.
		Position position = pos1.symbol.equals(symbol) ? pos1 : pos2;

		queuedqty += myleavesqty * myexecqty; // sell qty or Net change

		long availqty = position.getMaxShares() - queuedqty;

		//
		// if leg is one, find out how much of leg two
		// can be bought or sold, and the other way round
		//

		long max = 0;

		// getLeg returns 0 for an unknown symbol, which falls into the leg-two branch.
		if (getLeg(symbol) == Position.ONE) {

			if (spread.dollarNeutral) {

				double newSharesA = availqty;

				long sharesb = Math.round((newSharesA * QuoteProvider
						.getQuote(pos1.symbol).getMidMarket()
						* pos1.getExchangeRate() / (QuoteProvider.getQuote(
						pos2.symbol).getMidMarket() * pos2.getExchangeRate())));

				max = sharesb;

			} else {

				long newsharesa = availqty;

				double newsharesb = spread.getSharesB(newsharesa);

				max = (long) newsharesb;

			}

		}

		else if (spread.dollarNeutral) {

			double newsharesb = availqty;

			long sharesa = Math.round((newsharesb * QuoteProvider.getQuote(
					pos2.symbol).getMidMarket()
					* pos2.getExchangeRate() / (QuoteProvider.getQuote(
					pos1.symbol).getMidMarket() * pos1.getExchangeRate())));

			max = sharesa;

		} else {

			long newsharesb = availqty;

			double newsharesa = spread.getSharesA(newsharesb);

			max = (long) newsharesa;

		}

		return Math.max(0, max);

	}

	/**
	 * Builds the passive order on the initiating leg from the hedge leg's quote. It returns null
	 * when the hedge bid or ask is 0, or when the final price or quantity is not positive.
	 */
	public Order getInitiateOrder(int spreadType, int leg) {

		Side hedgeSide = getHedgeSide(spreadType, leg);

		String hedgesymbol = leg == Position.ONE ? pos2.symbol
				: pos1.symbol;

		Quote quote = QuoteProvider.getQuote(hedgesymbol);

		double bid = quote.getBid();

		double ask = quote.getAsk();

		int bidsz = quote.getBidSize();

		int asksz = quote.getAskSize();

		if (bid == 0 || ask == 0) {

			return null;
		}

		// The quantity is capped in turn by the strategy size, the room on the hedge leg converted
		// to initiate shares, the unhedged limit, and the room on the initiate leg.
		long qty = getStrategyShares(spreadType, hedgeSide, bidsz, asksz);

		qty = Math.min(qty, getSharesAvailable(hedgesymbol, hedgeSide));

		//
		// check max unhedge is not exceeded
		//

		long sharesunhedged = getSharesUnhedged_Initiate(spreadType, leg);

		Position pos = leg == Position.ONE ? pos1 : pos2;

		// Side effect: the position keeps the latest unhedged count even when no order results.
		pos.sharesUnhedged = sharesunhedged;

		long sharesunhedgedmax = pos.getSharesUnhedgedMax();

		// The remaining unhedged allowance. For example, a limit of 1000 with 700 unhedged allows
		// at most 300.
		long maxqty = sharesunhedgedmax - sharesunhedged;

		qty = Math.min(qty, maxqty);

		Side initiateSide = getInitiateSide(spreadType, leg);

		if (qty > 0) {

			long queuedqty = 0;

			long myleavesqty = 1;

			if (initiateSide == Side.BUY) {

				queuedqty = getBuyLeavesShares(pos.symbol);

			} else {

				queuedqty = getSellLeavesShares(pos.symbol);

				myleavesqty = -1;

			}

			long myexecqty = getNetExecShares(pos.symbol);

			queuedqty += myleavesqty * myexecqty; // sell qty or Net change

			long availqty = pos.getMaxShares() - queuedqty;

			// Rounding applies only while under the limit. When the quantity reaches the room it
			// is set to the room unrounded: a qty of 400 with room 350 becomes 350. A negative
			// room makes qty negative, so no order is built.
			if (qty < availqty) {

				qty = getRounded(qty, pos);

			} else {

				qty = availqty;
			}

			// With sellShort 0 and a long position of 150, a sell of 300 is cut to 150. With no
			// long position, the full quantity goes out as sell-short.
			if (initiateSide == Side.SELL) {

				if (this.sellShort == 0) {

					long posshares = getPositionShares(pos.symbol);

					if (posshares > 0) {

						qty = Math.min(qty, posshares);

					} else {

						initiateSide = Side.SELL_SHORT;

					}

				} else if (this.sellShort == 1) {

					initiateSide = Side.SELL_SHORT;

				}

			}

		}

		Order order = null;

		// The price is computed even when qty is 0, so calculatedOrderPrice is refreshed on every
		// call. It is the hedge reference price moved through the spread to this leg, recorded
		// before the threshold check may change it.
		double price = getHedgePriceToInitiate(hedgeSide, bid, ask);

		price = getInitiatePrice(spreadType, leg, price);

		pos.calculatedOrderPrice = price;

		price = strategy.checkThreshold(initiateSide, pos.symbol, price);

		if (price > 0 && (qty > 0)) {

			order = new Order(this.pairsExpress);

			order.pair = this;

			order.roundShares = true;

			order.action = Action.INITIATE;

			order.symbol = pos.symbol;

			order.side = initiateSide;

			order.price = price;

			order.shares = qty;

		}

		return order;

	}

	public String getSymbol(int leg) {

		if (leg == Position.TWO) {

			return pos2.symbol;

		} else {

			return pos1.symbol;

		}

	}

	public long getPostionShares(int leg) {

		return 0;

	}

	/**
	 * Builds the hedge order on the leg opposite the initiating leg. It returns null when nothing
	 * is left to hedge, or when the result is below the position's minimum hedge quantity.
	 */
	public Order getHegeOrder(int spreadType, int leg) {

		Order order = new Order(pairsExpress);

		order.pair = this;

		order.symbol = leg == Position.ONE ? pos2.symbol : pos1.symbol;

		BasketSymbolStatus midsymbol = basket.getSymbol(order.symbol);

		order.action = Action.HEDGE;

		order.side = getHedgeSide(spreadType, leg);

		order.orderType = executionStrategy.getOrderType(0);

		QuoteProvider.getQuote(order.symbol).getBid();

		QuoteProvider.getQuote(order.symbol).getAsk();

		// The execution strategy prices the order from the hedge price implied by the last
		// initiate fill.
		order.price =

		executionStrategy.getOrderPrice(

		(order.side == Side.BUY),

		midsymbol,

		this.getHedgePriceFromFillPrice(spreadType, leg),

		0);

		// Hedge leaves already working are subtracted: all leaves on the side, minus the
		// initiate-order leaves summed across cores. For example, 500 unhedged with 100 hedge
		// shares working leaves 400.
		long shares = getSharesUnhedged_Hedge(spreadType, leg);

		long queuedqty = 0;

		long execqty = 0;

		Position posi = getPosition(order.symbol);

		// For a buy, committed = net exec + buy leaves; for a sell, committed = sell leaves − net
		// exec.
		if (order.side == Side.BUY) {

			queuedqty = getBuyLeavesShares(order.symbol)
					- getBuyLeavesSharesInitiate(order.symbol);

			execqty = getNetExecShares(order.symbol);

			execqty += getBuyLeavesShares(order.symbol);

		} else {

			queuedqty = getSellLeavesShares(order.symbol)
					- getSellLeavesSharesInitiate(order.symbol);

			execqty = getSellLeavesShares(order.symbol);

			execqty -= getNetExecShares(order.symbol);

		}

		shares -= queuedqty;

		// When the hedge would exceed the room, it is capped unrounded and the same-spread core
		// that initiates on the hedge symbol has its order cancelled. That order trades the same
		// symbol on the same side. For example, 400 wanted with max 1000 and committed 800 gives
		// 200.
		if (shares > (posi.getMaxShares() - execqty))

		{

			shares = (posi.getMaxShares() - execqty);

			this.cancelInitiateOrder(spreadType, leg == Position.ONE ? Position.TWO
					: Position.ONE);

		}

		else {

			shares = getRounded(shares, posi);

		}

		if (shares > 0) {

			if (order.side == Side.SELL) {

				if (this.sellShort == 0) {

					long posshares = getPositionShares(order.symbol);

					if (posshares > 0) {

						shares = Math.min(shares, posshares);

					} else {

						order.side = Side.SELL_SHORT;

					}

				} else if (this.sellShort == 1) {

					order.side = Side.SELL_SHORT;

				}

			}

			// The execution strategy may resize the order before the minimum-quantity check.
			shares = getSharesFromExecutionStategy(order.symbol, shares, order.side == Side.BUY);

			if (shares >= posi.minHedgeOrderQty) {

				order.shares = shares;

			} else {

				order = null;

			}

		} else {

			order = null;

		}

		return order;

	}

	/**
	 * Without an IOrderPrice the shares are returned unchanged. Otherwise the strategy sizes the
	 * order from the basket's symbol status.
	 */
	private long getSharesFromExecutionStategy(String symbol, long shares,

	boolean buy) {

		long qty = 0;

		IOrderPrice orderprice = executionStrategy.getOrderPrice();

		if (orderprice == null) {

			return shares;

		} else {

			BasketSymbolStatus midsym = basket.getSymbol(symbol);

			qty = orderprice.getOrderQuantity(buy, midsym, shares);

		}

		return qty;

	}

	public void orderInitiated(String ticket, PairCore core) {

		initiateTicketidPairCoreMap.put(ticket, core);

	}

	/**
	 * Either one replace task runs after the first replace time (seconds turned into milliseconds)
	 * for this ticket alone, or, when there are no replace times, a repeating cancel task runs
	 * over all the wave's tickets every cancel time. A cancel time of 30 means a first run at
	 * 30000 ms and then every 30000 ms. Nothing is scheduled when both are unset.
	 */
	public void orderHedged(Order order, PairCore core) {

		hedgeTicketidPairCoreMap.put(order.ticket.getID(), core);

		Vector myTickets = new Vector();

		myTickets.add(order.ticket);

		Wave wave = order.ticket.getWave();

		Timer timer = this.pairsExpress.getTimer();

		if (this.executionStrategy.getReplaceTimes().length > 0) {

			timer.schedule(new WaveReplaceTask(wave, myTickets,
					this.executionStrategy, timer),
					this.executionStrategy.getReplaceTimes()[0] * 1000L);

		}

		else {

			if (this.executionStrategy.getCancelTime() > 0) {

				long delay = this.executionStrategy.getCancelTime() * 1000L;

				timer.schedule(new WaveCancelTask(wave.getTickets()), delay,
						delay);

			}

		}

	}

	/**
	 * Cancels the initiate orders of both legs for one spread type.
	 */
	private void cancelInitiateOrder(int spreadType) {

		cancelInitiateOrder(spreadType, Position.ONE);

		cancelInitiateOrder(spreadType, Position.TWO);

	}

	/**
	 * Does nothing without a core, without an initiate order, when the order is not open, or when
	 * a cancel is already pending. The order is recorded as pending only after cancel() returns
	 * without throwing.
	 */
	public void cancelInitiateOrder(int spreadType, int leg) {

		PairCore core = (PairCore) pairCores
				.get(getCoreID(spreadType, leg));

		if (core != null && core.orderInitiate != null) {

			if (core.orderInitiate.ticket.isOpenOrder()) {

				if (!ordersPendingCancel.containsKey(core.orderInitiate.ticket
						.getID())) {

					try {

						core.orderInitiate.ticket.cancel();

						ordersPendingCancel.put(
								core.orderInitiate.ticket.getID(),
								core.orderInitiate);

					} catch (Exception e) {

						Log.error("Pair", "cancelInitiateOrder", e);
					}

				}

			}

		}

	}

	public void sendHedgeOnCore(int spreadType, int leg) {

		PairCore core = (PairCore) pairCores
				.get(getCoreID(spreadType, leg));

		if (core != null) {

			core.sendHedgeOrder();

		}

	}

	/**
	 * Asks every core, active or not, to send its hedge order.
	 */
	private void executeHedgeOrders() {

		Collection values = this.pairCores.values();

		Iterator iter = values.iterator();

		while (iter.hasNext()) {

			PairCore core = (PairCore) iter.next();

			core.sendHedgeOrder();

		}

	}

	/**
	 * Retry path used after a cancel reject. An open order is cancelled again and stays pending;
	 * an order no longer open, or a failed cancel, drops the pending entry.
	 */
	public void cancelInitiateOrder(Order order) {

		try

		{

			if (order.ticket.isOpenOrder()) {

				order.ticket.cancel();

			}

			else {

				ordersPendingCancel.remove(order.ticket.getID());

			}

		} catch (Exception e) {

			Log.error("Pair", "cancelInitiateOrder", e);

			ordersPendingCancel.remove(order.ticket.getID());
		}

	}

	/**
	 * Sums initiate leaves across cores, so getHegeOrder can separate them from the hedge leaves
	 * in the shared waves.
	 */
	private long getBuyLeavesSharesInitiate(String symb) {

		long total = 0;

		Collection values = this.pairCores.values();

		Iterator iter = values.iterator();

		while (iter.hasNext()) {

			PairCore core = (PairCore) iter.next();

			total += core.getBuyLeavesSharesInitiate(symb);

		}

		return total;

	}

	/**
	 * Sell-side counterpart of getBuyLeavesSharesInitiate.
	 */
	private long getSellLeavesSharesInitiate(String symb) {

		long total = 0;

		Collection values = this.pairCores.values();

		Iterator iter = values.iterator();

		while (iter.hasNext()) {

			PairCore core = (PairCore) iter.next();

			total += core.getSellLeavesSharesInitiate(symb);

		}

		return total;

	}

	/**
	 * Quotes are ignored until started is true.
	 */
	public synchronized void onQuoteEvent(Quote quote) {

		if (started) {

			Collection values = this.pairCores.values();

			Iterator iter = values.iterator();

			while (iter.hasNext()) {

				PairCore core = (PairCore) iter.next();

				core.onQuoteEvent(quote);

			}

		}

	}

	/**
	 * Initiate fills take precedence over hedge fills for the same ticket ID. Neither map entry is
	 * removed on a fill, so later partial fills still route.
	 */
	public void onFillEvent(Execution execution) {

		if (initiateTicketidPairCoreMap.containsKey(execution.TicketID)) {

			PairCore core = (PairCore) initiateTicketidPairCoreMap
					.get(execution.TicketID);

			// Only a positive last price is stored, before the core reacts, because
			// getHedgePriceFromFillPrice reads these prices when pricing the hedge.
			if (execution.LastPx > 0) {

				this.recordLastFillPrice(core, execution.LastPx);

			}

			core.onFillEventInitiate(execution);

		} else {

			PairCore core = (PairCore) hedgeTicketidPairCoreMap
					.get(execution.TicketID);

			if (core != null) {

				core.onFillEventHedge(execution);

			}

		}

	}

	/**
	 * Stores the price in the slot matching the initiate side: type 1 leg one goes to pos1 buy,
	 * type 1 leg two to pos2 sell, type 2 leg one to pos1 sell, and type 2 leg two to pos2 buy.
	 */
	private void recordLastFillPrice(PairCore core, double fillprice_buy) {

		if (core.spreadType == 1) {

			if (core.initiateLeg == Position.ONE) {

				pos1.lastPrice_buy = fillprice_buy;

			} else {

				pos2.lastPrice_sell = fillprice_buy;

			}

		} else {

			if (core.initiateLeg == Position.ONE) {

				pos1.lastPrice_sell = fillprice_buy;

			} else {

				pos2.lastPrice_buy = fillprice_buy;

			}

		}

	}

	public void onCancelEvent(Execution execution) {

		if (initiateTicketidPairCoreMap.containsKey(execution.TicketID)) {

			PairCore core = (PairCore) initiateTicketidPairCoreMap
					.get(execution.TicketID);

			core.onCancelEventInitiate(execution);

		} else {

			PairCore core = (PairCore) hedgeTicketidPairCoreMap
					.get(execution.TicketID);

			if (core != null) {

				core.onCancelEventHedge(execution);

			}

		}

		// Cleared for every cancel event, whether or not a core was found.
		ordersPendingCancel.remove(execution.TicketID);

	}

	/**
	 * Looks the ticket up in the global store and records its current price as the position's bid
	 * or offer, depending on the order side.
	 */
	public void onOrderReplaceEvent(Execution executionReport) {

		Ticket ticket = ZConnection.getTicketStore().get(

		executionReport.getTicketID());

		if (ticket != null) {

			Position pos = this.getPosition(ticket.getSymbol());

			if (ticket.isBuyOrder()) {

				pos.currentBidPrice = ticket.getOrderPrice();

			} else {

				pos.currentOfferPrice = ticket.getOrderPrice();

			}

		}

	}

	/**
	 * Tickets with no pending cancel are ignored. The count goes 0 to 1 with a retry, 1 to 2 with
	 * a retry, and at 2 the entry is dropped, so at most two retries are sent.
	 */
	public void onCancelRejectEvent(CancelReject executionReport) {

		if (ordersPendingCancel.containsKey(executionReport.TicketID)) {

			Order order = (Order) ordersPendingCancel
					.get(executionReport.TicketID);

			if (order.cancelRejectCount < 2) {

				order.cancelRejectCount++;

				cancelInitiateOrder(order);

			} else {

				ordersPendingCancel.remove(executionReport.TicketID);

			}

		}

	}

	/**
	 * The mapping is removed after the core is told. For hedge tickets it is removed even when no
	 * core was found.
	 */
	public void onOrderRejectEvent(Execution executionReport) {

		if (initiateTicketidPairCoreMap
				.containsKey(executionReport.TicketID)) {

			PairCore core = (PairCore) initiateTicketidPairCoreMap
					.get(executionReport.TicketID);

			core.onOrderRejectEventInitiate(executionReport);

			initiateTicketidPairCoreMap.remove(executionReport.TicketID);

		} else {

			PairCore core = (PairCore) hedgeTicketidPairCoreMap
					.get(executionReport.TicketID);

			if (core != null) {

				core.onOrderRejectEventHedge(executionReport);

			}

			hedgeTicketidPairCoreMap.remove(executionReport.TicketID);

		}

	}

	/**
	 * Case-insensitive. Any symbol that is not leg one's, unknown ones included, gets leg one's
	 * symbol.
	 */
	public String getCounterSymbol(String symbol) {

		String counter = null;

		if (pos1.symbol.equalsIgnoreCase(symbol)) {

			counter = pos2.symbol;

		} else {

			counter = pos1.symbol;

		}

		return counter;

	}

	/**
	 * An exact match after trimming the argument only.
	 */
	public boolean containsSymbol(String symbol) {

		boolean exist = false;

		if (pos1.symbol.equals(symbol.trim())) {

			exist = true;

		} else if (pos2.symbol.equals(symbol.trim())) {

			exist = true;

		}

		return exist;

	}

	public int getLeg(String symbol) {

		int leg = 0;

		if (pos1.symbol.compareToIgnoreCase(symbol.trim()) == 0) {

			leg = Position.ONE;

		} else if (pos2.symbol.compareToIgnoreCase(symbol.trim()) == 0) {

			leg = Position.TWO;

		}

		return leg;

	}

	/**
	 * Case-insensitive without trimming. Returns null for a symbol outside the pair.
	 */
	public Position getPosition(String symbol) {

		if (pos1.symbol.compareToIgnoreCase(symbol) == 0) {

			return pos1;

		} else if (pos2.symbol.compareToIgnoreCase(symbol) == 0) {

			return pos2;

		} else {

			return null;

		}

	}

	/**
	 * Only BUY maps to SELL; SELL and SELL_SHORT both map to BUY.
	 */
	public Side Reverse(Side side) {

		Side reverse = Side.BUY;

		if (side == reverse) {

			reverse = Side.SELL;

		}

		return reverse;

	}

	/**
	 * Type 1: leg one hedges with SELL and leg two with BUY. Any other type: leg one hedges with
	 * BUY and leg two with SELL.
	 */
	public Side getHedgeSide(int spreadType, int leg) {

		// hedge side is opposite of initiate side

		Side hedgeSide;

		if (spreadType == 1) {

			if (leg == Position.TWO) {

				hedgeSide = Side.BUY;

			} else {

				hedgeSide = Side.SELL;

			}

		} else {

			if (leg == Position.TWO) {

				hedgeSide = Side.SELL;

			} else {

				hedgeSide = Side.BUY;

			}

		}

		return hedgeSide;

	}

	/**
	 * Forward buys leg one and sells leg two; reverse sells leg one and buys leg two.
	 */
	public Side getInitiateSide(int spreadType, int leg) {

		Side initialteSide;

		if (spreadType == 1) {

			if (leg == Position.TWO) {

				initialteSide = Side.SELL;

			} else {

				initialteSide = Side.BUY;

			}

		} else {

			if (leg == Position.TWO) {

				initialteSide = Side.BUY;

			} else {

				initialteSide = Side.SELL;

			}

		}

		return initialteSide;

	}

	/**
	 * SAME uses the bid for a buy and the ask for a sell. OPPOSITE and MARKET both use the ask for
	 * a buy and the bid for a sell, and MID averages them: bid 10.00 and ask 10.10 give 10.05.
	 * Only BUY counts as a buy, and any other reference yields 0.
	 */
	public double getHedgePriceToInitiate(Side side, double bid, double ask) {

		double fillPrcHeding = 0.0;

		if (strategy.hedgeInitiateReference == Reference.SAME) {

			if (side == Side.BUY) {

				fillPrcHeding = bid;

			} else {

				fillPrcHeding = ask;

			}

		} else if (strategy.hedgeInitiateReference == Reference.OPPOSITE) {

			if (side == Side.BUY) {

				fillPrcHeding = ask;

			} else {

				fillPrcHeding = bid;

			}

		} else if (strategy.hedgeInitiateReference == Reference.MID) {

			fillPrcHeding = (ask + bid) * 0.5;

		} else if (strategy.hedgeInitiateReference == Reference.MARKET) {

			if (side == Side.BUY) {

				fillPrcHeding = ask;

			} else {

				fillPrcHeding = bid;

			}

		}

		return fillPrcHeding;

	}

	/**
	 * The last initiate fill is turned into base currency, moved through the spread, and turned
	 * back into the hedge leg's currency. For example, a fill of 20 at rate 1.0 is 20 base; if the
	 * spread gives 40, a hedge leg with rate 0.5 is priced at 80.
	 */
	private double getHedgePriceFromFillPrice(int spreadType, int leg) {

		double computedPrc = 0.0;

		if (spreadType == 1) {

			if (leg == Position.ONE) {

				computedPrc = spread.getPriceB(pos1.lastPrice_buy
						* pos1.getExchangeRate(), spreadType)
						/ pos2.getExchangeRate();

			} else {

				computedPrc = spread.getPriceA(pos2.lastPrice_sell
						* pos2.getExchangeRate(), spreadType)
						/ pos1.getExchangeRate();

			}

		} else {

			if (leg == Position.ONE) {

				computedPrc = spread.getPriceB(pos1.lastPrice_sell
						* pos1.getExchangeRate(), spreadType)
						/ pos2.getExchangeRate();

			} else {

				computedPrc = spread.getPriceA(pos2.lastPrice_buy
						* pos2.getExchangeRate(), spreadType)
						/ pos1.getExchangeRate();

			}

		}

		return computedPrc;

	}

	/**
	 * The reverse of getHedgePriceFromFillPrice: a hedge-leg price goes to base, through the
	 * spread, and back into the initiating leg's currency.
	 */
	public double getInitiatePrice(int spreadType, int leg, double hedgePrice) {

		double initiatePrice = 0.0;

		if (leg == Position.ONE) {

			double bcomputed = hedgePrice * pos2.getExchangeRate();

			initiatePrice = spread.getPriceA(bcomputed, spreadType)
					/ pos1.getExchangeRate();

		} else {

			double acomputed = hedgePrice * pos1.getExchangeRate();

			initiatePrice = spread.getPriceB(acomputed, spreadType)
					/ pos2.getExchangeRate();

		}

		return initiatePrice;

	}

	/**
	 * Returns the shares the hedge leg still needs. Non-neutral example, type 1 hedging by selling
	 * B: net A bought 300, the spread maps it to 600 B, and 400 B are already sold, giving 200.
	 * Dollar-neutral, the base-currency value gap is divided by the hedge leg's mid × rate: 10000
	 * bought minus 6000 sold at 40 gives 100. The result is floored at 0, and any other spread
	 * type gives 0.
	 */
	public long getSharesUnhedged_Hedge(int spreadtype, int leg) {

		long sharesUnhedged = 0;

		long newBExecShares;

		long newAExecShares;

		Side hedgeSide = getHedgeSide(spreadtype, leg);

		if (spreadtype == 1) {

			if (hedgeSide == Side.BUY) {

				if (spread.dollarNeutral) {

					sharesUnhedged =

					Math
							.round(((getSellExecValue(pos2.symbol) - getBuyExecValue(pos2.symbol)) - (getBuyExecValue(pos1.symbol) - getSellExecValue(pos1.symbol)))
									/ (basket
											.getSymbol(pos1.symbol)
											.getQuote().getMidMarket() * pos1
											.getExchangeRate()));

				} else {

					newBExecShares = getSellExecShares(pos2.symbol)
							- getBuyExecShares(pos2.symbol);

					newAExecShares = spread.getSharesA(newBExecShares);

					sharesUnhedged = newAExecShares
							- (getBuyExecShares(pos1.symbol) - getSellExecShares(pos1.symbol));

				}

			} else {

				if (spread.dollarNeutral) {

					sharesUnhedged = Math.round(

							((getBuyExecValue(pos1.symbol) - getSellExecValue(pos1.symbol)) - (getSellExecValue(pos2.symbol) - getBuyExecValue(pos2.symbol)))

									/ (basket.getSymbol(pos2.symbol).getQuote()
											.getMidMarket() * pos2
											.getExchangeRate())

					);

				} else {

					newAExecShares = getBuyExecShares(pos1.symbol)
							- getSellExecShares(pos1.symbol);

					newBExecShares = spread.getSharesB(newAExecShares);

					sharesUnhedged = newBExecShares
							- (getSellExecShares(pos2.symbol) - getBuyExecShares(pos2.symbol));

				}

			}

		} else if (spreadtype == 2) {

			if (hedgeSide == Side.BUY) {

				if (spread.dollarNeutral) {

					sharesUnhedged =

					Math.round(((getSellExecValue(pos1.symbol) - getBuyExecValue(pos1.symbol)) - (getBuyExecValue(pos2.symbol) - getSellExecValue(pos2.symbol)))

							/ (basket.getSymbol(pos2.symbol).getQuote()

							.getMidMarket() * pos2.getExchangeRate())

					);

				} else {

					newAExecShares = getSellExecShares(pos1.symbol)
							- getBuyExecShares(pos1.symbol);

					newBExecShares = spread.getSharesB(newAExecShares);

					sharesUnhedged = newBExecShares
							- (getBuyExecShares(pos2.symbol) - getSellExecShares(pos2.symbol));

				}

			} else {

				if (spread.dollarNeutral) {

					sharesUnhedged = Math

					.round(((getBuyExecValue(pos2.symbol) - getSellExecValue(pos2.symbol)) - (getSellExecValue(pos1.symbol) - getBuyExecValue(pos1.symbol))) /

					(basket.getSymbol(pos1.symbol).getQuote().getMidMarket() * pos1.getExchangeRate())

					);

				} else {

					newBExecShares = getBuyExecShares(pos2.symbol)
							- getSellExecShares(pos2.symbol);

					newAExecShares = spread.getSharesA(newBExecShares);

					sharesUnhedged = newAExecShares
							- (getSellExecShares(pos1.symbol) - getBuyExecShares(pos1.symbol));

				}

			}

		}

		sharesUnhedged = Math.max(0, sharesUnhedged);

		return sharesUnhedged;

	}

	/**
	 * Mirror of getSharesUnhedged_Hedge, measured in initiate-leg shares and using QuoteProvider
	 * mids. For example, type 1 buying A with 500 A net bought and 400 B net sold, which the
	 * spread maps to 400 A, gives 100. The result is floored at 0.
	 */
	public long getSharesUnhedged_Initiate(int spreadtype, int leg) {

		long sharesUnhedged = 0;

		long newbExecShares;

		long newaExecShares;

		Side side = getInitiateSide(spreadtype, leg);

		if (spreadtype == 1) {

			if (side == Side.BUY) {

				if (spread.dollarNeutral) {

					sharesUnhedged = Math.round(((getBuyExecValue(pos1.symbol) - getSellExecValue(pos1.symbol)) - (getSellExecValue(pos2.symbol) - getBuyExecValue(pos2.symbol)))

					/ (QuoteProvider.getQuote(pos1.symbol).getMidMarket() * pos1.getExchangeRate()));

				} else {

					newbExecShares = getSellExecShares(pos2.symbol)
							- getBuyExecShares(pos2.symbol);

					newaExecShares = spread.getSharesA(newbExecShares);

					sharesUnhedged = (getBuyExecShares(pos1.symbol) - getSellExecShares(pos1.symbol))
							- newaExecShares;

				}

			} else {

				if (spread.dollarNeutral) {

					sharesUnhedged = Math.round(

							((getSellExecValue(pos2.symbol) - getBuyExecValue(pos2.symbol)) - (getBuyExecValue(pos1.symbol) - getSellExecValue(pos1.symbol)))
									/ (QuoteProvider.getQuote(pos2.symbol)
											.getMidMarket() * pos2
											.getExchangeRate())

					);

				} else {

					newaExecShares = getBuyExecShares(pos1.symbol)
							- getSellExecShares(pos1.symbol);

					newbExecShares = spread.getSharesB(newaExecShares);

					sharesUnhedged = (getSellExecShares(pos2.symbol) - getBuyExecShares(pos2.symbol))
							- newbExecShares;

				}

			}

		}

		else if (spreadtype == 2) {

			if (side == Side.BUY) {

				if (spread.dollarNeutral) {

					sharesUnhedged = Math.round(

					((getBuyExecValue(pos2.symbol) - getSellExecValue(pos2.symbol)) - (getSellExecValue(pos1.symbol) - getBuyExecValue(pos1.symbol)))

					/ (QuoteProvider.getQuote(pos2.symbol)
							.getMidMarket() * pos2.getExchangeRate())

					);

				} else {

					newaExecShares = getSellExecShares(pos1.symbol)
							- getBuyExecShares(pos1.symbol);

					newbExecShares = spread.getSharesB(newaExecShares);

					sharesUnhedged = (getBuyExecShares(pos2.symbol) - getSellExecShares(pos2.symbol))
							- newbExecShares;

				}

			} else {

				if (spread.dollarNeutral) {

					sharesUnhedged = Math.round(((getSellExecValue(pos1.symbol) - getBuyExecValue(pos1.symbol)) - (getBuyExecValue(pos2.symbol) - getSellExecValue(pos2.symbol)))

					/ (QuoteProvider
							.getQuote(pos1.symbol).getMidMarket() * pos1
							.getExchangeRate()));

				} else {

					newbExecShares = getBuyExecShares(pos2.symbol)
							- getSellExecShares(pos2.symbol);

					newaExecShares = spread.getSharesA(newbExecShares);

					sharesUnhedged = (getSellExecShares(pos1.symbol) - getBuyExecShares(pos1.symbol))
							- newaExecShares;

				}

			}

		}

		sharesUnhedged = Math.max(0, sharesUnhedged);

		return sharesUnhedged;

	}

	/**
	 * Exact match; any symbol other than leg one's gets leg two's rate.
	 */
	public double getExchangeRate(String symbol) {

		return symbol.equals(pos1.getSymbol()) ? pos1.getExchangeRate() : pos2
				.getExchangeRate();

	}

	/**
	 * Executed values are converted into base currency with the leg's rate.
	 */
	public double getBuyExecValue(String symbol) {

		return this.basket.getSymbol(symbol).getBuyExecutedValue()
				* getExchangeRate(symbol);

	}

	public double getSellExecValue(String symbol) {

		return this.basket.getSymbol(symbol).getSellExecutedValue()
				* getExchangeRate(symbol);

	}

	public long getBuyExecShares(String symbol) {

		return this.basket.getSymbol(symbol).getBuyExecShares();

	}

	public long getSellExecShares(String symbol) {

		return this.basket.getSymbol(symbol).getSellExecShares();

	}

	public long getNetExecShares(String symbol) {

		return this.basket.getSymbol(symbol).getNetExecShares();

	}

	public long getSharesBuyCommitted(String symbol) {

		return this.buyWave.getSymbol(symbol).getCommitedShares();

	}

	/**
	 * Sell-side figures add the sell and sell-short waves, since sells can rest on either.
	 */
	public long getSharesSellCommitted(String symbol) {

		return this.sellWave.getSymbol(symbol).getCommitedShares()
				+ this.sellShortWave.getSymbol(symbol).getCommitedShares();

	}

	public long getSellLeavesShares(String symbol) {

		return this.sellWave.getSymbol(symbol).getLeavesShares()
				+ this.sellShortWave.getSymbol(symbol).getLeavesShares();

	}

	public long getBuyLeavesShares(String symbol) {

		return this.buyWave.getSymbol(symbol).getLeavesShares();

	}

	/**
	 * Converts the displayed size on the hedge quote (ask for a buy, bid for a sell) into
	 * initiating-leg shares, then takes a share of it. A percentOfCounter above 1 is read as a
	 * percentage (25 means 0.25, 1.5 means 0.015); 1 or less is a fraction. For example, an ask of
	 * 1000 that the spread maps to 500 gives 125 at 25.
	 */
	public long getPercentOfCounterShares(int spreadAction, Side side,

	int bidsz, int asksz)

	{

		long hedges = 0;

		if (side == Side.BUY) {

			long counterSize = asksz;

			if (spreadAction == 1) {

				if (spread.dollarNeutral) {

					hedges = Math.round

					(counterSize * basket.getSymbol(pos1.symbol).getQuote()

					.getMidMarket()

							* pos1.getExchangeRate()

							/ (basket.getSymbol(pos2.symbol).getQuote()
									.getMidMarket() * pos2.getExchangeRate()));

				} else {

					double hedgeb = spread.getSharesB(counterSize);

					hedges = (long) hedgeb;

				}

			} else {

				if (spread.dollarNeutral) {

					hedges = Math.round(

					counterSize

					* basket.getSymbol(pos2.symbol).getQuote()

					.getMidMarket()

							* pos2.getExchangeRate()

							/ (basket.getSymbol(pos1.symbol).getQuote()
									.getMidMarket() * pos1.getExchangeRate()));

				} else {

					double hedgea = spread.getSharesA(counterSize);

					hedges = (long) hedgea;

				}

			}

		}

		else {

			long counterSize = bidsz;

			if (spreadAction == 1) {

				if (spread.dollarNeutral) {

					hedges = Math.round

					(counterSize

					* basket.getSymbol(pos2.symbol).getQuote()

					.getMidMarket()

					* pos2.getExchangeRate()

					/ (basket.getSymbol(pos1.symbol).getQuote()
							.getMidMarket() * pos1.getExchangeRate()));

				} else {

					double newsharesa = spread.getSharesA(counterSize);

					hedges = (long) newsharesa;

				}

			} else {

				if (spread.dollarNeutral) {

					hedges = Math.round

					(counterSize

					* basket.getSymbol(pos1.symbol).getQuote()

					.getMidMarket()

					* pos1.getExchangeRate()

					/ (basket.getSymbol(pos2.symbol).getQuote()
							.getMidMarket() * pos2.getExchangeRate())

					);

				} else {

					double newhedgeb = spread.getSharesB(counterSize);

					hedges = (long) newhedgeb;

				}

			}

		}

		double percentOfCounter = strategy.percentOfCounter;

		if (percentOfCounter > 1.0) {

			percentOfCounter = percentOfCounter / 100.0;

		}

		long qty = Math.round(hedges * percentOfCounter);

		return qty;

	}

	/**
	 * CONSTANT uses the default size, and RANDOM is uniform between min and max. For example, min
	 * 100, max 500 and a random draw of 0.5 give 300. Any other size setting gives 0.
	 */
	public long getStrategyShares(int spreadAction, Side side, int bidsz,

			int asksz) {

		long qty = 0;

		if (strategy.size == Size.CONSTANT) {

			qty = this.sharesInitiateOrderDefault;

		} else if (strategy.size == Size.PERCENT_OF_COUNTER) {

			qty = getPercentOfCounterShares(spreadAction, side, bidsz, asksz);

		} else if (strategy.size == Size.RANDOM) {

			// random size between min and max shares

			long diff = this.sharesInitiateOrderMax
					- this.sharesInitiateOrderMin;

			qty = Math
					.round((Math.random() * diff) + this.sharesInitiateOrderMin);
		}

		return qty;

	}

	/**
	 * Exact match; any symbol other than leg one's uses destination2.
	 */
	public String getDestination(String hedgesymbol) {

		if (pos1.symbol.equals(hedgesymbol)) {

			return destination1;

		} else {

			return destination2;

		}

	}

	public Basket getBasket() {

		return basket;

	}

	public Position getPosition1() {
		return pos1;
	}

	public Position getPosition2() {
		return pos2;
	}

	public Spread getSpread() {
		return spread;
	}

	public String getID() {

		return this.basketID;

	}

	public String getBaseCurrency() {
		return baseCurrency;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getSellShort() {
		return this.sellShort;
	}

	public String getDestination1() {
		return destination1;
	}

	public String getDestination2() {

		return destination2;

	}

	public int getTargetType() {

		return targetType;

	}

	public Quote getQuote(String symbol) {

		return this.basket.getSymbol(symbol)

		.getQuote();

	}

	/**
	 * Changes active directly, without the order cancellation that hold() performs.
	 */
	public void setActive(boolean flag) {

		this.active = flag;

	}

	public boolean isActive() {

		return this.active;

	}

}
