package com.brirador.sahara.quotefeed.level2;

import com.brirador.base.Security;
import com.brirador.utils.SecurityMaster;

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
     * @param comparator Comparator used to order the quotes
     * @param orderQuoteListType int the type of order quote list to create
     * @return OrderedQuoteList
     */
    public OrderedQuoteList createOrderQuoteList(Comparator comparator, int orderQuoteListType);

    /**
     * Registers the symbols, looked up in the security master, as register(Security[]) does.
     */
    public default void register(String[] symbols) throws Exception
    {
        register(toSecurities(symbols));
    }

    /**
     * Unregisters the symbols, looked up in the security master, as unregister(Security[]) does.
     */
    public default void unregister(String[] symbols) throws Exception
    {
        unregister(toSecurities(symbols));
    }

    /**
     * Whether the adapter delivers the NYSE OpenBook besides the regional Level 2 quotes.
     */
    public default boolean supportsNYSEOpenBook()
    {
        return false;
    }

    private static Security[] toSecurities(String[] symbols)
    {
        Security[] securities = new Security[symbols.length];
        for (int i = 0; i < symbols.length; i++)
            securities[i] = SecurityMaster.getInstance().getSecurity(symbols[i]);
        return securities;
    }
}
