package com.brirador.utils.gui.dialog;

import com.brirador.neuron.gui.LayoutDialog;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.EventUtilities;
import com.brirador.utils.gui.TextUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * GUI component for saving and restoring dialog states as named profiles.
 *
 * Parameters:
 *   parent - usually the dialog that contains this component.
 *   stateType - the type of dialog state managed by this panel.
 *   alignment - flow alignment for this component.
 *   restoreWithListeners - components whose state is set with listeners installed.
 *   tablesToRestore - table components whose states are saved and restored.
 */
public class DialogStatePanel extends JPanel
{
    // combo entry that opens the profile customization dialog.
    private static final String CUSTOMIZE_COMBO_ENTRY = "[Customize...]";

    // name that specifies a component state that should not be restored.
    public static final String DO_NOT_RESTORE = "__DO_NOT_RESTORE";
	
    // type of dialog state managed by this panel.
    final String STATE_TYPE;
	
    // reference to the dialog that contains this component
    private Container parentDialog;
	
    // combo box for choosing the profile.
    private JComboBox combo;
	
    // names of the available dialog states.
    private Vector availableStates; // strings

    // list of states that can be edited and removed
    private Vector removableStates; // strings

    // the currently selected state.
    private String selectedState = "Default Profile";
    
    // components whose state is restored with listeners installed.
    private Set restoreWithListeners = new HashSet();

    // tables whose states are saved and restored
    private Set tablesToRestore = new HashSet();
	
    // name of impersonated user running the program, if any.
    private String impersonatedUserID;
	
