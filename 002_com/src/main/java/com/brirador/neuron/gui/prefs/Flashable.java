package com.brirador.neuron.gui.prefs;

/**
 * Implemented by components that can start a flash on a cell given its row and column.
 */
public interface Flashable {

	// add update(int row, int col) to model?

	public void startFlash(int row, int col);
}
