package com.brirador.neuron.dest;

import com.brirador.neuron.orders.OrderBean;

/**
 * Filter configuration for the single order being entered in an order pane, with the name of the
 * order property whose change caused the refresh (null when none).
 */
public class SingleOrderFilterConfig extends SimpleFilterConfig
{
  private String propertyChanged;

  public SingleOrderFilterConfig(OrderBean orderBean)
  {
    super(new OrderBean[] {orderBean});
  }

  public String getPropertyChanged()
  {
    return propertyChanged;
  }

  public void setPropertyChanged(String propertyChanged)
  {
    this.propertyChanged = propertyChanged;
  }
}
