/*
 * Forwards a caller-supplied title and ID to the superclass decoder.
 */
package com.brirador.sahara.quotefeed.comstock;

public class StockholmExchangeMessageDecoder
    extends ExchangeMessageDecoder {

  public StockholmExchangeMessageDecoder(String title, String id) {
    super(title, id);
  }
}
