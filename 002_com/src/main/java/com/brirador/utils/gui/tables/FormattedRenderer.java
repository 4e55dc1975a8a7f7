/*
 * Renders cell values as text produced by a java.text.Format, by default a grouped two-decimal
 * number pattern. Colours, borders and focus are left to the standard label renderer.
 */
package com.brirador.utils.gui.tables;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.Format;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A formatted table renderer, using a custom formatter.
 */
public class FormattedRenderer extends DefaultTableCellRenderer 
{
	private static final String DEFAULT_FORMAT = "#,##0.00";

	private final Format formatter;

	public FormattedRenderer()
	{
		this(DEFAULT_FORMAT);
	}

	public FormattedRenderer(String format)
	{
		formatter = new DecimalFormat(format);
	}

	public FormattedRenderer(Format format)
	{
		formatter = format;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		// Null stays null and shows an empty cell. In an English locale "#,##0.00" turns 1234.5
		// into "1,234.50". A DecimalFormat given a non-Number, such as a String, throws
		// IllegalArgumentException.
		return super.getTableCellRendererComponent(table, value == null ? null : formatter.format(value), isSelected, hasFocus, row, col);
	}
}
