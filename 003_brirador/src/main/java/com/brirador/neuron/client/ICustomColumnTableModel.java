/*
 * Table model that, besides the standard TableModel methods, lets custom columns be added, looked
 * up by index or name, listed and removed by name.
 */
package com.brirador.neuron.client;

import com.brirador.utils.ICustomColumn;

import java.util.HashMap;

import javax.swing.table.TableModel;

public interface ICustomColumnTableModel extends TableModel {

    public void addCustomColumn(ICustomColumn column);

    public boolean containsColumn(String name);

    public ICustomColumn getCustomColumn(int index);

    public Object[] getCustomColumns();

    public int getColumnNo(String name);

    public void removeCustomColumn(String name);

    public HashMap getCustomColumnMap();
}
