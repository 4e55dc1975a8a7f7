package com.brirador.neuron.gui.duallist;

import com.jidesoft.list.DualListModel;

import java.util.Arrays;

import javax.swing.JList;

/**
 * Keeps one given item on the right side: any left move that takes it across is followed by a move
 * that brings it back.
 */
public class SingleUnmovableRightItemDualList extends RetainSelectionDualList
{
    private Object unmovabledRightItem;

    public SingleUnmovableRightItemDualList(DualListModel dualListModel, Object unmovableRightItem)
    {
        super(dualListModel);

        this.unmovabledRightItem = unmovableRightItem;
    }

    public void moveAllLeft()
    {
        // Passing -1 moves the item back without choosing a row for it.
        super.moveAllLeft();
        undoIllegalLeftMove(-1);
    }

    public void moveLeft()
    {
        Object[] selectedArrays = getSelectedValues();
        JList selectedJList = getSelectedList();

        /** Find the index of customized right item in the selected item array */
        int unmovableRightItemIndex = 0;
        // Matches by identity (==), not equals. If the item is not selected, the index ends equal
        // to selectedArrays.length.
        for (Object obj : selectedArrays)
        {
            if (obj == unmovabledRightItem) break;
            unmovableRightItemIndex++;
        }
        /** Find out if customized right item is among selectedIndices */
        int leftSideUnmovableObjectIndex = selectedJList.getSelectedIndex();
        int[] selectedIndices = selectedJList.getSelectedIndices();

        Arrays.sort(selectedIndices);
        // binarySearch needs the sorted array from the line above.
        int hitIndex = Arrays.binarySearch(selectedIndices, unmovableRightItemIndex);
        boolean isUnmovableRightItemSelected = false;
        if (hitIndex >= 0) isUnmovableRightItemSelected = true;
        // Reduced by the number of smaller selected indices. Example: indices {0,2,5} with value 2
        // give hitIndex 1, so the target becomes 1.
        if (hitIndex > 0) unmovableRightItemIndex -= hitIndex;

        super.moveLeft();

        //undo any illegal move to get right side unmovable object back to its location
        if (isUnmovableRightItemSelected)
            undoIllegalLeftMove(unmovableRightItemIndex);
    }


    /**
     * Undo any illegal left move during a right-to-left moving event
     */
    private void undoIllegalLeftMove(int leftSideUnmovableObjectIndex) {
        JList unselectedList = getOriginalList();
        JList selectedList = getSelectedList();

        Object[] unselectedArrays = getUnselectedValues();
        // Sorting is needed for the binary search below, so the values must be mutually Comparable
        // or sort throws ClassCastException.
        Arrays.sort(unselectedArrays);

        int searchResult = Arrays.binarySearch(unselectedArrays, unmovabledRightItem);
        boolean specialCaseRequireMovingDown = false;
        // A hit means the item now sits in the left list.
        if (searchResult >= 0) {
            unselectedList.clearSelection();
            // Only the item is selected, so the following moveRight carries just that item back.
            unselectedList.setSelectedValue(unmovabledRightItem, true);
            // A negative index skips positioning. An index past the end of the right list defers
            // to moveToBottom after the move back.
            if (leftSideUnmovableObjectIndex >= 0)
            {
                int listSize = selectedList.getModel().getSize();
                if (leftSideUnmovableObjectIndex >= 0 && listSize > 0)
                {
                    if (leftSideUnmovableObjectIndex < listSize)
                    {
                        selectedList.setSelectedIndex(leftSideUnmovableObjectIndex);
                    }//end if (leftSideUnmovableObjectIndex < listSize)
                    else
                    {
                        //index past the end: move the item to the bottom afterwards
                        specialCaseRequireMovingDown = true;
                    }
                }//end if (leftSideUnmovableObjectIndex >= 0 && listSize > 0)
            }//end if (leftSideUnmovableObjectIndex >= 0)

            // This is RetainSelectionDualList.moveRight, so it also queues a reselection in the
            // left list.
            moveRight();

            if (specialCaseRequireMovingDown)
            {
                // The item must be the selection in the right list for moveToBottom to act on it.
                selectedList.setSelectedValue(unmovabledRightItem, true);
                moveToBottom();
            }

        }
    }
}
