package com.brirador.neuron.dest;

import java.util.Comparator;
import java.util.List;

/**
 * Base of the destination filters: keeps the filter configuration. By default every destination
 * is offered in display order and no default destination is chosen.
 */
public abstract class AbstractFilter implements IFilter
{
  protected IFilterConfig filterConfig;

  public void init(IFilterConfig filterConfig)
  {
    setConfig(filterConfig);
  }

  public void setConfig(IFilterConfig filterConfig)
  {
    this.filterConfig = filterConfig;
  }

  public IFilterConfig getConfig()
  {
    return filterConfig;
  }

  public boolean accept(String destination)
  {
    return true;
  }

  public Comparator getComparator()
  {
    return null;
  }

  /**
   * The destination to preselect among the offered ones for the configured order, or null to
   * leave the selection alone.
   */
  public String getDefaultDestination(List destinations)
  {
    return null;
  }
}
