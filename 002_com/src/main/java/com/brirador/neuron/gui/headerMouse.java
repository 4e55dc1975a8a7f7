/*
 * Mouse listener for a table header: a click whose modifiers are exactly the right button prints
 * each column's identifier and model index, while any other click on the header sorts the
 * BaseTable model by the clicked column.
 */
package com.brirador.neuron.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class headerMouse extends MouseAdapter {
        JTable _jtable;
        JTableHeader _header;
    BaseTable _base;
        public headerMouse(JTable t, JTableHeader h) {
            _jtable = t;
            // The table's model must be a BaseTable, or construction fails with a
            // ClassCastException.
            _base = (BaseTable)_jtable.getModel();
            _header = h;
        }
        public void mouseClicked(MouseEvent e) {
            // Exact equality means only an unmodified right click counts; a right click with Shift
            // held goes to onClick instead.
            if (e.getModifiers() == InputEvent.BUTTON3_MASK)
          onRightClick(e.getX(), e.getY(), e.getComponent());
      else
          onClick(e.getX(), e.getY(), e.getComponent());
        }  // mouse clicked

    private void onClick(int x, int y, Component component) {
          if (component instanceof JTableHeader) {
              Point p = new Point(x, y);
              final int col = _header.columnAtPoint(p);
              if (col >= 0) {
            // Converted to the model index because header positions stop matching model columns
            // once columns are dragged.
            int newcol = _jtable.convertColumnIndexToModel(col);
            System.out.println("ViewTable Click col/new "+col+"/"+newcol );
            _base.doSort(newcol);
              }
          }

    }

    void onRightClick(int x, int y, Component component) {
        TableColumnModel colmodel = _jtable.getColumnModel();
        for (Enumeration e = colmodel.getColumns(); e.hasMoreElements(); ) {
      TableColumn cc = (TableColumn)e.nextElement();
      System.out.println(" "+cc.getIdentifier()+"("+cc.getModelIndex()+")\t");
        }
    }
}
