/*
 * Holds one market maker's quote on one side of a book. It carries a price, a size, a side type
 * and a color index, plus a free-form field map and a map of orders keyed by order id. The order
 * map and size are linked: each order added or removed through addOrder and removeOrder adjusts
 * size, so size stays the sum of the tracked orders' sizes.
 */
package com.brirador.sahara.quotefeed.level2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Level2Quote implements Serializable
{
    /**
     * These side constants are compared against type; OrderedQuoteBook.getQuoteList treats any
     * side other than ASK as the bid side.
     */
    public static int ASK = 0;

    public static int BID = 1;

    String marketMaker;

    String symbol;

    String marketSource;

    double price;

    int size;

    int type;

    /**
     * Stays -1 until a list assigns it; getTierIndex returns this same value.
     */
    int colorIndex = -1;

    private HashMap fieldMap = new HashMap();
    HashMap orderMap = new HashMap();
    StringBuffer sb = new StringBuffer();
    
    public Level2Quote()
    {

    }

    public Level2Quote(String marketSource, String mm)
    {
        this.marketSource = marketSource;
        marketMaker = mm;
    }

    public Level2Quote(String marketSource, String mm, String symbol)
    {
        this.marketSource = marketSource;
        marketMaker = mm;
        this.symbol = symbol;
    }

    public void setValue(String key, String val)
    {
        fieldMap.put(key, val);
    }

    /**
     * A missing key and a key mapped to null both give "0", so callers always get text and match
     * getAsNumber's default.
     */
    public String getAsText(String key)
    {
        Object val = fieldMap.get(key);
        String ret = val == null ? null : val.toString();
        if (ret == null)
        {
            ret = "0";
        }
        return ret;
    }

    /**
     * Parses the stored value's text form: "12.5" gives 12.5, and both "abc" and a key mapped to
     * null (text "null") give 0 through the caught exception.
     */
    public double getAsNumber(String key)
    {
        if (!fieldMap.containsKey(key))
        {
            return 0;
        }
        try
        {
            return Double.parseDouble(String.valueOf(fieldMap.get(key)));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public boolean containsField(String key)
    {
        return fieldMap.containsKey(key);
    }

    public void addFields(Map m)
    {
        fieldMap.putAll(m);
    }

    public String getMarketMaker()
    {
        return marketMaker;
    }

    public double getPrice()
    {
        return price;
    }

    public int getSize()
    {
        return size;
    }

    public int getType()
    {
        return type;
    }

    public void setMarketMaker(String string)
    {
        marketMaker = string;
    }

    public void setPrice(double d)
    {
        price = d;
    }

    public void setSize(int i)
    {
        size = i;
    }

    public void setType(int i)
    {
        type = i;
    }

    public String getSymbol()
    {
        return symbol;
    }

    public void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }

    /**
     * Includes only the market maker, price and size, not the symbol, side or fields.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("MarketMaker=");
        sb.append(getMarketMaker());

        sb.append("|Price=");

        sb.append(getPrice());

        sb.append("|Size=");
        sb.append(getSize());

        return sb.toString();
    }

    public int getColorIndex()
    {
        return colorIndex;
    }

    /**
     * The price tier of the quote, which picks its colors: the same as the color index.
     */
    public int getTierIndex()
    {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex)
    {
        this.colorIndex = colorIndex;
    }

    public String getMarketSource()
    {
        return marketSource;
    }

    public void setMarketSource(String marketSource)
    {
        this.marketSource = marketSource;
    }

    /**
     * A repeated order id replaces the old order and swaps its size out. For example, order X with
     * 100 and then X again with 40 takes size from 100 to 100 - 100 + 40 = 40.
     */
    public void addOrder(String marketMaker, String orderId, int size, double price)
    {
        Level2Order order = new Level2Order(marketMaker, orderId, size, price);
        Level2Order old = (Level2Order) orderMap.put(orderId, order);
        if (old != null)
        {
            this.size -= old.getSize();
        }
        this.size += size;
    }
    /**
     * An unknown id changes nothing.
     */
    public void removeOrder(String orderId)
    {
        Level2Order order = (Level2Order) orderMap.get(orderId);
        if (order != null)
        {
            orderMap.remove(orderId);
            this.size -= order.getSize();
        }
    }
    public Level2Order getOrder(String orderId)
    {
        return (Level2Order) orderMap.get(orderId);
    }
    
    public boolean containsOrder(String orderId)
    {
        return orderMap.containsKey(orderId);
    }

    /**
     * A field added with addFields, whatever its type, or null.
     */
    public Object getObject(String key)
    {
        return fieldMap.get(key);
    }

    /**
     * Returns the map itself, so changes made through it show up in getAsText and getAsNumber.
     */
    public HashMap getFieldMap()
    {
        return fieldMap;
    }

    public void setFieldMap(HashMap fieldMap)
    {
        this.fieldMap = fieldMap;
    }
}
