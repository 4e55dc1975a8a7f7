package com.brirador.utils;

/**
 * Works out the destination of a wave order for the symbol set with setBSS.
 */
public abstract class DestinationStrategy extends WaveDataStrategy
{
    public abstract String getDestination();
}
