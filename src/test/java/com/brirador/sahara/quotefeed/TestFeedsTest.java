/*
 * Each test writes numbered QUOTE_FEED settings, starts the harness, and then either checks which
 * adapter the factory built or waits for a subscribed symbol's quote. A quote from UnitQuoteFeed
 * is recognised by a last of 1.0. PlaybackQuoteFeed reads quotes.csv from the settings directory.
 */
package com.brirador.sahara.quotefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.sahara.quotefeed.testfeed.PlaybackQuoteFeed;
import com.brirador.sahara.quotefeed.testfeed.RandomQuoteFeed;
import com.brirador.sahara.quotefeed.testfeed.TwoQuoteFeed;
import com.brirador.sahara.quotefeed.testfeed.UnitQuoteFeed;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The project's own feeds, built by QuoteAdapterFactory from QUOTE_FEED&lt;n&gt; settings and joined
 * to QuoteManager as the client joins them: a subscribed symbol reaches the listener.
 */
class TestFeedsTest {

    @Test
    void factoryBuildsTheNamedFeedAndItsQuotesReachTheListener() throws Exception {
        FeedHarness.settings("QUOTE_FEED1QADAPTER_NAME=" + UnitQuoteFeed.class.getName());
        FeedHarness.start();
        assertTrue(QuoteManager.getInstance().getQuoteAdapter() instanceof UnitQuoteFeed);

        // The test waits for the quote whose last is 1.0, then checks bid and ask size against the
        // same unit values.
        Quote q = FeedHarness.subscribe("TFA").await(x -> x.getLast() == 1.0);
        assertNotNull(q, "no quote from UnitQuoteFeed");
        assertEquals("TFA", q.getSymbol());
        assertEquals(1.0, q.getBid());
        assertEquals(1, q.getAskSize());
    }

    @Test
    void aListenerThatFailsDoesNotKeepTheQuoteFromTheOthers() throws Exception {
        FeedHarness.settings("QUOTE_FEED1QADAPTER_NAME=" + UnitQuoteFeed.class.getName());
        FeedHarness.start();
        // This listener throws on every quote. It is registered before the harness listener, which
        // is still expected to hear the quote.
        TickerListener failing = quote -> {
            throw new IllegalStateException("the window of this listener is gone");
        };
        QuoteManager.getInstance().register("TFB", failing);
        try {
            Quote q = FeedHarness.subscribe("TFB").await(x -> x.getLast() == 1.0);
            assertNotNull(q, "the listener after the failing one heard no quote");
        } finally {
            // Removing the listener in finally keeps it from staying on the shared QuoteManager
            // instance for later tests.
            QuoteManager.getInstance().unregister("TFB", failing);
        }
    }

    @Test
    void failOverMovesToTheNextNumberedFeedAndBackToTheFirst() throws Exception {
        FeedHarness.settings(
                "QUOTE_FEED1QADAPTER_NAME=" + TwoQuoteFeed.class.getName(),
                "QUOTE_FEED2QADAPTER_NAME=" + RandomQuoteFeed.class.getName());
        QuoteAdapterFactory factory = FeedHarness.start();
        assertTrue(factory.getQuoteAdapter() instanceof TwoQuoteFeed);
        assertTrue(factory.getFailOverAdapter() instanceof RandomQuoteFeed);
        // Each getFailOverAdapter call moves to the next numbered feed: the first gives feed 2,
        // and the second wraps back to feed 1 because no feed 3 is configured.
        assertTrue(factory.getFailOverAdapter() instanceof TwoQuoteFeed);
    }

    @Test
    void playbackFeedPlaysTheRowsOfQuotesCsvForItsSymbols() throws Exception {
        File root = FeedHarness.settings(
                "QUOTE_FEED1QADAPTER_NAME=" + PlaybackQuoteFeed.class.getName(),
                "QUOTE_FEED1PLAYBACK_DELAY=5");
        // Nobody subscribes to OTHER, so only the TFP row should reach the listener. The expected
        // bid, ask size, last, volume and day low all appear in that row.
        FeedHarness.write(new File(root, "quotes.csv"),
                "OTHER,1,1,X,2,2,X,3,3,X,4\n"
                + "TFP,10.25,300,N,10.5,400,P,10.3,100,T,5000,10.0,9.9,10.6,9.8\n");
        FeedHarness.start();

        Quote q = FeedHarness.subscribe("TFP").await(x -> x.getBid() > 0);
        assertNotNull(q, "no quote from quotes.csv");
        assertEquals(10.25, q.getBid());
        assertEquals(400, q.getAskSize());
        assertEquals(10.3, q.getLast());
        assertEquals(5000, q.getVolume());
        assertEquals(9.8, q.getDayLow());
        // The playback adapter is stopped before the next test starts another one.
        QuoteManager.getInstance().getQuoteAdapter().stop();
    }
}
