package com.brirador.utils;

/**
 * Chooses the values FilterableMap.filter keeps.
 */
public interface MapFilter {

    public boolean accept(Object o);
}
