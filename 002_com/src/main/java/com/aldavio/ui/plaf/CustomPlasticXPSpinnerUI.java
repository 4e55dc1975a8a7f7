/*
 * A Plastic spinner UI whose arrow buttons are CustomPlasticArrowButton instances, sized to the
 * scroll bar width.
 */
package com.aldavio.ui.plaf;

import com.jgoodies.looks.plastic.PlasticSpinnerUI;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import java.awt.Component;

/**
 * The Plastic spinner with the arrow buttons of the custom scroll bars.
 */
public class CustomPlasticXPSpinnerUI extends PlasticSpinnerUI {

	public static ComponentUI createUI(JComponent x) {
		return new CustomPlasticXPSpinnerUI();
	}

	protected Component createArrowButton(int direction) {
		// getInt gives 0 when the key is unset or not an integer, and 14 is used then.
		int width = UIManager.getInt("ScrollBar.width");
		JButton button = new CustomPlasticArrowButton(direction, width > 0 ? width : 14, true);
		// A right click on a button opens the spinner's popup menu.
		button.setInheritsPopupMenu(true);
		return button;
	}
}
