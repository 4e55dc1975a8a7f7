/*
 * A TimerTask that calls onTimerEvent on its DBTradingSource each time the timer fires it.
 */
package com.brirador.zclasses;

import java.util.TimerTask;

final class DBTradingSourceTimerTask extends TimerTask
{
	
	final DBTradingSource _tradingsource;
	
	DBTradingSourceTimerTask(DBTradingSource tradingsource)
	{
		_tradingsource = tradingsource;
	}

	public void run()
	{
		_tradingsource.onTimerEvent();
	}

}
