package com.brirador.utils.gui.tables;

import com.brirador.utils.Log;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The multi type table model associates a key with value in every row,
 * so that the values can be explicitly retrieved with get/set methods.
 */
public class MultiTypeTableModel extends DefaultTableModel
{
	private final static int KEY_COLUMN = 0;
	private final static int VALUE_COLUMN = 1;
	
	public MultiTypeTableModel(Object[] columnKeys)
	{
		// Setup the data store and table headings
		setDataVector(new Vector(), new Vector(Arrays.asList(columnKeys)));
	}
	
	public boolean isCellEditable(int row, int col)
	{
		// Column 0 holds keys and is never editable.
		return col > 0;
	}
	
	protected void addKeyValuePair(Object key, Object value)
	{
		Vector row = new Vector();
		row.add(key);
		row.add(value);
		// Appends at the end; duplicate keys are accepted, but lookups only ever find the first
		// one.
		dataVector.add(row);
		fireTableDataChanged();
	}
	
	protected void clear()
	{
		dataVector.clear();
		fireTableDataChanged();
	}
	
	protected Object getObject(Object key)
	{
		Vector rowVector = getRowVector(key);
		if(rowVector != null)
		{
			return rowVector.get(VALUE_COLUMN);
		}
		else
		{
			// A missing key logs a warning and yields null, the same result as a stored null.
			Log.warning(getClass().getName(), "getObject", "Failed to find key: " + key);
			return null;
		}
	}
	
	protected void setObject(Object key, Object value)
	{
		// Null keys are ignored without logging.
		if(key == null)
		{
			return;
		}
		
		Vector rowVector = getRowVector(key);
		if(rowVector != null)
		{
			rowVector.set(VALUE_COLUMN, value);
			fireTableDataChanged();
		}
		else
		{
			Log.warning(getClass().getName(), "setObject", "Failed to find key: " + key);
		}
	}
	
	private Vector getRowVector(Object key)
	{
		int rowCount = getRowCount();
		for(int i=0; i<rowCount; i++)
		{
			Vector rowVector = dataVector.get(i);
			Object rowKey = rowVector.get(KEY_COLUMN);
			try
			{
				// Key must be non-null, since equals is called on it.
				if(key.equals(rowKey))
				{
					return rowVector;
				}
			}
			catch(ClassCastException cce) { /** This key is off limits for this class, just skip over it */ }
		}
		
		return null;
	}
	
	public void removeAllRows()
	{
		dataVector.removeAllElements();
		fireTableDataChanged();
	}
}
