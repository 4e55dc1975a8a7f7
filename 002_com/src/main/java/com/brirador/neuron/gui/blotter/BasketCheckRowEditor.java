package com.brirador.neuron.gui.blotter;

/**
 * Check box editor for basket rows: edits through a {@link BasketCheckRowRenderer}, so the check
 * box of a row with only archived baskets stays disabled while edited.
 */
public class BasketCheckRowEditor extends CheckRowEditor
{
    public BasketCheckRowEditor(final BasketCheckRowRenderer renderer)
    {
        super(renderer);
    }
}
