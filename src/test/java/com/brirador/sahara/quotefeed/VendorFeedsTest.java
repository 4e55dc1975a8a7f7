/*
 * Most tests go through quoteFrom, which writes settings naming the adapter class, starts the
 * harness and subscribes one symbol. It then publishes a text update on the named UpdateFeed
 * channel and waits for a quote that meets the test's condition, stopping the adapter whether or
 * not one came. The expected values are those the update line carries, though some sizes come back
 * multiplied by 100, as the assertions show. A few tests build objects directly instead: a bid
 * list fed a two-entry snapshot, a record service read once, and a LavaAdapter subclass that
 * records which symbols reach onUpdate.
 */
package com.brirador.sahara.quotefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.lava.LavaAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.PriceComparator;
import com.brirador.sahara.quotefeed.triarch.InstantQuote;
import com.lava.cdi.ClientObjects.CDIEquityInsideUpdate;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.impl.srcside.broker.BrokerRTRecordService;
import com.reuters.utility.ObjectId;

import feedserver.UpdateFeed;

import org.junit.jupiter.api.Test;

/**
 * The vendor adapters that reach their market data through a client library (stand-ins under
 * stubs/): each is built by the factory from its settings, subscribes a symbol, and turns the
 * update the library hands it into the listener's quote.
 */
class VendorFeedsTest {

    /** Builds the adapter, subscribes the symbol, then publishes the update to the vendor feed. */
    private static Quote quoteFrom(String adapter, String feed, String symbol, String update,
            java.util.function.Predicate<Quote> arrived, String... settings) throws Exception {
        // The array is one longer than settings so the adapter line can come first, followed by
        // the caller's settings in their order.
        String[] lines = new String[settings.length + 1];
        lines[0] = "QUOTE_FEED1QADAPTER_NAME=" + adapter;
        System.arraycopy(settings, 0, lines, 1, settings.length);
        FeedHarness.settings(lines);
        FeedHarness.start();
        try {
            // The listener is registered before the update is published, so it is already waiting
            // when the adapter is handed the update.
            FeedHarness.Listener listener = FeedHarness.subscribe(symbol);
            UpdateFeed.get(feed).publish(update);
            return listener.await(arrived);
        } finally {
            try {
                // UnsupportedOperationException from stop is swallowed so it cannot replace the
                // returned quote or an exception already thrown in the try.
                QuoteManager.getInstance().getQuoteAdapter().stop();
            } catch (UnsupportedOperationException notStoppable) {
            }
        }
    }

    @Test
    void hotSpotFx() throws Exception {
        // The update lists two bids, and the expected bid is the first, 1.2345 with size 1000000.
        // The ask size 1500000.0 is written with a fraction but must come back as the whole number
        // 1500000.
        Quote q = quoteFrom("com.brirador.sahara.quotefeed.hotspotfx.Level1HotSpotFXAdaptor", "hotspotfx", "EUR/USD",
                "EUR/USD bid=1.2345:1000000:3 bid=1.2344:2000000:1 offer=1.2347:1500000.0:2",
                x -> x.getBid() > 0,
                "QUOTE_FEED1QuoteServer_HOST=127.0.0.1", "QUOTE_FEED1QuoteServer_PORT=8288");
        assertNotNull(q, "no quote from the HotSpot FX client");
        assertEquals(1.2345, q.getBid());
        assertEquals(1000000, q.getBidSize());
        assertEquals(1.2347, q.getAsk());
        assertEquals(1500000, q.getAskSize());
    }

    @Test
    void ilxToolkit() throws Exception {
        Quote q = quoteFrom("com.brirador.sahara.quotefeed.ilx.ILXAdapter", "ilx", "ILXA",
                "ILXA LAST=45.25 BID=45.2 ASK=45.3 BIDSIZE=500 ASKSIZE=700 VOLUME=12000",
                x -> x.getLast() > 0,
                "QUOTE_FEED1QuoteServer_HOST=127.0.0.1");
        assertNotNull(q, "no quote from the ILX toolkit");
        assertEquals(45.25, q.getLast());
        assertEquals(45.3, q.getAsk());
        assertEquals(500, q.getBidSize());
        assertEquals(12000, q.getVolume());
    }

    @Test
    void tibcoRendezvous() throws Exception {
        // The data dictionary is published before the adapter starts, so the field types are in
        // place when the TIBA record arrives. ASKSIZE=4 is expected back as 400.
        UpdateFeed.get("tibco").publish("_TIC.REPLY.SASS.DATA.DICTIONARY BID=REAL ASK=REAL ASKSIZE=INTEGER");
        Quote q = quoteFrom("com.brirador.sahara.quotefeed.tibco.TibcoQuoteAdapter", "tibco", "TIBA",
                "RSF.REC.TIBA.O REC_STATUS=0 BID=12.5 ASK=12.75 BIDSIZE=3 ASKSIZE=4 TRDPRC_1=12.6",
                x -> x.getBid() > 0,
                "QUOTE_FEED1QuoteServer_HOST=127.0.0.1");
        assertNotNull(q, "no quote from the Rendezvous session");
        assertEquals(12.5, q.getBid());
        assertEquals(12.6, q.getLast());
        assertEquals(400, q.getAskSize());
    }

