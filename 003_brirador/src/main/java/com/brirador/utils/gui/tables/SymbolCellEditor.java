/*
 * Supplies one SymbolField, created once and reused, as the editor for every cell it is set on.
 * Each edit starts from an empty field rather than from the cell's current value, and the field's
 * text becomes the new cell value. Any event, including a single click, starts editing.
 */
package com.brirador.utils.gui.tables;

import com.brirador.neuron.gui.components.SymbolField;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class SymbolCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private SymbolField symbolField;

	public SymbolCellEditor()
	{
		symbolField = new SymbolField();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The incoming cell value is ignored on purpose. Because the same field serves every edit,
		// text left over from the previous edit would show up here unless it is cleared.
		if (!symbolField.getSymbolFieldText().equals("")) { symbolField.setSymbolFieldText(""); }
		
		return symbolField;
	}

	@Override
	public boolean isCellEditable(EventObject anEvent)
	{
		return true;
	}

	public void requestFocus()
	{
		symbolField.requestFocus();
	}

	public void selectAll()
	{
		symbolField.selectAll();
	}

	@Override
	public Object getCellEditorValue()
	{
		return this.symbolField.getSymbolFieldText();
	}

}
