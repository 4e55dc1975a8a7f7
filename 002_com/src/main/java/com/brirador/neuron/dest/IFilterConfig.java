package com.brirador.neuron.dest;

import com.brirador.neuron.orders.OrderBean;

/**
 * The orders a destination list is built for; a destination filter decides from them which
 * destinations to offer.
 */
public interface IFilterConfig
{
  /** The orders, never null. */
  public OrderBean[] getOrderBeans();

  /** The first order, or null when there is none. */
  public OrderBean getOrderBean();
}
