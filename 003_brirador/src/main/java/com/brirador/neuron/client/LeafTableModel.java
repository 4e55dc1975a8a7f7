/*
 * Read-only table over a two-dimensional array that is given once, with headers wrapped in
 * BasicTableColumn objects built from the given names. The row methods never write to the array,
 * so the shown cells do not change after construction.
 */
package com.brirador.neuron.client;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LeafTableModel extends AbstractTableModel
{
  private Object object;
  private BasicTableColumn[] columns;
  private int NUM_OF_COLS;
  private Object[][] data;
  private String[] columnNames;

  /**
   * NUM_OF_COLS is still 0 and data is null here, so this table has no columns and no rows.
   */
  public LeafTableModel()
  {
    setDefaultColumns();
  }
  
  /**
   * The column count comes from columnNames, so each data row needs at least that many entries;
   * the array is kept by reference.
   */
  public LeafTableModel(Object[][] data, String[] columnNames)
  {
    this.data=data;
    this.columnNames = columnNames;
    NUM_OF_COLS = this.columnNames.length;
    setDefaultColumns();
  }

  public Object getRow(int indx)
  {
    return "";
  }

  public void addRow(Object msg)
  {
  }

  public void addRows(Vector msgs)
  {
  }
   
  public void removeRow(int indx)
  {
    
  }

  public int getRowCount()
  {
    if(data == null)
       return 0;
    else
       return data.length;
  }

  public boolean isCellEditable(int row, int col)
  {
       return false;
  }

  public Class getColumnClass(int col)
  {
    // An empty table, or a null first cell, reports Object.class.
    Object value = getRowCount() > 0 ? getValueAt(0,col) : null;
    return value == null ? Object.class : value.getClass();
  }
  
  public Object getValueAt(int rowIndex, int colIndex)
  {
      if(data != null)
         return data[rowIndex][colIndex];
      else
         return null;
  }

   
  public int getColumnCount()
  {
    return columns.length;
  }

  public String getColumnName(int col) 
  {
    return columns[col].getHeader();
	}

  public void setDefaultColumns()
  {
    columns = new BasicTableColumn[NUM_OF_COLS];
    
    for(int i=0; i<NUM_OF_COLS; i++)
      columns[i] = new BasicTableColumn(columnNames[i]);
    }
    
    /**
     * Stores msg in the object field and fires an update for indx, but data is left unchanged, so
     * the cells look the same.
     */
    public void setRow(int indx, Object msg)
    {
      object = msg;
      fireTableRowsUpdated(indx, indx);
    }
  }
