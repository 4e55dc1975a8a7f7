/*
 * Modal dialog that asks the user to pick one value from a list of display names and reports the
 * matching database value. The combo box shows the Fields display items with the default value
 * preselected. OK maps the selection back through Fields.getValue and records the checkbox; Cancel
 * sets a null value and false. Both buttons only hide the dialog, so once a modal setVisible(true)
 * returns, the caller reads getValue and useForEveryField.
 */
package com.brirador.utils.reports.dptr;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.ButtonIconLoader;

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
 * Dialog to select a valid value from a map of Database and Display values.
 */
class MissingFieldDialog extends JDialog {

	/**
	 * Null until OK is pressed, and null again after Cancel.
	 */
	private String returnValue;
	private boolean useForEveryField;

	public String getValue() {
		return returnValue;
	}

	public boolean useForEveryField() {
		return useForEveryField;
	}

	public MissingFieldDialog(String title, String message, final String[][] fields, String defaultValue) {
		// Owned by the main application frame and modal, so showing it blocks the caller until a
		// button is pressed.
		super(MainPTSFrame.getInstance(), true);

		setTitle(title);
		// The window close button does nothing; only OK or Cancel ends the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		final JComboBox combo = new JComboBox(Fields.getDisplayItems(fields));
		combo.setSelectedItem(Fields.getDisplay(fields, defaultValue));

		// configure the "use for all empty fields of this type" checkbox and label
		final JCheckBox check = new JCheckBox();
		JPanel checkPanel = new JPanel();
		checkPanel.add(new JLabel("Use for all empty fields of this type"));
		checkPanel.add(check);

		// configure buttons
		JButton confirmButton = ButtonIconLoader.createOKButton();
		confirmButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					returnValue = Fields.getValue(fields, (String)combo.getSelectedItem());
					useForEveryField = check.isSelected();
					setVisible(false);
				}
			});

		JButton cancelButton = ButtonIconLoader.createCancelButton();
		cancelButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					returnValue = null;
					useForEveryField = false;
					setVisible(false);
				}
			});

		JPanel buttonPane = new JPanel();
		buttonPane.add(confirmButton);
		buttonPane.add(cancelButton);

		JPanel dialogPane = new JPanel(new GridLayout(0, 1, 6, 6));
		dialogPane.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(6, 6, 6, 6)));

		dialogPane.add(new JLabel(message));
		dialogPane.add(combo);
		dialogPane.add(checkPanel);

		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(dialogPane, BorderLayout.NORTH);
		contentPane.add(buttonPane, BorderLayout.SOUTH);

		setContentPane(contentPane);
		pack();
		setLocationRelativeTo(getParent());
	}
}
