package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Implements a relatively simple pop-up menu. Please note that this menu will not display anything
 * at all unless you override the template methods.
 */
public class BasicPopupMenu extends AbstractPopupMenu {
	private JCheckBoxMenuItem displaySummaryCBMI;
	private JCheckBoxMenuItem scrollTableCBMI;

    /**
     * Instantiates and builds the menu. Note that the menu will not display all
     * its items unless the template methods are overridden.
     */
    public BasicPopupMenu(IBlotter blotter) {
        // These calls run overridable methods before any subclass constructor body; subclass
        // fields are unset here, and subclass field initializers run afterwards, overwriting
        // anything assigned.
        super(blotter.getResourceBundleKey(), blotter);

        // Items must exist before listeners are attached and before buildMenu.
        createMenuItems();
        assignIcons();
        addListeners();
        buildMenu();
        createMenuItemsImpl();
        addMenuItemsImpl();
    }

	/**
	 * Display the summary table initially?
	 * @param visible flag whether trade summary table is visible or not.
	 */
	public void displaySummaryTable(boolean visible)
	{
		// setSelected fires no action event, so this only moves the check mark and does not call
		// back into the blotter.
		if (displaySummaryCBMI != null)
			displaySummaryCBMI.setSelected(visible);
	}
	
	/**
	 * Scroll the table initially?
	 * @param scrolling flag whether table is scrolling or not.
	 */
	public void scrollTable(boolean scrolling)
	{
		if (scrollTableCBMI != null)
			scrollTableCBMI.setSelected(scrolling);
	}
	
	/**
	 * Create skeleton menu items(check boxes) which must be present on all blotters.
	 */
	private void createMenuItemsImpl()
	{
		final IBlotter blotter = this.blotter;
		
		if (blotter.isSummaryTableSupported())
		{
			// Starts checked. displaySummaryTable can later set it to the blotter's actual state.
			displaySummaryCBMI = createCheckBoxMenuItem("display_summary", true);
            addDoNotDisableItem(displaySummaryCBMI);
			displaySummaryCBMI.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Swing has already toggled the check box when this runs, so the blotter
					// receives the new state.
					blotter.displaySummaryTable(displaySummaryCBMI.isSelected());
				}
			});
		}
		
		if (blotter.isScrollTableSupported())
		{		
			scrollTableCBMI = createCheckBoxMenuItem("scroll_table", true);
            addDoNotDisableItem(scrollTableCBMI);
			scrollTableCBMI.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					blotter.scrollTable(scrollTableCBMI.isSelected());
				}
			});
		}
	}
	
	/**
	 * Add the menu items to the popup menu.
	 */
	private void addMenuItemsImpl()
	{
		// Either item is null when the blotter does not support it.
		addMenuItemToPopup(displaySummaryCBMI);
		addMenuItemToPopup(scrollTableCBMI);
	}

    /**
     * Template method meant to instantiate all the menu items that will display on the pop-up menu.
     */
    protected void createMenuItems() {}

    /**
     * Template method meant to assign icons to the item buttons.
     */
    protected void assignIcons() {}

    /**
     * Template method meant to add the listeners to the menu items that are used.
     */
    protected void addListeners() {}

    /**
     * Template method meant to populate the menu with the menu items.
     * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#buildMenu()
     */
    protected void addMenuItems() {}
}
