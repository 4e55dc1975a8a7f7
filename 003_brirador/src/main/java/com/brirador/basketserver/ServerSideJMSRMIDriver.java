package com.brirador.basketserver;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.EditWSS;
import com.brirador.base.EditWave;
import com.brirador.base.MessageBean;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.IOI;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.PropertyFile;

import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.jms.ObjectMessage;

/**
 * Sends server-side events to clients as InvokeMethodMessage objects on one JMS topic, and exposes
 * an RMI remote object through a registry. Nothing is started until startUp runs; the constructor
 * only reads properties.
 */
public class ServerSideJMSRMIDriver extends AbstractServerSideProtocolDriver {

    //**************************************************
    //* Constants & Fields
    //**************************************************

    public static final String JMS_TOPIC_NAME = "topic/serverPublishTopic";
    public static final String RMI_REMOTE_OBJECT_NAME = "AldavioServer_RMIRemoteServer";
    /**
     * The same key is used to create, publish through and dispose the publisher, so it must stay
     * identical across startUpJMS, invokePublish and shutDownJMS.
     */
    public static final String JMS_PUBLISHER_ID = "ServerSideJMSRMIDriver/publisher";
    /** The name of the "originator" property to be attached to the JMS messages. */
    public static final String ORIGINATOR = "originator";
    /** The name of the "destination" property to be attached to the JMS messages. */
    public static final String DESTINATION = "destination";

    private String className = "ServerSideJMSRMIDriver";

    //**************************************************
    //* Method ids
    //**************************************************

    public static final int METHOD_processBasket = 0;
    public static final int METHOD_processWave = 1;
    public static final int METHOD_processWave2 = 2;
    public static final int METHOD_basketSymbolAdded = 3;
    public static final int METHOD_basketSymbolAdded2 = 4;
    public static final int METHOD_basketSymbolDeleted = 5;
    public static final int METHOD_basketSymbolDeleted2 = 6;
    public static final int METHOD_basketDeleted = 7;
    public static final int METHOD_basketEdited = 8;
    public static final int METHOD_basketSymbolEdited = 9;
    public static final int METHOD_basketSymbolEdited2 = 10;
    public static final int METHOD_processOpeningPosition = 11;
    public static final int METHOD_openingPositionEdited = 12;
    public static final int METHOD_openingPositionDeleted = 13;
    public static final int METHOD_processOutboundOrderCancel = 14;
    public static final int METHOD_processOutboundOrderReplace = 15;
    public static final int METHOD_processOutboundExecution = 16;
    public static final int METHOD_processOutboundOrderCancel2 = 17;
    public static final int METHOD_processOutboundOrderReplace2 = 18;
    public static final int METHOD_processOutboundExecution2 = 19;
    public static final int METHOD_processOutboundTicket = 20;
    public static final int METHOD_processOutboundTicket2 = 21;
    public static final int METHOD_processInboundOrder = 22;
    public static final int METHOD_processInboundOrderCancel = 23;
    public static final int METHOD_processInboundOrderReplace = 24;
    public static final int METHOD_processInboundOrderStatus = 25;
    public static final int METHOD_processInboundExecution = 26;
    public static final int METHOD_processInboundExecution2 = 27;
    public static final int METHOD_processInboundCancelReject = 28;
    public static final int METHOD_processInboundCancelReject2 = 29;
    public static final int METHOD_processInboundTicket = 30;
    public static final int METHOD_processInboundTicket2 = 31;
    public static final int METHOD_notify = 32;
    public static final int METHOD_processObject = 33;
    public static final int METHOD_processOutboundOrderStatus = 34;
    public static final int METHOD_processCollections = 35;
    public static final int METHOD_processInboundOrder2 = 36;
    public static final int METHOD_processInboundOrderCancel2 = 37;
    public static final int METHOD_processInboundOrderReplace2 = 38;
    public static final int METHOD_processInboundOrderStatus2 = 39;
    public static final int METHOD_processOutboundExecution3 = 40;
    public static final int METHOD_processOutboundCancelReject = 41;
    public static final int METHOD_processOutboundCancelReject2 = 42;
    public static final int METHOD_notify2 = 43;
    public static final int METHOD_basketDeleted2 = 44;
    public static final int METHOD_processBasket2 = 45;
    public static final int METHOD_processInboundExecution3 = 46;
    public static final int METHOD_basketAllocationAccountAdded = 47;
    public static final int METHOD_basketAllocationAccountEdited = 48;
    public static final int METHOD_basketAllocationAccountsDeleted = 49;
    public static final int METHOD_notify3 = 50;
    public static final int METHOD_processTestMessage = 51;
    public static final int METHOD_requestCollections = 52;
    public static final int METHOD_inboundOrdersDeleted = 53;
    public static final int METHOD_processBundledMessages = 54;
    public static final int METHOD_processNetworkTestMessage = 55;
    public static final int METHOD_notifyValidatorResult = 56;
    public static final int METHOD_unCommitWave = 57;
    public static final int METHOD_tradeMonitorStatusUpdate = 58;
    public static final int METHOD_processOutboundReject = 60;
    public static final int METHOD_processOutboundReject2 = 61;
    public static final int METHOD_processOutboundIndication = 62;
    public static final int METHOD_processInboundIndication = 63;
    public static final int METHOD_systemHealthStatusUpdate = 64;
    /**
     * These three ids keep the MEHTOD spelling; the caching models test
     * MEHTOD_processOutboundMessages by this name.
     */
    public static final int MEHTOD_processOutboundOrders = 65;
    public static final int MEHTOD_processOutboundMessages = 66;
    public static final int MEHTOD_processInboundMessages = 67;
    public static final int METHOD_waveSymbolEdited = 69;
    public static final int METHOD_waveEdited = 71;



