/*
 * A two-column key/value table that picks renderers and editors by the runtime class of each cell
 * value, not by the column class. init registers handlers for Boolean, Number, Double and Date
 * values. getCellEditor first checks a per-row editor map, which the component-taking addObject
 * overloads fill. Rows live in a MultiTypeTableModel, given either directly or wrapped in a
 * TableSorter. Typed getters read values back by key with fallbacks when the key is missing or the
 * type differs.
 */
package com.brirador.utils.gui.tables;

import com.brirador.neuron.client.TableSorter;
import com.brirador.utils.gui.spinners.DateSpinner;
import com.brirador.utils.gui.spinners.DoubleSpinner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * MultiTypeTable supports columns with variable types.
 * Currently, it supports Boolean, Number, Double and Date types.
 */
public class MultiTypeTable extends JTable {

	private MultiTypeTableModel model;
	/**
	 * Stays null when the table is built straight from a model, and getCellEditor then uses view
	 * rows as model rows.
	 */
	private TableSorter sorter;
	/**
	 * Model row index to editor. A registered editor overrides the type-based editor for every column of
	 * that row.
	 */
	private Map editors = new HashMap();

	// Types that we handle specially. 
	static Class booleanClass;
	static Class numberClass;
	static Class doubleClass;
	static Class dateClass;

	public MultiTypeTable(TableSorter sorter) {		
		super(sorter);
		this.sorter = sorter;
		// The sorter must wrap a MultiTypeTableModel, or this cast throws ClassCastException.
		model = (MultiTypeTableModel)sorter.getModel();
		sorter.addMouseListenerToHeaderInTable(this);
		init();
	}

	public MultiTypeTable(MultiTypeTableModel model) {
		super(model);
		this.model = model;
		init();
	}

	private void init() {
        // The Class objects are looked up once and cached in static fields shared by all tables.
        setDefaultRenderer((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass), new CheckRenderer());
        setDefaultEditor((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass), new CheckEditor());

        // JTable walks up the superclass chain when looking up a default handler. Long and Integer
        // values therefore land on the Number entry, while Double has its own entry and keeps two
        // decimals.
        setDefaultRenderer((numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass), new FormattedRenderer("#,##0"));
        setDefaultEditor((numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass), new LongSpinnerEditor(0));
        
        setDefaultRenderer((doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass), new FormattedRenderer("#,##0.00"));
        setDefaultEditor((doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass), new DoubleSpinnerEditor(0));

		setDateFormat("MM/dd/yyyy");
		// The height grows by a tenth and is truncated, e.g. 16 becomes 17 (17.6 cut to an int).
		setRowHeight((int)(getRowHeight() * 1.1));
	}

	/**
	 * Replaces both the Date renderer and editor, so display and spinner editing use the same
	 * pattern.
	 */
	public void setDateFormat(String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		setDefaultRenderer((dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass), new FormattedRenderer(formatter));
        setDefaultEditor((dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass), new DateSpinnerEditor(format));
	}

	/**
	 * The column's own renderer is used only for null cells.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		Object obj = getValueAt(row, column);
		if (obj != null) {
			return getDefaultRenderer(obj.getClass());
		}
		return super.getCellRenderer(row, column);
    }

	public TableCellEditor getCellEditor(int row, int column) {
		// A registered row editor is checked before the type of the value. Editors are kept by
		// model row, so they stay with their row when the sorter reorders the view.
		Object obj = editors.get(new Integer(sorter != null ? sorter.getModelRow(row) : row));
		if (obj != null) {
			return (TableCellEditor)obj;
		}

        obj = getValueAt(row, column);
        if (obj != null) {
            return getDefaultEditor(obj.getClass());
        }
 		return super.getCellEditor(row, column);
    }

	/**
	 * Editors are keyed by row index, so they are dropped with the rows; otherwise they would
	 * attach to rows added later.
	 */
	public void clear() {
		model.clear();
		editors.clear();
	}

	public void addObject(Object userKey, JTextField value) {
		String sObject = value.getText();
		model.addKeyValuePair(userKey, sObject);
		// addKeyValuePair appends the row at the end, so getRowCount() - 1 is its index.
		registerEditor(getRowCount() - 1, new DefaultCellEditor(value));
	}

	public void addObject(Object userKey, JComboBox value) {
		String sObject = (String)value.getSelectedItem();
		model.addKeyValuePair(userKey, sObject);
		registerEditor(getRowCount() - 1, new DefaultCellEditor(value));
	}

	public void addObject(Object userKey, DoubleSpinner value) {
		Object obj = value.getValue();
		model.addKeyValuePair(userKey, obj);
		registerEditor(getRowCount() - 1, new DoubleSpinnerEditor(value));
	}

	public void addObject(Object userKey, DateSpinner value) {
		Object obj = value.getDateValue();
		model.addKeyValuePair(userKey, obj);
		registerEditor(getRowCount() - 1, new DateSpinnerEditor(value));
	}

	/**
	 * Only DoubleSpinner and JComboBox values are routed to their overloads. Any other object is
	 * stored as the value itself, with no row editor.
	 */
	public void addObject(Object userKey, Object value) {
		if (value instanceof DoubleSpinner) {
			addObject(userKey, (DoubleSpinner)value);
		}
		else if (value instanceof JComboBox) {
			addObject(userKey, (JComboBox)value);
		}
		else {
			model.addKeyValuePair(userKey, value);
		}
	}

	/**
	 * Returns false when the key is missing or its value is not a Boolean.
	 */
	public boolean getBoolean(String userKey) {
		Object obj = model.getObject(userKey);
		if (obj != null && obj instanceof Boolean) {
			return ((Boolean)obj).booleanValue();
		}
		return false;
	}

	public String getString(String userKey) {
		Object obj = model.getObject(userKey);
		// A missing key gives "", and other values give their string form.
		return obj == null ? "" : "" + obj;
	}

	public Date getDate(String userKey) {
		Object obj = model.getObject(userKey);
		if (obj != null && obj instanceof Date) {
			return (Date)obj;
		}
		return null;
	}

	public long getLong(String userKey) {
		Object obj = model.getObject(userKey);
		if (obj != null && obj instanceof Long) {
			return ((Long)obj).longValue();
		}
		// -1 covers a missing key and any value that is not a Long, e.g. an Integer 5 yields -1.
		return -1;
	}

	public void registerEditor(int row, TableCellEditor editor) {
		// Replaces any earlier editor for the row. clear() removes these entries.
		editors.put(new Integer(row), editor);
	}

	/**
	 * Looks up a class by name, turning a missing class into a NoClassDefFoundError.
	 */
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe) {
			// Turns the checked exception into an Error so the static lookups in init need no try
			// block.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
