package com.brirador.neuron.gui.menus;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.gui.AbstractBasketBlotter;
import com.brirador.neuron.gui.AbstractBasketDetailBlotter;
import com.brirador.neuron.gui.IBasketBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.config.GUIConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Right click menu for a basket; can refer to either a basket or basket detail
 * blotter.
 * 
 */
public abstract class AbstractBasketPopupMenu extends BasicPopupMenu
{
	/**
	 * Each item below stays null when the blotter or the GUI configuration does not offer it, and
	 * every later use checks for null first.
	 */
	private IBasketBlotter basketBlotter;
	private JMenuItem newBasket;
	private JMenuItem open;
	private JMenuItem importFile;
	private JMenuItem copyBasket;
	private JMenuItem editBasket;
	private JMenuItem addOrder;
	private JMenuItem fillAt;
	private JMenuItem hold;
	private JMenuItem unhold;
	private JMenuItem setStrikePrice;
	private JMenuItem showCrosses;
	private JMenuItem executeCrosses;
	private JMenuItem acquire;
	private JMenuItem assign;
	
	/**
	 * Holds/gets whether the executeCrosses menu item should be enabled or not.
	 */
	private boolean enableExecuteCrosses;
	
	public AbstractBasketPopupMenu(IBasketBlotter basketBlotter)
	{
		super(basketBlotter);
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#createMenuItems()
	 */
	@Override
	protected void createMenuItems()
	{
		// The blotter is read through getBlotter() rather than the constructor argument, so this
		// method relies on no field set by a subclass constructor.
		basketBlotter = (IBasketBlotter) getBlotter();

		if (basketBlotter.isNewBasketSupported())
		{
			// The file items are registered with addDoNotDisableItem, unlike the basket actions
			// created below.
			newBasket = createMenuItem("file.new_basket");
            addDoNotDisableItem(newBasket);
		}
		if (basketBlotter.isOpenSupported())
		{
			open = createMenuItem("file.open");
            addDoNotDisableItem(open);
		}
		if (basketBlotter.isImportFileSupported())
		{
			importFile = createMenuItem("file.import");
            addDoNotDisableItem(importFile);
		}
		if (basketBlotter.isCopyBasketSupported())
		{
			copyBasket = createMenuItem("copy_basket");
		}
		if (basketBlotter.isEditBasketSupported())
		{
			editBasket = createMenuItem("edit_basket");
		}
        if (basketBlotter.isAddOrderSupported())
		{
			addOrder = createMenuItem("add_order");
		}
		if (basketBlotter.isFillAtSupported())
		{
			fillAt = createMenuItem("fillAt");
		}
		// These items depend on configuration rather than on the blotter. With a resource bundle
		// key of "basket", the key checked here is "basket.popup.hold".
		if (GUIConfiguration.isEnabled( basketBlotter.getResourceBundleKey() + ".popup.hold" ))
		{
			hold = createMenuItem("hold");
		}
		if (GUIConfiguration.isEnabled( basketBlotter.getResourceBundleKey() + ".popup.unhold" ))
		{
			unhold = createMenuItem("unhold");
		}
		if (GUIConfiguration.isEnabled( basketBlotter.getResourceBundleKey() + ".popup.setstrike" ))
		{
			setStrikePrice = createMenuItem("set_strike_px");
		}
		if (basketBlotter.isShowCrossesSupported())
		{
			showCrosses = createMenuItem("show_crosses");
		}
		if (basketBlotter.isExecuteCrossesSupported())
		{
			executeCrosses = createMenuItem("execute_crosses");
			// Starts disabled. enableItemsBasedOnSelection later applies the flag set through
			// setEnableExecuteCrosses, which is false until it is set.
			executeCrosses.setEnabled(false);
		}
		if (GUIConfiguration.isEnabled( basketBlotter.getResourceBundleKey() + ".popup.acquire" ))
		{
			acquire = createMenuItem("acquire");
		}
		if (GUIConfiguration.isEnabled( basketBlotter.getResourceBundleKey() + ".popup.assign" ))
		{
			assign = createMenuItem("assign");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#addListeners()
	 */
	@Override
	protected void addListeners()
	{
		// Copy Basket.
		if (copyBasket != null)
		{
			copyBasket.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.copyBasket();
				}
			});
		}
		
		// Edit basket.
		if (editBasket != null)
		{
			editBasket.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.editBasket();
				}
			});
		}

		// Add order.
		if (addOrder != null)
		{
			addOrder.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.addOrder();
				}
			});
		}

		// Fill At.
		if (fillAt != null)
		{
			fillAt.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.fillAt();
				}
			});
		}
		
		// <New Basket> menu item
		if (newBasket != null)
		{
			newBasket.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// This is the same property addMenuItems uses to choose between New
					// Basket/Open and Import, so the action matches the panel style in use.
					if (PropertyFile.getInstance().useOldPTSImportPanel())
						MainPTSFrame.getInstance().menuFileNew_Basket();
					else
						MainPTSFrame.getInstance().menuFileImportBasket();
				}
			});
		}
	
		// <Open File> menu item
		if (open != null)
		{
			open.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.open();
				}
			});
		}
	
		// <Import File> menu item
		if (importFile != null)
		{
			importFile.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.importFile();
				}
			});
		}
	
		// <Hold> menu item
		if (hold != null)
		{
			hold.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.hold();
				}
			});
		}
	
		// <Unhold> menu item
		if (unhold != null)
		{
			unhold.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.unhold();
				}
			});
		}
	
		// Set strike price menu item
		if (setStrikePrice != null)
		{
			setStrikePrice.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.setStrikePrice();
				}
			});
		}
		
		// <Show Crosses> menu item
		if (showCrosses != null)
		{
			showCrosses.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.showCrosses();
				}
			});
		}
		
		// <Execute Crosses> menu item
		if (executeCrosses != null)
		{
			executeCrosses.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.executeCrosses();
				}
			});
		}
		
		// <Acquire> menu item
		if (acquire != null)
		{
			acquire.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					basketBlotter.acquire();
				}
			});
		}
	
		// <Assign> menu item
		if (assign != null)
		{
			assign.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Only Assign catches and logs its exceptions. Failures from the other actions
					// propagate out of their listeners.
					try
					{
						basketBlotter.assign();
					}
					catch (Exception ex)
					{
						Log.error(AbstractBasketPopupMenu.class.getSimpleName(),
							"actionPerformed", ex);
					}
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#addMenuItems()
	 */
	@Override
	protected void addMenuItems()
	{	
		// Remove the existing Save and Print, add the basket file items, then add back
		// Save and Print.
		if (file$save != null)
			file.remove(file$save);
		
		if (file$print != null)
			file.remove(file$print);
		
		// The old import panel gets New Basket and Open. Otherwise only Import is added, even when
		// the blotter supports the other two.
		if (PropertyFile.getInstance().useOldPTSImportPanel())
		{
			if (newBasket != null)
				addFileMenuItem(newBasket);
	
			if (open != null)
				addFileMenuItem(open);
		}
		else
		{
			if (importFile != null)
				addFileMenuItem(importFile);
		}
		
		// Save and Print are added back after the basket items so they stay at the end of the File
		// menu.
		if (file$save != null)
			file.add(file$save);
		
		if (file$print != null)
			file.add(file$print);
		
		// Add options that we want to see in the popup, even if we don't
		// have them in the file menu.
		if (copyBasket != null)
		    popupMenu.add(copyBasket);
		
	    // After Copy Basket, the popup items keep the order written here, skipping any that were
	    // not created.
	    if (editBasket != null)
	        popupMenu.add(editBasket);

	    if (addOrder != null)
        	popupMenu.add(addOrder);
	    
		if (fillAt != null)
			popupMenu.add(fillAt);
		
		if (hold != null)
			popupMenu.add(hold);
		
		if (unhold != null)
			popupMenu.add(unhold);
		
		if (setStrikePrice != null)
			popupMenu.add(setStrikePrice);
		
		if (showCrosses != null)
			popupMenu.add(showCrosses);
		
		if (executeCrosses != null)
			popupMenu.add(executeCrosses);
		
		if (acquire != null)
			popupMenu.add(acquire);
		
		if (assign != null)
			popupMenu.add(assign);
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#enableItemsBasedOnSelection()
	 */
	@Override
	protected void enableItemsBasedOnSelection()
	{
		// If create crosses menu item is enabled on the blotter.
		if (executeCrosses != null)
			executeCrosses.setEnabled(enableExecuteCrosses);
		
		// If there are no hold menus at all, no point in continuing here.
		if (hold == null && unhold == null)
			return;
			
		// Both start false, so an empty selection, or one holding only archived baskets, disables
		// both Hold and Unhold.
		boolean enableHoldMenuItem = false;
		boolean enableUnholdMenuItem = false;
		
		// Any other blotter type leaves Hold and Unhold in the state they already had.
		if (basketBlotter instanceof AbstractBasketBlotter)
		{
			Basket[] selBaskets = ((AbstractBasketBlotter) basketBlotter).getSelectedBaskets();
			for (Basket basket : selBaskets)
			{
				if (!isArchivedBasket(basket))
				{
					// A held basket enables Unhold and a non-held one enables Hold. A mixed
					// selection enables both.
					if (basket.getActionHeld())
						enableUnholdMenuItem = true;
					else
						enableHoldMenuItem = true;
					
					if (enableHoldMenuItem && enableUnholdMenuItem)
						break; // Already found what we need.
				}
			}
			
			setEnabledHoldMenus(enableHoldMenuItem, enableUnholdMenuItem);
		}
		else if (basketBlotter instanceof AbstractBasketDetailBlotter)
		{
			BasketSymbolStatus[] selBSS = ((AbstractBasketDetailBlotter) basketBlotter).getSelectedBSS();
			for (BasketSymbolStatus bss : selBSS)
			{
				// Rows whose basket is archived or whose basketHeld flag is set are skipped, so
				// they enable neither item.
				if (isArchivedBasket(bss.getBasket()) || bss.basketHeld)
					continue;
					
				if (bss.getActionHeld())
					enableUnholdMenuItem = true;
				else
					enableHoldMenuItem = true;
				
				if (enableHoldMenuItem && enableUnholdMenuItem)
					break; // Already found what we need.
			}
			
			setEnabledHoldMenus(enableHoldMenuItem, enableUnholdMenuItem);
		}
	}

	/**
	 * Is the basket an archived basket?
	 */
	private boolean isArchivedBasket(Basket basket)
	{
		// An archived basket has an id of "ARC_<archived_id>".
		if (basket.getID().startsWith("ARC_"))
			return true;
		
		return false;
	}

	/**
	 * Enable hold and unhold accordingly.
	 */
	private void setEnabledHoldMenus(boolean enableHoldMenuItem, boolean enableUnholdMenuItem)
	{
		setEnabled(hold, enableHoldMenuItem);
		setEnabled(unhold, enableUnholdMenuItem);
	}
	
	/**
	 * Allows controller to enable or disable the execute crosses menu item.
	 * Can be called before or after the menu items are created.
	 * @param isEnabled - flag to enable or disable crosses menu item.
	 */
	public void setEnableExecuteCrosses(boolean isEnabled)
	{
		// The flag takes effect only the next time enableItemsBasedOnSelection runs. It does not
		// touch the menu item directly.
		enableExecuteCrosses = isEnabled;
	}
	
	/**
	 * If the menu item is not null, then set its enabled flag.
	 */
	private void setEnabled(JMenuItem jMenuItem, boolean isEnabled)
	{
		// Lets callers pass items that were never created, such as Hold when its configuration key
		// is off.
		if (jMenuItem != null)
			jMenuItem.setEnabled(isEnabled);
	}
}
