package com.brirador.sahara.quotefeed.bloomberg.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of a time series: one list per bar field, index by index with the bar times (Integer).
 * Prices and volumes are Doubles, tick counts Integers.
 */
public class Bars
{
    private List times = new ArrayList();
    private List opens = new ArrayList();
    private List highs = new ArrayList();
    private List lows = new ArrayList();
    private List lastRecaps = new ArrayList();
    private List volumes = new ArrayList();
    private List marketTurns = new ArrayList();
    private List tickNums = new ArrayList();

    public List getTimes()
    {
        return times;
    }

    public List getOpens()
    {
        return opens;
    }

    public List getHighs()
    {
        return highs;
    }

    public List getLows()
    {
        return lows;
    }

    public List getLastRecaps()
    {
        return lastRecaps;
    }

    public List getVolumes()
    {
        return volumes;
    }

    public List getMarketTurns()
    {
        return marketTurns;
    }

    public List getTickNums()
    {
        return tickNums;
    }
}
