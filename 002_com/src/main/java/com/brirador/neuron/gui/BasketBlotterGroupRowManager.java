package com.brirador.neuron.gui;

/**
 * 
 * The BasketBlotterGroupRowManager class manages refreshing of the detail blotter for the basket blotter
 * in the context of grouped rows.
 */
public class BasketBlotterGroupRowManager extends AbstractBasketBlotterGroupRowManager {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static BasketBlotterGroupRowManager instance = new BasketBlotterGroupRowManager();
    /**
     * Returns the BasketBlotterGroupRowManager singleton
     *
     * @return the BasketBlotterGroupRowManager
     */
    public static BasketBlotterGroupRowManager getInstance() {
        return instance;
    }

    protected short getBasketDetailIPTSDataType() {
        // Matches the type 3 BasketBlotter uses to fetch detail blotters.
        return 3;
    }

    protected short getWaveIPTSDataType() {
        return 2;
    }
}
