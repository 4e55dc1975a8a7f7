package com.brirador.pair.pairexpress;

import com.brirador.base.Basket;

import java.util.Timer;

/**
 * The running pairs algorithm, as the pairs, their orders and the loader use it.
 */
public interface PairsAlgorithm {

	/**
	 * The timer the pairs schedule their routine tasks on.
	 */
	public Timer getTimer();

	/**
	 * Schedules the event "keyPrefix:pairName" at the time of day given.
	 */
	public void registerScheduleEvent(String keyPrefix, String pairName,
			String time) throws Exception;

	public void unRegisterScheduleEvent(String keyPrefix, String pairName);

	public void log(String message);

	/**
	 * Starts running the pairs of these baskets.
	 */
	public void addBasket(Basket[] baskets) throws Throwable;

	/**
	 * Stops running the pair of this basket.
	 */
	public void removeBasket(Basket basket) throws Throwable;
}
