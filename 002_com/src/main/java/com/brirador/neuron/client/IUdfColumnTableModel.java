/*
 * Declares a Swing table model that also tracks user-defined (UDF) and custom columns by name,
 * letting callers add and remove them.
 */
package com.brirador.neuron.client;

import java.util.ArrayList;

import javax.swing.table.TableModel;

public interface IUdfColumnTableModel extends TableModel{
	public ArrayList getUDFs();
	public boolean isUDFColumn(String columnName);
	public boolean isCustomColumn(String columnName);
	public void addUDFColumn(String columnName);
	public void removeUDFColumn(String columnName);
	public String[] getUDFColumnNames();
}
