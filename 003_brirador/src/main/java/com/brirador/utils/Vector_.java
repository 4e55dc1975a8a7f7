package com.brirador.utils;

import java.util.Collection;
import java.util.Vector;

/**
 * Vector that increases the visibility level of removeRange.
 *
 */
public class Vector_ extends Vector
{

  /**
   * Utility constructor.
   *
   */
  public Vector_()
  {
    super();
  }

  /**
   * Utility constructor.
   *
   */
  public Vector_(final Collection c)
  {
    super(c);
  }

  /**
   * Utility method.
   *
   */
  public void removeRange(final int fromIndex,
                          final int toIndex)
  {
    super.removeRange(fromIndex, toIndex);
  }
}
