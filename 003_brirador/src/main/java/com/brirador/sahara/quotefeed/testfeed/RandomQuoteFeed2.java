/*
 * Fills a quote with synthetic prices that cycle with the clock and a per-symbol offset, plus
 * random sizes and a running per-symbol volume.
 */
package com.brirador.sahara.quotefeed.testfeed;

import com.brirador.sahara.quotefeed.Quote;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RandomQuoteFeed2 extends TestQuoteFeed
{
	private Random rand = new Random();
	private Map volumes = new HashMap();
	
	protected void adjustQuote(Quote quote)
	{
		String symbol = quote.getSymbol();
		int z = symbol.hashCode();
		// The masked sum is 0 to 255, so t lies in [0, 2π) and v in [-3, 3]; last ranges from
		// about 5.06 to 23.06.
		double t = ((z + System.currentTimeMillis()) & 0xff)
			* Math.PI / 128.0;
		double v = 3.0 * Math.cos(t);

		quote.setDayHigh(1.0);
		quote.setDayLow(1.0);
		quote.setOpen(1.0);
		quote.setLast(5.0 + ((z & 0xff) + 1) / 17.0 + Math.abs(v));
		
		quote.setAsk(quote.getLast() + 1.15);
		quote.setAskSize((1 + (int)(50 * rand.nextFloat())) * 100);
		
		quote.setBid(quote.getLast() - 1.58);
		quote.setBidSize((1 + (int)(50 * rand.nextFloat())) * 100);

		// The prior close is set only while it is still zero, so it is generated once per quote.
		if(quote.getPriorClose() == 0.0) {
			z = symbol.hashCode();
			t = ((z + System.currentTimeMillis()) & 0xff) * Math.PI / 128.0;
			v = 3.0 * Math.cos(t);
			quote.setPriorClose(5.0 + ((z & 0xff) + 1) / 17.0 + Math.abs(v));	
		}
		
		// Sizes are 100 to 5000 in lots of 100; each size is added to the symbol's stored volume.
		int size = (1 + (int)(50 * rand.nextFloat())) * 100;
		int vol = size;
		if(volumes.containsKey(symbol)) {
			vol += ((Integer)volumes.get(symbol)).intValue();
		}
		volumes.put(symbol, new Integer(vol));
		quote.setVolume(vol);
		quote.setLastSize(size);
	}

	protected double getValue(String symbol)
	{
		return 1.0;
	}
}
