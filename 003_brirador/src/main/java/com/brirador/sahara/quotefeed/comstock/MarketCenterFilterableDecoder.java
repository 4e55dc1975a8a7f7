/*
 * Decoder that tags each message with a market-center part bate and drops messages whose part bate
 * is on the filter list. When the symbol token has no bate, the center is inferred from the first
 * body byte. The rest of decoding matches the base class, using the configured default precision.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

public class MarketCenterFilterableDecoder extends ExchangeMessageDecoder {

  public MarketCenterFilterableDecoder() {
    // The implicit super() leaves the title and ID null.
    initMarketCenters();
  }

  public MarketCenterFilterableDecoder(String title, String id) {
    super(title, id);
    initMarketCenters();
  }
  /**
   * Maps each part bate to a one-letter center title. Note that "t" maps to "O".
   */
  private void initMarketCenters() {
    partBate2TitleMap.put("a", "A");
    partBate2TitleMap.put("b", "B");
    partBate2TitleMap.put("c", "C");
    partBate2TitleMap.put("d", "D");
    partBate2TitleMap.put("e", "E");
    partBate2TitleMap.put("m", "M");
    partBate2TitleMap.put("n", "N");
    partBate2TitleMap.put("p", "P");
    partBate2TitleMap.put("t", "O");
    partBate2TitleMap.put("w", "W");
    partBate2TitleMap.put("x", "X");
  }

  /**
   * Requires setFilterList to have been called first, because getFilterList() is dereferenced
   * without a null check.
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
      
      String partBate = bate;
      
      // without an explicit part bate, derive the market center from the exchange id byte
      if (partBate.length() == 0) {
        // For example, an empty part bate with first byte 0x0E becomes "a". Any other byte leaves
        // it empty.
        if (body[0] == 0x0D) partBate = "n";
        else if (body[0] == 0x0E) partBate = "a";
        else if (body[0] == 0x0F) partBate = "t";
      }
  
      // Filtering happens before the ticker lookup, so a filtered message costs no lookup.
      if (getFilterList().contains(partBate)) {
        return;
      }
      
      tickerSymbol = getSymbolString(token);
  
      ticker = quoteManager.getTickerWithTickerSymbol(tickerSymbol);
      if (ticker == null) {
  
        // The fallback key uses the original bate, not the derived part bate.
        ticker = quoteManager.getTickerWithTickerSymbol(getTickerSymbol(body, tickerSymbol, bate));
      }
  
      if (ticker == null)
        return;
      
      quote = ticker.getQuote();
  
  
      // Unlike the Euronext decoders, this one honours the configured default precision.
      precision = message.getPrecision(getDefaultPrecision());
  
      while (mt.hasNext()) {
          
          token = mt.nextToken();
          bate = mt.getCurrentBate();
  
          if (bate2HandlerMap.containsKey(bate)) {
            fieldHandler = (AbstractFieldHandler)bate2HandlerMap.get(bate);
            fieldHandler.updateQuote(quote, token, precision, partBate, partBate2TitleMap);
            updated = true;
          }
      }
  
      if (updated)
        ticker.fireQuoteUpdated();

  }
}
