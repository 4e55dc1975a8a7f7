package com.brirador.neuron.gui.blotter;

import com.brirador.utils.Quantity;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * A label renderer that shows numbers with a set number of decimal places (4 until set), e.g. to
 * the precision of the tick size of the symbol shown.
 */
public class LabelPrecisionRowRenderer extends LabelRowRenderer
{
	private int precision = 4;

	public LabelPrecisionRowRenderer(BasicBlotter blotter, int summary)
	{
		super(blotter, summary);
	}

	public Component getTableCellRendererComponent(
			JTable  table,
			Object  value,
			boolean isSelected,
			boolean hasFocus,
			int     row,
			int     column)
	{
		Component component = super.getTableCellRendererComponent(
				table,
				value,
				isSelected,
				hasFocus,
				row,
				column);
		// Only numbers are reformatted; anything else keeps the text the label renderer gave it.
		if (component instanceof JLabel && value instanceof Number)
		{
			((JLabel) component).setText(Quantity.formatDecimal(((Number) value).doubleValue(), precision));
		}
		return component;
	}

	public void setPrecision(int precision)
	{
		this.precision = precision;
	}
}
