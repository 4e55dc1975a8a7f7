/*
 * Shows one FillInfo as a single read-only row of six columns, using the same pattern as the
 * execution table. setDefaultColumns builds the headers, and getValueAt derives each cell from the
 * held fillInfo. setRow replaces that fill and announces the change to listeners, while setSource
 * replaces it silently.
 */
package com.brirador.neuron.client;

import com.brirador.base.FillInfo;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;

public class FillInfoTableModel extends ATableModel{
	
	private FillInfo fillInfo;
	private BasicTableColumn[] columns;
	private static final int NUM_OF_COLS = 6;
	
	public FillInfoTableModel()
	{
		super();
		setDefaultColumns();
	}

	/**
	 * Keeps the given fill, and a null gives an empty table; then builds the six headers. A
	 * NullPointerException turns the show flag off.
	 */
	public 	FillInfoTableModel(FillInfo fillInfo)
	{
		super();
		try
		{
			this.fillInfo = (FillInfo)fillInfo;
			setDefaultColumns();	
		}
		catch (NullPointerException e)
		{
			super.setShowFlag(false); 
		}
	}

	/**
	 * Replaces the fill without firing a table event. A wrong type is logged and the old fill is
	 * kept. Any other failure clears the show flag and is logged.
	 */
	public void setSource(IData data)
	{
		try
		{
			fillInfo = (FillInfo)data;
		}
		catch (ClassCastException e)
		{
			Log.error("FillInfoTableModel", "setSource",e);
		}
		catch (Exception e)
		{
			super.setShowFlag(false);
			Log.error("FillInfoTableModel", "setSource",e);
		}
	}
	
	public IData getSource()
	{
		return fillInfo;
	}
	
	public void setDefaultColumns(){

		columns = new BasicTableColumn[NUM_OF_COLS];
		for (int i = 0; i < NUM_OF_COLS; i++){
			switch (i) {
				case 0:
					columns[i] = new BasicTableColumn("ExecID");
					break;	
				case 1: 
					columns[i] = new BasicTableColumn("ExecType");
					break;
				case 2:
					columns[i] = new BasicTableColumn("LastShares");
					break;
				case 3:
					columns[i] = new BasicTableColumn("LastPx");
					break;
				case 4:
					columns[i] = new BasicTableColumn("OrderID");
					break;
				case 5:
					columns[i] = new BasicTableColumn("ExecRefID");
					break;
				default: 
				 	break;
			}
		}
	}
	
	public int getColumnCount() {
			return columns.length;
	}
	
	/**
	 * Class comes from the row-0 value; with no fill, every column reports String through the "
	 * null" placeholder.
	 */
	public Class getColumnClass(int column)
	{
		return getValueAt(0, column).getClass();
	}

	public String getColumnName(int column) {
			return columns[column].getHeader();
	}
	
 	public int getRowCount() {
 		return ((fillInfo == null) ? 0 : 1) ;
 	}
		
	public Object getRow(int row){
		return fillInfo;		
	}

	/**
	 * The row index is ignored. Shares and price are stringified and then formatted by
	 * Quantity.FormatedString. Columns outside 0 to 5 give null, and with no fill every cell reads
	 * " null".
	 */
	public Object getValueAt(int row, int column){

		if(fillInfo != null){
			
			switch(column){
				case 0: 
					return (fillInfo.getExecID());
				case 1: //ExecType
					//TODO Needs to check ExecType and ExecTransType
					return Fields.getDisplay(Fields.EXECTYPE, fillInfo.getExecType());
				case 2: 
					return Quantity.FormatedString( "" + fillInfo.getShares());
				case 3: 
					return Quantity.FormatedString( "" + fillInfo.getPrice());				 
				case 4:
					return (fillInfo.getOrderID());
				case 5:
					return (fillInfo.getExecRefID());				
				default: 
					return null; 
			}
		}//end of if(fillInfo != null)

		return new String(" null");
		
	}

	public boolean isCellEditable(int row, int column){
		return false;
	}
				
	public void setValueAt(Object value, int row, int column) {				
	}

	/**
	 * Swaps in the fill and fires an update event for the given row only.
	 */
	public void setRow(int row, FillInfo fillInfo){
		this.fillInfo = fillInfo;
		fireTableRowsUpdated(row,row);			
	}

	public void removeRow(int row){
	}

}
