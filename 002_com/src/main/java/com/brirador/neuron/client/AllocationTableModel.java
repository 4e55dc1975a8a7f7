/*
 * Swing table model for the accounts of a single allocation, where rows come from the allocation's
 * account list while the symbol and side columns come from the allocation itself. Rows can be
 * added or removed, and each change fires the matching Swing table event. Removing by index also
 * drops a named account from the allocation, recalculates the allocated total and refreshes the
 * blotter label. The account-name vector is only stored and returned.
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
    /**
     * Holds the list returned by the allocation's getAllocationAccounts, or an empty list while no
     * allocation is set.
     */
    private ArrayList allocationAccounts;
    
	private String[] columnNames;
	
	private Allocation allocation;
	
	private Vector accountNames;
	
	public AllocationTableModel(String[] columnNames)
	{
		allocationAccounts = new ArrayList();
		accountNames = new Vector();
		this.columnNames = columnNames;
	}
	
	public AllocationTableModel(Allocation allocation, String[] columnNames)
	{
		this.allocation = allocation;
		// The allocation passed here must not be null, since its account list is read at once;
		// setData is the path that accepts null.
		allocationAccounts = allocation.getAllocationAccounts();
		accountNames = new Vector();
		this.columnNames = columnNames;
	}
	
	public Allocation getData()
	{
		return allocation;
	}

	public void setData(Allocation data)
	{
		allocation = data;
        
        // A null allocation leaves an empty list and zero rows, but addRow and removeRow(int)
        // still read the allocation, so they need one set first.
        if(allocation == null)
        {
            allocationAccounts = new ArrayList();
        }
        else
        {
            allocationAccounts = allocation.getAllocationAccounts();
        }
		fireTableDataChanged();
	}
	
	public void setAccounts(Vector accounts)
	{
		accountNames = accounts;
	}
	
	public Vector getAccounts()
	{
		return accountNames;
	}
	
	public void addRow(AllocationAccount message)
	{
	    // Only ExtendedAllocationAccount instances are accepted; any other AllocationAccount makes
	    // the cast throw.
	    ExtendedAllocationAccount msg = (ExtendedAllocationAccount)message;
		// Size before the add is the new row's index, for example three existing rows put the new
		// one at index 3, which is the index reported to listeners.
		int size = allocationAccounts.size();
		allocationAccounts.add(msg);
		msg.setSymbol(allocation.getSymbol());
		msg.setSide(allocation.getSide());
		fireTableRowsInserted(size, size);
	}
	
	public void removeRow(AllocationAccount allocationAccount)
	{
		// indexOf matches by equals; an account not in the list is ignored and no event fires.
		int index = allocationAccounts.indexOf(allocationAccount);
		if (index < 0)
			return;
		allocationAccounts.remove(index);
		fireTableRowsDeleted(index,index);
	}
	
	public AllocationAccount getRow(int index)
	{
		return (AllocationAccount)allocationAccounts.get(index);
	}
	
	public void removeRow(int index)
	{ 
	    AllocationAccount account = (AllocationAccount) allocationAccounts.remove(index); 
	    // Accounts with an empty name leave only the list, while named ones are also removed from
	    // the allocation, which must be an ExtendedAllocation.
	    if(!account.getAccount().equals(""))
	        ((ExtendedAllocation)allocation).removeAccount_(account.getAccount()); 
        
	    // We have to recalculate the allocated quantity to update the 
	    // label that contains the allocated number.
	    allocation.recalculateAllocated();
	    // The label is refreshed from the recalculated allocation before listeners hear of the
	    // deleted row.
	    AllocationBlotter.setLabelData(allocation);

		fireTableRowsDeleted(index,index);
	}
    
	/**
	 * getColumnName
	 * 
	 * @param col int
	 * @return String
	 */
	public String getColumnName(int col)
	{
		return columnNames[col].toString();
	}
	
	/**
	 * getRowCount
	 * 
	 * @return int
	 */
	public int getRowCount()
	{
		return allocationAccounts.size();
    }
    
	/**
	 * getColumnCount
	 * 
	 * @return int
	 */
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
		AllocationAccount account =
		(AllocationAccount)allocationAccounts.get(row);
        // Columns 0 and 1 show the allocation's symbol and side on every row rather than values
        // stored on each account.
        switch(col)
        {
        case 0:
            return allocation.getSymbol();
        case 1:
            return Fields.getDisplay(Fields.SIDE, allocation.getSide());
        case 2:
            return account.getAccount();
        case 3:
            return new Long(account.getShares());
        case 4:
            return ""+Fields.format_double(account.getAvgPx(), 4);
        case 5:
            return Fields.format_Double(account.getPercent());
        case 6:
            return Fields.format_Double(account.getCommission());
        default:
            return null;
        }
	}
	
	/**
	 * isCellEditable
	 *
	 * @param row the row index
	 * @param col the column index
	 * 
	 * @return false, no cell is editable
	 */
	public boolean isCellEditable(int row,int col)
    {
        return false;
    }
}