    @Test
    void bridgeFeed() throws Exception {
        Quote q = quoteFrom("com.brirador.sahara.quotefeed.bridge.BridgeAdapter", "bridge", "BRA",
                "us;BRA 8200=51.4 8201=51.6 8193=51.5 8272=900 8209=25000",
                x -> x.getBid() > 0,
                "QUOTE_FEED1QuoteServer_HOST=127.0.0.1", "QUOTE_FEED1QuoteServer_USERID=user", "QUOTE_FEED1QuoteServer_PASSWD=pass");
        assertNotNull(q, "no quote from the Bridge toolkit");
        assertEquals(51.4, q.getBid());
        assertEquals(51.5, q.getLast());
        assertEquals(900, q.getBidSize());
        assertEquals(25000, q.getVolume());
    }

    @Test
    void lavaCdi() throws Exception {
        // The one-letter market ids N and P are expected back as the longer exchange names the
        // assertions give.
        Quote q = quoteFrom("com.brirador.sahara.quotefeed.lava.LavaAdapter", "lava", "LVA",
                "LVA type=EquityInside BidPrice=33.25 AskPrice=33.5 BidSize=300 AskSize=200 BidMarketId=N AskMarketId=P",
                x -> x.getBid() > 0,
                "QUOTE_FEED1QuoteServer_HOST=127.0.0.1", "QUOTE_FEED1QuoteServer_USERID=user", "QUOTE_FEED1QuoteServer_PASSWD=pass");
        assertNotNull(q, "no quote from the CDI kernel");
        assertEquals(33.25, q.getBid());
        assertEquals(200, q.getAskSize());
        assertEquals("NYSE", q.getBidExchange());
        assertEquals("ARCA", q.getAskExchange());
    }

    @Test
    void lavaFxInsideReachesTheListener() throws Exception {
        // The same adapter is fed an FX inside update on the same channel, and only bid and ask
        // are checked.
        Quote q = quoteFrom("com.brirador.sahara.quotefeed.lava.LavaAdapter", "lava", "EURUSD",
                "EURUSD type=FXInside BidPrice=1.25 AskPrice=1.5 BidSize=1000000 AskSize=2000000 BidCurrency=USD",
                x -> x.getBid() > 0,
                "QUOTE_FEED1QuoteServer_HOST=127.0.0.1", "QUOTE_FEED1QuoteServer_USERID=user", "QUOTE_FEED1QuoteServer_PASSWD=pass");
        assertNotNull(q, "no FX quote from the CDI kernel");
        assertEquals(1.25, q.getBid());
        assertEquals(1.5, q.getAsk());
    }

    @Test
    void hyperFeed() throws Exception {
        // The update carries both plain and best bid and ask values. The quote is expected to take
        // the best ones, with bestAskSize=4 coming back as 400.
        Quote q = quoteFrom("com.brirador.sahara.quotefeed.hyperfeed.HyperFeedAdapter", "hyperfeed", "HFA",
                "HFA type=quote bid=20.4 ask=20.8 bidSize=1 askSize=1 bestBid=20.5 bestAsk=20.75 bestBidSize=3 bestAskSize=4 exchange=Q",
                x -> x.getBid() > 0,
                "QUOTE_FEED1QuoteServer_HOST=127.0.0.1", "QUOTE_FEED1QuoteServer_PORT=80");
        assertNotNull(q, "no quote from the HyperFeed controller");
        assertEquals(20.5, q.getBid());
        assertEquals(20.75, q.getAsk());
        assertEquals(400, q.getAskSize());
        assertEquals("Q", q.getAskExchange());
    }

    @Test
    void reutersRmds() throws Exception {
        // This adapter is set up by hand rather than through quoteFrom, because it also needs an
        // rmds.properties file in the settings directory before start.
        java.io.File root = FeedHarness.settings(
                "QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.rmds.LevelOneAdapter",
                "QUOTE_FEED1QuoteServer_SN=IDN_SELECTFEED");
        FeedHarness.write(new java.io.File(root, "rmds.properties"), "ipcServers=127.0.0.1\n");
        FeedHarness.start();
        try {
            FeedHarness.Listener listener = FeedHarness.subscribe("RTA.N");
            // The update is published only after the listener has subscribed, in the same order
            // quoteFrom uses.
            UpdateFeed.get("reuters").publish("RTA.N 22:BID=64.25 25:ASK=64.5 30:BIDSIZE=12 6:TRDPRC_1=64.3");
            Quote q = listener.await(x -> x.getBid() > 0);
            assertNotNull(q, "no quote from the RMDS record service");
            assertEquals(64.25, q.getBid(), 1e-9);
            assertEquals(64.5, q.getAsk(), 1e-9);
            assertEquals(64.3, q.getLast(), 1e-9);
        } finally {
            // Unlike quoteFrom, this stop call has no catch around it.
            QuoteManager.getInstance().getQuoteAdapter().stop();
        }
    }

