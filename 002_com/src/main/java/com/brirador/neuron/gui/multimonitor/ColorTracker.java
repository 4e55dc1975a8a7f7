package com.brirador.neuron.gui.multimonitor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * OK listener of a color chooser dialog: remembers the color chosen when OK is pressed.
 */
class ColorTracker implements ActionListener {
	private final JColorChooser chooser;
	private Color color;

	public ColorTracker(JColorChooser c) {
		chooser = c;
	}

	public void actionPerformed(ActionEvent e) {
		color = chooser.getColor();
	}

	public Color getColor() {
		return color;
	}
}
