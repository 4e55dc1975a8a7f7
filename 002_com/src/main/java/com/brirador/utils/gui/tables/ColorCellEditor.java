/*
 * Edits colour cells through a swatch panel whose modify action opens a modal colour chooser.
 * Picking a colour ends the edit and, when a change map was given, also records the colour under
 * the row's first-column value. Cancelling the dialog cancels the edit. Values that are not
 * colours get a plain label instead of the swatch.
 */
package com.brirador.utils.gui.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.TableCellEditor;

public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private TableUtilities.ColorRenderPanel colorRenderPanel = new TableUtilities.ColorRenderPanel();
	
	private JColorChooser colorChooser = new JColorChooser();
	
	/**
	 * First-column value of the row being edited, used as the changeMap key.
	 */
	private Object key;
	private Object editorValue;
	
	public ColorCellEditor()
	{
		this(null, null);
	}
	
	public ColorCellEditor(final JComponent parent, final Map changeMap)
	{
		colorRenderPanel.addModifyAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// With a null parent, as from the no-argument constructor, the dialog has no owner
				// component.
				Component parentComponent = parent == null ? null : parent.getTopLevelAncestor();
				
				Color initColor = colorRenderPanel.getPanelColor();
				Color resultColor = JColorChooser.showDialog(parentComponent, "Color", initColor);
				// showDialog returns null when the user cancels, so editorValue keeps the value
				// the cell had when editing began.
				if(resultColor == null)
				{
					cancelCellEditing();
				}
				else
				{
					ColorUIResource colorUIR = new ColorUIResource(resultColor);
					editorValue = colorUIR;
					if(changeMap != null)
					{
						changeMap.put(key, colorUIR);
					}
					
					fireEditingStopped();
				}
			}
		});
	}
	
	public Object getCellEditorValue()
	{
		return editorValue;
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		editorValue = value;
		// Reads view column 0 of the edited row, which is the model key column only while columns
		// are not reordered.
		key = table.getValueAt(row, 0);
		if (value instanceof Color)
		{
			colorRenderPanel.setPanelColor((Color) value);
			colorChooser.setColor((Color) value);
			return colorRenderPanel;
		}
		else
		{
			// A label offers no colour picker, so editorValue stays the original value for such
			// cells.
			return new JLabel(value == null ? null : value.toString());
		}
	}
}
