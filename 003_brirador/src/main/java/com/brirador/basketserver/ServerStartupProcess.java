/*
 * Boots the basket server as one process-wide instance: main only calls getInstance, whose init
 * checks the server login and downloaded license, loads properties, sets up logging and the
 * connection, and then runs the whole startup in the calling thread. Startup connects services and
 * the database, may start a telnet greeting thread, and registers heartbeat and health callbacks
 * that forward updates to the protocol driver. It then installs a shutdown hook, starts the
 * protocol drivers and a durable JMS subscriber, and either loads data and algorithms as primary
 * or blocks until processCollections signals that the primary delivered collections. Missing FIX
 * sequence gaps are replayed last, and fatal failures end the JVM through System.exit.
 */
package com.brirador.basketserver;

import com.brirador.base.BasketEventHandler;
import com.brirador.main.AlgorithmManager;
import com.brirador.main.PTSManager;
import com.brirador.neuron.client.Gap;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.FixEngineException;
import com.brirador.server.SystemHealthMonitor;
import com.brirador.server.SystemHealthStatusListener;
import com.brirador.server.TradeMonitorHeartbeatListener;
import com.brirador.server.TradeMonitorHeartbeatMonitor;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.UserValidator;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.LicenseUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.BackingStoreException;

import javax.swing.JOptionPane;

public class ServerStartupProcess
{
	/**
	 * Sent to every telnet client; the CRLF ending is the telnet line terminator.
	 */
	public static final String TELNET_GREETING = "ALDAVIO\r\n";
	/**
	 * Platform line separator, used to put each reported resource conflict on its own log line.
	 */
	public static final String EOL = System.getProperty("line.separator");

	/**
	 * Set once in init from the ZConnection singleton and used by every later startup and shutdown
	 * step.
	 */
	private ZConnection zconn;
	private boolean isOK = false;
	private UserValidator userValidator;

	/**
	 * Assigned before init runs, so the field is non-null during startup, while the class lock of
	 * getInstance stays held until init returns.
	 */
	private static volatile ServerStartupProcess singleton;
	/**
	 * Guarded by this instance's monitor: cleared before the secondary requests collections and
	 * set by processCollections.
	 */
	private boolean collectionsReceived = false;

	/**
	 * Remembered so shutdown can tell whether it is running inside the JVM shutdown hook.
	 */
	private Thread shutdownThread;

	/**
	 * Last trade monitor message that was forwarded to the protocol driver; it stays null until
	 * the first lost, reestablished or heartbeat callback succeeds.
	 */
	private static volatile TradeMonitorStatusMessage lastTMStatus;

	/**
	 * Singleton Constructor
	 *
	 */
	public synchronized static ServerStartupProcess getInstance()
	{
		if (singleton == null)
		{
			// Because init performs the entire startup and exits the JVM on failure, the first
			// call returns only after startup has finished.
			singleton = new ServerStartupProcess();
			singleton.init();
		}
		return singleton;
	}

	/**
	 * All setup lives in init, which getInstance calls right after construction.
	 */
	protected ServerStartupProcess()
	{
		// prevent instantiation!
	}

