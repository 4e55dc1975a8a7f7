/*
 * Passes a fixed title and ID to the superclass by default; the second constructor takes
 * caller-supplied values instead.
 */
package com.brirador.sahara.quotefeed.comstock;

public class TokyoExchangeMessageDecoder
    extends ExchangeMessageDecoder {
  public final static String TITLE = "TOKYO_L1";
  public final static String ID = "xxx";

  public TokyoExchangeMessageDecoder() {
    super(TITLE, ID);
  }

  public TokyoExchangeMessageDecoder(String title, String id) {
    super(title, id);
  }
}
