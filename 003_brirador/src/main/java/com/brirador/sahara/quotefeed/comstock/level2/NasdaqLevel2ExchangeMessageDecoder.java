/*
 * Adds ten one-letter codes to the inherited partBate2TitleMap, which the decoders in this package
 * hand to each field handler's updateBook; all other behavior comes from
 * Level2ExchangeMessageDecoder.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

public class NasdaqLevel2ExchangeMessageDecoder extends Level2ExchangeMessageDecoder{
    public NasdaqLevel2ExchangeMessageDecoder() {
        super();
        partBate2TitleMap.put("t","NASD");
        partBate2TitleMap.put("a","AMEX");
        partBate2TitleMap.put("b","BOSM");
        partBate2TitleMap.put("c","CINN");
        partBate2TitleMap.put("d","ADF");
        partBate2TitleMap.put("e","MI");
        partBate2TitleMap.put("m","MWSE");
        partBate2TitleMap.put("n","NYSE");
        partBate2TitleMap.put("p","ARCX");
        partBate2TitleMap.put("x","PHLX");
    }
}
