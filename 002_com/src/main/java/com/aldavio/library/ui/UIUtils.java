package com.aldavio.library.ui;

import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Small Swing helpers: error messages, showing a component in a frame, compact grids.
 */
public class UIUtils {

	private UIUtils() {
	}

	public static void showError(String message) {
		showError(message, null);
	}

	/**
	 * Shows the message in an error dialog over parent.
	 */
	public static void showError(String message, Component parent) {
		MultiMonitorOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows the component in a new frame with the given title (none for null).
	 */
	public static JFrame showInFrame(String title, Component component) {
		JFrame frame = new JFrame(title == null ? "" : title);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(component, BorderLayout.CENTER);
		frame.pack();
		MultiMonitorUtilities.centerComponent(frame);
		frame.setVisible(true);
		return frame;
	}

	/**
	 * Lays out the first rows * columns components of parent (whose layout must be a SpringLayout)
	 * in a grid of columns as wide as their widest cell.
	 */
	public static void makeCompactGrid(Container parent, int rows, int columns, int initialX, int initialY,
			int xPad, int yPad) {
		LayoutUtilities.makeCompactGrid(parent, rows, columns, initialX, initialY, xPad, yPad);
	}
}
