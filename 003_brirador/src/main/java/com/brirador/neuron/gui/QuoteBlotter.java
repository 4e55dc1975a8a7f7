/*
 * Shows the quotes known to QuoteManager as rows of a basic blotter, with columns from
 * QuoteMethods.QUOTE_COLUMNS. The constructor registers the blotter as a quote listener, and each
 * registration or unregistration event adds or removes the event's quotes in the master table
 * model. Selections can be read back as Quote objects or as a set of their symbols. Double-click,
 * toolbar buttons and actions do nothing, and quick search, row hiding, filter tabs, sorting and
 * grouping, and custom columns are all reported as unsupported.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.QuoteMethods;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.QuotePopupMenu;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteEvent;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.QuoteCollectionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuoteBlotter extends BasicBlotter implements QuoteCollectionListener {

    public static final Color ROW_BACKGROUND = new Color(30, 30, 30);
    public static final Color ROW_FOREGROUND = Color.WHITE;
    public static final String BLOTTER_NAME = "Quote";
    
    public QuoteBlotter() {
    	QuoteManager.getInstance().addListener(this);
    }
    
    protected boolean updateGuiWithTimer() {
    	return true;
    }
    
    /**
     * Every cell gets the same white-on-dark colours, whatever its value.
     */
    protected void setCellColors(Object value, Component c) {
    	c.setForeground(ROW_FOREGROUND);
        c.setBackground(ROW_BACKGROUND);
    }
    
	protected void rowDoubleClicked(ArrayList selectedRows) {
		
	}

	public String getResourceBundleKey() {
		return "quote";
	}

	protected AbstractAccessMethod[] getAbstractAccessMethods() {
		return QuoteMethods.QUOTE_COLUMNS;
	}

	protected void addToolbarButtons() {
		
	}
	
	public void actionPerformed(ActionEvent e) {
		
	}

	public String getBlotterName() {
		return BLOTTER_NAME;
	}

	public short getPTSDataType() {
		return 17;
	}

	public int getBlotterLayoutType() {
		return 18;
	}

	protected AbstractPopupMenu createPopupMenu() {
		return new QuotePopupMenu(this);
	}
	
	public void quoteRegistered(QuoteEvent event) {
		Quote[] quotes = event.getQuotes();
		
		// A single quote uses the per-object call; any other count, including an empty array, goes
		// through the list form.
		if (quotes.length == 1) {
			masterTableModel.addObject(quotes[0]);
		} else {
			masterTableModel.addAll(Arrays.asList(quotes));
		}
	}

	public void quoteUnregistered(QuoteEvent event) {
		Quote[] quotes = event.getQuotes();
		
		// Mirrors quoteRegistered: one quote is removed on its own, and any other count is removed
		// as a list.
		if (quotes.length == 1) {
			masterTableModel.removeObject(quotes[0]);
		} else {
			masterTableModel.removeAll(Arrays.asList(quotes));
		}
	}

	public Quote[] getSelectedQuotes() {
		List selectedObjects = getSelectedObjects();
		return (Quote[])selectedObjects.toArray(new Quote[selectedObjects.size()]);
	}

	/**
	 * Collecting into a set drops duplicates, so two selected quotes with the same symbol yield
	 * one entry.
	 */
	protected Set getSelectedSymbols() {
		List selectedObjects = getSelectedObjects();
		Set selectedSymbols = new HashSet();
		
		for (int i = 0; i < selectedObjects.size(); i++) {
			selectedSymbols.add(((Quote)selectedObjects.get(i)).getSymbol());
		}
		
		return selectedSymbols;
	}
	
	public boolean isQuickSearchSupported() {
		return false;
	}

	public boolean isRowHidingSupported() {
		return false;
	}

	public boolean isFilterTabsSupported() {
		return false;
	}

	public boolean isSortingAndGroupingSupported() {
		return false;
	}
	
	public boolean isCustomColumnsSupported() {
		return false;
	}
}
