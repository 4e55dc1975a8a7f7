/*
 * Links mouse gestures on the activity table header to the blotter's layout and sort state. A
 * press opens the window in which column resizes count as layout changes. On release, the layout
 * is saved if it changed; otherwise the column under the pointer and the Shift state are stored
 * for sortTable.
 */
package com.brirador.neuron.gui;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class HeaderMouseAdapter extends MouseAdapter{
    private final ActivityBlotter blotter;

    HeaderMouseAdapter(ActivityBlotter blotter) {
        this.blotter = blotter;
    }

    public void mousePressed(MouseEvent e) {
        blotter.mouseHasBeenPressed = true;
    }

    public void mouseReleased(MouseEvent e) {
        // Reset so the next drag again tolerates two move events.
        blotter.columnMoves=0;
        if(blotter.columnLayoutHasChanged){
            blotter.saveTableColumnLayout();
            blotter.columnLayoutHasChanged=false;
        }else{
            // remember the clicked column and direction for sortTable()
            TableColumnModel columnModel = blotter.getTable().getColumnModel();
            blotter.sortedColumn = columnModel.getColumnIndexAtX(e.getX());
            int shiftPressed=e.getModifiers()&InputEvent.SHIFT_MASK;
            blotter.sortAscending = (shiftPressed == 0);
        }
        blotter.mouseHasBeenPressed = false;
    }
}
