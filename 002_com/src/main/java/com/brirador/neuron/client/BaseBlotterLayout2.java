package com.brirador.neuron.client;

import java.util.HashMap;

/**
 * The form in which a blotter layout is stored in the user's profile: only the column states,
 * by column name (see LayoutsUtil). A bean, so it is saved with the user's configuration.
 */
public class BaseBlotterLayout2 {

    private HashMap columnStates = new HashMap();

    public HashMap getColumnStates() {
        return columnStates;
    }

    public void setColumnStates(HashMap columnStates) {
        this.columnStates = columnStates;
    }
}
