package com.brirador.sahara.quotefeed.level2;

import java.util.Comparator;

public interface ILevel2QuoteAdapter extends ILevel2ServerSession
{
    final static char STX = 0x1;
    final static char ETX = 0x2;

    final static String CLOSE_CONN_COMMAND = "CLOSECONN";
    final static String WATCH_COMMAND = "WATCH";
    final static String UNWATCH_COMMAND = "UNWATCH";
    final static String REQUEST_COMMAND = "REQUEST";
    final static String REQUEST_STATUS = "STATUS";
    final static String OPEN_BRACKET = "{";
    final static String CLOSE_BRACKET = "}";
    final static String EQUALS = "=";
    final static String INTRAFIELD_SEPERATOR =",";
    final static String BLOCK_SEPERATOR = ";";

    /**
     * Creates an OrderedQuoteList of the given type.
     * 
     * @param colorizer Comparator used to order the quotes
     * @param orderQuoteListType int the type of order quote list to create
     * @return OrderedQuoteList
     */
    public OrderedQuoteList createOrderQuoteList(Comparator colorizer, int orderQuoteListType);
}
