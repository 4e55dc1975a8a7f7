/*
 * Simulates a market data source for testing. A daemon thread started by the constructor walks the
 * shared set of registered ticker symbols, fills each symbol's quote with numbers from the
 * subclass's getValue and fires an update, while register and unregister add and remove symbols
 * from that same set. Point queries such as getBid return getValue directly rather than reading
 * stored quotes. getLiveChart answers chart queries by parsing a query string and building maps of
 * randomly walked price, volume, date and time arrays.
 */
package com.brirador.sahara.quotefeed.testfeed;

import com.brirador.base.Security;
import com.brirador.neuron.gui.charts.HistoricQueryFactory;
import com.brirador.neuron.gui.charts.tal.TalQueryFactory;
import com.brirador.sahara.quotefeed.AbstractQuoteAdapter;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

/**
 * Base class for quote feeds for testing. Each subclass has a different
 * concept of how to adjust the quote, so just adjust it.
 */
public abstract class TestQuoteFeed extends AbstractQuoteAdapter
{
    /**
     * Ticker symbol strings of the registered securities, shared between the register and
     * unregister methods and the update thread that iterates over it.
     */
    protected Set symbols = new HashSet();

    /*
     * Reported by isAlive().
     */
    protected boolean run = true;
    /*
     * Take a breath for pauseLength ms after every few updates.
     */
    protected boolean pause = true;

    /**
     * Sleep length in milliseconds, used both before each batch of updates and after the iterator
     * is restarted.
     */
    protected long pauseLength = 100;

