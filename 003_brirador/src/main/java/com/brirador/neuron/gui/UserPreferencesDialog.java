/*
 * Builds and shows a modal preferences dialog with one tab per settings area. Each tab is a
 * PreferencePanel that wraps an IPreferenceSetter and adds its own Apply and Restore Defaults
 * buttons. The dialog-wide OK, Restore All and Cancel buttons, and the window close box, loop over
 * every tab and call applyChanges, restoreDefaults or cancelChanges on it. OK and Cancel then
 * dispose the dialog. Because the modal dialog is made visible at the end of the constructor, the
 * constructor does not return until the dialog closes.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.prefs.BlotterSettingsPanel;
import com.brirador.neuron.gui.prefs.GuiConfigPanel;
import com.brirador.neuron.gui.prefs.IPreferenceSetter;
import com.brirador.neuron.gui.prefs.LnfColorPanel;
import com.brirador.neuron.gui.prefs.LnfFontPanel;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class UserPreferencesDialog
{
    private JDialog dialog;
    private JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Applied after pack, so the dialog always opens at 450 by 530 whatever the panels' preferred
     * sizes are.
     */
    private final Dimension DIALOG_SIZE = new Dimension(450, 530);
    JButton okButton = ButtonIconLoader.createOKButton();
    JButton cancelButton = ButtonIconLoader.createCancelButton();
    JButton restoreAllButton = new JButton("Restore All Defaults");
    JPanel mainControlPanel = new JPanel();

    public UserPreferencesDialog(final JFrame ownerFrame)
    {
        ButtonIconLoader.loadIcon("restore.gif", restoreAllButton);

        dialog = new JDialog(ownerFrame, "User Preferences", true);

        dialog.setName("User Preferences");
        okButton.setName("OK");
        cancelButton.setName("Cancel");
        restoreAllButton.setName("Restore");

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(restoreAllButton);
        buttonPanel.add(cancelButton);

        mainControlPanel.setLayout(new BorderLayout());
        mainControlPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        mainControlPanel.add(buttonPanel, BorderLayout.SOUTH);

        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());

        // Every tab must implement IPreferenceSetter, because the loops in okAction, restoreAction
        // and cancelAction cast each tab component to it; a plain panel added here would cause a
        // ClassCastException there.
        tabbedPane.add(new PreferencePanel(new BlotterSettingsPanel(tabbedPane), dialog), "Blotter Settings");
        // The color and font tabs are added only when the property file enables UI configuration;
        // otherwise there are two tabs, Blotter Settings and Advanced.
        if (PropertyFile.getInstance().isConfigUI())
        {
            tabbedPane.add(new PreferencePanel(new LnfColorPanel(tabbedPane), dialog), "LnF Color Settings");
            tabbedPane.add(new PreferencePanel(new LnfFontPanel(tabbedPane), dialog), "LnF Font Settings");
        }
        tabbedPane.add(new PreferencePanel(new GuiConfigPanel(), dialog), "Advanced");
        contentPane.add(tabbedPane, BorderLayout.CENTER);
        contentPane.add(mainControlPanel, BorderLayout.SOUTH);

        // Closing from the title bar runs cancelAction through the listener below, so pending
        // edits are discarded exactly as with the Cancel button.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancelAction();
            }
        });

        restoreAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The wait cursor covers the whole restore across all tabs and is reset once
                // restoreAction returns.
                dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                restoreAction();
                dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                okAction();
                dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelAction();
            }
        });

        // pack lays out the components before setSize overrides the packed size; setVisible comes
        // last because on a modal dialog it blocks.
        dialog.pack();
        dialog.setSize(DIALOG_SIZE);
        dialog.setVisible(true);
    }

    private void okAction()
    {
        // Tabs are visited from last to first, so with four tabs the order is Advanced, font,
        // color, then Blotter Settings.
        for (int i = tabbedPane.getTabCount() - 1; i >= 0; i--)
            ((IPreferenceSetter) tabbedPane.getComponentAt(i)).applyChanges();

        dialog.dispose();
    }

    private void restoreAction()
    {
        for (int i = tabbedPane.getTabCount() - 1; i >= 0; i--)
        {
            ((IPreferenceSetter) tabbedPane.getComponentAt(i)).restoreDefaults();
        }

    }

    /**
     * Package-private and final; the window listener and the Cancel button both call it.
     */
    final void cancelAction()
    {
        for (int i = tabbedPane.getTabCount() - 1; i >= 0; i--)
            ((IPreferenceSetter) tabbedPane.getComponentAt(i)).cancelChanges();

        Log.notice("up", "cancel", "cancel user prefs");
        dialog.dispose();
    }

    /**
     * Opens the dialog standalone over a new, never-shown frame, for trying the panels on their
     * own.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame();
        new UserPreferencesDialog(frame);
    }

    /**
     * Forwards the three IPreferenceSetter calls to the wrapped setter. getPanel returns this
     * framed panel rather than the inner one, so the dialog's loops and the tab content are the
     * same object.
     */
    private static class PreferencePanel extends JPanel implements IPreferenceSetter
    {
        IPreferenceSetter preferenceSetter;

        PreferencePanel(IPreferenceSetter preferenceSetter_, final JDialog dialog)
        {
            preferenceSetter = preferenceSetter_;

            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

            JButton applyButton = new JButton("Apply");
            ButtonIconLoader.loadIcon("apply.gif", applyButton);

            applyButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // Affects only this tab's setter, unlike the dialog-level OK, which applies
                    // every tab.
                    applyChanges();
                    dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            });

            JButton restoreButton = new JButton("Restore Defaults");
            ButtonIconLoader.loadIcon("restore.gif", restoreButton);

            restoreButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    restoreDefaults();
                    dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            });

            buttonPanel.add(applyButton);
            buttonPanel.add(restoreButton);

            setBorder(BorderFactory.createEtchedBorder());
            setLayout(new BorderLayout());
            // The wrapped setter's own panel fills the center, and the per-tab buttons sit below
            // it.
            add(preferenceSetter.getPanel(), BorderLayout.CENTER);
            add(buttonPanel, BorderLayout.SOUTH);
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
}
