package com.brirador.sahara.quotefeed.level2;

import java.io.Serializable;

/**
 * One order resting at a Level 2 price level: who placed it, its id, its size and its price.
 */
public class Level2Order implements Serializable
{
    private String marketMaker;
    private String orderId;
    private int size;
    private double price;

    public Level2Order(String marketMaker, String orderId, int size, double price)
    {
        this.marketMaker = marketMaker;
        this.orderId = orderId;
        this.size = size;
        this.price = price;
    }

    public int getSize()
    {
        return size;
    }
}
