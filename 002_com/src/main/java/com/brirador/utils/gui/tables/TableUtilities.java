package com.brirador.utils.gui.tables;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.prefs.ColumnPreferenceManager;
import com.brirador.neuron.gui.prefs.ColumnPreferences;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Utility class for doing things with {@link JTable tables}.
 */
public final class TableUtilities {

	private TableUtilities() {
	}

	/**
	 * Sets the selected rows for the given table based on contiguous groups of
	 * rows as found in rows[].
	 * <p/>
	 * Examines the rows array for contiguous groups so that when the rows are
	 * added as a selection the call to
	 * {@link JTable#addRowSelectionInterval(int, int)} uses the minimum number
	 * of consecutive number of calls.
	 * 
	 * @param table
	 *            The table on which the selected rows are to be set
	 * @param rows
	 *            An array of row indexes to be used to select the rows
	 */
	public static void setSelectedRows(final JTable table, final int[] rows) {
		// The array is not sorted here, so rows are only grouped where they already ascend by one;
		// {2,3,4,7} gives the intervals (2,4) and (7,7). The existing selection is added to, never
		// cleared.
		int i = 0;

		if (rows == null)
			return;

		// Loop through the array of rows, finding contiguous
		// groups so that the least number of
		// addRowSelectionInterval calls can be made.
		while (i < rows.length) {
			// Find the start and end of a contiguous group of rows
			int start = rows[i++];
			int end = start;

			while ((i < rows.length) && (rows[i] == end + 1)) {
				end++;
				i++;
			}

			// make sure that the rows are to be selected are valid rows (and
			// that a null was not
			// put into the array - checking for -1)
			if ((start >= 0) && (start < table.getRowCount()) && (end >= 0) && (end < table.getRowCount())) {
				table.addRowSelectionInterval(start, end);
			} else {
				// A group starting at -1 still selects from row 0 to its end; any other group that
				// runs out of range is skipped.
				if ((start == -1) && end >= 0 && end < table.getRowCount()) {
					table.addRowSelectionInterval(0, end);
				}
			}
		}
	}

	/**
	 * Sets the selected rows for the given table based on contiguous groups of
	 * rows as found in the rows list.
	 * <p/>
	 * Examines the rows list for contiguous groups so that when the rows are
	 * added as a selection the call to
	 * {@link JTable#addRowSelectionInterval(int, int)} uses the minimum number
	 * of consecutive number of calls.
	 * 
	 * @param table
	 *            The table on which the selected rows are to be set
	 * @param rows
	 *            A list of row indexes to be used to select the rows
	 */
	public static void setSelectedRows(final JTable table, final List<Integer> rows) {
		int i = 0;

		if (rows == null)
			return;

		// Sorts the caller's list in place, so the caller sees its order changed.
		Collections.sort(rows);

		// Loop through the array of rows, finding contiguous
		// groups so that the least number of
		// addRowSelectionInterval calls can be made.
		while (i < rows.size()) {
			// Find the start and end of a contiguous group of rows
			int start = rows.get(i++);
			int end = start;

			while ((i < rows.size()) && (rows.get(i) == end + 1)) {
				end++;
				i++;
			}

			// make sure that the rows are to be selected are valid rows (and
			// that a null was not
			// put into the array - checking for -1)
			if ((start >= 0) && (start < table.getRowCount()) && (end >= 0) && (end < table.getRowCount())) {
				table.addRowSelectionInterval(start, end);
			} else {
				if ((start == -1) && end >= 0 && end < table.getRowCount()) {
					table.addRowSelectionInterval(0, end);
				}
			}
		}
	}

	/**
	 * Holds start and end of a selection interval
	 */
	private static class RowSelectionInterval {
		int start;
		int end;

