package com.brirador.utils.gui.profile;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import com.brirador.neuron.client.TableMap;

/**
 * Saves and restores the rows of a JTable whose model is a DefaultTableModel, directly or
 * wrapped in a TableMap. The state is a copy of the model's data vector.
 */
public class TableStateManager extends ComponentStateManager {

  public TableStateManager() {
  }

  private static DefaultTableModel getModel(JTable table) {
    TableModel tableModel = table.getModel();
    return (tableModel instanceof TableMap) ?
      (DefaultTableModel)((TableMap)tableModel).getModel() : (DefaultTableModel)tableModel;
  }

  @Override
  public void save(final Component pComponent) throws Exception {
    DefaultTableModel tableModel = getModel((JTable)pComponent);
    Vector rows = new Vector();
    Vector data = tableModel.getDataVector();
    for (int i = 0; i < data.size(); i++) {
      rows.add(new Vector((Vector)data.get(i)));
    }
    componentState.setState(rows);
  }

  /**
   * Ends an edit in progress, then replaces the rows. The table's model listeners are always
   * told, since they keep the view in step with the rows.
   */
  @Override
  public void restore(final Component pComponent, final boolean pWithListeners) throws Exception {
    JTable table = (JTable)pComponent;
    TableCellEditor tableCellEditor = table.getCellEditor();
    if (tableCellEditor != null) tableCellEditor.stopCellEditing();

    DefaultTableModel tableModel = getModel(table);
    Vector rows = (Vector)componentState.getState();
    while (tableModel.getRowCount() > 0) tableModel.removeRow(0);
    for (int i = 0; i < rows.size(); i++) {
      tableModel.addRow(new Vector((Vector)rows.get(i)));
    }
  }
}
