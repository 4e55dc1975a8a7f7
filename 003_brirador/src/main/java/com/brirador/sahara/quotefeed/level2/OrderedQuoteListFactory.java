/*
 * Picks the OrderedQuoteList implementation for a book side. It asks the current quote adapter for
 * its Level2 adapter's list. If there is no Level2 data, no adapter, or the adapter returns null,
 * it falls back to DefaultOrderedQuoteListImpl with the same comparator and side.
 */
package com.brirador.sahara.quotefeed.level2;

import com.brirador.sahara.quotefeed.IQuoteAdapter;
import com.brirador.sahara.quotefeed.QuoteManager;

import java.util.Comparator;

public final class OrderedQuoteListFactory {
	private OrderedQuoteListFactory()
	{
		
	}
	public static OrderedQuoteList createOrderQuoteList(Comparator comp, int side)
	{
		OrderedQuoteList orderedQuoteList = null;
		try {
			
			IQuoteAdapter quoteAdapter = QuoteManager.getInstance().getQuoteAdapter();
			
			if (quoteAdapter.hasLevel2Data())
			{
				ILevel2QuoteAdapter level2QuoteAdapter = quoteAdapter.getLevel2QuoteAdapter();
				if (level2QuoteAdapter != null) 
				{
					orderedQuoteList = level2QuoteAdapter.createOrderQuoteList(comp,side);
				}
			}
			if (orderedQuoteList != null)
			{
				return orderedQuoteList;
			}
			else
			{
				orderedQuoteList = new DefaultOrderedQuoteListImpl(comp,side);
			}
				
				
				
		}
		catch (Throwable thr)
		{
			orderedQuoteList = new DefaultOrderedQuoteListImpl(comp,side);
		}
		
		return orderedQuoteList;
		
	}
}
