package com.brirador.sahara.quotefeed.tal.level2;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.ILevel2ServerSession;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.utils.SymbolRefCounter;
import com.brirador.sahara.quotefeed.tal.ITalConv;
import com.brirador.sahara.quotefeed.tal.ITalConvData;
import com.brirador.sahara.quotefeed.tal.ITalConvDataProxy;
import com.brirador.sahara.quotefeed.tal.ITalConvProxy;
import com.brirador.sahara.quotefeed.tal.ITalConvSource;
import com.brirador.sahara.quotefeed.tal.TalCallBack_Level2;
import com.brirador.sahara.quotefeed.tal.TalConvSourceProxyFactory;
import com.brirador.utils.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Level 2 session of the TAL feed over COM, as TalLevel2Server serves it: one conversation with
 * the TAL server, advised of the MARKETMAKERS records of each watched symbol, and a
 * TalCallBack_Level2 that hands the advise data back (doAdviseData). Each record (one market maker
 * of one symbol) is read into a Level2Data and applied to that symbol's OrderedQuoteBook.
 */
public class TalLevel2ServerSideSession implements ILevel2ServerSession
{
    private String className = "TalLevel2ServerSideSession";

    /**
     * The fields of a market maker record, as TalSession.getLevel2 requests them.
     */
    private static final String MARKETMAKER_FIELDS = "1003,1212,3006,1213,6231,6237,6232,6238,6235,6236,6246,6265,6266,6247,6248";

    private ITalConv obConv;
    private TalCallBack_Level2 talCallBack;

    /**
     * Ticker symbol to its book and to the count of its registrations.
     */
    private Map quoteBookMap = new HashMap();
    private Map refCounterMap = new HashMap();

    public TalLevel2ServerSideSession()
    {
    }

    /**
     * QUOTEFEED_HOST names the TAL machine, TalServer and TalLiveQuote the service and topic of the
     * conversation; CYCLES the reads per callback tick.
     */
    public void connect(Properties props) throws Exception
    {
        String machine = props.getProperty("QUOTEFEED_HOST", "$LEVEL2NI$").trim();
        String service = props.getProperty("TalServer", "TA_SRV").trim();
        String topic = props.getProperty("TalLiveQuote", "LIVEQUOTE").trim();
        short cycles = Short.parseShort(props.getProperty("CYCLES", "" + TalLevel2Server.DEFAULT_CYCLES).trim());

        ITalConvSource source = TalConvSourceProxyFactory.getInstance().getTalConvSource();
        obConv = new ITalConvProxy(source.getConversation(machine, service, topic));
        talCallBack = new TalCallBack_Level2();
        talCallBack.init(this, obConv);
        talCallBack.setCycles(cycles);
    }

    public void disconnect() throws Exception
    {
        if (talCallBack != null)
        {
            talCallBack.stopTimer();
            talCallBack.release();
        }
    }

    /**
     * A symbol is advised on its first registration only; later ones raise its counter.
     */
    public synchronized void register(Security[] securities) throws Exception
    {
        for (int i = 0; i < securities.length; i++)
        {
            String ticker = securities[i].getTickerSymbol();
            if (quoteBookMap.containsKey(ticker))
            {
                ((SymbolRefCounter) refCounterMap.get(ticker)).incCounter();
                continue;
            }
            quoteBookMap.put(ticker, new OrderedQuoteBook(securities[i].getSymbol()));
            refCounterMap.put(ticker, new SymbolRefCounter());
            obConv.advise(getAdviseString(ticker), "TAL4");
        }
    }

    /**
     * The advise ends and the book goes when the last registration of a symbol is undone.
     */
    public synchronized void unregister(Security[] securities) throws Exception
    {
        for (int i = 0; i < securities.length; i++)
        {
            String ticker = securities[i].getTickerSymbol();
            SymbolRefCounter counter = (SymbolRefCounter) refCounterMap.get(ticker);
            if (counter != null && counter.decCounter() <= 0)
            {
                refCounterMap.remove(ticker);
                quoteBookMap.remove(ticker);
                obConv.unadvise(getAdviseString(ticker), "TAL4");
            }
        }
    }

