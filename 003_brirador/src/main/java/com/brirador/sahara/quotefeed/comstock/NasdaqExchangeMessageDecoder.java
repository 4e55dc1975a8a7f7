package com.brirador.sahara.quotefeed.comstock;

public class NasdaqExchangeMessageDecoder extends ExchangeMessageDecoder {

  /**
   * Unlike the NYSE map, "" defaults to "O", and there is no "w" entry.
   */
  public NasdaqExchangeMessageDecoder() {

    //NASDAQ special maps...
    partBate2TitleMap.put("", "O"); //PBI will be symbol for all others (ie NASDAQ)
    partBate2TitleMap.put("n", "N"); //NYSE
    partBate2TitleMap.put("t", "O"); //NASDAQ
    partBate2TitleMap.put("a", "A"); //AMEX
    partBate2TitleMap.put("b", "B"); //BOSTON
    partBate2TitleMap.put("c", "C"); //NSEPCL
    partBate2TitleMap.put("d", "D"); //NASDAQ-TRF
    partBate2TitleMap.put("e", "E"); //OTCBB
    partBate2TitleMap.put("m", "M"); //MSRS
    partBate2TitleMap.put("p", "P"); //PSE
    partBate2TitleMap.put("x", "X"); //PSE2
  }
}
