/*
 * Backs a Swing table with a list of rows, where each row is its own list of cells, and keeps
 * column names in a separate list. The column count is the size of the name list and the row count
 * is the size of the row list. Each mutator changes the lists and then fires the matching
 * AbstractTableModel event so views refresh. The array overloads turn their input into lists with
 * convertToArrayList and then call the list versions. Lists passed to setDataArrayList are stored
 * as given, so getDataArrayList returns that same object, and changing it directly fires no
 * events.
 */
package com.brirador.neuron.gui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class PWDefaultTableModel
		extends AbstractTableModel
		implements Serializable
{
	ArrayList dataArrayList;
	ArrayList columnIdentifiers;

	public PWDefaultTableModel()
	{
		// A null name list becomes an empty one in setColumnIdentifiers, so this gives zero
		// columns and zero rows.
		this((ArrayList) null, 0);
	}

	public PWDefaultTableModel(int numRows, int numColumns)
	{
		// The column count comes from this list's size, which is zero here. numColumns only
		// reserves capacity, so the new rows hold no cells.
		ArrayList defaultNames = new ArrayList(numColumns);
		defaultNames.ensureCapacity(numColumns);
		setColumnIdentifiers(defaultNames);
		dataArrayList = new ArrayList();
		setNumRows(numRows);
	}

	public PWDefaultTableModel(ArrayList columnNames, int numRows)
	{
		setColumnIdentifiers(columnNames);
		dataArrayList = new ArrayList();
		setNumRows(numRows);
	}

	public PWDefaultTableModel(Object[] columnNames, int numRows)
	{
		this(convertToArrayList(columnNames), numRows);
	}

	public PWDefaultTableModel(ArrayList data, ArrayList columnNames)
	{
		setDataArrayList(data, columnNames);
	}

	public PWDefaultTableModel(Object[][] data, Object[] columnNames)
	{
		setDataArrayList(data, columnNames);
	}

	public ArrayList getDataArrayList()
	{
		return this.dataArrayList;
	}

	public void setDataArrayList(ArrayList data, ArrayList columnNames)
	{
		// Data that converts from a null array also reaches this check and throws.
		if ( data == null )
			throw new IllegalArgumentException("setDataArrayList() - Null parameter");
		// Rows are set to an empty list first because setColumnIdentifiers fires a structure
		// event. Listeners that ask for getRowCount during that event then see zero rows instead
		// of a null list.
		this.dataArrayList = new ArrayList(0);
		setColumnIdentifiers(columnNames);
		this.dataArrayList = data;
		// Note, this method always notifies the listeners:
		newRowsAdded(new TableModelEvent(this, 0, getRowCount() - 1,
				TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	public void setDataArrayList(Object[][] newData, Object[] columnNames)
	{
		setDataArrayList(convertToArrayList(newData), convertToArrayList(columnNames));
	}

	public void newDataAvailable(TableModelEvent event)
	{
		fireTableChanged(event);
	}

	public void newRowsAdded(TableModelEvent event)
	{
		int start = event.getFirstRow();
		int end = event.getLastRow();
		// Negative bounds are clamped. A negative start becomes 0 and a negative end becomes the
		// last row, so every row from the start onward is covered.
		if ( start < 0 )
			start = 0;
		if ( end < 0 )
			end = getRowCount() - 1;
		for ( int i = start; i < end; i++ )
			((ArrayList) dataArrayList.get(i)).ensureCapacity(getColumnCount());
		fireTableChanged(event);
	}

	public void rowsRemoved(TableModelEvent event)
	{
		fireTableChanged(event);
	}

	public void setColumnIdentifiers(ArrayList columnIdentifiers)
	{
		if ( columnIdentifiers != null )
			this.columnIdentifiers = columnIdentifiers;
		else
			this.columnIdentifiers = new ArrayList();
		fireTableStructureChanged();
	}

	public void setColumnIdentifiers(Object[] newIdentifiers)
	{
		setColumnIdentifiers(convertToArrayList(newIdentifiers));
	}

	public void setNumRows(int newSize)
	{
		// Negative sizes and unchanged sizes return without firing an event.
		if ( newSize < 0 || newSize == getRowCount() )
			return;
		int oldSize = getRowCount();
		if ( newSize <= getRowCount() )
		{
			// Clearing the sub-list removes the tail in one step. After that getRowCount equals
			// newSize, so shrinking 6 rows to 4 reports rows 4 to 5 as deleted.
			dataArrayList.subList(newSize, oldSize).clear();
			// we'll only get here if we're actually deleting rows
			fireTableRowsDeleted(getRowCount(), oldSize - 1);
		}
		else
		{
			// we'll only get here if we're actually inserting rows
			int columnCount = getColumnCount();
			// New rows hold one null per current column. Growing from 4 to 6
			// reports rows 4..5.
			while ( getRowCount() < newSize )
			{
				ArrayList rowData = new ArrayList(columnCount);
				rowData.ensureCapacity(columnCount);
				for ( int j = 0; j < columnCount; j++ )
					rowData.add(null);
				dataArrayList.add(rowData);
			}
			fireTableRowsInserted(oldSize, getRowCount() - 1);
		}

	}

	public void setRowCount(int rowCount)
	{
		setNumRows(rowCount);
	}

	public void setColumnCount(int columnCount)
	{
		// ensureCapacity only reserves space, so neither the rows nor the column names change size
		// here.
		for ( int i = 0; i < getRowCount(); i++ )
		{
			((ArrayList) dataArrayList.get(i)).ensureCapacity(columnCount);
		}
		columnIdentifiers.ensureCapacity(columnCount);
		fireTableStructureChanged();
	}

	public void addColumn(Object columnName)
	{
		addColumn(columnName, (ArrayList) null);
	}

	public void addColumn(Object columnName, ArrayList columnData)
	{
		if ( columnName == null )
			throw new IllegalArgumentException("addColumn() - null parameter");
		// The name is added first. Then each row gets one cell, taken from the same position in
		// columnData or set to null. For example, two values across three rows leave the third row
		// with null.
		columnIdentifiers.add(columnName);
		int i = 0;
		for (Iterator iterator = dataArrayList.iterator(); iterator.hasNext();)
		{
			Object newData = null;
			if ( columnData != null && i < columnData.size() )
				newData = columnData.get(i);
			((ArrayList)iterator.next()).add(newData);
			i++;
		}
		fireTableStructureChanged();
	}

	public void addColumn(Object columnName, Object[] columnData)
	{
		addColumn(columnName, convertToArrayList(columnData));
	}

	public void addRow(ArrayList rowData)
	{
		if ( rowData == null )
			rowData = new ArrayList(getColumnCount());
		else
			rowData.ensureCapacity(getColumnCount());
		// The row is added before the event is built, so getRowCount()-1 is the index of the new
		// row.
		dataArrayList.add(rowData);
		newRowsAdded(new TableModelEvent(this, getRowCount() - 1, getRowCount() - 1,
				TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	public void addRow(Object[] rowData)
	{
		addRow(convertToArrayList(rowData));
	}

	public void insertRow(int row, ArrayList rowData)
	{
		if ( rowData == null )
			rowData = new ArrayList(getColumnCount());
		else
			rowData.ensureCapacity(getColumnCount());
		// Rows at and after the insert index move down by one before the event fires.
		dataArrayList.add(row, rowData);
		newRowsAdded(new TableModelEvent(this, row, row,
				TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	public void insertRow(int row, Object[] rowData)
	{
		insertRow(row, convertToArrayList(rowData));
	}

	public void moveRow(int start, int end, int to)
	{
		if (start < 0 || start >= getRowCount())
			throw new ArrayIndexOutOfBoundsException(start);
		if (end < 0 || end >= getRowCount())
			throw new ArrayIndexOutOfBoundsException(end);
		if (start > end)
			throw new ArrayIndexOutOfBoundsException();
		// A target inside the block leaves the order unchanged, so the method returns without
		// firing an event.
		if (start <= to && to <= end)
			return;

		boolean down = (to < start);

		// Moving up, each row is taken from the next source index and inserted at a target that
		// keeps increasing. Moving down, each row is taken from start and inserted at the fixed
		// target. Example: [a,b,c,d] with start 2, end 3, to 0 becomes [c,d,a,b], and with start
		// 0, end 1, to 3 it becomes [c,d,a,b].
		for ( int i = start; i <= end; i++)
		{
			Object o = dataArrayList.get( down ? i : start );
			dataArrayList.remove( down ? i : start );
			dataArrayList.add( to, o );
			if ( down )
				to++;
		}
		fireTableDataChanged();
	}

	public void removeRow( int row )
	{
		dataArrayList.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void removeAllRows()
	{
		dataArrayList.clear();
		fireTableDataChanged();
	}

	public void clearTable()
	{
		dataArrayList.clear();
		fireTableDataChanged();
	}

	public int getRowCount()
	{
		return dataArrayList.size();
	}

	public int getColumnCount()
	{
		return columnIdentifiers.size();
	}

	public String getColumnName(int column)
	{
		// Missing or null names fall back to AbstractTableModel's lettered default names.
		if (columnIdentifiers == null || columnIdentifiers.size() <= column)
			return super.getColumnName(column);
		Object temp = columnIdentifiers.get(column);
		if (temp==null)
			return super.getColumnName(column);
		else
			return temp.toString();
	}

	public Object getValueAt(int row, int column)
	{
		// Both get calls go through ArrayList, so a row shorter than the column index throws
		// instead of returning null.
		return ((ArrayList) dataArrayList.get(row)).get(column);
	}

	public void setValueAt(Object aValue, int row, int column)
	{
		((ArrayList) dataArrayList.get(row)).set(column, aValue);
		// The event names only the changed cell.
		fireTableChanged(new TableModelEvent(this, row, row, column));
	}

	protected static ArrayList convertToArrayList(Object[] objectArray)
	{
		// A null array gives null, which setColumnIdentifiers turns into an empty list and
		// setDataArrayList rejects.
		if (objectArray == null)
			return null;
		ArrayList result = new ArrayList(objectArray.length);
		for ( int i = 0; i < objectArray.length; i++ )
			result.add(objectArray[i]);
		return result;
	}

	protected static ArrayList convertToArrayList(Object[][] objectArray)
	{
		if (objectArray == null)
			return null;
		ArrayList result = new ArrayList(objectArray.length);
		// Each inner array becomes its own row list, so the rows can differ in length.
		for ( int i = 0; i < objectArray.length; i++ )
			result.add(convertToArrayList(objectArray[i]));
		return result;
	}
}
