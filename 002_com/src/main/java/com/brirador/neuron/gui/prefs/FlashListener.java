/*
 * Callback a flasher invokes when its flashing stops, by count or by a clear request.
 */
package com.brirador.neuron.gui.prefs;

public interface FlashListener {

	public void onFlashDone();
}
