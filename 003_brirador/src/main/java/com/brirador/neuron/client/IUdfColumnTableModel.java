/*
 * Table model that manages user-defined (UDF) columns by name and can tell UDF columns from custom
 * columns.
 */
package com.brirador.neuron.client;

import java.util.Map;

import javax.swing.table.TableModel;

public interface IUdfColumnTableModel extends TableModel {

    public Map getUDFs();

    public boolean isUDFColumn(String name);

    public boolean isCustomColumn(String name);

    public void addUDFColumn(String name);

    public void removeUDFColumn(String name);

    public String[] getUDFColumnNames();
}
