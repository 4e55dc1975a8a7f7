/*
 * Turns a BlotterReportConfig into a PDF file, a delimited or fixed-width text file, clipboard
 * text or a printed page. Every output reads the config's table model and maps each configured
 * column name to a model column by exact name, leaving empty cells where no column matches. The
 * PDF and print paths go through createJReport, which builds a landscape JFreeReport whose item
 * band binds each cell element to the column of the same name. writeReport picks the format from
 * the file name and the config; printing runs on its own thread so the caller returns at once.
 */
package com.brirador.utils.reports.blotter;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.FixedWidthWriter;
import com.brirador.utils.Log;
import com.jrefinery.report.ElementAlignment;
import com.jrefinery.report.Group;
import com.jrefinery.report.GroupHeader;
import com.jrefinery.report.ItemBand;
import com.jrefinery.report.ItemFactory;
import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.PageHeader;
import com.jrefinery.report.ReportHeader;
import com.jrefinery.report.TextElement;
import com.jrefinery.report.preview.ReportPane;
import com.jrefinery.report.targets.csv.CSVQuoter;
import com.jrefinery.report.targets.pageable.PageableReportProcessor;
import com.jrefinery.report.targets.pageable.output.PDFOutputTarget;
import com.jrefinery.report.util.ReportConfiguration;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public class BlotterWriter {
    /**
     * Line ending for file output; clipboard text uses "\n" instead.
     */
    private static final String END_OF_LINE =
                             System.getProperty("line.separator");

    static {
        // Runs once at class load and turns JFreeReport logging off for the whole process.
        ReportConfiguration.getGlobalConfig().setDisableLogging(true);
    }

    //
    // Low level JFreeReport Reporting Utilities
    //

    private static ReportHeader createReportHeader(String text) {
        // Bold 14-point title band 32 units high holding a centered label with the given text.
        ReportHeader header = ItemFactory.createReportHeader(
            32f, new Font("SansSerif", Font.BOLD, 14), null, false);
        header.addElement(ItemFactory.createLabelElement(
            "header1",
           new Rectangle2D.Float(0, 0, -100, 14),
           null, ElementAlignment.CENTER.getOldAlignment(),
                 ElementAlignment.MIDDLE.getOldAlignment(), null, text));
        return header;
    }

    private static PageHeader createPageHeader() {
        PageHeader header = ItemFactory.createPageHeader(
            18f, new Font("SansSerif", Font.PLAIN, 10), null, true, false);
        // Right-aligned date read from the report.date property, printed as dd-MMM-yyyy, or
        // "<null>" when the value is missing.
        header.addElement(ItemFactory.createDateElement(
            "date1", new Rectangle2D.Float(0, 0, -100, 14),
            null, ElementAlignment.RIGHT.getOldAlignment(),
                  ElementAlignment.MIDDLE.getOldAlignment(),
           null, "<null>", "dd-MMM-yyyy", "report.date"));
        return header;
    }

    /**
     * Blank report whose default page format is landscape; createReportDefinition starts from it.
     */
    static JFreeReport createEmptyReport() {
        JFreeReport report = new JFreeReport();
        PageFormat format = new PageFormat();
        format.setOrientation(PageFormat.LANDSCAPE);
        report.setDefaultPageFormat(format);
        return report;
    }

    private static JFreeReport createReportDefinition(BlotterReportConfig config) {
        //
        // Setup the report.
        //

        JFreeReport def = createEmptyReport();
        // Marks report.date so its value is exposed to report elements, which the page header's
        // date element relies on.
        def.setPropertyMarked("report.date", true);

        //
        // Setup the group definition.  This doesn't really need to be done
        // here since we're not actually grouping anything, but whatever.
        //

        Group details = new Group();
        // The column titles are added to this header in the loop below, so they print at the start
        // of the single group.
        GroupHeader header = ItemFactory.createGroupHeader(
                24f, new Font("SansSerif", Font.BOLD, 10),
                null, false);
        header.addElement(ItemFactory.createLineShapeElement(
                "line1", null, new BasicStroke(.5f),
                new Line2D.Float(0,18,0,18)));
        details.setHeader(header);
        def.addGroup(details);

        //
        // Setup the item band
        //

        def.setItemBand(ItemFactory.createItemBand(
                14f, new Font("SansSerif", Font.PLAIN, 10), null));

        TableModel model = config.getTableModel();

        // Used only to pick each column's alignment from the first row; the cells themselves are
        // bound by name.
        int[] columnMap = createColumnModelMap(config);

        //
        // The x, or width, offset for each element.
        //

        int offset = 0;

        //
        // Add cell and header labels for each column.
        //

        String[] columns = config.getColumnNames();
        int[] floatingColumnWidths = config.getFloatingColumnWidths();
        // Columns are placed left to right by floating width: widths {80, 60} put column 0 at x 0
        // and column 1 at x 80. floatingColumnWidths must be at least as long as columns.
        for (int i = 0; i < columns.length; i++) {
            Rectangle rect =
                new Rectangle(offset, 0, floatingColumnWidths[i], 14);
            offset += floatingColumnWidths[i];

            // The title has an empty field name and the column name as its null text, so it prints
            // the column name itself.
            header.addElement(ItemFactory.createStringElement(
                    "title" + i, rect,
                    null, ElementAlignment.CENTER.getOldAlignment(),
                          ElementAlignment.MIDDLE.getOldAlignment(),
                null, columns[i], ""));

            // the first row decides the alignment; skip empty tables and unmapped columns
            Object value = model.getRowCount() > 0 && columnMap[i] >= 0
                ? model.getValueAt(0, columnMap[i]) : null;

            boolean isNumber = value != null && value instanceof Number;

            ElementAlignment align = isNumber
                ? ElementAlignment.RIGHT : ElementAlignment.LEFT;

            // Numeric columns wider than 20 give up 10 units on the right, so 80 becomes 70 and
            // right-aligned numbers stop short of the next column.
            if (isNumber && rect.width > 20)
                rect.width -= 10;

            // The field name is the column name, so this cell reads the model column of that name
            // from the data set in createJReport, printing "" for null.
            TextElement elem = ItemFactory.createStringElement(
                    "col" + i, rect,
                    Color.black, align.getOldAlignment(),
                                 ElementAlignment.TOP.getOldAlignment(),
                null, "", columns[i]);
            def.getItemBand().addElement(elem);
        }

        return def;
    }

    private static int[] createColumnModelMap(BlotterReportConfig config) {
        // Each writer builds its own map, so it reflects the model at the time of the call.
        TableModel ndm = config.getTableModel();
        String[] columns = config.getColumnNames();

        int[] columnMap = new int[columns.length];
        // For each config column the first model column with an identical name wins, else -1;
        // names {A, Z} against model columns {A, B} give {0, -1}.
        for (int i = 0; i < columns.length; i++) {
            // columns without a model column stay at -1
            columnMap[i] = -1;

            // search for the column to use.  not all columns will be active,
            // we'll just skip those gracefully.
            for (int c = 0; c < ndm.getColumnCount(); c++) {
                if (ndm.getColumnName(c).equals(columns[i])) {
                    columnMap[i] = c;
                    break;
                }
            }

            if (columnMap[i] == -1) {
                // didn't find a column object to map to.. no big deal..
                Log.info("BlotterWriter",
                         "createColumnMap",
                         "Report \"" + config.getReportName() + "\" column \"" + columns[i]
                         + "\" could not be found in table.");
            }
        }

        return columnMap;
    }

    //
    // pdf report writing our way
    //

    public static void writePdfReport(BlotterReportConfig config, File file)
            throws Exception {
        JFreeReport def = createJReport(config);

        OutputStream out = null;
        try {
            // The report is built before the file is opened, so a failure there leaves an existing
            // file untouched; FileOutputStream then replaces it.
            out = new BufferedOutputStream(new FileOutputStream(file));
            PDFOutputTarget target = new PDFOutputTarget(
                    out, def.getDefaultPageFormat(), true);
            target.configure(def.getReportConfiguration());
            target.open();
            PageableReportProcessor proc =
                new PageableReportProcessor(def);
            proc.setOutputTarget(target);
            proc.processReport();
            // The target closes before the stream. Errors from closing either propagate; a close
            // after an earlier error is ignored.
            target.close();
            out.close();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                /* ignore */
            }
        }
    }

    public static void writeReport(BlotterReportConfig config, File file)
        throws Exception {
        // Only a lowercase ".pdf" ending selects PDF; any other name, .xls included, gets text in
        // the layout chosen by isFixedWidth.
        if (file.toString().endsWith(".pdf"))
            writePdfReport(config, file);
        else if (config.isFixedWidth())
            writeFixedWidthReport(config, file);
        else
            writeDelimitedReport(config, file);
    }

    //
    // Clipboard copy
    //

    public static void copyReportToClipboard(BlotterReportConfig config)
        throws IOException {
        // Writes into memory with "\n" line ends on every platform; closing a StringWriter has no
        // effect, so toString still works afterwards.
        StringWriter writer = new StringWriter();

        if (config.isFixedWidth())
            writeFixedWidthReport(config, writer, "\n");
        else
            writeDelimitedReport(config, writer, "\n");

        // and put it on the clipboard
        StringSelection clipSelect = new StringSelection(writer.toString());
        // Passes no clipboard owner, so nothing is told when other content replaces it.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
            clipSelect, null);
    }

    //
    // Low level CSV reporting utilities
    //

    private static void writeDelimitedReport(BlotterReportConfig config,
                                             Writer out,
                                             String eol)
            throws IOException {
        int[] colMap = createColumnModelMap(config);

        TableModel model = config.getTableModel();

        String delim = config.getDelimiter();
        // Each field, titles included, passes through the quoter built with the configured
        // delimiter.
        CSVQuoter quoter = new CSVQuoter(delim);

        String[] columns = config.getColumnNames();
        int nrows = model.getRowCount();
        int ncols = columns.length;

        // This method owns the writer and always closes it, even on error. A close failure after an
        // earlier error is only logged.
        try {
            if (config.isIncludeColumnTitles()) {
                for (int i = 0; i < ncols; i++) {
                    out.write(quoter.doQuoting(columns[i]));
                    // The last column ends the line instead of taking a delimiter, so titles A and
                    // B with a tab delimiter give "A\tB" plus eol; with no columns nothing is
                    // written, not even line ends.
                    out.write(i == ncols - 1 ? eol : delim);
                }
            }
            for (int r = 0; r < nrows; r++) {
                for (int i = 0; i < ncols; i++) {
                    // Unmapped columns still take their slot and write an empty field, keeping
                    // every row the same width.
                    Object val = colMap[i] >= 0 ? model.getValueAt(r, colMap[i]) : null;
                    out.write(quoter.doQuoting(val == null ? "" : val.toString()));
                    out.write(i == ncols - 1 ? eol : delim);
                }
            }
            out.close();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.logException(4, e);
            }
        }
    }

    //
    // Low level fixed width reporting utilities
    //

    private static void writeFixedWidthReport(BlotterReportConfig config,
                                              Writer out,
                                              String eol)
            throws IOException {
        // fixedColumnWidths must have one entry per column; FixedWidthWriter lays out titles and
        // rows with them.
        int[] widths = config.getFixedColumnWidths();
        int[] colMap = createColumnModelMap(config);
        TableModel model = config.getTableModel();

        FixedWidthWriter writer = new FixedWidthWriter();
        writer.setFieldDelimeter(config.getDelimiter());

        try {
            if (config.isIncludeColumnTitles()) {
                out.write(writer.format(config.getColumnNames(), widths) + eol);
            }

            for (int r = 0; r < model.getRowCount(); r++) {
                ArrayList list = new ArrayList();
                // colMap has one entry per config column, so each row list lines up with the
                // titles.
                for (int i = 0; i < colMap.length; i++) {
                    Object val = colMap[i] >= 0 ? model.getValueAt(r, colMap[i]) : null;
                    list.add(val == null ? "" : val.toString());
                }
                out.write(writer.format(
                    (String[]) list.toArray(new String[0]), widths) + eol);
            }
            out.close();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.logException(4, e);
            }
        }
    }

    //
    // Reporting Utility Function
    //

    public static void writeDelimitedReport(BlotterReportConfig config,
                                            File file)
            throws IOException {
        // FileWriter uses the platform default encoding; if it cannot open the file, the
        // IOException comes before the inner method runs, so there is no writer to close.
        writeDelimitedReport(config, new FileWriter(file), END_OF_LINE);
    }

    public static void writeFixedWidthReport(BlotterReportConfig config,
                                             File file)
            throws IOException {
        writeFixedWidthReport(config, new FileWriter(file), END_OF_LINE);
    }

    /**
     * The config is built from the blotter on the print thread, so the printout uses its visible
     * columns and widths at that moment.
     */
    public static void printReport(IBlotter blotter) {
        printReportInNewThread(MainPTSFrame.getInstance(), null, blotter);
    }

    static void printReport(Component parent, ReportPane report) {
        printReportInNewThread(parent, report, null);
    }

    /**
     * One thread per call; exceptions are logged and shown in a message dialog over parent, and
     * nothing reaches the caller.
     */
    private static void printReportInNewThread(final Component parent,
                                               final ReportPane pane,
                                               final IBlotter blotter) {
        new Thread() {
            public void run() {
                PrinterJob job = PrinterJob.getPrinterJob();
                ReportPane preview = null;

                try {
                    // With no pane given, a ReportPane is built here and disposed after printing;
                    // a caller's pane is left for the caller to dispose.
                    if (pane == null) {
                        BlotterReportConfig config =
                            new BlotterReportConfig(blotter);
                        JFreeReport def = createJReport(config);
                        preview = new ReportPane(def);
                        job.setPageable(preview);
                    } else
                        job.setPageable(pane);

                    // Printing starts only if the user confirms the print dialog.
                    if (job.printDialog()) job.print();
                } catch (Exception e) {
                    Log.logException(5, e);
                    JOptionPane.showMessageDialog(parent, e);
                }

                if (preview != null)
                    preview.dispose();
            }
        }.start();
    }

    static JFreeReport createJReport(BlotterReportConfig config) {
        // The data is set last, after the bands that refer to its columns by name.
        JFreeReport def = createReportDefinition(config);
        def.setReportHeader(createReportHeader(config.getReportName()));
        def.setPageHeader(createPageHeader());
        def.setData(config.getTableModel());
        return def;
    }

    public static void writeTable(IBlotter blotter) {
        ReportConfigurationDialog dialog =
            new ReportConfigurationDialog(blotter);
        dialog.show();
    }

    public static void copyTableToClipboard(IBlotter blotter) {
        // Uses the default config taken from the blotter's visible columns, and a failed copy is
        // only logged.
        BlotterReportConfig config = new BlotterReportConfig(blotter);
        try {
            copyReportToClipboard(config);
        } catch (IOException e) {
            Log.logException(4, e);
        }
    }
}
