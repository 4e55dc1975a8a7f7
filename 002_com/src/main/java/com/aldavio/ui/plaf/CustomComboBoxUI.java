package com.aldavio.ui.plaf;

import com.aldavio.themes.ThemeFactory;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import com.jgoodies.looks.plastic.PlasticComboBoxUI;

/**
 * The combo box UI of the dark theme: Plastic combo boxes in the theme's combo box colors, whose
 * editor selects its whole text when the item changes.
 */
public class CustomComboBoxUI extends PlasticComboBoxUI {

	public static ComponentUI createUI(JComponent c) {
		return new CustomComboBoxUI();
	}

	public void installUI(JComponent c) {
		super.installUI(c);
		c.setBackground(ThemeFactory.getThemeManager().getComboBoxBackgroundColor());
		c.setForeground(ThemeFactory.getThemeManager().getComboBoxForegroundColor());
	}

	protected ComboBoxEditor createEditor() {
		return new CustomComboBoxEditor.UIResource(isTableCellEditor());
	}

	private boolean isTableCellEditor() {
		return comboBox != null && Boolean.TRUE.equals(comboBox.getClientProperty("JComboBox.isTableCellEditor"));
	}
}
