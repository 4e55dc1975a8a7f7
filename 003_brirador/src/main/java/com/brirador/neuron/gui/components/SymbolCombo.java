/*
 * Symbol entry built on an editable JComboBox wrapped in a MemoryComboBox. The combo's editor
 * field gets a CaseDocument, so typed text follows the shared upper/mixed case mode. Action
 * listeners and the event source both belong to the MemoryComboBox, not to the inner JComboBox.
 */
package com.brirador.neuron.gui.components;

import com.brirador.utils.gui.MemoryComboBox;
import com.brirador.utils.properties.PropertyFile;

import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SymbolCombo extends SymbolComponent {
	private JComboBox privateCombo;
	private MemoryComboBox combo;
	private JTextField editorField;
	
	private final Pattern lowerCasePattern = Pattern.compile("[a-z]+");
	
	public SymbolCombo() {
		privateCombo = new JComboBox();
		combo = new MemoryComboBox(5, privateCombo);
		// The cast relies on the combo's editor component being a JTextField.
		editorField = (JTextField) privateCombo.getEditor().getEditorComponent();
		editorField.setDocument(new CaseDocument(this));
		// This must run after privateCombo is assigned, because initialize calls
		// getSymbolComponent to name the combo and lay it out.
		initialize();
	}
	
	public SymbolCombo(String clientId) {
		this();
		// Runs after initialize, so this name replaces the "Symbol" name set there.
		getSymbolComponent().setName(clientId+"Symbol");
	}

	public JComponent getSymbolComponent() {
		return privateCombo;
	}
	
	public Object getEventSource() {
		return combo;
	}
	
	public JTextField getTextField() {
		return editorField;
	}
	
	public void addActionListener(ActionListener l) {
		combo.addActionListener(l);
	}
	
	public void removeActionListener(ActionListener l) {
		combo.removeActionListener(l);
	}
	
	public String getSymbolFieldText() {
		return combo.getSelectedString();
	}
	
	public void setSymbolFieldText(String text) {
		// In case-sensitive mode the toggle is set to match the text: any lowercase letter gives
		// mixed case ("ibm"), and none gives upper case ("IBM").
		if (PropertyFile.getInstance().isCaseSensitive()) {
			if (lowerCasePattern.matcher(text).find()) {
				setCase(false);
			} else {
				setCase(true);
			}
		}
		combo.setSelectedString(text);
	}
}
