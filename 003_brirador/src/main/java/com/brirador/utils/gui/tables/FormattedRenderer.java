/*
 * Formats each non-null cell value with a java.text.Format, which defaults to the decimal pattern
 * #,##0.00. The resulting string goes to the default renderer.
 */
package com.brirador.utils.gui.tables;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.Format;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell with a custom format.
 */
public class FormattedRenderer extends DefaultTableCellRenderer {

	private static final String DEFAULT_FORMAT = "#,##0.00";
	private final Format formatter;

	public FormattedRenderer() {
		this(DEFAULT_FORMAT);
	}

	public FormattedRenderer(String format) {
		formatter = new DecimalFormat(format);
    }

	/**
	 * Any Format fits here, such as a SimpleDateFormat for date cells.
	 */
	public FormattedRenderer(Format format) {
		this.formatter = format;
    }

	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		// A null value stays null, so the cell shows blank. With the default pattern, 1234.5
		// displays as 1,234.50.
		return super.getTableCellRendererComponent(
			table, value == null ? null : formatter.format(value), isSelected, hasFocus, row, column);
    }
}
