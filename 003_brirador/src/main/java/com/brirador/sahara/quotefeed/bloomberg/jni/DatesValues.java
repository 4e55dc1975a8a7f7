package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * One column of a history reply: the dates and the values of one field for one security.
 */
public class DatesValues
{
    private long[] dates;
    private double[] values;

    public DatesValues(long[] dates, double[] values)
    {
        this.dates = dates;
        this.values = values;
    }

    public long[] getDates()
    {
        return dates;
    }

    public double[] getValues()
    {
        return values;
    }
}
