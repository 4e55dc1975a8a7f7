/*
 * Adds custom columns to a Swing table model: they can be added, looked up by name or number,
 * listed, removed by name, and read as a map.
 */
package com.brirador.neuron.client;

import com.brirador.utils.ICustomColumn;

import java.util.HashMap;

import javax.swing.table.TableModel;

/** A table model that supports custom columns
 */
public interface ICustomColumnTableModel extends TableModel {

	public void addCustomColumn(ICustomColumn customColumn);
	
	public boolean containsColumn(String columnName);
	
	public ICustomColumn getCustomColumn(int columnNo);

	public String[] getCustomColumnNames();
	
	public int getColumnNo(String columnName);
	
	public void removeCustomColumn(String columnName);
	
	public HashMap getCustomColumnMap();
}
