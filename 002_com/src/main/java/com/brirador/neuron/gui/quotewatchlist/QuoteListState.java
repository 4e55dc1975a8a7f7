package com.brirador.neuron.gui.quotewatchlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored form of a watch list: its name and its symbols in order. A bean, as ConfigUtil
 * stores it with XMLEncoder and reads it with XMLDecoder.
 */
public class QuoteListState implements Serializable
{
	private static final long serialVersionUID = 0L;

	private String name;

	private ArrayList<String> symbols = new ArrayList<String>();

	public QuoteListState()
	{
	}

	public QuoteListState(QuoteList pQuoteList)
	{
		name = pQuoteList.getName();
		for (Object lSymbol : pQuoteList.toArray())
		{
			symbols.add(lSymbol == null ? null : lSymbol.toString());
		}
	}

	public String getName()
	{
		return name;
	}

	public void setName(String pName)
	{
		name = pName;
	}

	public List<String> getSymbols()
	{
		return symbols;
	}

	public void setSymbols(List<String> pSymbols)
	{
		symbols = new ArrayList<String>(pSymbols);
	}

	/**
	 * Builds the watch list again; it does not register its symbols until asked to add ticker
	 * listeners.
	 */
	public QuoteList getQuoteList()
	{
		QuoteList lQuoteList = new QuoteList(name, false);
		for (String lSymbol : symbols)
		{
			lQuoteList.addElement(lSymbol);
		}
		return lQuoteList;
	}

	public String toString()
	{
		return name + symbols;
	}
}
