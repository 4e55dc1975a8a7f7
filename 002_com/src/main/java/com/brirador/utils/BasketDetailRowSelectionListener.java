package com.brirador.utils;

import com.brirador.base.BasketSymbolStatus;

/**
 * Told which basket detail rows (symbols) are selected in a basket detail blotter.
 */
public interface BasketDetailRowSelectionListener {

    public void basketDetailRowSelected(BasketSymbolStatus[] selected);
}