	/**
	 * Order matters here: login and license come first, properties must load before the connection
	 * and Log read them, and Log is usable only after Log.init.
	 */
	protected void init()
	{
        // Make sure that we're never caching DNS lookups.
        java.lang.System.setProperty("networkaddress.cache.ttl", "1");
        java.lang.System.setProperty("networkaddress.cache.negative.ttl", "10");
        // Successful lookups are cached for one second and failed ones for ten; the security
        // property is the one the JDK address cache reads, and it must be set before the first
        // name lookup.
        java.security.Security.setProperty("networkaddress.cache.ttl", "1");
        java.security.Security.setProperty("networkaddress.cache.negative.ttl", "10");

		// Any exception from the credential or license check, including one from downloading the
		// key, exits with status 1.
		try
		{
			// if no valid login exit system.
			if (!isValidLogin())
				System.exit(1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
		loadProperties();
		zconn = ZConnection.getInstance();
		zconn.setProperties();
		Log.init(PropertyFile.getInstance().getBasketServerLogDir());
		// Max heap in MiB, rounded; for example 536870912 bytes / 1048576 gives "512m".
		Log.info(getClass().getName(), "initializeApp", "MAXMEMORY is: " + Math.round(Runtime.getRuntime().maxMemory() / 1048576.0) + "m");
		zconn.initialize();

		PropertyFile.getInstance().setIsServer(true);

		// Continues startup in this same thread.
		startWithoutLoginDialog();
	}

	/**
	 * Credentials come from the serveruserid and serverpasswd system properties. A true result
	 * also means the license passed, because validateLicense exits the JVM itself when it fails.
	 */
	public boolean isValidLogin() throws Exception
	{
		UserProfile up = validateUserInfo();
		if (up == null)
		{
			displayError("Invalid user name and password. (check userinfo, grouptbl and userxgrouptbl)",
				"Login Error",null,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		validateLicense(up.getUserId());
		return true;
	}
	/**
	 * Returns the profile only when it exists and its password matches; otherwise it returns null.
	 */
	private UserProfile validateUserInfo() throws Exception
	{
		UserProfile profile = UserProfile.getUserProfile(
				System.getProperty("serveruserid"));
		System.out.println("UserProfile..." + profile);
		if ((profile != null) && profile.validatePassword(System.getProperty("serverpasswd")))
		{
			return profile;
		}
		return null;
	}

	/**
	 * A BackingStoreException from the preferences-backed property store is fatal and exits with
	 * status 1.
	 */
	private void loadProperties()
	{
		try
		{
			PropertyFile.getInstance().init();
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
			displayError("Fatal Error\nUnable to retrieve user config info.",
				"Configuration Error",null,JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}


	/**
	 * Downloads the key into a fixed file name under the temp directory, builds the validator from
	 * it, and schedules that file for deletion when the JVM exits rather than deleting it now.
	 */
	private void validateLicense(String userId)
	{
		try
		{
			String tmpdir = System.getProperty("java.io.tmpdir");

			// this name could be anything...
			String keyPath = tmpdir + File.separator + "xCfd1s9";

			// get license file or... exit
			downloadKey(userId, keyPath);

			// validate
			userValidator = UserValidator.getInstance(keyPath);

			// delete local copy
			(new File(keyPath)).deleteOnExit();

		}
		catch (IOException e)
		{
			e.printStackTrace();
			displayError("Error retrieving license", "License Error", null, JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}

		// Reached only after a successful download, since the IOException path exits.
		if (userValidator.isValid())
		{
			// The warning appears only when exactly one day remains; with 2 days left nothing is
			// printed.
			if (userValidator.daysRemaining() == 1)
			{
				displayError("License Expires in One Day", "License Warning", null, JOptionPane.WARNING_MESSAGE);
			}
		}
		else
		{
			displayError("License Expired / NotFound", "License Error", null, JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	private void downloadKey(String userId, String keyPath) throws IOException
	{
		LicenseUtil lu = new LicenseUtil();
		lu.downloadToFile(userId, keyPath);
	}

	/**
	 * Reports only by printing the title and message between banner lines on standard output; no
	 * dialog is shown.
	 */
	private void displayError(String message, String title, Frame frame, int type)
	{
		System.out.println("================================================");
		System.out.println("================================================");
		System.out.println(title + ": " + message);
		System.out.println("================================================");
		System.out.println("================================================");
	}

	/**
	 * Checks a second license file under the root directory, then logs in with the basket-server
	 * credentials from the property file before connecting. Any Exception or Error later in
	 * startup is logged and ends the JVM with status 0.
	 */
	private void startWithoutLoginDialog()
	{
		PropertyFile properties = PropertyFile.getInstance();
		String licenseFile = properties.getRootDir() + "/virtuosity.key";
		UserValidator uv = UserValidator.getInstance(licenseFile);
		if (!uv.isValid())
		{
			System.out.println("License expired");
			System.exit(1);
		}
		else
		{
			System.out.println("License expires in days: "+uv.daysRemaining());
		}
		String uid = PropertyFile.getInstance().getBasketServerUserID();
		String pwd = PropertyFile.getInstance().getBasketServerPassword();
		// Loads the profile for uid, then re-checks it against the same password; a null profile
		// or a mismatch exits with status 1.
		zconn.getUserInfo(uid, pwd);
		UserProfile up = zconn.getUserProfile();
		if (up == null || !up.validatePassword(pwd))
		{
			System.out.println("Invalid username & passwd");
			System.exit(1);
		}
		// JMS is configured from the properties, with the sub id as the topic connection user,
		// before initStartApplication first uses JMSSource.
		JMSSource.setJndiProperties(PropertyFile.getInstance().getProperties());
		JMSSource.setTopicConnectionUserName(zconn.getUserProfile().getSubId());
		try
		{
			zconn.connectServices(uid, pwd);
			zconn.connectDataBase();
			initTelnet();
			// Both callbacks are registered here, before initStartApplication starts the heartbeat
			// and health monitors.
			setupTradeMonitorHeartbeatListener();
			setupSystemHealthStatusListener();
			String compId = zconn.getUserProfile().getCompId();
			// The trade store supplies the targets for this sub id; they are logged and then
			// passed along with the comp id.
			String[] initTargets = zconn.getTradeStore().getSharedUsers(zconn.getUserProfile().getSubId());
			Log.debug("ServerStartupProcess", "startWithoutLoginDialog", "Attempting to Initialize Targets(" + Arrays.toString(initTargets) + ").");
			zconn.startConnInitializeTargets(initTargets, compId);
			Log.info("ServerStartupProcess", "startWithoutLoginDialog", "TradeServer Connection process finished.");
			initStartApplication();
		}
		catch (Exception e)
		{
			Log.error("ServerStartupProcess", "startWithoutLoginDialog", e);
			e.printStackTrace();
			System.exit(0);
		}
		catch (Throwable e)
		{
			Log.error("ServerStartupProcess", "startWithoutLoginDialog", e);
			System.exit(0);
		}
	}


	/**
	 * Does the cleanup only on the hook thread. From any other thread it calls System.exit(0),
	 * which runs the hook and brings control back here on the hook thread. Before the hook exists
	 * shutdownThread is null, so it always exits. The first Throwable skips the remaining steps.
	 */
	public void shutdown()
	{
		if (Thread.currentThread() == shutdownThread)
		{
			try
			{
				System.out.println("shutting down...");
				zconn.getNotifier().stopNotifier();
				ServerSideConnection.getProtocolDriver().shutDown();
				JMSSource.getInstance().dispose();
				System.out.println("shutdown complete.");
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
		else
		{
			System.exit(0);
		}
	}

	/**
	 * Each Throwable is rethrown wrapped as an Exception, so startWithoutLoginDialog logs it and
	 * exits.
	 */
	private void initStartApplication() throws Exception
	{

		try
		{
			Log.debug("ServerStartupProcess", "initStartApplication", "Starting...");
			// The hook is registered first and its thread stored so shutdown can recognize it.
			Runtime.getRuntime().addShutdownHook(shutdownThread = new Thread(new Runnable()
			{
				public void run()
				{
					shutdown();
				}
			}));
			// set up listeners
			setupListeners();

			// load server protocol drivers
			ThreadFactory.messageNotify("Starting Server...");
			ServerSideConnection.setup();
			Log.debug("ServerStartupProcess", "initStartApplication", "Server side protocol drivers loaded.");

			// start em
			ServerSideConnection.getProtocolDriver().startUp();
			Log.debug("ServerStartupProcess", "initStartApplication", "Protocol drivers started.");

			// let's setup the JMS stuff
			connectJMSAsSubscriber();

			// and now that we're ready to process incoming messages,
			// let's tell the JMSSource that we are alive and well
			JMSSource.getInstance().readyToSendAndReceiveMessages();

			// setup and start the TM heartbeat monitor
			TradeMonitorHeartbeatMonitor.getInstance().initTradeMonitorHeartbeat();
			// setup the system health monitor
			SystemHealthMonitor.getInstance().startSystemHealthMonitor(
				PropertyFile.getInstance().getHealthMonitorPeriod(600000L), getHostName(), false);

			// Only the primary loads data from the database and starts algorithms; a secondary
			// takes its collections from the primary.
			if (PropertyFile.getInstance().isBasketServerPrimary())
			{
				Log.notice("ServerStartupProcess", "initStartApplication", "Starting as primary.");

				ThreadFactory.messageNotify("Loading Data...");
				// get required data
				BasketLoader.getInstance().loadData();

				Log.debug("ServerStartupProcess", "initStartApplication", "Database queries complete.");

				// PTS algorithms load before the startup algorithms, and clients are told the
				// server is up only after both.
				PTSManager.loadAlgorithms();
				// load startup algorithms
				AlgorithmManager.loadStartupAlgorithms();
				Log.notice("ServerStartupProcess", "initStartApplication", "Loading startup algorithms complete.");

				// notify client that the system is up and running
				ServerSideMessageHandler.getInstance().serverStateChanged(true);
				Log.debug("ServerStartupProcess", "initStartApplication", "Startup complete.");
			}
			else
			{
				Log.notice("ServerStartupProcess", "initStartApplication", "Staring as secondary.");
				ThreadFactory.messageNotify("Requesting Data from Primary server...");
				Log.debug("ServerStartupProcess", "initStartApplication", "Requesting data from primary server");

				HashMap params = new HashMap();
				params.put("subid", zconn.getUserProfile().getSubId());
				params.put("compid", zconn.getUserProfile().getCompId());

				// wait until the primary server has delivered the collections
				synchronized (this)
				{
					// The flag is reset and the request sent while this monitor is held, so
					// processCollections cannot run until wait releases it. The loop also covers
					// spurious wakeups. With no timeout, startup stays here until the flag is set.
					collectionsReceived = false;
					ServerSideConnection.getProtocolDriver().requestCollections(params);
					while (!collectionsReceived)
					{
						wait();
					}
				}
				ThreadFactory.messageNotify("Received Data from Primary server...");
				Log.debug("ServerStartupProcess", "initStartApplication", "Received data from primary server");
			}

			// restore messages
			ThreadFactory.messageNotify("Restoring Gap...");
			// Runs in both modes, after the data is in place.
			restoreMessages();
			Log.debug("ServerStartupProcess", "initStartApplication", "FIX message gaps restored.");
			Log.notice("ServerStartupProcess", "initStartApplication", "Startup complete.");
			System.out.println("Startup complete");
		}
		catch (Throwable t)
		{
			throw new Exception(t.getMessage(), t);
		}
	}

	/**
	 * Uses the first local IP address. On UnknownHostException it falls back to the configured
	 * host, passing the empty string as the argument.
	 */
	private String getHostName()
	{
		String hostName = "";

		try
		{
			hostName = UserValidator.getAllLocalIPs()[0];
		}
		catch (UnknownHostException ex)
		{
			hostName = PropertyFile.getInstance().getBasketServerHost(hostName);
		}

		return hostName;
	}

	/**
	 * Uses the same monitor as the wait in initStartApplication, so setting the flag and calling
	 * notifyAll releases the waiting secondary startup.
	 */
	public synchronized void processCollections()
	{
		Log.notice("ServerSideJMSRMIDriver", "processCollections", "processCollections notification received");
		collectionsReceived = true;
		notifyAll();
	}

	/**
	 * Two handlers are attached to the basket store under keys "2" and "1", and both feed the same
	 * position collection.
	 */
	static void setupListeners()
	{
		BasketEventHandler eventHandler1 = new BasketEventHandler();
		BasketEventHandler eventHandler0 = new BasketEventHandler();
		ZConnection zConn = ZConnection.getInstance();
		zConn.getBasketStore().addBasketListener("2", eventHandler1);
		zConn = ZConnection.getInstance();
		zConn.getBasketStore().addBasketListener("1", eventHandler0);

		PositionCollection positionCollection = ZConnection.getInstance().getPositionCollection();
		eventHandler1.addBasketListener(positionCollection);
		eventHandler0.addBasketListener(positionCollection);
	}

	private void restore(Gap gap) throws FixEngineException
	{
		ZConnection.getInstance().restore(gap);
	}

	/**
	 * Replays the gaps in order, printing each one. The first failure stops the remaining gaps, is
	 * logged at notice level, and startup continues. A null vector from a failed lookup also ends
	 * up in this catch.
	 */
	private void restoreMessages()
	{
		try
		{
			Vector missingSequenceNumbers = getMissingSequenceNumbers();

			Gap gap;

			for (int i = 0; i < missingSequenceNumbers.size(); i++)
			{
				gap = (Gap)missingSequenceNumbers.elementAt(i);
				System.out.println(gap.toString());
				restore(gap);
			}
		}
		catch (Exception e)
		{
			Log.notice("ServerStartupProcess", "restoreMessages", e);
		}
	}

	/**
	 * Returns null when the lookup throws, after logging the error.
	 */
	private Vector getMissingSequenceNumbers()
	{
		Vector numbers = null;
		try
		{
			numbers = ZConnection.getInstance().getTradeStore().getMissingSequenceNumbers();
		}
		catch (Exception e)
		{
			Log.error("ServerStartupProcess", "getMissingSequenceNumbers", e);
		}
		return numbers;
	}

	/**
	 * All work happens inside getInstance.
	 */
	public static void main(String[] args)
	{
		// just get the instance.
		ServerStartupProcess.getInstance();
	}

	/**
	 * For sub id "S1" the selector is "originator <> 'S1' OR destination = 'S1'", so it receives
	 * messages from others plus those addressed to itself. The subscription is durable, is named
	 * by the sub id, and goes through the mediator, whose listener executes every command at once
	 * in both variants.
	 */
	private void connectJMSAsSubscriber() throws Throwable
	{
		String subId = ZConnection.getInstance().getUserProfile().getSubId();
		// don't send messages we posted to ourselves unless destination = our userid
		String messageSelector = "originator <> '" + subId + "' OR " + "destination" + " = '" + subId + "'";

		JMSMessageMediator
			.setProcessCommandListener(
				new ProcessCommandListener()
				{
					public void processCommand(String destination, Object data, Command command) throws Throwable
					{
						command.execute();
					}

					public void processCommandNotifyFirst(String destination, Object data, Command command) throws Throwable
					{
						command.execute();
					}
				});

		JMSSource
			.getInstance()
			.createDurableSubscriber(
				JMSSource.adjustForFiorano("topic/serverPublishTopic"),
				subId,
				false,
				messageSelector,
				false,
				JMSMessageMediator.getInstance());
	}

	// setup a separate thread to listen on our command port for telnet handshaking -
	// that's all this does.
	private void initTelnet()
	{
		final int port = PropertyFile.getInstance().getTelnetPort(-1);
		// A port of -1 means no telnet port is configured, so no thread is started.
		if (port == -1)
			return;

		// A separate thread is needed because the accept loop blocks for the life of the service.
		new Thread()
		{
			public void run()
			{
				ServerStartupProcess.this.initTelnet(port);
			}
		}.start();
	}

	/**
	 * Blocking accept loop on all local addresses that runs until a bind or accept error. Each
	 * client gets the full greeting, since the buffer is rewound each time, and is closed without
	 * any input being read. A failed write is logged and that client closed. A bind or accept
	 * failure is logged and ends the service.
	 */
	final void initTelnet(int port)
	{
		Log.notice(
			"ServerStartupProcess",
			"initTelnet",
			"Starting telnet service on port " + port + ".");

		try
		{
			ByteBuffer out = ByteBuffer.wrap(TELNET_GREETING.getBytes());
			ServerSocketChannel ssc = ServerSocketChannel.open();
			// Binds on the wildcard address at the given port.
			ssc.socket().bind(new InetSocketAddress(port));
			ssc.configureBlocking(true);
			while (true)
			{
				SocketChannel sc = ssc.accept();

				if (sc == null)
					continue;

				// The previous write consumed the buffer; without rewinding, the second and later
				// clients would get zero bytes.
				out.rewind();
				try
				{
					try
					{
						sc.write(out);
					}
					finally
					{
						sc.close();
					}
				}
				catch (IOException e)
				{
					Log.error("ServerStartupProcess", "initTelnet", e);
				}
			}
		}
		catch (Throwable t)
		{
			Log.error("ServerStartupProcess", "initTelnet", t);
		}
	}


	// set up health monitor callback so protocol drivers can receive health info updates
	static void setupSystemHealthStatusListener()
	{
		SystemHealthStatusListener listener = new SystemHealthStatusListener()
		{

			public void statusUpdate(Map healthStatus)
			{
				try
				{
					// A driver exception stays inside the callback and is only logged.
					ServerSideConnection.getProtocolDriver().systemHealthStatusUpdate(healthStatus);
				}
				catch (Throwable t1)
				{
					Log.error("ServerStartupProcess", "setupSystemHealthStatusListener", t1);
				}
			}
		};

		SystemHealthMonitor.getInstance().setSystemHealthStatusListener(listener);
	}

	// set up trade monitor heartbeat status callback so protocol drivers can receive
	// informational updates regarding the connection's status
	static void setupTradeMonitorHeartbeatListener()
	{
		// The lost and reestablished callbacks update ServerStatus, build a message and forward
		// it. lastTMStatus changes only when the forward succeeds, because a throw skips that
		// assignment.
		TradeMonitorHeartbeatMonitor.setTradeMonitorHeartbeatListener(new TradeMonitorHeartbeatListener()
		{

			public void connectionToTradeMonitorLost()
			{
				try
				{
					ServerStatus.getInstance().setTradeMonitorConnected(false);
					TradeMonitorStatusMessage tms = new TradeMonitorStatusMessage(TradeMonitorStatusMessage.CONNECTION_TO_TRADE_MONITOR_LOST);
					ServerSideConnection.getProtocolDriver().tradeMonitorStatusUpdate(tms);
					lastTMStatus = tms;
				}
				catch (Throwable t1)
				{
					Log.error("ServerStartupProcess", "initTradeMonitorHeartbeat", t1);
				}
			}

			public void connectionToTradeMonitorReestablished()
			{
				try
				{
					ServerStatus.getInstance().setTradeMonitorConnected(true);
					TradeMonitorStatusMessage tms = new TradeMonitorStatusMessage(TradeMonitorStatusMessage.CONNECTION_TO_TRADE_MONITOR_REESTABLISHED);
					ServerSideConnection.getProtocolDriver().tradeMonitorStatusUpdate(tms);
					lastTMStatus = tms;
				}
				catch (Throwable t1)
				{
					Log.error("ServerStartupProcess", "initTradeMonitorHeartbeat", t1);
				}
			}

			public void heartbeatStatusChanged(int status, String message)
			{
				try
				{
					// Only this message type carries a status code and text.
					TradeMonitorStatusMessage tms = new TradeMonitorStatusMessage(TradeMonitorStatusMessage.HEARTBEAT_STATUS_CHANGED);
					tms.setStatus(status);
					tms.setMessage(message);
					ServerSideConnection.getProtocolDriver().tradeMonitorStatusUpdate(tms);
					lastTMStatus = tms;
				}
				catch (Throwable t1)
				{
					Log.error("ServerStartupProcess", "initTradeMonitorHeartbeat", t1);
				}
			}

			public void resourceConflict(String[] conflicts)
			{
				try
				{
					// Sets the conflict flag and logs the conflicts; no message is forwarded and
					// lastTMStatus is unchanged. For example, {"a","b"} logs the header, then "a"
					// and "b" on separate lines.
					ServerStatus.getInstance().setTradeMonitorVersionConflict(true);
					StringBuffer msg = new StringBuffer();
					msg.append("Trade monitor resource conflicts detected:");
					for (int i = 0; i < conflicts.length; i++)
					{
						msg.append(EOL).append(conflicts[i]);
					}
					Log.error("ServerStartupProcess", "initTradeMonitorHeartbeat", msg.toString());
				}
				catch (Throwable t1)
				{
					Log.error("ServerStartupProcess", "initTradeMonitorHeartbeat", t1);
				}
			}

			public void statusUpdate(Map healthStatus)
			{
				// Hands the received health map to the health monitor to store.
				SystemHealthMonitor.getInstance().addSystemHealthStatusMessageMap(healthStatus);
			}
		});
	}

	/**
	 * Returns null until the first trade monitor status has been forwarded.
	 */
	public static TradeMonitorStatusMessage getTradeMonitorStatus()
	{
		return lastTMStatus;
	}

	public Map getSystemHealthStatus() throws Exception
	{
		return SystemHealthMonitor.getInstance().getSystemHealthStatusMessageMap();
	}

}
