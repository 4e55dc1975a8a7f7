/*
 * Lets the user pick, save and delete named profiles holding the component states of a parent
 * container. When the property file enables dialog profiles, the constructor builds a combo and
 * registers with DialogConfigManager, which fills the combo through populateComboBox and fills it
 * again after each save or delete. Picking a profile entry restores it into the parent through
 * DialogState.restore. Picking the last entry opens LayoutDialog, either to save under a name with
 * a choice of default or to delete profiles. Combo indices match availableStates by position, and
 * the customize entry always comes after them.
 */
package com.brirador.utils.gui.dialog;

import com.brirador.neuron.gui.LayoutDialog;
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
 * <p>JPanel containing a configurable state combo box, and nice gui.</p>
 */
public class DialogStatePanel extends JPanel implements ActionListener
{
    /**
     * Appended after every profile name, so its index equals availableStates.size();
     * actionPerformed uses that index to tell it apart from a profile.
     */
    private final static String CUSTOMIZE_COMBO_ENTRY = "[Customize...]";

    /**
     * DialogConfigManager matches this with equals to decide which registered panels to refresh
     * for a type.
     */
    final String STATE_TYPE;

    private Container parentDialog;
    private JComboBox combo;
    private Vector availableStates; //List_val
    /**
     * Reselected each time the combo is refilled; if it is not among availableStates, the
     * customize entry is selected instead.
     */
    private String selectedState = "Default Profile";
    /**
     * Passed as the listened set to DialogState.restore, which restores these components in a
     * first pass before all others.
     */
    private Set restoreWithListeners;
    /**
     * State is saved and restored only for tables in this set; other tables are skipped.
     */
    private Set tablesToRestore; //Set_val

    public DialogStatePanel(Container parent, String stateType, int flowLayoutAlignment, Component[] listenerComp, Component[] tableComp)
    {
        this(parent, stateType, flowLayoutAlignment, listenerComp);
        tablesToRestore.addAll(Arrays.asList(tableComp));
    }

    public DialogStatePanel(Container parent, String stateType, int flowLayoutAlignment, Component[] listenerComp)
    {
        this(parent, stateType, flowLayoutAlignment);
        //Wrap in a hashset add list
        restoreWithListeners.addAll(Arrays.asList(listenerComp));
    }

    public DialogStatePanel(Container parent, String stateType, int flowLayoutAlignment)
    {
        // Both sets are created before the profile check, so the delegating constructors can
        // always add to them.
        restoreWithListeners = new HashSet();
        tablesToRestore = new HashSet();
        STATE_TYPE = stateType;
        if (PropertyFile.getInstance().useDialogProfiles())
        {
            this.parentDialog = parent;
            combo = ComboUtilities.createStandardCombo();
            combo.setName("DialogStatePanel.combo");
            combo.setToolTipText("Select a profile to load, save or delete.");

            //Now, register ourselves.
            DialogConfigManager.getInstance().register(this);

            setLayout(new FlowLayout(flowLayoutAlignment));
            add(new JLabel("Profile: "));
            add(combo);
        }
    }

    /**
     * Repopulates this panel's combo box with a new string.
     * @param defaultState name of the default state.
     * @param allStates stateNames to insert into the combo
     */
    void populateComboBox(String defaultState, Collection allStates)
    {
        // The listener is removed while the model and selection are replaced, so these changes
        // made in code don't trigger a restore; finally puts it back even if building the labels
        // throws.
        combo.removeActionListener(this);
        try {
            availableStates = new Vector(allStates);
            Vector comboLabels = new Vector();
            for (int i = 0; i < availableStates.size(); i++) {
                String displayName = (String)availableStates.get(i);
                // The name equal to defaultState gets the default-marked display string; labels
                // keep the same order as availableStates.
                comboLabels.add(TextUtilities.createComboDisplayString(displayName, displayName.equals(defaultState)));
            }
            comboLabels.add(TextUtilities.createComboDisplayString(CUSTOMIZE_COMBO_ENTRY, false));
            combo.setModel(new DefaultComboBoxModel(comboLabels));
            // Example: states [A, B] with selectedState C gives index -1, so item 2, the customize
            // entry, is shown.
            setSelectedState(selectedState);
            combo.repaint();
        }
        finally
        {
            EventUtilities.addActionListener(combo, this);
        }
    }

    public void restoreDefault()
    {
        String name = DialogConfigManager.getInstance().getDefaultStateName(STATE_TYPE);
        // Null means no default is set for this type, so nothing is restored.
        if (name != null) restore(name);
    }

    private DefaultProfilePanel getDefaultProfilePanel(final String stateType)
    {
        return new DefaultProfilePanel(stateType);
    }

