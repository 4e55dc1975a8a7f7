package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IWaveBlotter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Right click menu for a wave blotter.
 * 
 */
public abstract class AbstractWavePopupMenu extends BasicPopupMenu
{
	/**
	 * Both items stay null when the blotter does not support them. Neither is then wired to a
	 * listener or added to the popup.
	 */
	private IWaveBlotter waveBlotter;
	private JMenuItem fillAt;
	private JMenuItem adminUROut;
	
	/**
	 * 
	 * @param waveBlotter the blotter that this popup menu belongs to.
	 */
	public AbstractWavePopupMenu(IWaveBlotter waveBlotter)
	{
		super(waveBlotter);
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#createMenuItems()
	 */
	@Override
	protected void createMenuItems()
	{
		waveBlotter = (IWaveBlotter)getBlotter();
		if (waveBlotter.isFillAtSupported())
		{
			fillAt = createMenuItem("fillAt");
		}
		if (waveBlotter.isAdminUROutSupported())
		{
			adminUROut = createMenuItem("admin_urout");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.neuron.gui.menus.AbstractPopupMenu#addListeners()
	 */
	@Override
	protected void addListeners()
	{
		// By pushing FILL AT let the implementing instance of 
		// waveBlotter handle it.
		if (fillAt != null)
		{
			fillAt.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					waveBlotter.fillAt();
				}
			});
		}
		if (adminUROut != null)
		{
			adminUROut.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					waveBlotter.adminUROut();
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
		// When both items exist, Fill At always comes before adminUROut.
		if (fillAt != null)
			popupMenu.add(fillAt);
		if (adminUROut != null)
			popupMenu.add(adminUROut);
	}
}
