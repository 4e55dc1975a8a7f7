/*
 * Renders a quote cell like its parent, then replaces the label text with the value formatted to a
 * fixed number of decimals, four unless setPrecision changes it.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.utils.Quantity;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class QuotePrecisionRowRenderer extends QuoteRowRenderer
{
	private int precision = 4;

	public QuotePrecisionRowRenderer(BasicBlotter blotter)
	{
		super(blotter, 1);
	}

	public Component getTableCellRendererComponent(
			JTable  table, 
			Object  value, 
			boolean isSelected, 
			boolean hasFocus, 
			int     row, 
			int     column)
	{
		JLabel label = (JLabel) super.getTableCellRendererComponent(
				table,
				value,
				isSelected,
				hasFocus,
				row,
				column);
		label.setText(getDisplayString(value));
		return label;
	}

	public void setPrecision(int precision)
	{
		this.precision = precision;
	}

	private String getDisplayString(Object value)
	{
		// The value must be a Double, since it is cast before formatting; a new precision applies
		// to cells painted after the call.
		return Quantity.formatDecimal((Double) value, precision);
	}

}
