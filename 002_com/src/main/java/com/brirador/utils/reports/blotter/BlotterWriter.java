package com.brirador.utils.reports.blotter;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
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
import java.awt.datatransfer.Clipboard;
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

import javax.swing.table.TableModel;

/**
 * Utility functions for saving a blotter's contents as a report
 */
public class BlotterWriter
{
	/**
	 * Used only for file output. Clipboard text always uses "\n".
	 */
	private static final String END_OF_LINE = System.getProperty("line.separator");

	/**
	 * Disable JFreeReport logging.
	 */
	static
	{
		// Runs once when the class loads, before any report is built.
		ReportConfiguration.getGlobalConfig().setDisableLogging(true);
	}

	/**
	 * Create a <code>ReportHeader</code> object with the given title. The
	 * title will be centered horizontally.
	 */
	private static ReportHeader createReportHeader(String title)
	{
		ReportHeader header = (ReportHeader) ItemFactory.createReportHeader(32, 
			new Font("SansSerif", Font.BOLD, 14), null, false);
		// JFreeReport reads a negative width as a percentage, so -100 spans the full band width.
		header.addElement(ItemFactory.createLabelElement("header1", 
			new Rectangle2D.Float(0, 0, -100, 14), null, 
			ElementAlignment.CENTER.getOldAlignment(), ElementAlignment.MIDDLE.getOldAlignment(), null, title));
		return header;
	}

	/**
	 * PageHeader for the report. Includes a date field set for the
	 * current date, right justified.
	 */
	private static PageHeader createPageHeader()
	{
		PageHeader header = (PageHeader) ItemFactory.createPageHeader(18, 
			new Font("SansSerif", Font.PLAIN, 10), null, true, false);
		// Reads the "report.date" property, which createReportDefinition marks. A null value
		// prints as "<null>".
		header.addElement(ItemFactory.createDateElement("date1", 
			new Rectangle2D.Float(0, 0, -100, 14), null, 
			ElementAlignment.RIGHT.getOldAlignment(), ElementAlignment.MIDDLE.getOldAlignment(), null, 
			"<null>", "dd-MMM-yyyy", "report.date"));
		return header;
	}

	/**
	 * Create a new empty <code>JFreeReport</code> instance.
	 * The paper orientation will be set to landscape.
	 */
	static JFreeReport createEmptyReport()
	{
		JFreeReport report = new JFreeReport();
		PageFormat pageFormat = new PageFormat();
		pageFormat.setOrientation(PageFormat.LANDSCAPE);
		report.setDefaultPageFormat(pageFormat);
		return report;
	}
	
