package com.brirador.neuron.gui;

import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Convenience base class for dialogs: disposes on close and
 * saves the dialog's screen settings when it is closing or closed.
 */
public class BaseDialog extends AldavioJDialog {
    /**
     * A normal close fires both events, so the settings are saved twice.
     */
    public WindowAdapter windowAdapter = new WindowAdapter() {
        public void windowClosed(WindowEvent evt) {
            saveDialogSettings();
        }
        public void windowClosing(WindowEvent evt) {
            saveDialogSettings();
        }
    };

    public BaseDialog(Frame owner) { //creates a non-modal dialog with no title
        this(owner, null, false);
    }

    public BaseDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(windowAdapter);
    }

    public void saveDialogSettings() {
        // Settings are keyed by the dialog title. Dialogs built with the one-argument constructor
        // have a null title.
        ComponentScrSettingsCache.getInstance().setCompScreenSettings(getTitle(), this);
    }
}
