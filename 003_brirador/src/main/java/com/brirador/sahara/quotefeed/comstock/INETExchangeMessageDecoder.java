/*
 * Generic decoder that maps the part bate "a" to the title "INET".
 */
package com.brirador.sahara.quotefeed.comstock;

public class INETExchangeMessageDecoder extends ExchangeMessageDecoder {



  public INETExchangeMessageDecoder() {
    super();
    partBate2TitleMap.put("a", "INET");
  }
}
