package com.sydatro.pubsub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sydatro.pubsub.server.PubSubServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A subscriber against the pub/sub server stand-in on loopback: a subscribed subject, alone or in a
 * list, gets what is published on it through the application callback; a subject without publisher is
 * refused; after unsubscribing nothing more arrives.
 */
class SubscriberTest {

    private static PubSubServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = new PubSubServer(0, 0);
        server.addSubject("IBM");
        server.addSubject("MSFT");
        TBPubSubParams params = TBPubSubParams.GetInitValues();
        params.numServers = 1;
        params.serverIP[0] = "127.0.0.1";
        params.serverPort[0] = server.getCommandPort();
        params.refreshReqdFlag = 0;
        params.enableFailOver = 0;
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    @Test
    void subscribedSubjectReceivesWhatIsPublished() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        VHP2PSubscriber subscriber = new VHP2PSubscriber();
        subscriber.RegisterCallback((message, subject, data) -> received.add(subject + "|" + data));
        try {
            assertTrue(subscriber.Subscribe("ibm"));
            long end = System.currentTimeMillis() + 5000;
            while (server.connectedSubscribers("IBM") == 0 && System.currentTimeMillis() < end)
                Thread.sleep(20);

            assertEquals(1, server.publish("IBM", "101.5,102.0,300"));
            assertEquals("IBM|101.5,102.0,300", received.poll(5, TimeUnit.SECONDS));

            assertFalse(subscriber.Subscribe("NOSUCH"));
            assertFalse(subscriber.Unsubscribe("NOSUCH"));

            // a list: the server answers {subject ip port refresh format} for the subjects it has
            assertTrue(subscriber.SubscribeByList("msft;NOSUCH", ";"));
            assertEquals(1, server.publish("MSFT", "30.1"));
            assertEquals("MSFT|30.1", received.poll(5, TimeUnit.SECONDS));
            assertFalse(subscriber.Unsubscribe("NOSUCH"));

            assertTrue(subscriber.Unsubscribe("IBM"));
            assertEquals(0, server.publish("IBM", "101.6,102.0,100"));
            assertNull(received.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            subscriber.requestStop();
        }
    }

    @Test
    void aListSeparatedByARegularExpressionCharacterIsSubscribedAndUnsubscribed() throws Exception {
        server.addSubject("GE");
        server.addSubject("HPQ");
        VHP2PSubscriber subscriber = new VHP2PSubscriber();
        try {
            assertTrue(subscriber.SubscribeByList("GE|HPQ", "|"));
            long end = System.currentTimeMillis() + 5000;
            while (server.connectedSubscribers("GE") == 0 && System.currentTimeMillis() < end)
                Thread.sleep(20);
            assertEquals(1, server.connectedSubscribers("GE"));

            subscriber.UnsubscribeByList("GE|HPQ", "|");
            assertEquals(0, server.connectedSubscribers("GE"));
        } finally {
            subscriber.requestStop();
        }
    }

    @Test
    void fieldGettersFillTheCallersBuffers() throws Exception {
        VHP2PSubscriber subscriber = new VHP2PSubscriber();
        try {
            StringBuffer subject = new StringBuffer();
            StringBuffer data = new StringBuffer();
            subscriber.GetSubject("IBM,101.5,300", subject);
            subscriber.GetData("IBM,101.5,300", data);
            assertEquals("IBM", subject.toString());
            assertEquals("101.5,300", data.toString());
        } finally {
            subscriber.requestStop();
        }
    }
}
