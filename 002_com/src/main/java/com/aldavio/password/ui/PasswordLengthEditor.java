/*
 * Edits a PasswordLength through minimum and maximum combo boxes that offer 1 to 120. set selects
 * each length by its decimal string, and a null value is ignored. get parses both selections into
 * a new PasswordLength. onConfigChange and clear do nothing.
 */
package com.aldavio.password.ui;

import com.brirador.ui.SimpleComboBox;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.utils.gui.LayoutUtilities;
import com.aldavio.library.ui.editor.AbstractPropertyEditor;
import com.aldavio.password.PasswordLength;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PasswordLengthEditor extends AbstractPropertyEditor {

	private PasswordLengthPanel mainPanel;

	public PasswordLengthEditor() {
		super();
		// The panel must exist before get, set, setEditable or getEditorComponent runs, as none of
		// them checks for null.
		initPanel();
	}

	@Override
	public Object get() throws Exception {
		return mainPanel.getPasswordLength();
	}

	@Override
	public void set(Object value) {
		if(value != null)
			mainPanel.setPasswordLength((PasswordLength)value);
	}

	@Override
	public void setEditable(boolean editable) {
		mainPanel.setEditable(editable);	
	}


	@Override
	public JComponent getEditorComponent() {
		return mainPanel;
	}

	public void onConfigChange(String key, Object newValue) {
	}

	public void clear() {
	}

	private void initPanel() {
		mainPanel = new PasswordLengthPanel();
	}

	private List<String> getNumberString(int startIndex, int endIndex) {
		List<String> returnValue = new ArrayList<String>();
		for(int i=startIndex;i<=endIndex;i++) {
			returnValue.add(Integer.toString(i));
		}
		return returnValue;
	}

	private class PasswordLengthPanel extends JPanel {

		private JLabel minLengthLabel;
		private JLabel maxLengthLabel;
		private SimpleComboBox minLengthComboBox;
		private SimpleComboBox maxLengthComboBox;

		PasswordLengthPanel() {		
			initComponents();
			initlayout();
		}

		private void initComponents() {
			// Both ends are inclusive, so this gives 120 strings, "1" through "120", and both
			// models are built from this one list.
			List<String> numberString = getNumberString(1,120);

			minLengthLabel = new JLabel("Min Length:");
			minLengthComboBox = new SimpleComboBox(new SimpleComboBoxModel(numberString));

			maxLengthLabel = new JLabel("Max Length:");
			maxLengthComboBox = new SimpleComboBox(new SimpleComboBoxModel(numberString));

		}


		private void setDefaults() {
			minLengthComboBox.setSelectedItem(Integer.toString(5));
			maxLengthComboBox.setSelectedItem(Integer.toString(15));
		}


		private void initlayout() {


			JPanel panel = new JPanel(new BorderLayout());

			panel.add(minLengthLabel);

			JPanel minLengthComboBoxPanel = new JPanel(new BorderLayout());
			// WEST placement keeps the combo box at its preferred width instead of stretching it
			// across the cell.
			minLengthComboBoxPanel.add(minLengthComboBox, BorderLayout.WEST);
			panel.add(minLengthComboBoxPanel);

			panel.add(maxLengthLabel);

			JPanel maxLengthComboBoxPanel = new JPanel(new BorderLayout());           
			maxLengthComboBoxPanel.add(maxLengthComboBox, BorderLayout.WEST);
			panel.add(maxLengthComboBoxPanel);

			// Children are added in label, box, label, box order, four in all, before being
			// arranged.
			LayoutUtilities.makeCompactGrid(panel, 4);

			setLayout(new BorderLayout());
			// Placing the grid in NORTH keeps it at its preferred height at the top when this
			// panel is taller.
			add(panel, BorderLayout.NORTH);

		}

		public void setPasswordLength(PasswordLength passwordLength) {

			minLengthComboBox.setSelectedItem(Integer.toString(passwordLength.getMinLength()));
			maxLengthComboBox.setSelectedItem(Integer.toString(passwordLength.getMaxLength()));
		}

		public PasswordLength getPasswordLength() {

			String minLengthSelectedmenuItem = (String)minLengthComboBox.getSelectedItem();
			String maxLengthSelectedmenuItem = (String)maxLengthComboBox.getSelectedItem();

			// The PasswordLength constructor receives the maximum first and the minimum second,
			// the reverse of the order the boxes are read in.
			return new PasswordLength(Integer.parseInt(maxLengthSelectedmenuItem),Integer.parseInt(minLengthSelectedmenuItem));
		}

		public void setEditable(boolean editable) {
			// Only the two boxes are toggled; the labels stay as they are.
			minLengthComboBox.setEnabled(editable);
			maxLengthComboBox.setEnabled(editable);
		}
	}
}
