package com.brirador.sahara.quotefeed.comstock.level2;

import java.io.Serializable;

/**
 * One ECN order on a side of a ComStock level 2 book: its numeric id, the market maker (source) that
 * placed it, its price and its size.
 */
public class Order implements Serializable
{
    private Integer orderID;
    private String marketMaker;
    private Double price;
    private int size;

    public Integer getOrderID()
    {
        return orderID;
    }

    public void setOrderID(Integer orderID)
    {
        this.orderID = orderID;
    }

    public String getMarketMaker()
    {
        return marketMaker;
    }

    public void setMarketMaker(String marketMaker)
    {
        this.marketMaker = marketMaker;
    }

    public Double getPrice()
    {
        return price;
    }

    public void setPrice(Double price)
    {
        this.price = price;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }
}
