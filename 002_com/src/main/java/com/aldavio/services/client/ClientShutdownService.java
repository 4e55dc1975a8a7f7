/*
 * Listens on the JMS topic topic/configTopic for administrator commands and shuts the client down
 * on request. start() resolves the JNDI settings and opens a topic connection in setup(),
 * subscribes in startListening(), then records the current user ID. onMessage accepts only
 * ObjectMessages carrying a Map and passes them to actOnMessage in two cases: shutdown requests,
 * and user-metrics messages that name this user. actOnMessage schedules or cancels a single shared
 * TimerTask that calls ShutdownManager, then shows the message text in a dialog on the event
 * dispatch thread.
 */
package com.aldavio.services.client;

import com.brirador.neuron.client.ShutdownManager;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.jms.JMSJNDIPropertiesUtil;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.library.util.AbstractService;

import java.awt.EventQueue;
import java.net.InetAddress;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.swing.JOptionPane;

public class ClientShutdownService extends AbstractService implements MessageListener, Runnable {
	private static final String SERVICE_DESCPRITION = "Shutdown Listener for Client";

	private static final String CLASS_NAME = ClientShutdownService.class.getName();

	private static final String topicName = "topic/configTopic";
	private Topic topic;
	private TopicConnection conn;

	public ClientShutdownService() {
		super(CLASS_NAME, SERVICE_DESCPRITION, "Automatic");
	}

	private TimerTask timerTask;
	/**
	 * new Timer() starts a non-daemon background thread; stop() cancels it.
	 */
	private Timer timer = new Timer();
	private TopicSession session;
	private TopicSubscriber topicSubscriber;
	private String jbossHost;
	private String userID;

	private Map props;
	
	/**
	 * Set by onMessage for each map message and read by actOnMessage, which uses it to decide
	 * whether to filter by user ID.
	 */
	public String source;

	@Override
	public void start() throws Exception {
		Log.info(CLASS_NAME, "", "Starting ClientShutdownService on client");
		setup();
		startListening();
		// The user ID is assigned only after the subscriber is active; actOnMessage compares it
		// with the user IDs in user-metrics messages.
		userID = ZConnection.getInstance().getUserProfile().getUserId();

	}

	@Override
	public void stop() throws Exception {
		if (timer != null) {
			timer.cancel();
		}
		conn.close();
	}

	private void setup() throws Exception {
		PropertyFile propFile = PropertyFile.getInstance();
		
		String namingFactoryInitialKey = "java.naming.factory.initial"; 		 
		String namingFactoryInitialValue = propFile.getProperty( namingFactoryInitialKey );
		
		// Both JNDI values pass through JMSJNDIPropertiesUtil before they are used.
		namingFactoryInitialValue = JMSJNDIPropertiesUtil.convertNamingFactoryInitial(namingFactoryInitialValue);
		
		String namingFactoryUrlKey = "java.naming.provider.url";
		this.jbossHost = propFile.getProperty( namingFactoryUrlKey );			
		this.jbossHost = JMSJNDIPropertiesUtil.convertNamingProviderURL( this.jbossHost );
		
		// if naming url is not provided in the property file, use the current machine IP
		if (StringUtils.isNullOrWhitespace(jbossHost)) {
			// The fallback local address gets the same URL conversion as a configured value.
			jbossHost = InetAddress.getLocalHost().getHostAddress();
			jbossHost = JMSJNDIPropertiesUtil.convertNamingProviderURL(jbossHost);
		}
		
		Properties props = new Properties();
		props.setProperty(namingFactoryInitialKey, namingFactoryInitialValue);
		props.setProperty(namingFactoryUrlKey, jbossHost);		
		
		// The context is needed only for the two lookups and is closed in finally; the connection
		// it produced stays open until stop().
		Context context = new InitialContext(props);
		try {
			TopicConnectionFactory tcf = (TopicConnectionFactory) context.lookup("ConnectionFactory");
			conn = tcf.createTopicConnection();
			topic = (Topic) context.lookup(topicName);
		} finally {
			context.close();
		}
	}

