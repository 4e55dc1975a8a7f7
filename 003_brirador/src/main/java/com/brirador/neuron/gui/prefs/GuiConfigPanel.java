/*
 * Edits three general GUI settings, confirmation of transactions, auto-completing text fields and
 * the volume spinner step, directly on the shared GuiConfig from GuiConfigManager. The fields are
 * filled from that config on construction and on cancel. applyChanges writes them back and starts
 * a save with reloadUI set, so the new step size and auto-complete setting take effect at once.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GuiConfigPanel extends JPanel implements IPreferenceSetter {

    private ComponentSettings settings = ComponentSettings.getInstance(
    "guiconfigpanel");
    private JTextField volumeSpinnerStepSize = TextFieldUtilities.createIntegerTextField(1, Integer.MAX_VALUE);
    private JCheckBox askForConfirmation = new JCheckBox();
    private JCheckBox autoCompleteTextFields = new JCheckBox();

    public GuiConfigPanel() {
        super(new BorderLayout());
        // Fields are filled from the current config before the layout is built.
        restoreDefaults();

        JPanel panel = new JPanel();
        // Label text and tooltip come from the "guiconfigpanel" settings; each control copies its
        // label's tooltip so hovering either shows the same help.
        JLabel label = settings.createLabel("confirm_transactions");
        askForConfirmation.setToolTipText(label.getToolTipText());
        panel.add(label);
        panel.add(askForConfirmation);

        label = settings.createLabel("auto_complete");
        autoCompleteTextFields.setToolTipText(label.getToolTipText());
        panel.add(label);
        panel.add(autoCompleteTextFields);

        label = settings.createLabel("volume_increments");
        volumeSpinnerStepSize.setToolTipText(label.getToolTipText());
        panel.add(label);
        panel.add(volumeSpinnerStepSize);
        // The six components added above form three rows of label then control, so adding a
        // setting means adding a pair and raising the row count.
        LayoutUtilities.makeCompactGrid(panel, 3, 2, 6, 6);
        settings.setBorder("panel", this);
        add(panel, BorderLayout.NORTH);
    }

    public void cancelChanges() {
        // Reloads from the config rather than from fixed defaults, so cancel returns the fields to
        // the last applied or loaded values.
        restoreDefaults();
    }

    /**
     * Settings are written into the shared config one at a time. A non-numeric step size throws
     * before anything is set, and then nothing is saved, the error is logged and the fields are
     * reloaded from the config.
     */
    public void applyChanges() {
        try {
            GuiConfig config = GuiConfigManager.getInstance().getConfig();

            // Parsed first so that a bad value, say "abc" or an empty field, throws before any
            // setter runs.
            int stepSize = Integer.parseInt(volumeSpinnerStepSize.getText());
            config.setAskForConfirmation(askForConfirmation.isSelected());
            config.setVolumeSpinnerStepSize(stepSize);
            config.setAutoCompleteTextFields(autoCompleteTextFields.isSelected());
            GuiConfigManager.getInstance().saveToDatabase(true);
        } catch (Exception e) {
            Log.logException(4, e);
            restoreDefaults();
        }

    }

    public void restoreDefaults() {
        // Called at construction, on cancel and after a failed apply; each call reads the same
        // shared GuiConfig, not built-in defaults.
        GuiConfig config = GuiConfigManager.getInstance().getConfig();
        volumeSpinnerStepSize.setText(Integer.toString(
            config.getVolumeSpinnerStepSize()));
        askForConfirmation.setSelected(config.isAskForConfirmation());
        autoCompleteTextFields.setSelected(config.isAutoCompleteTextFields());
    }

    public JPanel getPanel() {
        return this;
    }
}
