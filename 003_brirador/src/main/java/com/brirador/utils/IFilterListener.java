package com.brirador.utils;

/**
 * Told when a blotter filter is added, removed or made the active one.
 */
public interface IFilterListener {

    public void filterAdded(String filterName, ICustomFilter ifilter);

    public void filterRemoved(String filterName);

    public void setActiveFilter(String filterName);
}