    // action listener controlling the profile combo box.
    private ActionListener actionListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            Object source = ae.getSource();
            // Only events from the profile combo are handled.
            if (source == combo)
                comboActionPerformed();
        }
    };

    /**
     * Construct the component state panel with components restored with listeners
     * and tables whose states are saved and restored.
     */
    public DialogStatePanel(Container parent, String stateType, int flowLayout, 
                            Component[] lsmComps,
                            Component[] tables,
                            String impersonatedUserID)
    {
        // The arrays must be non-null, because Arrays.asList rejects a null array.
        this(parent, stateType, flowLayout, lsmComps, impersonatedUserID);
        tablesToRestore.addAll(Arrays.asList(tables));
    }

    /**
     * Construct the component state panel. The array identifies components whose state
     * is restored with listeners installed.
     */
    public DialogStatePanel(Container parent, String stateType, int flowLayout, 
                            Component[] lsmComps,
                            String impersonatedUserID)
    {
        this(parent, stateType, flowLayout, impersonatedUserID);
        restoreWithListeners.addAll(Arrays.asList(lsmComps));
    }

    /**
     * Construct the component state panel for the given user.
     */
    public DialogStatePanel(Container parent, String stateType, int flowLayout, String impersonatedUserID)
    {
        this.impersonatedUserID = impersonatedUserID;
		
        STATE_TYPE = stateType;
		
        // special case: suppress dialog profiles if disabled in config
        if (PropertyFile.getInstance().useDialogProfiles())
        {        
            parentDialog = parent;
    
            combo = ComboUtilities.createStandardCombo();
            combo.setName("DialogStatePanel.combo");
            combo.setToolTipText("Select a profile to load, save or delete.");
            
            // register state with singleton listener
            DialogConfigManager.getInstance(impersonatedUserID).register(this);
        
            setLayout(new FlowLayout(flowLayout));
            add(new JLabel("Profile: "));
            add(combo);
        }
    }
	
    /**
     * Construct the component state panel with components restored with listeners
     * and tables whose states are saved and restored.
     */
    public DialogStatePanel(Container parent, String stateType, int flowLayout, 
                            Component[] lsmComps,
                            Component[] tables)
    {
        this(parent, stateType, flowLayout, lsmComps);
        tablesToRestore.addAll(Arrays.asList(tables));
    }

    /**
     * Construct the component state panel. The array identifies components whose state
     * is restored with listeners installed.
     */
    public DialogStatePanel(Container parent, String stateType, int flowLayout, Component[] lsmComps)
    {
        this(parent, stateType, flowLayout);
        restoreWithListeners.addAll(Arrays.asList(lsmComps));
    }

    /**
     * Construct the component state panel for the current user.
     */
    public DialogStatePanel(Container parent, String stateType, int flowLayout)
    {
        this(parent, stateType, flowLayout, ZConnection.getInstance().getUserProfile().getUserId());
    }

    /**
     * Populate the combo box with the profiles defined in the list.
     */
    void populateComboBox(String defaultConfiguration, Collection configurations, Collection removableConfigurations)
    {
        // disable listener while the combo box is repopulated
        combo.removeActionListener(actionListener);

        try
        {
            // The combo index equals the index into availableStates. Example: ["A","B"] gives the
            // items A, B, [Customize...].
            availableStates = new Vector(configurations);
            removableStates = new Vector(removableConfigurations);

            Vector comboList = new Vector();

            for (int i = 0; i < availableStates.size(); i++)
            {
                String name = (String) availableStates.get(i);
                boolean isDefault = name.equals(defaultConfiguration);
                comboList.add(TextUtilities.createComboDisplayString(name, isDefault));
            }

            // Customize is always the last item, so comboActionPerformed recognises it by an index
            // at or past availableStates.size().
            comboList.add(TextUtilities.createComboDisplayString(CUSTOMIZE_COMBO_ENTRY, false));

            combo.setModel(new DefaultComboBoxModel(comboList));
            // The previous choice is reapplied. If it is no longer listed, the Customize item is
            // selected. The listener stays detached until finally, so neither step triggers a
            // restore.
            setSelectedState(selectedState);
            combo.repaint();
        }
        finally
        {
            //enable listener
            EventUtilities.addActionListener(combo, actionListener);
        }
    }

    /**
     *  Restore the state associated with the default profile for this dialog.
     *  Does nothing if there is no default profile.
     */
    public void restoreDefault()
    {
        String defaultConfiguration = DialogConfigManager.getInstance(impersonatedUserID).getDefaultStateName(STATE_TYPE);
        if (defaultConfiguration != null)
        {
            restore(defaultConfiguration);
        }
    }

    /**
     * Inner class for setting the default profile
     */
    private static class DefaultProfilePanel extends JPanel
    {
        private JRadioButton makeDefault;
        private JRadioButton retainDefault;
        private JRadioButton noDefault;
        private String currentDefault;

        private DefaultProfilePanel(String dialogType, String impersonatedUserID)
        {
            super(new GridLayout(0, 1));

            currentDefault = DialogConfigManager.getInstance(impersonatedUserID).getDefaultStateName(dialogType);

            makeDefault = new JRadioButton("Set this profile as the default");
            // This label is built even without a default, but it is only added when a default
            // exists.
            retainDefault = new JRadioButton("Retain '" + currentDefault + "' as the default profile");
            noDefault = new JRadioButton("No default profile for this dialog");

            ButtonGroup buttons = new ButtonGroup();
            buttons.add(makeDefault);
            buttons.add(retainDefault);
            buttons.add(noDefault);

            add(makeDefault);
            // Retaining an existing default is preselected. With no default, making this profile
            // the default is preselected.
            if (currentDefault != null)
            {
                add(retainDefault);
                retainDefault.setSelected(true);
            }
            else
            {
                makeDefault.setSelected(true);
            }
            add(noDefault);
        }

        public String getDefaultStateName(String newStateName)
        {
            // Returning null clears the dialog's default profile.
            if (noDefault.isSelected())
            {
                return null;
            }
            else if (retainDefault.isSelected())
            {
                return currentDefault;
            }
            else
            {
                return newStateName;
            }
        }
    }

    /**
     * Return panel for setting a default state.
     */
    private DefaultProfilePanel getDefaultProfilePanel(String type)
    {
        DefaultProfilePanel panel = new DefaultProfilePanel(type, impersonatedUserID);
        return panel;
    }

    /**
     * Set the combo box to the item matching the specified state and record it.
     * Selects the last entry if the state is not available.
     */
    private void setSelectedState(String selectedState)
    {
        this.selectedState = selectedState;
        combo.removeActionListener(actionListener);
        try
        {
            // The index is also checked against the item count in case the combo model is out of
            // step with availableStates. Example: "C" missing from ["A","B"] selects index 2, the
            // Customize item.
            int index = availableStates.indexOf(selectedState);
            if (index != -1 && index < combo.getItemCount())
            {
                combo.setSelectedIndex(index);
            }
            else
            {
                combo.setSelectedIndex(combo.getItemCount()-1);
            }
        }
        finally
        {
            //enable listener
            EventUtilities.addActionListener(combo, actionListener);
        }
    }

    /**
     * Restore the dialog for the specified config
     */
    private void restore(String configID)
    {
        // The selection only moves to configID when every state was restored.
        boolean ok = DialogState.restore(parentDialog, restoreWithListeners, tablesToRestore, STATE_TYPE, configID, impersonatedUserID);
        if (ok)
        {            
            setSelectedState(configID);
        }
        else
        {
            Log.warning(getClass().getName(), "restore", "Some elements of the profile '" + configID + "' were not restored.");
            MultiMonitorOptionPane.showMessageDialog(parentDialog,
                "The profile '" + configID + "' may not have restored correctly.",
                "Restore Profile Warning",
                JOptionPane.WARNING_MESSAGE);

            // The profile is saved again under the same name only if the user agrees, so it stores
            // what the dialog now shows.
            int answer = MultiMonitorOptionPane.showConfirmDialog(parentDialog,
                "Replace the saved profile '" + configID + "' with the current dialog values?",
                "Restore Profile Warning",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (answer == JOptionPane.YES_OPTION)
                DialogState.save(parentDialog, tablesToRestore, STATE_TYPE, configID, impersonatedUserID);
        }
    }

    /**
     * GUI event performed on the combo box.
     */
    private void comboActionPerformed()
    {
        // An index at or past availableStates.size() is the Customize item.
        int index = combo.getSelectedIndex();
        if (index < availableStates.size())
        {
            String configID = (String) availableStates.get(index);
            restore(configID);
        }
        else //[Customize...]
        {
            DefaultProfilePanel defaultPanel = getDefaultProfilePanel(STATE_TYPE);
            // Only removable profiles are offered. This local shadows the availableStates field.
            String[] availableStates = (String[]) (String[]) this.removableStates.toArray(new String[this.removableStates.size()]);
            int result = LayoutDialog.showDialog(selectedState, availableStates, LayoutDialog.Type.DIALOG_PROFILE, defaultPanel);
            switch (result)
            {
                case 1:
                {
                    // profile added
                    String profileName = LayoutDialog.getLayoutName();
                    // The default is updated before the new profile is saved.
                    DialogConfigManager.getInstance(impersonatedUserID).setDefaultStateName(STATE_TYPE,
                                                            defaultPanel.getDefaultStateName(profileName));
                    // selectedState records the new name. The combo only shows it once the name is
                    // in availableStates; until then the last item is selected.
                    setSelectedState(profileName);
                    DialogState.save(parentDialog, tablesToRestore, STATE_TYPE, profileName, impersonatedUserID);
                    break;
                }
                case 2:
                {
                    // profiles removed
                    String[] selected = LayoutDialog.getSelectedLayouts();
                    // The current selection is left unchanged after removal.
                    DialogConfigManager.getInstance(impersonatedUserID).deleteFromDatabase(STATE_TYPE, selected);
                    break;
                }	
                default:
                {
                    // This moves the combo back from the Customize item to the previous profile
                    // without restoring it again.
                    setSelectedState(selectedState);
                }
            }
        }
    }
}
