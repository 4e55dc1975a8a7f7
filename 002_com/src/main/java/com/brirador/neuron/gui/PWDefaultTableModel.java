/*
 * Holds a Swing table's cells as a list of row lists, where each row is an ArrayList of cell
 * values, alongside a list of column identifiers whose size is the column count. Every mutator
 * changes these lists and then fires the matching AbstractTableModel event so listening views can
 * refresh. The static converters copy array inputs into new ArrayLists, while ArrayList arguments
 * are stored as given. Rows added through addRow, insertRow or setNumRows are padded with nulls to
 * the column count; data passed to setDataArrayList is not.
 */
package com.brirador.neuron.gui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class PWDefaultTableModel extends AbstractTableModel implements Serializable
{

  private static final long serialVersionUID = 0L;

  /**
   * Rows in display order; each element is an ArrayList of that row's cells, and the list's size
   * is what getRowCount returns.
   */
  ArrayList dataArrayList;
  /**
   * Its size is what getColumnCount returns, and a null entry makes getColumnName fall back to the
   * default letter name.
   */
  ArrayList columnIdentifiers;


  public PWDefaultTableModel()
  {
    this( (ArrayList)null, 0 );
  }

  public PWDefaultTableModel( int numRows, int numColumns )
  {
    // A negative numColumns makes the ArrayList constructor throw IllegalArgumentException. The
    // null entries set the column count while leaving the default names A, B, C and so on.
    ArrayList names = new ArrayList( numColumns );
    names.ensureCapacity( numColumns );
    names.ensureCapacity( numColumns );
    for( int c = 0; c < numColumns; c++ )
      names.add( null );

    setColumnIdentifiers( names );
    // Must exist before setNumRows, which reads getRowCount; for example, (2, 3) yields two rows
    // of three nulls each.
    dataArrayList = new ArrayList(); 
    setNumRows( numRows );
  }

  public PWDefaultTableModel( ArrayList columnNames, int numRows )
  {
    setColumnIdentifiers( columnNames );
    dataArrayList = new ArrayList(); 
    setNumRows( numRows );
  }

  public PWDefaultTableModel( Object[] columnNames, int numRows )
  {
    this(convertToArrayList(columnNames), numRows);
  }

  /**
   * The given list becomes the row storage itself, and its rows are not padded to the column
   * count.
   */
  public PWDefaultTableModel( ArrayList data, ArrayList columnNames )
  {
    setDataArrayList( data, columnNames );
  }

  public PWDefaultTableModel( Object[][] data, Object[] columnNames )
  {
    setDataArrayList( data, columnNames );
  }

  public ArrayList getDataArrayList()
  {
    return dataArrayList;
  }

  public void setDataArrayList( ArrayList newData, ArrayList columnNames )
  {
    if( newData == null )
      throw new IllegalArgumentException("setDataArrayList() - Null parameter");

    // Empties the rows first so that anything reacting to the structure-changed event sees an
    // empty table rather than a null list or the old rows under new columns.
    dataArrayList = new ArrayList(0);

    setColumnIdentifiers( columnNames );
    dataArrayList = newData;

    // For three rows this reports an insert of rows 0 to 2; for an empty list the range is 0 to
    // -1.
    newRowsAdded( new TableModelEvent(this, 0, getRowCount()-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
  }

  public void setDataArrayList( Object[][] newData, Object[] columnNames )
  {
    // A null data array becomes null and is rejected with IllegalArgumentException, while a null
    // column array yields an empty identifier list.
    setDataArrayList(convertToArrayList(newData), convertToArrayList(columnNames));
  }

  public void newDataAvailable( TableModelEvent event )
  {
    fireTableChanged( event );
  }

  public void newRowsAdded( TableModelEvent event )
  {
    int start = event.getFirstRow();
    int end = event.getLastRow();

    // Negative bounds stand for the first and last rows; the loop only reserves capacity and
    // leaves row sizes unchanged.
    if( start < 0 )
      start = 0;
    if( end < 0 )
      end = getRowCount()-1;

    for( int i = start; i < end; i++ )
    {
      ArrayList rowList = (ArrayList)dataArrayList.get( i );
      rowList.ensureCapacity( getColumnCount() );
    }

    fireTableChanged( event );
  }

  public void rowsRemoved( TableModelEvent event )
  {
    fireTableChanged( event );
  }

  public void setColumnIdentifiers( ArrayList newIdentifiers )
  {
    if( newIdentifiers != null )
      columnIdentifiers = newIdentifiers;
    else
      columnIdentifiers = new ArrayList();

    fireTableStructureChanged();
  }

  public void setColumnIdentifiers( Object[] newIdentifiers )
  {
    setColumnIdentifiers( convertToArrayList(newIdentifiers) );
  }

  public void setNumRows( int newSize )
  {
    // Negative sizes and the current size are ignored, and no event fires for them.
    if( newSize >= 0 && newSize != getRowCount() )
    {
      int oldNumRows = getRowCount();

      if( newSize <= getRowCount() )
      {
        // drop the rows beyond the new size
        dataArrayList.subList( newSize, getRowCount() ).clear();
        // After the clear, getRowCount is the new size, so shrinking 5 rows to 2 reports rows 2 to
        // 4 as deleted.
        fireTableRowsDeleted( getRowCount(), oldNumRows-1 );
      }
      else
      {
        int columnCount = getColumnCount();

        // Growing 2 rows to 5 adds rows 2, 3 and 4, each holding columnCount nulls, and then
        // reports that range as inserted.
        while( getRowCount() < newSize )
        {
          ArrayList newRow = new ArrayList( columnCount );
          newRow.ensureCapacity( columnCount );
          for( int c = 0; c < columnCount; c++ )
            newRow.add( null );
          dataArrayList.add(newRow); 
        }

        fireTableRowsInserted( oldNumRows, getRowCount()-1 );
      }
    }
  }

  public void setRowCount( int rowCount )
  {
    setNumRows(rowCount);
  }

  public void setColumnCount( int columnCount )
  {
    // Only capacity is reserved here; no row list or identifier list changes size.
    for( int r = 0; r < getRowCount(); r++ )
    {
      ArrayList row = (ArrayList)dataArrayList.get( r );
      row.ensureCapacity( columnCount );
    }
    columnIdentifiers.ensureCapacity( columnCount );
    fireTableStructureChanged();
  }

  public void addColumn( Object columnName )
  {
    addColumn( columnName, (ArrayList)null );
  }

  public void addColumn( Object columnName, ArrayList columnData )
  {
    if( columnName == null )
      throw new IllegalArgumentException("addColumn() - null parameter");

    columnIdentifiers.add(columnName);

    int index = 0;
    Iterator iterator = dataArrayList.iterator();
    while( iterator.hasNext() )
    {
      Object value;
      // Missing or short column data leaves trailing rows null: with three rows and two values,
      // rows 0 and 1 get the values and row 2 gets null. Surplus values are ignored.
      if( columnData != null && index < columnData.size() )
        value = columnData.get(index);
      else
        value = null;
      ((ArrayList)iterator.next()).add(value);
      index++;
    }

    fireTableStructureChanged();
  }

  public void addColumn( Object columnName, Object[] columnData )
  {
    addColumn(columnName, convertToArrayList(columnData));
  }

  public void addRow( ArrayList rowData )
  {
    // A null row becomes an empty list padded to the column count; a supplied list is stored
    // itself and padded in place, and a longer one keeps its extra cells.
    if( rowData == null )
    {
      rowData = new ArrayList( getColumnCount() );
    }
    else
    {
      rowData.ensureCapacity( getColumnCount() );
    }

    while( rowData.size() < getColumnCount() )
      rowData.add( null );

    dataArrayList.add( rowData );
    newRowsAdded( new TableModelEvent(this, getRowCount()-1, getRowCount()-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT) );
  }

  public void addRow( Object[] rowData )
  {
    addRow(convertToArrayList(rowData));
  }

  public void insertRow( int row, ArrayList rowData )
  {
    if( rowData == null )
    {
      rowData = new ArrayList( getColumnCount() );
    }
    else
    {
      rowData.ensureCapacity( getColumnCount() );
    }

    while( rowData.size() < getColumnCount() )
      rowData.add( null );

    // Valid positions run from 0 to getRowCount(); any other makes ArrayList.add throw
    // IndexOutOfBoundsException before an event fires.
    dataArrayList.add( row, rowData );
    newRowsAdded( new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT) );
  }

  public void insertRow( int row, Object[] rowData )
  {
    insertRow(row,convertToArrayList(rowData));
  }

  public void moveRow(int startIndex, int endIndex, int toIndex) 
  {
    if (startIndex < 0 || startIndex >= getRowCount()) 
    {
      throw new ArrayIndexOutOfBoundsException(startIndex);
    }

    if (endIndex < 0 || endIndex >= getRowCount()) 
    {
      throw new ArrayIndexOutOfBoundsException(endIndex);
    }

    if (startIndex > endIndex) 
    {
      throw new ArrayIndexOutOfBoundsException();
    }

    // A destination inside the moved block changes nothing and fires no event.
    if (startIndex <= toIndex && toIndex <= endIndex) 
    {
      return;
    }

    // Moving up, each row is taken at its own index and inserted at an advancing toIndex, so rows
    // A B C D E with (3, 4, 1) become A D E B C. Moving down, the row at startIndex is taken each
    // time and inserted at toIndex, so (0, 1, 3) gives C D A B E.
    boolean shift = toIndex < startIndex;
    for (int i = startIndex; i <= endIndex; i++) 
    {
      Object aRow = dataArrayList.get(shift ? i : startIndex);
      dataArrayList.remove(shift ? i : startIndex);
      dataArrayList.add(toIndex, aRow);
      if (shift) 
      {
        toIndex ++;
      }
    }

    fireTableDataChanged();
  }

  public void removeRow( int row )
  {
    // A bad index makes ArrayList.remove throw before the event fires.
    dataArrayList.remove( row );
    fireTableRowsDeleted( row, row );
  }

  public void removeAllRows()
  {
    // Column identifiers are kept, and removeAllRows and clearTable behave the same.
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

  public String getColumnName( int column )
  {
    // An index past the identifier list and a null identifier both get AbstractTableModel's
    // default letter name.
    if( columnIdentifiers != null && columnIdentifiers.size() > column )
    {
      Object id = columnIdentifiers.get(column);
      if( id == null )
        return super.getColumnName(column);
      else
        return id.toString();
    }
    else
      return super.getColumnName(column);
  }

  public Object getValueAt( int row, int column )
  {
    // Throws IndexOutOfBoundsException when row or column is beyond the stored lists; rows from
    // setDataArrayList or addRow may be shorter or longer than getColumnCount.
    ArrayList rowArrayList = (ArrayList)dataArrayList.get(row);
    return rowArrayList.get(column);
  }

  public void setValueAt( Object aValue, int row, int column )
  {
    ArrayList rowArrayList = (ArrayList)dataArrayList.get(row);
    // List.set replaces the cell at the column index; column must lie in 0..row size - 1.
    rowArrayList.set(column,aValue);
    // Reports an update confined to this single row and column.
    fireTableChanged( new TableModelEvent( this, row, row, column ) );
  }

  protected static ArrayList convertToArrayList( Object[] anArray )
  {
    // Null passes through as null, which callers treat as no identifiers, no column data or an
    // empty row.
    if( anArray == null )
      return null;

    ArrayList v = new ArrayList(anArray.length);

    for( int i = 0; i < anArray.length; i++ )
    {
      v.add( anArray[i] );
    }

    return v;
  }

  protected static ArrayList convertToArrayList( Object[][] anArray )
  {
    if( anArray == null )
      return null;

    ArrayList v = new ArrayList(anArray.length);

    for( int i = 0; i < anArray.length; i++ )
    {
      // Each inner array becomes its own row list, and a null inner array becomes a null row.
      v.add( convertToArrayList(anArray[i]) );
    }

    return v;
  }
}