    //**************************************************
    //* JMS fields
    //**************************************************

    /** Id attached to outbound messages as the originator property. */
    public String ORIGINATOR_ID = ZConnection.getInstance().getUserProfile().getSubId();
    /**
     * Publishes are made non-persistent.
     */
    public static final boolean JMS_IS_PERSISTENT = false;

    //**************************************************
    //* RMI fields
    //**************************************************

    /** The TCP host name. */
    private String rmiHost;

    /** The TCP port to be used for RMI communication. */
    private int rmiPort;

    /** The other half of rmi port pair. */
    private int rmiPort2;

    /** The RMI remote object. */
    private IRemoteServer remoteServer;

    /** The RMI registry. */
    private Registry rmiRegistry;

    //**************************************************
    //* JMS fields
    //**************************************************

    /** The JMS source. */
    private JMSSource jmsSource;

    /** A thread to perform promotion to primary status. */
    Thread failOverThread;

    /** A flag to be set when a message is received. */
    private boolean isTestMessageReceived;

    /** Possible values of messageCacheModel.
     *  No caching: every message is published immediately. */
    public static final int MESSAGE_CACHE_NONE = 0;
    /** Selected messages are buffered and flushed at a fixed interval. */
    public static final int MESSAGE_CACHE_POLLING = 1;
    /** Selected messages are buffered and published by a thread notified on each addition. */
    public static final int MESSAGE_CACHE_NOTIFYING = 2;

    /** Indicates how outgoing messages are buffered. */
    private int messageCacheModel;

    /** Model-specific class to handle invocation of a method issued by a protocol driver.
     *  Depending on the level of caching prescribed by the JMSMessageCachePublishingModel
     *  property, the <code>MethodInvoker</code> will encapsulate the required behaviour. */
    private MethodInvoker methodInvoker;

    /** Applies to Polling message caching model only. Determines the interval at which
     *  message buffer is flushed. Default is 100ms. */
    private long messageBufferFlushInterval;

    /** Used in publishing models 'NOTIFYING' and 'POLLING' to store
     *  the method invocation before sending out.
     <p>
     *  This is also the monitor on which processCollections waits until the
     *  buffer has been emptied. */
    private List messagesToPublish;

    /** Used in publishing models 'NOTIFYING' and 'POLLING' to publish the buffered messages.
     */
    private Thread publisherThread;

    /**
     * Only reads properties; the registry, remote object and publisher are created later by
     * startUp.
     */
    public ServerSideJMSRMIDriver() {
        acquireRMIFields();
        acquireJMSFields();
    }

    //**************************************************
    //* Initialization
    //**************************************************

    /** Extract from property file values of properties to be used to define the RMI Registry,
     *  and RMI Remote Object, indicating where they will live, and what details of them
     *  (host and port) must be published for the remote client to acquire a reference to communicate. */
    private void acquireRMIFields() {
        rmiHost = PropertyFile.getInstance().getBasketServerHost("localhost");
        rmiPort = PropertyFile.getInstance().getBasketServerPort(2150);
        rmiPort2 = PropertyFile.getInstance().getBasketServerPort2(2151);
    }

    /*  Takes messageCachingModel property and translates into runtime field. */
    private void acquireJMSFields() {
        // Defaults apply when none of the model properties is set. NONE is checked first, so it
        // wins if more than one flag is on.
        messageCacheModel = MESSAGE_CACHE_NONE;
        messageBufferFlushInterval = 100;
        //
        if (PropertyFile.getInstance().isJMSCachePublishingModel_NONE()) {
            messageCacheModel = MESSAGE_CACHE_NONE;
        } else if (PropertyFile.getInstance().isJMSCachePublishingModel_NOTIFYING()) {
            messageCacheModel = MESSAGE_CACHE_NOTIFYING;
        } else if (PropertyFile.getInstance().isJMSCachePublishingModel_POLLING()) {
            messageCacheModel = MESSAGE_CACHE_POLLING;
            // Read only for POLLING. The poller uses it as milliseconds for Thread.sleep between
            // flushes.
            messageBufferFlushInterval = PropertyFile.getInstance().getJMSCachePublishingBufferTime(100);
        }
    }

    //**************************************************
    //* Lifecycle methods
    //**************************************************

