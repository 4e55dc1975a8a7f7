package com.brirador.sahara.quotefeed.level2.utils;

/**
 * Counts the registrations of one symbol with a Level 2 source. A new counter stands for the
 * first registration; the symbol can be dropped once decCounter reaches zero.
 */
public class SymbolRefCounter
{
    private int counter = 1;

    public synchronized int incCounter()
    {
        return ++counter;
    }

    public synchronized int decCounter()
    {
        return --counter;
    }
}
