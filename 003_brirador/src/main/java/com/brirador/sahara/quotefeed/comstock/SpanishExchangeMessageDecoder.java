package com.brirador.sahara.quotefeed.comstock;

public class SpanishExchangeMessageDecoder extends ExchangeMessageDecoder {

  //super-special quotes and trade messages
  public final static String BATE_NUMBER_BIDDERS = "f63"; //COMSTOCK
  /**
   * Values starting with f are complex bates. MessageTokenizer keeps the f and the bytes up to the
   * comma as the bate.
   */
  public final static String BATE_NUMBER_ASKERS = "f64"; //COMSTOCK
  public final static String BATE_BID_ASK_LEVEL = "f65"; //COMSTOCK: t01 means the price is
                                                         //the first level price. For example,
                                                         //q18 and f65(L)t03 means the price 18
                                                         //is the third level

  public final static String BATE_BUYER = "f66"; //COMSTOCK: participant code
  public final static String BATE_SELLER = "f68"; //COMSTOCK: participant code
  public final static String BATE_CYCLE_MESSAGE = "f72"; //COMSTOCK: to get the cycle number

  //this bate signifies when to reset the bid,ask,trade fields
  public final static String BATE_RESET = "f99";//COMSTOCK, "99 t1580" => means it's the reset time
  //T1580" means the cycle method at 03:30 PM (ET). And
                                                       //T0930" means it's at 09:30 AM (ET).

  //Spaniard fields starting and ending cycle "T930" vs. "T1730"
  public final static String BATE_TRADE_VOLUME = "i"; //u's trade volume
  /**
   * Single letters are simple bates and are matched on one byte.
   */
  public final static String BATE_TRADE_PRICE = "t"; //an override of "u"

  public final static String BATE_BID_SIZE = "p"; //b's bid size
  public final static String BATE_BID_PRICE = "q"; //b's bid price
  public final static String BATE_ASK_PRICE = "r"; //b's ask price
  public final static String BATE_CUMULATIVE_VOLUME = "v"; //u's cumulative volume
  public final static String BATE_ASK_SIZE = "x"; //b's ask size

  public SpanishExchangeMessageDecoder() {
    // Passes a null title and id to the parent. Oslo and Tokyo supply defaults instead.
    this(null, null);
  }

  public SpanishExchangeMessageDecoder(String title, String id) {
    super(title, id);
  }
}
