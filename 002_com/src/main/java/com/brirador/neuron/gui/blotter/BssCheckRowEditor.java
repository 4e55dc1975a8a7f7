package com.brirador.neuron.gui.blotter;

/**
 * Check box editor for basket detail (symbol status) rows: edits through a
 * {@link BssCheckRowRenderer}, so rows the renderer disables cannot be changed.
 */
public class BssCheckRowEditor extends CheckRowEditor
{
    public BssCheckRowEditor(final BssCheckRowRenderer renderer)
    {
        super(renderer);
    }
}