		public RowSelectionInterval(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * Reverses the selection by first building a list of row selection
	 * intervals of all the non-selected rows and then applying those row
	 * selection intervals to the table.
	 * 
	 * @param table
	 *            The table on which the rows selection is to be reversed
	 */
	public static void invertRowSelection(final JTable table) {
		int[] rows = table.getSelectedRows();

		final int LENGTH = rows.length;

		if (LENGTH == 0) {
			// if nothing selected, select everything
			table.selectAll();
			return;
		}

		final int ROW_COUNT = table.getRowCount();
		List<RowSelectionInterval> selections = new ArrayList<RowSelectionInterval>();

		// make sure the rows are sorted
		Arrays.sort(rows);

		// check if the first row was not selected
		if (rows[0] != 0) {
			selections.add(new RowSelectionInterval(0, rows[0] - 1));
		}

		// find the gaps in the selection
		for (int i = 1; i < LENGTH; i++) {
			if (rows[i - 1] != rows[i] - 1) {
				selections.add(new RowSelectionInterval(rows[i - 1] + 1, rows[i] - 1));
			}
		}

		// check if the last row was not selected
		if (rows[LENGTH - 1] != ROW_COUNT - 1) {
			selections.add(new RowSelectionInterval(rows[LENGTH - 1] + 1, ROW_COUNT - 1));
		}

		// If every row was selected, no gaps were recorded and the table ends with no selection.
		table.clearSelection();

		// add the row selections in the reverse order, so that the first row in
		// the original selection
		// will still be the leading row in the reversed selection
		for (int i = selections.size() - 1; i >= 0; i--) {
			RowSelectionInterval rowSelectionInterval = selections.get(i);
			table.addRowSelectionInterval(rowSelectionInterval.start, rowSelectionInterval.end);
		}
	}

	/**
	 * Small class for grouping the first and last visible row and columns in a
	 * table.
	 */
	public static class VisibleGrid {
		/**
		 * Any of these indexes may be -1 when the table is empty.
		 */
		public final int firstCol;
		public final int lastCol;

		public final int firstRow;
		public final int lastRow;

		private VisibleGrid(int firstCol, int lastCol, int firstRow, int lastRow) {
			super();
			this.firstCol = firstCol;
			this.lastCol = lastCol;
			this.firstRow = firstRow;
			this.lastRow = lastRow;
		}
	}

	/**
	 * Determine the first and last visible row and column in the viewport.
	 * 
	 * <p>
	 * No consideration is given to floating column logic when determining the
	 * last column.
	 * 
	 * @param table
	 *            The table that is in a scroll pane viewport
	 * @return An instance {@link VisibleGrid} containing the first and last
	 *         visible row and column.
	 */
	public static VisibleGrid createVisibleGrid(JTable table) {
		return createVisibleGrid(table, -1);
	}

	/**
	 * Determine the first and last visible row and column in the viewport.
	 * 
	 * <p>
	 * The row buffer count controls how many rows above and below the first and
	 * last visible rows are returned. This is useful when the viewport of the
	 * scroll pane is about to scroll and data operations on the first and last
	 * displayed rows might benefit from additional row buffering.
	 * <p>
	 * 
	 * @param frozenColumnTableTable
	 *            The table that is in a scroll pane viewport
	 * @param rowBufferPercentage
	 *            The percent (0.0 to 1.0) of the total visible rows to
	 *            determine the row buffer size.
	 * @return An instance {@link VisibleGrid} containing the first and last
	 *         visible rows, accommodating rowBufferCount and the first and last
	 *         visible columns in the viewport.
	 */
	public static VisibleGrid createVisibleGrid(FrozenColumnTable frozenColumnTableTable, double rowBufferPercentage) {
		JTable tableToUse = frozenColumnTableTable.floating;

		// The floating table is used when it has columns, and the fixed table otherwise.
		if (frozenColumnTableTable.getFloatingCount() > 0) {
			// by default use the floating table
		} else {
			tableToUse = frozenColumnTableTable.fixed;
		}

		return createVisibleGrid(tableToUse, rowBufferPercentage);
	}

	/**
	 * Determine the first and last visible rows and column in the viewport.
	 * 
	 * <p>
	 * The row buffer count controls how many rows above and below the first and
	 * last visible rows are returned. This is useful when the viewport of the
	 * scrollpane is about to scroll and data operations on the first and last
	 * displayed rows might benefit from additional row buffering.
	 * 
	 * @param table
	 *            The table that is in a scroll pane viewport
	 * @param rowBufferPercentage
	 *            The percent (0.0 to 1.0) of the total visible rows to
	 *            determine the row buffer size.
	 * @return An instance {@link VisibleGrid} containing the first and last
	 *         visible rows, accommodating rowBufferCount and the first and last
	 *         visible columns in the viewport.
	 */
	public static VisibleGrid createVisibleGrid(JTable table, double rowBufferPercentage) {

		Rectangle visRect = table.getVisibleRect();

		Point tmpPoint = new Point(visRect.x, visRect.y);

		// Get first visible col
		int firstCol = table.columnAtPoint(tmpPoint);

		// Get first visible row
		int firstRow = table.rowAtPoint(tmpPoint);

		// Get last visible col
		tmpPoint.x = tmpPoint.x + visRect.width;
		// This point lies one pixel past the bottom-right corner of the visible area, so
		// columnAtPoint and rowAtPoint return -1 when the view reaches beyond the last column or
		// row; the fallbacks below then use the last index.
		tmpPoint.y = tmpPoint.y + visRect.height;

		int lastCol = table.columnAtPoint(tmpPoint);
		if (lastCol == -1) {
			lastCol = table.getColumnCount() - 1;
		}

		// Get last visible row
		int lastRow = table.rowAtPoint(tmpPoint);
		if (lastRow == -1) {
			lastRow = table.getRowCount() - 1;
		}

		// Add the row buffer if needed
		if (rowBufferPercentage >= 0.0) {
			// Example: rows 10 to 30 visible with 0.25 gives n = 5, so rows 5 to 35, clamped to
			// the last row.
			int n = (int) ((lastRow - firstRow) * rowBufferPercentage);
			if (n <= 0) {
				n = 1;
			}
			firstRow -= n;
			lastRow += n;
			if (firstRow < 0) {
				firstRow = 0;
			}
			if (lastRow > table.getRowCount() - 1) {
				lastRow = table.getRowCount() - 1;
			}
		}
		// firstCol and firstRow are not adjusted, so they are -1 when the table has no columns or
		// rows.
		return new VisibleGrid(firstCol, lastCol, firstRow, lastRow);
	}

	/**
	 * Find a column in a JTable using a case insensensitive search that is not
	 * case sensitive.
	 * 
	 * @param table
	 *            A JTable object that is to have one of its columns found.
	 * @param colName
	 *            The column name to use in the search
	 * @return The index of the column or -1 if the column was not found.
	 */
	public static int findColumnCaseInsensensitive(JTable table, String colName) {
		TableColumnModel columnModel = table.getColumnModel();

		// An exact identifier match is tried first; getColumnIndex throws IllegalArgumentException
		// when there is none, which is ignored. colName must not be null, since the loop calls
		// equalsIgnoreCase on it.
		try {
			return columnModel.getColumnIndex(colName);
		} catch (IllegalArgumentException iae) {
		}

		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			// Column identifiers must be Strings or null, or the cast throws ClassCastException.
			// The index returned is a position in the column model, that is, the view order.
			String key = (String) columnModel.getColumn(i).getIdentifier();

			if (colName.equalsIgnoreCase(key)) {
				return i;
			}
		}

		// Not found, signal the error with -1
		return -1;
	}

