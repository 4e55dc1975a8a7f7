/*
 * Base for flashers that act on a JTable: forwards the manager, flash limit and listener to
 * Flasher and keeps the table for subclasses' flash logic.
 */
package com.brirador.neuron.gui.prefs;

import javax.swing.JTable;

public abstract class AbstractTableFlasher extends Flasher {
    
    /**
     * Table that will flash the cell
     */
    protected JTable table;

    public AbstractTableFlasher(FlashManager flashManager, final JTable table, int maxFlashes, FlashListener listener) {
        super(flashManager, maxFlashes, listener);
        this.table = table;
    }
    
    
}
