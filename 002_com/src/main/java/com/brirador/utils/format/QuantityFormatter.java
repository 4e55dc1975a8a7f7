package com.brirador.utils.format;

/**
 * The formatter of quantity fields: whole, grouped numbers (e.g. 12,500) read as Longs.
 */
public class QuantityFormatter extends LabelledNumberFormatter
{
    private QuantityFormatter()
    {
        super(NumberFormatFactory.createQuantityFormat());
        setValueClass(Long.class);
    }

    public static QuantityFormatter createInstance()
    {
        return new QuantityFormatter();
    }
}
