/*
 * Panel that asks the user to pick one value from a list of display names and exposes the matching
 * database value. The constructor builds the combo box, checkbox and buttons, then lays them out.
 * showDialog must be called to place the panel in a modal dialog owned by the main frame, and that
 * call blocks until the dialog is disposed. Confirm stores the mapped value and the checkbox
 * state, while Cancel stores null and false. Either way the dialog is disposed, and the caller
 * then reads getValue and useForEveryField.
 */
package com.brirador.utils.reports.dptr;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.ButtonUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This special Panel is contained in its own dialog; it prompts the user to select a valid value from a map of
 * Database and Display values.
 */
public class MissingFieldPanel extends JPanel {

	// return fields
	private String returnValue;
	/**
	 * Stays false unless Confirm is pressed with the box ticked.
	 */
	private boolean useForEveryField;

	// for creating dialog
	private String message;
	private String[][] fieldValues;
	private String defaultValue;
	/**
	 * Set by showDialog. The Confirm and Cancel handlers dispose it, so they rely on showDialog
	 * having run first.
	 */
	private JDialog dialog;

	// Gui elements
	private JComboBox valueCombo;
	private JCheckBox useForEveryFieldCheck;
	private JButton confirmButton, cancelButton;

	public MissingFieldPanel(String message, final String[][] fieldValues, String defaultValue) {
		this.message = message;
		this.fieldValues = fieldValues;
		this.defaultValue = defaultValue;

		createGUI();
		layoutGUI();
	}

	/**
	 * Static method to create, layout, and show the MissingFieldPanel in its own dialog.
	 * <p>
	 *@param title dialog title
	 *@param message message above combo box
	 *@param fieldValues field Database/Display values
	 *@param defaultValue Database value to initially use
	 *
	 *@return the MissingFieldPanel
	 */
	public static MissingFieldPanel showDialog(String title, String message, String[][] fieldValues, String defaultValue) {
		// Builds, shows and returns the panel in one call; by the time it returns, the panel
		// already holds the user's answer.
		MissingFieldPanel panel = new MissingFieldPanel(message, fieldValues, defaultValue);
		panel.showDialog(title);
		return panel;
	}

	public void showDialog(String title) {
		dialog = new JDialog(MainPTSFrame.getInstance(), title, true);
		// Closing through the window button disposes the dialog without running either handler.
		// That leaves the value null and the flag false, the same as after Cancel.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(this);
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getParent());
		// On a modal dialog, show() returns only after the dialog is disposed.
		dialog.show();
	}

	private void createGUI() {
		valueCombo = new JComboBox<>(Fields.getDisplayItems(fieldValues));
		// The default is a database value, so it is converted to its display text before being
		// selected.
		valueCombo.setSelectedItem(Fields.getDisplay(fieldValues, defaultValue));

		useForEveryFieldCheck = new JCheckBox();

		confirmButton = ButtonUtil.createConfirmButton();
		confirmButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					processConfirm();
				}
			});

		cancelButton = ButtonUtil.createCancelButton();
		cancelButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					processCancel();
				}
			});
	}

	private void layoutGUI() {
		JLabel useForEveryFieldLabel = new JLabel("Use for all empty fields of this type");
		JPanel checkPanel = new JPanel();
		checkPanel.add(useForEveryFieldLabel);
		checkPanel.add(useForEveryFieldCheck);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(confirmButton);
		buttonPanel.add(cancelButton);

		JPanel mainPanel = new JPanel(new GridLayout(0, 1, 6, 6));
		mainPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(6, 6, 6, 6)));

		mainPanel.add(new JLabel(message));
		mainPanel.add(valueCombo);
		mainPanel.add(checkPanel);

		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.NORTH);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void processConfirm() {
		String selectedValue = (String)valueCombo.getSelectedItem();
		// Fields.getValue turns the selected display text back into its database value.
		returnValue = Fields.getValue(fieldValues, selectedValue);
		useForEveryField = useForEveryFieldCheck.isSelected();
		dialog.dispose();
	}

	private void processCancel() {
		returnValue = null;
		useForEveryField = false;
		dialog.dispose();
	}

	public String getValue() {
		return returnValue;
	}

	public boolean useForEveryField() {
		return useForEveryField;
	}
}
