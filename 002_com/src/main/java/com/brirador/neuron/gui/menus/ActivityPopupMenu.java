/*
 * Builds a popup for the activity blotter that offers four mutually exclusive radio items limiting
 * how many rows the blotter shows: 100, 1000, 10000 or all. createMenuItems builds the items in
 * one ButtonGroup and keeps the blotter as owner. addListeners wires each item to
 * owner.setNumberOfRows. addMenuItems puts on the popup only the items whose configuration key is
 * enabled. The items must exist before the other two methods run, which is why both of them check
 * messageGroup first.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.ActivityBlotter;
import com.aldavio.config.GUIConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

/**
 * ActivityPopupMenu
 */
public class ActivityPopupMenu extends BasicPopupMenu
{
	private ActivityBlotter owner;
	private ButtonGroup messageGroup;
	private JRadioButtonMenuItem show100ButtonMI;
	private JRadioButtonMenuItem show1000ButtonMI;
	private JRadioButtonMenuItem show10000ButtonMI;
	private JRadioButtonMenuItem showAllButtonMI;

	/**
	 * Creates a new <code>ActivityPopupMenu</code> instance.
	 * 
	 * @param activityBlotter the blotter that this popup menu belongs to.
	 */
	public ActivityPopupMenu(ActivityBlotter activityBlotter)
	{
		super(activityBlotter);
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#addMenuItems()
	 */
	@Override
	protected void addMenuItems()
	{
		// messageGroup is only assigned in createMenuItems, so a null group means the items do not
		// exist yet and nothing is added.
		if (messageGroup == null)
			return;
			
		// An item left off the popup by configuration still belongs to the button group, so a
		// hidden choice can stay selected.
		if (GUIConfiguration.isEnabled("activity.popup.show100"))
			popupMenu.add(show100ButtonMI);
		
		if (GUIConfiguration.isEnabled("activity.popup.show1000"))
			popupMenu.add(show1000ButtonMI);
		
		if (GUIConfiguration.isEnabled("activity.popup.show10000"))
			popupMenu.add(show10000ButtonMI);
		
		if (GUIConfiguration.isEnabled("activity.popup.showAll"))
			popupMenu.add(showAllButtonMI);
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#createMenuItems()
	 */
	@Override
	protected void createMenuItems()
	{
		owner = (ActivityBlotter) getBlotter();
		
		messageGroup = new ButtonGroup();
		// show100 starts selected, so the 100-row choice is shown as checked from the start.
		show100ButtonMI = createRadioButtonMenuItem("show100", true, messageGroup, null);
		show1000ButtonMI = createRadioButtonMenuItem("show1000", false, messageGroup, null);
		show10000ButtonMI = createRadioButtonMenuItem("show10000", false, messageGroup, null);
		showAllButtonMI = createRadioButtonMenuItem("showAll", false, messageGroup, null);
		
		// All four items are registered as do-not-disable, unlike selection-dependent items.
		addDoNotDisableItem(show100ButtonMI);
	    addDoNotDisableItem(show1000ButtonMI);
	    addDoNotDisableItem(show10000ButtonMI);
	    addDoNotDisableItem(showAllButtonMI);
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#assignIcons()
	 */
	@Override
	protected void assignIcons()
	{
		// Do nothing.
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#addListeners()
	 */
	@Override
	protected void addListeners()
	{
		if (messageGroup == null)
			return;
		
		// <show100> radio menu item
		show100ButtonMI.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				owner.setNumberOfRows(100);
			}
		});

		// <show1000> radio menu item
		show1000ButtonMI.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				owner.setNumberOfRows(1000);
			}
		});

		// <show10000> radio menu item
		show10000ButtonMI.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				owner.setNumberOfRows(10000);
			}
		});

		// <showAll> radio menu item
		showAllButtonMI.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Integer.MAX_VALUE is passed as the row count for the show-all choice, so no real
				// row count can exceed it.
				owner.setNumberOfRows(Integer.MAX_VALUE);
			}
		});
	}

}
