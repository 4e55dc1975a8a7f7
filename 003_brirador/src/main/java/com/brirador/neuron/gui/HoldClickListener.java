package com.brirador.neuron.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoldClickListener extends MouseAdapter
{

    private final BasketBlotter.HoldEditor editor;

    HoldClickListener(final BasketBlotter.HoldEditor editor)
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
