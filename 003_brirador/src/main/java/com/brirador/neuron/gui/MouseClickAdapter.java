package com.brirador.neuron.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

/**
 * Builds double clicks for a JTable from presses. A second press on the same row within TOL_TIME
 * milliseconds and under TOL_X and TOL_Y pixels away reaches the listener as mouseClicked with
 * click count 2.
 */
public class MouseClickAdapter implements MouseListener {

	private final MouseListener listener;
	private final JTable table;

	// Tolerance in pixels for the x coordinate between two presses.
	private final int TOL_X;
	// Tolerance in pixels for the y coordinate between two presses.
	private final int TOL_Y;
	// Tolerance for the time window allowed to generate a click.
	// We are comparing the "when" properties of the MouseEvent (which indicates
	// the time when the event occurred).
	//
	// If you place this value to 0, this class will be nothing more
	// than a passthrough for the original MouseListener.
	private final long TOL_TIME;

	private long lastWhen;
	private int lastX;
	private int lastY;
	private int lastRow;

	public MouseClickAdapter(MouseListener listener, JTable table) {
		this(listener, table, 16, 16, 750);
	}

	public MouseClickAdapter(MouseListener listener, JTable table, int windowX, int windowY, long timeSensitivity) {
		this.listener = listener;
		this.table = table;
		this.TOL_X = windowX;
		this.TOL_Y = windowY;
		this.TOL_TIME = timeSensitivity;
	}

	// This is where the user releases the mouse button
	public void mouseClicked(MouseEvent event) {
		// Only single clicks pass through. The listener sees double clicks only from the synthetic
		// events in mousePressed.
		if (event.getClickCount() == 1) {
			listener.mouseClicked(event);
		}
	}

	// This is where the user presses the mouse button
	public void mousePressed(MouseEvent event) {
		if (event.getClickCount() != 1) {
			listener.mousePressed(event);
		}

		long newWhen = event.getWhen();
		int newX = event.getX();
		int newY = event.getY();
		int newRow = this.table.rowAtPoint(event.getPoint());
		// With the defaults, presses at (100,40) and then (110,45) 500 ms later on the same row
		// form a double click. A 16 pixel move or a 750 ms gap does not. Presses below the last
		// row both give row -1 and match.
		if (newWhen - lastWhen < TOL_TIME && newRow == lastRow
				&& Math.abs(newX - lastX) < TOL_X && Math.abs(newY - lastY) < TOL_Y) {
			MouseEvent duplicate = new MouseEvent((Component) event.getSource(),
					event.getID(), newWhen, event.getModifiers(), newX, newY, 2, event.isPopupTrigger());
			listener.mouseClicked(duplicate);
		} else if (event.getClickCount() == 1) {
			listener.mousePressed(event);
		}

		// Updated after every press, so a third quick press pairs with the second and gives
		// another synthetic double click.
		lastWhen = newWhen;
		lastX = newX;
		lastY = newY;
		lastRow = newRow;
	}

	// mouseReleased, mouseEntered and mouseExited are passthrough methods
	public void mouseReleased(MouseEvent event) {
		listener.mouseReleased(event);
	}
	public void mouseEntered(MouseEvent event) {
		listener.mouseEntered(event);
	}
	public void mouseExited(MouseEvent event) {
		listener.mouseExited(event);
	}

}