	// Subscribes this service to the config topic
	private void startListening() {
		try {
			session = conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			// Delivery starts once the connection is started and the listener is set. onMessage
			// then runs on the JMS provider's thread, so UI work is moved to the EDT in showPopup.
			conn.start();
			topicSubscriber = session.createSubscriber(topic);
			topicSubscriber.setMessageListener(this);
			Log.notice(CLASS_NAME, "startListening", "ClientShutdownService listening for messages on JMS topic : "
					+ topicName + " on host : " + jbossHost);
		}
		catch( Exception e ) {
			Log.error(CLASS_NAME, "startListening",
					"ClientShutdownService unable to listen on JMS topic " + topicName + " on host : " + jbossHost +
					" due to exception : " + e.getMessage(), e );
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessage(Message message) {
		try {
			if (!(message instanceof ObjectMessage)) {
				return;
			}
			ObjectMessage objMessage = (ObjectMessage) message;
			final Object obj = objMessage.getObject();
			if (obj instanceof Map) {
				Map props = (Map) obj;
				String target = (String) props.get("target");
				// Stored in the field before dispatch, because actOnMessage reads source instead
				// of taking it as a parameter.
				source = (String) props.get("source");
				//Following condition will be executed if message is sent from admin to shutdown client
				if (("ShutdownService".equals(target))) {
					actOnMessage(props);
				} 
				//Following condition will be executed if message is sent from UserMetricsAlgorithm to UserMetricsMonitorAlgorithm
				if ("UserMetricsAlgorithm".equals(source) && "UserMetricsMonitorAlgorithm".equals(target)) {
					actOnMessage(props);
				}
			}
		} catch (Exception jmse) {
			Log.error(CLASS_NAME, "onMessage", "Exception occured on OnMessage  " + topicName + " Reason : "
					+ jmse.getMessage(), jmse);
		}
	}

	private void actOnMessage(final Map map) {
		if ("UserMetricsAlgorithm".equals(source)) {
			// For user-metrics messages, the "userids" array must list this user, or the message
			// is dropped silently. A missing array throws, and the exception is logged by
			// onMessage.
			String[] userIDs = (String[]) map.get("userids");
			boolean isSamplingRequired = false;
			outer:
				for (int i = 0; i < userIDs.length; i++) {
					if (userID.equals(userIDs[i])) {
						isSamplingRequired = true;
						break outer;
					}
				}
			if (!isSamplingRequired)
				return;
		}
		String initiatorid = (String) map.get("initiator");
		String method = (String) map.get("method");
		// Cancelling clears the task, so a later shutdown command can schedule a new one.
		if ("cancel".equals(method)) {
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		} else if ((timerTask == null) && method.startsWith("shutdown")) {
			long delay = 0;
			// Delays are in milliseconds: "shutdown10" gives 10 * 60 * 1000 = 600000. Any other
			// name starting with "shutdown", such as "shutdown2", keeps delay 0 and shuts down at
			// once.
			if ("shutdown10".equals(method)) {
				delay = 10 * 60 * 1000;
			} else if ("shutdown5".equals(method)) {
				delay = 5 * 60 * 1000;
			} else if ("shutdown1".equals(method)) {
				delay = 1 * 60 * 1000;
			} else if ("shutdown".equals(method)) {
				delay = 0;
			}
			timerTask = new TimerTask() {
				@Override
				public void run() {
					ShutdownManager.getInstance().shutDown(MainPTSFrame.getInstance(), false);
				}
			};
			// The task runs on the timer's thread, not the EDT.
			timer.schedule(timerTask, delay);
		}
		final String message = (String) map.get("message");
		Log.notice(CLASS_NAME, "actOnMessage", "message[" + message + "] received from user " + initiatorid);
		// The popup appears for every message that reaches this point, including cancellations.
		showPopup(message);
	}

	private void showPopup(final String message) {
		// Messages arrive on a JMS thread, so the dialog is re-posted to the event dispatch thread
		// before it is shown.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					showPopup(message);
				}
			});
			return;
		}
		JOptionPane.showMessageDialog(null, message, "Administration Message", JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void run() {}

}
