package com.brirador.utils.format;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * A NumberFormatter for entry fields: empty text stands for no value (null) instead of being an
 * error, and a number may be entered with or without the grouping separators of the format.
 */
public class LabelledNumberFormatter extends NumberFormatter
{
    public LabelledNumberFormatter(NumberFormat format)
    {
        super(format);
    }

    public Object stringToValue(String text) throws ParseException
    {
        if (text == null || text.trim().length() == 0)
        {
            return null;
        }
        return super.stringToValue(text.trim());
    }

    public String valueToString(Object value) throws ParseException
    {
        if (value == null)
        {
            return "";
        }
        return super.valueToString(value);
    }
}
