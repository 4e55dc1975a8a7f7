package com.brirador.main;

import com.brirador.sahara.quotefeed.TickerListener;

/**
 * A decision simulator, named by SIMCLASS and started by BasicDecision.main: it listens to the
 * quotes of the symbols it holds orders for.
 */
public interface IDecision extends TickerListener {

	public boolean startQuoteFeed();

	public void start();
}
