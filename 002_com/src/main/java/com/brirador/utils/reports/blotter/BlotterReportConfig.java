package com.brirador.utils.reports.blotter;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.utils.Log;
import com.brirador.utils.gui.tables.TableUtilities;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Report settings for one blotter, persisted as XML in the config store under "GLOBAL" /
 * "reports.blotter" and keyed by report name. The three column arrays are parallel, so index i in
 * each refers to the same report column.
 */
public class BlotterReportConfig implements Serializable
{
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Handle to class for saving and loading persistent reports
	 */
	static IConfigUtil configUtil = ConfigUtilFactory.getInstance();

	/**
	 * Default column widths for fixed-width reports
	 */
	public static final int DEFAULT_FIXED_COLUMN_WIDTH = 10;

	/**
	 * Default delimiter between columns of data in the report 
	 */
	public static final String DEFAULT_DELIMITER = "\t";

	/**
	 * Handle to the blotter this report was created for.  If this report
	 * was loaded from a persistent report definition, this variable will be null.
	 */
	private IBlotter currentBlotter = null;

	private String blotterName;
	private String reportName;

	/**
	 * The setters below do not check that these arrays have equal lengths. BlotterWriter indexes
	 * the width arrays by column-name position, so a shorter width array fails during writing.
	 */
	private String[] columnNames = new String[0];
	private int[] fixedColumnWidths = new int[0];
	private int[] floatingColumnWidths = new int[0];
	private String delimiter = DEFAULT_DELIMITER;
	private boolean fixedWidth = false;
	private boolean includeColumnTitles = true;

	// maps column display names to column creation names
	//
	private Map colNameMap = new HashMap();

	/**
	 * Initialize a new default <code>BlotterReportConfig</code>
	 */
	public BlotterReportConfig()
	{
		// Without a current blotter, column and model lookups fall back to finding an open blotter
		// by blotterName.
		blotterName = "";
		reportName = "";
	}

	/**
	 * Initialize a BlotterReportConfig based on the information from the
	 * provided <code>IBlotter</code> object.
	 * @param blotter the blotter that this report will represent
	 */
	public BlotterReportConfig(IBlotter blotter)
	{
		currentBlotter = blotter;
		blotterName = blotter.getBlotterName();
		reportName = blotterName + " Report";

		List rawNameList = new ArrayList();
		List rawFloatingWidthList = new ArrayList();

		// currentBlotter must already be assigned, because getVisibleColumns reads it.
		Enumeration columns = getVisibleColumns();
		while (columns.hasMoreElements())
		{
			TableColumn col = (TableColumn) columns.nextElement();
			String colName = (String) col.getIdentifier();
			String colDisplayName = getColumnDisplayName(colName);
			
			// Zero-width columns are hidden on screen and are left out of the report. They are
			// still added to colNameMap below.
			if (col.getWidth() > 0)
			{
				rawNameList.add(colDisplayName);
				rawFloatingWidthList.add(new Integer(col.getWidth()));
			}
			// If two columns share a display name, the later one replaces the earlier mapping.
			colNameMap.put(colDisplayName, colName);
		}

		columnNames = (String[]) rawNameList.toArray(new String[0]);
		fixedColumnWidths = new int[columnNames.length];
		floatingColumnWidths = new int[columnNames.length];
		for (int i=0; i < columnNames.length; i++)
		{
			// Every column starts at a fixed width of 10 characters, whatever its on-screen size.
			// The floating width keeps the on-screen pixel width.
			fixedColumnWidths[i] = DEFAULT_FIXED_COLUMN_WIDTH;
			floatingColumnWidths[i] = ((Integer) rawFloatingWidthList.get(i)).intValue();
		}
	}

	/**
	 * Save this BlotterReportConfig to the application's database 
	 * @return <code>true</code> if it was successfuly persisted
	 */
	public boolean saveToDatabase()
	{
		byte[] arr = null;
		try
		{
			arr = ConfigUtilFactory.ObjectToXml(this);			
			// Any failure, including a serialization error, is logged and reported as false rather
			// than thrown.
			configUtil.saveBytes("GLOBAL", "reports.blotter", reportName, arr);
			return true;
		}
		catch (Throwable t)
		{
			com.brirador.utils.Log.logException(5, t);
			return false;
		}
	}

	/**
	 * Load a BlotterReportConfig from the application's database
	 * @return the BlotterReportConfig object that was stored in the
	 *         database or <code>null</code> if it could not be loaded.
	 */
	public static BlotterReportConfig loadFromDatabase(String reportName)
	{
		byte[] arr = null;
		Object obj = null;
		try
		{
			arr = configUtil.loadBytes("GLOBAL", "reports.blotter", reportName);
			obj = ConfigUtilFactory.XmltoObject(arr);
			// A stored object of another type fails this cast and is caught, so the caller gets
			// null.
			return (BlotterReportConfig) obj;
		}
		catch (Throwable t)
		{
			com.brirador.utils.Log.logException(5, t);
			return null;
		}
	}

