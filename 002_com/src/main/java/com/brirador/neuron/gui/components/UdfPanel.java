/*
 * Shows user-defined fields as rows of a two-column table (Field, Value) inside a scroll pane. A
 * row counts as a UDF when its first cell holds a Number. Rows live in the nested UdfTableModel,
 * which a TableSorter wraps for the visible MultiTypeTable, so view row indices must be mapped
 * back to model indices before the model is changed. A popup menu adds a blank UDF row or removes
 * the selected one. setUdfs loads fields into the model, getUDFs and copyUdfsIntoMessage read the
 * UDF rows back out, and changes from the sorter are re-fired to listeners registered on the
 * panel.
 */
package com.brirador.neuron.gui.components;

import com.brirador.message.Message;
import com.brirador.message.UserDefinedFields;
import com.brirador.neuron.client.TableSorter;
import com.brirador.ui.action.BasicAction;
import com.brirador.ui.event.EventListenerIterator;
import com.brirador.ui.event.PopupTriggerAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.tables.LongSpinnerEditor;
import com.brirador.utils.gui.tables.MultiTypeTable;
import com.brirador.utils.gui.tables.MultiTypeTableModel;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * This class provides a panel of UDFs (user-defined fields) that is a table
 * that can be used to create empty UDFs, or ones initialized with name/value
 * pairs. Copies of the table data can be copied into a message upon demand.
 */
public class UdfPanel extends JScrollPane {

	public static final String CLASS_NAME = UdfPanel.class.getSimpleName();
	public static final String VERSION = "20071121151457000";

	/**
	 * Markers passed to debug logging on entry to and exit from removeSelectedUdf.
	 */
	protected static final String _IN = ">";
	protected static final String _OUT = "<";

	// logging level constants
	private static final int LOG_FINE = Level.FINE.intValue();
	private static final int LOG_INFO = Level.INFO.intValue();
	private static final int LOG_WARNING = Level.WARNING.intValue();

	/**
	 * The helpers below compare the current Log threshold with a level value; a lower threshold
	 * lets more messages through, so each returns true when the threshold is at or below the level
	 * it names.
	 */
	private static int getLogLevelInt() {
		return Log.getLogLevel().intValue();
	}

	protected static boolean isLogFine() {
		return getLogLevelInt() <= LOG_FINE;
	}

	protected static boolean isLogFineNot() {
		return getLogLevelInt() < LOG_FINE;
	}

	protected static boolean isLogDebug() {
		return getLogLevelInt() <= 1;
	}

	protected static boolean isLogDebugNot() {
		return getLogLevelInt() < 1;
	}

	protected static boolean isLogInfo() {
		return getLogLevelInt() <= LOG_INFO;
	}

	protected static boolean isLogNotice() {
		return getLogLevelInt() <= 803;
	}

	protected static boolean isLogWarning() {
		return getLogLevelInt() <= LOG_WARNING;
	}

	protected static boolean isLogError() {
		return getLogLevelInt() <= 905;
	}

	static {
		if (isLogDebug()) {
			Log.info(CLASS_NAME, "static", "VERSION={0}", new Object[] { VERSION });
		}
	}

	private static final ComponentSettings settings;

	private static final ResourceBundleUtility resourceBundleUtility;

	static {
		// Both are looked up by the "udfpanel" key and shared by every panel instance, for
		// tooltips and for the border.
		settings = ComponentSettings.getInstance("udfpanel");
		resourceBundleUtility = ResourceBundleUtility.getInstance("udfpanel");
	}

	public final MultiTypeTable table;

	/**
	 * Public and not final, so it can be replaced; removeSelectedUdf and handlePopupTriggered use
	 * raw view indices when it is null.
	 */
	public TableSorter sorter;

	private UdfTableModel udfTableModel;

	private javax.swing.JPopupMenu popup;

	private EventListenerIterator tableModelListenerIter;

	public UdfPanel() {
		this(0);
	}

	/**
	 * Instance field initializers such as tableModelListener and the two actions run before this
	 * body, so they are already set when used here. A visibleRows of zero or less leaves the
	 * scroll pane height to the layout.
	 */
	public UdfPanel(int visibleRows) {
		udfTableModel = new UdfTableModel();

		sorter = new TableSorter(udfTableModel);
		// Listens on the sorter rather than the model, so relayed events describe the rows as
		// sorted.
		sorter.addTableModelListener(tableModelListener);

		table = new MultiTypeTable(sorter);
		table.getTableHeader().setReorderingAllowed(false);

		// Single selection matches removeSelectedUdf, which removes exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//init a JSpinner used to edit longs
		TableColumn column0 = table.getColumnModel().getColumn(0);
		// Tags are read back through Number.intValue(), so getUDFs and copyUdfsIntoMessage accept
		// whatever numeric type the spinner stores.
		column0.setCellEditor(new LongSpinnerEditor(5000L, 1L, (long) Integer.MAX_VALUE));

		table.setName("UDF Fields");
		table.setToolTipText(resourceBundleUtility.getToolTip("panel"));
		setToolTipText(resourceBundleUtility.getToolTip("panel"));

		createPopupMenu();

		if (visibleRows > 0) {
			LayoutUtilities.configureScrollPaneHeight(this, table, visibleRows);
		}

		setViewportView(table);

		settings.setBorder("panel", this);
	}

