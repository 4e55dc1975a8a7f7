package com.brirador.neuron.gui.prefs;

/**
 * Fired from Flasher.stopFlash, whether the flasher was stopped manually or ran out of flashes.
 * FlashManager uses it to drop the flasher from its map.
 */
interface FlashListener
{
  /** Called when flashing is done. */
  void onFlashDone();
}
