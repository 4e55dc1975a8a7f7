/*
 * Symbol entry backed by a single JTextField whose CaseDocument applies the shared case mode.
 * Listeners and the event source are the text field itself, and read text is trimmed.
 */
package com.brirador.neuron.gui.components;

import com.brirador.utils.properties.PropertyFile;

import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class SymbolField extends SymbolComponent {

	private JTextField symbolField;
	private final Pattern lowerCasePattern = Pattern.compile("[a-z]+");
	
	public SymbolField() {
		this(0);
	}

	public SymbolField(int columns) {
		// With zero or negative columns, the field's width is left to the layout.
		symbolField = columns>0 ? new JTextField(columns) : new JTextField();
		symbolField.setDocument(new CaseDocument(this));
		initialize();
	}

	public JComponent getSymbolComponent() {
		return symbolField;
	}
	
	public Object getEventSource() {
		return symbolField;
	}
	
	public JTextField getTextField() {
		return symbolField;
	}
	
	public void selectAll() {
		symbolField.selectAll();
	}

	public void requestFocus() {
		symbolField.requestFocus();
	}
	
	public String getSymbolFieldText() {
		return symbolField.getText().trim();
	}

	/**
	 * When force is false, the field is cleared and the text is inserted with the mode briefly
	 * off, so it is stored as given, and then the previous mode is restored. When force is true,
	 * the current mode applies, so "ibm" becomes "IBM" in upper-case mode.
	 */
	public void setSymbolFieldText(String text, boolean force) {
		if (!force) {
			boolean currentSetting = this.isPressed;
			symbolField.setText("");
			this.isPressed = false;
			symbolField.setText(text);
			this.isPressed = currentSetting;
		} else {
			symbolField.setText(text);
		}
	}
	
	/**
	 * In case-sensitive mode the mode is chosen from the text first, so "Msft" switches to mixed
	 * case and is kept as given. Otherwise the current mode decides how the text is stored.
	 */
	public void setSymbolFieldText(String text) {
		if (PropertyFile.getInstance().isCaseSensitive()) {
			if (lowerCasePattern.matcher(text).find()) {
				setCase(false);
			} else {
				setCase(true);
			}
		}
		symbolField.setText(text);
	}
	
	public void setSymbolFieldEditable(boolean editable) {
		symbolField.setEditable(editable);
	}
	
	public void addActionListener(ActionListener l) {
		symbolField.addActionListener(l);
	}
}
