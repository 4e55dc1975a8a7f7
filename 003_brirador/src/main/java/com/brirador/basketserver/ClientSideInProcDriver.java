/*
 * Client-side protocol driver for running the basket server inside the client's own process.
 * connect starts the server side, loads stored data and restores FIX sequence gaps. It then points
 * the inherited remoteServer at a LocalServerImpl holding the in-process ServerSideProcessor.
 * Server output comes back through ReplySource, whose publish and send calls hand each message
 * synchronously to MessageMediator. The mediator splits replies, which carry a caller ID, from
 * unsolicited pushes, which are dispatched by their method property.
 */
package com.brirador.basketserver;

import com.brirador.neuron.client.Gap;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.TradeMonitorHeartbeatMonitor;
import com.brirador.utils.Log;

import java.util.Hashtable;
import java.util.Vector;

import javax.jms.CompletionListener;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

public class ClientSideInProcDriver
extends ClientSideRMIJMSDriver
{
	private MessageMediator messageMediator = new MessageMediator();
	private ReplySource localReplySource;

	public ClientSideInProcDriver() throws Throwable
	{
		super();
	}

	/**
	 * remoteServer, inherited from the parent driver, becomes a LocalServerImpl bound to the
	 * in-process ServerSideProcessor singleton.
	 */
	private void connectRequestSide() throws Throwable
	{
		remoteServer = new LocalServerImpl(this);
	}

	private void connectReplySide() throws Throwable
	{
		localReplySource = ReplySource.getInstance();
		// Until this runs, ReplySource.publish drops messages, since it only forwards when a
		// listener is set.
		ReplySource.setMessageListener(messageMediator);
		// Messages without a request ID are server pushes. For replies the ID and the reply's
		// object (the return value, if the server sent one) are passed on, with emptyCommand in
		// place of a command.
		messageMediator.setProcessCommandListener(new ProcessCommandListener()
		{
			public void processCommand(String requestID,
									   Object response, Command ignore)
				throws Throwable
			{
				if (requestID == null) {
					processAutonomousMessage(response);
					return;
				}
				processResponse(requestID, response, emptyCommand);
			}

			public void processCommandNotifyFirst(String requestID,
												  Object response, Command ignore)
				throws Throwable
			{
				if (requestID == null) {
					processAutonomousMessage(response);
					return;
				}
				processResponseNotifyFirst(requestID, response, emptyCommand);
			}

		});
	}

	/**
	 * The message must be an InProcMessage whose int property method selects the handler; each
	 * case casts the payload to the type that handler takes. For example, METHOD_notify3 expects
	 * an Object[] with a String at index 0 and an Integer at index 1, passed to notifyStatus; a
	 * method number with no case is dropped.
	 */
	private void processAutonomousMessage(Object rawMessage) throws Throwable
	{
		ServerSideInProcDriver.InProcMessage message =
			(ServerSideInProcDriver.InProcMessage) rawMessage;
		int method = message.getIntProperty("method");
		Object jo = message.getObject();
		ClientSideProcessor csp = ClientSideProcessor.getInstance();

		switch (method) {
		case ServerSideJMSRMIDriver.METHOD_processCollections: {
			csp.getFixConnection().updateStatusTable((Hashtable)jo);
			break;
		}
		case ServerSideJMSRMIDriver.METHOD_notify3: {
			Object[] joa = (Object[]) jo;
			csp.notifyStatus((String) joa[0], (Integer) joa[1]);
			break;
		}
		case ServerSideJMSRMIDriver.METHOD_tradeMonitorStatusUpdate: {
			TradeMonitorStatusMessage tm = (TradeMonitorStatusMessage) jo;
			csp.tradeMonitorStatusUpdate(tm);
			break;
		}
		default: {
			// other methods are ignored
			break;
		}
		}

	}

	/**
	 * Static, so the startup in connect runs once per loaded class however many drivers are built;
	 * it is set only after every step succeeds, so after a throw the next connect starts over.
	 */
	private static boolean invoked = false;

	/**
	 * Steps run in a fixed order: listeners are registered, the server driver is set up and
	 * started, the heartbeat begins, the database is connected before loadData reads from it, and
	 * gaps are restored. Until the last two steps, remoteServer is not the local server and
	 * anything published through ReplySource is dropped.
	 */
	public void connect() throws Throwable
	{
		if (invoked) {
			return;
		}

		ServerStartupProcess.setupTradeMonitorHeartbeatListener();
		ServerStartupProcess.setupListeners();

		ServerSideConnection.setup();
		Log.debug("ClientSideInProcDriver", "connect", "ServerSideDriver loaded.");
		ServerSideConnection.getProtocolDriver().startUp();
		Log.debug("ClientSideInProcDriver", "connect", "ServerSideDriver started.");

		TradeMonitorHeartbeatMonitor.getInstance().initTradeMonitorHeartbeat();
		ThreadFactory.messageNotify("Loading Data...");
		ZConnection.getInstance().connectDataBase();
		BasketLoader.getInstance().loadData();
		Log.debug("ClientSideInProcDriver", "connect", "Database queries complete.");
		ThreadFactory.messageNotify("Restoring Gap...");
		restoreMessages();
		Log.debug("ClientSideInProcDriver", "connect", "FIX message gaps restored.");
		Log.notice("ClientSideInProcDriver", "connect", "InProc startup complete.");
		connectRequestSide();
		connectReplySide();
		invoked = true;
	}

	public void disconnect() throws Throwable
	{
	}

	public void publishInboundTickets() throws Throwable
	{
	}

	/**
	 * Passed to processResponse in place of a command, since in-process replies carry none;
	 * executing it does nothing.
	 */
	private static final Command emptyCommand = new Command() {
		public void execute() {}
	};

	/**
	 * An exception from any gap stops the loop, leaving later gaps unrestored; it is logged as a
	 * notice and connect goes on. A null list from getMissingSequenceNumbers ends the same way.
	 */
	private void restoreMessages() {
        try {
			Vector gaps = getMissingSequenceNumbers();
            for (int i = 0; i < gaps.size(); i++) {
				restoreGap((Gap)gaps.elementAt(i));
            }

        } catch (Exception e) {
            Log.notice("ClientSideInProcDriver", "restoreMessages", e);
        }
    }

	/**
	 * Returns null if the trade store query throws; the error is logged.
	 */
	private Vector getMissingSequenceNumbers() {
		Vector ret = null;
		try {
			ret = ZConnection.getInstance().getTradeStore().getMissingSequenceNumbers();
		} catch (Exception e) {
			Log.error("ClientSideInProcDriver", "getMissingSequenceNumbers", e);
		}
		return ret;
	}

	private void restoreGap(Gap g) throws Exception {
		ZConnection.getInstance().restore(g);
	}

	/**
	 * TopicPublisher used as the reply channel of the in-process server. Every publish and send
	 * overload ignores topic, destination, delivery mode, priority and time to live, and passes
	 * the message to the static mediator on the caller's thread. Setters do nothing and getters
	 * return fixed values.
	 */
	public static class ReplySource
	implements TopicPublisher
	{
		static MessageListener mediator;
		/**
		 * Built eagerly when the class loads, so getInstance needs no locking.
		 */
		private static ReplySource instance = new ReplySource();

		public static ReplySource getInstance()
		{
			return instance;
		}

		private ReplySource()
		{
		}

		public static void setMessageListener(MessageListener ml)
		{
			mediator = ml;
		}

		public void close()
		{
		}

		public int getDeliveryMode()
		{
			return 0;
		}

		public Topic getTopic()
		{
			return (Topic) null;
		}

		public long getTimeToLive()
		{
			return 0;
		}

		public int getPriority()
		{
			return 0;
		}

		public void publish(Topic t, Message m)
			throws JMSException
		{
			publish(m);
		}

		public void publish(Message m, int dm, int p, long timeToLive)
			throws JMSException
		{
			publish(m);
		}

		public void publish(Topic t, Message m, int dm, int p, long timeToLive)
			throws JMSException
		{
			publish(m);
		}

		public void publish(Message m)
			throws JMSException
		{
			if (mediator != null) {
				mediator.onMessage(m);
			}
		}

		public void setDisableMessageID(boolean dm)
		{
		}

		public boolean getDisableMessageID()
		{
			return true;
		}

		public boolean getDisableMessageTimestamp()
		{
			return true;
		}

		public void setDisableMessageTimestamp(boolean dm)
		{
		}

		public void setDeliveryMode(int dm)
		{
		}

		public void setPriority(int p)
		{
		}

		public void setTimeToLive(long ttl)
		{
		}

		public void setDeliveryDelay(long dd)
		{
		}

		public long getDeliveryDelay()
		{
			return 0;
		}

		public Destination getDestination()
		{
			return getTopic();
		}

		public void send(Message m)
			throws JMSException
		{
			publish(m);
		}

		public void send(Message m, int dm, int p, long timeToLive)
			throws JMSException
		{
			publish(m);
		}

		public void send(Destination d, Message m)
			throws JMSException
		{
			publish(m);
		}

		public void send(Destination d, Message m, int dm, int p, long timeToLive)
			throws JMSException
		{
			publish(m);
		}

		/**
		 * onCompletion is called on the same thread right after publish returns; if publish
		 * throws, it is not called.
		 */
		public void send(Message m, CompletionListener cl)
			throws JMSException
		{
			publish(m);
			cl.onCompletion(m);
		}

		public void send(Message m, int dm, int p, long timeToLive, CompletionListener cl)
			throws JMSException
		{
			send(m, cl);
		}

		public void send(Destination d, Message m, CompletionListener cl)
			throws JMSException
		{
			send(m, cl);
		}

		public void send(Destination d, Message m, int dm, int p, long timeToLive, CompletionListener cl)
			throws JMSException
		{
			send(m, cl);
		}
	}

	static class LocalServerImpl
	extends RemoteServerImpl
	{
		private final ClientSideInProcDriver driver;

		public LocalServerImpl(ClientSideInProcDriver driver) throws Exception
		{
			this.driver = driver;
			serverSideProcessor = ServerSideProcessor.getInstance();
		}
	}

	private class MessageMediator
	implements MessageListener
	{
		/**
		 * Set by connectReplySide; onMessage calls it for every message.
		 */
		ProcessCommandListener pcl;

		public void setProcessCommandListener(ProcessCommandListener pcl)
		{
			this.pcl = pcl;
		}

		/**
		 * Messages with a caller ID are replies and only their object is passed on; the rest go
		 * on whole. Any Throwable is logged, not rethrown, so delivery continues.
		 */
		public void onMessage(Message m)
		{
			try {
				String requestID =
					((ServerSideInProcDriver.InProcMessage) m).getCallerID();
				if (requestID != null) {
					pcl.processCommand(requestID,
						((ServerSideInProcDriver.InProcMessage) m).getObject(), null);
					return;
				}
				pcl.processCommand(requestID, m, null);
			}
			catch (Throwable t) {
				Log.emergency("MessageMediator", "onMessage", t);
			}
		}

	}


}
