package com.brirador.neuron.gui.orderentry;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Starts dragging a stored action button (through its transfer handler) once the mouse has moved
 * a few pixels with the button pressed, so the buttons of a bar can be reordered.
 */
public class StoredButtonDragMouseListener extends MouseAdapter {

    /** Distance in pixels the mouse must move before a drag starts. */
    private static final int DRAG_THRESHOLD = 5;

    private Point pressedAt;

    public void mousePressed(MouseEvent e) {
        pressedAt = e.getPoint();
    }

    public void mouseReleased(MouseEvent e) {
        pressedAt = null;
    }

    public void mouseDragged(MouseEvent e) {
        if (pressedAt == null || !(e.getSource() instanceof AbstractButton)) {
            return;
        }
        Point p = e.getPoint();
        if (Math.abs(p.x - pressedAt.x) < DRAG_THRESHOLD && Math.abs(p.y - pressedAt.y) < DRAG_THRESHOLD) {
            return;
        }
        JComponent button = (JComponent) e.getSource();
        TransferHandler handler = button.getTransferHandler();
        if (handler != null) {
            // The press must not also trigger the button's action.
            ((AbstractButton) button).getModel().setArmed(false);
            ((AbstractButton) button).getModel().setPressed(false);
            handler.exportAsDrag(button, e, TransferHandler.MOVE);
        }
        pressedAt = null;
    }
}