	/**
	 * Create a JReport definintion for this report's content.  The report
	 * produced will have no report header or pageheader.
	 */
	private static JFreeReport createReportDefinition(BlotterReportConfig reportConfig)
	{
		JFreeReport report = createEmptyReport();
		// Needed so the page header's date element can resolve "report.date".
		report.setPropertyMarked("report.date", true);

		// Create a single top-level group whose header holds the
		// column titles and a separator line.
		//
		Group nullGroup = new Group();
		GroupHeader header = (GroupHeader) ItemFactory.createGroupHeader(24, 
			new Font("SansSerif", Font.BOLD, 10), null, false);
		header.addElement(ItemFactory.createLineShapeElement("line1", null, 
			new BasicStroke(0.5f), new Line2D.Float(0, 18, 0, 18)));
		nullGroup.setHeader(header);
		
	    report.addGroup(nullGroup);

	    // Set the itemband for the field-level
	    //
	    report.setItemBand((ItemBand) ItemFactory.createItemBand(14, new Font("SansSerif", Font.PLAIN, 10), null));

		TableModel tableModel = reportConfig.getTableModel();
		// Holds one entry per report column, with -1 where the column is missing from the current
		// table model.
		int[] columnMap = createColumnModelMap(reportConfig);		

		int xPos = 0;
		String[] columnNames = reportConfig.getColumnNames();
		int[] floatingWidths = reportConfig.getFloatingColumnWidths();
		for (int i=0; i < columnNames.length; i++)
		{
			String colName = reportConfig.getColumnCreationName(columnNames[i]);
			// When a column is skipped, xPos does not advance, so the next column closes the gap.
			// Element names keep index i, so the numbering can have gaps.
			if (colName != null)
			{
				int width = floatingWidths[i];
				// Columns sit side by side. For example, widths 80 and 120 put the columns at x=0
				// and x=80, and the next one at x=200.
				Rectangle rect = new Rectangle(xPos, 0, width, 14);
				xPos += width; 

				header.addElement(ItemFactory.createStringElement("title"+i, 
					rect, null, ElementAlignment.CENTER.getOldAlignment(), ElementAlignment.MIDDLE.getOldAlignment(), null, columnNames[i], ""));

				// determine if this column of data is a numeric value (rather than text)
				//
				Object o = (columnMap[i] >= 0 && tableModel.getRowCount() > 0) ? tableModel.getValueAt(0, columnMap[i]) : null;
				boolean isNumber = (o != null && o instanceof java.lang.Number);
				ElementAlignment align = isNumber ? ElementAlignment.RIGHT : ElementAlignment.LEFT;  
				
				// Give the column a little breathing room
				//
				if (isNumber && rect.width > 20) {
					rect.width -= 10;
				}
				
				TextElement t = (TextElement) ItemFactory.createStringElement("col" + i, 
					rect, Color.black, align.getOldAlignment(), ElementAlignment.TOP.getOldAlignment(), null, "", colName);
				report.getItemBand().addElement(t);				
			}
		}
		
		return report;
	}

	/**
	 * Create an array to map the report column index to the column
	 * index in the current table model.
	 */
	private static int[] createColumnModelMap(BlotterReportConfig reportConfig)
	{
		TableModel tableModel = reportConfig.getTableModel();
		String[] columnNames = reportConfig.getColumnNames();

		int[] columnMap = new int[columnNames.length]; 
		for (int i=0; i < columnNames.length; i++)
		{
			// remember where the column is at in the table model
			//
			columnMap[i] = -1;
			// Each report column scans all model columns. On duplicate display names the first
			// match wins.
			for (int col=0; col < tableModel.getColumnCount(); col++)
			{
				// match on the display name column identifier
				//
				String colName = tableModel.getColumnName(col);
				String colDisplayName = reportConfig.getColumnDisplayName(colName);
				if (colDisplayName.equals(columnNames[i]))
				{
					columnMap[i] = col;
					break;
				}
			}

			if (columnMap[i] == -1)
			{
				// the column stored with the report is not present in the current table
				//
				Log.info("BlotterWriter", "createColumnMap", "Report \"" + reportConfig.getReportName() + "\" column \"" + columnNames[i] + "\" could not be found in table.");
			}
		}
		return columnMap;
	}

	/**
	 * Output this report as a PDF file.
     */
    public static void writePdfReport(BlotterReportConfig reportConfig, File file) throws Exception
    {
		// The report is built before the file is opened, so a build failure creates no file.
		JFreeReport report = createJReport(reportConfig);
		OutputStream out = null; 
		try
		{
			out = new BufferedOutputStream(new FileOutputStream(file));
			PDFOutputTarget target = new PDFOutputTarget(out, report.getDefaultPageFormat(), true);
		    target.configure(report.getReportConfiguration());
			target.open();

			PageableReportProcessor proc = new PageableReportProcessor(report);
			proc.setOutputTarget(target);
			proc.processReport();
	        // The target is closed only on success. The stream is always closed, and close errors
	        // are ignored.
	        target.close();
		}
		finally
		{
			try {if (out != null) out.close();} catch (IOException e) {}
		}	    
    }

