/*
 * Shows WaveSymbolStatus rows for the waves chosen in the Wave Center's upper pane. It colours
 * each row by status and side, and routes the cancel, replace and show-all toolbar buttons to
 * their actions. Most wave-level IWaveBlotter operations are empty here. cancelOrReplace filters
 * the selected rows to those with open leaves and groups their symbols by wave. It then opens
 * OrderModificationPanel with either the wave map or the single wave and its symbols.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.client.BasketVector;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.WssMethods;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.WaveDetailPopupMenu;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.ErrorMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

/**
 * AbstractWaveDetailBlotter is used for bottom half of split pane
 * in Wave Center.
 * <P>
 * Its main function is to show detail rows (WaveSymbolStatuses) for the waves
 * selected in the top half. It has all the menu items relevant for only this half.
 * Uses WssMethods for its columns.
 */ 
public abstract class AbstractWaveDetailBlotter extends AbstractDetailBlotter implements IWaveBlotter
{
	/**
	 * These are created in addToolbarButtons, and actionPerformed matches event sources against
	 * them by identity.
	 */
	private JButton cancelButton, replaceButton, showAllButton;
	
	protected void setCellColors(Object object, Component component) {
		if (object instanceof AbstractSymbolStatus)
		{
			AbstractSymbolStatus status = (AbstractSymbolStatus)object;
			// Background reflects the order status and text colour reflects the side; other row
			// types keep their defaults.
			component.setBackground(TableColorChooser.getColor(status.getStatus()));
			component.setForeground(TableColorChooser.getTextColor(status.getSide()));
		}
	}
	
	public AbstractSymbolStatus[] getSelectedAbstractSymbols()
	{
		return getSelectedWSS();
	}
		
	public WaveSymbolStatus[] getSelectedWSS()
	{
		List selections = getSelectedObjects();
		// Every selected row must be a WaveSymbolStatus, or the typed array store fails.
		return (WaveSymbolStatus[])selections.toArray(new WaveSymbolStatus[selections.size()]);
	}
	  
	protected AbstractAccessMethod[] getAbstractAccessMethods()
	{
		return WssMethods.WAVE_DETAIL_BLOTTER_COLUMNS;
	}

	protected void addToolbarButtons()
	{
		cancelButton = addToolbarButton("cancel");
		replaceButton = addToolbarButton("replace");
		showAllButton = addToolbarButton("show_all");
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		if (source == cancelButton)
			cancel();
		else if (source == replaceButton)
			replace();
		else if (source == showAllButton)
			showAllBaskets();
	}
	
	protected AbstractPopupMenu createPopupMenu()
	{
		return new WaveDetailPopupMenu(this);
	}
		
	public boolean isAdminUROutSupported()
	{
		return false;
	}

	public OrderBlotter getOrderBlotter()
	{
		return null;
	}

	protected abstract AbstractBasketBlotter getBasketBlotter();
	
	public void showAllBaskets()
	{
		// The waves of every basket in the basket blotter are gathered in basket order and passed
		// to show, which does nothing when no waves result.
		BasketVector baskets = getBasketBlotter().getBaskets();
	
		ArrayList waves = new ArrayList();
		for (int i=0; i<baskets.size(); i++)
		{
			Basket basket = (Basket)baskets.get(i);
			waves.addAll(basket.getWaves());
		}
		show(waves);
	}	

	/**
	 * These wave-level operations have no effect in the detail pane.
	 */
	public void updateData(IBlotterData data){}
	public void updateWave(IBlotterData blotterData){}
	public void addWave(Wave w){}
	public void changeAlgorithmState(){}
	public boolean isFillAtStrikeSupported() {	return false;}
	public void fillAtStrike(){}
	public void adminUROut(){}
	public void scrolling(){}
	
	public void cancelOrReplace(short type)
	{
		/* Get selected rows. */
		String action = (type == 0 ? "cancel." : "replace.");
		WaveSymbolStatus[] sel = getSelectedWSS();
		if(sel.length == 0)
		{
			ErrorMessages.showErrorMessage("Please select symbols to " + action);
			return;
		}
		
		HashSet symbols = new HashSet();
		Map waves = new HashMap();
		for (int i=0; i<sel.length; i++)
		{
			/* Do not allow filled or canceled symbols. */
			WaveSymbolStatus wss = sel[i]; 
			Wave wave = wss.getWave();
			String symbol = wss.getSymbol();
			// Rows with zero leaves are skipped, so fully filled or cancelled symbols never reach
			// the dialog.
			if (wss.getLeavesShares() != 0)
			{
				symbols.add(wss.getSymbol());
				
				List symbolList = (List)waves.get(wave);
				if (symbolList == null)
				{
					symbolList = new LinkedList();
					waves.put(wave,symbolList);
				}				
				// Each wave's list keeps a symbol once. For example, rows A and C in wave W1 and
				// row B in wave W2, all open, give W1 mapped to A and C and W2 mapped to B.
				if (!symbolList.contains(symbol))
					symbolList.add(symbol);
			}
		}
		
		/* Check if any symbols remain. */
		if (symbols.size() > 0)
		{
			// With two or more waves the whole map goes to the dialog. With exactly one wave, that
			// wave and the symbol set are passed, and the set then holds the same symbols as its
			// list.
			if (waves.keySet().size() > 1)
				OrderModificationPanel.showWaveDialog(type,waves);
			else
				OrderModificationPanel.showWaveDialog(type,(Wave)waves.keySet().iterator().next(),symbols);
		}
		else 
			ErrorMessages.showErrorMessage("No open orders selected to " + action);
	}

	/**
	 * Both buttons and menu actions share one path, differing only in the type code.
	 */
	public void cancel(){cancelOrReplace((short) 0);}
	public void replace() {cancelOrReplace((short) 1);} 
	public boolean isCancelSupported() {return true;}
	public boolean isReplaceSupported(){return true;}
}
