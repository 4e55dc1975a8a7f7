package com.aldavio.killswitch.core;

import com.aldavio.killswitch.core.listeners.KillSwitchListener;
import com.aldavio.killswitch.data.KillSwitchStatus;

/**
 * The kill switch of the client: halts and re-enables new outbound orders and cancels the open
 * outbound orders.
 */
public interface IKillSwitchManager {

	public KillSwitchStatus getStatus();

	public void addListener(KillSwitchListener listener);

	public void removeListener(KillSwitchListener listener);

	/**
	 * Halts new outbound orders, then cancels all open orders.
	 */
	public void panic();

	public void suspendOutBoundActivity();

	public void resumeOutBoundActivity();

	public void cancelAllOpenOrders();

	public void cancelOpenBuyOrders();

	public void cancelOpenSellOrders();
}
