/*
 * Shows a report's per-column settings as a one-row table in a scroll pane and copies them back
 * into a BlotterReportConfig. Each header is a column display name. The cell holds either an
 * Integer fixed width or the ZERO_WIDTH marker, which leaves the column out of the report. The
 * table column's pixel width stands for the floating width. widthTable is only built in
 * updateGuiFromReport, so that method must run before updateReportFromGui.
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

class WidthPanel extends JScrollPane  {
    /** String used to indicate that a column has a zero width. */
    public static final String ZERO_WIDTH = "-";

    /** Displays the fixed table widths. */
    private JTable widthTable;

    /** Creates an empty pane; the table is built by updateGuiFromReport. */
    public WidthPanel()  {
        super();
    }

    /** Set up the table pane from the report configuration and the blotter's
      * current columns. */
    public void updateGuiFromReport(BlotterReportConfig reportConfig) {
        //**** Get all the current blotter columns
        Enumeration e = reportConfig.getAllColumns();
        // Keyed by display name because the saved report stores display names. If two blotter
        // columns share a display name, the later one replaces the earlier.
        Map columnsInTable = new HashMap();
        //**** Go through all the columns in the table
        while (e.hasMoreElements()) {
            TableColumn col = (TableColumn) e.nextElement();

            String colDisplayName = reportConfig.getColumnDisplayName(
                (String) col.getIdentifier());
            columnsInTable.put(colDisplayName, col);
        }
        String[] reportColumnNames = reportConfig.getColumnNames();
        int[] reportFixedWidths = reportConfig.getFixedColumnWidths();
        int[] reportFloatingWidths = reportConfig.getFloatingColumnWidths();
        
        //**** Now build the final string and int columns given the report data
        Vector columns = new Vector();
        Vector fixedWidths = new Vector();
        Vector floatingWidths = new Vector();
        List removedColumns = new ArrayList();
        // Saved columns keep their saved order. Names no longer in the blotter are collected for
        // the warning below. Columns with a non-positive fixed width are skipped here and are
        // re-added later with the marker.
        for (int i = 0; i < reportColumnNames.length; i++) {
            // Make sure the column re-appears in the display
            String columnName = reportColumnNames[i];
            if (!columnsInTable.containsKey(columnName)) {
                removedColumns.add(columnName);
            } else if (reportFixedWidths[i] > 0) {
                columns.add(columnName);
                fixedWidths.add(new Integer(reportFixedWidths[i]));
                floatingWidths.add(new Integer(reportFloatingWidths[i]));
            }
        }
        
        if (removedColumns.size() > 0) {
            StringBuffer sb = new StringBuffer("The following columns could not " +
                "be found in the blotter:");
            for (int i = 0; i < removedColumns.size(); i++) {
                sb.append("\n    " + removedColumns.get(i));
            }
            sb.append("\nThey will be removed from the report.");
            JOptionPane.showMessageDialog(getParent(), sb.toString(),
                "Removed Columns", JOptionPane.WARNING_MESSAGE);
        }

        //**** Add any new column preferences
        boolean isNewReport = columns.isEmpty();
        // If no saved column survived, every blotter column with a positive width is added with a
        // default fixed width of 10 and its current pixel width. Otherwise, blotter columns
        // missing from the report are appended with the marker, so they are shown but excluded.
        // Appended columns follow HashMap iteration order.
        for (Iterator iter = columnsInTable.values().iterator(); iter.hasNext(); ) {
            TableColumn col = (TableColumn) iter.next();
            
            String columnName = reportConfig.getColumnDisplayName(
                (String) col.getIdentifier());
            int width = col.getWidth();
            if (isNewReport) {
                if (width > 0) {
                    columns.add(columnName);
                    fixedWidths.add(new Integer(10));
                    floatingWidths.add(new Integer(width));
                }
            } else if (!columns.contains(columnName)) {
                columns.add(columnName);
                fixedWidths.add(ZERO_WIDTH);
                floatingWidths.add(new Integer(width));
            }
        }


        // A single data row holds the fixed widths. The columns vector supplies the header names.
        Vector rows = new Vector();
        rows.add(fixedWidths);
        
        //**** Build the actual table
        widthTable = new JTable(rows, columns);
        widthTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        widthTable.getTableHeader().setReorderingAllowed(true);
        widthTable.setRowSelectionAllowed(false);

        // Set the column widths for the JTable
        TableColumnModel columnModel = widthTable.getColumnModel();
        // Index i lines up with the header because columns and floatingWidths were filled in
        // lockstep. A zero width keeps the table's default preferred width.
        for (int i = 0; i < floatingWidths.size(); i++) {
            int preferredWidth = ((Integer)floatingWidths.get(i)).
                intValue();
            if (preferredWidth > 0) columnModel.getColumn(i).
                setPreferredWidth(preferredWidth);
        }

        JTextField textField = new JTextField();
        //**** Make a generic cell editor that handles integers and strings
        DefaultCellEditor integerEditor = new DefaultCellEditor(textField)
        {
            // Typing 12 yields Integer 12. Typing 0, -3 or text that does not parse yields the
            // marker, so a cell only ever holds an Integer or ZERO_WIDTH.
            public Object getCellEditorValue()
            {
                try {
                    int value = Integer.parseInt(textField.getText());
                    if (value <= 0) return ZERO_WIDTH;
                    return new Integer(value);
                } catch (Exception e) {
                    return ZERO_WIDTH;
                }
            }
        };

        // Registered for Object.class so it serves every cell of this vector-backed table.
        widthTable.setDefaultEditor(Object.class, integerEditor);

        // Build final pane
        setViewportView(widthTable);

        // Sizes the scroll pane for the header plus one row.
        LayoutUtilities.configureScrollPaneHeight(this, widthTable, 1);

        widthTable.setToolTipText("Specify the width for fixed fields. A \"-\" " +
            "means a column will not appear in the report.");
        widthTable.getTableHeader().setToolTipText("Drag the column titles to " +
            "order the fields of the report.");
    }


    /** Populate a ReportConfig object from the GUI values. */
    public void updateReportFromGui(BlotterReportConfig reportConfig) {
        // Reads in view order, so dragged headers set the report order. For example, view columns
        // A=5, B="-", C=8 at 100, 50 and 70 pixels give names [A, C], fixed widths [5, 8] and
        // floating widths [100, 70]. The counter column tracks kept entries, and the raw arrays
        // are trimmed to it.
        int column = 0;
        List names = new ArrayList();
        int[] rawFixedWidths = new int[widthTable.getColumnCount()];
        int[] rawFloatingWidths = new int[widthTable.getColumnCount()];
        for (int i = 0; i < widthTable.getColumnCount(); i++) {
            Object value = widthTable.getValueAt(0, i);
            // An identity check is enough here, because both the builder and the editor store the
            // same ZERO_WIDTH constant.
            if ((value == null) || (value == ZERO_WIDTH)) continue;

            names.add(widthTable.getColumnName(i));
            rawFixedWidths[column] = ((Integer) value).intValue();
            rawFloatingWidths[column] = widthTable.getColumnModel().
                getColumn(i).getWidth();
            column++;
        }

        // Shrink the arrays and finalize the widths
        int[] fixedWidths = new int[column];
        System.arraycopy(rawFixedWidths, 0, fixedWidths, 0, column);
        int[] floatingWidths = new int[column];
        System.arraycopy(rawFloatingWidths, 0, floatingWidths, 0, column);

        // Finalize the update
        reportConfig.setColumnNames((String[]) names.toArray(new String[0]));
        reportConfig.setFixedColumnWidths(fixedWidths);
        reportConfig.setFloatingColumnWidths(floatingWidths);
    }
}
