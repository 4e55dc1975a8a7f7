package com.aldavio.library.ui;

import javax.swing.JProgressBar;

/**
 * The application's progress bar: horizontal, showing the percentage done as text.
 */
public class PwProgressBar extends JProgressBar {
	private static final long serialVersionUID = 1L;

	public PwProgressBar() {
		this(0, 100);
	}

	public PwProgressBar(int min, int max) {
		super(JProgressBar.HORIZONTAL, min, max);
		setStringPainted(true);
	}
}
