/*
 * Edits table cells with a symbol entry component. A factory flag read once at construction picks
 * either a factory-made combo or a SymbolField. The cell's text is loaded into the component when
 * editing starts, and the component's text is returned as the edited value.
 */
package com.brirador.utils.gui.tables;

import com.brirador.neuron.gui.components.SymbolComboFactory;
import com.brirador.neuron.gui.components.SymbolComponent;
import com.brirador.neuron.gui.components.SymbolField;

import java.awt.Component;
import java.awt.Font;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor for symbol entry components
 */
public class SymbolCellEditor extends AbstractCellEditor implements TableCellEditor 
{	
	
	private SymbolComponent symbolComponent;
	
	public SymbolCellEditor()
	{
		if (SymbolComboFactory.getInstance().useSMFComponentField())
			symbolComponent = SymbolComboFactory.getInstance().createSymbolCombo();
		else
			symbolComponent = new SymbolField();
		// Either component gets a plain 10-point SansSerif font on its text field.
		symbolComponent.getTextField().setFont(new Font("SansSerif", Font.PLAIN, 10));
	}
	
  /* public cell editor methods */
  
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, 
      int rowIndex, int vColIndex)
  {
  	
    // A null cell value throws NullPointerException here, so cells edited this way need a non-null
    // value.
    symbolComponent.setSymbolFieldText(value.toString());
    
    return symbolComponent;
  }
  
  public Object getCellEditorValue() 
  {
  	// The result is always text, whatever type the cell held before editing.
  	return symbolComponent.getSymbolFieldText();  	
  }  
  
  public boolean isCellEditable(EventObject evt)
  {
        // Any event, a single click included, starts editing.
        return true;
  }
  
  public void requestFocus()
  {
  	// Focus goes to the symbol component, not to the editor itself.
  	symbolComponent.requestFocus();
  }


  /* public methods specific to this editor */
  public void selectAll()
  {
  	symbolComponent.selectAll();
  }


}
