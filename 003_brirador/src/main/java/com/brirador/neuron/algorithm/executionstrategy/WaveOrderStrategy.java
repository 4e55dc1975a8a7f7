package com.brirador.neuron.algorithm.executionstrategy;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.vwap.ExecutionStrategy;

import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

/**
 * Used to execute a new wave based on a execution strategy schedule orders.
 * 
 * @see com.brirador.base.Wave
 * @see com.brirador.neuron.algorithm.vwap.ExecutionStrategy
 * */

public class WaveOrderStrategy {

	private Wave wave;
	private ExecutionStrategy execStrategy;
	private Timer timer;
	private static final Timer SHARED_TIMER = new Timer(true);
	private String destination;

	public WaveOrderStrategy(Wave wave, ExecutionStrategy execStrategy,
			String destination) {
		// Uses a shared daemon Timer when none is supplied.
		this(wave, execStrategy, SHARED_TIMER, destination);
	}

	public WaveOrderStrategy(Wave wave, ExecutionStrategy execStrategy,
			Timer timer, String destination) {
		this.wave = wave;
		this.execStrategy = execStrategy;
		this.timer = timer;
		this.destination = destination;
	}

	/**
	 * Only a wave with nothing executed may start: open shares must be nonzero and equal total
	 * shares. A timer is needed only when replace times or a cancel time exist.
	 */
	public void start() throws Exception {

		if (wave.getOpenShares() == 0)
			throw new Exception("Open shares is zero");
		if (wave.getOpenShares() != wave.getTotalShares())
			throw new Exception("Not a new wave. Some symbols are already executed.");
		if (execStrategy == null)
			throw new Exception("ExecutionStrategy is null");
		if ((execStrategy.getReplaceTimes().length > 0 || execStrategy
				.getCancelTime() > 0)
				&& timer == null) {
			throw new Exception("Timer is null");
		}
		
		executeOrders();

	}

	/**
	 * Step 1 : Build orders and execute wave.
	 * 
	 * Step 2 : Build replace tasks based on order parameter and exec rules
	 * given.
	 * 
	 * @throws Exception
	 * */
	private void executeOrders() throws Exception {

		// Build orders
		Basket b = wave.getBasket();
		String side = wave.getSide();
		// Side "b" becomes "1". Other side codes pass unchanged.
		if (side.equals("b"))
			side = "1";

		Vector symbolStatusArray = wave.getStatusSymbols();
		ArrayList orders = new ArrayList();
		int count = symbolStatusArray.size();

		for (int i = 0; i < count; i++) {
			WaveSymbolStatus symStatus = (WaveSymbolStatus) symbolStatusArray
					.get(i);
			// The first order uses step 0 for both price and type, with a base price of 0. Later
			// steps belong to WaveReplaceTask.
			double limitPrice = execStrategy.getOrderPrice(wave.isBuyWave(),
					b.getSymbol(symStatus.getSymbol()), 0, 0);
			String orderType = execStrategy.getOrderType(0);
			ZOrder zorder = ZOrder.createOrder(symStatus.getSymbol(), side,
					symStatus.getOpenShares(), orderType, limitPrice, "",
					2, getDestination(b.getSymbol(symStatus
							.getSymbol())));
			orders.add(zorder);
		}

		// Execute wave
		wave = wave.execute((ZOrder[])orders.toArray(new ZOrder[orders.size()]));

		// Build replace tasks based on user defined rules
		scheduleCancelReplaces(wave);

	}

	/**
	 * Gets the destination of rules, if not found gets from symbol user dest.
	 * 
	 * @param bs
	 * */
	private String getDestination(BasketSymbolStatus bs) {

		String dest = null;
		// A non-empty destination given to the constructor overrides each symbol's user
		// destination.
		if (destination == null || destination.length() <= 0) {
			dest = bs.getUserDest();
		} else {
			dest = destination;
		}
		return dest;

	}

	/**
	 * Creates and schedules a cancel replace task for a given wave.
	 * 
	 * @param wave
	 * */
	private void scheduleCancelReplaces(Wave wave) {

		// Replace times take precedence. Times are seconds: a first replace time of 30 fires after
		// 30000 ms. With no replace times, a cancel time of 5 runs cancels at 5000 ms and then
		// every 5000 ms.
		if (execStrategy.getReplaceTimes().length > 0) {
			WaveReplaceTask waveCxlRepTask = new WaveReplaceTask(wave,
					execStrategy, timer);
			timer.schedule(waveCxlRepTask,
					execStrategy.getReplaceTimes()[0] * 1000L);

		} else if (execStrategy.getCancelTime() > 0) {
			long interval = execStrategy.getCancelTime() * 1000L;
			WaveCancelTask waveCxlTask = new WaveCancelTask(wave.getTickets());
			timer.schedule(waveCxlTask, interval, interval);
		}

	}
}
