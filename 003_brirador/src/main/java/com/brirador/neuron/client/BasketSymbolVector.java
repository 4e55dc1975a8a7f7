/*
 * Holds BasketSymbolStatus entries as a Vector that also serves as an IPTSData row, with grouping
 * flags and a status and data type derived from its entries.
 */
package com.brirador.neuron.client;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.IPTSData;

import java.util.Vector;

public class BasketSymbolVector
	extends Vector
	implements IPTSData
{
	boolean grouped = false;
	int 	groupedColNo;
	boolean indexBSVector = false;
	String statusString = "";
	
	public BasketSymbolVector()
	{	 
	}

	public BasketSymbolVector(Vector v)
	{
		for (int i = 0; i < v.size(); i++)
			add(v.get(i));
	}
	
	public void setGroupedVector(boolean b)
	{
		grouped = b;
	}
	
	public boolean isGrouped()
	{
		return grouped;
	}
	
	public void setGroupedColumn(int colNo)
	{
		groupedColNo = colNo;
	}
	
	public int getGroupedColumn()
	{
		return groupedColNo;
	}

	/**
	 * The result is the highest entry status: statuses 1, 4 and 3 give 4, and an empty vector
	 * gives 2; statusString is refreshed too.
	 */
	public int getStatus()
	{
		int bsVecSize = size();
		int status = 2;

		BasketSymbolStatus bss;
		for (int i = 0; i < bsVecSize; i++)
		{
			bss = (BasketSymbolStatus) get(i);
			
			if (i == 0)
				status = bss.getStatus();

			if (bss.getStatus() >= status)
				status = bss.getStatus();
		}
		
		setStatusString(ColumnSpecs.getStatus(status));
		
		return status;
	}
	
	public String getStatusString()
	{
		// Recomputes first so the string matches the current entries.
		getStatus();//just to call the update of the status
		return statusString;
	}
	
	public void setStatusString(String statusString)
	{
		this.statusString = statusString;
	}

	public short getPTSDataType()
	{
		// a first entry with no total shares marks this as an index vector
		if (size() > 0)
		{
			BasketSymbolStatus c = (BasketSymbolStatus) get(0);
			if (c.getTotalShares() == 0)
				indexBSVector = true;
		}

		// The flag is never cleared, so once a first entry had zero total shares, later calls keep
		// returning 11.
		if (indexBSVector)
			return 11;
		else
			return 7;	
	}

}
