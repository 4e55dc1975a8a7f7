/*
 * Starts one PubSubServer on loopback for the whole class and points the TBPubSubParams from
 * GetInitValues at it before any subscriber is made. Tests add their own subjects to the shared
 * server and create a subscriber. They then poll connectedSubscribers until the server sees it and
 * use publish's return value to count the subscribers a message reached. Every test that makes a
 * subscriber calls requestStop in a finally block.
 */
package com.sydatro.pubsub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sydatro.pubsub.server.PubSubServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A subscriber against the pub/sub server stand-in on loopback: a subscribed subject, alone or in a
 * list, gets what is published on it through the application callback; a subject without publisher is
 * refused; after unsubscribing nothing more arrives. A subject stays on its channel when an earlier
 * channel is removed, a channel with a backup is added beside one without, and a subscription is not
 * dropped for being overdue when no refresh is required.
 */
class SubscriberTest {

    /**
     * Shared by all tests; subjects added by one test stay for the next.
     */
    private static PubSubServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = new PubSubServer(0, 0);
        server.addSubject("IBM");
        server.addSubject("MSFT");
        TBPubSubParams params = TBPubSubParams.GetInitValues();
        // One server entry, at index 0 of the address arrays, aimed at the command port the server
        // reports; refresh and failover flags are 0.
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
        // The callback records subject and data joined by |, so each poll compares against a
        // single string.
        subscriber.RegisterCallback((message, subject, data) -> received.add(subject + "|" + data));
        try {
            // The subject is given in lower case, yet the callback reports IBM, the server's
            // subject.
            assertTrue(subscriber.Subscribe("ibm"));
            long end = System.currentTimeMillis() + 5000;
            // Subscribe returns before the server counts the subscriber, so the test polls every
            // 20 ms for up to 5 seconds; publishing earlier could reach no one.
            while (server.connectedSubscribers("IBM") == 0 && System.currentTimeMillis() < end)
                Thread.sleep(20);

            // publish returns how many subscribers got the message: 1 here, 0 after the
            // unsubscribe below.
            assertEquals(1, server.publish("IBM", "101.5,102.0,300"));
            assertEquals("IBM|101.5,102.0,300", received.poll(5, TimeUnit.SECONDS));

            // NOSUCH was never added to the server, so both calls return false.
            assertFalse(subscriber.Subscribe("NOSUCH"));
            assertFalse(subscriber.Unsubscribe("NOSUCH"));

            // a list: the server answers {subject ip port refresh format} for the subjects it has
            assertTrue(subscriber.SubscribeByList("msft;NOSUCH", ";"));
            // The list call succeeded as a whole despite NOSUCH, and MSFT is still delivered.
            assertEquals(1, server.publish("MSFT", "30.1"));
            assertEquals("MSFT|30.1", received.poll(5, TimeUnit.SECONDS));
            assertFalse(subscriber.Unsubscribe("NOSUCH"));

            assertTrue(subscriber.Unsubscribe("IBM"));
            assertEquals(0, server.publish("IBM", "101.6,102.0,100"));
            // A 200 ms wait that returns null shows nothing arrives late after unsubscribing.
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
            // | is regular-expression alternation; if the separator were given to String.split as
            // a pattern, "GE|HPQ" would split into single characters instead of GE and HPQ.
            assertTrue(subscriber.SubscribeByList("GE|HPQ", "|"));
            long end = System.currentTimeMillis() + 5000;
            while (server.connectedSubscribers("GE") == 0 && System.currentTimeMillis() < end)
                Thread.sleep(20);
            assertEquals(1, server.connectedSubscribers("GE"));

            subscriber.UnsubscribeByList("GE|HPQ", "|");
            // Checked at once with no polling, so the unsubscribe must have reached the server by
            // the time UnsubscribeByList returns.
            assertEquals(0, server.connectedSubscribers("GE"));
        } finally {
            subscriber.requestStop();
        }
    }

    @Test
    void aSubjectOnALaterChannelIsUnsubscribedAfterAnEarlierChannelIsRemoved() throws Exception {
        server.addSubject("ORCL");
        int down;
        // Binding and closing a socket yields a loopback port on which nothing listens, used as a
        // channel whose server is down.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            down = closed.getLocalPort();
        }
        VHP2PSubscriber subscriber = new VHP2PSubscriber();
        try {
            // a first channel whose server is down, then the server's channel
            assertTrue(subscriber.RemoveCommandChannel("127.0.0.1", server.getCommandPort()));
            assertTrue(subscriber.AddCommandChannel("localhost", down));
            assertTrue(subscriber.AddCommandChannel("127.0.0.1", server.getCommandPort()));
            assertTrue(subscriber.Subscribe("ORCL"));
            long end = System.currentTimeMillis() + 5000;
            while (server.connectedSubscribers("ORCL") == 0 && System.currentTimeMillis() < end)
                Thread.sleep(20);
            assertEquals(1, server.connectedSubscribers("ORCL"));

            // Removing the earlier, dead channel must leave ORCL on the server's channel, so the
            // unsubscribe still reaches it and the count drops to 0.
            assertTrue(subscriber.RemoveCommandChannel("localhost", down));
            assertTrue(subscriber.Unsubscribe("ORCL"));
            assertEquals(0, server.connectedSubscribers("ORCL"));
        } finally {
            subscriber.requestStop();
        }
    }

    @Test
    void aChannelWithABackupIsAddedBesideOneWithout() throws Exception {
        VHP2PSubscriber subscriber = new VHP2PSubscriber();
        try {
            assertTrue(subscriber.AddCommandChannel("localhost", server.getCommandPort(), "127.0.0.2", server.getCommandPort()));
        } finally {
            subscriber.requestStop();
        }
    }

    @Test
    void anOverdueSubscriptionIsKeptWhenRefreshIsNotRequired() {
        TBSubscriptionList list = new TBSubscriptionList();
        list.Add("IBM", 0, 1, 0);

        // Refresh returns 1 for IBM and Find still returns it, so the entry stays in the list.
        assertEquals(1, list.Refresh("IBM"));
        assertNotNull(list.Find("IBM"));
    }

    @Test
    void fieldGettersFillTheCallersBuffers() throws Exception {
        VHP2PSubscriber subscriber = new VHP2PSubscriber();
        try {
            StringBuffer subject = new StringBuffer();
            StringBuffer data = new StringBuffer();
            // Both getters write into the caller's StringBuffers: the subject is the text before
            // the first comma and the data everything after it, so IBM,101.5,300 gives IBM and
            // 101.5,300.
            subscriber.GetSubject("IBM,101.5,300", subject);
            subscriber.GetData("IBM,101.5,300", data);
            assertEquals("IBM", subject.toString());
            assertEquals("101.5,300", data.toString());
        } finally {
            subscriber.requestStop();
        }
    }
}
