/*
 * Replaces the combo box popup with an AutofilterComboPopup built from the header given at
 * construction, while keeping all other inherited combo box behavior.
 */
package com.aldavio.ui.plaf;

import com.brirador.neuron.gui.autofilter.AutofilterComboPopup;
import com.brirador.neuron.gui.autofilter.ComboBoxHeader;

import javax.swing.plaf.basic.ComboPopup;

public class CustomAutofilterComboBoxUI extends CustomComboBoxUI {
	private ComboBoxHeader comboBoxHeader; 

    public CustomAutofilterComboBoxUI(ComboBoxHeader comboBoxHeader) {
    	super();
    	this.comboBoxHeader = comboBoxHeader;
    }

    protected ComboPopup createPopup() {
    	AutofilterComboPopup popup = new AutofilterComboPopup(comboBoxHeader, comboBox);
    	// Makes the combo box the popup's accessible parent.
    	popup.getAccessibleContext().setAccessibleParent(comboBox);
    	
    	return popup;
    }
}
