/*
 * Holds one symbol entry of a split quote feed: its symbol, ticker, currency, settlement date,
 * limit, cancel flag and the quote adapter serving it. The public constructor fills these from
 * strings, and some getters derive values on demand. getCurrency fills the currency from the
 * symbol, and getLevel2 fetches the level-2 adapter from the quote adapter and caches it. getKey
 * reads the name of the AdapterHolder, so setAd must be called first.
 */
package com.brirador.sahara.quotefeed.split;

import com.brirador.sahara.quotefeed.IQuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.utils.Fields;

import java.text.DecimalFormat;
import java.util.Properties;

public class SplitSymbolItem
{
	
	static DecimalFormat nf = new DecimalFormat("###,###,###.#");
	private String  symbol = null;
	private String 	currency = "";
	private String  futSettDate = "";
	private String 	ticker = null;
	private String  vendorSymbol = null;
	private String key = "";
	private Properties prop = null;
	private Object user = null;
	private AdapterHolder ad = null;
	private double limit = 0;
	private IQuoteAdapter adapter = null; 
	private ILevel2QuoteAdapter level2  = null;
	private boolean sendCancel = false;
	public AdapterHolder getAd()
	{
		return ad;
	}
	public  void setAd(AdapterHolder ad)
	{
		this.ad = ad;
	}
	public void setKey(String key)
	{
		// The key is taken from the adapter holder, see getKey()
	}
	public Properties getProp()
	{
		return prop;
	}
	void setProp(Properties prop)
	{
		this.prop = prop;
	}
	/**
	 * Returns the holder's name, not the key passed to the constructor, so setAd must come first;
	 * with no holder this throws NullPointerException.
	 */
	public String getKey()
	{
		return ad.name;
	}
	public String getFutSettDate()
	{
		return futSettDate;
	}
	/**
	 * The constructor stores its date as given, but this setter upper-cases it, so a null date
	 * throws NullPointerException.
	 */
	public void setFutSettDate(String futSettDate)
	{
		this.futSettDate = futSettDate.toUpperCase();
	}
	public SplitSymbolItem()
	{
	}
	private SplitSymbolItem(
			String symbol,
			String lim, 
			String ccy,
			IQuoteAdapter ad)
	{
		this.symbol = symbol;
		// The ticker defaults to the symbol; the public constructor replaces it with the vendor
		// symbol when one is given.
		ticker = symbol;
		limit = Fields.format_double(lim);
		this.currency = ccy;
		this.adapter = ad;
	}
	public SplitSymbolItem(
			String symbol, 
			String lim, 
			String ccy,
			IQuoteAdapter ad,
			String futSettDate, 
			String vendorSymbol,
			String key,
			boolean sendCancel)
	{
		this(symbol, lim, ccy, ad);
		this.futSettDate = futSettDate;
		this.vendorSymbol = vendorSymbol;
		if (vendorSymbol != null)
		{
			this.ticker = vendorSymbol;
		} 
		this.key = key;
		this.sendCancel = sendCancel;
	}
	public IQuoteAdapter getAdapter()
	{
		return adapter;
	}
	public void setAdapter(IQuoteAdapter ad)
	{
		this.adapter = ad;
		
	}
	public double getLimit()
	{
		return limit;
	}
	public void setLimit(double lim)
	{
		limit = lim;
	}
	public String getSymbol()
	{
		return symbol;
	}
	public  void setSymbol(String s)
	{
		symbol = s.toUpperCase();
	}
	public String getCurrency()
	{
		// Derives the currency only when none is set, and stores it for later calls. "EUR/USD"
		// splits to "EUR", which has three letters, so "EUR" is used; "EURUSD" has no slash, so
		// its first part has six letters and the first three characters, "EUR", are taken.
		if (symbol != null && (currency == null || currency.length()==0))
		{
			String[] ss = symbol.split("/");
			if (ss[0].length() == 3)
			{
				this.currency = ss[0];
			} else
			{
				this.currency = symbol.substring(0,3);
			}
		}
		return currency;
	}
	public void setCurrency(String ccy)
	{
		currency = ccy;
	}
	public String getVendorSymbol()
	{
		return vendorSymbol;
	}
	public void setVendorSymbol(String vs)
	{
		vendorSymbol = vs;
	}
	public String getTicker()
	{
		return ticker;
	}
	public void setTicker(String ticker)
	{
		this.ticker = ticker;
	}
	public ILevel2QuoteAdapter getLevel2()
	{
		if (adapter == null)
			return null;
		
		try
		{
			// Fetched once and cached; if the adapter throws, level2 stays null, null is returned,
			// and the next call tries again.
			if (level2 == null)
				level2 = adapter.getLevel2QuoteAdapter();
		} catch (Exception ex)
		{
			//Do nothing if we can't get it
		}
		return level2;
	}
	public void setLevel2(ILevel2QuoteAdapter l)
	{
		level2 = l;
	}
	public boolean isSendCancel()
	{
		return sendCancel;
	}
	public boolean getSendCancel()
	{
		return sendCancel;
	}
	public void setSendCancel(boolean a)
	{
		sendCancel = a;
	}
	public Object gUser() {
		return user;
	}
	public void sUser(Object user) {
		this.user = user;
	}

}
