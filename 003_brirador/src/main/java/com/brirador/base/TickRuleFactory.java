package com.brirador.base;

import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.math.BigDecimal;

/**
 * Hands out the tick rule the order panels use.
 */
public final class TickRuleFactory
{
	/** Tick of a symbol the security master has no tick size for. */
	private static final double DEFAULT_TICK_SIZE = 0.01;

	private static final ITickRule tickRule = new SecurityMasterTickRule();

	private TickRuleFactory()
	{
	}

	public static ITickRule getTickRule()
	{
		return tickRule;
	}

	/**
	 * Takes the tick size from the symbol's entry in the security master, whatever the price.
	 */
	private static final class SecurityMasterTickRule implements ITickRule
	{
		public double getTickSize(double price, String symbol)
		{
			try
			{
				Security security = SecurityMaster.getInstance().getSecurity(symbol);
				if (security != null && security.getSmfTickSize() > 0)
					return security.getSmfTickSize();
			}
			catch (Throwable t)
			{
				Log.error("TickRuleFactory", "getTickSize", t);
			}
			return DEFAULT_TICK_SIZE;
		}

		public int getNumOfDecimals(double tickSize)
		{
			int scale = new BigDecimal(Double.toString(tickSize)).stripTrailingZeros().scale();
			return scale < 0 ? 0 : scale;
		}

		public int getNumOfDecimals(double price, String symbol)
		{
			return getNumOfDecimals(getTickSize(price, symbol));
		}
	}
}
