/*
 * Market-sector codes numbered consecutively from ykGovt = 1 to ykClient = 11. No constant is 0,
 * so zero matches none of them.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import java.io.Serializable;

public interface _MARKET_ extends Serializable
{
   public static final int ykGovt = 1;
   public static final int ykCorp = 2;
   public static final int ykMtge = 3;
   public static final int ykMMkt = 4;
   public static final int ykMuni = 5;
   public static final int ykPfd = 6;
   public static final int ykEquity = 7;
   public static final int ykCmdty = 8;
   public static final int ykIndex = 9;
   public static final int ykCrncy = 10;
   public static final int ykClient = 11;
}
