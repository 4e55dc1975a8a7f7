package com.brirador.sahara.quotefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import feedserver.ItfFeedServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/**
 * Thomson ITF: the factory builds ThomsonQuoteAdapter, which logs on to an ITF server (the
 * stand-in) over TCP, subscribes a symbol and turns the binary Open FID updates into the quote.
 */
class ThomsonItfTest {

    @Test
    void itfAdapterDecodesTheUpdatesOfASubscribedSymbol() throws Exception {
        ItfFeedServer feed = new ItfFeedServer(0);
        try {
            feed.load(new File("src/test/resources/quotefeed/itf-updates.txt").getAbsolutePath());
            FeedHarness.settings(
                    "QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.thomson.ThomsonQuoteAdapter",
                    "QUOTE_FEED1QuoteServer_HOST=127.0.0.1",
                    "QUOTE_FEED1QuoteServer_PORT=" + feed.getPort(),
                    "QUOTE_FEED1QuoteServer_USERID=user",
                    "QUOTE_FEED1QuoteServer_PASSWD=pass");
            FeedHarness.start();

            Quote q = FeedHarness.subscribe("THM").await(x -> x.getBid() > 0);
            assertNotNull(q, "no quote from the ITF feed");
            assertEquals(25.5, q.getBid(), 1e-6);
            assertEquals(25.75, q.getAsk(), 1e-6);
            assertEquals(25.625, q.getLast(), 1e-6);
            assertEquals(400, q.getBidSize());
            assertEquals(700, q.getAskSize());
            assertEquals("Q", q.getAskExchange());
        } finally {
            QuoteManager.getInstance().getQuoteAdapter().stop();
            feed.close();
        }
    }

    @Test
    void itfAdapterLogsOnAgainAfterALogonThatGotNoAnswer() throws Exception {
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ItfFeedServer feed = new ItfFeedServer(0);
        try {
            feed.publish("THR 327691=26.5 327692=26.75");
            FeedHarness.settings(
                    "QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.thomson.ThomsonQuoteAdapter",
                    "QUOTE_FEED1QuoteServer_HOST=127.0.0.1",
                    "QUOTE_FEED1QuoteServer_PORT=" + silent.getLocalPort(),
                    "QUOTE_FEED1QuoteServer_USERID=user",
                    "QUOTE_FEED1QuoteServer_PASSWD=pass");
            FeedHarness.start(); // the logon times out
            QuoteManager.getInstance().getQuoteAdapter().stop();

            FeedHarness.settings(
                    "QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.thomson.ThomsonQuoteAdapter",
                    "QUOTE_FEED1QuoteServer_HOST=127.0.0.1",
                    "QUOTE_FEED1QuoteServer_PORT=" + feed.getPort(),
                    "QUOTE_FEED1QuoteServer_USERID=user",
                    "QUOTE_FEED1QuoteServer_PASSWD=pass");
            FeedHarness.start();

            Quote q = FeedHarness.subscribe("THR").await(x -> x.getBid() > 0);
            assertNotNull(q, "no quote after logging on again");
            assertEquals(26.5, q.getBid(), 1e-6);
        } finally {
            QuoteManager.getInstance().getQuoteAdapter().stop();
            feed.close();
            silent.close();
        }
    }
}
