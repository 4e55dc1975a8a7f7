package com.brirador.neuron.client;

import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Vector_;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.table.AbstractTableModel;

/**
 * All messages are kept in dataVector. While filtering is on, the ones that pass customFilter are
 * also kept in filterVector. Row indices and events refer to whichever vector getData returns.
 */
public abstract class FilterTableModel extends AbstractTableModel implements IFilterableTableModel{
    
    protected Vector_ dataVector;
    protected Vector_ filterVector;
    protected boolean filterflag = false;
    protected String blotterName = "";
    protected String[] columns;
    private IFilterableBlotter parentBlotter;
    private ICustomFilter customFilter;
    
    public abstract Object getValueAt(int row, int col);
    
    public abstract Object getMessageValue(Object message, int col);
    
    public void setColumns(String[] columns){
        this.columns = columns;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    public ICustomFilter getCustomFilter(){
        return customFilter;
    }
    ////////////////////////////////////////////////////////////////////////////
    public FilterTableModel(){
        dataVector = new Vector_();
    }
    
    /**Creates a link to parent blotter */
    public void addFilterListener(IFilterableBlotter blotter){
        parentBlotter = blotter;
    }
    
    public void sortTable(){
        parentBlotter.sortTable();
    }
    
     /**
      * Returns the backing vector itself, not a copy.
      */
     public Vector getData(){
        return filterflag ? filterVector:dataVector;
    }
    
    public boolean isFiltered(){
        return filterflag;
    }
    
   /** addNewMessage */
    public void addNewMessage(Object message){
        
        dataVector.add(message);
        if(filterflag){
            filter(message);       
            int index = filterVector.indexOf(message);
            if(index != -1)
                fireTableRowsInserted(index, index);
        
        }else{
            int index = dataVector.indexOf(message);
            fireTableRowsInserted(index, index);
        }
    }
    
    /** Removes the oldest messages while the model holds more than maxSize */
    private void removeExcess(int maxSize)
    {        
        int kount = 0;
        int excess = dataVector.size() - maxSize;
        while(excess > 0)
        {
            // remove excess messages...start at the oldest
            Object msg = dataVector.get(kount++);
			// Filtered rows are deleted one at a time, and events fire only while filtering is on.
			// The dataVector range is dropped afterwards in one call.
			if(filterVector != null)
			{
				int index = filterVector.indexOf(msg);
				if(index >= 0)
				{
					filterVector.remove(index);
					if(filterflag)
					{
						fireTableRowsDeleted(index, index);
					}
				}
			}
            excess--;
        }
        
        dataVector.removeRange(0, kount);

        if(kount > 0 && !filterflag)
        {
            fireTableRowsDeleted(0, kount-1);
        }
    }
    
    public void addNewMessage(Object message, int maxSize)     
    {
        addNewMessage(message);
        removeExcess(maxSize);
    }	
    
    // Trims the oldest messages so the model fits the given maximum size
    public void setMaxSize(int maxSize){
    	// This removes as many as removeExcess does. For example, with 10 messages
    	// and maxSize 10 it removes none.
    	int excess = dataVector.size() - maxSize;
    	while(excess > 0)
        {
            // remove excess messages...start at the oldest
            Object msg = dataVector.remove(0);
            if(filterVector != null)
                   filterVector.remove(msg);
            excess--;
        }
    	this.fireTableDataChanged();
    }
    
    public void addNewMessage(Collection messages, int maxSize)     
    {
        addNewMessage(messages);
        removeExcess(maxSize);
    }
    
    public void addNewMessage(Collection messages)
    {
        // An empty collection returns without an event. While filtered, passing messages go on the
        // end of filterVector, so the range starts at its old size.
        if(messages.size() == 0) return;
        dataVector.addAll(messages);
        if(filterflag)
        {
            int firstInserted = -1, lastInserted = -1;
            for(Iterator it = messages.iterator(); it.hasNext();)
            {
                Object message = it.next();
                if(this.customFilter.processCode(message))
                {
                    if(firstInserted == -1)
                    {
                        firstInserted = lastInserted = filterVector.size();
                    }
                    else
                    {
                        lastInserted ++;
                    }
                    filterVector.add(message);
                }
            }
            if(firstInserted >= 0) {
                fireTableRowsInserted(firstInserted, lastInserted);
            }            
        }
        else
        {
            // The new messages were appended, so they fill the last messages.size() rows.
            fireTableRowsInserted(dataVector.size()-messages.size(), dataVector.size()-1);
        }
    }
    
    public void removeMessage(Object message){
        // removeElement drops only the first equal element from each vector.
        dataVector.removeElement(message);
        if(filterVector != null){
            filterVector.removeElement(message);
        }
        fireTableDataChanged();
    }
    
	//removes all messages from the blotter
	public void clear(){
        dataVector.clear();
        if(filterVector != null){
            filterVector.clear();
        }
        fireTableDataChanged();
    }

    public void removeMessage(Collection messages){
        // removeAll drops every equal element, unlike removeMessage(Object).
        dataVector.removeAll(messages);
        if(filterVector != null){
            filterVector.removeAll(messages);
        }
        fireTableDataChanged();
    }
    
    /**
     * removes all the rows that television method says to delete.
	 * @param television determine whether to delete the row or not
	 * @param rows list of rows to examine
	 */

    private void deleteRows(ITableRowDeleter television,List rows)
	{
		if (rows != null)
		{
			// Walks backwards so a removal does not shift the indices still to be checked.
			for (int i=rows.size()-1; i>=0; i--)			
			{
			 	if (television.shouldDelete(rows.get(i)))
				{
					rows.remove(i);
				}
	 		}
		}
	}
    
    /** 
     * Remove all unecassary rows from the model 
     */    
    public void removeMessages(ITableRowDeleter television)
	{
		// A null filterVector is skipped by deleteRows.
		deleteRows(television, dataVector);	
		deleteRows(television, filterVector);	
		fireTableDataChanged();
	}

    
    public void filter(Object message){
        // if processCode returns true, then the message passed the filter and should be displayed
        if(customFilter.processCode(message))
            filterVector.addElement(message);
    }
    
    /**
     * Builds a new vector and swaps it in, leaving dataVector untouched. No table event is fired
     * here.
     */
    public void filter() throws RuntimeException{
        if(customFilter == null) throw new RuntimeException("Filter is not set for the current blotter");
		
        Vector_ temp = new Vector_();
        for(int i=0;i<dataVector.size();i++)
        {
            Object o = dataVector.elementAt(i);
            
            // if processCode returns true, then the message passed the filter and should be displayed
            if(customFilter.processCode(o))
                temp.addElement(o);
        }
        
        filterVector = temp;
    }
    /**
     * Returns the passing messages in a new vector and does not change the model.
     */
    public Vector filter(Vector messages){
        Vector res = new Vector();
        for(int i=0;i<messages.size();i++)
        {
            Object o = messages.elementAt(i);
            filterMessage(o, res);
        }
        return res;
    }
    
    public void filterMessage(Object message, Vector v){
        // if processCode returns true, then the message passed the filter and should be displayed
        if(customFilter.processCode(message))
            v.addElement(message);
    }
    
    
    public String[] getColumns(){
        return columns;
    }
    
    public int getColumnCount() {
        return columns.length;
    }
    
    public String getColumnName(int col) {
        return columns[col];
    }
    
    /**
     * The row is a row of the current view, filtered or not, as in getRow (while filtered, its
     * message is found in dataVector by value), and the delete event uses that same index.
     */
    public void removeRow(int row){
        Object message = getRow(row);
        if(filterVector != null){
            filterVector.removeElement(message);
        }
        dataVector.remove(filterflag ? dataVector.indexOf(message) : row);
        fireTableRowsDeleted(row,row);
    }
    
    public int getRowCount() {
        if(filterflag == false) { // filtering is off...use the default data vector
            if(dataVector == null){
                return 0;
            }else {
                return dataVector.size();
            }
        }
        else{ // filtering is on..use filtered data vector
            if(filterVector == null) {
                return 0;
            }else {
                return filterVector.size();
            }
        }
    }
	
    public Object getRow(int row){
        if(filterflag == false) { // filtering is off...use the default data vector
            return dataVector.elementAt(row);
        }
        else{ // filtering is on..use filtered data vector
             return filterVector.elementAt(row);
        }
    }

    /**
     * Any exception from filter(), such as no filter being set, is discarded and the previous
     * filterVector is kept.
     */
    public void filterTable(){
        try{
            if(filterflag)
                filter();
        }
        catch (Exception e) {
        }
    }
    
    /** change state of filter flag */
    public void setFilterFlag(boolean filter){
        // The non-short-circuit OR means this runs when either the old or the new state is on.
        // Turning filtering off when it is already off does nothing.
        if(filterflag|filter){
            parentBlotter.setTitle(filter);
            // change name of parent form
            if(filter)
            {
                // The name is saved before " (filtered)" is appended so that it can be restored
                // when filtering is turned off.
                if(!filterflag)
                {
                    blotterName = ((JComponent) parentBlotter).getName();
                    ((JComponent) parentBlotter).setName(blotterName+" (filtered)");
                }
            }
            else
            {
                ((JComponent) parentBlotter).setName(blotterName);
            }
            
            filterflag = filter;
        }
    }

    
    /* Sets instance of CustomFilter interface */
    public void setFilter(ICustomFilter customFilter) {
        this.customFilter = customFilter;
    }

   
   public boolean isCellEditable(int row, int col){
    		return false;
   }

    /**
     * The class comes from the value in row 0.
     */
    public Class getColumnClass(int column)
	{
		return getValueAt(0, column).getClass();
   }

   public void setValueAt(Object value, int row, int col) {
  }
} // end of FilterTableModel