	private void createPopupMenu() {
		JMenuItem addMenuItem = new JMenuItem(actionNewUDF);
		JMenuItem removeMenuItem = new JMenuItem(actionRemoveSelectedUDF);

		popup = new JPopupMenu();
		popup.add(addMenuItem);
		popup.add(removeMenuItem);

		// The same listener is attached to the scroll pane and to the table, so a trigger over
		// empty viewport space also opens the menu; handlePopupTriggered tells the two sources
		// apart.
		MouseListener listener = new PopupTriggerAdapter() {
			public void popupTriggered(MouseEvent me) {
				handlePopupTriggered(me);
			}
		};

		addMouseListener(listener);
		table.addMouseListener(listener);
	}

	/**
	 * Rows added here carry whatever key is given, and only a Number key makes them count as UDFs.
	 */
	public void newRow(String name, Object value) {
		table.addObject(name, value);
	}

	public boolean getBoolean(String name) {
		return table.getBoolean(name);
	}

	public void setBoolean(String name, boolean value) {
		table.setBoolean(name, value);
	}

	public String getString(String name) {
		return table.getString(name);
	}

	/**
	 * New rows start with tag 5000 and an empty value, which the user then edits.
	 */
	private void newUdf() {
		this.udfTableModel.addUdf(5000, "");
	}

	private void removeSelectedUdf() {
		String lFunctionName = "removeSelectedUdf()";
		if (isLogDebugNot()) {
			Log.debug(CLASS_NAME, lFunctionName, _IN);
		}
		try {
			int selected;

			// The sorter may reorder rows, so the selected view row is converted to a model row;
			// if view row 0 shows model row 3, model row 3 is the one removed.
			if (sorter != null) {
				selected = sorter.getModelRow(table.getSelectedRow());
			} else {
				selected = table.getSelectedRow();
			}

			// Non-UDF rows are never removed through this path.
			if (udfTableModel.isUdfRow(selected)) {
				udfTableModel.removeRow(selected);
			}
		} catch (RuntimeException e) {
			// Failures are logged and rethrown unchanged, and the exit marker is still logged by
			// the finally block.
			if (isLogWarning()) {
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}
			throw e;
		} catch (Error e) {
			if (isLogWarning()) {
				Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
			}
			throw e;
		} finally {
			if (isLogDebugNot()) {
				Log.debug(CLASS_NAME, lFunctionName, _OUT);
			}
		}
	}

	/**
	 * Returns the user-defined fields.
	 * 
	 * @return the user-defined fields from the table.
	 */
	public UserDefinedFields getUDFs() {
		UserDefinedFields udfs = new UserDefinedFields();
		// Only rows whose first cell is a Number are visited; a value that is not a String fails
		// the cast and propagates to the caller.
		for (Iterator udfIter = udfTableModel.getUdfsVector().iterator(); udfIter.hasNext();) {
			List udfPair = (List) udfIter.next();
			Number tagNumber = (Number) udfPair.get(0);
			String value = (String) udfPair.get(1);
			udfs.setField(tagNumber.intValue(), value);
		}
		return udfs;
	}

	/**
	 * Sets the user-defined field values for this UdfPanel using the specified user-defined field values.
	 * 
	 * @param udfs
	 *            to set into the panel.
	 */
	public synchronized void setUdfs(UserDefinedFields udfs) {
		if (udfs != null) {
			Iterator iter = udfs.iterator();
			// Existing UDF rows are cleared only when the incoming set has at least one entry, so
			// null or an empty set leaves the table as it is; non-UDF rows are always kept.
			if (iter.hasNext()) {
				udfTableModel.removeUdfs();
			}
			while (iter.hasNext()) {
				UserDefinedFields.UDF udf = (UserDefinedFields.UDF) iter.next();
				udfTableModel.addUdf(udf.tag, udf.value);
			}
		}
	}

	/**
	 * Copy the contents of the user-defined fields onto the specified message.
	 * 
	 * @param message
	 *            to copy the udf fields into.
	 */
	public synchronized void copyUdfsIntoMessage(Message message) {
		Iterator udfs = udfTableModel.getUdfsVector().iterator();
		while (udfs.hasNext()) {
			Vector udf = (Vector) udfs.next();
			// A bad row is logged and skipped, so the remaining rows are still copied into the
			// message.
			try {
				int tag = ((Number) udf.get(0)).intValue();
				String value = (String) udf.get(1);
				message.setUserDefinedField(tag, value);
			} catch (Exception e) {
				Log.warning(getClass().getName(), "setUdf", "Failed to set UDF: " + udf);
			}
		}
	}

