/*
 * A yellow, non-focusable button serving as a colored status light, whose color can be set from
 * any thread through an integer code.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.properties.PropertyFile;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;

import javax.swing.JButton;

public class ButtonStatusLabel extends JButton {

    public ButtonStatusLabel(String label) {
        super(label);
        // Set insets based on menu bar type
        PropertyFile prop = PropertyFile.getInstance();
        String menuInsets = prop.getProperty("MENUBAR");
        // Only the "LOGO" menu bar setting narrows the margins; any other value keeps the button's
        // default insets.
        if ("LOGO".equals(menuInsets))
            this.setMargin(new Insets(2, 4, 2, 4));
        setBackground(Color.YELLOW);
        setFocusable(false);
    }

    /**
     * Off the event thread, the call re-posts itself with invokeLater and returns, so the color
     * always changes on the event thread. Code 0 is red, 1 is yellow and 2 is green, and any other
     * value leaves the color unchanged.
     */
    public void setStatus(final int status) {

        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeLater(
                        new Runnable() {
                            public void run() {
                                setStatus(status);
                            }
                        });
            } catch (Throwable t) {
            }
            return;
        }

        switch (status) {
            case 0:
                setBackground(Color.RED);
                break;
            case 1:
                setBackground(Color.YELLOW);
                break;
            case 2:
                setBackground(Color.GREEN);
                break;
        }
    }
}
