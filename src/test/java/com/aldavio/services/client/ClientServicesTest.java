/*
 * Starts the client stack through MainWindowTest, then the client service registry, and exercises
 * two registered services. The shutdown test publishes map messages on a JMS topic. It checks the
 * Administration Message popup and the shutdown service's private timerTask field after each
 * message. The self-detection test changes the monitor frequency in the Profiler Settings dialog
 * and waits for the service to swap its scheduleMonitor. It then blocks the event thread until an
 * alert comes back through the basket server. Helpers poll with a 20 second limit and read private
 * fields by reflection, and teardown stops the registry before the stack.
 */
package com.aldavio.services.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.Test;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.clientstartup.MainWindowTest;
import com.aldavio.library.util.AbstractService;
import com.aldavio.tools.support.threaddump.SmartStackTraceAlertBean;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Timeout;

/**
 * The client services registry on the stack of MainWindowTest: the main window opens (its start
 * runs the GUI issues detector), then the registry starts as at the end of the client start. An
 * administrator's message on the JMS topic topic/configTopic reaches the shutdown service, and a
 * change of the monitor frequency in the Profiler Settings reaches the running self-detection, which
 * then reports a busy GUI through the basket server.
 */
class ClientServicesTest {

	/**
	 * The registry is started only after login has shown the main window, matching its place at
	 * the end of the client start.
	 */
	@BeforeAll
	@Timeout(90)
	static void start() throws Throwable {
		MainWindowTest.servers();
		MainWindowTest.login();
		assertTrue(MainPTSFrame.getInstance().isShowing());
		ClientServiceRegistry.getInstance().start();
	}

	@AfterAll
	static void stop() throws Exception {
		// Stops the services before the stack they depend on is shut down.
		ClientServiceRegistry.getInstance().stop();
		MainWindowTest.stop();
	}

	/**
	 * Checks the condition before sleeping, so a condition that already holds returns at once.
	 * Otherwise it polls every 100 ms and fails after 20 seconds.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(100);
		}
	}

	/**
	 * Only fields declared on the object's runtime class are found; a field declared in a
	 * superclass raises AssertionError.
	 */
	private static Object field(Object target, String name) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The tests look services up by their class names.
	 */
	private static AbstractService service(String name) {
		AbstractService service = ClientServiceRegistry.getInstance().getService(name);
		assertNotNull(service, name + " is not registered");
		return service;
	}

	/** Publishes an administrator's message to the client shutdown service, as the client's settings name the topic. */
	private static void publish(String method, String message) throws Exception {
		Properties env = new Properties();
		env.setProperty(Context.INITIAL_CONTEXT_FACTORY, PropertyFile.getInstance().getProperty(Context.INITIAL_CONTEXT_FACTORY));
		env.setProperty(Context.PROVIDER_URL, PropertyFile.getInstance().getProperty(Context.PROVIDER_URL));
		Context context = new InitialContext(env);
		TopicConnection connection = ((TopicConnectionFactory) context.lookup("ConnectionFactory")).createTopicConnection();
		try {
			TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("target", "ShutdownService");
			map.put("initiator", "admin");
			map.put("method", method);
			map.put("message", message);
			session.createPublisher((Topic) context.lookup("topic/configTopic")).publish(session.createObjectMessage(map));
		} finally {
			connection.close();
		}
	}

	/** The text of the showing "Administration Message" popup, or null. */
	private static String adminMessage() {
		// Returns the message of the first showing dialog with this title. The dialog's content
		// pane is expected to hold the JOptionPane as its first component.
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && "Administration Message".equals(((Dialog) window).getTitle()))
				return String.valueOf(((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage());
		}
		return null;
	}

	/**
	 * Waits until the popup is gone, so the next wait for a popup cannot be satisfied by this one.
	 */
	private static void closeAdminMessage() throws InterruptedException {
		Test.using("Administration Message");
		Test.pressButton("OK");
		waitFor(() -> adminMessage() == null);
	}

	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void remoteShutdownIsAnnouncedScheduledAndCancelled() throws Throwable {
		final AbstractService shutdownService = service(ClientShutdownService.class.getName());
		assertTrue(shutdownService.isRunning());

		// The shutdown10 method both shows the announcement and schedules the shutdown, which the
		// non-null timerTask confirms.
		publish("shutdown10", "The client shuts down in 10 minutes");
		waitFor(() -> adminMessage() != null);
		assertEquals("The client shuts down in 10 minutes", adminMessage());
		assertNotNull(field(shutdownService, "timerTask"));
		closeAdminMessage();

		// The cancel method shows its own popup and clears the scheduled task back to null.
		publish("cancel", "Shutdown cancelled");
		waitFor(() -> adminMessage() != null);
		assertEquals("Shutdown cancelled", adminMessage());
		assertEquals(null, field(shutdownService, "timerTask"));
		closeAdminMessage();
	}

	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void monitorFrequencyChangeReachesTheRunningSelfDetection() throws Throwable {
		final SelfDetectIssues selfDetection = (SelfDetectIssues) service(SelfDetectIssues.class.getName());
		assertTrue(selfDetection.isRunning());
		// The current monitor is kept so that its replacement can be detected by identity.
		final Object monitor = field(selfDetection, "scheduleMonitor");

		// alerts come back from the basket server to the clients
		final List<SmartStackTraceAlertBean> alerts = new CopyOnWriteArrayList<SmartStackTraceAlertBean>();
		// The listener keeps only alert beans. The copy-on-write list lets the test thread read
		// the list while the listener adds to it.
		ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
			public void handleObject(Object object) {
				if (object instanceof SmartStackTraceAlertBean)
					alerts.add((SmartStackTraceAlertBean) object);
			}
		});

		Test.using(MainPTSFrame.getInstance().getTitle());
		Test.selectMenu("'Help'|'System'|'Custom Column Profiler'");
		Test.using("Profiler Settings");
		// Both settings are entered in one call, with fields separated by the bar.
		Test.setField("'Monitor frequency (secs).'='5 (min)'|'Log if the GUI is unresponsive for more than (ms).'='50 (min)'");
		Test.pressButton("Update");
		// rescheduled on a new executor at the new frequency
		waitFor(() -> field(selfDetection, "scheduleMonitor") != monitor);
		// the GUI is then kept busy until the rescheduled detection takes a look and reports it
		long end = System.currentTimeMillis() + 30000;
		// Each round blocks the event thread for 1.5 seconds, then leaves it free for 0.5 seconds,
		// until an alert arrives or 30 seconds pass. An interrupt during the blocking sleep is
		// ignored.
		while (alerts.isEmpty()) {
			if (System.currentTimeMillis() > end)
				fail("no alert");
			EventQueue.invokeAndWait(() -> {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
				}
			});
			Thread.sleep(500);
		}
		// The first alert must carry the slowness reason and the logged-in user's id.
		assertTrue(alerts.get(0).getReason().startsWith("GUI slowness detected."), alerts.get(0).getReason());
		assertEquals(ZConnection.getInstance().getUserProfile().getUserId(), alerts.get(0).getUser());
	}
}
