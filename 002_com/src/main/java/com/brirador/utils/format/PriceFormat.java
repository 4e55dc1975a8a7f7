package com.brirador.utils.format;

import java.text.DecimalFormat;

/**
 * The price format of one symbol: grouped, two to four decimals unless the caller sets the
 * fraction digits. The symbol is kept so a format can be re-keyed when the symbol changes.
 */
public class PriceFormat extends DecimalFormat
{
    private String symbol;

    public PriceFormat()
    {
        super("#,##0.00##");
    }

    public PriceFormat(String symbol)
    {
        this();
        this.symbol = symbol;
    }

    public String getSymbol()
    {
        return symbol;
    }

    public void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }
}