	/**
	 * Write the report to the specified file using the report configuration
	 * provided. If the filename ends with ".pdf" the report will be written
	 * as a PDF file, otherwise it will be written as a fixed-width or
	 * delimited text file.
	 * @param reportConfig the report configuration
	 * @param file the file to write to.
	 * @throws Exception generic exception obscures mess of exceptions that could occur.
	 */	
	public static void writeReport(BlotterReportConfig reportConfig, File file) throws Exception
	{
		// The test is case-sensitive, so a name ending in ".PDF" is written as text.
		if (file.toString().endsWith(".pdf"))
		{
			writePdfReport(reportConfig, file);
		}
		else if (reportConfig.isFixedWidth())
		{
			writeFixedWidthReport(reportConfig, file);
		}
		else
		{
			writeDelimitedReport(reportConfig, file);
		}
	}

	public static void copyReportToClipboard(BlotterReportConfig reportConfig) throws IOException
	{
		// Get the text form of the report into a StringWriter
		//		
		final StringWriter writer = new StringWriter();
		if (reportConfig.isFixedWidth()) {
			// Uses "\n" whatever the platform line separator is.
			writeFixedWidthReport(reportConfig, writer, "\n");
		} else {
			writeDelimitedReport(reportConfig, writer, "\n");
		}
		
		// Place the report in the clipboard
		//
		final StringSelection text = new StringSelection(writer.toString());				
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(text, null);
	}
	
	/**
	 * Worker function for writing a <code>BlotterReportConfig</code> with
	 * a single delimeter between columns to a plain text file 
	 */
	private static void writeDelimitedReport(BlotterReportConfig reportConfig, Writer writer, String endOfLine) throws IOException
	{
		int[] columnMap = createColumnModelMap(reportConfig);
		TableModel tableModel = reportConfig.getTableModel();
		final String delimiter = reportConfig.getDelimiter();
		// Values containing the configured delimiter get quoted, so they do not split into extra
		// columns.
		CSVQuoter quoter = new CSVQuoter(delimiter);

		String[] columnNames = reportConfig.getColumnNames(); 
		final int ROWS = tableModel.getRowCount();
		final int COLUMNS = columnNames.length;
		try
		{
			// output column titles
			//
			if (reportConfig.isIncludeColumnTitles()) {
				for (int i=0; i < COLUMNS; i++)
				{
					writer.write(quoter.doQuoting(columnNames[i]));
					// The last column ends the line, and the others are followed by the delimiter.
					// With zero columns nothing is written.
					writer.write((i == COLUMNS-1) ? endOfLine : delimiter);
				}
			}
			 
			// output the table's contents
			//
			for (int j=0; j < ROWS; j++)
			{
				for (int i=0; i < COLUMNS; i++)
				{
					// Unmapped columns become empty cells, so the values stay aligned under the
					// titles.
					Object o = columnMap[i] >= 0 ? tableModel.getValueAt(j, columnMap[i]) : null;
					writer.write(quoter.doQuoting(o == null ? "" : o.toString()));
					writer.write((i == COLUMNS-1) ? endOfLine : delimiter);
				}
			}
		}
		finally
		{
			// The writer is closed even though the caller supplied it. A close failure is logged,
			// not thrown.
			try {writer.close();} catch (IOException e) { Log.logException(4, e); }
		}
	}

	/**
	 * Worker function for writing a <code>BlotterReportConfig</code> with
	 * fixed-width fields to a plain text file
	 */
	private static void writeFixedWidthReport(BlotterReportConfig reportConfig, Writer writer, String endOfLine) throws IOException
	{
		// One width is expected per report column, in the same order as getColumnNames().
		int[] widths = reportConfig.getFixedColumnWidths();
		int[] columnMap = createColumnModelMap(reportConfig);
		TableModel tableModel = reportConfig.getTableModel();
		FixedWidthWriter fieldWriter = new FixedWidthWriter();
		fieldWriter.setFieldDelimeter(reportConfig.getDelimiter());
		try
		{
			// output column titles and data
			//
			if (reportConfig.isIncludeColumnTitles()) {
				writer.write(fieldWriter.format(reportConfig.getColumnNames(), widths) + endOfLine);
			}
			for (int j=0; j < tableModel.getRowCount(); j++)
			{
				ArrayList row = new ArrayList();
				for (int i=0; i < columnMap.length; i++)
				{
					Object o = columnMap[i] >= 0 ? tableModel.getValueAt(j, columnMap[i]) : null;
					row.add(o == null ? "" : o.toString());
				}
				writer.write(fieldWriter.format((String[]) row.toArray(new String[0]), widths) + endOfLine);
			}
		}
		finally
		{
			try {writer.close();} catch (IOException e) { Log.logException(4, e); }
		}
	}

