/*
 * Builds a modal preferences dialog with one tab per registered IPreferenceSetter, each wrapped in
 * a PreferencePanel that adds its own Apply and Restore Defaults buttons. The OK, Restore All
 * Defaults and Cancel buttons at the bottom loop over every tab and call applyChanges,
 * restoreDefaults or cancelChanges on it. OK and Cancel then dispose the dialog, while Restore All
 * leaves it open. Closing the window goes through WindowCloseCancelListener, so it takes the same
 * cancel path as the Cancel button. Callers add tabs with addPreferences before showing the
 * dialog.
 */
package com.brirador.utils.fix;

import com.brirador.neuron.gui.prefs.IPreferenceSetter;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class GenericUserPreferenceDialog extends JDialog
{
    private JTabbedPane tabbedPane = new JTabbedPane();

    public static final Dimension DIALOG_SIZE = new Dimension(450,530);

    JButton okButton = ButtonIconLoader.createOKButton();
    JButton cancelButton = ButtonIconLoader.createCancelButton();
    JButton restoreAllButton = new JButton("Restore All Defaults");

    JPanel mainControlPanel = new JPanel();

    /**
     * Wraps a setter's panel with its own Apply and Restore Defaults buttons, and is itself an
     * IPreferenceSetter that forwards each call to the wrapped setter; getPanel returns this
     * panel, so the wrapper can stand in wherever a setter is expected.
     */
    private static class PreferencePanel extends JPanel implements IPreferenceSetter
    {
        IPreferenceSetter preferenceSetter;

        PreferencePanel(IPreferenceSetter p,
            final JDialog dialog)
        {
            this.preferenceSetter = p;
            JButton apply = new JButton("Apply");
            ButtonIconLoader.loadIcon("apply.gif", apply);
            JPanel pan = new JPanel(new FlowLayout(FlowLayout.RIGHT));

            apply.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The wait cursor is set on the owning dialog rather than on this panel, so it
                    // covers the whole window while only this tab's setter applies its changes.
                    dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    applyChanges();
                    dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            });
            JButton restore = new JButton("Restore Defaults");
            ButtonIconLoader.loadIcon("restore.gif", restore);

            restore.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    restoreDefaults();
                    dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            });

            pan.add(apply);
            pan.add(restore);
            setBorder(BorderFactory.createEtchedBorder());
            setLayout(new BorderLayout());
            add(preferenceSetter.getPanel(), BorderLayout.CENTER);
            add(pan, BorderLayout.SOUTH);
        }

        public void cancelChanges()
        {
            preferenceSetter.cancelChanges();
        }

        public void applyChanges()
        {
            preferenceSetter.applyChanges();
        }

        public void restoreDefaults()
        {
            preferenceSetter.restoreDefaults();
        }

        public JPanel getPanel()
        {
            return this;
        }
    }

    public void addPreferences(IPreferenceSetter pref,
        String title)
    {
        // Every tab is added here as a PreferencePanel, which is what lets okAction, restoreAction
        // and cancelAction cast each tab component to IPreferenceSetter.
        tabbedPane.add(new PreferencePanel(pref, this), title);
    }

    private void init()
    {
        setName("User Preferences");

        ButtonIconLoader.loadIcon("restore.gif", restoreAllButton);
        okButton.setName("OK");
        cancelButton.setName("Cancel");
        restoreAllButton.setName("Restore");

        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        p.add(okButton);
        p.add(restoreAllButton);
        p.add(cancelButton);
        mainControlPanel.setLayout(new BorderLayout());
        mainControlPanel.setBorder(BorderFactory.createEmptyBorder(
                5, 0, 5, 0));
        mainControlPanel.add(p, BorderLayout.SOUTH);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(tabbedPane, BorderLayout.CENTER);
        contentPane.add(mainControlPanel, BorderLayout.SOUTH);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Runs cancelAction when the user closes the window, so every tab's cancelChanges is
        // called just as with the Cancel button.
        addWindowListener(new WindowCloseCancelListener(this));

        restoreAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                restoreAction();
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                okAction();
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelAction();
            }
        });
    }

    public GenericUserPreferenceDialog(JFrame parent)
    {
        super(parent, "User Preferences", true);
        // The buttons are already built by the field initializers, which run before this body, so
        // init only lays them out and attaches their listeners.
        init();
    }

    private void okAction()
    {
        // Walks the tabs from last to first; with three tabs the order is 2, 1, 0, and the dialog
        // is disposed only after every tab has applied.
        for (int x = tabbedPane.getTabCount() - 1; x >= 0; x--)
        {
            ((IPreferenceSetter)tabbedPane.getComponentAt(x)).applyChanges();
        }
        this.dispose();
    }

    /**
     * Resets every tab to its defaults but keeps the dialog open, unlike OK and Cancel.
     */
    private void restoreAction()
    {
        for (int x = tabbedPane.getTabCount() - 1; x >= 0; x--)
        {
            ((IPreferenceSetter)tabbedPane.getComponentAt(x)).restoreDefaults();
        }
    }

    /**
     * Package-private so that WindowCloseCancelListener can call it when the window is closed.
     */
    final void cancelAction()
    {
        for (int x = tabbedPane.getTabCount() - 1; x >= 0; x--)
        {
            ((IPreferenceSetter)tabbedPane.getComponentAt(x)).cancelChanges();
        }
        Log.notice("up", "cancel", "cancel user prefs");
        this.dispose();
    }

    public static void main(String[] args)
    {
    }
}
