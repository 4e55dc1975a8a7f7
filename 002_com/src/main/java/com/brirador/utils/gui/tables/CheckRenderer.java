/*
 * Draws boolean cells as one shared, centred checkbox. It is ticked only for a Boolean true, and
 * its background follows the table's selection or normal colour.
 */
package com.brirador.utils.gui.tables;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Provides a checkbox to indicate boolean values.
 */
public class CheckRenderer extends DefaultTableCellRenderer
{
	private JCheckBox checkBox;
	
	public CheckRenderer()
	{
		this(new JCheckBox());
	}
	
	public CheckRenderer(JCheckBox checkBox)
	{
		this.checkBox = checkBox;
		this.checkBox.setHorizontalAlignment(JCheckBox.CENTER);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		// Any non-Boolean value, null included, renders as unchecked.
		boolean bValue = value instanceof Boolean ? ((Boolean)value).booleanValue() : false;
		checkBox.setSelected(bValue);
		checkBox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// The same checkbox is returned for every cell, so each call must reset all of its state.
		return checkBox;
	}
}
