package com.brirador.neuron.gui.prefs;

import javax.swing.JTable;

/**
 * AbstractTableFlasher is the base class for all table Flashers.
 *
 * @see CellFlasher
 */
public abstract class AbstractTableFlasher extends Flasher {
  /**
   * Table whose cells subclasses flash; set once by the constructor.
   */
  protected JTable table;

  public AbstractTableFlasher(FlashManager manager, JTable table, int duration, FlashListener listener) {
    super(manager, duration, listener);
    this.table = table;
  }
}
