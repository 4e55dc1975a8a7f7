/*
 * Base decoder that turns a tokenized feed message into quote updates. It finds the ticker by its
 * symbol, falling back to an exchange-qualified key, then hands each field token to the handler
 * mapped to its bate. Subclasses supply titles, IDs, part-bate titles and filters. All of its
 * working state sits in instance fields, so each decode call overwrites the previous one.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ExchangeMessageDecoder {
	
  /**
   * A single tokenizer is shared by every decode call on this instance.
   */
  protected MessageTokenizer mt = new MessageTokenizer(); 
  
  /**
   * Maps each bate string to an AbstractFieldHandler. setBateMap swaps in a whole new map.
   */
  protected HashMap bate2HandlerMap = new HashMap();
  /**
   * Maps a part bate to a title. It is passed to every handler call together with the part bate.
   */
  protected HashMap partBate2TitleMap = new HashMap();
  protected QuoteManager quoteManager = QuoteManager.getInstance();
  /**
   * Holds the precision of the most recently decoded message.
   */
  protected short precision = 2;
  protected Quote quote;
  protected Ticker ticker;
  protected AbstractFieldHandler fieldHandler;
  /**
   * Used when a message carries no f-digit precision code.
   */
  private short defaultPrecision = 2;
  private String exchangeTitle = null;
  private String exchangeID = null;
  private ComStockConnector connector = ComStockConnector.getInstance();
  private ArrayList filterList;
  private String className = "ExchangeMessageDecoder";
  private StringBuffer tickerBuffer = new StringBuffer();
  /**
   * This is a field, so getTickerSymbol clears it at the start of each call.
   */
  private StringBuffer idBuffer = new StringBuffer();
  
  public ExchangeMessageDecoder() {
  }
  
  public ExchangeMessageDecoder(String title, String id) {
    exchangeTitle = title;
    exchangeID = id;
  }

  /**
   * Builds the fallback key: the first body byte as two uppercase hex digits, then the bate only
   * when that hex is not a known exchange ID, then the symbol. For example, byte 0x0D with an
   * unknown "0D", bate "x" and symbol "ABC" gives "0DxABC", which ComStockSession resolves.
   */
  protected String getTickerSymbol(byte[] body, String tickerSymbol, String bate) {
    idBuffer.setLength(0);
    String temp = Integer.toHexString(body[0] & 0xFF).toUpperCase();
    // Pads single-digit hex values, so byte 0x0D gives "0D" rather than "D".
    if (temp.length() == 1) idBuffer.append("0");
    idBuffer.append(temp);
    if (!connector.getExchangeIDMap().containsKey(idBuffer.toString())) {
      idBuffer.append(bate);
    }
    idBuffer.append(tickerSymbol);
    return ComStockSession.getTickerSymbol(
          idBuffer.toString());
  }
  
  private static final int VALID_ASCII_START = 32;

  /**
   * Keeps only bytes at or above 32. Signed bytes of 0x80 and over are negative, so they are
   * dropped too.
   */
  private void printMessage(byte[] message) {
    StringBuffer sb = new StringBuffer();
    try {
      for (int idx = 0; idx < message.length; idx++) {
        if (message[idx] >= VALID_ASCII_START)
          sb.append((char)message[idx]);
      }
    } catch (Exception e) {
    }
    Log.debug("", "", sb.toString());
  }
  
	/**
	 * The first token must be the ticker symbol. The method returns with no update on an empty
	 * body or an unresolved ticker.
	 */
	public void decodeMessage(Message message) {

    boolean updated = false;
    byte[] token = null;
    String tickerSymbol = "";
    String bate = "";
    String session = "";
    String errMsg = "";

    byte[] body = message.getBody();


    mt.init(body, 0, body.length);

    if (!mt.hasNext())
      return;

    token = mt.nextToken();
    bate = mt.getCurrentBate();
    
    // The part bate is captured before the loop reassigns bate.
    String partBate = bate;

    tickerSymbol = getSymbolString(token);
    ticker = quoteManager.getTickerWithTickerSymbol(tickerSymbol);
    if (ticker == null) {
      // This is the fallback key lookup, using the symbol token's bate.
      ticker = quoteManager.getTickerWithTickerSymbol(getTickerSymbol(body, tickerSymbol, bate));
    }
    if (ticker == null)
      return;
    
    quote = ticker.getQuote();

    // Messages that carry no precision fall back to the configured default precision.
    precision = message.getPrecision(defaultPrecision);

    while (mt.hasNext()) {
        
        token = mt.nextToken();
        bate = mt.getCurrentBate();
        
    
        // A bate with no handler is ignored.
        if (bate2HandlerMap.containsKey(bate)) {
          fieldHandler = (AbstractFieldHandler)bate2HandlerMap.get(bate);
          fieldHandler.updateQuote(quote, token, precision, partBate, partBate2TitleMap);
          updated = true;
        }
    }
    
    if (updated)
      ticker.fireQuoteUpdated();
	}
	
	/**
	 * Hook for subclasses to change how the symbol bytes become a string. By default it uses the
	 * platform charset.
	 */
	protected String getSymbolString(byte[] token) {
	  return new String(token);
	}
	
  public void peek() {
    Log.debug(this, "PEEK", "" + bate2HandlerMap.entrySet());
  }
  
  
  /**
   * Returns the live map, so changes made by callers affect decoding directly.
   */
  public HashMap getBateMap() {
    return bate2HandlerMap;
  }
  public void setBateMap(HashMap map) {
    bate2HandlerMap = map;
  }
  public short getDefaultPrecision() {
    return defaultPrecision;
  }
  public void setDefaultPrecision(short val) {
    defaultPrecision = val;
  }
  public String getExchangeId() {
    return exchangeID;
  }

  public void setExchangeId(String val) {
    exchangeID = val;
  }
  public String getExchangeTitle() {
    return exchangeTitle;
  }

  public void setExchangeTitle(String val) {
    exchangeTitle = val;
  }
  public ArrayList getFilterList() {
    return filterList;
  }

  public void setFilterList(ArrayList val) {
    filterList = val;
  }
}
