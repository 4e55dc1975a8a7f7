/*
 * Swing table model showing the accounts of one allocation, taking the symbol and side for every
 * row from the allocation itself. Rows can be added or removed. Removal by row index also removes
 * the account from the allocation, recalculates it and refreshes the allocation blotter's labels.
 */
package com.brirador.neuron.client;

import com.brirador.base.Allocation;
import com.brirador.base.AllocationAccount;
import com.brirador.base.ExtendedAllocation;
import com.brirador.base.ExtendedAllocationAccount;
import com.brirador.neuron.gui.AllocationBlotter;
import com.brirador.utils.Fields;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AllocationTableModel extends AbstractTableModel
{
	private ArrayList allocationAccounts;
	private String[]  columnNames;
	private Allocation allocation;
	private Vector accountNames;

	

	/**
	 * Leaves the allocation null, so setData must be called before rows are added or shown.
	 */
	public AllocationTableModel(String[] theColumns)
	{
		allocationAccounts = new ArrayList();
		accountNames = new Vector();
		columnNames = theColumns;
	}

	

	public AllocationTableModel(Allocation allocation, String[] columns)
	{
		this.allocation = allocation;
		allocationAccounts = allocation.getAllocationAccounts();
		this.accountNames = new Vector();

		columnNames = columns;
	}

	

	public Allocation getData()
	{
		return( allocation );
	}

	

	public void setData(Allocation theAllocation)
	{
		allocation = theAllocation;
		
		if (allocation == null)
		{
			allocationAccounts = new ArrayList();
		}
		else
		{
			allocationAccounts = allocation.getAllocationAccounts();
		}

		fireTableDataChanged();
	}

	

	/**
	 * Kept for callers; the table itself does not read these names.
	 */
	public void setAccounts(Vector accounts)
	{
		this.accountNames = accounts;
	}

	

	public Vector getAccounts()
	{
		return accountNames;
	}


	
		
	/**
	 * Requires an ExtendedAllocationAccount and an allocation already set; the account is given
	 * the allocation's symbol and side before the row event fires.
	 */
	public void addRow(AllocationAccount account)
	{
		ExtendedAllocationAccount extAcct = (ExtendedAllocationAccount)account;

		int nextRow = allocationAccounts.size();
		allocationAccounts.add(extAcct);
		extAcct.setSymbol(allocation.getSymbol());
		extAcct.setSide(allocation.getSide());
		fireTableRowsInserted(nextRow, nextRow);
	}

	

	/**
	 * Removes the row only from this model's list, leaving the allocation untouched; an account
	 * that is not in the list is ignored.
	 */
	public void removeRow(AllocationAccount account)
	{
		int index = allocationAccounts.indexOf(account);
		
		if (index < 0)
		{
			return;
		}
	
		allocationAccounts.remove(index);
		fireTableRowsDeleted(index, index);
	}

	

	public AllocationAccount getRow( int index )
	{
		return( (AllocationAccount) allocationAccounts.get( index ) );
	}



	public void removeRow(int theRow)
    {
       AllocationAccount acct = (AllocationAccount) allocationAccounts.remove( theRow );

       // A row with an empty account name is dropped from the list only; the allocation is
       // recalculated and its labels refreshed either way.
       if( ! acct.getAccount().equals("") )
       {
          ((ExtendedAllocation)allocation).removeAccount_( acct.getAccount() );
       }

       allocation.recalculateAllocated();

       AllocationBlotter.setLabelData(allocation);

       fireTableRowsDeleted( theRow, theRow );
    }

    

    public String getColumnName(int index)
	{
		return( columnNames[index].toString() );
	}

	

	public int getRowCount()
	{
		return( allocationAccounts.size() );
	}

	

	public int getColumnCount()
	{
		return( columnNames.length );
	}

	

	/**
	 * Columns 0 and 1 show the allocation's symbol and side, not the row's; columns outside 0 to 6
	 * give null.
	 */
	public Object getValueAt(int row, int col)
	{
		AllocationAccount eventData = (AllocationAccount)allocationAccounts.get(row);

	    switch(col)
	    {
	        case 0: return(allocation.getSymbol());
	        case 1: return(Fields.getDisplay(Fields.SIDE,allocation.getSide()));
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
}
