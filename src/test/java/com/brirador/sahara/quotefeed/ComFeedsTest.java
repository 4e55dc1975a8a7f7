/*
 * Checks three quote adapters that are each reached through a registered COM server. Each test
 * registers the server and writes settings naming the adapter class. FeedHarness then builds that
 * adapter through the factory and hands it to QuoteManager. The test subscribes a symbol and waits
 * for a quote built from the data the server publishes. Every test stops the adapter QuoteManager
 * holds in a finally block, because QuoteManager and the settings are singletons that the next
 * test initialises again.
 */
package com.brirador.sahara.quotefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import feedserver.BloombergComServer;
import feedserver.RdcComServer;
import feedserver.TalComServer;
import feedserver.UpdateFeed;

import org.junit.jupiter.api.Test;

/**
 * The adapters that reach their vendor's COM server through the J-Integra bridge (stand-ins for
 * both): built by the factory, they subscribe a symbol and turn the server's data into the quote.
 */
class ComFeedsTest {

    @Test
    void talAdapterTurnsAdviseDataIntoTheQuote() throws Exception {
        TalComServer.register();
        // This is published before the adapter starts, and the assertions below expect tag 1022 as
        // bid, 1025 as ask, 1030 as bid size and 1045 as bid exchange.
        TalComServer.publish("LIVEQUOTE TLA 1022=20.5 1025=20.75 1006=20.625 1030=300 1031=200 1045=N");
        FeedHarness.settings(
                "QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.tal.TalAdapter",
                "QUOTE_FEED1QUOTEFEED_HOST=127.0.0.1");
        FeedHarness.start();
        try {
            FeedHarness.Listener listener = FeedHarness.subscribe("TLA");
            // Quotes failing the predicate are dropped, and await returns null after ten seconds,
            // which the next assertion then reports.
            Quote q = listener.await(x -> x.getBid() > 0);
            assertNotNull(q, "no quote from the TAL conversation");
            assertEquals(20.5, q.getBid());
            assertEquals(20.75, q.getAsk());
            assertEquals(300, q.getBidSize());
            assertEquals("N", q.getBidExchange());

            // Only tag 1006 changes here, so the listener is expected to see it as the last price,
            // 20.7.
            TalComServer.publish("LIVEQUOTE TLA 1006=20.7");
            assertNotNull(listener.await(x -> x.getLast() == 20.7), "a later update did not reach the listener");
        } finally {
            // This runs even when an assertion fails, so the adapter does not keep running into
            // the next test.
            QuoteManager.getInstance().getQuoteAdapter().stop();
        }
    }

    @Test
    void bloombergAdapterTurnsDataEventsIntoTheQuote() throws Exception {
        BloombergComServer.register();
        FeedHarness.settings("QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.bloomberg.BloombergAdapter");
        FeedHarness.start();
        try {
            FeedHarness.Listener listener = FeedHarness.subscribe("BLA");
            // This is published after subscribing, and fields 2 and 3 are expected as bid 12.4 and
            // ask 12.6.
            UpdateFeed.get("bloomberg").publish("BLA_Equity 2=12.4 3=12.6 1=12.5");
            Quote q = listener.await(x -> x.getAsk() > 0);
            assertNotNull(q, "no data event from the Bloomberg COM server");
            assertEquals(12.4, q.getBid());
            assertEquals(12.6, q.getAsk());
        } finally {
            QuoteManager.getInstance().getQuoteAdapter().stop();
        }
    }

    @Test
    void thomsonWorkstationAdapterTurnsRdcRowSetsIntoTheQuote() throws Exception {
        RdcComServer.register();
        FeedHarness.settings("QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.thomson.workstation.adapter.ThomsonWSAdapter");
        FeedHarness.start();
        try {
            FeedHarness.Listener listener = FeedHarness.subscribe("TWS");
            // The FID_ columns map to bid, ask and their sizes, and FID_CLO maps to the last
            // price.
            UpdateFeed.get("rdc.DYNAMIC_PRICEFILE").publish("TWS FID_BID=30.25 FID_ASK=30.5 FID_BID_SIZE=400 FID_ASK_SIZE=200 FID_CLO=30.4");
            Quote q = listener.await(x -> x.getAsk() > 0);
            assertNotNull(q, "no row set from the RDC subscription");
            assertEquals(30.25, q.getBid());
            assertEquals(30.5, q.getAsk());
            assertEquals(400, q.getBidSize());
            assertEquals(200, q.getAskSize());
            assertEquals(30.4, q.getLast());

            // A row with only FID_BID is expected to leave the earlier ask of 30.5 in place.
            UpdateFeed.get("rdc.DYNAMIC_PRICEFILE").publish("TWS FID_BID=30.3");
            q = listener.await(x -> x.getBid() == 30.3);
            assertNotNull(q, "a later update did not reach the listener");
            assertEquals(30.5, q.getAsk(), "a column the update lacks keeps its value");
        } finally {
            QuoteManager.getInstance().getQuoteAdapter().stop();
        }
    }
}
