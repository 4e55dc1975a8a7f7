/*
 * Keeps the selected item of the original list selected across moves between the two lists. Each
 * of the four move methods records that list's selected value, calls the DualList move, and then
 * checks whether the value is still in the list's model. If it is, the value is selected again and
 * scrolled into view. Otherwise the first row is selected. Both choices are deferred with
 * invokeLater, so they run after the events already queued on the Swing event thread.
 */
package com.brirador.neuron.gui.duallist;

import com.jidesoft.list.DefaultListModelWrapper;
import com.jidesoft.list.DualList;
import com.jidesoft.list.DualListModel;

import javax.swing.JList;
import javax.swing.SwingUtilities;

public class RetainSelectionDualList extends DualList
{
    public RetainSelectionDualList(DualListModel model) {
        super(model);
    }

    public void moveLeft() {
        final JList originalList = getOriginalList();
        // This has to be read before super.moveLeft(), because the move can change or clear the
        // selection.
        final Object previousSelectedValue = originalList.getSelectedValue();
        super.moveLeft();

        // Example: the original list holds A, B and C, with B selected. If the move takes B out,
        // index 0 (A) is selected. If B stays, B is selected again.
        if (isPreviousSelectedItemStillInOriginalList(previousSelectedValue))
        {
            // The reselection is deferred rather than done at once, so it lands after the queued
            // events of the move.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    originalList.setSelectedValue(previousSelectedValue, true);
                }
            });
        }
        else
        {
            // This branch is also taken when nothing was selected before the move, because a null
            // value fails the membership check.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    originalList.setSelectedIndex(0);
                }
            });
        }
    }

    public void moveAllLeft() {
        final JList originalList = getOriginalList();
        // The same capture, move, then restore sequence as moveLeft, applied to the move-all case.
        final Object previousSelectedValue = originalList.getSelectedValue();

        super.moveAllLeft();

        if (isPreviousSelectedItemStillInOriginalList(previousSelectedValue))
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    originalList.setSelectedValue(previousSelectedValue, true);
                }
            });
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    originalList.setSelectedIndex(0);
                }
            });

        }
    }

    public void moveRight() {
        final JList originalList = getOriginalList();
        // The selection is captured before the move, for the same reason as in moveLeft.
        final Object previousSelectedValue = originalList.getSelectedValue();

        super.moveRight();

        if (isPreviousSelectedItemStillInOriginalList(previousSelectedValue))
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    originalList.setSelectedValue(previousSelectedValue, true);
                }
            });
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    originalList.setSelectedIndex(0);
                }
            });
        }
    }

    public void moveAllRight() {
        final JList originalList = getOriginalList();
        // The same sequence again; only the super call differs.
        final Object previousSelectedValue = originalList.getSelectedValue();

        super.moveAllRight();

        if (isPreviousSelectedItemStillInOriginalList(previousSelectedValue))
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    originalList.setSelectedValue(previousSelectedValue, true);
                }
            });
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    originalList.setSelectedIndex(0);
                }
            });

        }
    }

    /**
     * Scans the original list's model linearly and compares by equals, so an equal but distinct
     * object counts as still present.
     */
    private boolean isPreviousSelectedItemStillInOriginalList(Object previousSelectedObject)
    {

        // Returning false for null sends the callers to select index 0.
        if (previousSelectedObject == null) return false;

        JList originalList = getOriginalList();
        // The original list's model must be a DefaultListModelWrapper; any other model makes this
        // cast throw ClassCastException.
        DefaultListModelWrapper listModel = (DefaultListModelWrapper) originalList.getModel();
        for (int i = 0; i < listModel.getSize(); i++)
        {
            Object object = listModel.getElementAt(i);
            if (previousSelectedObject.equals(object))
            {
                return true;
            }
        }

        return false;
    }
}
