/*
 * Stops editing a hold cell on each single-click release, so DefaultCellEditor.stopCellEditing
 * commits the check box's new value to the table right after the click.
 */
package com.brirador.neuron.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;

class HoldClickListener extends MouseAdapter
{

    private final DefaultCellEditor editor;

    HoldClickListener(final DefaultCellEditor editor)
    {
        this.editor = editor;
    }

    public void mouseReleased(MouseEvent me)
    {
        if (me.getClickCount() == 1)
        {
            editor.stopCellEditing();
        }

    }
}
