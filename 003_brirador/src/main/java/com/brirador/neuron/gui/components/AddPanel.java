package com.brirador.neuron.gui.components;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A composite component made of a label, a check box and a text field. The
 * text field is enabled only while the check box is selected.
 */
public class AddPanel extends JPanel {
	public final JCheckBox addCheckBox;
	public final JTextField nameField;

	/**
	 * Initializes the AddPanel.
	 *
	 * @param label The text to display for the JLabel part of the AddPanel.
	 */
	public AddPanel(String label) {
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		add(new JLabel(label));

		addCheckBox = new JCheckBox();
		addCheckBox.setSelected(false);
		nameField = new JTextField(10);
		// Starts disabled to match the unselected check box. The listener only reacts to user
		// clicks.
		nameField.setEnabled(false);
		addCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nameField.setEnabled(addCheckBox.isSelected());
			}
		});

		add(addCheckBox);
		add(nameField);
	}

	/**
	 * Clear the textfield and resets the selected status of the associated
	 * JCheckBox.
	 */
	public void clearFields() {
		nameField.setText("");
		addCheckBox.setSelected(false);
		// Calling setSelected on the check box fires no ActionEvent, so the listener won't run.
		// The field must be disabled here directly.
		nameField.setEnabled(false);
	}

	/**
	 * Sets the state of the check box based on the given value and initializes
	 * the text of the nameField acordingly. The JTextField is enabled only if
     * the check box is selected.
	 *
	 * @param value If non-null and not blank, the nameField is set to this
	 * text and the check box is selected. Otherwise the check box is
	 * unselected and the nameField is disabled and set to the defaultName.
     *
     * @param defaultName The text displayed in the text field when the value
     * is null or blank.
	 */
	protected void resetFields(final String value, final String defaultName) {
		String text = value;

		//if text is empty or consists only of blank spaces, nullify it.
		if ((text != null) && (text.trim().length() == 0)) {
			text = null;
		}

		nameField.setText((text != null) ? text : defaultName);
		addCheckBox.setSelected(text != null);
		// Set explicitly for the same reason as in clearFields: setSelected does not trigger the
		// listener.
		nameField.setEnabled(text != null);
	}
}