    /* Instantiate the RMI remote object of the type given by the properties
     *  and bind it in the registry. */
    private void startUpRMI() throws Exception {
        startUpRMI(false);
    }

    /*  Force a primary - disregard property setting. */
    private void startUpRMI(boolean forcePrimary) throws Exception {
        // Called again when fail-over runs startUpRMI(true). This disposes the previous
        // RemoteServerImpl and unbinds the name before the new object is bound.
        shutDownRMI(); // Unbind any previously started server first.
        //
        if (System.getSecurityManager() == null) {
            // A security manager is installed only if the JVM has none, so a repeated start keeps
            // the first one.
            System.setSecurityManager(new RMISecurityManager());
        }
        // Shorten the JDK's address caching.
        Security.setProperty("networkaddress.cache.ttl", "1");
        // Both values are JVM-wide and in seconds. Successful lookups are cached for 1 s and
        // failed ones for 10 s, so a host that moves is resolved again quickly.
        Security.setProperty("networkaddress.cache.negative.ttl", "10");
        // Determine type of server instance this driver will represent.
        if (PropertyFile.getInstance().isBasketServerPrimary() || forcePrimary) {
            // A backup gets the empty implementation, whose listener calls back into
            // promoteToPrimary.
            remoteServer = new RemoteServerImpl();
        } else {
            remoteServer = new RemoteServerEmptyImpl(new FailOverListener() {
                public void promoteToPrimary() {
                    ServerSideJMSRMIDriver.this.promoteToPrimary();
                }
            });
        }
        // Locate the registry, creating one if it cannot be reached.
        try {
            // getRegistry only builds a stub and does not contact anything. The list() call below
            // forces a remote call, so an unreachable registry throws into the catch.
            rmiRegistry = LocateRegistry.getRegistry(rmiHost, rmiPort);
            // Needs to be followed up by list or similar method to ensure activation.
            if (rmiRegistry == null) {
                rmiRegistry = LocateRegistry.createRegistry(rmiPort);
            }
            rmiRegistry.list();
        } catch (Throwable t) {
            // Fall back to creating a local registry.
            rmiRegistry = LocateRegistry.createRegistry(rmiPort);
            rmiRegistry.list(); // Ensure activation.
        }
        if (rmiRegistry == null) {
            throw new RuntimeException("Unable to create RMI registry.");
        }
        // Register the RMI Remote Object in the RMI Registry.
        Naming.rebind("rmi://" + rmiHost + ":" + rmiPort + "/" + RMI_REMOTE_OBJECT_NAME, remoteServer);
    }

    /** Starts a fail-over thread unless this server is already primary
     *  or a fail-over is already running. */
    private void promoteToPrimary() {
        // Promotion is requested from the RMI side. The work runs on its own thread so that
        // callback returns without waiting for the test message round trip.
        Log.notice(className, "promoteToPrimary", "Promoting server to primary status.");
        if (ServerSideMessageHandler.getInstance().isPrimaryServer()) {
            return;
        }
        // Locks the driver, so at most one fail-over thread is started while the field is
        // non-null.
        synchronized (this) {
            // A fail-over is already in progress.
            if (failOverThread != null) {
                return;
            }
            failOverThread = new Thread() {
                public void run() {
                    try {
                        handleFailOver();
                    } finally {
                        synchronized (ServerSideJMSRMIDriver.this) {
                            failOverThread = null;
                        }
                    }
                }
            };
            failOverThread.start();
        }
    }

    /** Tests the network by publishing a test message and, if received, promotes to primary.
     <p>
     *  Running in a thread. */
    final void handleFailOver() {
        Log.notice(className, "handleFailOver", "Sending fail over test message...");
        //
        synchronized (this) {
            try {
                // The flag is reset under the same lock and before sending. processTestMessage is
                // synchronized on this driver, so it can only set the flag once wait() has
                // released the lock. An earlier receipt never counts.
                isTestMessageReceived = false;
                sendTestMessage();
                // The loop guards against wakeups that arrive before the flag is set.
                while (!isTestMessageReceived) {
                    wait();
                }
            } catch (Exception e) {
                Log.error(className, "handleFailOver", "Unable to publish test message. Fail over to this server halted.", e);
                return;
            }
        }
        // The server marks itself primary only after its own message has come back over JMS. It
        // then rebinds a full RemoteServerImpl in place of the empty one.
        ServerSideMessageHandler.getInstance().serverStateChanged(true);
        //
        try {
            startUpRMI(true);
        } catch (Exception e) {
            Log.error(className, "handleFailOver", "Unable to start RMI.", e);
            return;
        }
        Log.notice(className, "handleFailOver", "Process complete.");
    }

    /* Fail over test message. */
    public synchronized void processTestMessage() throws Exception {
        Log.notice(className, "processTestMessage", "Fail over test message received.");
        isTestMessageReceived = true;
        notifyAll();
    }