	/**
	 * Determine is a column in a JTable is hidden.
	 * 
	 * <p>
	 * True is returned for columns that do not exist.
	 * 
	 * @param table
	 *            A JTable object that is to have one of its columns checked.
	 * @param colName
	 *            The column name to use in the search
	 * @return true if the column is hidden
	 */
	public static boolean isColumnHidden(JTable table, String colName) {
		try {
			// getColumn matches the identifier exactly and throws when it is absent, so a name
			// that differs only in case is reported as hidden here.
			TableColumn column = table.getColumn(colName);

			// A column counts as hidden whenever its width is zero or less.
			return (column.getWidth() <= 0);
		} catch (Exception ex) {
		}

		return true;
	}

	/**
	 * Scroll a table (in a scrollpane) to a specific column if the table header
	 * does not lie within the view rectangle.
	 * 
	 * <p>
	 * No blinking of column header will be done if the column does not exist or
	 * is hidden (width is zero).
	 * <p>
	 * If the table, in the viewport, is already in view then no scrolling
	 * happens.
	 * 
	 * @param floatingTable
	 *            The floating JTable and the one to be scrolled.
	 * @param colName
	 *            The column to scroll to.
	 * @return True if the column exists (width greater than zero) otherwise
	 *         false.
	 * @throws IllegalStateException
	 *             Thrown if the table is not contained in a valid
	 *             {@link javax.swing.JViewport}.
	 */
	public static boolean scrollToColumn(FrozenColumnTable floatingTable, String colName) {

		// Fixed columns never scroll, so they only blink; true is returned even when no column
		// matches the name.
		if (floatingTable.isFixed(colName)) {
			blinkColumn(floatingTable.fixed, colName);
			return true;
		}

		return scrollToColumn(floatingTable.floating, floatingTable.floating, colName);
	}

