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

/**
 * Class to handle all mouse-clicks in the JTableHeader. Currently handles
 * mouse left- and right-clicks.
 */
class headerMouse extends MouseAdapter {
    JTable _jtable;
    JTableHeader _header;
    BaseTable _base;

    /**
     * The table's model must be a BaseTable, or the cast throws here.
     */
    public headerMouse(JTable jtable, JTableHeader header) {

        _jtable = jtable;
        _base = (BaseTable)_jtable.getModel();
        _header = header;
    }

    /**
     * handle mouse-click.
     * @param e 
     */
    public void mouseClicked(MouseEvent e)  {

        // This is an exact match, so a right click with any other modifier held falls to the sort
        // branch.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            onRightClick(e.getX(), e.getY(), e.getComponent());
        }
        else {
            onClick(e.getX(), e.getY(), e.getComponent());
        }
    }

    /**
     * Perform sort of table.
     * @param x 
     * @param y 
     * @param comp 
     */
    private void onClick(int x, int y, Component comp)  {

        Point pt;
        int depIdent;

        // paranoia test
        if (comp instanceof JTableHeader == false)
            return;

        pt = new Point(x,y);
        depIdent = _header.columnAtPoint(pt);

        // columnAtPoint returns -1 outside any column, and then nothing is sorted.
        if (depIdent >= 0) {
            // Columns may have been moved by the user, so the view index is converted before
            // sorting, because doSort gets the model index.
            int modlIdent = _jtable.convertColumnIndexToModel(depIdent);
            System.out.println("ViewTable Click col/new "+depIdent+"/"+modlIdent+"");
            _base.doSort(modlIdent);
        }
    }

    /**
     * Prints the identifier and model index of each column.
     */
    void onRightClick(int x, int y, Component comp) {

        TableColumn tc;

        Enumeration e = _jtable.getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            tc = (TableColumn)e.nextElement();
            System.out.println(" " + tc.getIdentifier() + "(" + tc.getModelIndex() + ")\t");
        }
    }
}
