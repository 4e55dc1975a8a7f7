package com.brirador.utils;

import java.awt.event.ActionListener;
import java.util.ArrayList;

import com.brirador.neuron.client.IBlotterData;

/**
 * Imports rows (symbols or blotter data) into baskets.
 */
public interface DataImporter {

    public void importBasket(ArrayList symbols, ActionListener listener);

    public void importBasket(IBlotterData data);

    public int[] addToABasket(ArrayList symbolList);
}
