/*
 * Popup menu for wave detail blotters; it hands the blotter to AbstractWavePopupMenu and adds
 * nothing else.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.AbstractWaveDetailBlotter;

/**
 * PopupMenu class for WaveDetailBlotters.
 */
public class WaveDetailPopupMenu extends AbstractWavePopupMenu {

  public WaveDetailPopupMenu(AbstractWaveDetailBlotter waveBlotter) {
    super(waveBlotter);
  }
}
