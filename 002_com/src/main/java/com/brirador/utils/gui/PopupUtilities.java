package com.brirador.utils.gui;

import com.brirador.ui.event.PopupTriggerAdapter;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;

/**
 * Encapsulates the task of creating popup menus.
 */
public class PopupUtilities {

    /**
     * Returns a MouseListener that shows the supplied popup menu upon receiving
     * a show popup event.
     */
    public static MouseListener getPopupListener(final JPopupMenu popupMenu) {
        // The menu is shown on the component that received the event, at the event's coordinates,
        // so one listener can serve several components.
        MouseListener popupListener = new PopupTriggerAdapter() {
            public void popupTriggered(MouseEvent me) {
                popupMenu.show(me.getComponent(), me.getX(), me.getY());
            }
        };
        return popupListener;
    }

    /**
     * Associates the supplied component with the supplied popup menu.
     */
    public static void addPopupMenu(Component component, JPopupMenu popupMenu) {
        // Each call adds another listener; nothing removes ones added earlier.
        component.addMouseListener(getPopupListener(popupMenu));
    }
}
