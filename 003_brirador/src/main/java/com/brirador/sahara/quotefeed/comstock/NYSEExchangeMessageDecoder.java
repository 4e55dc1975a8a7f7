/*
 * Fills the inherited partBate2TitleMap with this decoder's one-letter codes, which decoders pass
 * to field handlers alongside the current participant bate.
 */
package com.brirador.sahara.quotefeed.comstock;

public class NYSEExchangeMessageDecoder
    extends ExchangeMessageDecoder {

  public NYSEExchangeMessageDecoder() {
    // An empty bate maps to "N", and "t" maps to "O".
    partBate2TitleMap.put("", "N");
    partBate2TitleMap.put("n", "N");
    partBate2TitleMap.put("t", "O");
    partBate2TitleMap.put("a", "A");
    partBate2TitleMap.put("b", "B");
    partBate2TitleMap.put("c", "C");
    partBate2TitleMap.put("m", "M");
    partBate2TitleMap.put("w", "W");
    partBate2TitleMap.put("p", "P");
    partBate2TitleMap.put("x", "X");
  }
}
