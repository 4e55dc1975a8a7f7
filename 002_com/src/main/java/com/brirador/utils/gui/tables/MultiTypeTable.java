/*
 * A key/value table that picks renderers and editors from each cell value's runtime class, so one
 * column can mix booleans, numbers, dates and strings. addObject appends rows through the model.
 * When given an input component, it stores that component's current value and registers an editor
 * for that model row, which overrides the type-based choice. Typed getters read values back by
 * key. With a TableSorter, clicking the key column header sorts by the value column, toggling the
 * direction each time.
 */
package com.brirador.utils.gui.tables;

import com.brirador.neuron.client.TableSorter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Provides table renderers and editors based on column content data type.  The
 * formatting can be adjusted using setDateFormat method.
 */
public class MultiTypeTable extends JTable
{
	private MultiTypeTableModel model;
	private TableSorter sorter;
	/**
	 * Maps a boxed model row index to its registered editor. Neither clear nor model changes empty
	 * it, so clearAllEditors must be called when rows are replaced.
	 */
	private Map editorMap = new HashMap();
	/**
	 * Direction for the next header-click sort; it flips after each sort, so the first click sorts
	 * ascending.
	 */
	private boolean ascending = true;
	
	public MultiTypeTable(TableSorter sorter)
	{
		super(sorter);
		this.sorter = sorter;
		// The sorter's model must be a MultiTypeTableModel, or this cast throws
		// ClassCastException.
		this.model = (MultiTypeTableModel)sorter.getModel();
		// Header sorting is wired only here, because the model-only constructor has no sorter to
		// call.
		addMouseListener();
		init();
	}
	
	public MultiTypeTable(MultiTypeTableModel model)
	{
		super(model);
		this.model = model;
		init();
	}

	private void init()
	{
		setDefaultRenderer(Boolean.class, new CheckRenderer());
		setDefaultEditor(Boolean.class, new CheckEditor());

		// getDefaultRenderer and getDefaultEditor search superclasses, so Long and Integer values
		// land on the Number entries. Double has its own entries: 1234 renders as "1,234", 1234.5
		// as "1,234.50".
		setDefaultRenderer(Number.class, new FormattedRenderer("#,##0"));
		setDefaultEditor(Number.class, new LongSpinnerEditor(0));

		setDefaultRenderer(Double.class, new FormattedRenderer("#,##0.00"));
		setDefaultEditor(Double.class, new DoubleSpinnerEditor(0.00));

		String displayFormat = "MM/dd/yyyy";
		setDateFormat(displayFormat);

		// The height grows by ten percent, truncated; for example, 16 becomes 17.
		setRowHeight((int)(getRowHeight() * 1.1));
	}
	
	private void addMouseListener()	{
		this.getTableHeader().addMouseListener(new MouseAdapter()	{
			public void mouseClicked(MouseEvent e) {
				// A click outside every column gives -1, and convertColumnIndexToModel passes -1
				// through unchanged. Clicks on other headers do nothing.
				int lNewSortingModelIndex = convertColumnIndexToModel(getColumnModel().getColumnIndexAtX(e.getX()));
	            // A click on the key column header sorts the rows by the value column
	            if (lNewSortingModelIndex != -1) {
	            	if (lNewSortingModelIndex == 0) {
	            		sorter.sortBasedOnColumnIndex(MultiTypeTable.this, 1, ascending);	            	
	            		ascending = !ascending;
	            	}
	            }
			}

		});
	}

	public void setDateFormat(String displayFormat)
	{
		SimpleDateFormat format = new SimpleDateFormat(displayFormat);
		// Renderer and editor share one pattern so shown and edited dates agree. An invalid
		// pattern throws IllegalArgumentException from SimpleDateFormat.
		setDefaultRenderer(Date.class, new FormattedRenderer(format));
		setDefaultEditor(Date.class, new DateSpinnerEditor(displayFormat));
	}

