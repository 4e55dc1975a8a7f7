package com.brirador.utils;

/**
 * Works out the price of a wave order for the symbol set with setBSS.
 */
public abstract class PriceStrategy extends WaveDataStrategy
{
    public abstract double getPrice();
}
