package com.brirador.neuron.dest;

import java.util.Comparator;

/**
 * Decides which destinations (by display name) are offered for the orders of a filter
 * configuration, and in which order.
 */
public interface IFilter
{
  /** Takes the orders the next accept calls are about. */
  public void init(IFilterConfig filterConfig);

  /** True when the destination is offered. */
  public boolean accept(String destination);

  /** The order of the offered destinations, or null for the display order. */
  public Comparator getComparator();
}