	public boolean isUDF(int row) {
		return udfTableModel.isUdfRow(row);
	}

	public void addTableModelListener(TableModelListener listener) {
		listenerList.add(TableModelListener.class, listener);
	}

	public void removeTableModelListener(TableModelListener listener) {
		listenerList.remove(TableModelListener.class, listener);
	}

	private final TableModelListener tableModelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent tme) {
			relayTableChanged(tme);
		}
	};

	/**
	 * The iterator is created once and reset against the current listener list on each call.
	 */
	private EventListenerIterator getTableModelListenerIterator() {
		if (tableModelListenerIter == null) {
			tableModelListenerIter = new EventListenerIterator(TableModelListener.class);
		}
		tableModelListenerIter.reset(listenerList);
		return tableModelListenerIter;
	}

	private void relayTableChanged(TableModelEvent oldTME) {
		TableModelEvent newTME = null;
		EventListenerIterator iter = getTableModelListenerIterator();
		while (iter.hasNext()) {
			// The relayed event is built only when at least one listener exists, and the same
			// instance is passed to every listener.
			if (newTME == null) {
				// the relayed event uses the sorter as its source
				newTME = new TableModelEvent(sorter,
						oldTME.getFirstRow(), oldTME.getLastRow(), oldTME.getColumn(), oldTME.getType());
			}
			TableModelListener tml = (TableModelListener) iter.next();
			tml.tableChanged(newTME);
		}
	}

	private void handlePopupTriggered(MouseEvent me) {
		int selected = table.getSelectedRow();
		// A view row of -1 means nothing is selected, so it is not mapped.
		if (selected >= 0 && sorter != null) {
			selected = sorter.getModelRow(table.getSelectedRow());
		}
		// Removal is enabled only when the click came from the table itself and the selected row
		// is a UDF; a click on the scroll pane's empty area disables it.
		boolean hitTableSelectedRowAUdf = (me.getSource() == table && selected != -1 && udfTableModel.isUdfRow(selected));
		actionRemoveSelectedUDF.setEnabled(hitTableSelectedRowAUdf);
		popup.show(me.getComponent(), me.getX(), me.getY());
	}

	private final Action actionNewUDF = new BasicAction("udfpanel.action.add") {
		public void actionPerformed(final java.awt.event.ActionEvent ae) {
			newUdf();
		}
	};

	private final Action actionRemoveSelectedUDF = new BasicAction("udfpanel.action.remove") {
		public void actionPerformed(final java.awt.event.ActionEvent ae) {
			removeSelectedUdf();
		}
	};

	/**
	 * Each row is a vector whose first cell holds either a Number tag for a UDF or another key for
	 * a plain name/value row.
	 */
	private static class UdfTableModel extends MultiTypeTableModel {

		private final static String[] columnNames = { "Field", "Value" };

		public UdfTableModel() {
			super(columnNames);
		}

		/**
		 * UDF rows are always editable; other rows follow the base model.
		 */
		public boolean isCellEditable(int row, int col) {
			return isUdfRow(row) || super.isCellEditable(row, col);
		}

		public void addUdf(int tag, String value) {
			addKeyValuePair(new Integer(tag), value);
		}

		/**
		 * Walks from the last row down so that removing one row does not shift the indices still
		 * to be visited; with UDF rows at 0 and 2, row 2 goes first and row 0 stays at index 0.
		 */
		public void removeUdfs() {
			for (int i = getRowCount() - 1; i >= 0; i--) {
				if (isUdfRow(i)) {
					removeRow(i);
				}
			}
			fireTableDataChanged();
		}

		public boolean isUdfRow(int row) {
			// Indices past the end return false instead of throwing.
			if (row >= dataVector.size()) {
				return false;
			}
			Vector rowVector = dataVector.get(row);
			return rowVector.get(0) instanceof Number;
		}

		public UserDefinedFields.UDF getUDF(int row) {
			Vector rowVector = dataVector.get(row);
			Object column0 = rowVector.get(0);
			if (column0 instanceof Number) {
				int tag = ((Number) column0).intValue();
				String value = (String) rowVector.get(1);
				UserDefinedFields.UDF udf = new UserDefinedFields.UDF(tag, value);
				return udf;
			}
			return null;
		}

		/**
		 * Returns the model's own row vectors, not copies, so callers read the current cells.
		 */
		public Vector getUdfsVector() {
			Vector udfs = new Vector();
			for (int i = 0; i < getRowCount(); i++) {
				if (isUdfRow(i)) {
					udfs.add(dataVector.get(i));
				}
			}
			return udfs;
		}
	}

}
