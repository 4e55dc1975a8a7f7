/*
 * Contract a preferences panel implements: cancel, apply, defaults, panel.
 */
package com.brirador.neuron.gui.prefs;

import javax.swing.JPanel;

public interface IPreferenceSetter {
	public void cancelChanges();
	public void applyChanges();
	public void restoreDefaults();
	public JPanel getPanel();
}
