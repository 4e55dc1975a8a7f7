/*
 * Exchange decoder that adds GTIS bate names to the generic decoding it inherits unchanged.
 */
package com.brirador.sahara.quotefeed.comstock;

public class GtisExchangeMessageDecoder extends ExchangeMessageDecoder {

  /**
   * Bate codes for this feed. Only the map entries in bate2HandlerMap decide which fields are
   * decoded.
   */
  public static final String BATE_ASK = "a";
  public static final String BATE_BID = "b";
  public static final String BATE_CURRENT_OR_RATE = "c";
  public static final String BATE_CONTRIBUTOR = "f66";
  public static final String BATE_HIGH = "h";
  public static final String BATE_INCREMENTAL_VOLUME = "i";
  public static final String BATE_LOW = "l";
  public static final String BATE_CURRENCY = "m";
  public static final String BATE_NET_CHANGE = "n";
  public static final String BATE_OPEN = "o";
  public static final String BATE_ASK_OUTSIDE_TOLERANCE = "q";
  public static final String BATE_BID_OUTSIDE_TOLERANCE = "r";
  public static final String BATE_CLOSE = "s";
  public static final String BATE_TRADE = "t";
  public static final String BATE_QUOTE_CONDITION = "u";
  public static final String BATE_PREVIOUS_VOLUME = "w";
  public static final String BATE_PREVIOUS_CLOSE = "y";

    /**
     * Passes null title and ID, so both getters return null until their setters are called.
     */
    public GtisExchangeMessageDecoder() {
    	super(null, null);
    }

    public GtisExchangeMessageDecoder(String title, String id) {
    	super(title, id);
    }

}
