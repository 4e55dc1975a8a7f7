/*
 * Manages one JMS topic connection per process, with named publishers and subscribers that each
 * get their own session. Static setters configure JNDI and credentials before getInstance lazily
 * builds the singleton, whose constructor fills any unset value. The first create call connects
 * without starting delivery. readyToSendAndReceiveMessages then starts the connection, after which
 * publish works and no members can be added. Three maps hold what connect needs to rebuild every
 * member after a failure; a background thread drives that rebuild. dispose closes everything and
 * clears the singleton.
 */
package com.brirador.utils.jms;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Invoker;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * 
 * A unified source for JMS publisher and subscriber topic connections. The JNDI properties and
 * connection settings can be supplied through the static setters before the first call to
 * getInstance(). Multiple subscriber and publisher topic connections can be created
 * simultaneously using this connection.
 * <p>
 * 
 * Once all publishers and subscribers are created, readyToSendAndReceiveMessages() should be
 * invoked. This will start delivery of messages to the subscribers.
 * 
 * 
 */
public final class JMSSource {

    /**
     * Message priority used for all published messages.
     */
    public final static int MESSAGE_PRIORITY = 4;

    // see PropertyFile.getInstance().getBasketServerReconnectDuration().
    public final long RECONNECT_DELAY;

    // see PropertyFile.getInstance().getBasketServerTimeToLive().
    public final long MESSAGE_TIME_TO_LIVE;

    /** For looking up the topics that we'll be publishing and subscribing to. */
    private InitialContext initialContext;

    /** For creating topic connections. */
    private TopicConnectionFactory topicConnectionFactory;

    /** Our singular topic connection. */
    private TopicConnection topicConnection;

    /**
     * Maps each topic that we will be publishing and subscribing to to an TopicMembers object for
     * that topic.
     */
    private Map topicNameToTopicMembersMap;

    /** Maps subscriber IDs to corresponding subscribers. */
    private Map subscriberIDToSubscriberMap;

    /** Maps publisher IDs to corresponding publishers. */
    private Map publisherIDToPublisherMap;

    /**
     * May be null, in which case no status is reported. The reconnect thread copies it into a
     * local before each callback, so a concurrent setJMSStatusListener or removeJMSStatusListener
     * between the null check and the call does no harm.
     */
    JMSStatusListener jmsStatusListener;

    /**
     * Non-null only while a reconnect thread runs. startJMSReconnectThread checks it under the
     * instance lock so at most one runs, and the thread clears it in its finally block.
     */
    Thread jmsReconnectThread;

    /**
     * Set true by a successful connect and false by onException. It is read without the lock by
     * publish and by the reconnect loop, hence volatile.
     */
    volatile boolean jmsConnectionUp;

    /**
     * Once killReconnectThread sets this, it is never cleared on this instance. After dispose no
     * reconnect thread starts, and a running one exits at its next check.
     */
    volatile boolean killReconnectThread;

    /**
     * Flag telling whether this message dispatcher is ready to send and receive messages. This flag
     * is set by invoking readyToSendAndReceiveMessages().
     */
    private volatile boolean readyToSendAndReceiveMessages;

    /**
     * Set by ensureConnected after the first successful connect. Until then
     * readyToSendAndReceiveMessages and both dispose methods return without doing anything.
     */
    private volatile boolean initialConnectionEstablished;

    /** Singleton pointer. */
    private static volatile JMSSource singleton;

    /**
     * Passed to InitialContext on every connect. If it is still null when the instance is built,
     * the constructor stores ZConnection's properties here, so the value carries over to any
     * instance created after dispose.
     */
    private static Properties jndiProperties;

    /**
     * User name of the shared connection. It defaults to the user profile's sub ID from
     * ZConnection.
     */
    private static String topicConnectionUserName;

    /**
     * Used for the shared connection and for the temporary connection that forceUnsubscribe opens.
     */
    private static String topicConnectionPassword;

    /**
     * JNDI name of the connection factory, and the value isFiorano compares against. The default
     * is the JMS_CONNECTION_FACTORY entry of jndiProperties, or "ConnectionFactory" when that
     * entry is absent.
     */
    private static String topicConnectionFactoryName;

    /**
     * Key that the constructor reads from jndiProperties to choose the factory name.
     */
    private final String _JMS_PROPERTY_NAME = "JMS_CONNECTION_FACTORY";

    /**
     * Cached class object used as the lock for creating the singleton and for the setter checks.
     * classForName fills it on first use.
     */
    static Class jmsSourceClass;

    /**
     * Lets a static setter run only while no instance exists, because the constructor reads these
     * statics just once. A non-null singleton is checked again under the class lock before
     * throwing.
     */
    private static void ensureNoSingleton(String methodName) {
        if (singleton != null) {
            Class c;
            if (jmsSourceClass == null) {
                c = classForName("com.brirador.utils.jms.JMSSource");
                jmsSourceClass = c;
            } else {
                c = jmsSourceClass;
            }
            // Same lock object as getInstance, so a construction in progress finishes before this
            // check.
            synchronized (c) {
                if (singleton != null) {
                    throw new RuntimeException(new StringBuffer().append(methodName).append(
                            "() must be invoked prior to getInstance().").toString());
                }
            }
        }
    }

    /**
     * True only when the configured factory name equals this literal; a null name gives false. It
     * decides how non-persistent durable subscribers are reset and whether adjustForFiorano
     * rewrites a name.
     */
    public static boolean isFiorano() {
        return "FioranoTopicConnectionFactory".equals(topicConnectionFactoryName);
    }

    /**
     * Each setter throws RuntimeException once getInstance has built an instance. After dispose
     * clears the singleton, the setters may be called again.
     */
    public static void setJndiProperties(Properties jndiProperties) {
        ensureNoSingleton("setJndiProperties");
        JMSSource.jndiProperties = jndiProperties;
    }

    public static void setTopicConnectionUserName(String topicConnectionUserName) {
        ensureNoSingleton("setTopicConnectionUserName");
        JMSSource.topicConnectionUserName = topicConnectionUserName;
    }

