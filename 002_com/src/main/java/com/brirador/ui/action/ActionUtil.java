/*
 * Copies an Action's name, small icon, tooltip and mnemonic onto a JLabel, so the label shows the
 * Action's presentation.
 */
package com.brirador.ui.action;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A set of utility methods related to <code>Action</code> classes.
 */
public class ActionUtil {

    public static void configureLabel(Action action, JLabel label) {
	String name = (String) action.getValue(Action.NAME);
	Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
	String tooltip = (String) action.getValue(Action.SHORT_DESCRIPTION);
	Integer mnemonic = (Integer) action.getValue(Action.MNEMONIC_KEY);

	// Each property is applied only when the Action holds it, so the label keeps its own value for
	// any missing key.
	if (name != null) {
	    label.setText(name);
	}

	if (icon != null) {
	    label.setIcon(icon);
	}

	if (tooltip != null) {
	    label.setToolTipText(tooltip);
	}

	if (mnemonic != null) {
	    label.setDisplayedMnemonic(mnemonic.intValue());
	}
    }

}
