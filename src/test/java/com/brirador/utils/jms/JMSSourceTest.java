package com.brirador.utils.jms;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.brirador.utils.properties.PropertyFile;

import java.util.Properties;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * JMSSource against an in-process ActiveMQ broker (vm transport, client id JMSTEST): what becomes of
 * a durable subscription when the source is disposed, seen by what a subscriber of the same name
 * receives of a message published after the dispose.
 */
class JMSSourceTest {

    private static final String URL = "vm://jmssourcetest?create=false";
    private static BrokerService broker;

    @BeforeAll
    static void start() throws Exception {
        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setBrokerName("jmssourcetest");
        broker.start();
        PropertyFile.getInstance().init(new Properties());
        Properties jndi = new Properties();
        jndi.put("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        jndi.put("java.naming.provider.url", URL);
        jndi.put("clientID", "JMSTEST");
        jndi.put("topic.topic/test", "test");
        JMSSource.setJndiProperties(jndi);
        JMSSource.setTopicConnectionUserName("tester");
    }

    @AfterAll
    static void stop() throws Exception {
        broker.stop();
    }

    /** Registers a persistent durable subscriber, disposes the source as asked and publishes one message. */
    private static void subscribeDisposeAndPublish(String subscriberID, Boolean unsubscribeDurable) throws Exception {
        JMSSource source = JMSSource.getInstance();
        source.createDurableSubscriber("topic/test", subscriberID, true);
        source.readyToSendAndReceiveMessages();
        if (unsubscribeDurable == null) {
            source.dispose();
        } else {
            source.dispose(unsubscribeDurable.booleanValue());
        }
        Connection connection = new ActiveMQConnectionFactory(URL).createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer producer = session.createProducer(session.createTopic("test"));
            producer.setDeliveryMode(DeliveryMode.PERSISTENT);
            producer.send(session.createTextMessage("after dispose"));
        } finally {
            connection.close();
        }
    }

    /** What the durable subscription of that name holds, by a subscriber of the same client id and name. */
    private static Message receiveStored(String subscriberID) throws Exception {
        Connection connection = new ActiveMQConnectionFactory(URL).createConnection();
        try {
            connection.setClientID("JMSTEST");
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Topic topic = session.createTopic("test");
            connection.start();
            // no selector, noLocal: as JMSSource made it, else the broker makes the subscription anew
            return session.createDurableSubscriber(topic, subscriberID, null, true).receive(2000);
        } finally {
            connection.close();
        }
    }

    @Test
    void disposeTrueDropsTheDurableSubscription() throws Exception {
        subscribeDisposeAndPublish("sub/dropped", Boolean.TRUE);
        assertNull(receiveStored("sub/dropped"));
    }

    @Test
    void disposeKeepsTheDurableSubscription() throws Exception {
        subscribeDisposeAndPublish("sub/kept", null);
        assertNotNull(receiveStored("sub/kept"));
    }
}