	/**
	 * Scroll a table (in a scrollpane) to a specific column if the table header
	 * does not lie within the view rectangle.
	 * 
	 * <p>
	 * No blinking of column header will be done if the column does not exist or
	 * is hidden (width is zero).
	 * <p>
	 * If the table, in the viewport, is already in view then no scrolling
	 * happens.
	 * 
	 * @param table
	 *            The table to be scrolled.
	 * @param colName
	 *            The column to scroll to.
	 * @return True if the column exists (width greater than zero) otherwise
	 *         false.
	 * @throws IllegalStateException
	 *             Thrown if the table is not contained in a valid
	 *             {@link javax.swing.JViewport}.
	 */
	public static boolean scrollToColumn(JTable table, String colName) {
		return scrollToColumn(table, table, colName);
	}

	private static boolean scrollToColumn(JTable tableToScroll, JTable tableToBlink, String colName) {
		// Checked before the column lookup, so a table outside a viewport throws even for an
		// unknown column.
		if (!(tableToScroll.getParent() instanceof JViewport)) {
			throw new IllegalStateException("Table must be in a scrollpane");
		}

		JViewport viewport = (JViewport) tableToScroll.getParent();

		if (isColumnHidden(tableToScroll, colName)) {
			return false;
		}

		// Make sure that the column name is valid
		int column = findColumnCaseInsensensitive(tableToScroll, colName);

		if (column == -1) {
			return false;
		}

		// Find the pixel location of the item to be scrolled to
		Rectangle cellRect = tableToScroll.getCellRect(0, column, true);

		// Calculate where the scroll pane is now (where items are visible)
		Rectangle viewRect = viewport.getViewRect();

		int pixelsOffTheRightSide = 0;
		int translate = 0;

		// Check if the column is off the right side
		pixelsOffTheRightSide = (int) (cellRect.getMaxX() - viewRect.getMaxX());
		if (pixelsOffTheRightSide > 0) {
			// Need to scroll across
			translate = pixelsOffTheRightSide;
			// if here then the column is after the end of the view, so move the
			// view over to the right so that it moves the desired column into
			// view
		} else {
			// Do the check again, but for the left side this time
			pixelsOffTheRightSide = (int) (viewRect.getMinX() - cellRect.getMinX());
			if (pixelsOffTheRightSide > 0) {
				// Need to scroll across
				translate = -pixelsOffTheRightSide;
				// if here then the column is before the front the desired
				// column comes into view, so move the view backwards so that
				// it brings it back into view
			}
		}

		if (translate != 0) {
			// Move the view around the desired column
			Point p = viewport.getViewPosition();
			p.x += translate;

			viewport.setViewPosition(p);
		}

		// Blink the column for the user
		blinkColumn(tableToBlink, column);

		return true;
	}

	/**
	 * Cell renderer which wraps a specified header renderer and swaps the
	 * foreground and background colours for use with blinkColumn.
	 * 
	 */
	private static class WrappedHeaderRenderer implements TableCellRenderer {

		private final TableCellRenderer renderer;

		/**
		 * Constructs a {@link WrappedHeaderRenderer} using the specified
		 * renderer.
		 * 
		 * @param renderer
		 *            The renderer to be wrapped.
		 */
		public WrappedHeaderRenderer(TableCellRenderer renderer) {
			this.renderer = renderer;
		}

