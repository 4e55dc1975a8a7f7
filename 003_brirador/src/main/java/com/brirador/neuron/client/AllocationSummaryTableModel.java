/*
 * Read-only Swing table model over a flat list of allocation accounts, one row per account,
 * replaced wholesale through setData.
 */
package com.brirador.neuron.client;

import com.brirador.base.AllocationAccount;
import com.brirador.utils.Fields;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class AllocationSummaryTableModel extends AbstractTableModel
{
	String[]	      columnNames  = null;
	ArrayList         summaryData  = new ArrayList();
	int               rowCount     = 0;



	public AllocationSummaryTableModel(String[] theColumns)
	{
		columnNames = theColumns;
	}

	
	
	public void setData(ArrayList theList)
	{
		summaryData = theList;
		// The row count is cached here, so changes made to the list after setData are not shown
		// until setData is called again; a null list gives no rows.
		rowCount = (summaryData != null) ? summaryData.size() : 0;
		
		fireTableDataChanged();
	}

	

	public String getColumnName(int index)
	{
		return( columnNames[index] );
	}

	

	public int getRowCount()
	{
		return( rowCount );
	}

	

	public int getColumnCount()
	{
		return( columnNames.length );
	}

	

	/**
	 * Symbol and side come from each account; columns outside 0 to 6 give null.
	 */
	public Object getValueAt(int row, int col)
	{
		AllocationAccount eventData = (AllocationAccount)summaryData.get(row);

	    switch(col)
	    {
	        case 0: return(eventData.getSymbol());
	        case 1: return(Fields.getDisplay(Fields.SIDE,eventData.getSide()));
	        case 2: return(eventData.getAccount());
	        case 3: return( new Long( eventData.getShares() ) );
	        case 4: return("" + Fields.format_double(eventData.getAvgPx(),4));
			case 5: return(Fields.format_Double(eventData.getPercent()));
			case 6: return(Fields.format_Double(eventData.getCommission()));
	    }

	    return( null );
	}

	

	public boolean isCellEditable(int row, int col)
	{
		return( false );
	}

	

	public void setValueAt(Object value, int row, int col)
	{
	}
}
