package com.brirador.utils;

/**
 * Told when an algorithm is loaded, started, stopped or removed.
 */
public interface AlgorithmEventListener {

    public void algorithmLoaded(AlgorithmEvent event);

    public void algorithmStarted(AlgorithmEvent event);

    public void algorithmStopped(AlgorithmEvent event);

    public void algorithmRemoved(AlgorithmEvent event);
}