		/**
		 * Return the header renderer's component but with the foreground and
		 * background color swapped.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component c =
					renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The background is read before it is overwritten, so the two colours swap rather than
			// both becoming the foreground.
			Color b = c.getBackground();
			c.setBackground(c.getForeground());
			// Applied to child components as well, so renderer components built as containers show
			// the new foreground throughout.
			setForground(c, b);

			return c;
		}
	}

	/**
	 * Set the foreground of a top component and all of its children recursively
	 * to fg.
	 * 
	 * @param c
	 *            the Component for which the foreground will be set.
	 * @param fg
	 *            the Color specifying the foreground.
	 */
	private static void setForground(final Component c, final Color fg) {
		c.setForeground(fg);
		if (c instanceof Container) {
			Component[] arr = ((Container) c).getComponents();
			for (Component comp : arr) {
				setForground(comp, fg);
			}
		}
	}

	/**
	 * Causes a column header in a JTable to flash in reverse colours (the
	 * background colour becomes the foreground colour, and the foreground
	 * becomes the background colour).
	 * 
	 * @param table
	 *            The table of which a column header is to blink.
	 * @param colName
	 *            The name of the column to blink.
	 */
	public static void blinkColumn(final JTable table, final String colName) {
		int column = findColumnCaseInsensensitive(table, colName);

		if (column != -1) {
			blinkColumn(table, column);
		}
	}

	/**
	 * Causes a column header in a JTable to flash in reverse colours (the
	 * background colour becomes the foreground colour, and the foreground
	 * becomes the background colour).
	 * 
	 * <p>
	 * The column header colours are swapped for two seconds in a separate
	 * thread, after which the original header renderer is restored.
	 * 
	 * @param table
	 *            The table of which a column header is to blink.
	 * @param columnIndex
	 *            The index of the column to blink.
	 */
	private static void blinkColumn(final JTable table, final int columnIndex) {
		final TableColumn col = table.getColumnModel().getColumn(columnIndex);

		final TableCellRenderer headerRenderer = col.getHeaderRenderer();
		// The column is blinking already: that blink restores the original renderer.
		if (headerRenderer instanceof WrappedHeaderRenderer) {
			return;
		}
		final TableCellRenderer wrapHeaderRenderer =
				new WrappedHeaderRenderer(headerRenderer != null ? headerRenderer : table.getTableHeader()
						.getDefaultRenderer());

		// The header stays swapped for 2000 ms on a separate thread so the caller is not blocked;
		// starting a blink returns at once.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					col.setHeaderRenderer(wrapHeaderRenderer);
					table.getTableHeader().repaint();

					sleep(2000);
				} catch (Exception exception) {
					return;
				} finally {
					// Runs off the event dispatch thread and always restores the renderer captured
					// before the blink, or null, which makes the header fall back to its default
					// renderer; the catch returns but the finally block still runs.
					col.setHeaderRenderer(headerRenderer != null ? headerRenderer : null);
					table.getTableHeader().repaint();
				}
			}
		};

