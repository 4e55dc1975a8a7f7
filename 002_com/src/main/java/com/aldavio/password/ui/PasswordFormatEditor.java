/*
 * Edits a PasswordFormat through six combo boxes on a nested panel. set selects each minimum in
 * its box by its decimal string, and selects the special-character option as the enum value
 * itself. get reads the selections back, parses the strings and builds a new PasswordFormat, so
 * both directions must keep the same field order. The outer editor only forwards calls to the
 * panel, which is built once in the constructor.
 */
package com.aldavio.password.ui;

import com.brirador.ui.SimpleComboBox;
import com.brirador.ui.SimpleComboBoxModel;
import com.aldavio.library.ui.editor.AbstractPropertyEditor;
import com.aldavio.password.PasswordFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class PasswordFormatEditor extends AbstractPropertyEditor {

	private PasswordFormatPanel mainPanel;

	/**
	 * The panel must exist before any other call, since get, set, setEditable and
	 * getEditorComponent all use it without a null check.
	 */
	public PasswordFormatEditor() {
		super();
		initPanel();
	}

	@Override
	public Object get() throws Exception {
		return mainPanel.getPasswordFormat();
	}

	@Override
	public void set(Object value) {
		// A null value is ignored, so the current selections stay.
		if (value != null)
			mainPanel.setPasswordFormat((PasswordFormat) value);
	}

	@Override
	public void setEditable(boolean editable) {
		mainPanel.setEditable(editable);
	}

	@Override
	public JComponent getEditorComponent() {
		return mainPanel;
	}

	/**
	 * Has no effect on the panel or its selections.
	 */
	public void clear() {
	}

	private void initPanel() {
		mainPanel = new PasswordFormatPanel();
	}

	/**
	 * Both ends are inclusive: (0, 40) yields 41 strings, "0" through "40". These are the strings
	 * setPasswordFormat selects by and getPasswordFormat parses.
	 */
	private List<String> getNumberString(int startIndex, int endIndex) {
		List<String> returnValue = new ArrayList<String>();
		for (int i = startIndex; i <= endIndex; i++) {
			returnValue.add(Integer.toString(i));
		}
		return returnValue;
	}

	public class PasswordFormatPanel extends JPanel {

		private static final long serialVersionUID = 1L;
		private JLabel minimumAlphaNumericLabel;
		private JLabel alphaLabel;
		private JLabel numericLabel;
		private JLabel minimumCaseAlphaLabel;
		private JLabel uppercaseLabel;
		private JLabel lowercaseLabel;
		private JLabel minimumSpecialCharactersLabel;

		private SimpleComboBox alphaComboBox;
		private SimpleComboBox numericComboBox;
		private SimpleComboBox uppercaseComboBox;
		private SimpleComboBox lowercaseComboBox;
		private SimpleComboBox specialCharacterOptionComboBox;
		private SimpleComboBox minimumSpecialCharactersComboBox;

		PasswordFormatPanel() {
			// The components must be created first, because initlayout adds them to containers.
			initComponents();
			initlayout();
		}

		private void initComponents() {
			// Each numeric box offers 0 to 40, and all five numeric models are built from this one
			// list.
			List<String> numberString = getNumberString(0, 40);

			minimumAlphaNumericLabel = new JLabel(" Minimum Alpha Numeric Characters");
			alphaLabel = new JLabel("Alpha:");
			minimumCaseAlphaLabel = new JLabel(" Minimum Case Specific Alpha Characters");
			numericLabel = new JLabel("Numeric:");
			uppercaseLabel = new JLabel("Upper:");
			lowercaseLabel = new JLabel("Lower:");
			minimumSpecialCharactersLabel = new JLabel(" Minimum Special Characters:");
			alphaComboBox = new SimpleComboBox(new SimpleComboBoxModel(numberString));
			numericComboBox = new SimpleComboBox(new SimpleComboBoxModel(numberString));
			uppercaseComboBox = new SimpleComboBox(new SimpleComboBoxModel(numberString));
			lowercaseComboBox = new SimpleComboBox(new SimpleComboBoxModel(numberString));
			// This box holds enum constants rather than strings, which is why getPasswordFormat
			// casts its selection to the enum type.
			specialCharacterOptionComboBox = new SimpleComboBox(new SimpleComboBoxModel(Arrays
					.asList(PasswordFormat.SPECIAL_CHARACTER_OPTION.values())));
			minimumSpecialCharactersComboBox = new SimpleComboBox(new SimpleComboBoxModel(numberString));
		}

		private void initlayout() {
			// This local panel is separate from the editor's mainPanel field. It stacks the two
			// bordered groups vertically and is the only child added to this panel.
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(minimumAlphaNumericLabel, BorderLayout.NORTH);
			JPanel northSecondPanel = new JPanel();
			northSecondPanel.add(alphaLabel);
			northSecondPanel.add(alphaComboBox);
			northSecondPanel.add(numericLabel);
			// An 18-pixel empty left border spaces the Numeric label away from the Alpha box
			// before it.
			numericLabel.setBorder(BorderFactory.createEmptyBorder(0, 18, 0, 0));
			northSecondPanel.add(numericComboBox);
			JPanel northSecondPanelHolder = new JPanel(new BorderLayout());
			// Placing the row in EAST of a BorderLayout holder right-aligns it under the group
			// heading.
			northSecondPanelHolder.add(northSecondPanel, BorderLayout.EAST);
			northPanel.add(northSecondPanelHolder, BorderLayout.CENTER);
			northPanel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

			JPanel centerPanel = new JPanel(new BorderLayout());
			centerPanel.add(minimumCaseAlphaLabel, BorderLayout.NORTH);
			JPanel centerSecondPanel = new JPanel();
			centerSecondPanel.add(uppercaseLabel);
			centerSecondPanel.add(uppercaseComboBox);
			centerSecondPanel.add(lowercaseLabel);
			// The wider 30-pixel left border spaces the Lower label away from the Upper box.
			lowercaseLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
			centerSecondPanel.add(lowercaseComboBox);
			JPanel centerSecondPanelHolder = new JPanel(new BorderLayout());
			centerSecondPanelHolder.add(centerSecondPanel, BorderLayout.EAST);
			centerPanel.add(centerSecondPanelHolder, BorderLayout.CENTER);
			JPanel centerThirdPanel = new JPanel();
			centerThirdPanel.add(specialCharacterOptionComboBox);
			centerThirdPanel.add(minimumSpecialCharactersLabel);
			centerThirdPanel.add(minimumSpecialCharactersComboBox);
			JPanel centerThirdPanelHolder = new JPanel(new BorderLayout());
			centerThirdPanelHolder.add(centerThirdPanel, BorderLayout.EAST);
			// The option box and the minimum count share a row at the bottom of the second group,
			// also right-aligned.
			centerPanel.add(centerThirdPanelHolder, BorderLayout.SOUTH);
			centerPanel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

			mainPanel.add(northPanel);
			mainPanel.add(centerPanel);
			add(mainPanel);
		}

		public void setPasswordFormat(PasswordFormat passwordFormat) {

			// Each minimum is selected by its decimal string, to match the entries from
			// getNumberString.
			alphaComboBox.setSelectedItem(Integer.toString(passwordFormat.getMinAlphaLength()));
			numericComboBox.setSelectedItem(Integer.toString(passwordFormat.getMinNumericLength()));
			uppercaseComboBox.setSelectedItem(Integer.toString(passwordFormat.getMinUppercaseLength()));
			lowercaseComboBox.setSelectedItem(Integer.toString(passwordFormat.getMinLowercaseLength()));
			specialCharacterOptionComboBox.setSelectedItem(passwordFormat.getSpecialCharacterOption());
			minimumSpecialCharactersComboBox.setSelectedItem(Integer.toString(passwordFormat
					.getMinSpecialCharacterLength()));
		}

		public PasswordFormat getPasswordFormat() {

			String alphaLengthSelectedMenuItem = (String) alphaComboBox.getSelectedItem();
			String numericLengthSelectedMenuItem = (String) numericComboBox.getSelectedItem();
			String uppercaseLengthSelectedMenuItem = (String) uppercaseComboBox.getSelectedItem();
			String lowercaseLengthSelectedMenuItem = (String) lowercaseComboBox.getSelectedItem();
			PasswordFormat.SPECIAL_CHARACTER_OPTION specialCharacterSelectedMenuItem = (PasswordFormat.SPECIAL_CHARACTER_OPTION) specialCharacterOptionComboBox.getSelectedItem();
			String minSpecialCharactersLengthSelectedMenuItem = (String) minimumSpecialCharactersComboBox.getSelectedItem();

			// Arguments go in the order alpha, numeric, upper, lower, option, minimum special
			// characters. For example, selections 8, 2, 1, 1, an option and 0 give new
			// PasswordFormat(8, 2, 1, 1, option, 0).
			return new PasswordFormat(Integer.parseInt(alphaLengthSelectedMenuItem), Integer
					.parseInt(numericLengthSelectedMenuItem), Integer.parseInt(uppercaseLengthSelectedMenuItem),
					Integer.parseInt(lowercaseLengthSelectedMenuItem), specialCharacterSelectedMenuItem, Integer
							.parseInt(minSpecialCharactersLengthSelectedMenuItem));
		}

		public void setEditable(boolean editable) {
			// Only the combo boxes are enabled or disabled; the labels are not touched.
			alphaComboBox.setEnabled(editable);
			numericComboBox.setEnabled(editable);
			uppercaseComboBox.setEnabled(editable);
			lowercaseComboBox.setEnabled(editable);
			specialCharacterOptionComboBox.setEnabled(editable);
			minimumSpecialCharactersComboBox.setEnabled(editable);
		}
	}
}
