/*
 * Renders a table cell as a progress bar running from zero to the maximum given at construction,
 * with the raw value as its text and row colors applied by the inherited setColors.
 */
package com.brirador.neuron.gui.blotter;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JTable;

public class ProgressRowRenderer extends RowRenderer
{
	private JProgressBar progressBar;   
	
	public ProgressRowRenderer(BasicBlotter blotter, int maximumValue)
	{
		super(blotter, 2);
		progressBar = new JProgressBar(0,maximumValue);
		progressBar.setStringPainted(true);
	}
	
	protected JComponent getComponent()
	{
		return progressBar;
	}
	
	public Component getTableCellRendererComponent(
			JTable  table, 
			Object  value, 
			boolean isSelected, 
			boolean hasFocus, 
			int     row, 
			int     column)
	{
		int newValue = 0;
		if (value instanceof Number)
		{
			// Fractions round to the nearest int, so 42.6 fills to 43; a value that is not a
			// Number leaves the bar at 0, while its text still shows.
			newValue = (int)Math.round(((Number)value).doubleValue());
		}
		progressBar.setValue(newValue);
		progressBar.setString(value == null ? "" : value.toString());
		return setColors(
				table, 
				progressBar, 
				row, 
				column, 
				table.isRowSelected(row));
	}

}