    public void requestCollections(Map map) throws Exception {
        // The map itself is sent as the argument, and is also the source of the caller id.
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_requestCollections, new Object[]{map});
        invokeMethodForAll(map, invokeMethodMessage);
    }


    /*  Creates the publisher and the publishing infrastructure of the cache model. */
    private void startUpJMS() throws Exception {
        // The publisher and methodInvoker exist only after this runs. Any published method called
        // earlier has no invoker to route through.
        jmsSource = JMSSource.getInstance();
        // Adjust the topic name for Fiorano
        String topicName = JMSSource.adjustForFiorano(JMS_TOPIC_NAME);
        jmsSource.createPublisher(topicName, JMS_PUBLISHER_ID, JMS_IS_PERSISTENT);
        // Create publishing infrastructure to complement model.
        if (messageCacheModel == MESSAGE_CACHE_NONE) {
            methodInvoker = new ModelNone();
        } else if (messageCacheModel == MESSAGE_CACHE_NOTIFYING) {
            // The buffer is a synchronized list, but the check-then-act steps elsewhere still lock
            // it explicitly. It is also the monitor for the publish and empty signals.
            messagesToPublish = Collections.synchronizedList(new ArrayList());
            publisherThread = new PublishingThread(this);
            methodInvoker = new ModelNotifying();
        } else if (messageCacheModel == MESSAGE_CACHE_POLLING) {
            messagesToPublish = Collections.synchronizedList(new ArrayList());
            // POLLING runs a Runnable that flushes on a timer. NOTIFYING uses PublishingThread,
            // which waits for additions.
            publisherThread = new Thread(new PublishingRunnablePoller());
            methodInvoker = new ModelPolling();
        }
        //
        if (publisherThread != null) {
            publisherThread.start();
        }
        //
        Log.info(className, "startUpJMS", "Message Cache Publishing Model = " + methodInvoker.toString());
    }

    /**
     * RMI is started before JMS.
     */
    public void startUp() throws Exception {
        // Start up the underlying RMI server and Remote Server Object
        startUpRMI();
        // Start up the JMS publisher
        startUpJMS();
    }

    /*  Disposes the publisher and stops the publishing thread. */
    private void shutDownJMS() throws Exception {
        if (jmsSource != null) {
            jmsSource.disposePublisher(JMS_PUBLISHER_ID);
        }
        // NONE has no publishing thread to stop.
        if (messageCacheModel == MESSAGE_CACHE_NONE) {
            return;
        }
        if (publisherThread != null) {
            // An interrupt ends both publisher loops. Messages still in the buffer at that point
            // are not published.
            publisherThread.interrupt();
        }
    }

    /*  Dereference Remote Server and
     *  unbind in registry. */
    private void shutDownRMI() throws Exception {
        if (remoteServer != null) {
            if (remoteServer instanceof RemoteServerImpl) {
                RemoteServerImpl remoteServerImpl = (RemoteServerImpl) remoteServer;
                remoteServerImpl.dispose();
            }
            remoteServer = null;
        }
        if (rmiRegistry != null) {
            rmiRegistry.unbind(ServerSideJMSRMIDriver.RMI_REMOTE_OBJECT_NAME);
        }
    }

    /** First shuts down JMS, then RMI. */
    public void shutDown() throws Exception {
        // The finally makes sure RMI is shut down even if disposing the JMS publisher throws.
        try {
            shutDownJMS();
        } finally {
            shutDownRMI();
        }
    }

    //******************************************************************
    //* JMS Protocol
    //******************************************************************

    private void invokeMethodForAll(Map map, InvokeMethodMessage methodCallMethodMessage) throws Exception {
        // The caller id is copied only when present; otherwise the message goes out without one.
        String callerID = (String) map.get("CALLER_ID");
        if (callerID != null) {
            methodCallMethodMessage.setCallerID(callerID);
        }
        invokeMethodForAll(methodCallMethodMessage);
    }

    /*  Publishes the message on the topic, tagged with this server's originator id. */
    private void invokePublish(InvokeMethodMessage methodCallMethodMessage) throws Exception {
        // Always publishes straight away. The caching models and flushBuffer route here once they
        // decide to send.
        ObjectMessage objectMessage = jmsSource.createObjectMessage(JMS_PUBLISHER_ID);
        objectMessage.setStringProperty(ORIGINATOR, ORIGINATOR_ID);
        objectMessage.setObject(methodCallMethodMessage);
        jmsSource.publish(JMS_PUBLISHER_ID, objectMessage);
    }

    /*  Delegate to method-invoker, which either publishes directly
     *  or buffers the message for later publishing. */
    private void invokeMethodForAll(InvokeMethodMessage methodCallMethodMessage) throws Exception {
        // The active model decides whether this message is published now or buffered.
        methodInvoker.invokeMethodForAll(methodCallMethodMessage);
    }

    /* Publishes the message to the client whose subid is in the map. */
    private void invokeMethodForClient(Map map, InvokeMethodMessage invokeMethodMessage) throws Exception {
        // Client messages bypass the caching model and are published at once. They can overtake
        // messages still waiting in the buffer.
        String callerID = (String) map.get("CALLER_ID");
        if (callerID != null) {
            invokeMethodMessage.setCallerID(callerID);
        }
        // For client destinations.
        ObjectMessage objectMessage = jmsSource.createObjectMessage(JMS_PUBLISHER_ID);
        // The destination is the map's "subid" value. If that key is absent the property is set to
        // null.
        objectMessage.setStringProperty(DESTINATION, (String) map.get("subid"));
        objectMessage.setObject(invokeMethodMessage);
        jmsSource.publish(JMS_PUBLISHER_ID, objectMessage);
    }

    //**************************************************
    //* Published methods
    //**************************************************

    public void processBasket(Map map, Basket basket) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_processBasket, new Object[]{basket});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "processBasket(clientid, Basket)",
                "Sent Basket. basketid:" + basket.getID());
    }

    public void processBasket(Map map, Basket[] basket) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_processBasket2, new Object[]{basket});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "processBasket(clientid, Basket[])",
                "Sent Basket[]. basketcount:" + basket.length);
    }

    public void processWave(Map map, Wave wave) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_processWave, new Object[]{wave});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "processWave(clientid, wave)",
                "Sent wave. waveid:" + wave.getID());
    }

    public void unCommitWave(Map map, String basketId, String waveId) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_unCommitWave, new Object[]{basketId, waveId});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "unCommitWave(clientid,basketid, waveid)",
                "Sent waveid. basketid:" + basketId + " waveid:" + waveId);
    }

    public void processWave(Map map, Wave[] wave) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_processWave2, new Object[]{wave});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "processWave(clientid, Wave[])",
                "Sent Wave[]. WaveCount:" + wave.length);
    }

    public void basketSymbolAdded(Map map, String basketID, BasketSymbolStatus bss, String basketType) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketSymbolAdded, new Object[]{basketID, bss, basketType});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketSymbolAdded(clientid, basketid, BSS, baskettype)",
                "Sent BSS[]. basketid:" + basketID + " symbol:" + bss.getSymbol());
    }

    public void basketSymbolAdded(Map map, String basketID, BasketSymbolStatus[] symbol, String basketType) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketSymbolAdded2, new Object[]{basketID, symbol, basketType});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketSymbolAdded(clientid, basketid, BSS[], baskettype)",
                "Sent BSS[]. basketid:" + basketID + " symbolcount:" + symbol.length);
    }

    public void basketSymbolDeleted(Map map, String basketID, String symbol, String basketType) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketSymbolDeleted, new Object[]{basketID, symbol, basketType});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketSymbolDeleted(clientid, basketid, symbol, baskettype)",
                "Sent symbol[]. basketid:" + basketID + " symbol:" + symbol);
    }

    public void basketSymbolDeleted(Map map, String basketID, String[] symbol, String basketType) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketSymbolDeleted2, new Object[]{basketID, symbol, basketType});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketSymbolDeleted(clientid, basketid, symbol[], baskettype)",
                "Sent symbol[]. basketid:" + basketID + " symbolCount:" + symbol.length);
    }

    public void basketDeleted(Map map, String basketID, boolean isArchived) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketDeleted, new Object[]{basketID, Boolean.valueOf(isArchived)});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketDeleted(clientid, basketid, isArchived)",
                "Sent BasketID. basketid:" + basketID + " isArchived:" + isArchived);
    }

    public void basketDeleted(Map map, String[] basketID, boolean isArchived) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketDeleted2, new Object[]{basketID, Boolean.valueOf(isArchived)});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketDeleted(clientid, basketid[], isArchived)",
                "Sent BasketID. BasketCount:" + basketID.length + " isArchived:" + isArchived);
    }

    public void basketEdited(Map map, String basketID, EditBasket eb, String basketType) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketEdited, new Object[]{basketID, eb, basketType});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketEdited(clientid, basketid, EditBasket, baskettype)",
                "Sent EditBasket.Basket:" + basketID);
    }

    public void basketSymbolEdited(Map map, String basketID, EditBSS ebss, String basketType) throws Exception {
        // The requester's subid travels as a fourth argument, in addition to the caller id.
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketSymbolEdited, new Object[]{basketID, ebss, basketType, map.get("subid")});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketSymbolEdited(clientid, basketid, EditBSS, baskettype)",
                "Sent EditBSS[].Basket:" + basketID + "New Symbol:" + ebss.getNewSymbol());
    }

    public void basketSymbolEdited(Map map, String basketID, EditBSS[] ebssList, String basketType) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketSymbolEdited2, new Object[]{basketID, ebssList, basketType, map.get("subid")});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketSymbolEdited(clientid, basketid, EditBSS[], baskettype)",
                "Sent EditBSS[].Basket:" + basketID + " Size:" + ebssList.length);
    }

    public void waveSymbolEdited(Map map, String basketID, String waveID, EditWSS[] editWssList) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_waveSymbolEdited, new Object[]{basketID, waveID, editWssList});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "waveSymbolEdited", "Sent EditWSS[].Wave:" + waveID + " Size:" + editWssList.length);
    }

    public void waveEdited(Map map, String basketID, String waveID, EditWave editWave) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_waveEdited, new Object[]{basketID, waveID, editWave});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "waveEdited", "Sent EditWave. Wave:" + waveID);
    }

    public void basketAllocationAccountAdded(Map map, String subId, String basketID, AllocationAccount account) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketAllocationAccountAdded, new Object[]{subId, basketID, account});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketAllocationAccountAdded(clientid, subid, basketid,allocationAccountList",
                "Sent Allocation. AllocationCount:" + account.toString());
    }

    public void basketAllocationAccountEdited(Map map, String subId, String basketID, AllocationAccount account) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketAllocationAccountEdited, new Object[]{subId, basketID, account});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketAllocationAccountEdited(clientid, subid, basketid,allocationAccountList",
                "Sent Allocation. AllocationCount:" + account.toString());
    }

    public void basketAllocationAccountsDeleted(Map map, String subId, String basketID, List allocationAccounts) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_basketAllocationAccountsDeleted, new Object[]{subId, basketID, allocationAccounts});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "basketAllocationAccountsDeleted(clientid, subid, basketid,allocationAccountList",
                "Sent Allocation. AllocationCount:" + allocationAccounts.size());
    }

    public void processOpeningPosition(Map map, String subID, Position[] pos) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_processOpeningPosition, new Object[]{subID, pos});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "processOpeningPosition(clientid,subid, position[])",
                "Sent Position. PositionCount:" + pos.length);
    }

    public void openingPositionEdited(Map map, String subID, Position[] pos) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_openingPositionEdited, new Object[]{subID, pos});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "openingPositionEdited(clientid,subid, position[])",
                "Sent Position. PositionCount:" + pos.length);
    }

    public void openingPositionDeleted(Map map, String subID, Position[] pos) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_openingPositionDeleted, new Object[]{subID, pos});
        invokeMethodForAll(map, invokeMethodMessage);
        Log.info(className, "openingPositionDeleted(clientid,subid, position[])",
                "Sent Position. PositionCount:" + pos.length);
    }

    public void processOutboundMessages(Map map, MessageBean messages) throws Exception {
        // With a null map the message is sent without a caller id, instead of being read from the
        // map.
        if (map != null) {
            InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(MEHTOD_processOutboundMessages, new Object[]{messages});
            invokeMethodForAll(map, invokeMethodMessage);
        } else {
            InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(MEHTOD_processOutboundMessages, new Object[]{messages});
            invokeMethodForAll(invokeMethodMessage);
        }
        Log.info(className, "processOutboundMessage", "Sent OutboundMessages:" + messages.toString());
    }

    public void processInboundMessages(Map map, MessageBean messages) throws Exception {
        if (map != null) {
            InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(MEHTOD_processInboundMessages, new Object[]{messages});
            invokeMethodForAll(map, invokeMethodMessage);
        } else {
            InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(MEHTOD_processInboundMessages, new Object[]{messages});
            invokeMethodForAll(invokeMethodMessage);
        }
        Log.info(className, "processInboundMessages", "Sent InboundMessages:" + messages.toString());
    }

    public void notify(Map map, String message) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_notify, new Object[]{message});
        invokeMethodForAll(map, invokeMethodMessage);
    }

    public void notify(String message) throws Exception {
        // Uses a separate id, METHOD_notify2, so receivers can tell it from the map form, which
        // carries a caller id.
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_notify2, new Object[]{message});
        invokeMethodForAll(invokeMethodMessage);
    }

    /**
     * Sent only to the requesting client's subid, not to all.
     */
    public void notifyValidatorResult(Map map, List errorlist) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_notifyValidatorResult, new Object[]{errorlist});
        invokeMethodForClient(map, invokeMethodMessage);
    }

    public void processObject(Map map, Object messages) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_processObject, new Object[]{messages});
        invokeMethodForAll(map, invokeMethodMessage);
    }

    /*  Sends the collections to the client given by the map, once any
     *  buffered messages have been published. */
    public void processCollections(Map map, Basket[] basket,
                                   Ticket[] tickets, Position[] pos,
                                   IOI[] iois, Hashtable statusTable) throws Exception {

        // Publishing is cached: hold up until the buffered messages have been published.
        if (messageCacheModel == MESSAGE_CACHE_NOTIFYING || messageCacheModel == MESSAGE_CACHE_POLLING) {
            // Waits until the buffer is empty so that updates buffered earlier are published
            // before the client-specific collections, which bypass the buffer.
            synchronized (messagesToPublish) {
                while (messagesToPublish.size() > 0) {
                    try {
                        // Woken by flushBuffer or by PublishingThread when the buffer empties. The
                        // size is checked again after each wakeup.
                        messagesToPublish.wait();
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and the wait is resumed, so the method still
                        // does not return while the buffer holds messages.
                        Log.critical(className, "processCollections", "Received InterruptedException.");
                    }
                }
            }
        }

        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_processCollections,
                new Object[]{basket, tickets, pos, iois, statusTable});
        invokeMethodForClient(map, invokeMethodMessage);
    }


    public void processInboundTickets(Map map, Ticket[] tickets) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_processInboundTicket2, new Object[]{tickets});
        invokeMethodForClient(map, invokeMethodMessage);
    }

    public void notify(String notice, int level) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_notify3, new Object[]{notice, new Integer(level)});
        invokeMethodForAll(invokeMethodMessage);

    }

    /** Sends the fail over test message to this server's own subid. */
    private void sendTestMessage() throws Exception {
        Log.notice(className, "sendTestMessage", "Sending test message.");
        Map map = new HashMap();
        // Addressed to this server's own subid, so receiving it shows that this server can both
        // publish to and receive from the topic.
        map.put("subid", ORIGINATOR_ID);
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_processTestMessage, new Object[0]);
        invokeMethodForClient(map, invokeMethodMessage);
    }

    public void inboundOrdersDeleted(Map map, String[] ticketId) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_inboundOrdersDeleted, new Object[]{ticketId});
        invokeMethodForAll(map, invokeMethodMessage);
        for (int i = 0, n = ticketId.length; i < n; i++) {
            Log.info(className, "inboundOrdersDeleted(clientid,ticketid[])",
                    "Sent inboundOrdersDeleted. TicketID:" + ticketId[i]);
        }
    }

    public void testNetwork(Map map, int reps, int sizeKB) throws Exception {
        Integer repsObj = new Integer(reps);
        // sizeKB is in kilobytes; for example 4 gives 4096 bytes. The bytes repeat 0 to 255.
        byte[] bytesToSend = new byte[sizeKB * 1024];
        for (int i = 0; i < bytesToSend.length; i++) {
            bytesToSend[i] = (byte) (i & 0xFF);
        }
        // The same array is sent in every message. Each message carries its number from 1 to reps
        // and the total reps.
        for (int i = 0; i < reps; i++) {
            InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_processNetworkTestMessage,
                    new Object[]{new Integer(i + 1), repsObj, bytesToSend});
            invokeMethodForClient(map, invokeMethodMessage);
        }
    }

    public void tradeMonitorStatusUpdate(TradeMonitorStatusMessage tms) throws Exception {
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_tradeMonitorStatusUpdate, new Object[]{tms});
        invokeMethodForAll(invokeMethodMessage);
    }

    public void systemHealthStatusUpdate(Map map) throws Exception {
        // The map is the payload here; no caller id is taken from it.
        InvokeMethodMessage invokeMethodMessage = new InvokeMethodMessage(METHOD_systemHealthStatusUpdate, new Object[]{map});
        invokeMethodForAll(invokeMethodMessage);
    }

    //**************************************************
    //* Method-invoker classes
    //**************************************************

    /*  Flushes the currently accumulated buffer of messages. A single message is
     *  published as it is; several are bundled into one message, and the buffer cleared. */
    private void flushBuffer() throws Exception {
        synchronized (messagesToPublish) {
            int size = messagesToPublish.size();
            // Nothing to publish.
            if (size == 0) {
                return;
            }
            // Only one item to publish.
            if (size == 1) {
                // The message is removed before publishing. If the publish throws, it is not put
                // back and is not retried.
                InvokeMethodMessage invokeMethodMessage = (InvokeMethodMessage) messagesToPublish.remove(0);
                //
                invokePublish(invokeMethodMessage);
            }
            // Multiple messages are in the cache: send over net as one published message.
            else if (size > 1) {
                InvokeMethodMessage methodCall;
                methodCall = new InvokeMethodMessage(METHOD_processBundledMessages, messagesToPublish.toArray());
                // Clear collection of messages to be published here.
                messagesToPublish.clear();
                //
                invokePublish(methodCall);
            }
            // Signal that messages have been dispatched, waking a thread waiting for the buffer to empty.
            if (messagesToPublish.size() == 0) {
                // notifyAll wakes every waiter, for example concurrent processCollections calls.
                messagesToPublish.notifyAll();
            }
        }
    }

    /*  Publishes every message immediately. */
    private class ModelNone extends MethodInvoker {
        public String toString() {
            return "NONE";
        }

        public void invokeMethodForAll(InvokeMethodMessage methodCallMethodMessage) throws Exception {
            // Just publish the method call on the topic and leave it to the selecting client
            // for deserialization.
            invokePublish(methodCallMethodMessage);
        }
    }

    /*  Buffers execution, reject, outbound-message and uncommit messages and wakes
     *  the publishing thread; all other messages are published immediately. */
    private class ModelNotifying extends MethodInvoker {
        public String toString() {
            return "NOTIFYING";
        }

        public void invokeMethodForAll(InvokeMethodMessage methodCallMethodMessage) throws Exception {
            int methodId = methodCallMethodMessage.getMethodID();
            // Only these five ids are buffered; every other id is published immediately. This list
            // must stay the same as the one in ModelPolling.
            if (methodId == METHOD_processOutboundExecution3 ||
                    methodId == METHOD_processOutboundCancelReject2 ||
                    methodId == MEHTOD_processOutboundMessages ||
                    methodId == METHOD_unCommitWave ||
                    methodId == METHOD_processOutboundReject2) {
                synchronized (messagesToPublish) {
                    messagesToPublish.add(methodCallMethodMessage);
                    messagesToPublish.notifyAll();
                }
            } else {
                // Just publish the method call on the topic and leave it to the selecting client
                // for deserialization.
                invokePublish(methodCallMethodMessage);
            }
        }
    }

    /*  Buffers the same messages as the notifying model; the buffer is flushed
     *  at a fixed interval by the polling thread. */
    private class ModelPolling extends MethodInvoker {
        public String toString() {
            return "POLLING";
        }

        /**
         * Nothing in the polling thread waits on the buffer. A processCollections waiter woken by
         * this notify checks the size again and goes back to waiting.
         */
        public void invokeMethodForAll(InvokeMethodMessage methodCallMethodMessage) throws Exception {
            int methodId = methodCallMethodMessage.getMethodID();
            // Only cache essential messages such as executions and rejects.
            if (methodId == METHOD_processOutboundExecution3 ||
                    methodId == METHOD_processOutboundCancelReject2 ||
                    methodId == MEHTOD_processOutboundMessages ||
                    methodId == METHOD_unCommitWave ||
                    methodId == METHOD_processOutboundReject2) {
                synchronized (messagesToPublish) {
                    messagesToPublish.add(methodCallMethodMessage);
                    // Only notify one listener
                    messagesToPublish.notify();
                }
            }
            // Just publish the method call on the topic and leave it to the selecting client
            // for deserialization.
            else {
                invokePublish(methodCallMethodMessage);
            }
        }
    }

    private abstract class MethodInvoker {
        public abstract String toString();

        public abstract void invokeMethodForAll(InvokeMethodMessage methodCallMethodMessage) throws Exception;
    }

    //**************************************************
    //* Runnables
    //**************************************************

    private class PublishingRunnablePoller implements Runnable {
        public void run() {
            while (true) {
                try {
                    // It sleeps before each flush, so a buffered message can wait up to one
                    // interval; with the default that is 100 ms.
                    Thread.sleep(messageBufferFlushInterval);
                    // flushBuffer locks the buffer itself.
                    flushBuffer();
                } catch (InterruptedException e) {
                    // An interrupt from shutDownJMS ends the poller without a final flush.
                    return;
                } catch (Exception e) {
                    // Other failures are logged and the loop goes on with the next cycle.
                    Log.critical(className + ".PublishingRunnable", "run", "Received Exception", e);
                }
            }
        }
    }

    /*  Publishes buffered messages as they arrive, bundling several
     *  into one message when more than one is waiting. */
    private static class PublishingThread extends Thread {
        private final ServerSideJMSRMIDriver driver;

        private PublishingThread(ServerSideJMSRMIDriver driver) {
            this.driver = driver;
        }

        public void run() {
            // The interrupt flag is checked only between cycles. An interrupt during the wait
            // below ends the thread from there.
            while (!isInterrupted()) {
                InvokeMethodMessage invokeMethodMessage = null;
                //
                int size = driver.messagesToPublish.size();
                // One message to publish.
                if (size == 1) {
                    invokeMethodMessage = (InvokeMethodMessage) driver.messagesToPublish.remove(0);
                }
                // Multiple messages are in the cache.
                else if (size > 1) {
                    // Converting to an array and clearing are done under one lock, so a message
                    // added by another thread is either in this bundle or left for the next one.
                    synchronized (driver.messagesToPublish) {
                        invokeMethodMessage = new InvokeMethodMessage(METHOD_processBundledMessages, driver.messagesToPublish.toArray());
                        // Clear collection of messages to be published here.
                        driver.messagesToPublish.clear();
                    }
                }
                // Attempt to publish message; return to loop.
                try {
                    if (invokeMethodMessage != null) {
                        driver.invokePublish(invokeMethodMessage);
                    }
                } catch (Exception e) {
                    Log.critical("ServerSideJMSRMIDriver.PublishingThread", "run", "Received Exception", e);
                }
                // Wait until messages have been buffered for publishing.
                synchronized (driver.messagesToPublish) {
                    // Before each wait it signals that the buffer is empty, which releases
                    // processCollections. It is woken again by ModelNotifying's notifyAll when a
                    // message is added.
                    while (driver.messagesToPublish.size() == 0) {
                        try {
                            // Wake threads waiting for the buffer to be emptied.
                            driver.messagesToPublish.notifyAll();
                            driver.messagesToPublish.wait();
                        } catch (InterruptedException e) {
                            Log.critical("ServerSideJMSRMIDriver.PublishingThread", "run", "Received InterruptedException.");
                            // An interrupt while waiting ends the thread. Messages added
                            // afterwards stay in the buffer.
                            return;
                        }
                    }
                }
            }
        }
    }

}
