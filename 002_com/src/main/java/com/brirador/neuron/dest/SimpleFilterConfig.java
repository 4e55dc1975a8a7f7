/*
 * Wraps a fixed array of orders for a destination filter; a null array becomes empty, so
 * getOrderBeans never returns null.
 */
package com.brirador.neuron.dest;

import com.brirador.neuron.orders.OrderBean;

/**
 * Filter configuration for a set of orders.
 */
public class SimpleFilterConfig implements IFilterConfig
{
  private final OrderBean[] orderBeans;

  public SimpleFilterConfig(OrderBean[] orderBeans)
  {
    this.orderBeans = (orderBeans == null) ? new OrderBean[0] : orderBeans;
  }

  public OrderBean[] getOrderBeans()
  {
    return orderBeans;
  }

  public OrderBean getOrderBean()
  {
    // An empty array gives null as the first order.
    return (orderBeans.length == 0) ? null : orderBeans[0];
  }
}