	/**
	 * Delete a BlotterReportConfig from the application's database
	 * @return <code>true</code> if deleted without error
	 */
	public static boolean deleteFromDatabase(String reportName)
	{
		try
		{
			configUtil.deleteObject("GLOBAL", "reports.blotter", reportName);
			return true;
		}
		catch (Throwable t)
		{
			com.brirador.utils.Log.logException(5, t);
			return false;
		}
	}

	/**
	 * Get a list of all available reports that are stored
	 * in the application database.
	 * @return a <code>List</code> of <code>String</code> objects
	 */
	public static List getAvailableReports()
	{
		try
		{
			List reportList = configUtil.getNamesByType("GLOBAL", "reports.blotter");
			return reportList;
		}
		catch (Throwable t)
		{
			com.brirador.utils.Log.logException(5, t);
			// Failures give an empty list, so callers can always iterate the result.
			return new ArrayList();
		}
	}

	/**
	 * Get the TableModel that underlies the blotter this report apllies to.
	 * Some blotters have a TableModel different than getTable().getModel(),
	 * so this convenience method handles that.
	 * @return the underlying table model of the representative blotter
	 */
	TableModel getTableModel()
	{
		// With no attached blotter, a blotter named blotterName must be open in the main frame.
		IBlotter blotter = currentBlotter;
		if (blotter == null)
		{
			blotter = MainPTSFrame.getInstance().getBlotter(blotterName);
		}
		// For a BasicBlotter, the frozen table's master model is used instead of the table's own
		// model.
		return (blotter instanceof BasicBlotter) 
			? ((BasicBlotter) blotter).getFrozenTable().getMasterModel() 
			: blotter.getTable().getModel();
	}

	/**
	 * Get an enumeration of the visible columns in the table. Some blotters
	 * have a different TableColumnModel than getTable().getColumnModel(),
	 * so this convenience method handles that.
	 * @return an <code>Enumeration</code> of <code>TableColumn</code> objects
	 */
	Enumeration getVisibleColumns()
	{
		IBlotter blotter = currentBlotter;
		if (blotter == null)
		{
			blotter = MainPTSFrame.getInstance().getBlotter(blotterName);
		}
		return (blotter instanceof BasicBlotter) 
			? ((BasicBlotter) blotter).getFrozenTable().getVisibleColumns()
			: blotter.getTable().getColumnModel().getColumns();		
	}

	/**
	 * Unlike getVisibleColumns, a BasicBlotter returns hidden columns here too. Other blotters
	 * return the same columns from both methods.
	 */
	Enumeration getAllColumns()
	{
		IBlotter blotter = currentBlotter;
		if (blotter == null)
		{
			blotter = MainPTSFrame.getInstance().getBlotter(blotterName);
		}
		return (blotter instanceof BasicBlotter) 
			? ((BasicBlotter) blotter).getFrozenTable().getAllColumns()
			: blotter.getTable().getColumnModel().getColumns();		
	}

	public String getBlotterName() { return blotterName; }
	public void setBlotterName(String blotterName)
	{
		this.blotterName = blotterName;
	}

	/**
	 * The array getters return the internal arrays, not copies, so changing an element changes
	 * this config.
	 */
	public String[] getColumnNames() { return columnNames; }
	public void setColumnNames(String[] columnNames)
	{
		this.columnNames = columnNames; 
	}

	public String getDelimiter() { return delimiter; }
	public void setDelimiter(String delim) { this.delimiter = delim; }

	public int[] getFixedColumnWidths() { return fixedColumnWidths; }
	public void setFixedColumnWidths(int[] widths) { this.fixedColumnWidths = widths; }

	public boolean isFixedWidth() { return fixedWidth; }
	public void setFixedWidth(boolean fixedWidth) { this.fixedWidth = fixedWidth; }

	public int[] getFloatingColumnWidths() { return floatingColumnWidths; }
	public void setFloatingColumnWidths(int[] widths) { this.floatingColumnWidths = widths; }

	public boolean isIncludeColumnTitles() { return includeColumnTitles; }
	public void setIncludeColumnTitles(boolean includeColumnTitles)
	{
		this.includeColumnTitles = includeColumnTitles;
	}

	public String getReportName() { return reportName; }
	public void setReportName(String reportName) { this.reportName = reportName; }

	/**
	 * Convenience method to get the columns's display name. This is the same
	 * name shown to users in the GUI interface.
	 * @param colName the internal name of the column
	 */
	public String getColumnDisplayName(String colName)
	{
		// currentBlotter is null for configs made with the default constructor.
		return TableUtilities.getColumnDisplayName(currentBlotter, colName, true);
	}
	
	/**
	 * Convenience method to get the <code>TableColumn</code>'s creation name from the
	 * report's floating column name.
	 * @param colDisplayName the display name for the column (same name shown to user in the GUI interface)
	 */
	public String getColumnCreationName(String colDisplayName)
	{
		// Returns null for names not recorded in colNameMap, which only the blotter constructor
		// fills. The PDF writer skips such columns.
		return (String) colNameMap.get(colDisplayName);
	}
}
