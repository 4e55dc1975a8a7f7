/*
 * Wraps a MouseListener for a JTable and turns a quick second press on the same row into a
 * synthetic double click. A press that follows the last one on the same row by less than the time
 * tolerance, and by less than the pixel tolerances in each direction, becomes a mouseClicked with
 * click count 2. Other presses are passed on unchanged, native clicks reach the listener only when
 * their count is 1, and release, enter and exit events pass straight through.
 */
package com.brirador.neuron.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

public class MouseClickAdapter implements MouseListener {
    
    private final MouseListener listener;
    private final JTable table;
    private final int TOL_X;
    private final int TOL_Y;
    private final long TOL_TIME;

    private long lastWhen;
    private int lastX, lastY;
    private int lastRow;

    public MouseClickAdapter(MouseListener listener, JTable table){
        // The defaults are 16 pixels each way and 750 ms, with all comparisons strict.
        this(listener, table, 16, 16, 750);
    }

    public MouseClickAdapter(MouseListener listener, JTable table, int toleranceX, int toleranceY, long toleranceTime)  {
        this.listener = listener;
        this.table = table;
        this.TOL_X = toleranceX;
        this.TOL_Y = toleranceY;
        this.TOL_TIME = toleranceTime;
    }

    public void mouseClicked(MouseEvent e) {
        // Native clicks with a count of 2 or more are dropped, so double clicks reach the listener
        // only as the synthetic events made in mousePressed.
        if (e.getClickCount() == 1)
            listener.mouseClicked(e);
    }

    public void mousePressed(MouseEvent e) {
        long when = e.getWhen();
        int x = e.getX();
        int y = e.getY();
        int row = table.rowAtPoint(e.getPoint());
        
        // For example, presses at 0, 200 and 400 ms on one row give a plain press followed by two
        // synthetic double clicks, because each press becomes the reference for the next one.
        if (when - lastWhen < TOL_TIME &&
        	row == lastRow &&
            Math.abs(x - lastX) < TOL_X &&
            Math.abs(y - lastY) < TOL_Y)
            // send synthetic mouse clicked notification to real listener
			listener.mouseClicked(new MouseEvent((Component) e.getSource(),
											e.getID(),
		                                    when,
											e.getModifiers(),
											x,
											y,
											2,
		                                    e.isPopupTrigger()));
		else
            // forward the actual press event
			listener.mousePressed(e);
            
        // The state is updated after every press, whether it was forwarded or turned into a
        // synthetic click.
        lastWhen = when;
        lastX = x;
        lastY = y;
        lastRow = row;
    }

    public void mouseReleased(MouseEvent e) {
    	listener.mouseReleased(e);
    }
    
    public void mouseEntered(MouseEvent e) {
    	listener.mouseEntered(e);
    }
    
    public void mouseExited(MouseEvent e) {
    	listener.mouseExited(e);
    }
}
