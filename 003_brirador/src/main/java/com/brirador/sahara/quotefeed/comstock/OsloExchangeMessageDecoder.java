/*
 * Passes a fixed title and ID to the superclass; the second constructor takes caller-supplied
 * values.
 */
package com.brirador.sahara.quotefeed.comstock;

public class OsloExchangeMessageDecoder
    extends ExchangeMessageDecoder {

  public final static String TITLE = "OSLO_L1";
  public final static String ID = "1Dr";

  public OsloExchangeMessageDecoder() {
    super(TITLE, ID);
  }

  public OsloExchangeMessageDecoder(String title, String id) {
    super(title, id);
  }
}
