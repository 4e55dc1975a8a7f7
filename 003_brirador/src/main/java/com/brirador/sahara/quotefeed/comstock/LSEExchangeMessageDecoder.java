/*
 * Generic decoder with LSE bate names. All decoding is inherited from ExchangeMessageDecoder
 * unchanged.
 */
package com.brirador.sahara.quotefeed.comstock;

public class LSEExchangeMessageDecoder extends ExchangeMessageDecoder {

  /**
   * These bates are documented here; handling is configured through the bate map.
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
     * The only constructor, so every instance needs an explicit title and ID.
     */
    public LSEExchangeMessageDecoder(String title, String id) {
    	super(title, id);
    }
}
