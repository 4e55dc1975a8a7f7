/*
 * Serializable settings for exporting one blotter's table: column names with parallel fixed and
 * floating widths, delimiter, fixed-width flag and title flag. Built from a live blotter, it
 * captures the visible columns and their on-screen widths; otherwise it holds defaults until
 * setters or a stored copy fill it. Static helpers save, load, delete and list configs through
 * ConfigUtil under scope "GLOBAL" and type "reports.blotter", keyed by report name, logging any
 * Throwable instead of throwing. The package-private accessors give BlotterWriter the table model
 * and columns, using the blotter passed in or else looking up blotterName in the main frame.
 */
package com.brirador.utils.reports.blotter;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class BlotterReportConfig implements Serializable {
    /**
     * Width given to every captured column in fixedColumnWidths by the blotter constructor.
     */
    public static final int DEFAULT_FIXED_COLUMN_WIDTH = 10;
    public static final String DEFAULT_DELIMITER = "\t";

    private String blotterName = "Basket";
    private String reportName = "Empty Report";
    /**
     * columnNames, fixedColumnWidths and floatingColumnWidths are indexed alike; the setters do
     * not check that their lengths match, and BlotterWriter reads the width arrays by column
     * index.
     */
    private String[] columnNames = new String[0];
    private int[] fixedColumnWidths = new int[0];
    private int[] floatingColumnWidths = new int[0];
    private String delimiter = DEFAULT_DELIMITER;
    private boolean fixedWidth = false;
    private boolean includeColumnTitles = true;

    // the current blotter we're building the report for
    private IBlotter currentBlotter;

    /** Create a default report configuration. */
    public BlotterReportConfig() {
    }

    /** Create a report configuration based on the current blotter. */
    public BlotterReportConfig(IBlotter currentBlotter) {
        this.currentBlotter = currentBlotter;

        blotterName = currentBlotter.getBlotterName();
        reportName = blotterName + " Report";

        List columnNames = new ArrayList();
        List columnWidths = new ArrayList();

        // Columns of zero width are dropped: visible columns A (80), B (0) and C (60) give names
        // {A, C}, floating widths {80, 60} and fixed widths {10, 10}.
        for (Enumeration e = getVisibleColumns(); e.hasMoreElements();) {
            TableColumn col = (TableColumn) e.nextElement();
            if (col.getWidth() > 0) {
                // The identifier must be a String, or the toArray into String[] below throws
                // ArrayStoreException.
                columnNames.add(col.getIdentifier());
                columnWidths.add(new Integer(col.getWidth()));
            }
        }

        this.columnNames = (String[]) columnNames.toArray(new String[0]);

        fixedColumnWidths = new int[this.columnNames.length];
        floatingColumnWidths = new int[this.columnNames.length];

        for (int i = 0; i < this.columnNames.length; i++) {
            fixedColumnWidths[i] = DEFAULT_FIXED_COLUMN_WIDTH;
            floatingColumnWidths[i] = ((Integer) columnWidths.get(i)).intValue();
        }
    }

    // database loading functions
    public static BlotterReportConfig loadFromDatabase(String name) {
        try {
            // Any failure, including a failed cast of the stored object, is logged and returns
            // null, so callers must check for null.
            return (BlotterReportConfig) ConfigUtil.getDefaultInstance()
                .loadObject("GLOBAL", "reports.blotter", name);
        } catch (Throwable t) {
            Log.logException(5, t);
            return null;
        }
    }

    // database arbitrary deletion
    public static boolean deleteFromDatabase(String name) {
        try {
            ConfigUtil.getDefaultInstance().deleteObject(
                "GLOBAL",
                "reports.blotter",
                name
            );
            // True means only that ConfigUtil threw nothing.
            return true;
        } catch (Throwable t) {
            Log.logException(5, t);
            return false;
        }
    }

    // gets a list of all available blotter reports
    public static List getAvailableReports() {
        try {
            return ConfigUtil.getDefaultInstance().getNamesByType(
                "GLOBAL",
                "reports.blotter"
            );
        } catch (Throwable t) {
            Log.logException(5, t);
            // An empty list on failure looks the same to callers as having no saved reports.
            return new ArrayList();
        }
    }

    // instance-var saving function
    public boolean saveToDatabase() {
        try {
            // reportName is the key here, matching the name given to loadFromDatabase and
            // deleteFromDatabase.
            ConfigUtil.getDefaultInstance().saveObject(
                "GLOBAL",
                "reports.blotter",
                reportName,
                this
            );
            return true;
        } catch (Throwable t) {
            Log.logException(5, t);
            return false;
        }
    }

    //
    // access helper functions
    //

    TableModel getTableModel() {
        // A BasicBlotter supplies its frozen table's master model, other blotters their JTable's
        // model; with no blotter given, the lookup by blotterName happens on every call.
        IBlotter blotter =
            currentBlotter == null
                ? MainPTSFrame.getInstance().getBlotter(blotterName)
                : currentBlotter;

        if (blotter instanceof BasicBlotter) {
            return ((BasicBlotter) blotter).getFrozenTable().getMasterModel();
        } else {
            return blotter.getTable().getModel();
        }
    }

    Enumeration getVisibleColumns() {
        IBlotter blotter =
            currentBlotter == null
                ? MainPTSFrame.getInstance().getBlotter(blotterName)
                : currentBlotter;

        if (blotter instanceof BasicBlotter) {
            BasicBlotter basicBlotter = (BasicBlotter) blotter;
            return basicBlotter.getFrozenTable().getVisibleColumns();
        } else {
            // For blotters other than BasicBlotter this returns the same columns as getAllColumns.
            return blotter.getTable().getColumnModel().getColumns();
        }
    }

    /**
     * Same blotter resolution as getTableModel; only a BasicBlotter tells all columns apart from
     * visible ones.
     */
    Enumeration getAllColumns() {
        IBlotter blotter =
            currentBlotter == null
                ? MainPTSFrame.getInstance().getBlotter(blotterName)
                : currentBlotter;

        if (blotter instanceof BasicBlotter) {
            BasicBlotter basicBlotter = (BasicBlotter) blotter;
            return basicBlotter.getFrozenTable().getAllColumns();
        } else {
            return blotter.getTable().getColumnModel().getColumns();
        }
    }

    public String getBlotterName() {
        return blotterName;
    }

    public String[] getColumnNames() {
        // Getters and setters hand over the arrays themselves, so changing a returned array
        // changes this config.
        return columnNames;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public int[] getFixedColumnWidths() {
        return fixedColumnWidths;
    }

    public boolean isFixedWidth() {
        return fixedWidth;
    }

    public int[] getFloatingColumnWidths() {
        return floatingColumnWidths;
    }

    public boolean isIncludeColumnTitles() {
        return includeColumnTitles;
    }

    public String getReportName() {
        return reportName;
    }

    public void setBlotterName(String blotterName) {
        this.blotterName = blotterName;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setFixedColumnWidths(int[] fixedColumnWidths) {
        this.fixedColumnWidths = fixedColumnWidths;
    }

    public void setFixedWidth(boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public void setFloatingColumnWidths(int[] floatingColumnWidths) {
        this.floatingColumnWidths = floatingColumnWidths;
    }

    public void setIncludeColumnTitles(boolean includeColumnTitles) {
        this.includeColumnTitles = includeColumnTitles;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
}