	public TableCellRenderer getCellRenderer(int row, int column)
	{
		// The renderer follows each cell's value, so key cells get type-based renderers too. A
		// null value falls back to the column's class-based renderer.
		Object value = getValueAt(row, column);
		if (value != null)
		{
			return getDefaultRenderer(value.getClass());
		}
		else
		{
			return super.getCellRenderer(row, column);
		}
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		// Registered editors are keyed by model row, so the view row goes through the sorter to
		// find the right editor after sorting.
		int modelRow = sorter != null ? sorter.getModelRow(row) : row;
		
		// A registered editor covers every column of its row, though the model only allows editing
		// columns above 0.
		TableCellEditor editor = (TableCellEditor)editorMap.get(modelRow);
		if(editor != null)
		{
			return editor;
		}
		
		Object value = getValueAt(row, column);
		if ( value != null)
		{
			return getDefaultEditor(value.getClass());
		}
		else
		{
			return super.getCellEditor(row, column);
		}
	}

	public void clear()
	{
		model.clear();
	}

	/**
	 * Overloads are chosen at compile time, so a component passed as Object is routed here by
	 * runtime type. Without this it would be stored as a plain value.
	 */
	public void addObject(Object name, Object value)
	{
		if (value instanceof JSpinner)
		{
			addObject(name, (JSpinner) value);
		}
		else if (value instanceof JComboBox)
		{
			addObject(name, (JComboBox) value);
		}
		else if (value instanceof JTextField)
		{
			addObject(name, (JTextField) value);
		}
		else if (value instanceof JCheckBox)
		{
			addObject(name, (JCheckBox) value);
		}
		else
		{
			model.addKeyValuePair(name, value);
		}
	}

	public void addObject(Object name, JCheckBox checkBox)
	{
		// Only the current selection is stored; the checkbox itself becomes the row's editor.
		Boolean value = checkBox.isSelected();
		model.addKeyValuePair(name, value);
		// Registers the editor under the index of the row that addKeyValuePair has just appended.
		registerEditor(getRowCount() - 1, new CheckEditor(checkBox));
	}

	public void addObject(Object name, JTextField textField)
	{
		String value = textField.getText();
		model.addKeyValuePair(name, value);
		registerEditor(getRowCount() - 1, new DefaultCellEditor(textField));
	}

	public void addObject(Object name, JComboBox combo)
	{
		// The selected item is cast to String, so a combo holding other item types throws
		// ClassCastException here.
		String value = (String) combo.getSelectedItem();
		model.addKeyValuePair(name, value);
		registerEditor(getRowCount() - 1, new DefaultCellEditor(combo));
	}

	public void addObject(Object name, JSpinner spinner)
	{
		// The spinner value is stored as it is, so its class chooses the renderer for this row.
		model.addKeyValuePair(name, spinner.getValue());
		registerEditor(getRowCount() - 1, new SpinnerEditor(spinner));
	}
	
	private void fireTableDataChanged()
	{
		if(sorter != null)
		{
			sorter.fireTableDataChanged();
		}
		else
		{
			model.fireTableDataChanged();
		}
	}

	public boolean getBoolean(String name)
	{
		Object o = model.getObject(name);

		// A missing key and a non-Boolean value both give false.
		return o != null && o instanceof Boolean ? ((Boolean) o).booleanValue() : false;
	}

	public void setBoolean(String name, boolean value)
	{
		model.setObject(name, value);
	}

	public String getString(String name)
	{
		Object o = model.getObject(name);

		// A missing key or a null value gives an empty string.
		return o != null ? o.toString() : "";
	}

	public Date getDate(String name)
	{
		Object o = model.getObject(name);

		return o != null && o instanceof Date ? (Date) o : null;
	}

	public long getLong(String name)
	{
		Object o = model.getObject(name);

		// Only Long values count, so -1 also stands for a missing key or a value of another type,
		// such as Integer.
		return o != null && o instanceof Long ? ((Long) o).longValue() : -1;
	}
	
	/**
	 * The row is a model row index; registering again for the same row replaces the earlier
	 * editor.
	 */
	public void registerEditor(int row, TableCellEditor editor)
	{
		editorMap.put(row, editor);
	}
	
	public void clearAllEditors()
	{
		editorMap.clear();
	}
}
