package com.brirador.utils.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * New number formats for quantities and prices, grouped by thousands. A new instance on each
 * call, since formats are not thread safe and callers change them.
 */
public final class NumberFormatFactory
{
    private NumberFormatFactory()
    {
    }

    /**
     * Whole quantities, e.g. 12,500.
     */
    public static NumberFormat createQuantityFormat()
    {
        return createQuantityFormat(false);
    }

    /**
     * Quantities; with allowFractions up to four decimals are kept, e.g. 12,500.25.
     */
    public static NumberFormat createQuantityFormat(boolean allowFractions)
    {
        return new DecimalFormat(allowFractions ? "#,##0.####" : "#,##0");
    }

    /**
     * Prices with two to four decimals, e.g. 12.50 or 12.1234.
     */
    public static NumberFormat createPriceFormat()
    {
        return new DecimalFormat("#,##0.00##");
    }

    /**
     * Prices with exactly the given number of decimals.
     */
    public static NumberFormat createPriceFormat(int decimals)
    {
        NumberFormat format = new DecimalFormat("#,##0");
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format;
    }
}
