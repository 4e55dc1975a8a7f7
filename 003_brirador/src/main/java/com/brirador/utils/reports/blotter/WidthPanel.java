/*
 * Shows a one-row table whose headers are blotter columns and whose cells are each field's fixed
 * width, where "-" leaves the field out of the report. Dragging headers sets the field order, and
 * the on-screen column widths are stored as the floating widths. updateGuiFromReport builds the
 * table and must run before updateReportFromGui reads it back.
 */
package com.brirador.utils.reports.blotter;

import com.brirador.utils.gui.LayoutUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class WidthPanel extends JScrollPane {

	/**
	 * Cells that hold this constant are skipped by identity comparison, so both the initial fill
	 * and the editor must use this exact instance.
	 */
	public static final String ZERO_WIDTH = "-";
	private JTable widthTable;

	public WidthPanel() {
		// editable components are added in
		// updateGuiFromReport(BlotterReportConfig)
	}

	public void updateGuiFromReport(final BlotterReportConfig reportConfig) {
		// Collects the blotter's current columns by identifier; saved field names not found here
		// are reported and dropped.
		final Enumeration cols = reportConfig.getAllColumns();
		final Map validColumns = new HashMap();
		while (cols.hasMoreElements()) {
			TableColumn col = (TableColumn) cols.nextElement();
			validColumns.put(col.getIdentifier(), col);
		}
		String[] fieldNames = reportConfig.getColumnNames();
		int[] fixedWidths = reportConfig.getFixedColumnWidths();
		int[] floatingWidths = reportConfig.getFloatingColumnWidths();

		Vector columnNames = new Vector();
		Vector fieldWidths = new Vector();
		Vector columnWidths = new Vector();

		List missingColumns = new ArrayList();

		// fieldNames, fixedWidths and floatingWidths are parallel arrays read at the same index. A
		// saved field with a fixed width of 0 or less is skipped here and comes back below as a
		// hidden "-" column.
		for (int i = 0; i < fieldNames.length; i++) {
			final String fieldName = fieldNames[i];
			if (!validColumns.containsKey(fieldName)) {
				missingColumns.add(fieldName);
			} else {
				if (fixedWidths[i] > 0) {
					columnNames.add(fieldName);
					fieldWidths.add(new Integer(fixedWidths[i]));
					columnWidths.add(new Integer(floatingWidths[i]));
				}
			}
		}
		if (missingColumns.size() > 0) {
			StringBuffer buf = new StringBuffer(
					"The following columns could not be found in the blotter:");
			for (int i = 0; i < missingColumns.size(); i++) {
				buf.append("\n    ").append(missingColumns.get(i));
			}
			buf.append("\nThey will be removed from the report.");
			JOptionPane.showMessageDialog(getParent(), buf.toString(),
					"Removed Columns", JOptionPane.WARNING_MESSAGE);
		}

		// If no saved field survived, every blotter column with a positive on-screen width is
		// shown with a default fixed width of 10, and zero-width columns are left out. Otherwise
		// the remaining blotter columns are appended as hidden.
		boolean defaultToVisible = columnNames.isEmpty();

		for (final Iterator i = validColumns.values().iterator(); i.hasNext();) {
			final TableColumn column = (TableColumn) i.next();
			final String name = (String) column.getIdentifier();
			final int width = column.getWidth();
			if (defaultToVisible) {
				if (width > 0) {
					columnNames.add(name);
					fieldWidths.add(new Integer(10));
					columnWidths.add(new Integer(width));
				}
				continue;
			}
			if (!columnNames.contains(name)) {
				columnNames.add(name);
				fieldWidths.add(ZERO_WIDTH);
				columnWidths.add(new Integer(width));
			}
		}

		Vector tableVector = new Vector();
		tableVector.add(fieldWidths);
		// The single row is the fixedWidths vector; index i of columnWidths belongs to header i.
		widthTable = new JTable(tableVector, columnNames);
		// Auto-resize is off so the preferred widths set below hold, and they are later read back
		// as floating widths.
		widthTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		widthTable.getTableHeader().setReorderingAllowed(true);
		widthTable.setRowSelectionAllowed(false);
		TableColumnModel columnModel = widthTable.getColumnModel();
		for (int i = 0; i < columnWidths.size(); i++) {
			int width = ((Integer) columnWidths.get(i)).intValue();
			if (width > 0) {
				columnModel.getColumn(i).setPreferredWidth(width);
			}
		}

		final JTextField textField = new JTextField();
		// non-positive or unparsable widths hide the column
		final DefaultCellEditor widthEditor =
				new DefaultCellEditor(textField) {
					// Example: "12" gives Integer 12, while "0", "-3" or "abc" give ZERO_WIDTH.
					public Object getCellEditorValue() {
						try {
							final int width = Integer.parseInt(textField
									.getText());
							if (width <= 0) {
								return ZERO_WIDTH;
							}
							return new Integer(width);
						} catch (NumberFormatException e) {
						}
						return ZERO_WIDTH;
					}
				};

		// Registering for Object.class covers every cell of this table.
		widthTable.setDefaultEditor(Object.class, widthEditor);

		setViewportView(widthTable);
		LayoutUtilities.configureScrollPaneHeight(this, widthTable, 1);
		widthTable.setToolTipText("Specify the width for fixed fields. A "
				+ "\"" + ZERO_WIDTH + "\""
				+ " means a column will not appear in the report.");
		widthTable.getTableHeader()
				.setToolTipText("Drag the column titles to order the fields "
						+ "of the report.");
	}

	public void updateReportFromGui(final BlotterReportConfig reportConfig) {
		int nColumns = 0;
		List columnNames = new ArrayList();
		int[] fixedColumnWidths = new int[widthTable.getColumnCount()];
		int[] floatingColumnWidths = new int[widthTable.getColumnCount()];
		// getValueAt, getColumnName and getColumn all take view indexes, so the dragged header
		// order becomes the field order. Example: A=12, B="-", C=8 gives names [A, C] and fixed
		// widths [12, 8].
		for (int i = 0; i < widthTable.getColumnCount(); i++) {
			Object value = widthTable.getValueAt(0 /* row */, i /* column */);
			if (value != null && value != ZERO_WIDTH) {
				columnNames.add(widthTable.getColumnName(i));
				// Every visible cell holds an Integer, put there by the initial fill or by the
				// editor.
				fixedColumnWidths[nColumns] = ((Integer) value).intValue();
				floatingColumnWidths[nColumns] = widthTable.getColumnModel()
						.getColumn(i).getWidth();
				nColumns++;
			}
		}

		// Trims both arrays to the visible count so they stay parallel with columnNames.
		int[] finalFixedWidths = new int[nColumns];
		System.arraycopy(fixedColumnWidths, 0, finalFixedWidths, 0, nColumns);
		int[] finalFloatingWidths = new int[nColumns];
		System
				.arraycopy(floatingColumnWidths, 0, finalFloatingWidths, 0,
						nColumns);

		final String[] emptyArray = new String[0];
		reportConfig.setColumnNames((String[]) columnNames.toArray(emptyArray));
		reportConfig.setFixedColumnWidths(finalFixedWidths);
		reportConfig.setFloatingColumnWidths(finalFloatingWidths);
	}
}