    @Test
    void rmdsSnapshotKeepsEveryMarketMakerAtAPrice() {
        // This is a bid-side list ordered by PriceComparator(false). The two snapshot entries
        // differ only in market maker, and both must stay in the list.
        com.brirador.sahara.quotefeed.rmds.OrderedQuoteListImpl bids = new com.brirador.sahara.quotefeed.rmds.OrderedQuoteListImpl(
                new PriceComparator(false), Level2Quote.BID);
        Level2Data[] snapshot = new Level2Data[2];
        for (int i = 0; i < snapshot.length; i++) {
            snapshot[i] = new Level2Data();
            snapshot[i].setMarketMaker("MM" + i);
            snapshot[i].setBid(64.25);
            snapshot[i].setBidSize(100);
        }
        // getSize is read only after the snapshot has been passed in and refreshData has run.
        bids.updateQuote("RTA.N", snapshot);
        bids.refreshData();
        assertEquals(2, bids.getSize(), "a market maker at the same price was dropped from the book");
    }

    @Test
    void reutersTriarch() throws Exception {
        Quote q = quoteFrom("com.brirador.sahara.quotefeed.triarch.TriArchAdapter", "reuters", ".TRX",
                ".TRX 22:BID=18.5 25:ASK=18.75 6:TRDPRC_1=18.6",
                x -> x.getBid() > 0,
                "QUOTE_FEED1QuoteServer_HOST=127.0.0.1", "QUOTE_FEED1QuoteServer_PORT=8603");
        assertNotNull(q, "no quote from the Triarch broker service");
        assertEquals(18.5, q.getBid(), 1e-9);
        assertEquals(18.6, q.getLast(), 1e-9);
    }

    @Test
    void triarchInstantQuoteReleasesTheRecord() throws Exception {
        // The record service is built straight on the library classes, with the service name and
        // port the adapter tests use, so no adapter is involved.
        BrokerRTRecordService service = new BrokerRTRecordService(new ObjectId("test"), "IDN_SELECTFEED", "127.0.0.1", 8603, 5);
        RTRecord record = service.rtRecord(".TRL", new int[] {6});
        UpdateFeed.get("reuters").publish(".TRL 6:TRDPRC_1=18.6");
        // This polls every 20 ms for up to 5 seconds until the record holds the published trade
        // price; the test goes on either way.
        for (long end = System.currentTimeMillis() + 5000; !record.hasData() && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        // a one-shot read of a record that already holds its data
        InstantQuote quote = new InstantQuote(".TRL");
        assertEquals(18.6, quote.getLast(service), 1e-9);
        // Once the one-shot read has returned the last price, the quote must not be left
        // registered as a client of the record.
        assertFalse(record.hasClient(quote), "the one-shot read stays a client of the record");
    }

    @Test
    void evoCdist() throws Exception {
        Quote q = quoteFrom("com.brirador.sahara.quotefeed.evo.EvoAdapter", "reuters", ".EVX",
                ".EVX 22:BID=7.25 25:ASK=7.5 6:TRDPRC_1=7.3",
                x -> x.getBid() > 0,
                "QUOTE_FEED1QuoteServer_HOST=127.0.0.1", "QUOTE_FEED1QuoteServer_PORT=10009");
        assertNotNull(q, "no quote from the EVO CDist service");
        assertEquals(7.25, q.getBid(), 1e-9);
        assertEquals(7.5, q.getAsk(), 1e-9);
    }

    @Test
    void lavaUnregisterCancelsTheTickerSymbolItSubscribed() throws Exception {
        java.util.Set<String> heard = java.util.concurrent.ConcurrentHashMap.newKeySet();
        // The subclass notes each symbol that reaches onUpdate, so the test can see which
        // subscriptions are still live without a quote listener. The set is a concurrent one, so
        // onUpdate can add to it from a thread other than the test's.
        LavaAdapter adapter = new LavaAdapter() {
            public boolean onUpdate(CDIEquityInsideUpdate m) {
                heard.add(m.Symbol);
                return true;
            }
        };
        java.util.Properties p = new java.util.Properties();
        // Only a user id is set, and connect is called directly rather than through the factory.
        p.setProperty("QuoteServer_USERID", "user");
        adapter.connect(p);
        // The security has the second name LVC/B, and the update below is addressed by that name,
        // so unregister must cancel the subscription made under it.
        Security sec = new Security("LVC.B", "LVC/B");
        adapter.register(sec);
        adapter.unregister(sec);
        UpdateFeed.get("lava").publish("LVC/B type=EquityInside BidPrice=10.5 AskPrice=10.75");
        // a later symbol's update arrives after the first one would have
        adapter.register(new Security("LVD"));
        UpdateFeed.get("lava").publish("LVD type=EquityInside BidPrice=5.5 AskPrice=5.75");
        // This polls every 20 ms for up to 5 seconds for LVD; the checks below run whether or not
        // it came.
        for (long end = System.currentTimeMillis() + 5000; !heard.contains("LVD") && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertTrue(heard.contains("LVD"), "no update from the CDI kernel");
        assertFalse(heard.contains("LVC/B"), "the unregistered ticker symbol is still subscribed");
    }
}
