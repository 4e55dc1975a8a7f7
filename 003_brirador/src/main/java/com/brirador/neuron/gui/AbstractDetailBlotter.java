/*
 * Displays symbol status rows for one or more symbol containers in a detail blotter. The show
 * methods record each container's basket in basketsDisplayed, gather the containers' statuses and
 * pass them on the event dispatch thread to showSymbols. showSymbols loads the table model and
 * refreshes the title, search, sort and grouping. fireBasketDeleted resets the view whenever a
 * displayed basket is deleted. Subclasses supply getSelectedAbstractSymbols, which the level 2 and
 * fill-at actions use.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.SymbolContainer;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This is the base class for order blotters on the bottom half
 * of the PTS screen.
 */
public abstract class AbstractDetailBlotter extends BasicBlotter {

	/**
	 * Synchronized because fireBasketDeleted reads this set without moving to the event dispatch
	 * thread, while the show methods clear and fill it on that thread.
	 */
	protected Set basketsDisplayed = Collections.synchronizedSet(new HashSet());
	
	protected boolean updateGuiWithTimer() {
		return true;
	}

	public abstract AbstractSymbolStatus[] getSelectedAbstractSymbols();

	/**
	 * Every selected row is cast to AbstractSymbolStatus, and the set collapses repeats, so two
	 * rows for one symbol yield a single entry.
	 */
	protected Set getSelectedSymbols() {
		List selections = getSelectedObjects();
		Set symbols = new HashSet();
		for (int i=0; i<selections.size(); i++)
			symbols.add(((AbstractSymbolStatus)selections.get(i)).getSymbol());
		return symbols;                      
	}

	protected void rowDoubleClicked(ArrayList objects)
	{
		// Only a single selected row is passed to the order entry blotter; a multi-row double
		// click does nothing.
		if (objects.size() == 1)
			MainPTSFrame.getInstance().getOrderEntryBlotter().setSymbol((AbstractSymbolStatus)objects.get(0));
	}

	public void show(final SymbolContainer item)
	{
		// Off the event dispatch thread the call re-posts itself and returns at once, so the
		// update happens later on that thread.
		if (!SwingUtilities.isEventDispatchThread())
		{
			EventQueue.invokeLater(new Runnable() {
			public void run() {
				show(item);
					}
			});
			return;
		}
		
		basketsDisplayed.clear();
		
		// A null item clears the tracked baskets and passes null to showSymbols; fireBasketDeleted
		// relies on this form.
		if (item != null)
			basketsDisplayed.add(item.getBasket());
		
		showSymbols(item != null ? item.getStatusSymbols() : null);
		 
	}

	public void show(final List items)
	{
		// An empty list leaves the current display and basket set untouched.
		if (items.size() == 0)
			return;

		// Unlike the single-item form, this always defers through invokeLater, even when already
		// on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
		public void run() {
			basketsDisplayed.clear();
			
			Vector symbols = new Vector();
			for (int i=0; i<items.size(); i++)
			{
				SymbolContainer container = (SymbolContainer)items.get(i);
				
				//if container is a wave and has been assigned to a
				//basket, record that basket in the basketsDisplayed set
				//just in case basket is deleted later
				basketsDisplayed.add(container.getBasket());
			
				// Statuses are concatenated in list order, and duplicates are not removed.
				symbols.addAll(container.getStatusSymbols());
			}
			
			showSymbols(symbols);
		}});
	}
	
	/**
	 * Blotter is watching to see if one of the baskets getting
	 * displayed has been deleted.
	 * @param event
	 */
	public void fireBasketDeleted(BasketEvent event)
	{		 
		Basket [] baskets = event.getBaskets();
		for (int i=0; i<baskets.length; i++)
		{
			// One match is enough, because the reset clears the whole view.
			if (basketsDisplayed.contains(baskets[i]))
			{
				show((SymbolContainer)null);
				return;
			}
		}
	}
	
	protected void showSymbols(Vector symbols)
	{
		// The source is replaced first, so the title, search reset, sort and regrouping all act on
		// the new rows.
		masterTableModel.setSource(symbols);
		setTitle(false);

		JInternalFrame frame = getPane();
		if (frame instanceof AldavioJInternalFrame)
			((AldavioJInternalFrame)frame).resetSearch();			

		sortTable(false);
		regroupTable();
	}

	public void showLevel2Viewer()
	{
		AbstractSymbolStatus[] symbols = getSelectedAbstractSymbols();
		Level2QuoteViewer viewer = new Level2QuoteViewer();
		viewer.setExecuteOnBasket(false);
		// The viewer is only pre-filled when exactly one status is selected; otherwise it opens
		// empty.
		if (symbols != null && symbols.length == 1)
			viewer.setSymbol(symbols[0]);
		viewer.showWindow();
	}
	
	public boolean isFillAtSupported() {
		return true; 
	}
	
	public void fillAt() {	
		AbstractSymbolStatus[] symbols = getSelectedAbstractSymbols();
		// If no selected status has open leaves, an error dialog is shown instead of the fill
		// dialog.
		if(!isSymbolsToFill(symbols))
		{
			setMessage("No orders to fill.");
			return;
		}
		FillAtPanel fillPanel = new FillAtPanel();		
		fillPanel.setObjectType(2);
		fillPanel.setObjects(symbols);
		fillPanel.showDialog(MainPTSFrame.getInstance(),"Fill At");
	}

/*
 * Whether any of the given statuses has non-zero leaves.
 */
private boolean isSymbolsToFill (AbstractSymbolStatus[] symbols)
{
	boolean ret = false;
	
	// A null or empty array yields false.
	if (symbols != null )
	{
		for(int i = 0; i< symbols.length; i++)
		{
			if(symbols[i].getLeavesShares()>0)
				return true;
		}

	}
	
	return ret;
}

private void setMessage(final Object message) {
	if (!EventQueue.isDispatchThread()) {
		try {
			// invokeAndWait blocks the calling thread until the modal dialog is closed; any
			// failure while waiting is swallowed, so the message may silently not appear.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					setMessage(message);
				}
			});
		} catch (Throwable t) {
			//ignore
		}
		return;
	}
	
	JOptionPane.showMessageDialog(AbstractDetailBlotter.this,message,"Error",JOptionPane.ERROR_MESSAGE);
}
 
	
}
