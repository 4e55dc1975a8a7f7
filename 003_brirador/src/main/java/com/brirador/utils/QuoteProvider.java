/*
 * Static front end to the one shared QuoteManager: it reads single quote values by symbol,
 * registers and unregisters ticker listeners, and connects baskets, their waves and their symbol
 * statuses to live tickers. The numeric and text readers first map the symbol through
 * SymbolPreferences and return 0 or "0" when the lookup throws, while the listener methods pass
 * symbols through unchanged. Basket registration calls the manager, then copies each ticker's
 * current quote into the basket's symbol statuses and the waves' statuses, sometimes on a new
 * thread so the caller returns first. reRegister compares live tickers with the security master,
 * re-registers changed symbols and reattaches their saved listeners in the background, then pushes
 * fresh quotes into every stored basket.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBasket;
import com.brirador.base.Security;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.IQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class QuoteProvider {

    /**
     * Obtained once when the class loads and used by every method, so all reads and registrations
     * go through the same manager and share its tickers.
     */
    static QuoteManager quoteManager = QuoteManager.getInstance();

    /**
     * All members are static, so instances are never needed.
     */
    private QuoteProvider() {
    }

    /**
     * Maps the symbol through SymbolPreferences, then chooses one manager getter by quoteType. For
     * example, getQuote("X", QUOTE_TYPE.ASK) returns getAsk on the mapped symbol. A type of 5
     * (STRIKE) or any value outside 0 to 11 reads nothing and returns 0.
     */
    public static double getQuote(String symbol, int quoteType) {

        // This call sits outside the try, so an exception thrown while mapping the symbol reaches
        // the caller instead of becoming 0.
        symbol = SymbolPreferences.applyPreference(symbol);

        double quote = 0;

        try {

            switch (quoteType) {
                case QUOTE_TYPE.BID:   quote = quoteManager.getBid(symbol);
                    break;

                case QUOTE_TYPE.ASK:    quote = quoteManager.getAsk(symbol);
                    break;

                case QUOTE_TYPE.LAST:   quote = quoteManager.getLast(symbol);
                    break;

                case QUOTE_TYPE.MID_MARKET:   quote = quoteManager.getMidMarket(symbol);
                    break;

                case QUOTE_TYPE.PRIOR_CLOSE:   quote = quoteManager.getPriorClose(symbol);
                    break;

                // STRIKE has no matching getter, so the result stays at its starting 0.
                case QUOTE_TYPE.STRIKE:
                    break;

                case QUOTE_TYPE.BID_SIZE:   quote = quoteManager.getBidSize(symbol);
                    break;

                case QUOTE_TYPE.ASK_SIZE:   quote = quoteManager.getAskSize(symbol);
                    break;

                case QUOTE_TYPE.VOLUME:    quote = quoteManager.getVolume(symbol);
                    break;

                case QUOTE_TYPE.DAY_LOW:  quote  = quoteManager.getDayLow(symbol);
                    break;

                case QUOTE_TYPE.DAY_HIGH:  quote  = quoteManager.getDayHigh(symbol);
                    break;

                case QUOTE_TYPE.OPEN:  quote  = quoteManager.getOpen(symbol);
                    break;
            }
        } catch (Exception e) {
        }
        // Any exception from the manager also gives 0, so callers cannot tell a real zero from a
        // failed lookup.
        return quote;
    }

    /**
     * Here the preference mapping is inside the try, so a failure there also returns 0. sType is
     * passed to the manager unchanged, which decides which field is read.
     */
    public static double getQuoteAsNumber(String symbol, String sType) {

        double d = 0;

        try {
            symbol = SymbolPreferences.applyPreference(symbol);
            d = quoteManager.getAsNumber(symbol, sType);
        } catch (Exception e) {
        }

        return d;
    }

    /**
     * Runs the single-symbol form on each element in order; a null array throws before any lookup.
     */
    public static void getQuoteAsNumber(String symbol[], String sType) {

        for (int i = 0; i < symbol.length; i++) {
            getQuoteAsNumber(symbol[i], sType);
        }
    }

    /**
     * Starts at "0" and keeps it if mapping or lookup throws, which matches the numeric readers'
     * 0.
     */
    public static String getQuoteAsString(String symbol, String sType) {
        String quote = "0";

        try {
            symbol = SymbolPreferences.applyPreference(symbol);
            quote = quoteManager.getAsText(symbol, sType);
        } catch (Exception e) {
        }

        return quote;
    }

    public static void getQuoteAsString(String symbol[], String sType) {


        for (int i = 0; i < symbol.length; i++) {
            getQuoteAsString(symbol[i], sType);
        }

    }

    /**
     * Gives the same value as getQuote(symbol, QUOTE_TYPE.BID), with the preference mapping
     * likewise outside the try; getAsk, getLast and getMidMkt below follow the same pattern for
     * their fields.
     */
    public static double getBid(String symbol) {

        symbol = SymbolPreferences.applyPreference(symbol);
        double d = 0;

        try {
            d = quoteManager.getBid(symbol);
        } catch (Exception e) {
        }
        return d;
    }

    public static double getAsk(String symbol) {

        symbol = SymbolPreferences.applyPreference(symbol);
        double d = 0;

        try {
            d = quoteManager.getAsk(symbol);
        } catch (Exception e) {
        }
        return d;
    }

    public static double getLast(String symbol) {

        symbol = SymbolPreferences.applyPreference(symbol);
        double d = 0;

        try {
            d = quoteManager.getLast(symbol);
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Reads the manager's mid-market value, like QUOTE_TYPE.MID_MARKET in getQuote.
     */
    public static double getMidMkt(String symbol) {

        symbol = SymbolPreferences.applyPreference(symbol);
        double d = 0;

        try {
            d = quoteManager.getMidMarket(symbol);
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Interface fields are implicitly static and final, which lets getQuote use these codes as
     * constant case labels.
     */
    public interface QUOTE_TYPE {

        int BID = 0;
        int ASK = 1;
        int LAST = 2;
        int MID_MARKET = 3;
        int PRIOR_CLOSE = 4;
        /**
         * Declared but has no lookup behind it in getQuote.
         */
        int STRIKE = 5;

        int BID_SIZE = 6;
        int ASK_SIZE = 7;
        int VOLUME = 8;
        int DAY_LOW = 9;
        int DAY_HIGH = 10;
        int OPEN = 11;
    }

    /**
     * The symbol is not mapped through SymbolPreferences here, so the listener is registered under
     * the raw name. A failure is logged and turned into false, so false covers both a refusal by
     * the manager and an exception.
     */
    public static boolean addTickerListener(String symbol, TickerListener listener) {

        try {
            return quoteManager.register(symbol, listener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "addTickerListener", e);
        }
        return false;
    }

    public static boolean addTickerListener(String symbol, String exchange, TickerListener listener) {

        try {
            return quoteManager.register(symbol, exchange, listener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "addTickerListener", e);
        }
        return false;
    }

    /**
     * Passes a main symbol and an extra symbol array to the manager together with the listener;
     * what the array holds is decided by the manager.
     */
    public static boolean addTickerListener(String symbol, String symbols[], TickerListener listener) {

        try {
            return quoteManager.register(symbol, symbols, listener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "addTickerListener", e);
        }
        return false;
    }

    public static boolean addTickerListener(String symbol, String symbols[], String exchange, TickerListener listener) {

        try {
            return quoteManager.register(symbol, symbols, exchange, listener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "addTickerListener", e);
        }
        return false;
    }

    /**
     * Mirrors addTickerListener: the raw symbol goes to the manager, and false is returned after
     * logging any exception.
     */
    public static boolean removeTickerListener(String symbol, TickerListener listener) {

        try {
            return quoteManager.unregister(symbol, listener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "removeTickerListener", e);
        }
        return false;
    }

    public static boolean removeTickerListener(String symbol, String exchange, TickerListener listener) {

        try {
            return quoteManager.unregister(symbol, exchange, listener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "removeTickerListener", e);
        }
        return false;
    }

    /**
     * The array forms return the manager's int result, and 0 after a logged exception.
     */
    public static int addTickerListener(String symbols[], TickerListener tickerListener) {

        try {
            return quoteManager.register(symbols, tickerListener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "addTickerListener", e);
        }
        return 0;
    }

    public static int addTickerListener(String symbols[], String exchange, TickerListener tickerListener) {

        try {
            return quoteManager.register(symbols, exchange, tickerListener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "addTickerListener", e);
        }
        return 0;
    }

    public static int addTickerListener(String symbols[], String symbols1[], TickerListener tickerListener) {

        try {
            return quoteManager.register(symbols, symbols1, tickerListener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "addTickerListener", e);
        }
        return 0;
    }

    public static int addTickerListener(String symbols[], String symbols1[], String exchange, TickerListener tickerListener) {

        try {
            return quoteManager.register(symbols, symbols1, exchange, tickerListener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "addTickerListener", e);
        }
        return 0;
    }

    /**
     * Returns the manager's count from unregistering, or 0 after a logged exception.
     */
    public static int removeTickerListener(String symbols[], TickerListener tickerListener) {

        try {
            return quoteManager.unregister(symbols, tickerListener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "removeTickerListener", e);
        }
        return 0;
    }

    public static int removeTickerListener(String symbols[], String exchange, TickerListener tickerListener) {

        try {
            return quoteManager.unregister(symbols, exchange, tickerListener);
        } catch (Exception e) {
            Log.error("QuoteProvider", "removeTickerListener", e);
        }
        return 0;
    }

    /**
     * Passes null as the listener to the manager. Any exception is ignored without logging.
     */
    public static void unregister(String symbol) {

        try {
            quoteManager.unregister(symbol, null);
        } catch (Exception e) {
        }
    }

    public static void unregister(String symbol, String exchange) {

        try {
            quoteManager.unregister(symbol, exchange, null);
        } catch (Exception e) {
        }
    }

    public static void unregister(String[] symbols) {

        try {
            quoteManager.unregister(symbols, null);
        } catch (Exception e) {
        }
    }

    public static void unregister(String[] symbols, String exchange) {

        try {
            quoteManager.unregister(symbols, exchange, null);
        } catch (Exception e) {
        }
    }

    /**
     * Basket registration
     */
    public static void register(Basket b) {

        try {
            // A basket with no waves is registered on the calling thread, so its symbol quotes are
            // set when this returns. A basket with waves goes to registerBasket, which does the
            // work on a new thread. A null wave vector throws here and is only logged.
            if (b.getWaves().size() == 0) {
                String symbols[] = b.getAllSymbolNames();
                if (symbols.length > 0) {
                    // The basket itself is the listener for all of its symbols.
                    quoteManager.register(symbols, b);
                    
                    final int SIZE = symbols.length;
                    
                    // Runs after registration so that every symbol has a ticker. A missing ticker
                    // or an unknown symbol throws, the error is logged, and the remaining symbols
                    // keep their earlier quotes.
                    for (int i = 0; i < SIZE; i++) {
                        b.getSymbol(symbols[i]).setQuote(quoteManager.getTicker(symbols[i]).getQuote());
                    }
                }
                // For basket type "2", each non-empty related index, commodity and index symbol is
                // passed back to the basket's matching setter, and empty strings are skipped.
                if (b.getBasketType().equals("2")) {
                    if (!b.getRelatedIndex().equals("")) {
                        b.setRelatedIndex(b.getRelatedIndex());
                    }
                    if (!b.getCommoditySymbol().equals("")) {
                        b.setCommoditySymbol(b.getCommoditySymbol());
                    }
                    if (!b.getIndexSymbol().equals("")) {
                        b.setIndexSymbol(b.getIndexSymbol());
                    }
                }
            } else {
                registerBasket(b);
            }
        } catch (Exception e) {
            Log.error("QuoteProvider", "register(final Basket b)", e);
        }
    }

    /**
     * Same steps as register(Basket), with the exchange passed to the manager and to the wave
     * path.
     */
    public static void register(Basket b, String exchange) {

        try {
            if (b.getWaves().size() == 0) {
                String symbols[] = b.getAllSymbolNames();
                if (symbols.length > 0) {
                    quoteManager.register(symbols, exchange, b);
                    
                    final int SIZE = symbols.length;
                    
                    for (int i = 0; i < SIZE; i++) {
                        b.getSymbol(symbols[i]).setQuote(quoteManager.getTicker(symbols[i]).getQuote());
                    }
                }
                if (b.getBasketType().equals("2")) {
                    if (!b.getRelatedIndex().equals("")) {
                        b.setRelatedIndex(b.getRelatedIndex());
                    }
                    if (!b.getCommoditySymbol().equals("")) {
                        b.setCommoditySymbol(b.getCommoditySymbol());
                    }
                    if (!b.getIndexSymbol().equals("")) {
                        b.setIndexSymbol(b.getIndexSymbol());
                    }
                }
            } else {
                registerBasket(b, exchange);
            }
        } catch (Exception e) {
            Log.error("QuoteProvider", "register(final Basket b)", e);
        }
    }

    /**
     * Returns as soon as the thread starts, so the basket and wave quotes may not be set yet when
     * the caller continues. Every error inside the thread is logged and ends that thread's work.
     */
    public static void registerBasket(final Basket b) {

        try {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        String symbols[] = b.getAllSymbolNames();

                        // With no symbols, registration is skipped and the copy loop below runs
                        // zero times.
                        if (symbols.length > 0) {
                            quoteManager.register(symbols, b);
                        }
                        
                        final int SIZE = symbols.length;
                        
                        for (int i = 0; i < SIZE; i++) {
                            b.getSymbol(symbols[i]).setQuote(quoteManager.getTicker(symbols[i]).getQuote());
                        }
                        
                        if (b.getBasketType().equals("2")) {
                            if (!b.getRelatedIndex().equals("")) {
                                b.setRelatedIndex(b.getRelatedIndex());
                            }
                            if (!b.getCommoditySymbol().equals("")) {
                                b.setCommoditySymbol(b.getCommoditySymbol());
                            }
                            if (!b.getIndexSymbol().equals("")) {
                                b.setIndexSymbol(b.getIndexSymbol());
                            }
                        }

                        // A basket without a wave vector stops here after its own quotes are
                        // filled.
                        Vector waves = b.getWaves();
                        if (waves == null) {
                            return;
                        }
                        Wave wave = null;
                        WaveSymbolStatus wbs = null;
                        BasketSymbolStatus bss = null;
                        Vector bss1 = null;
                       
                        // Must run after the basket quotes are set above, since each wave symbol
                        // takes its quote from the matching basket symbol. A wave symbol the
                        // basket does not hold makes getSymbol return null, and the exception
                        // is logged and ends the copy for all remaining waves.
                        for (int i = 0; i < waves.size(); i++) {
                            wave = (Wave) waves.get(i);
                            // Each wave gets the basket's related index quote before its symbol
                            // quotes are copied.
                            wave.setRelatedIndexQuote(b.getRelatedIndexQuote());
                            bss1 = wave.getStatusSymbols();
                            for (int j = 0; j < bss1.size(); j++) {
                                wbs = (WaveSymbolStatus) bss1.get(j);
                                bss = b.getSymbol(wbs.getSymbol());
                                wbs.setQuote(bss.getQuote());
                            }
                        }
                        
                    } catch (Exception e) {
                        Log.error("QuoteProvider", "registerBasket(final Basket b)", e);
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Differs from the public form in two ways: it registers with the exchange, and for type "2"
     * it gathers the non-empty extra symbols into one EditBasket and applies them through edit.
     */
    private static void registerBasket(final Basket b, final String exchange) {

        try {

            new Thread(new Runnable() {

                @Override
                public void run() {


                    try {

                        String symbols[] = b.getAllSymbolNames();

                        if (symbols.length > 0) {
                            quoteManager.register(symbols, exchange, b);
                        }
                        
                        final int SIZE = symbols.length;
                        
                        for (int i = 0; i < SIZE; i++) {
                            b.getSymbol(symbols[i]).setQuote(quoteManager.getTicker(symbols[i]).getQuote());
                        }
                        if (b.getBasketType().equals("2")) {
                            EditBasket relatedIndex = new EditBasket();
                            if (!b.getRelatedIndex().equals("")) {
                                relatedIndex.setRelatedIndex(b.getRelatedIndex());
                            }
                            if (!b.getCommoditySymbol().equals("")) {
                                relatedIndex.setCommoditySymbol(b.getCommoditySymbol());
                            }
                            if (!b.getIndexSymbol().equals("")) {
                                relatedIndex.setIndexSymbol(b.getIndexSymbol());
                            }
                            // edit is applied only when the EditBasket reports a non-zero size, so
                            // a type "2" basket with all three symbols empty is not edited.
                            if (relatedIndex.size() > 0) {
                                b.edit(relatedIndex);
                            }
                        }

                        Vector waves = b.getWaves();
                        if (waves == null) {
                            return;
                        }
                        Wave wave = null;
                        WaveSymbolStatus wbs = null;
                        BasketSymbolStatus bss = null;
                        Vector bss1 = null;
                       
                        // Copies quotes only after the basket statuses were filled above. A wave
                        // symbol the basket lacks makes bss null, and the exception is logged and
                        // stops the remaining waves.
                        for (int i = 0; i < waves.size(); i++) {
                            wave = (Wave) waves.get(i);
                            wave.setRelatedIndexQuote(b.getRelatedIndexQuote());
                            bss1 = wave.getStatusSymbols();
                            for (int j = 0; j < bss1.size(); j++) {
                                wbs = (WaveSymbolStatus) bss1.get(j);
                                bss = b.getSymbol(wbs.getSymbol());
                                wbs.setQuote(bss.getQuote());
                            }
                            
                        }
                        
                    } catch (Exception e) {
                        Log.error("QuoteProvider", "registerBasket(final Basket b, final String exchange)", e);
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Basket unregistration
     */
    public static void unregister(Basket b) {

        try {
            String symbols[] = b.getAllSymbolNames();
            if (symbols.length > 0) {
                quoteManager.unregister(symbols, b);
            }
            if (b.getBasketType().equals("2")) {
                if (!b.getRelatedIndex().equals("")) {
                    quoteManager.unregister(b.getRelatedIndex(), b);
                }
                if (!b.getCommoditySymbol().equals("")) {
                    quoteManager.unregister(b.getCommoditySymbol(), b);
                }
                if (!b.getIndexSymbol().equals("")) {
                    quoteManager.unregister(b.getIndexSymbol(), b);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as unregister(Basket) but every unregister call carries the exchange.
     */
    public static void unregister(Basket b, String exchange) {

        try {
            String symbols[] = b.getAllSymbolNames();
            if (symbols.length > 0) {
                quoteManager.unregister(symbols, exchange, b);
            }
            if (b.getBasketType().equals("2")) {
                if (!b.getRelatedIndex().equals("")) {
                    quoteManager.unregister(b.getRelatedIndex(), exchange, b);
                }
                if (!b.getCommoditySymbol().equals("")) {
                    quoteManager.unregister(b.getCommoditySymbol(), exchange, b);
                }
                if (!b.getIndexSymbol().equals("")) {
                    quoteManager.unregister(b.getIndexSymbol(), exchange, b);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like removeTickerListener, but the result is dropped and failures are ignored without
     * logging.
     */
    public static void unregister(String symbol, TickerListener tickerListener) {

        try {
            quoteManager.unregister(symbol, tickerListener);
        } catch (Exception e) {
        }
    }

    public static void unregister(String symbol, String exchange, TickerListener tickerListener) {

        try {
            quoteManager.unregister(symbol, exchange, tickerListener);
        } catch (Exception e) {
        }
    }

    /**
     * Registers the basket as listener on its index symbol alone. Unlike the full basket path, an
     * empty symbol is not checked, and failures are ignored.
     */
    public static void registerIndexSymbol(Basket b) {

        try {
            quoteManager.register(b.getIndexSymbol(), b);
        } catch (Exception e) {
        }
    }

    public static void registerIndexSymbol(Basket b, String exchange) {

        try {
            quoteManager.register(b.getIndexSymbol(), exchange, b);
        } catch (Exception e) {
        }
    }

    /**
     * Same as registerIndexSymbol but for the commodity symbol.
     */
    public static void registerCommoditySymbol(Basket b) {

        try {
            quoteManager.register(b.getCommoditySymbol(), b);
        } catch (Exception e) {
        }
    }

    public static void registerCommoditySymbol(Basket b, String exchange) {

        try {
            quoteManager.register(b.getCommoditySymbol(), exchange, b);
        } catch (Exception e) {
        }
    }

    /**
     * Same as registerIndexSymbol but for the related index symbol.
     */
    public static void registerRelatedIndex(Basket b) {

        try {
            quoteManager.register(b.getRelatedIndex(), b);
        } catch (Exception e) {
        }
    }

    public static void registerRelatedIndex(Basket b, String exchange) {

        try {
            quoteManager.register(b.getRelatedIndex(), exchange, b);
        } catch (Exception e) {
        }
    }

    /**
     * End basket registration methods
     */
    public static void register(BasketSymbolStatus bss, TickerListener tickerListener) {

        try {
            String symbol = bss.getSymbol();
            Ticker ticker = quoteManager.getTicker(symbol);
            // With no ticker yet, register creates one and the lookup runs again so the quote can
            // be read. If none appears, the exception is ignored and the status quote is left
            // unchanged.
            if (ticker == null) {
                quoteManager.register(symbol, tickerListener);
                ticker = quoteManager.getTicker(symbol);
            } else {
                ticker.addTickerListener(tickerListener);
            }
            // Copies the ticker's current quote into the status in both branches.
            bss.setQuote(ticker.getQuote());
        } catch (Exception e) {
        }
    }

    public static void register(BasketSymbolStatus bss, String exchange, TickerListener tickerListener) {

        try {
            String symbol = bss.getSymbol();
            Ticker ticker = quoteManager.getTicker(symbol);
            if (ticker == null) {
                quoteManager.register(symbol, exchange, tickerListener);
                ticker = quoteManager.getTicker(symbol);
            } else {
                ticker.addTickerListener(tickerListener);
            }
            bss.setQuote(ticker.getQuote());
        } catch (Exception e) {
        }
    }

    /**
     * Passes "" as the exchange, which the array method treats as no exchange.
     */
    public static void register(BasketSymbolStatus bss[], TickerListener tickerListener) {

        register(bss, "", tickerListener);

    }

    /**
     * Symbols that already have a ticker get the listener and their quote on the calling thread.
     * The others are registered one by one on a new thread, so their quotes are set only after
     * this method returns.
     */
    public static void register(BasketSymbolStatus bss[], String exchange, final TickerListener tickerListener) {

        try {

            // Null or empty means no exchange; for example "" gives length 0 and false, so the
            // thread uses the register call without an exchange.
            boolean toExchage = exchange != null && exchange.length() > 0;

            final List bssList = new ArrayList();

            final int length = bss.length;

            for (int i = 0; i < length; i++) {
                Ticker ticker = quoteManager.getTicker(bss[i].getSymbol());
                if (ticker == null) {
                    bssList.add(bss[i]);
                } else {
                    ticker.addTickerListener(tickerListener);
                    bss[i].setQuote(ticker.getQuote());
                }
            }

            // symbols without a ticker yet are registered in the background
            final int SIZE = bssList.size();

            if (SIZE > 0) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            for (int i = 0; i < SIZE; i++) {
                                BasketSymbolStatus status = (BasketSymbolStatus) bssList.get(i);
                                if (toExchage) {
                                    quoteManager.register(status.getSymbol(), exchange, tickerListener);
                                } else {
                                    quoteManager.register(status.getSymbol(), tickerListener);
                                }
                                // Reads the ticker straight after registering. If any step throws,
                                // the error is logged and the rest of the list is not processed.
                                status.setQuote(quoteManager.getTicker(status.getSymbol()).getQuote());
                            }
                        } catch (Exception ex) {
                            Log.error("QuoteProvider", "register(BasketSymbolStatus[] bss,,String exchange, TickerListener listener)", ex);
                        }
                    }
                }).start();

            }
        } catch (Exception e) {
            Log.error("QuoteProvider", "register(BasketSymbolStatus[] bss,,String exchange, TickerListener listener)", e);
        }
    }

    /**
     * The two single-quote readers differ only in the flag passed to the manager (true here, false
     * in quote). Neither maps the symbol through SymbolPreferences.
     */
    public static Quote getQuote(String symbol) {
        return quoteManager.getQuote(symbol, true);
    }

    public static Quote quote(String symbol) {
        return quoteManager.getQuote(symbol, false);
    }

    /**
     * A pass-through: exceptions from the manager reach the caller.
     */
    public static Map getLiveChart(Properties prop) throws Exception {
        return quoteManager.getLiveChart(prop);
    }

    /**
     * Asks the quote feed again for every symbol registered, so all quotes are refreshed.
     */
    public static void refresh() {
        quoteManager.reRegisterSymbols();
    }

    public static IQuoteAdapter getLevel1Adapter() {
        return quoteManager.getQuoteAdapter();
    }

    /**
     * If the level 1 adapter is null, this throws a NullPointerException.
     */
    public static ILevel2QuoteAdapter getLevel2Adapter() throws Exception {
        return QuoteProvider.getLevel1Adapter().getLevel2QuoteAdapter();
    }

    /**
     * Re-registers symbols whose ticker symbol differs from the security master;
     * unchanged tickers only get the new security set.
     */

    public static void reRegister(String[] symbols) {

        // tempSecurities starts with the master's entries and is reduced below to the symbols that
        // still need registering. The other two maps keep the old security and the listener list
        // of each changed symbol.
        HashMap tempSecurities = SecurityMaster.getInstance().getSecurity(symbols);
        HashMap registeredSymbols = new HashMap<>();
        HashMap tickerListeners = new HashMap();

        for (int i = 0; i < symbols.length; i++) {

            // A symbol with no live ticker is not compared here; it stays in tempSecurities and is
            // registered below.
            Ticker ticker = quoteManager.getTicker(symbols[i]);

            if (ticker != null) {
                Security security = ticker.getSecurity();
                Security newSecurity = (Security) tempSecurities.get(symbols[i]);

                // For example, if the live ticker shows "ABC" and the master now gives "ABD", the
                // symbol's listeners are saved for re-registration. If both show "ABC", the new
                // security is applied to the ticker in place and the symbol is removed from
                // tempSecurities.
                if (!security.getTickerSymbol().equals(newSecurity.getTickerSymbol())) {
                    tickerListeners.put(symbols[i], ticker.getTickerListeners());
                    registeredSymbols.put(symbols[i], security);
                } else {
                    tempSecurities.remove(symbols[i]);
                    ticker.setSecurity(newSecurity);
                }
            }
        }

        try {

            if (registeredSymbols.size() > 0) {
                Log.notice("QuoteProvider", "reRegister", "unregistering modified symbols:" + registeredSymbols.size());
                // The changed symbols are unregistered first, so the register call below creates
                // fresh tickers for them.
                quoteManager.unregister(registeredSymbols);
            }

            if (tempSecurities.size() > 0) {
                // The remaining keys are the changed symbols plus any master symbols that had no
                // ticker. They are registered with a null listener, and listeners are reattached
                // afterwards.
                String registrySymbols[] = (String[]) tempSecurities.keySet().toArray(new String[tempSecurities.size()]);
                Log.notice("QuoteProvider", "reRegister", "reregistering symbols:" + tempSecurities.size());
                quoteManager.register(registrySymbols, null);
            }

            // Called after registration so the new tickers exist. An empty map starts a thread
            // that does nothing.
            resetListeners(tickerListeners);

        } catch (Throwable e) {
            Log.emergency("QuoteProvider", "reRegister", e);
        }

    }

    /**
     * Runs on its own thread. For each saved symbol it adds the old listeners to the new ticker
     * and spreads its quote to the baskets. A symbol that still has no ticker is skipped, and its
     * listeners are not re-added. Any error ends the loop for the remaining symbols.
     */
    private static void resetListeners(final Map listenersBySymbol) {

        new Thread() {

            @Override
            public void run() {

                try {
                    for (Object key : listenersBySymbol.keySet()) {
                        String symbol = (String) key;
                        List listeners = ((List) listenersBySymbol.get(symbol));
                        Ticker ticker = quoteManager.getTicker(symbol);
                        if (ticker != null) {
                            for (ListIterator iter = listeners.listIterator(); iter.hasNext();) {
                                ticker.addTickerListener((TickerListener) iter.next());
                            }

                            // Pushes the new ticker's quote into every stored basket and wave that
                            // holds this symbol.
                            resetQuote(ticker.getQuote());
                            Log.notice("QuoteProvider", "resetListeners", "reregistered symbol:" + symbol);
                        }
                    }
                } catch (Throwable e) {
                    Log.error("QuoteProvider", "resetListenersAndQuotes", e);
                }
            }
        }.start();
    }

    /**
     * Copies the basket store values into a new list before iterating, so the loop walks a
     * snapshot of the store. Waves are checked only in baskets that hold the symbol, and each
     * matching basket or wave status gets the same Quote object.
     */
    static void resetQuote(Quote quote) {

        List baskets = new ArrayList(ZConnection.getBasketStore().values());

        for (ListIterator iter1 = baskets.listIterator(); iter1.hasNext();) {
            Basket basket = (Basket) iter1.next();
            BasketSymbolStatus status = basket.getSymbol(quote.getSymbol());
            if (status != null) {

                status.setQuote(quote);

                for (ListIterator iter2 = basket.getWaves().listIterator(); iter2.hasNext();) {
                    Wave wave = (Wave) iter2.next();
                    WaveSymbolStatus status1 = wave.getSymbol(quote.getSymbol());
                    if (status1 != null) {
                        status1.setQuote(quote);
                    }
                }
            }

        }
    }
}
