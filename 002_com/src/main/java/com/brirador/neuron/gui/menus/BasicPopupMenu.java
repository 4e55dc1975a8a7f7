package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Contains right click menu items that appear on all blotters.
 * Items that appear on all popups include display summary table & scroll table.
 */
public class BasicPopupMenu extends AbstractPopupMenu
{ 
	private JCheckBoxMenuItem displaySummaryCBMI;
	private JCheckBoxMenuItem scrollTableCBMI;
	
	public BasicPopupMenu(IBlotter blotter)
	{
		super(blotter.getResourceBundleKey(), blotter);
		buildMenu();
		createMenuItemsImpl();
		addMenuItemsImpl();
	}
	
	/**
	 * Abstract methods from AbstractPopupMenu that do nothing here; derived
	 * classes override them.
	 */
	@Override
	protected void createMenuItems() {}
	
	@Override
	protected void assignIcons() {}

	@Override
	protected void addListeners() {}

	@Override
	protected void addMenuItems() {}

	/**
	 * Nothing to enable here, because both base check boxes are registered with
	 * addDoNotDisableItem.
	 */
	@Override
	protected void enableItemsBasedOnSelection() {}

	/**
	 * Displays the trade summary table initially?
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
		final IBlotter blotter = getBlotter();
		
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
}
