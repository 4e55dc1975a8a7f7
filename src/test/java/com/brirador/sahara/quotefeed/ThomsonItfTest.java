/*
 * The tests run ThomsonQuoteAdapter, built by the factory, against an ItfFeedServer on a free
 * loopback port. Others drive ThomsonDispatcher and ThomsonSession directly, through an IConnector
 * that only records what they send. The feed tests stop the shared adapter and close their sockets
 * in finally blocks, so a failed assertion leaves no server open for the next test. One test first
 * points the adapter at a socket that never answers, to check that a later start with working
 * settings still logs on.
 */
package com.brirador.sahara.quotefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.base.Security;

import com.brirador.sahara.quotefeed.thomson.IConnector;
import com.brirador.sahara.quotefeed.thomson.ISession;
import com.brirador.sahara.quotefeed.thomson.QueueWait;
import com.brirador.sahara.quotefeed.thomson.ThomsonDispatcher;
import com.brirador.sahara.quotefeed.thomson.ThomsonSession;
import com.brirador.sahara.quotefeed.thomson.itf.ItfMessage;

import feedserver.ItfFeedServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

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

            // Waiting for a positive bid keeps quotes that carry no bid yet from ending the wait.
            Quote q = FeedHarness.subscribe("THM").await(x -> x.getBid() > 0);
            assertNotNull(q, "no quote from the ITF feed");
            // Prices are compared with a tolerance of 1e-6 because they are decoded into doubles.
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
        // Nothing ever accepts on this server socket. Connections queue in its backlog of 50, but
        // nothing reads or writes, so the adapter's logon gets no reply.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        ItfFeedServer feed = new ItfFeedServer(0);
        try {
            // THR's data is published before any adapter starts, so it is in place when the second
            // logon subscribes.
            feed.publish("THR 327691=26.5 327692=26.75");
            FeedHarness.settings(
                    "QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.thomson.ThomsonQuoteAdapter",
                    "QUOTE_FEED1QuoteServer_HOST=127.0.0.1",
                    "QUOTE_FEED1QuoteServer_PORT=" + silent.getLocalPort(),
                    "QUOTE_FEED1QuoteServer_USERID=user",
                    "QUOTE_FEED1QuoteServer_PASSWD=pass");
            FeedHarness.start(); // the logon times out
            // The adapter from the timed-out logon is stopped before the second start replaces it.
            QuoteManager.getInstance().getQuoteAdapter().stop();

            // These are the same settings as before except the port, which now points at the
            // working feed server.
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

    @Test
    void dispatcherAnswersTheServersKeepAliveRequest() throws Exception {
        FeedHarness.settings();
        // This queue collects what the dispatcher sends; a capacity of 10 is more than the single
        // answer expected.
        BlockingQueue<ItfMessage> sent = new ArrayBlockingQueue<>(10);
        QueueWait queue = new QueueWait();
        // The dispatcher reads raw buffers from the QueueWait. In this connector only send does
        // anything, recording each request, while the blocking call and getSession return null.
        Thread dispatch = new Thread(new ThomsonDispatcher(queue, new IConnector() {
            public void send(ItfMessage request) {
                sent.offer(request);
            }
            public ItfMessage sendAndBlockUntilResponse(ItfMessage request, long timeoutMillis) {
                return null;
            }
            public void setStatus(int status, String text) {
            }
            public ISession getSession() {
                return null;
            }
        }));
        dispatch.setDaemon(true);
        dispatch.start();
        // The formatted bytes of a keep-alive request are put into the dispatcher's queue, as if
        // they had come from the server.
        queue.put(ByteBuffer.wrap(ItfMessage.createItfMessage(ItfMessage.MessageType.KEEP_ALIVE_REQUEST, 7, (short) 1, "").format()));
        // The test waits up to 5 seconds for the dispatcher to answer through the connector's
        // send.
        ItfMessage answer = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull(answer, "the keep-alive request got no answer");
        assertEquals(ItfMessage.MessageType.KEEP_ALIVE_RESPONSE, answer.getMessageType());
        // The dispatcher thread is interrupted. Because it is a daemon, it cannot keep the JVM
        // alive either way.
        dispatch.interrupt();
    }

    @Test
    void itfAdapterGivesTheLevel2BookOfARegisteredSymbol() throws Exception {
        ItfFeedServer feed = new ItfFeedServer(0);
        try {
            // LEVEL2=ON is included so the adapter offers level 2 data.
            FeedHarness.settings(
                    "LEVEL2=ON",
                    "QUOTE_FEED1QADAPTER_NAME=com.brirador.sahara.quotefeed.thomson.ThomsonQuoteAdapter",
                    "QUOTE_FEED1QuoteServer_HOST=127.0.0.1",
                    "QUOTE_FEED1QuoteServer_PORT=" + feed.getPort(),
                    "QUOTE_FEED1QuoteServer_USERID=user",
                    "QUOTE_FEED1QuoteServer_PASSWD=pass");
            FeedHarness.start();
            IQuoteAdapter adapter = QuoteManager.getInstance().getQuoteAdapter();
            adapter.getLevel2QuoteAdapter().register(new Security[] { new Security("THL") });
            // The book is checked straight after register with no wait, so it must exist as soon
            // as the symbol is registered.
            assertNotNull(adapter.getLevel2("THL"), "no level 2 book for the registered symbol");
        } finally {
            QuoteManager.getInstance().getQuoteAdapter().stop();
            feed.close();
        }
    }

    @Test
    void level2UnsubscribeWaitsForTheLastSubscriberOfTheSymbol() throws Exception {
        FeedHarness.settings();
        List<String> sent = new ArrayList<>();
        // The connector keeps the text of every message the session sends, so the assertions can
        // search it for DELETE.
        ThomsonSession session = new ThomsonSession(true, new IConnector() {
            public void send(ItfMessage request) {
                sent.add(request.toString());
            }
            public ItfMessage sendAndBlockUntilResponse(ItfMessage request, long timeoutMillis) {
                return null;
            }
            public void setStatus(int status, String text) {
            }
            public ISession getSession() {
                return null;
            }
        });
        Security security = new Security("THS");
        // There are two subscriptions to the same security, then one unsubscribe. With one
        // subscriber left, no DELETE may be sent and the book must stay.
        session.subscribeLevel2(security);
        session.subscribeLevel2(security);
        session.unsubscribeLevel2(security);
        assertTrue(sent.stream().noneMatch(m -> m.contains("DELETE")), "unsubscribed with a subscriber left: " + sent);
        assertNotNull(session.getQuoteBook("THS"), "no level 2 book for the subscribed symbol");

        // The second unsubscribe removes the last subscriber, so the last message sent must be a
        // DELETE that names DYNAMIC_NDL2.
        session.unsubscribeLevel2(security);
        String last = sent.get(sent.size() - 1);
        assertTrue(last.contains("DELETE") && last.contains("DYNAMIC_NDL2"), "not a level 2 unsubscription: " + last);
    }
}