    /**
     * Built with the instance but only started by the constructor; it loops without end, so
     * stopping the feed only empties the symbol set.
     */
    protected Thread thread = new Thread(new Runnable()
        {
            /*
             * Repeatedly adjusts a handful of registered symbols and fires
             * updates for them.
             */
            public void run()
            {
                Iterator iterator = symbols.iterator();

                while (true)
                {
                    try
                    {
                        // Take a breath
                        if (pause)
                        {
                            Thread.sleep(pauseLength);
                        }

                        // Do a little work...
                        for (int symbolCount = 0; symbolCount <= 5;
                                symbolCount++)
                        {
                            // The inner loop runs six times per batch (0 through 5). When the
                            // iterator is used up, next throws rather than returning null, and the
                            // catch below restarts from the first symbol. An exception from the
                            // set being changed by register or unregister during iteration is
                            // handled the same way.
                            String symbol = (String)iterator.next();

                            if (symbol == null)
                            {
                                iterator = symbols.iterator();

                                continue;
                            }

                            // Adjust the quote
                            adjustQuote(getQuote(symbol));
                            // Fire an update
                            fireQuoteUpdated(symbol);
                        }
                    }
                    catch (Exception e)
                    {
                        // Start over a new list of companies and take a nap.
                        try
                        {
                            // Restarting here makes the feed cycle through all symbols repeatedly.
                            // With an empty set the next pass throws again at once, so the thread
                            // just keeps sleeping and retrying.
                            iterator = symbols.iterator();

                            if (pause)
                            {
                                Thread.sleep(pauseLength);
                            }
                        }
                        catch (Exception ex)
                        {
                            // A failure while sleeping is only printed, and the outer loop carries
                            // on.
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

    /**
     * Stays null until connect turns level 2 on; hasLevel2Data and getLevel2QuoteAdapter both
     * report this field.
     */
    private RandomLevel2Adapter l2Adapter = null;

    /**
     * Zero-length array handed to toArray so the results come back typed as String[].
     */
    private static String[] STRING_ARRAY = new String[0];
    /**
     * One shared generator drives every random walk that getLiveChart and buildHighLow produce.
     */
    private static Random RANDOM         = new Random();

    /**
     * Shared templates that getLiveChart clones before each use, because SimpleDateFormat keeps
     * mutable state while it formats.
     */
    private static final DateFormat DATE_FORMATTER =
        new SimpleDateFormat("MM/dd/yyyy");

    private static final DateFormat TIME_FORMATTER =
        new SimpleDateFormat("HH:mm:ss");

    /**
     * Start the thread that randomly makes quote adjustments.
     */
    public TestQuoteFeed()
    {
        // Priority 3 is below Thread.NORM_PRIORITY. As a daemon, the thread does not keep the JVM
        // running on its own.
        thread.setPriority(3);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Get the value that will be assinged to the quote object.
     * 
     * @param tickerSymbol
     *            the security that we are analyzing
     * @return the appropriate value
     */
    protected abstract double getValue(String tickerSymbol);

    /**
     * Adjust the quote so listeners are kept interested in a test feed.
     * 
     * @param quote
     *            the quote to item to adjust
     */
    protected void adjustQuote(Quote quote)
    {
        // Every field comes from a separate getValue call, so a subclass that varies its result
        // gets a different number for each field. Sizes and volume are truncated by the casts, so
        // 1.9 becomes 1.
        String symbol = quote.getSymbol();

        quote.setAsk(getValue(symbol));
        quote.setBid(getValue(symbol));
        quote.setAskSize((int)getValue(symbol));
        quote.setBid(getValue(symbol));
        quote.setBidSize((int)getValue(symbol));
        quote.setDayHigh(getValue(symbol));
        quote.setDayLow(getValue(symbol));
        quote.setLast(getValue(symbol));
        quote.setOpen(getValue(symbol));
        quote.setPriorClose(getValue(symbol));
        quote.setVolume((long)getValue(symbol));
    }

    /*
     * QuoteAdapter Implementation.
     */
    public void register(Security security) throws Exception
    {
        // Fields and exchange arguments are ignored by every register overload; each one funnels
        // into registerSymbol.
        registerSymbol(new Security[] { security });
    }

    public void register(Security security, String[] fields) throws Exception
    {
        registerSymbol(new Security[] { security });
    }

    public void register(Security[] securities) throws Exception
    {
        registerSymbol(securities);
    }

    public void register(Security[] securities, String[] fields)
        throws Exception
    {
        registerSymbol(securities);
    }

    public void unregister(Security security) throws Exception
    {
        // Removing a symbol that was never registered leaves the set unchanged.
        symbols.remove(security.tickerSymbol);
    }

    public void unregister(Security[] securities) throws Exception
    {
        for (int i = 0, n = securities.length; i < n; i++)
        {
            symbols.remove(securities[i].tickerSymbol);
        }
    }

    public void register(Security security, String exchange) throws Exception
    {
        registerSymbol(new Security[] { security });
    }

    public void register(Security security, String[] fields, String exchange)
        throws Exception
    {
        registerSymbol(new Security[] { security });
    }

    public void register(Security[] securities, String exchange) throws Exception
    {
        registerSymbol(securities);
    }

    public void register(Security[] securities, String[] fields, String exchange)
        throws Exception
    {
        registerSymbol(securities);
    }

    public void unregister(Security security, String exchange) throws Exception
    {
        // The exchange is ignored, so this behaves exactly like the single-argument unregister.
        unregister(security);
    }

    public void unregister(Security[] securities, String exchange)
        throws Exception
    {
        unregister(securities);
    }

    public boolean isAlive()
    {
        // Reports the flag that starts true and that reConnect sets to true.
        return run;
    }

    public double getBid(Security security) throws Exception
    {
        // Read straight from getValue, not from the stored quote. With a subclass whose values
        // vary, two calls can disagree with each other and with the last fired update.
        return getValue(security.tickerSymbol);
    }

    public double getAsk(Security security) throws Exception
    {
        return getValue(security.tickerSymbol);
    }

    public double getLast(Security security) throws Exception
    {
        return getValue(security.tickerSymbol);
    }

    public long getVolume(Security security) throws Exception
    {
        return (long)getValue(security.tickerSymbol);
    }

    public double getAsNumber(Security security, String name) throws Exception
    {
        return getValue(security.tickerSymbol);
    }

    public String getAsText(Security security, String name) throws Exception
    {
        // String concatenation yields Java's text for the double, so 2.0 becomes "2.0".
        return "" + getValue(security.tickerSymbol);
    }

    public int getBidSize(Security security) throws Exception
    {
        // The cast truncates toward zero, as in adjustQuote.
        return (int)getValue(security.tickerSymbol);
    }

    public int getAskSize(Security security) throws Exception
    {
        return (int)getValue(security.tickerSymbol);
    }

    public double getDayLow(Security security) throws Exception
    {
        return getValue(security.tickerSymbol);
    }

    public double getDayHigh(Security security) throws Exception
    {
        return getValue(security.tickerSymbol);
    }

    public double getOpen(Security security) throws Exception
    {
        return getValue(security.tickerSymbol);
    }

    public double getPriorClose(Security security) throws Exception
    {
        return getValue(security.tickerSymbol);
    }

    public void connect(Properties config) throws Exception
    {
        // Level 2 data is only simulated when explicitly switched on.
        if ("ON".equals(config.getProperty("LEVEL2", "OFF")) &&
                l2Adapter == null)
        {
            // The null check keeps repeated connect calls from replacing an adapter that already
            // exists.
            l2Adapter = new RandomLevel2Adapter();
        }
    }

    public OrderedQuoteBook getLevel2(String tickerSymbol) throws Exception
    {
        return null;
    }

    public void reConnect() throws Exception
    {
        run = true;
    }

    private void registerSymbol(Security[] securities)
    {
        for (int i = 0, n = securities.length; i < n; i++)
        {
            // Adds, adjusts and fires at once so listeners get a first value without waiting for
            // the thread. A duplicate symbol is stored once in the set but still gets a fresh
            // update.
            symbols.add(securities[i].tickerSymbol);
            adjustQuote(getQuote(securities[i].tickerSymbol));

            fireQuoteUpdated(securities[i].tickerSymbol);
        }
    }

    public void stop() throws Exception
    {
        // Only the symbol set is cleared. The thread keeps running with nothing to update, and
        // registering again resumes updates.
        symbols.clear();
    }

    /**
     * Returns the pause.
     * 
     * @return boolean
     */
    public boolean isPause()
    {
        return pause;
    }

    /**
     * Returns the pauseLength.
     * 
     * @return long
     */
    public long getPauseLength()
    {
        return pauseLength;
    }

    /**
     * Sets the pause.
     * 
     * @param pause
     *            The pause to set
     */
    public void setPause(boolean pause)
    {
        this.pause = pause;
    }

    /**
     * Sets the pauseLength.
     * 
     * @param pauseLength
     *            The pauseLength to set
     */
    public void setPauseLength(long pauseLength)
    {
        this.pauseLength = pauseLength;
    }

    /*
     * HistoricalQuoteAdapter implementation
     */
    public ILevel2QuoteAdapter getLevel2QuoteAdapter() throws Exception
    {
        return l2Adapter;
    }

    public boolean hasHistoricalData()
    {
        return true;
    }

    public HistoricQueryFactory getHistoricQueryFactory()
    {
        // A new factory is created on each call.
        return new TalQueryFactory();
    }
    
    /**
     * Moves the date by amount days at least once, then repeats whole jumps of amount until it
     * lands on a weekday. For example, Friday with 1 goes to Saturday, then Sunday, then Monday.
     * With a large negative amount it jumps back the full amount each time, so it does not count
     * business days.
     */
    private void rollSkipWeekends(Calendar c, int amount)
    {
        do
        {
            c.add(Calendar.DATE,amount);
        } while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                 c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);   
    }
    
    private void addStrings(String k,Map m,List vals)
    {
        // Converts each element with toString, keeping list order, and stores the String[] under
        // key k.
        String[] a = new String[vals.size()];
        for (int i = 0; i < a.length;i++)
        {
            a[i] = vals.get(i).toString();
        }
        m.put(k,a);
    }
    
    private void addDoubles(String k,Map m,Set doubles,List vals)
    {
        // The caller's sets decide the array type per key: a listed key gets a primitive double[],
        // and any other key gets a String[] of the values' text.
        if (doubles.contains(k))
        {
            double[] a = new double[vals.size()];
            for (int i = 0; i < a.length;i++)
            {
                a[i] = ((Double)vals.get(i)).doubleValue();
            }
            m.put(k,a);
        }
        else
        {
            addStrings(k,m,vals);
        }
    }
    
    private void addIntegers(String k,Map m,Set integers,List vals)
    {
        if (integers.contains(k))
        {
            int[] a = new int[vals.size()];
            for (int i = 0; i < a.length;i++)
            {
                a[i] = ((Integer)vals.get(i)).intValue();
            }
            m.put(k,a);
        }
        else
        {
            addStrings(k,m,vals);
        }
    }
    
    /**
     * Builds size bars from one random walk. The price starts between 100 and 150 and moves up to
     * 5 either way per bar. Volume starts below 50000 and moves by about 5000 either way. Both are
     * floored at 0. High is the walked price, low is up to 20 below it, and open and close fall
     * anywhere between them.
     */
    private void buildHighLow(int size,Set doubles,Set integers,Map m)
    {
        List high = new ArrayList();
        List low = new ArrayList();
        List open = new ArrayList();
        List close = new ArrayList();
        List volumes = new ArrayList();
        
        double value = 100.0d + (RANDOM.nextDouble() * 50.0d);
        int vol = RANDOM.nextInt(50000);
        
        for (int i = 0; i < size;i++)
        {
            vol += RANDOM.nextInt(10000) - 5000;
            if (vol < 0)
            {
                vol = 0;
            }
            value += (RANDOM.nextDouble() * 10.0d) - 5.0d;
            if (value < 0)
            {
                value = 0;
            }
            double l = value - (RANDOM.nextDouble() * 20.0d);
            high.add(new Double(value));
            low.add(new Double(l));
            open.add(new Double(l + ((value - l) * RANDOM.nextDouble())));
            close.add(new Double(l + ((value - l) * RANDOM.nextDouble())));
            volumes.add(new Integer(vol));
        }
        
        // Each of the five arrays holds size entries, so they line up index by index with the date
        // and time arrays the caller builds.
        addDoubles("1012",m,doubles,high);
        addDoubles("1013",m,doubles,low);
        addDoubles("1019",m,doubles,open);
        addDoubles("1070",m,doubles,close);
        addIntegers("1032",m,integers,volumes);
    }
    
    public Map getLiveChart(Properties params) throws Exception
    {
        HashMap m = new HashMap();
        // Cloning gives this call its own formatters, so concurrent calls do not share formatter
        // state.
        DateFormat dateFormatter = (DateFormat)TestQuoteFeed.DATE_FORMATTER.clone();
        DateFormat timeFormatter = (DateFormat)TestQuoteFeed.TIME_FORMATTER.clone();
        String query = params.getProperty("query");
        Set doubles = (Set)params.get("doubleFields");
        Set integers = (Set)params.get("integerFields");
        // Takes everything after 1003=' up to but not including the last character, so the query
        // must end with the closing quote. For SECURITY 1003='ABC' the ticker is ABC.
        String ticker = query.substring(query.indexOf("1003='") + 6,
            query.length() - 1);
        int size = 0; 
        try
        {
            // The count is the text between 9004= and the next comma, so 9004=20, gives 20.
            // Without a following comma, or with non-numeric text, parsing throws and size stays
            // 0, which leaves every generated array empty.
            int index = query.indexOf("9004=");
            int end = query.indexOf(",",index);
            size = Integer.parseInt(query.substring(index + 5,end));
        }
        catch (Exception ex)
        {
            // No usable size in the query; size stays 0.
        }
        
        if (query.startsWith("SECURITY"))
        {
            // The made-up company name is wrapped in a one-element array like the other values.
            m.put("6009",new String[] { "The " + ticker +
                " company" });
        }
        else if (query.startsWith("TICKS"))
        {
            Calendar c = Calendar.getInstance();
            // Steps back so the simulated days run up toward today. Each day spans 9:30 until the
            // hour reaches 16 in steps of 0 to 4 seconds, which is roughly 11700 ticks per day on
            // average, and timestamps can repeat.
            rollSkipWeekends(c,-size);
            List dates = new ArrayList();
            List times = new ArrayList();
            List size_t = new ArrayList();
            List price_t = new ArrayList();
            List condition = new ArrayList();
            for (int i = 0; i < size;i++)
            {
                c.set(Calendar.HOUR_OF_DAY,9);
                c.set(Calendar.MINUTE,30);
                c.set(Calendar.SECOND,0);
                int vol = RANDOM.nextInt(50000);
                double value = 100.0d + (RANDOM.nextDouble() * 50.0d);
                
                while ( c.get(Calendar.HOUR_OF_DAY) < 16)
                {
                    vol += RANDOM.nextInt(10000) - 5000;
                    if (vol < 0)
                    {
                        vol = 0;
                    }
                    value += (RANDOM.nextDouble() * 4.0d) - 2.0d;
                    if (value < 0)
                    {
                        value = 0;
                    }
                    // The value runs from 0 to 5: 1 marks a print 2 below the walked price, 2
                    // marks one 2 above it, and the rest print at the price. The same number is
                    // stored as the condition.
                    int sign = RANDOM.nextInt(6);
                    double amt = value;
                    if (sign == 1)
                    {
                        amt -= 2.0d;
                    }
                    if (sign == 2)
                    {   
                        amt += 2.0d;
                    }
                    
                    condition.add(new Integer(sign));
                    size_t.add(new Integer(vol));
                    price_t.add(new Double(amt));
                    dates.add(dateFormatter.format(c.getTime()));
                    times.add(timeFormatter.format(c.getTime()));
                    c.add(Calendar.SECOND,RANDOM.nextInt(5));
                }
                // Advances to the next weekday before the next day's 9:30 reset.
                rollSkipWeekends(c,1);
            }
            addIntegers("9020",m,integers,condition);
            addIntegers("1178",m,integers,size_t);
            addDoubles("1006",m,doubles,price_t);
            // Dates and times are always stored as String[], whatever the type sets contain.
            m.put("1016",dates.toArray(STRING_ARRAY));
            m.put("1018",times.toArray(STRING_ARRAY));
        }
        else if (query.startsWith("INTRADAY") || query.startsWith("DAILY"))
        {
            Calendar c = Calendar.getInstance();
            List dates = new ArrayList();
            if (query.startsWith("INTRADAY"))
            {
                rollSkipWeekends(c,-size);
                // The factor of 13 is 6.5 trading hours times two half-hour bars. The loop below
                // writes 13 date and time pairs per day, from 9:30 to 15:30, so the arrays match.
                buildHighLow(size * 13,doubles,integers,m);
                List times = new ArrayList();
                for (int i = 0; i < size;i++)
                {
                    // Rolling forward before each day means the first bar lands one weekday after
                    // the starting point.
                    rollSkipWeekends(c,1);
                    c.set(Calendar.HOUR_OF_DAY,9);
                    c.set(Calendar.MINUTE,30);
                    c.set(Calendar.SECOND,0);
                    for (int j = 0; j < (6.5d * 2);j++)
                    {
                        dates.add(dateFormatter.format(c.getTime()));
                        times.add(timeFormatter.format(c.getTime()));
                        c.add(Calendar.MINUTE,30);
                    }
                }
                m.put("1018",times.toArray(STRING_ARRAY));
            }
            else
            {
                buildHighLow(size,doubles,integers,m);
                int increment = Calendar.DATE;
                int amount = 1;
                int index = query.indexOf("9005=");
                // Only the single character after 9005= is read. The value 0 steps by weekdays, 1
                // steps by weeks starting from day-of-week 1 (Calendar.SUNDAY), and any other
                // character steps by months from the first of the month.
                String s = query.substring(index + 5,index + 6);
                
                if (!s.equals("0"))
                {
                    if (s.equals("1"))
                    {
                        c.set(Calendar.DAY_OF_WEEK,1);
                        amount = 7;
                    }
                    else
                    {
                        c.set(Calendar.DATE,1);
                        increment = Calendar.MONTH;
                    }
                }
                
                if (s.equals("0"))
                {
                    rollSkipWeekends(c,-size);
                }
                else
                {
                    // For example, with 1 and size 4 the calendar moves back 28 days, and the loop
                    // then records four dates seven days apart.
                    c.add(increment,-size * amount);
                }
                
                for (int i = 0; i < size; i++)
                {
                    dates.add(dateFormatter.format(c.getTime()));
                    if (s.equals("0"))
                    {
                        rollSkipWeekends(c,1);
                    }
                    else
                    {
                        c.add(increment,amount);
                    }
                }
            }
            // The date list is shared by both branches and has one entry per bar built above.
            m.put("1016",dates.toArray(STRING_ARRAY));
        }
        return m;
    }

    public boolean hasLevel2Data()
    {
        // True only after connect has been called with LEVEL2 set to ON.
        return l2Adapter != null;
    }
}
