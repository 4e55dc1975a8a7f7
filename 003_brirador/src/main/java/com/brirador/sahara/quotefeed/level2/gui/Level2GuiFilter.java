package com.brirador.sahara.quotefeed.level2.gui;

import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;

/**
 * A filter an OrderedQuoteBook runs over its bid and ask lists before they are shown.
 */
public interface Level2GuiFilter
{
    public void filterList(OrderedQuoteList list);
}
