package com.brirador.sahara.quotefeed.bloomberg.jni;

import java.util.HashMap;
import java.util.Map;

/**
 * A pending time series request: what was asked (security, type, time range, bar size and field)
 * and what has arrived. The daily form (built without a field) collects Ticks per field ID; the
 * bar form collects Bars, one bar per new time.
 */
public class TimeSeries
{
    private String security;
    private int securityType;
    private int startTime;
    private int endTime;
    private int barSize;
    private int field;
    private int requestID;
    private int lastTime;
    private int size;
    private Bars bars;
    private Map fieldIDToTicks = new HashMap();

    /** The daily form: ticks per field, no bars. */
    public TimeSeries(String security, int securityType, int interval, int eventType, int startTime, int endTime, int options)
    {
        this.security = security;
        this.securityType = securityType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** The bar form: bars of barSize for the field. */
    public TimeSeries(String security, int securityType, int interval, int eventType, int startTime, int endTime, int barSize, int field)
    {
        this(security, securityType, interval, eventType, startTime, endTime, 0);
        this.barSize = barSize;
        this.field = field;
        this.bars = new Bars();
    }

    public String getSecurity()
    {
        return security;
    }

    public int getSecurityType()
    {
        return securityType;
    }

    public int getEndTime()
    {
        return endTime;
    }

    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    public int getBarSize()
    {
        return barSize;
    }

    public int getField()
    {
        return field;
    }

    public void setRequestID(int requestID)
    {
        this.requestID = requestID;
    }

    public int getLastTime()
    {
        return lastTime;
    }

    public void setLastTime(int lastTime)
    {
        this.lastTime = lastTime;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public Bars getBars()
    {
        return bars;
    }

    public Map getFieldIDToTicks()
    {
        return fieldIDToTicks;
    }
}
