/*
 * Int codes for the volume, high, low, close, open, value and count aspects.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import java.io.Serializable;

public interface _ASPECTS_ extends Serializable
{
  int AspectVolume = 7;
  int AspectHigh = 9;
  int AspectLow = 10;
  int AspectClose = 14;
  int AspectOpen = 45;
  int AspectValue = 49;
  int AspectCount = 66;
}