		thread.start();
	}

	/**
	 * Get the column names of the given table as a string array.
	 * 
	 * @param table
	 *            Table on which the column names are of interest
	 * @return The column names of the given table as a string array
	 */
	public static String[] getColumnNames(JTable table) {
		// Names come from the model in model order, including columns that are not in the view.
		TableModel model = table.getModel();
		int iColumnCount = model.getColumnCount();
		String[] astrColumnNames = new String[iColumnCount];

		for (int i = 0; i < iColumnCount; i++) {
			astrColumnNames[i] = model.getColumnName(i);
		}

		return astrColumnNames;
	}

	static class ColorRenderPanel extends JPanel {

		private JPanel samplePanel = new JPanel();
		private JButton changeButton = new JButton("Modify...");

		public ColorRenderPanel() {
			samplePanel.setLayout(new BorderLayout());
			setLayout(new BorderLayout());

			JPanel fillPanel = new JPanel();
			// The white two-pixel border frames the sample; the chosen colour is held as the inner
			// panel's background.
			fillPanel.setBackground(Color.WHITE);
			fillPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			fillPanel.setLayout(new BorderLayout());
			fillPanel.add(samplePanel, BorderLayout.CENTER);

			add(fillPanel, BorderLayout.CENTER);
			add(changeButton, BorderLayout.EAST);
		}

		public void addModifyAction(ActionListener l) {
			changeButton.addActionListener(l);
		}

		public Color getPanelColor() {
			return samplePanel.getBackground();
		}

		public void setPanelColor(Color c) {
			samplePanel.setBackground(c);
		}
	}

	public static ColorRenderPanel createColorRenderPanel() {
		return new ColorRenderPanel();
	}

	// sets the sizes for columns in a table (takes a table, and Object[] of the
	// sample values to base column-sizing on)
	public static void initColumnSizes(JTable table, Object[] longValues) {
		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		// The model must be an AbstractTableModel, and longValues needs one entry per model
		// column. Model index i is also used as the view column index, so columns are expected in
		// model order.
		AbstractTableModel model = (AbstractTableModel) table.getModel();
		TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
		TableCellRenderer tableCellRenderer = null;
		for (int i = 0; i < model.getColumnCount(); i++) {
			column = table.getColumnModel().getColumn(i);
			comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, 0);
			headerWidth = (int) comp.getPreferredSize().getWidth();
			tableCellRenderer = table.getDefaultRenderer(model.getColumnClass(i));
			comp = tableCellRenderer.getTableCellRendererComponent(table, longValues[i], false, false, 0, i);
			cellWidth = (int) comp.getPreferredSize().getWidth();
			// The preferred width is the wider of the header text and the sample value as
			// rendered.
			column.setPreferredWidth(Math.max(headerWidth, cellWidth));
		}
	}

	/**
	 * Gets colDisplayName for a specified column
	 * 
	 * @param blotter
	 *            The target blotter
	 * @param colName
	 *            column name
	 * @return The user defined display column name if exists, Otherwise return
	 *         the given column name
	 */
	public static String getColumnDisplayName(IBlotter blotter, String colName) {
		// The property is read on every call and defaults to false, giving back the given name
		// unchanged.
		boolean useprefsDisplayname =
				(PropertyFile.getInstance().getBoolean("USE_COLUMN_PREF_DISPLAYNAME", false));
		return getColumnDisplayName(blotter, colName, useprefsDisplayname);
	}

	/**
	 * Gets colDisplayName for a specified column
	 * 
	 * @param blotter
	 *            The target blotter
	 * @param colName
	 *            column name
	 * @param useprefsDisplayname
	 *            indicate whether returned display name should be preference
	 *            display name
	 * @return The user defined display column name if exists, Otherwise return
	 *         the given column name
	 */
	public static String getColumnDisplayName(IBlotter blotter, String colName, boolean useprefsDisplayname) {
		if (useprefsDisplayname) {
			return getPrefColumnDisplayName(blotter, colName);
		} else {
			return colName;
		}
	}

	/**
	 * Check for preference
	 */
	private static String getPrefColumnDisplayName(IBlotter blotter, String colName) {
		String displayName = colName;

		if (blotter != null) {
			ColumnPreferences colPrefs = getColumnPrefs(blotter, colName);

			// A preference name is used only when it is marked custom and is not null; otherwise,
			// and for a null blotter, colName is returned.
			if ((colPrefs != null) && (colPrefs.isCustomDisplayName() && (colPrefs.getDisplayName() != null))) {
				displayName = colPrefs.getDisplayName();
			}
		}

		return displayName;
	}

	/**
	 * Gets column preferences for colName
	 */
	private static ColumnPreferences getColumnPrefs(IBlotter blotter, String colName) {
		ColumnPreferences colPrefs = null;

		if (blotter.getBlotterManager() != null) {
			// Preferences are looked up by the exact column name as the map key.
			colPrefs =
					blotter.getBlotterManager().getBlotterPreferencesManager()
							.getColumnPreferencesMap().get(colName);
		} else {
			// Without a blotter manager the blotter must be a BasicBlotter, or this cast throws
			// ClassCastException.
			int blotterNumber = BlotterLayoutManager.getBlotterNumber(((BasicBlotter) blotter).getLayoutType());
			ColumnPreferenceManager colPrefMgr = ColumnPreferenceManager.getInstance();

			colPrefs = colPrefMgr.getColumnPreferences(blotterNumber, colName);
		}
		return colPrefs;
	}
}
