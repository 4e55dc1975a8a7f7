package com.brirador.utils;

/**
 * An AlgorithmEventListener that ignores every event; subclasses override what they need.
 */
public class AlgorithmEventAdapter implements AlgorithmEventListener {

    public void algorithmLoaded(AlgorithmEvent event) {
    }

    public void algorithmStarted(AlgorithmEvent event) {
    }

    public void algorithmStopped(AlgorithmEvent event) {
    }

    public void algorithmRemoved(AlgorithmEvent event) {
    }
}
