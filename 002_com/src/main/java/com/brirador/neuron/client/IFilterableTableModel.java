package com.brirador.neuron.client;

import com.brirador.utils.ICustomFilter;

import javax.swing.table.TableModel;

/** Table model interface that supports filtering 
 */
public interface IFilterableTableModel extends TableModel {

	 /** set the custom filter */
	  public void setFilter(ICustomFilter filter);

	  public ICustomFilter getCustomFilter();

	  /**
	   * Recomputes the visible rows. FilterUtility then calls fireTableDataChanged and then
	   * sortTable.
	   */
	  public void filter();

	  /** stop filtering if <code>filter</code> == false */
	  public void setFilterFlag(boolean filter);

	  public boolean isFiltered();

	  public void fireTableDataChanged();

	  public void sortTable();
}
