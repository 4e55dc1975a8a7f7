/*
 * Table model that can return the whole object behind a row, not just single cell values.
 */
package com.brirador.neuron.client;

import javax.swing.table.TableModel;

public interface IRowTableModel extends TableModel {

    public Object getRowAt(int index);
}
