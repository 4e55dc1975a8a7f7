package com.brirador.sahara.quotefeed.bloomberg.jni;

/**
 * A mutable int used as a map key for request and monitor IDs. One instance can be reused for
 * lookups by setting its value, so equality and hash follow the value.
 */
public class Int
{
    private int value;

    public Int()
    {
    }

    public Int(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public boolean equals(Object o)
    {
        return o instanceof Int && ((Int) o).value == value;
    }

    public int hashCode()
    {
        return value;
    }
}
