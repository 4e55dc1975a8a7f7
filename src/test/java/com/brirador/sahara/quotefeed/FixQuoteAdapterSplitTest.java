/*
 * Drives one quote request through the split adapter. The engine listens on free ports for
 * middleware and FIX, and a counterparty logs on as EXCH and answers each 35=R with a 35=S. The
 * test then checks both the request the counterparty received and the quote the listener got.
 */
package com.brirador.sahara.quotefeed;

import static com.brirador.sahara.quotefeed.FixQuotesTest.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.javtech.coppelia.middleware.FixEngine;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Quotes over FIX, the barclay quote adapter: the split adapter starts FixQuoteAdapterSplit, whose
 * quote request (35=R) goes through BarclayConn to the Javelin engine (stand-in) and on to the
 * counterparty; the counterparty's quote (35=S) for that request id becomes the listener's quote.
 */
class FixQuoteAdapterSplitTest {

    private FixEngine engine;
    private FixQuotesTest.Counterparty exch;

    /**
     * Each resource is closed only if the test got far enough to create it.
     */
    @AfterEach
    void stop() throws IOException {
        if (exch != null)
            exch.socket.close();
        if (engine != null)
            engine.shutdown();
    }

    @Test
    void quoteRequestIsSentAndTheAnswerBecomesTheQuote() throws Exception {
        engine = new FixEngine(new String[] {"EXCH"}, "ENGINE");
        int middleware = engine.listenMiddleware(0);
        // Tag 131 is the id echoed back, and the entries give bid 1.1012, offer 1.1015 and their
        // sizes 1000000 and 2000000.
        exch = new FixQuotesTest.Counterparty(engine.listenFix(0), "R", "S", 131,
                "132=1.1012|133=1.1015|134=1000000|135=2000000");
        FixQuotesTest.startSplitAdapter("BarclayQuote", "FixQuoteAdapterSplit", "EURUSD", middleware);

        FeedHarness.Listener listener = FeedHarness.subscribe("EURUSD");
        // The counterparty holds each answer until this latch opens, so the quote cannot arrive
        // before the listener is registered.
        exch.listening.countDown();
        Quote q = listener.await(x -> x.getBid() > 0 && x.getAsk() > 0);
        // The counterparty queues each request before it waits on the latch.
        String request = exch.requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(request, "no quote request reached the counterparty");
        assertEquals("EURUSD", field(request, 55));
        assertEquals("SP", field(request, 64), "the spot settlement a Barclay item gets");
        assertEquals("BUY", field(request, 49));
        assertNotNull(q, "the counterparty's quote did not become the quote");
        assertEquals(1.1012, q.getBid());
        assertEquals(1000000, q.getBidSize());
        assertEquals(1.1015, q.getAsk());
        assertEquals(2000000, q.getAskSize());
        assertEquals(field(request, 131), q.getAsText("QuoteReqID"), "the answer is matched by its request id");
    }
}
