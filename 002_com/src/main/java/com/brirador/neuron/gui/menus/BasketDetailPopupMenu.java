package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.AbstractBasketDetailBlotter;

/**
 * Right click menu for a basket detail blotter.
 * 
 */
public class BasketDetailPopupMenu extends AbstractBasketPopupMenu
{

	public BasketDetailPopupMenu(AbstractBasketDetailBlotter basketDetailBlotter)
	{
		// Adds no items of its own. The detail blotter's capabilities decide what appears.
		super(basketDetailBlotter);
	}

}
