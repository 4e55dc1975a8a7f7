/*
 * Wraps a BasicTableModel so that row lookups come either from a frozen copy of the row objects or
 * straight from the live model. The snapshot flag, fixed at construction, chooses which one. In
 * snapshot mode, setRowData replaces the copy, and row access, row count and the editing methods
 * work against that copy. Column definitions, names and cell values still come from the wrapped
 * model. Without the flag, every call is passed to the model and setRowData does nothing.
 */
package com.brirador.neuron.client;

import com.brirador.base.UdfContainer;
import com.brirador.basketserver.DisplayExecutor;
import com.brirador.utils.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class BasicTableModelSnapshot {

	private BasicTableModel basicTableModel;
	private Vector rowData=new Vector();
	/**
	 * Maps each copied row object to its position in rowData; an object added twice, or two equal
	 * objects, keep the later index.
	 */
	private Map<Object, Integer> rowDataIndexMap = new HashMap<>();
	private boolean snapShotFlag;
	private static final DisplayExecutor displayExecutor = DisplayExecutor.getInstance();
	public BasicTableModelSnapshot(BasicTableModel basicTableModel,boolean isSnapShot){
		this.basicTableModel = basicTableModel;
		this.snapShotFlag = isSnapShot;
	}
	/**
	 * The old rows and index map are cleared first, so the copy holds exactly the given vector's
	 * elements in their order.
	 */
	public void setRowData(Vector rowData){
		if(snapShotFlag){
			this.rowData.clear();
			this.rowDataIndexMap.clear();
			addToRowData(rowData);
		}
		
	}
	
	public BasicTableModel getBasicTableModel() {
		return basicTableModel;
	}
	
	private void addToRowData(Collection collection){
		if(snapShotFlag){
			for(Object obj: collection){				
				rowData.add(obj);
				rowDataIndexMap.put(obj, rowData.size()-1);				 
			}
		}
		
	}
	
	public Object getObjectAtRow(int row){
		if(snapShotFlag){
			// A row past the end yields null with a notice; for example, with 3 rows, row 3
			// returns null. Of the negative values, only -1 is turned into null here.
			if((rowData.size()>row)&&(row!=-1)){
				return rowData.elementAt(row);
			}else{
				Log.notice(getClass().getName(), "getObjectAtRow(int row)", "Returning null for row "+row);
				return null;
			}			
		}else{
			return basicTableModel.getObjectAtRow(row);
		}
	}
	/**
	 * In snapshot mode the filtered flag is ignored and nothing is logged.
	 */
	public Object getObjectAtRow(int row,boolean filtered){
		if(snapShotFlag){
			if(rowData.size()<=row) return null;
			return rowData.elementAt(row);
		}else{
			return basicTableModel.getObjectAtRow(row,filtered);
		}
	}
	public Object getValueAt(int row, int column){
		return basicTableModel.getValueAtColumn(getObjectAtRow(row), column);
	}
	
	/**
	 * Columns past the column definitions are extra columns, editable unless the model reports
	 * them as custom. A missing row object falls back to the column-wide editable setting.
	 */
	public boolean isCellEditable(int row, int column) {
		if(snapShotFlag){
			if(column < basicTableModel.getColumnDefinitions().length){
		        Object object = getObjectAtRow(row);
		        if(object == null) return basicTableModel.getColumnDefinitions()[column].isEditable();
		        return basicTableModel.getColumnDefinitions()[column].isEditable(object);
			}else{
				return !basicTableModel.isCustomColumn(basicTableModel.getColumnName(column));
			}
		}else{
			return basicTableModel.isCellEditable(row, column);
		}
	}
	
	/**
	 * Errors are logged, not thrown. For an extra column, a UDF edit command built from the row
	 * object is run on the display executor only when the value really changes.
	 */
	public void setValueAt(Object value, int row, int column) {
		if(snapShotFlag){
			try {
				Object object = getObjectAtRow(row);
	            if(column < basicTableModel.getColumnDefinitions().length)
	                basicTableModel.getColumnDefinitions()[column].setValue(object, value);
	            else{
	            	String colName = basicTableModel.getColumnName(column);
	    			Object oldValue = getValueAt(row,column);
	    			if (basicTableModel.isUDFColumn(colName) && !Objects.equals(oldValue, value)) {
	    				displayExecutor.execute(((UdfContainer) object).getEditUDFCommand(colName, value),
	    						object, colName, column, value);
	    			}
	            }
	        }catch (Exception ex)
	        {
	            Log.logException(5, "Column: " + column, ex);
	        }
		}else{
			basicTableModel.setValueAt(value, row, column);
		}
	}
	
	public int getRowCount(){
		if(snapShotFlag){
			return rowData.size();
		}else{
			return basicTableModel.getRowCount();
		}
	}
	
	/**
	 * Diagnostic text with the model, both collection sizes and the mode flag, one item per line.
	 */
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append(this.getClass().getName());
		sb.append(System.getProperty("line.separator"));
		sb.append("-------- basicTableModel Info starts --------");
		sb.append(System.getProperty("line.separator"));
		sb.append("basicTableModel - "+(basicTableModel==null?"":basicTableModel));
		sb.append(System.getProperty("line.separator"));
		sb.append("-------- basicTableModel Info ends --------");		
		sb.append(System.getProperty("line.separator"));
		sb.append("rowData size- ").append(rowData==null?"":rowData.size());
		sb.append(System.getProperty("line.separator"));
		sb.append("rowDataIndexMap size- ").append(rowDataIndexMap==null?"":rowDataIndexMap.size());
		sb.append(System.getProperty("line.separator"));
		sb.append("snapShotFlag - ").append(snapShotFlag);
		sb.append(System.getProperty("line.separator"));
		return sb.toString();
	}

}
