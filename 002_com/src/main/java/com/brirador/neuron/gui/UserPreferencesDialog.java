/*
 * Provides the "System" preferences editor: a tab pane holding two settings panels, each wrapped
 * in a PreferencePanel, plus OK, Cancel and Restore All buttons. The editor's apply, restore and
 * clean-up calls go to okAction, restoreAction and cancelAction, the same methods the buttons
 * call. Those methods find their targets by walking the tab pane and casting each tab component to
 * IPreferenceSetter, so the tab pane is the shared state everything works through. The whole GUI
 * is built during field initialization, when userPreferenceNode constructs the editor.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.preferences.IPreferencesEditor;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.prefs.BlotterSettingsPanel;
import com.brirador.neuron.gui.prefs.GuiConfigPanel;
import com.brirador.neuron.gui.prefs.IPreferenceSetter;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * UserPreferencesDialog creates a multi tabbed dialog.
 * The various tabs contain a variety of settings.
*/
public class UserPreferencesDialog {

    private JDialog dialog;
    /* tab pane */
    private JTabbedPane tabbedPane = new JTabbedPane();
    /* size of dialog */
    private final Dimension DIALOG_SIZE = new Dimension(450, 530);
    /* buttons */
    private JButton okButton = ButtonUtil.createConfirmButton();
    private JButton cancelButton = ButtonUtil.createCancelButton();
    private JButton restoreAllButton = new JButton("Restore All Defaults");
    /* control panel */
    private JPanel mainControlPanel = new JPanel();

    /**
     * The editor is constructed here, and its constructor runs buildGUI. Java runs field
     * initializers in declaration order, so this field must stay below tabbedPane, the buttons and
     * mainControlPanel; moved above them, buildGUI would find those fields still null.
     */
    private PreferenceNode userPreferenceNode = new PreferenceNode("System", new UserPreferencesEditor());
    
    
    /**
     * Returns the one node built at construction; callers reach apply, restore and cancel through
     * its editor.
     */
    public PreferenceNode getPreferenceNode()
    {
        return userPreferenceNode;
    }
        
    /**
     * A non-static inner class, so it can use the outer instance's tab pane, buttons and action
     * methods directly.
     */
    private class UserPreferencesEditor implements IPreferencesEditor
    {
        public UserPreferencesEditor()
        {
            buildGUI();
        }
        
        /**
         * Always returns true, so this editor never blocks an apply.
         */
        public boolean isValidInput()
        {
            return true;
        }

        /**
         * Build GUI.
         */
        private void buildGUI() {

            mainControlPanel.setLayout(new BorderLayout());
            mainControlPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

            // add tabs
            tabbedPane.add(new PreferencePanel(new BlotterSettingsPanel(tabbedPane)), "Appearance");
            // Tabs are added only as PreferencePanel wrappers because okAction, restoreAction and
            // cancelAction cast every tab component to IPreferenceSetter; a tab component that
            // does not implement it would make those casts throw ClassCastException.
            tabbedPane.add(new PreferencePanel(new GuiConfigPanel()), "Advanced");

            // add button actions
            restoreAllButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent ae) {                                                         
                    // The restore runs synchronously between the two cursor changes, so the wait
                    // cursor stays up for its full duration.
                    dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));                               
                    restoreAction();
                    dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));                               
                }
            });

            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {                       
                    dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    okAction();
                    dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            });                                                                                                                                                                                              

            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {                                                                        
                    // Cancel has no cursor change around it; cancelAction only asks each tab to
                    // drop its changes and then logs.
                    cancelAction();                                        
                }
            });                        
                    
        }

        /**
         * Takes the same path as the OK button, so every tab applies its changes.
         */
        public void applyPreferences()
        {
            okAction();
        }

        public void restoreDefaults()
        {
            restoreAction();
        }

        /**
         * Returns the tab pane alone; the buttons and mainControlPanel are not part of this
         * component.
         */
        public Component getEditorGUI()
        {
            return tabbedPane;
        }

        /**
         * Clean-up discards pending edits in every tab through cancelAction.
         */
        public void cleanUp()
        {
            cancelAction();
        }
    }

    /**
     * Wraps a setter's panel in an etched border and forwards cancel, apply and restore to it, so
     * the tab component itself satisfies the IPreferenceSetter casts.
     */
    private static class PreferencePanel extends JPanel implements IPreferenceSetter
    {
        IPreferenceSetter preferenceSetter;

        PreferencePanel(IPreferenceSetter preferenceSetter)
        {
            super();
            this.preferenceSetter = preferenceSetter;
            setBorder(BorderFactory.createEtchedBorder());
            setLayout(new BorderLayout());
            // The wrapped panel fills the center; getPanel later returns this wrapper, not the
            // inner panel.
            add(preferenceSetter.getPanel(), BorderLayout.CENTER);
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

    /**
     * handle OK button.
     */
    private void okAction()
    {

        // Visits tabs from last to first; with the two tabs here that is "Advanced" and then
        // "Appearance". An empty tab pane makes the loop run zero times.
        for (int i=tabbedPane.getTabCount()-1; i>=0; i--) {
            // get tab object, all tabs are IPreferenceSetters
            IPreferenceSetter preferenceSetter = (IPreferenceSetter) tabbedPane.getComponentAt(i);
            preferenceSetter.applyChanges();
        }
    }

    /**
     * handle Restore Defaults button
     */
    private void restoreAction()
    {
        // Unlike OK and cancel, only the currently selected tab is restored to its defaults.
        IPreferenceSetter preferenceSetter = (IPreferenceSetter) tabbedPane.getSelectedComponent();
        preferenceSetter.restoreDefaults();
    }

    /**
     * Cancel all changes.
     */
    private void cancelAction()
    {
        // Same last-to-first walk as okAction, calling cancelChanges on each tab.
        for (int i=tabbedPane.getTabCount()-1; i>=0; i--) {
            // get tab object, all tabs are IPreferenceSetters
            IPreferenceSetter preferenceSetter = (IPreferenceSetter) tabbedPane.getComponentAt(i);
            preferenceSetter.cancelChanges();
        }
                
        // Logged only after every tab has cancelled.
        Log.notice("up", "cancel", "cancel user prefs");
    }
}
