/*
 * Selection model for the basket table that always reports multiple-interval mode whatever mode is
 * set on it, so several separate rows can be selected; setSelectionInterval keeps the default
 * behavior.
 */
package com.brirador.neuron.gui;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

class MultiSelectionModel extends DefaultListSelectionModel
{

    private final BasketBlotter blotter;

    MultiSelectionModel(final BasketBlotter blotter)
    {
        this.blotter = blotter;
    }

    public void setSelectionInterval(int anchor, int lead)
    {
        super.setSelectionInterval(anchor, lead);
    }

    public int getSelectionMode()
    {
        return ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    }
}
