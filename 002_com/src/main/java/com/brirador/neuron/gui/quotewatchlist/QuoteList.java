package com.brirador.neuron.gui.quotewatchlist;

import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.DefaultListModel;

/**
 * A named watch list of symbols, in the user's order. When the list adds ticker listeners, every
 * symbol put on it is registered with the quote manager, so its quotes are fetched. The name is
 * what the list shows as in the list of watch lists.
 */
public class QuoteList extends DefaultListModel
{
	private static final long serialVersionUID = 0L;

	private static final String CLASS_NAME = QuoteList.class.getName();

	private String name;

	private boolean addTickerListener;

	public QuoteList()
	{
		this(null, false);
	}

	public QuoteList(boolean pAddTickerListener)
	{
		this(null, pAddTickerListener);
	}

	public QuoteList(String pName, boolean pAddTickerListener)
	{
		super();
		name = pName;
		addTickerListener = pAddTickerListener;
	}

	/**
	 * A list with the given name holding the symbols read from the file (one per line, as the
	 * watch list export writes them).
	 */
	public QuoteList(String pName, File pFile, boolean pAddTickerListener)
	{
		this(pName, pAddTickerListener);
		merge(pFile);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String pName)
	{
		name = pName;
	}

	public boolean isAddTickerListener()
	{
		return addTickerListener;
	}

	/**
	 * Turning this on registers every symbol already on the list with the quote manager.
	 */
	public void setAddTickerListener(boolean pAddTickerListener)
	{
		addTickerListener = pAddTickerListener;
		if (addTickerListener)
		{
			for (Object lSymbol : toArray())
			{
				register(lSymbol);
			}
		}
	}

	public void addElement(Object pSymbol)
	{
		super.addElement(pSymbol);
		register(pSymbol);
	}

	public void add(int pIndex, Object pSymbol)
	{
		super.add(pIndex, pSymbol);
		register(pSymbol);
	}

	/**
	 * Appends the symbols of the other list that this list does not hold yet, in their order.
	 */
	public void merge(QuoteList pOther)
	{
		if (pOther == null)
		{
			return;
		}
		for (Object lSymbol : pOther.toArray())
		{
			if (!contains(lSymbol))
			{
				addElement(lSymbol);
			}
		}
	}

	/**
	 * Appends the symbols read from the file (one per line; blank lines are skipped) that this
	 * list does not hold yet. A file that cannot be read is logged and adds nothing more.
	 */
	public void merge(File pFile)
	{
		if (pFile == null)
		{
			return;
		}
		BufferedReader lReader = null;
		try
		{
			lReader = new BufferedReader(new FileReader(pFile));
			String lLine;
			while ((lLine = lReader.readLine()) != null)
			{
				String lSymbol = lLine.trim();
				if (lSymbol.length() > 0 && !contains(lSymbol))
				{
					addElement(lSymbol);
				}
			}
		}
		catch (IOException e)
		{
			Log.error(CLASS_NAME, "merge", "Unable to read symbols from {0}: {1}", e, new Object[] { pFile, e.getMessage() });
		}
		finally
		{
			if (lReader != null)
			{
				try
				{
					lReader.close();
				}
				catch (IOException e)
				{
					// nothing more to do
				}
			}
		}
	}

	private void register(Object pSymbol)
	{
		if (addTickerListener && pSymbol != null)
		{
			try
			{
				QuoteManager.getInstance().getQuote(pSymbol.toString(), false);
			}
			catch (RuntimeException e)
			{
				Log.warning(CLASS_NAME, "register", "Unable to register symbol {0}: {1}", new Object[] { pSymbol, e.getMessage() });
			}
		}
	}

	public String toString()
	{
		return name == null ? Arrays.asList(toArray()).toString() : name;
	}
}
