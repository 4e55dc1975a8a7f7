/*
 * Plastic scroll bar UI that prefers a thickness of width pixels (8 unless given) and a length of
 * 48, across or along the bar depending on orientation.
 */
package com.aldavio.ui.plaf;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * This UI is tailored to have a smaller scrollbar.
 * 
 */
public class CustomSmallScrollBarUI extends CustomPlasticScrollBarUI {
	private int width = 8;

	public CustomSmallScrollBarUI() {}
	public CustomSmallScrollBarUI(int width) {
		this.width = width;
	}
	
	public Dimension getPreferredSize(JComponent c) {
		return (scrollbar.getOrientation() == JScrollBar.VERTICAL) ? 
			new Dimension(width, 48) : new Dimension(48, width);
	}
}
