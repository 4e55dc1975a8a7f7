/*
 * Decodes Euronext index updates the same way as the level-one decoder: the first token is
 * resolved to a ticker and each later token is handed to the handler registered for its bate. The
 * fields ticker, quote and fieldHandler are inherited and overwritten on every call.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;
import com.brirador.utils.Log;

public class EuronextIndexExchangeMessageDecoder extends ExchangeMessageDecoder {


  public static final String TITLE = "EURONEXT_INDEX";
  public static final String ID = "16z";
 
  /**
   * These bate codes name the index fields. Routing uses bate2HandlerMap, so any code without a
   * handler entry is ignored at runtime.
   */
  public static final String BATE_ASK = "a";
  public static final String BATE_BID = "b";
  public static final String BATE_CURRENT_OR_RATE = "c";
  public static final String BATE_HIGH = "h";
  public static final String BATE_LOW = "l";
  public static final String BATE_CURRENCY = "m";
  public static final String BATE_NET_CHANGE = "n";
  public static final String BATE_OPEN = "o";
  public static final String BATE_CLOSE = "s";
  public static final String BATE_TRADE = "t";
  public static final String BATE_PREVIOUS_CLOSE = "y";
  /**
   * Unlike the other codes, this one has no BATE_ prefix.
   */
  public static final String UPDATE_TIME = "z"; 



  public EuronextIndexExchangeMessageDecoder() {
		super(TITLE, ID);
  }

  public EuronextIndexExchangeMessageDecoder(String title, String id) {
		super(title, id);
  }

	/**
	 * This method returns early, with no update, when the body has no tokens or neither symbol
	 * lookup finds a ticker.
	 */
	public void decodeMessage(Message message) {


    byte body[] = message.getBody();

    Log.debug(this, "decodeMessage", "message=" + new String(body));
    boolean updated = false;

    mt.init(body, 0, body.length);
    if (!mt.hasNext())
      return;

    byte[] token = mt.nextToken();
    String bate = mt.getCurrentBate();
    // The part bate stays fixed at the symbol token's bate for the whole message, even though bate
    // changes in the loop.
    String partBate = bate;

    Log.debug(this, "decodeMessage", "bate=" + bate);
		String tickerSymbol = getSymbolString(token);

    ticker = quoteManager.getTickerWithTickerSymbol(tickerSymbol);
    
    // This is the second lookup, keyed by the exchange-id prefix plus the symbol.
    if (ticker == null)
      ticker = quoteManager.getTickerWithTickerSymbol(getTickerSymbol(body, tickerSymbol, bate));


    if (ticker == null) {
      Log.debug(this, ".ticker was null!", "********");
      return;
    }

    quote = ticker.getQuote();

    // The fallback precision is hard-coded to 2, so setDefaultPrecision has no effect on this
    // decoder.
    short precision = message.getPrecision((short)2);

    Log.debug(this, "decodeMessage", "token=" + token + ", precision=" + precision);

    
    while (mt.hasNext()) {

	    token = mt.nextToken();
	    bate = mt.getCurrentBate();

	    Log.debug(this, "decodeMessage", "bate=" + bate + ", token=" + token);
	    // Only registered bates update the quote; others leave it unchanged.
	    if (bate2HandlerMap.containsKey(bate)) {
	      Log.debug(this, "decodeMessage", "found handler");
	      fieldHandler = (AbstractFieldHandler)bate2HandlerMap.get(bate);
	      fieldHandler.updateQuote(quote, token, precision, partBate, partBate2TitleMap);
	      updated = true;
	    }
    }

    // No event is fired when the message held nothing but the symbol.
    if (updated)
      ticker.fireQuoteUpdated();

	}


}
