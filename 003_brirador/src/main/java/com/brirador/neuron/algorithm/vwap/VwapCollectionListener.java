package com.brirador.neuron.algorithm.vwap;

/**
 * Told when VWAP data or execution strategies are added to or removed from the VwapCollection.
 */
public interface VwapCollectionListener {
    public void vwapDataAdded(String key);

    public void vwapDataRemoved(String key);

    public void executionStrategyAdded(String key);

    public void executionStrategyRemoved(String key);
}
