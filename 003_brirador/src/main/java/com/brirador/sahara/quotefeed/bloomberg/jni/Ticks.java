package com.brirador.sahara.quotefeed.bloomberg.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticks of one field of a time series: their times (Integer), values (Double) and quantities
 * (Integer), index by index.
 */
public class Ticks
{
    private List times = new ArrayList();
    private List values = new ArrayList();
    private List quantity = new ArrayList();

    public List getTimes()
    {
        return times;
    }

    public List getValues()
    {
        return values;
    }

    public List getQuantity()
    {
        return quantity;
    }
}