    public synchronized OrderedQuoteBook getQuoteBook(String ticker)
    {
        return (OrderedQuoteBook) quoteBookMap.get(ticker);
    }

    /**
     * Example: IBM gives MARKETMAKERS;<fields>;1003='IBM'.
     */
    private String getAdviseString(String ticker)
    {
        return "MARKETMAKERS;" + MARKETMAKER_FIELDS + ";1003='" + ticker + "'";
    }

    /**
     * Called by the callback component with advise data.
     */
    public void doAdviseData(Object dataObject_a) throws IOException
    {
        extractMarketMakers(new ITalConvDataProxy(dataObject_a));
    }

    /**
     * Called by the callback component with a snapshot reply; read like advise data.
     */
    public void doRequestData(Object dataObject_a) throws IOException
    {
        extractMarketMakers(new ITalConvDataProxy(dataObject_a));
    }

    public void doStatus(Object dataObject_a) throws IOException
    {
    }

    /**
     * Each record starts with 1003, the symbol. Failures are logged, not thrown.
     */
    private void extractMarketMakers(ITalConvData data)
    {
        try
        {
            for (int record = 0, numRecords = data.getNumRecords(); record < numRecords; record++)
            {
                Level2Data l2 = new Level2Data();
                for (int items = 0, numFieldItems = data.getNumFields(); items < numFieldItems; items++)
                {
                    switch (data.getFieldId())
                    {
                        case 1003: l2.setSymbol(data.getFieldValue()); break;
                        case 1212: l2.setMarketMaker(data.getFieldValue()); break;
                        case 1213: l2.setSource(data.getFieldValue()); break;
                        case 3006: l2.setStatus(data.getFieldValue()); break;
                        case 6231: l2.setBid(data.getFieldValueNumeric()); break;
                        case 6232: l2.setAsk(data.getFieldValueNumeric()); break;
                        case 6235: l2.setDate(data.getFieldValue()); break;
                        case 6236: l2.setBidTime(data.getFieldValue()); break;
                        case 6237: l2.setBidSize((int) data.getFieldValueNumeric()); break;
                        case 6238: l2.setAskSize((int) data.getFieldValueNumeric()); break;
                        case 6246: l2.setAskTime(data.getFieldValue()); break;
                        case 6247: l2.setBestBidCount((int) data.getFieldValueNumeric()); break;
                        case 6248: l2.setBestAskCount((int) data.getFieldValueNumeric()); break;
                        case 6265: l2.setBidChange((int) data.getFieldValueNumeric()); break;
                        case 6266: l2.setAskChange((int) data.getFieldValueNumeric()); break;
                    }
                    data.nextField();
                }
                updateQuoteBook(l2);
            }
        }
        catch (Exception e)
        {
            Log.error(className, "extractMarketMakers", e);
        }
    }

    /**
     * A side with no size (or a zero price) leaves the book; otherwise it is updated.
     */
    private void updateQuoteBook(Level2Data l2)
    {
        OrderedQuoteBook book = getQuoteBook(l2.getSymbol());
        if (book == null)
            return;
        String source = l2.getSource().length() > 0 ? l2.getSource() : l2.getMarketMaker();
        synchronized (book)
        {
            if (l2.getBidSize() <= 0 || l2.getBid() == 0)
                book.removeBid(l2.getMarketMaker());
            else
                book.updateBidQuote(source, l2.getMarketMaker(), l2.getSymbol(), l2.getBid(), l2.getBidSize());
            if (l2.getAskSize() <= 0 || l2.getAsk() == 0)
                book.removeAsk(l2.getMarketMaker());
            else
                book.updateAskQuote(source, l2.getMarketMaker(), l2.getSymbol(), l2.getAsk(), l2.getAskSize());
        }
    }
}
