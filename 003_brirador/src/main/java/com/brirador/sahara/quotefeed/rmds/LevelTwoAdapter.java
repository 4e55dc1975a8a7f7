/*
 * Implements the level-two adapter interface by handing subscription and book lookup to a single
 * LevelTwoListener owned by each adapter instance. The symbol-based register and unregister calls
 * first resolve symbols to Security objects through SecurityMaster, then pass them to the
 * Security-array overloads. getQuoteBook normalizes the symbol through QuoteManager's ticker
 * before asking the listener. connect and disconnect do nothing, and nothing in this class depends
 * on them being called.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.SecurityMaster;

import java.util.Comparator;
import java.util.Properties;

public class LevelTwoAdapter implements ILevel2QuoteAdapter {
    private SecurityMaster securityMaster = SecurityMaster.getInstance();

    private final QuoteManager QUOTE_MANAGER = QuoteManager.getInstance();

    private LevelTwoListener levelTwoListener = new LevelTwoListener();

    public OrderedQuoteList createOrderQuoteList(Comparator c, int type) {
        return new OrderedQuoteListImpl(c, type);
    }

    public void connect(Properties prop) throws Exception {
    }

    public void disconnect() throws Exception {
    }

    public void register(String[] symbols) throws Exception {
        // Only the values of the map that SecurityMaster returns are forwarded, so the set that
        // gets registered is whatever that lookup yields for these symbols.
        register((Security[]) securityMaster.getSecurity(symbols).values().toArray(new Security[0]));
    }

    public void register(Security[] securities) throws Exception {
        levelTwoListener.register(securities);
    }

    public void unregister(Security[] securities) throws Exception {
        levelTwoListener.unregister(securities);
    }

    public void unregister(String[] symbols) throws Exception {
        unregister((Security[]) securityMaster.getSecurity(symbols).values().toArray(new Security[0]));
    }

    public OrderedQuoteBook getQuoteBook(String symbol) {
        Ticker ticker = QUOTE_MANAGER.getTicker(symbol);
        if (ticker != null) {
            Security security = ticker.getSecurity();
            // When the symbol names a known ticker that has a Security, that Security's ticker
            // symbol replaces the argument; otherwise the raw symbol goes to the listener, which
            // then adds its own market suffix.
            if (security != null) {

                symbol = security.getTickerSymbol();
            }
        }
        return levelTwoListener.getQuoteBook(symbol);
    }
}
