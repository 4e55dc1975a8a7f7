package com.brirador.utils;

/**
 * Works out the quantity of a wave order for the symbol set with setBSS.
 */
public abstract class QuantityStrategy extends WaveDataStrategy
{
    public abstract long getQuantity();
}