    private static class DefaultProfilePanel extends JPanel
    {
        private JRadioButton makeDefault, retainDefault, noDefault;
        private String currentDefault;

        private DefaultProfilePanel(String stateType)
        {
            super(new GridLayout(0, 1));
            currentDefault = DialogConfigManager.getInstance().getDefaultStateName(stateType);
            makeDefault = new JRadioButton("Set this profile as the default");
            retainDefault = new JRadioButton("Retain '" + currentDefault + "' as the default profile");
            noDefault = new JRadioButton("No default profile for this dialog");
            ButtonGroup bg = new ButtonGroup();
            bg.add(makeDefault);
            bg.add(retainDefault);
            bg.add(noDefault);
            add(makeDefault);
            // With no current default, the retain choice is left off and making this profile the
            // default is preselected.
            if (currentDefault != null) {
                add(retainDefault);
                retainDefault.setSelected(true);
            }
            else makeDefault.setSelected(true);
            add(noDefault);
        }

        public String getDefaultStateName(String newStateName)
        {
            // Turns the selected button into the name to store: null for none, the existing
            // default, or the newly saved name.
            if (noDefault.isSelected()) return null;
            else if (retainDefault.isSelected()) return currentDefault;
            else return newStateName;
        }
    }

    /**
     * Sets the currently selected state
     * @param stateName name of the state
     */
    private void setSelectedState(String stateName)
    {
        selectedState = stateName;
        combo.removeActionListener(this);
        try {
            int index = availableStates.indexOf(stateName);
            // Example: availableStates [A, B] gives three combo items; B selects index 1, while an
            // unknown name selects index 2, the customize entry.
            if (index != -1 && index < combo.getItemCount())
                combo.setSelectedIndex(index);
            else combo.setSelectedIndex(combo.getItemCount() - 1);
        }
        finally {
            EventUtilities.addActionListener(combo, this);
        }
    }

    /**
     * Restores a specified state, updating the combo if it was successfully set
     * @param stateName name of the state to select
     */
    private void restore(String stateName)
    {
        // False if any component failed to restore, if the stored and current layouts could not be
        // matched by name, or if an exception occurred.
        boolean success = DialogState.restore(parentDialog, restoreWithListeners, tablesToRestore, STATE_TYPE, stateName);
        if (success) {
            setSelectedState(stateName);
        }
        else
        {
            Log.warning("DialogStatePanel", "actionPerformed", "Some elements of the profile '" + stateName + "' were not restored.");
            JOptionPane.showMessageDialog(parentDialog, "The profile '" + stateName + "' may not have restored correctly.", "Error Restoring Profile", JOptionPane.WARNING_MESSAGE);
            // Overwrites the profile with the dialog's current state only if the user agrees, so the
            // next restore of this name matches the layout.
            int answer = JOptionPane.showConfirmDialog(parentDialog, "Replace the saved profile '" + stateName + "' with the current dialog values?", "Error Restoring Profile", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            // Only on yes is the dialog's current state saved over the same profile name.
            if (answer == JOptionPane.YES_OPTION)
                DialogState.save(parentDialog, tablesToRestore, STATE_TYPE, stateName);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == combo) {
            int index = combo.getSelectedIndex();
            // An index equal to the list size is the customize entry.
            if (index < availableStates.size()) restore((String)availableStates.get(index));
            else {
                //Show the profile customization dialog
                DefaultProfilePanel defPanel = getDefaultProfilePanel(STATE_TYPE);
                // A result of 1 saves under the chosen name, 2 deletes the selected profiles, and
                // any other result leaves everything unchanged.
                switch(LayoutDialog.showDialog(selectedState, (String[])availableStates.toArray(new String[availableStates.size()]), LayoutDialog.Type.DIALOG_PROFILE, defPanel)) {
                	case 1:
                    	String name = LayoutDialog.getLayoutName();
                		//If default was set, set it to that. Otherwise, set as null
                		DialogConfigManager.getInstance().setDefaultStateName(STATE_TYPE, defPanel.getDefaultStateName(name));
                		// The default name is set before saving, so the background save writes the
                		// updated defaults along with the profile.
                		setSelectedState(name);
                		DialogState.save(parentDialog, tablesToRestore, STATE_TYPE, name);
                		break;
                	case 2:
                		String[] layouts = LayoutDialog.getSelectedLayouts();
                		// The manager clears the default if a deleted name was the default, then
                		// refills the combos of this type.
                		DialogConfigManager.getInstance().deleteFromDatabase(STATE_TYPE, layouts);
                		break;
                	default:
                		//Otherwise, don't do anything. Just set the selected index back.
                		setSelectedState(selectedState);
                }
            }
        }
    }
}
