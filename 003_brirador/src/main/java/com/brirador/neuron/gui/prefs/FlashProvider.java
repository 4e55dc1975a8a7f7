package com.brirador.neuron.gui.prefs;

import javax.swing.JTable;

/**
 * Tells FlashRenderer whether a cell is in the "on" phase of a flash.
 */
public interface FlashProvider
{
  boolean isFlashOn(int row, int column, JTable table);
}
