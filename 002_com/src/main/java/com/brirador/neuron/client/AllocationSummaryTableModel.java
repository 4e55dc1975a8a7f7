/*
 * Read-only Swing table model that shows a list of allocation accounts, one row per account,
 * across seven fixed columns built from each account's own fields. setData swaps in a new list,
 * updates the cached row count and notifies listeners so attached tables redraw.
 */
package com.brirador.neuron.client;

import com.brirador.base.AllocationAccount;
import com.brirador.utils.Fields;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;


@SuppressWarnings("serial")
public class AllocationSummaryTableModel extends AbstractTableModel
{
    String[] columnNames;
    ArrayList summaryData = new ArrayList();
    /**
     * Cached size of summaryData; setData is the only place that updates it, so a new list must be
     * passed through setData for the row count to match.
     */
    int rowCount = 0;
    
	public AllocationSummaryTableModel(String[] columnNames)
	{
		this.columnNames = columnNames;
	}
	
	public void setData(ArrayList data)
	{
	    this.summaryData = data;
	    // A null list gives zero rows, so the table never asks getValueAt for a row of a null
	    // list.
	    rowCount = (data!=null) ? data.size() : 0;
	    fireTableDataChanged();
	}
	
	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	public int getRowCount()
	{
        return rowCount;
    }
    
    public int getColumnCount()
    {
        return columnNames.length;
    }
	
	/**
     * getValueAt
     * 
     * @param row the row index
     * @param col the column index
     * 
     * @return Object
     */
	public Object getValueAt(int row, int col)
	{
	    // Every element must be an AllocationAccount or the cast throws; a column index above 6
	    // falls to the default and yields a null cell.
	    AllocationAccount account = (AllocationAccount) summaryData.get(row);
        switch(col)
        {
        case 0:
            return account.getSymbol();
        case 1:
            return Fields.getDisplay(Fields.SIDE, account.getSide());
        case 2:
            return account.getAccount();
        case 3:
            return new Long(account.getShares());
        case 4:
            // Average price is formatted to four decimal places and made a String by concatenation
            // with an empty string.
            return ""+Fields.format_double(account.getAvgPx(), 4);
        case 5:
            return Fields.format_Double(account.getPercent());
        case 6:
            return Fields.format_Double(account.getCommission());
        default:
            return null;
        }
	}
    
    public boolean isCellEditable(int row,int col)
    {
        return false;
    }
    
    /**
     * setValueAt; the summary is read-only, so this does nothing.
     * 
     * @param value the new value
     * @param row the row index
     * @param col the column index
     */
    public void setValueAt(Object value,int row,int col)
    {
    }
}
