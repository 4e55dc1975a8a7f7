/*
 * Table model for StagingMessage rows, built on FilterTableModel's dataVector and filterVector.
 * When filterflag is set, reads and id lookups use the filtered rows instead of all rows, and
 * column values come from each message's getProperty by column index.
 */
package com.brirador.neuron.client;

import com.brirador.base.StagingMessage;

import java.util.Vector;

public class StagingTableModel extends FilterTableModel{
	 public Vector getDataVector(){
	 		return this.dataVector;
	 }
	 public StagingTableModel(){
	     super();
		  setColumns(StagingMessage.columns);
	   }
	    
    /**
     * Joins the ids of the selected rows as quoted, comma-separated values. For example, rows
     * {0,2} with ids 7 and 9 give '7','9'. The last id gets no trailing comma, and an empty
     * selection gives an empty string.
     */
    public String getSelectedRowIds(int[] selectioncolumn){
	  String ids = "";
	  StringBuffer sb=new StringBuffer();
	  Vector targetvec = filterflag ? this.filterVector : dataVector;
	  for (int i = 0; i < selectioncolumn.length-1; i++) {
			sb.append("'").append(((StagingMessage)targetvec.elementAt(selectioncolumn[i])).getId()).append("',");
	  }
	  if (selectioncolumn.length-1>=0){
			sb.append("'").append(((StagingMessage)targetvec.elementAt(selectioncolumn[selectioncolumn.length-1])).getId()).append("'");
		}
		ids=sb.toString();
		return ids;
    }

  public Object getValueAt(int rowIndex, int columnIndex) {
  	Object BTObj = null;
  	
    if (!filterflag) {
      // A row past the end of the active vector yields a placeholder Object instead of throwing.
      if (dataVector.size() <= rowIndex)
        return (new Object());
	  BTObj = dataVector.elementAt(rowIndex);
	} else {
	  if (filterVector.size() <= rowIndex)
		return (new Object());
	  BTObj = filterVector.elementAt(rowIndex);
	}

	Object obj = getMessageValue(BTObj, columnIndex);
	return obj;
  }
  
  public Object getMessageValue(Object obj, int columnIndex) {
	  return ( (StagingMessage) obj).getProperty(columnIndex);
  }              	   
}
