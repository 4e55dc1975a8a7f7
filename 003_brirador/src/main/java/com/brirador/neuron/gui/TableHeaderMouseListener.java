/*
 * Watches mouse gestures on the basket table header to tell column drags and resizes apart from
 * sort clicks. A press flags the gesture and resets the move counter; a press or release saves the
 * layout when the column-model listener flagged a change. A release without a layout change
 * ungroups the table and records the clicked column, ascending unless Shift is held.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.SortGroupUtility;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class TableHeaderMouseListener extends MouseAdapter
{

    private final BasketBlotter blotter;

    TableHeaderMouseListener(final BasketBlotter blotter)
    {
        this.blotter = blotter;
    }

    public void mousePressed(MouseEvent event)
    {
       blotter.mouseHasBeenPressed = true;

            if(event.isPopupTrigger())
            {
                return;
            }
            blotter.columnMoves = 0;
            if (blotter.columnLayoutHasChanged)
            {
                blotter.saveTableColumnLayout();
                blotter.columnLayoutHasChanged = false;
            }
    }

    public void mouseReleased(MouseEvent event)
    {

        if(event.isPopupTrigger())
        {
            return;
        }
        blotter.columnMoves = 0;
        if (blotter.columnLayoutHasChanged)
        {
            blotter.saveTableColumnLayout();
            blotter.columnLayoutHasChanged = false;
        }
        else
        {
            SortGroupUtility.ungroupTableModel((short) 1);
            TableColumnModel tableColumnModel = blotter.getTable().getColumnModel();
            // getColumnIndexAtX returns a view column index, or -1 when the click lies past the
            // last column.
            blotter.sortedColumn = tableColumnModel.getColumnIndexAtX(event.getX());
            int shiftClick = event.getModifiers() & MouseEvent.SHIFT_MASK;
            blotter.sortAscending = shiftClick == 0;
        }
        blotter.mouseHasBeenPressed = false;
    }
}
