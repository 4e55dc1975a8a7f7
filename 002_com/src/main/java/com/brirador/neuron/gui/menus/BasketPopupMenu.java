/*
 * Adds a show details item in front of the inherited basket items and shows or hides it each time
 * selection-based enabling runs. The item is hidden when the configuration manager reports that
 * all baskets are shown. Otherwise it goes back at the index recorded when it was first added.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.AbstractBasketBlotter;
import com.brirador.neuron.gui.prefs.GuiConfigManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Right click menu for a basket blotter.
 * 
 */
public class BasketPopupMenu extends AbstractBasketPopupMenu
{

	private AbstractBasketBlotter basketBlotter;
	private JMenuItem showDetails;
	
	/**
	 * Holds where we need to insert the menu item, if we have to.
	 */
	private static int menuItemIndex = -1;
	
	public BasketPopupMenu(AbstractBasketBlotter basketBlotter)
	{
		super(basketBlotter);
		// This is set after the superclass constructor runs, so the show details listener reads
		// the field when clicked rather than when it is built.
		this.basketBlotter = basketBlotter;		
	}

	@Override
	protected void createMenuItems()
	{
		// This is created before the inherited items, so it comes first in the popup.
		showDetails = createMenuItem("show_details");
		super.createMenuItems();
	}

	@Override
	protected void addListeners()
	{
		showDetails.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				basketBlotter.showDetails();
			}
		});
		
		super.addListeners();
	}

	@Override
	protected void addMenuItems()
	{
		popupMenu.add(showDetails);
		// menuItemIndex is static, so the last popup built sets it for every instance.
		menuItemIndex = popupMenu.getComponentIndex(showDetails);
		
		super.addMenuItems();
	}

	@Override
	protected void enableItemsBasedOnSelection()
	{
		super.enableItemsBasedOnSelection();
		
		if (showDetails != null)
		{
			boolean showAllBaskets = GuiConfigManager.getInstance().isShowAllBaskets();
			
			// Remove menu item if showing all baskets.
			if (showAllBaskets)
				popupMenu.remove(showDetails);
			else
			{
				// If no index was ever recorded, the item is appended at the end instead of
				// inserted.
				if (menuItemIndex < 0)
					popupMenu.add(showDetails);
				else
					popupMenu.insert(showDetails, menuItemIndex);
			}
		}		
	}

}