	/**
	 * Write a report to a delimited text file using the configuration
	 */
	public static void writeDelimitedReport(BlotterReportConfig reportConfig, File file) throws IOException
	{
		// FileWriter uses the platform's default encoding. The worker closes it.
		writeDelimitedReport(reportConfig, new FileWriter(file), END_OF_LINE);
	}

	/**
	 * Write a report to a fixed-width field text file using the configuration
	 */
	public static void writeFixedWidthReport(BlotterReportConfig reportConfig, File file) throws IOException
	{
		writeFixedWidthReport(reportConfig, new FileWriter(file), END_OF_LINE);
	}

	/**
	 * Print the blotter. The presence of filters can impact
	 * the data that gets printed.
	 * @param blotter the blotter to be printed
	 */
	public static void printReport(IBlotter blotter)
	{
		printReportInNewThread(MainPTSFrame.getInstance(), null, blotter);
	}

	/**
	 * Print the report that is in the provided <code>ReportPane</code>object.  
	 */
	static void printReport(Component parent, ReportPane reportPane)
	{
		printReportInNewThread(parent, reportPane, null);
	}

	/**
	 * Print a report in a separate thread so the user can continue
	 * working rather than waiting for the report to print.
	 */
	private static void printReportInNewThread(final Component parent, final ReportPane reportPane, final IBlotter blotter) 
	{
		// Printing runs off the calling thread. The print dialog and any error dialog are shown
		// from this thread.
		Thread thread = new Thread()
		{
			public void run() 
			{
				PrinterJob pj = PrinterJob.getPrinterJob();
			    ReportPane tempReportPane = null;
				try
				{
					// create a temporary report pane 
					//
					if (reportPane == null) {
						// Uses a fresh default config built from the blotter's visible columns,
						// not a saved report.
						tempReportPane = new ReportPane(createJReport(new BlotterReportConfig(blotter)));
		           		pj.setPageable(tempReportPane);
					} else {
						pj.setPageable(reportPane);
					}
					
					// If the dialog is cancelled, nothing prints.
					if (pj.printDialog()) {
				    	pj.print();
					}
				}
				catch (Exception e) 
				{
					Log.logException(5, e);
					MultiMonitorOptionPane.showMessageDialog(parent, e);
				}
				
				// destroy temporary report pane
				//
				if (tempReportPane != null) {
					tempReportPane.dispose();
				}
			}
		};
		thread.start();
	}

	/**
	 * Create a full instance of a JFreeReport for the provided report configuration 
	 */
	static JFreeReport createJReport(BlotterReportConfig reportConfig)
	{
		JFreeReport report = createReportDefinition(reportConfig);
		report.setReportHeader(createReportHeader(reportConfig.getReportName()));
		report.setPageHeader(createPageHeader());
		// The data is the blotter's live table model, so the report shows its current rows.
		report.setData(reportConfig.getTableModel());
		return report;
	}
	
	/**
	 * Create report definition based on blotter contents, and show
	 * configuration dialog.
	 */	
	public static void writeTable(IBlotter blotter)
	{
		ReportConfigurationDialog configDialog = new ReportConfigurationDialog(blotter);
		configDialog.show();
	}

	/**
	 * Copy the blotter's current contents to the Clipboard using the default formatting  
	 */
	public static void copyTableToClipboard(IBlotter blotter)
	{
		// Create a blotter report and copy it to the clipboard
		//
		BlotterReportConfig reportConfig = new BlotterReportConfig(blotter);
		try {
			copyReportToClipboard(reportConfig);
		} catch (IOException e) {
			// A clipboard failure is only logged, so the caller gets no error.
			Log.logException(4, e);
		}
	}
}