    public static void setTopicConnectionPassword(String topicConnectionPassword) {
        ensureNoSingleton("setTopicConnectionPassword");
        JMSSource.topicConnectionPassword = topicConnectionPassword;
    }

    public static void setTopicConnectionFactoryName(String topicConnectionFactoryName) {
        ensureNoSingleton("setTopicConnectionFactoryName");
        JMSSource.topicConnectionFactoryName = topicConnectionFactoryName;
    }

    /**
     * Lazy singleton with double-checked locking on the class object. The volatile field makes the
     * fully built instance visible to threads that skip the lock. Building the instance does not
     * connect; the first create call does.
     */
    public static JMSSource getInstance() throws RuntimeException {
        if (singleton == null) {
            Class c;
            if (jmsSourceClass == null) {
                c = classForName("com.brirador.utils.jms.JMSSource");
                jmsSourceClass = c;
            } else {
                c = jmsSourceClass;
            }
            synchronized (c) {
                if (singleton == null) {
                    singleton = new JMSSource();
                }
            }
        }

        return singleton;
    }

    /**
     * Fills each unset static with a default before the maps are built. The factory-name default
     * reads jndiProperties, so it must come after the ZConnection fallback for the properties.
     * Values written here remain in the statics after dispose.
     */
    private JMSSource() throws RuntimeException {
        if (jndiProperties == null) {
            jndiProperties = ZConnection.getInstance().getProperties();
        }
        if (topicConnectionUserName == null) {
            topicConnectionUserName = ZConnection.getInstance().getUserProfile().getSubId();
        }
        if (topicConnectionPassword == null) {
            topicConnectionPassword = "password";
        }
        if (topicConnectionFactoryName == null) {
            // jndiProperties can still be null if ZConnection supplied none, which is why a plain
            // default is also needed.
            if (jndiProperties != null) {
                topicConnectionFactoryName = jndiProperties.getProperty(_JMS_PROPERTY_NAME,
                        "ConnectionFactory");
            } else {
                topicConnectionFactoryName = "ConnectionFactory";
            }
        }
        // Both values come from PropertyFile, which is passed 1000 and 3600000. They are used as
        // milliseconds: the sleep between reconnect attempts and the time-to-live of every
        // publish.
        RECONNECT_DELAY = PropertyFile.getInstance().getBasketServerReconnectDuration(1000);
        MESSAGE_TIME_TO_LIVE = PropertyFile.getInstance().getBasketServerTimeToLive(3600000);
        // Synchronized wrappers are used because publish and the createXxxMessage methods read the
        // ID maps without holding the instance lock.
        topicNameToTopicMembersMap = Collections.synchronizedMap(new HashMap());
        subscriberIDToSubscriberMap = Collections.synchronizedMap(new HashMap());
        publisherIDToPublisherMap = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Registers a publisher under a unique ID, on its own non-transacted, auto-acknowledge
     * session. The first create call connects, the connection must be up, and every publisher must
     * exist before readyToSendAndReceiveMessages. A topic is looked up through JNDI only the first
     * time its name is seen. After that it is shared through TopicMembers with the topic's other
     * members.
     */
    public synchronized void createPublisher(String topicName, String publisherID,
            boolean isPersistent) throws JMSException {

        // A failure here surfaces as a RuntimeException from connect and leaves
        // initialConnectionEstablished false, so the next create call tries again.
        ensureConnected();

        // The flag is also false after onException before readiness. onException starts no
        // reconnect at that stage, so this check keeps throwing.
        if (jmsConnectionUp == false) {
            throw new JMSException("JMS connection lost.");
        }

        if (readyToSendAndReceiveMessages) {
            throw new JMSException(
                    "Cannot create additional publishers after invoking readyToSendAndReceiveMessages().");
        }

        // A duplicate ID is refused rather than replaced, because the ID is the key both in this
        // map and in the topic's ID set.
        if (publisherIDToPublisherMap.get(publisherID) != null) {
            throw new JMSException(new StringBuffer().append("Publisher ID '").append(publisherID)
                    .append("' already associated with a topic.").toString());
        }

        TopicMembers members = (TopicMembers) topicNameToTopicMembersMap.get(topicName);

        // A JNDI miss becomes a JMSException naming the topic. The members entry is stored only
        // after the lookup succeeds, so an unknown name leaves nothing behind.
        if (members == null) {
            members = new TopicMembers();
            try {
                members.topic = (Topic) initialContext.lookup(topicName);
            } catch (NamingException e) {
                throw new JMSException(new StringBuffer().append("Unable to locate topic '").append(
                        topicName).append("'.").toString());
            }
            topicNameToTopicMembersMap.put(topicName, members);
        }

        Publisher publisher = new Publisher();

        // Kept across reconnects, because connect rebuilds only the session and the publisher of
        // each Publisher.
        publisher.deliveryMode = isPersistent ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT;
        publisher.topicName = topicName;

        publisher.topicSession = topicConnection.createTopicSession(
                /* transacted */false, Session.AUTO_ACKNOWLEDGE);
        // One session per member, so disposing one member closes only its own session.
        publisher.topicPublisher = publisher.topicSession.createPublisher(members.topic);

        // Both registrations come last, after the session and publisher exist, so a JMSException
        // above registers nothing under this ID.
        members.publisherIDSet.add(publisherID);
        publisherIDToPublisherMap.put(publisherID, publisher);
    }

    /**
     * Convenience overloads: no selector, noLocal true, and no listener unless one is given. All
     * of them delegate to the full form under the same lock.
     */
    public synchronized void createDurableSubscriber(String topicName, String subscriberID,
            boolean isPersistent) throws JMSException {
        createDurableSubscriber(topicName, subscriberID, isPersistent, (String) null, true,
                (MessageListener) null);
    }

    public synchronized void createDurableSubscriber(String topicName, String subscriberID,
            boolean isPersistent, String messageSelector, boolean noLocal) throws JMSException {
        createDurableSubscriber(topicName, subscriberID, isPersistent, messageSelector, noLocal,
                (MessageListener) null);
    }

    public synchronized void createDurableSubscriber(String topicName, String subscriberID,
            boolean isPersistent, MessageListener listener) throws JMSException {
        createDurableSubscriber(topicName, subscriberID, isPersistent, (String) null, true,
                listener);
    }

    /**
     * The durable subscription is named by subscriberID. The same ID therefore reattaches to the
     * broker's stored subscription, both here and when connect rebuilds it after a reconnect. The
     * listener is kept in the Subscriber so connect can attach it to the rebuilt subscriber.
     */
    public synchronized void createDurableSubscriber(String topicName, String subscriberID,
            boolean isPersistent, String messageSelector, boolean noLocal,
            MessageListener messageListener) throws JMSException {

        ensureConnected();

        if (jmsConnectionUp == false) {
            throw new JMSException("JMS connection lost.");
        }

        Log.notice(getClass().getName(), "createDurableSubscriber", "method called. We are connected...");

        if (readyToSendAndReceiveMessages) {
            throw new JMSException(
                    "Cannot create additional subscribers after invoking readyToSendAndReceiveMessages().");
        }

        if (subscriberIDToSubscriberMap.get(subscriberID) != null) {
            throw new JMSException(new StringBuffer().append("Subscriber ID '").append(subscriberID)
                    .append("' already associated with a topic.").toString());
        }

        TopicMembers members = (TopicMembers) topicNameToTopicMembersMap.get(topicName);

        if (members == null) {
            members = new TopicMembers();
            try {
                members.topic = (Topic) initialContext.lookup(topicName);
            } catch (NamingException e) {
                throw new JMSException(new StringBuffer().append("Unable to locate topic '").append(
                        topicName).append("'.").toString());
            }
            topicNameToTopicMembersMap.put(topicName, members);
        }

        Subscriber subscriber = new Subscriber();

        subscriber.topicName = topicName;
        subscriber.subscriberID = subscriberID;
        subscriber.isPersistent = isPersistent;
        subscriber.isDurable = true;
        subscriber.messageSelector = messageSelector;
        subscriber.noLocal = noLocal;
        subscriber.messageListener = messageListener;

        subscriber.topicSession = topicConnection.createTopicSession(
                /* transacted */false, Session.AUTO_ACKNOWLEDGE);
        // Created before the non-persistent reset below, which needs an existing subscriber to
        // close.
        subscriber.topicSubscriber = subscriber.topicSession.createDurableSubscriber(members.topic,
                subscriberID, messageSelector, noLocal);

        // For a non-persistent subscriber (except on Fiorano) the durable subscription is
        // dropped and created again, so no previously stored messages are received.
        if (!isPersistent && !isFiorano()) {
            try {
                // Failures of either step are only printed. The subscriber is registered
                // regardless. A subscription with an active subscriber cannot be dropped, so the
                // subscriber is closed first.
                subscriber.topicSubscriber.close();
                subscriber.topicSession.unsubscribe(subscriberID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                subscriber.topicSubscriber = subscriber.topicSession
                        .createDurableSubscriber(members.topic, subscriberID, messageSelector,
                                noLocal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set on whatever subscriber object remains after the recreation above, not on the one
        // that was closed.
        if (messageListener != null) {
            subscriber.topicSubscriber.setMessageListener(messageListener);
        }

        // Registration follows all JMS calls, so a thrown JMSException leaves the ID free for a
        // retry.
        members.subscriberIDSet.add(subscriberID);
        subscriberIDToSubscriberMap.put(subscriberID, subscriber);
        Log.notice("JMSSource", "createDurableSubscriber",
        new StringBuffer().append("Added subscriber '").append(subscriberID).append("'.").toString());
    }

    /**
     * Non-durable overloads with the same defaults as the durable ones: null selector, noLocal
     * true, and an optional listener.
     */
    public synchronized void createNondurableSubscriber(String topicName, String subscriberID)
            throws JMSException {
        createNondurableSubscriber(topicName, subscriberID, (String) null, true,
                (MessageListener) null);
    }

    public synchronized void createNondurableSubscriber(String topicName, String subscriberID,
            String messageSelector, boolean noLocal) throws JMSException {
        createNondurableSubscriber(topicName, subscriberID, messageSelector, noLocal,
                (MessageListener) null);
    }

    public synchronized void createNondurableSubscriber(String topicName, String subscriberID,
            MessageListener listener) throws JMSException {
        createNondurableSubscriber(topicName, subscriberID, (String) null, true, listener);
    }

    /**
     * Same checks and topic handling as the durable form. Here the subscription lasts only as long
     * as its session, so nothing published while it is down is kept for it. isPersistent is fixed
     * to false, and connect rebuilds this subscriber with createSubscriber.
     */
    public synchronized void createNondurableSubscriber(String topicName, String subscriberID,
            String messageSelector, boolean noLocal, MessageListener messageListener)
            throws JMSException {

        ensureConnected();

        if (jmsConnectionUp == false) {
            throw new JMSException("JMS connection lost.");
        }

        if (readyToSendAndReceiveMessages) {
            throw new JMSException(
                    "Cannot create additional subscribers after invoking readyToSendAndReceiveMessages().");
        }

        if (subscriberIDToSubscriberMap.get(subscriberID) != null) {
            throw new JMSException(new StringBuffer().append("Subscriber ID '").append(subscriberID)
                    .append("' already associated with a topic.").toString());
        }

        TopicMembers members = (TopicMembers) topicNameToTopicMembersMap.get(topicName);

        if (members == null) {
            members = new TopicMembers();
            try {
                members.topic = (Topic) initialContext.lookup(topicName);
            } catch (NamingException e) {
                throw new JMSException(new StringBuffer().append("Unable to locate topic '").append(
                        topicName).append("'.").toString());
            }
            topicNameToTopicMembersMap.put(topicName, members);
        }

        Subscriber subscriber = new Subscriber();

        subscriber.topicName = topicName;
        subscriber.subscriberID = subscriberID;
        subscriber.isPersistent = false;
        subscriber.isDurable = false;
        subscriber.messageSelector = messageSelector;
        subscriber.noLocal = noLocal;
        subscriber.messageListener = messageListener;

        subscriber.topicSession = topicConnection.createTopicSession(
                /* transacted */false, Session.AUTO_ACKNOWLEDGE);
        subscriber.topicSubscriber = subscriber.topicSession.createSubscriber(members.topic,
                messageSelector, noLocal);

        if (messageListener != null) {
            subscriber.topicSubscriber.setMessageListener(messageListener);
        }

        members.subscriberIDSet.add(subscriberID);
        subscriberIDToSubscriberMap.put(subscriberID, subscriber);
        Log.notice("JMSSource", "createNondurableSubscriber",
        new StringBuffer().append("Added subscriber '").append(subscriberID).append("'.").toString());
    }

    /**
     * Closing a session also closes its publisher under JMS rules, so only the session is closed.
     * The topic's members entry stays in the map even when its sets are empty, so connect keeps
     * looking that topic up.
     */
    public synchronized void disposePublisher(String publisherID) throws JMSException {
        Publisher publisher = null;
        if ((publisher = (Publisher) publisherIDToPublisherMap.get(publisherID)) == null) {
            throw new JMSException(new StringBuffer().append("Unknown publisher ID '").append(
                    publisherID).append("'.").toString());
        }
        closePublisherTopicSession(publisher);
        publisherIDToPublisherMap.remove(publisherID);
        ((TopicMembers) topicNameToTopicMembersMap.get(publisher.topicName)).publisherIDSet
                .remove(publisherID);
    }

    /**
     * Always drops a durable subscription at the broker, which discards anything stored for this
     * ID; use the two-argument form to keep it. A non-durable subscriber only has its session
     * closed.
     */
    public synchronized void disposeSubscriber(String subscriberID) throws JMSException {
        Subscriber subscriber = null;
        if ((subscriber = (Subscriber) subscriberIDToSubscriberMap.get(subscriberID)) == null) {
            throw new JMSException(new StringBuffer().append("Unknown subscriber ID '").append(
                    subscriberID).append("'.").toString());
        }

        // The subscription is dropped while its session is open, after its subscriber is closed.
        if (subscriber.isDurable) {
            subscriber.topicSubscriber.close();
            subscriber.topicSession.unsubscribe(subscriber.subscriberID);
        }

        // The close is bounded to 5000 ms. A timeout is only logged, and the entry is removed
        // regardless.
        closeSubscriberTopicSession(subscriber);

        subscriberIDToSubscriberMap.remove(subscriberID);
        ((TopicMembers) topicNameToTopicMembersMap.get(subscriber.topicName)).subscriberIDSet
                .remove(subscriberID);
        Log.notice("JMSSource", "disposeSubscriber",
        new StringBuffer().append("Subscriber '").append(subscriberID).append("' unsubscribed.").toString());

    }

    /**
     * With unsubscribe false, a durable subscription is only detached and the broker keeps it. A
     * later persistent createDurableSubscriber with the same ID reattaches to it.
     */
    public synchronized void disposeSubscriber(String subscriberID, boolean unsubscribe)
            throws JMSException {
        Subscriber subscriber = null;
        if ((subscriber = (Subscriber) subscriberIDToSubscriberMap.get(subscriberID)) == null) {
            throw new JMSException(new StringBuffer().append("Unknown subscriber ID '").append(
                    subscriberID).append("'.").toString());
        }
        if (subscriber.isDurable && unsubscribe) {
            subscriber.topicSubscriber.close();
            subscriber.topicSession.unsubscribe(subscriber.subscriberID);
        }
        closeSubscriberTopicSession(subscriber);
        subscriberIDToSubscriberMap.remove(subscriberID);
        ((TopicMembers) topicNameToTopicMembersMap.get(subscriber.topicName)).subscriberIDSet
                .remove(subscriberID);
        Log.notice("JMSSource", "disposeSubscriber",
        new StringBuffer().append("Subscriber '").append(subscriberID).append("' unsubscribed.").toString());

    }

    /**
     * Used for publishing messages. An invocation of
     * <code>readyToSendAndReceiveMessages()</code> is required to start message flow.
     * <p>
     * 
     * @param publisherID
     *            identifies the publisher used to publish the specified message.
     * @param message
     *            the message to be published.
     * @throws JMSException
     */
    public void publish(String publisherID, Message message) throws JMSException {

        // Not synchronized, so publishing does not wait for a reconnect or a create call that
        // holds the lock. It relies on the volatile flags and the synchronized maps instead.
        if (jmsConnectionUp == false) {
            throw new JMSException("JMS connection down, in process of reconnecting.");
        }

        if (readyToSendAndReceiveMessages == false) {
            throw new JMSException("readyToSendAndReceiveMessages() must be invoked before this method.");
        }

        // An unknown ID is reported here, before any JMS call is made.
        Publisher publisher = (Publisher) publisherIDToPublisherMap.get(publisherID);
        if (publisher == null) {
            throw new JMSException(new StringBuffer().append("Unknown publisher '").append(
                    publisherID).append("'.").toString());
        }
        try {
            publisher.topicPublisher.publish(message, publisher.deliveryMode, MESSAGE_PRIORITY,
                    MESSAGE_TIME_TO_LIVE);
        } catch (JMSException e) {
            // A failed publish asks for a reconnect, but the thread only reconnects once
            // onException has set jmsConnectionUp to false. fillInStackTrace resets the stack of
            // the same exception object to this point before it is rethrown.
            startJMSReconnectThread();
            throw (JMSException) e.fillInStackTrace();
        }
    }

    /**
     * A single listener slot; setting a new listener replaces the old one.
     */
    public void setJMSStatusListener(JMSStatusListener jmsStatusListener) {
        this.jmsStatusListener = jmsStatusListener;
    }

    public void removeJMSStatusListener() {
        setJMSStatusListener(null);
    }

    /**
     * Static and independent of any instance. For Fiorano it drops everything up to and including
     * the first slash and upper-cases the rest, so "jms/prices" becomes "PRICES". A name without a
     * slash is only upper-cased: indexOf gives -1 and substring(0) keeps the whole name. For other
     * factories the name comes back unchanged.
     */
    public static String adjustForFiorano(String topicName) {
        String adjusted = topicName;
        if (isFiorano()) {
            adjusted = topicName.substring(topicName.indexOf("/") + 1);
        }
        return (isFiorano()) ? adjusted.toUpperCase() : topicName;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Private Classes
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Data associated with a topic and its members.
     */
    private class TopicMembers {
        /**
         * The Topic resolved through JNDI. connect replaces it on every reconnect with a fresh
         * lookup through the new InitialContext.
         */
        public Topic topic;

        /**
         * Member subscriber IDs.
         */
        public Set subscriberIDSet;

        /**
         * Member publisher IDs.
         */
        public Set publisherIDSet;

        /**
         * Plain HashSets are enough because they are changed and iterated only inside synchronized
         * methods of JMSSource.
         */
        public TopicMembers() {
            super();
            subscriberIDSet = new HashSet();
            publisherIDSet = new HashSet();
        }
    }

    /**
     * State of one publisher. connect replaces the session and publisher on reconnect, while
     * deliveryMode and topicName stay.
     */
    private class Publisher {

        public TopicSession topicSession;

        public TopicPublisher topicPublisher;

        /**
         * Holds DeliveryMode.PERSISTENT or DeliveryMode.NON_PERSISTENT.
         */
        public int deliveryMode;

        public String topicName;

    }

    /**
     * Everything needed to recreate one subscription. connect rebuilds the session and subscriber
     * from the stored selector, noLocal, durability and listener, and uses subscriberID as the
     * durable name.
     */
    private class Subscriber {

        public TopicSession topicSession;

        public TopicSubscriber topicSubscriber;

        public MessageListener messageListener;

        /**
         * True if this subscription is durable.
         */
        public boolean isDurable;

        /**
         * The value given at creation. Non-durable subscribers always have false.
         */
        public boolean isPersistent;

        /**
         * Used in construction of this subscriber's subscription.
         * 
         * @see javax.jms.Session#createDurableSubscriber(javax.jms.Topic, String, String, boolean)
         * @see javax.jms.Session#createSubscriber(javax.jms.Topic, String, boolean)
         */
        public String messageSelector;

        /**
         * Used in construction of this subscriber's subscription.
         * 
         * @see javax.jms.Session#createDurableSubscriber(javax.jms.Topic, String, String, boolean)
         * @see javax.jms.Session#createSubscriber(javax.jms.Topic, String, boolean)
         */
        public boolean noLocal;

        /**
         * Key into topicNameToTopicMembersMap. The dispose methods use it to remove this ID from
         * its topic's set.
         */
        public String topicName;

        /**
         * Also the durable subscription name passed to createDurableSubscriber and to unsubscribe.
         */
        public String subscriberID;

    }

    /**
     * Starts a background thread that restores the connection. It returns at once if a thread
     * already runs or if killReconnectThread has been called. The lock on this makes the
     * check-and-start atomic for concurrent callers from publish and onException.
     */
    private void startJMSReconnectThread() {

        synchronized (this) {
            if (jmsReconnectThread != null || killReconnectThread) {
                return;
            }
            jmsReconnectThread = new Thread() {
                public void run() {
                    try {
                        // The kill flag is checked before the first attempt and around each later
                        // one, so dispose can stop the thread. An interrupt only cuts a sleep
                        // short.
                        if (killReconnectThread) {
                            return;
                        }
                        // The first attempt runs at once and is reported with delay 0 and attempt
                        // 1. If the connection is already up, no attempt is made and the loop
                        // below is skipped.
                        if (jmsConnectionUp == false) {
                            JMSStatusListener listener = jmsStatusListener;
                            if (listener != null) {
                                listener.connectionLost("JMS connection lost.", 0, 1);
                            }
                            try {
                                // connect(false) catches its own failures and leaves
                                // jmsConnectionUp false. This catch swallows any other throwable
                                // so the thread carries on.
                                reconnect();
                            } catch (Throwable e) {
                            }
                        }

                        if (killReconnectThread) {
                            return;
                        }

                        // The immediate try was attempt 1, so the loop starts counting at 2. With
                        // a delay of 1000, the listener sees (0, 1), then (1000, 2), (1000, 3) and
                        // so on.
                        int nAttempts = 2;

                        // There is no attempt limit. The loop ends only when connect sets
                        // jmsConnectionUp or the kill flag is seen.
                        while (jmsConnectionUp == false) {
                            if (killReconnectThread) {
                                return;
                            }
                            JMSStatusListener listener = jmsStatusListener;
                            if (listener != null) {
                                listener.connectionLost("JMS connection lost.", RECONNECT_DELAY,
                                        nAttempts);
                            }
                            try {
                                // An interrupt ends the sleep early. The exception is swallowed
                                // and the loop goes on to the next step.
                                Thread.sleep(RECONNECT_DELAY);
                            } catch (InterruptedException e) {
                            }
                            try {
                                reconnect();
                            } catch (Throwable e) {
                            }
                            nAttempts++;
                        }

                        // Reached once the loop ends with the connection up. The listener is told
                        // before the thread field is cleared.
                        JMSStatusListener listener = jmsStatusListener;
                        if (listener != null) {
                            listener.connectionReestablished("JMS connection reestablished.");
                        }
                    } finally {
                        // Cleared under the same lock that startJMSReconnectThread uses, however
                        // run exits, so a later failure can start a fresh thread.
                        synchronized (JMSSource.this) {
                            jmsReconnectThread = null;
                        }
                    }
                }
            };
            jmsReconnectThread.start();
        }
    }

    /**
     * Closes the old connection first, which closes its sessions under JMS rules. It then builds a
     * new connection and recreates every member; connect(false) swallows its own failures.
     */
    final void reconnect() throws Throwable {
        if (topicConnection != null) {
            closeTopicConnection();
        }
        connect(false);
    }

    /** respond to JMSException sent asynchronously by JMS */
    private synchronized void onException(JMSException e) {
        // Called from the connection's ExceptionListener on whatever thread JMS uses to deliver
        // it. Before readiness, only the flag is cleared and no reconnect starts.
        jmsConnectionUp = false;
        if (readyToSendAndReceiveMessages) {
            startJMSReconnectThread();
        }
    }

    /**
     * Requests that messages will start being sent and received.
     */
    public synchronized void readyToSendAndReceiveMessages() throws JMSException {
        // Returns quietly when no create call has connected yet, since there is nothing to start.
        // The flag then stays false and publish keeps throwing.
        if (initialConnectionEstablished == false) {
            return;
        }
        if (jmsConnectionUp == false) {
            throw new JMSException("JMS connection lost.");
        }
        // The flag is set before start, so a failure that arrives once messages flow makes
        // onException start reconnecting. From here on every create call throws, so all publishers
        // and subscribers must exist first.
        readyToSendAndReceiveMessages = true;
        topicConnection.start();
    }

    /**
     * Only the first successful call connects. connect(true) throws RuntimeException on failure,
     * so the flag is set only after success.
     */
    private synchronized void ensureConnected() throws JMSException {
        if (initialConnectionEstablished) {
            return;
        }
        connect(true);
        initialConnectionEstablished = true;
    }

    /**
     * Builds a fresh InitialContext, factory and connection on every call. With initial true it
     * stops once the listener is set and the connection is not started, so nothing arrives before
     * readyToSendAndReceiveMessages. With initial false it rebuilds every registered member on the
     * new connection.
     */
    private synchronized void connect(boolean initial) throws RuntimeException {
        try {
            // Replaces the context that later topic lookups in the create methods and
            // forceUnsubscribe use.
            initialContext = new InitialContext(jndiProperties);

            topicConnectionFactory = (TopicConnectionFactory) initialContext
                    .lookup(topicConnectionFactoryName);

            topicConnection = topicConnectionFactory.createTopicConnection(topicConnectionUserName,
                    topicConnectionPassword);

            // initialize error handling for JMS calls
            topicConnection.setExceptionListener(new ExceptionListener() {
                // Routes asynchronous connection failures to the outer onException. The qualified
                // call keeps it from recursing into this listener method of the same name.
                public void onException(JMSException e) {
                    JMSSource.this.onException(e);
                }
            });

            // A first connect has no members yet, so there is nothing to rebuild.
            if (initial == true) {
                jmsConnectionUp = true;
                Log.notice("ClientSideRMIJMSDriver", "connectJMS", "JMS connection established.");
                return;
            }

            // reconnecting

            String topicName;

            int nTopicNames = 0;

            TopicMembers topicMembers;

            // Walks every topic used so far, including ones whose sets are empty, and resolves
            // each Topic again through the new context.
            for (Iterator it = topicNameToTopicMembersMap.keySet().iterator(); it.hasNext();) {

                topicName = (String) it.next();

                topicMembers = (TopicMembers) topicNameToTopicMembersMap.get(topicName);

                topicMembers.topic = (Topic) initialContext.lookup(topicName);

                Log.info("JMSSource", "connect", new StringBuffer().append("topicName[").append(
                        nTopicNames++).append("] = [").append(topicName).append("]").toString());

                Subscriber subscriber;
                for (Iterator itt = topicMembers.subscriberIDSet.iterator(); itt.hasNext();) {
                    String subscriberID = (String) itt.next();

                    // Every ID in a topic's set has a map entry, because the two are added and
                    // removed together under the lock.
                    subscriber = (Subscriber) subscriberIDToSubscriberMap.get(subscriberID);

                    subscriber.topicSession = topicConnection.createTopicSession(/* transacted */
                    false, Session.AUTO_ACKNOWLEDGE);

                    // A durable subscriber reuses its ID as the subscription name, so messages the
                    // broker retained for it while the connection was down are delivered after
                    // start.
                    if (subscriber.isDurable) {
                        subscriber.topicSubscriber = subscriber.topicSession
                                .createDurableSubscriber(topicMembers.topic, subscriberID,
                                        subscriber.messageSelector, subscriber.noLocal);
                    } else {
                        subscriber.topicSubscriber = subscriber.topicSession.createSubscriber(
                                topicMembers.topic, subscriber.messageSelector, subscriber.noLocal);
                    }

                    // Must be set again, because the listener belonged to the subscriber object of
                    // the old session.
                    if (subscriber.messageListener != null) {
                        subscriber.topicSubscriber.setMessageListener(subscriber.messageListener);
                    }
                }

                // the same counter is reused for the publisher log entries
                nTopicNames = 0;

                String publisherID;
                Publisher publisher;

                Iterator itt = topicMembers.publisherIDSet.iterator();
                while (itt.hasNext()) {
                    publisherID = (String) itt.next();

                    Log.info("JMSSource", "connect", new StringBuffer().append("publisherID[")
                            .append(nTopicNames++).append("] = [").append(publisherID).append(
                                    "]").toString());

                    // Only the session and publisher are replaced; delivery mode and topic name
                    // carry over from the Publisher object.
                    publisher = (Publisher) publisherIDToPublisherMap.get(publisherID);

                    publisher.topicSession = topicConnection.createTopicSession(/* transacted */
                    false, Session.AUTO_ACKNOWLEDGE);

                    publisher.topicPublisher = publisher.topicSession
                            .createPublisher(topicMembers.topic);
                }
            }

            // Started here rather than by readyToSendAndReceiveMessages: reconnects happen only
            // after readiness, and nothing else would restart delivery.
            topicConnection.start();

            // Set only after every member has been rebuilt. Until then publish keeps refusing, and
            // if any step throws, the reconnect loop tries again.
            jmsConnectionUp = true;
            Log.notice("ClientSideRMIJMSDriver", "connectJMS", "JMS connection established.");

        } catch (Throwable e) {
            // Any failure aborts the whole rebuild, even a failed lookup of a single topic. On
            // reconnect it is only logged, leaving jmsConnectionUp false for the retry loop. On
            // the first connect it becomes a RuntimeException for the create caller.
            Log.notice("ClientSideRMIJMSDriver", "connectJMS", new StringBuffer().append(
                    "Unable to establish JMS connection. ").append(
                    e.getMessage() == null ? "" : e.getMessage()).toString());
            if (initial == true) {
                throw new RuntimeException("Unable to establish JMS connection.");
            }
        }
    }

    /**
     * Unlike dispose(true), durable subscriptions are kept at the broker: each session is closed
     * before the unsubscribe is tried, which then fails. The trade monitor (TMConnection) relies on
     * this, so its persistent subscriptions still hold what is published while it is down.
     * 
     * @see #dispose(boolean)
     */
    public synchronized void dispose() {
        // Nothing to close when no connection was ever made; the singleton then stays in place.
        if (initialConnectionEstablished == false) {
            return;
        }
        if (topicConnection == null) {
            return;
        }
        try {
            // must precede closing of topicConnection
            for (Iterator it = subscriberIDToSubscriberMap.values().iterator(); it.hasNext();) {
                // Each member gets its own try, so one failing close or unsubscribe does not stop
                // the rest.
                try {
                    Subscriber subscriber;
                    subscriber = (Subscriber) it.next();
                    closeSubscriberTopicSession(subscriber);
                    if (subscriber.isDurable) {
                        subscriber.topicSession.unsubscribe(subscriber.subscriberID);
                    }
                } catch (Throwable e) {
                }
            }
            // Only the TopicPublisher is closed here; its session closes along with the connection
            // below.
            for (Iterator it = publisherIDToPublisherMap.keySet().iterator(); it.hasNext();) {
                try {
                    String publisherID;
                    publisherID = (String) it.next();
                    closePublisherTopicPublisher((Publisher) publisherIDToPublisherMap
                            .get(publisherID));
                } catch (Throwable e) {
                }
            }
            // The reconnect thread is stopped before the connection closes, so it cannot open a
            // replacement. The flag it sets stays on this instance.
            killReconnectThread();
            closeTopicConnection();
        } catch (Throwable e) {
        } finally {
            // Runs even if closing failed. All registrations are dropped and the singleton is
            // cleared, so the next getInstance builds a new instance that reuses the static
            // settings and lets the setters run again.
            topicNameToTopicMembersMap.clear();
            subscriberIDToSubscriberMap.clear();
            publisherIDToPublisherMap.clear();
            topicConnection = null;
            singleton = null;
        }
    }

    /**
     * Finalizes this dispatcher. Implicitly kills all associated topic sessions, publishers, and
     * subscribers.
     * 
     * @param unsubscribeDurable
     *            indicates whether subscribers of durable subscriptions should be unsubscribed.
     */
    public synchronized void dispose(boolean unsubscribeDurable) {
        // Same teardown as dispose(), except that durable subscriptions are dropped only when
        // unsubscribeDurable is true. The order is subscriber closed, then unsubscribe, then
        // session closed. With false, subscriptions stay at the broker just as with dispose().
        if (initialConnectionEstablished == false) {
            return;
        }
        if (topicConnection == null) {
            return;
        }
        try {
            // must precede closing of topicConnection
            for (Iterator it = subscriberIDToSubscriberMap.values().iterator(); it.hasNext();) {
                try {
                    Subscriber subscriber;
                    subscriber = (Subscriber) it.next();
                    // The subscription is dropped while its session is open, after its subscriber is closed.
                    if (subscriber.isDurable && unsubscribeDurable) {
                        subscriber.topicSubscriber.close();
                        subscriber.topicSession.unsubscribe(subscriber.subscriberID);
                    }
                    closeSubscriberTopicSession(subscriber);
                } catch (Throwable e) {
                }
            }
            // As in dispose(), publisher sessions close along with the connection.
            for (Iterator it = publisherIDToPublisherMap.keySet().iterator(); it.hasNext();) {
                try {
                    String publisherID;
                    publisherID = (String) it.next();
                    closePublisherTopicPublisher((Publisher) publisherIDToPublisherMap
                            .get(publisherID));
                } catch (Throwable e) {
                }
            }

            // Must come before the connection is closed, so no reconnect attempt runs against it.
            killReconnectThread();
            closeTopicConnection();
        } catch (Throwable e) {
        } finally {
            // Cleanup happens whatever failed above.
            topicNameToTopicMembersMap.clear();
            subscriberIDToSubscriberMap.clear();
            publisherIDToPublisherMap.clear();
            topicConnection = null;
            singleton = null;
        }
    }

    /**
     * Sets the permanent stop flag, interrupts the thread to end any sleep, and waits up to 5000
     * ms. A thread still alive after that is only logged.
     */
    private synchronized void killReconnectThread() throws InterruptedException {
        killReconnectThread = true;
        Thread jmsReconnectThread = this.jmsReconnectThread;
        if (jmsReconnectThread != null && jmsReconnectThread.isAlive()) {
            jmsReconnectThread.interrupt();
            jmsReconnectThread.join(5000);
            if (jmsReconnectThread.isAlive()) {
                Log.error("JMSSource", "killReconnectThread",
                        "JMS reconnect thread failed to terminate after 5000 milliseconds.");
            }
        }
    }

    /**
     * These factories create messages on the session of an existing publisher, so publisherID must
     * name a publisher created by createPublisher and not yet disposed. After a reconnect they use
     * the rebuilt session.
     */
    public BytesMessage createBytesMessage(String publisherID) throws JMSException {
        return ((Publisher) publisherIDToPublisherMap.get(publisherID)).topicSession
                .createBytesMessage();
    }

    public MapMessage createMapMessage(String publisherID) throws JMSException {
        return ((Publisher) publisherIDToPublisherMap.get(publisherID)).topicSession.createMapMessage();
    }

    /**
     * Same precondition on publisherID as the other message factories.
     */
    public Message createMessage(String publisherID) throws JMSException {
        return ((Publisher) publisherIDToPublisherMap.get(publisherID)).topicSession.createMessage();
    }

    public ObjectMessage createObjectMessage(String publisherID) throws JMSException {
        return ((Publisher) publisherIDToPublisherMap.get(publisherID)).topicSession
                .createObjectMessage();
    }

    /**
     * The payload is set at creation. The one-argument form returns an ObjectMessage with no
     * object, for the caller to fill.
     */
    public ObjectMessage createObjectMessage(String publisherID, Serializable serializable)
            throws JMSException {
        return ((Publisher) publisherIDToPublisherMap.get(publisherID)).topicSession
                .createObjectMessage(serializable);
    }

    public TextMessage createTextMessage(String publisherID) throws JMSException {
        return ((Publisher) publisherIDToPublisherMap.get(publisherID)).topicSession
                .createTextMessage();
    }

    /**
     * The text is set at creation; the same precondition on publisherID applies.
     */
    public TextMessage createTextMessage(String publisherID, String text) throws JMSException {
        return ((Publisher) publisherIDToPublisherMap.get(publisherID)).topicSession
                .createTextMessage(text);
    }

    /**
     * The close runs on another thread through Invoker. A true result from invokeAndJoin (the
     * thread still runs) is a 5000 ms timeout: the thread is interrupted and the caller continues.
     */
    private void closeTopicConnection() {
        Invoker.Runnable r = new Invoker.Runnable() {
            public void run() {
                try {
                    topicConnection.close();
                } catch (Throwable e) {
                    Log.error("JMSSource", "closeTopicConnection", e);
                }
            }
        };
        if (Invoker.invokeAndJoin(r, 5000)) {
            Log.error("JMSSource", "closeTopicConnection",
                    "JMS topic connection failed to close in 5000 milliseconds.");
            r.getThread().interrupt();
        }
    }

    /**
     * Same bounded close as closeTopicConnection, applied to a single publisher's TopicPublisher;
     * its session stays open.
     */
    private void closePublisherTopicPublisher(final Publisher publisher) {
        Invoker.Runnable r = new Invoker.Runnable() {
            public void run() {
                try {
                    publisher.topicPublisher.close();
                } catch (Throwable e) {
                    Log.error("JMSSource", "closePublisherTopicPublisher", e);
                }
            }
        };
        if (Invoker.invokeAndJoin(r, 5000)) {
            Log.error("JMSSource", "closePublisherTopicPublisher",
                    "JMS publisher topic publisher failed to close in 5000 milliseconds.");
            r.getThread().interrupt();
        }
    }

    /**
     * Closes a publisher's whole session, which also closes its publisher. Bounded to 5000 ms like
     * the other close helpers.
     */
    private void closePublisherTopicSession(final Publisher publisher) {
        Invoker.Runnable r = new Invoker.Runnable() {
            public void run() {
                try {
                    publisher.topicSession.close();
                } catch (Throwable e) {
                    Log.error("JMSSource", "closePublisherTopicSession", e);
                }
            }
        };
        if (Invoker.invokeAndJoin(r, 5000)) {
            Log.error("JMSSource", "closePublisherTopicSession",
                    "JMS publisher topic session failed to close in 5000 milliseconds.");
            r.getThread().interrupt();
        }
    }

    /**
     * Used for both durable and non-durable subscribers. Closing the session closes the
     * subscriber, but it does not remove a durable subscription at the broker.
     */
    private void closeSubscriberTopicSession(final Subscriber subscriber) {
        Invoker.Runnable r = new Invoker.Runnable() {
            public void run() {
                try {
                    subscriber.topicSession.close();
                } catch (Throwable e) {
                    Log.error("JMSSource", "disposeSubscriberTopicSession", e);
                }
            }
        };
        if (Invoker.invokeAndJoin(r, 5000)) {
            Log.error("JMSSource", "disposeSubscriberTopicSession",
                    "JMS subscriber topic session failed to close in 5000 milliseconds.");
            r.getThread().interrupt();
        }
    }

    /**
     * Drops a durable subscription at the broker without registering anything in this class. It
     * opens a separate connection whose user name is subscriberID and attaches to the subscription
     * by name with a null selector. It then removes the subscription. Failures are logged instead
     * of thrown; only closing the temporary connection can throw.
     */
    public synchronized void forceUnsubscribe(String topicName, final String subscriberID,
            boolean noLocal) throws JMSException {

        TopicConnection topicConnection = null;

        try {

            // Reuses the context from connect when one exists. Otherwise it builds one from the
            // same jndiProperties without connecting the shared connection.
            if (initialContext == null) {
                initialContext = new InitialContext(jndiProperties);
            }

            TopicConnectionFactory topicConnectionFactory = (TopicConnectionFactory) initialContext
                    .lookup(topicConnectionFactoryName);

            // The user name is subscriberID rather than topicConnectionUserName; the password is
            // the shared one.
            topicConnection = topicConnectionFactory.createTopicConnection(subscriberID,
                    topicConnectionPassword);

            // initialize error handling for JMS calls
            topicConnection.setExceptionListener(new ExceptionListener() {
                public void onException(JMSException e) {
                    JMSSource.this.onException(e);
                }
            });

            final TopicSession topicSession = topicConnection.createTopicSession(/* transacted */
            false, Session.AUTO_ACKNOWLEDGE);
            // Creating the subscriber attaches to the stored subscription by name. The connection
            // is never started, so nothing is delivered before the subscriber is closed and the
            // subscription removed.
            TopicSubscriber topicSubscriber = topicSession.createDurableSubscriber((Topic) initialContext.lookup(topicName),
                    subscriberID, null, noLocal);

            // The subscription is dropped while its session is open, after its subscriber is closed.
            topicSubscriber.close();
            topicSession.unsubscribe(subscriberID);

            Invoker.Runnable r = new Invoker.Runnable() {
                public void run() {
                    try {
                        topicSession.close();
                    } catch (Throwable e) {
                        Log.error("JMSSource", "forceUnsubscribe", e);
                    }
                }
            };
            // The session close is bounded like the other close helpers. The temporary connection
            // is closed in finally either way.
            if (Invoker.invokeAndJoin(r, 5000)) {
                Log.error("JMSSource", "forceUnsubscribe",
                        "JMS subscriber topic session failed to close in 5000 milliseconds.");
                r.getThread().interrupt();
            }

            Log.notice("JMSSource", "forceUnsubscribe",
            new StringBuffer().append("unsubscribed subscriber '").append(subscriberID).append("'.").toString());

        } catch (Exception e) {
            Log.error("JMSSource", "forceUnsubscribe", e);
        }

        finally {
            // Runs on both success and failure. A JMSException from this close is the only one
            // that reaches the caller.
            if (topicConnection != null) {
                topicConnection.close();
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the code that takes
     * the lock needs no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
