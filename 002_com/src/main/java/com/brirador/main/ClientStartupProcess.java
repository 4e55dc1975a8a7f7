/*
 * Drives a client's startup after authentication, from the authenticated profile to a running main
 * window. startup turns the profile into a UserProfile and has the user session complete it. It
 * then loads properties, time zone, locale and licensing, runs the live update, sets up logging
 * and monitors, builds the compiler class path, connects services, database and FIX, and runs
 * deployment sync. Finally it opens the main frame with a shutdown hook and starts the client
 * services. Any failure is reported on the login frame with the progress set back to 0. The later
 * steps read singletons filled by the earlier ones, so the order of calls in startup matters.
 */
package com.brirador.main;

import com.brirador.admin.ClientLiveUpdate;
import com.brirador.basketserver.ClientAlreadyConnectedException;
import com.brirador.basketserver.ClocksOutOfSyncException;
import com.brirador.basketserver.JMSMessageMediator;
import com.brirador.basketserver.LoadMessage;
import com.brirador.basketserver.LoadMessageListener;
import com.brirador.basketserver.SystemHealthStatusMessage;
import com.brirador.events.SystemEventManager;
import com.brirador.neuron.client.ShutdownManager;
import com.brirador.neuron.gui.FixEngineUIHistoryImpl;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.IFixConnection;
import com.brirador.server.SystemHealthMonitor;
import com.brirador.server.SystemHealthStatusListener;
import com.brirador.server.TradeMonitorHeartbeatListener;
import com.brirador.utils.ClientSideDestinationEventHandler;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.IDataSource;
import com.brirador.utils.Log;
import com.brirador.utils.LogDirectoryNotFoundException;
import com.brirador.utils.ShutdownListener;
import com.brirador.utils.StringUtils;
import com.brirador.utils.db.SessionFactory;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.gui.profile.ProfileManager;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.logging.CriticalMessagesHandler;
import com.brirador.utils.properties.InvalidUserException;
import com.brirador.utils.properties.PropertyConfigUtils;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.properties.configuration.ClientPropertyConfigurations;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.brirador.zclasses.UserProfile;
import com.jgoodies.looks.Options;
import com.aldavio.base.AldavioProcess;
import com.aldavio.clientstartup.AuthenticationResult;
import com.aldavio.clientstartup.BasketServerDescriptor;
import com.aldavio.clientstartup.IClientStartupProcess;
import com.aldavio.clientstartup.ILoginFrame;
import com.aldavio.clientstartup.ILoginFrameListener;
import com.aldavio.clientstartup.Profile;
import com.aldavio.clientstartup.mode.ModeManager;
import com.aldavio.criticalalert.CriticalAlertManagerSource;
import com.aldavio.deployment.sync.ClientSideDeploymentManager;
import com.aldavio.exception.InvalidConfigurationException;
import com.aldavio.library.util.Util;
import com.aldavio.neuron.gui.tool.locate.GUILocator;
import com.aldavio.neuron.gui.tool.locate.GraphicsConfigurationManager;
import com.aldavio.propertyfile.PropertyFileManagerSource;
import com.aldavio.security.LicenseManager;
import com.aldavio.services.client.ClientServiceRegistry;
import com.aldavio.services.client.SelfDetectIssues;
import com.aldavio.utils.gui.SessionTimeoutManager;
import com.aldavio.utils.gui.WindowPositioner;
import com.aldavio.utils.rmi.RMIUtil;
import com.aldavio.utils.role.Role;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ClientStartupProcess implements IClientStartupProcess, ILoginFrameListener {
	/**
	 * Message bundle used for the license and password warnings and for the connection status
	 * texts.
	 */
	private static final ResourceBundleUtility resourceBundelUtility = ResourceBundleUtility
			.getInstance("neuronapp");
	private static final String EOL = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * A license warning is shown when daysRemaining is at or below this value, so 8 warns and 9
	 * does not.
	 */
	private static final int LICENSE_WARNING_DAYS = 8;
	/**
	 * Password expiry warns at 3 or fewer remaining days, so 3 warns and 4 does not.
	 */
	private static final int PASSWORD_WARNING_DAYS = 3;
	/**
	 * Log paths longer than this many characters are shortened in the error message shown on the
	 * login frame.
	 */
	private static final int LOG_DIRECTORY_TO_BE_SHOWN = 26;
	/**
	 * The thread registered as the JVM shutdown hook; shutdown compares the current thread against
	 * it.
	 */
	private Thread shutdownThread;
	/**
	 * Receives every status message, progress value and warning dialog during startup, and is
	 * later passed to the main frame.
	 */
	private ILoginFrame loginFrame;
	private boolean locateStart = false;

	/**
	 * @see com.aldavio.clientstartup.IClientStartupProcess#startup(java.lang.String[], int[], com.aldavio.clientstartup.ILoginFrame, boolean, java.net.URL[], boolean, boolean, com.aldavio.clientstartup.AuthenticationResult)
	 */
	@Override
	public void startup(final String[] basketServerHosts, final int[] basketServerPorts,
			final ILoginFrame inLoginFrame, final boolean isDownloadJars, URL[] classpath,
			final boolean rmiSslEnabled, final boolean locateStart, final AuthenticationResult authResult) {
		// The process code is set first, before any other setup runs.
		AldavioProcess.getInstance().setProcessCode(AldavioProcess.ProcessCode.CLIENT);

		this.locateStart = locateStart;

		Options.setUseNarrowButtons(true);

		final List<BasketServerDescriptor> basketServerDescriptors = new ArrayList<BasketServerDescriptor>();
		// Hosts and ports are paired by index, so basketServerPorts must have at least as many
		// entries as basketServerHosts or this loop throws.
		for (int i = 0; i < basketServerHosts.length; i++) {
			basketServerDescriptors.add(new BasketServerDescriptor(basketServerHosts[i], basketServerPorts[i]));
		}

		this.loginFrame = inLoginFrame;

		try {
			// SSL for RMI is only ever switched on here, never off; it is set before the sessions
			// below are created.
			if (rmiSslEnabled) {
				RMIUtil.setRmiSslEnabled(true);
			}
			// Both sessions must exist before prepareUserSession, which fetches the user session
			// from SessionFactory.
			SessionFactory.initUserSession(basketServerDescriptors);
			SessionFactory.initLoginSession(basketServerDescriptors);

			final Profile profile = authResult.getUserProfile();

			// Without a profile, startup stops quietly with a status message and no exception;
			// only the sessions have been set up by then.
			if (profile == null) {
				loginFrame.setStatusMessage(
						ResourceBundleAccess.getInstance().getString("error.neuronapp.invalid_user.message"));
				loginFrame.setProgress(0);
				return;
			}

			// Copies the authenticated Profile field by field into the UserProfile type that the
			// rest of the client uses.
			UserProfile userProfile = new UserProfile();
			userProfile.setDbPassword(profile.getDbPassword());
			userProfile.setFirstName(profile.getFirstName());
			userProfile.setLastName(profile.getLastName());
			userProfile.setLicenseKey(profile.getLicenseKey());
			userProfile.setSubId(profile.getSubId());
			userProfile.setCompId(profile.getCompId());
			userProfile.setUserLevel(profile.getUserLevel());
			userProfile.setUserId(profile.getUserId());
			// A buy-side user gets an empty side string and any other user gets "S".
			userProfile.setSide(profile.isBuySide() ? "" : "S");
			userProfile.setEmail(profile.getEmail());
			userProfile.setRunMode(profile.getRunMode());

			List<Role> roles = new ArrayList<Role>();
			// Each role name becomes its own Role object; duplicates in the name list are kept as
			// separate entries.
			for (String roleName : profile.getRoles()) {
				Role role = new Role(roleName);
				roles.add(role);
			}
			userProfile.setRoles(roles);

			userProfile.setPasswordManagementEnable(profile.isPasswordManagementEnabled());

			// The server-prepared profile replaces the local copy from here on; its user
			// properties and license key feed the steps below.
			final UserProfile up = prepareUserSession(userProfile);

			// PropertyFile has to be initialized before setTimeZone, the root directory check,
			// logging and the health monitor period, because all of them read it.
			PropertyFile.getInstance().init(up.getUserProperties());
			PropertyFile.getInstance().setIsClient(true);

			setTimeZone();

			setDefaultLocale();

			// Registers the BouncyCastle security provider for the whole JVM before licensing and
			// connections run.
			Security.addProvider(new BouncyCastleProvider());

			final LicenseManager licenseMgr;
			// In any run mode other than PRO, the license key bytes are decoded as UTF-8 to
			// initialize the license manager, and expiry warnings may be shown. PRO mode disables
			// the license singleton instead.
			if (!ModeManager.AldavioMode.PRO.equals(userProfile.getRunMode())) {
				licenseMgr = LicenseManager.initSingleton(new String(up.getLicenseKey(), "UTF-8"));
				displayWarning(loginFrame, licenseMgr, profile);
			} else {
				LicenseManager.disableSingleton();
			}

			// When jars are downloaded, the SSL trust store and host check properties are set as
			// system properties before any connection is opened.
			if (isDownloadJars) {
				System.setProperty("javax.net.ssl.trustStore",
						PropertyFile.getInstance().getRootDir() + "/bin/jboss/server/default/conf/sslKeystore");
				System.setProperty("org.jboss.security.ignoreHttpsHost", "true");
			}
			// The connection singleton is set up with the prepared profile before its user id is
			// published as a system property and before performConnections.
			final ZConnection zconn = ZConnection.getInstance();
			zconn.initialize();
			zconn.initUserProfile(up);
			zconn.setProperties();

			System.setProperty("ALDAVIO_USERID", zconn.getUserProfile().getUserId());

			// isValidRootDirectory runs the live update first, so a failure here stops startup
			// after the update with a status message and progress 0.
			if (!isValidRootDirectory()) {
				Log.error(this.getClass().getName(), "startup", "Root directory does not exist.");
				loginFrame.setStatusMessage(
						ResourceBundleAccess.getInstance().getString("error.neuronapp.root_dne.message"));
				loginFrame.setProgress(0);
				return;
			}

			// Logging starts only here, once the root directory is confirmed; a missing log
			// directory ends up in the LogDirectoryNotFoundException branch below.
			initializeApp();

			logGraphicsEnvInfo();

			String rootDir = authResult.getRootDirectory();
			// A class path passed in is kept only when jars were downloaded and it has at least
			// one entry. Otherwise it is rebuilt from the JVM class path and the ext folder under
			// the root directory.
			if (!isDownloadJars || classpath == null || classpath.length == 0) {
				classpath = obtainClasspath(rootDir);
			}
			DynamicCompiler.setClasspath(classpath);

			setupSystemEventManager();

			performConnections();

			// Check the fix msg cache.
			final String serverFixMsgCacheProp = PropertyFileManagerSource.getManager()
					.getServerProperty("FIX_MSG_CACHE");
			// Compares the connection's cache setting with the server's FIX_MSG_CACHE property;
			// any exception from the check ends startup through the catch blocks below.
			PropertyConfigUtils.validateFixMsgCacheCombination(zconn.getFixMsgCache(), serverFixMsgCacheProp);

			// A deployment failure is only logged, so startup goes on to the quote adapter and the
			// main window without it.
			try {
				ClientSideDeploymentManager.start();
				Log.info(this.getClass().getSimpleName(), "startup", "Deployment started succesfully");
				loginFrame.setStatusMessage("Performing Deployment Synchronization ...");
				ClientSideDeploymentManager.getInstance().deploy();
			} catch (final Exception e) {
				Log.error(this.getClass().getSimpleName(), "startup", "Error in starting the Deployment");
				Log.logException(5, e);
			}

			// The quote adapter starts after deployment sync and before the main frame is created.
			zconn.initializeQuoteAdapter();
			startApplication();

			WindowPositioner.getInstance().registerForWindowEvent();

			CriticalAlertManagerSource.getManager();

			// The session timeout manager is created only for users with password management
			// enabled; merely obtaining the instance is what starts it.
			if (ZConnection.getInstance().getUserProfile().isPasswordManagementEnabled()) {
				SessionTimeoutManager.getInstance();
				Log.notice(this.getClass().getName(), "startup", "SessionTimeoutManager started");
			} else {
				Log.notice(this.getClass().getName(), "startup", "SessionTimeoutManager not started");
			}

			// Client services start last, after startApplication has added the GUI issue detector
			// to the registry.
			ClientServiceRegistry.getInstance().start();
		} catch (final ClocksOutOfSyncException c) {
			Log.error(ClientStartupProcess.class.getSimpleName(), "startup", c);
			loginFrame.setStatusMessage("Client clock out of sync with Aldavio server.");
			loginFrame.setProgress(0);
		} catch (final ClientAlreadyConnectedException e) {
			Log.error(ClientStartupProcess.class.getSimpleName(), "startup", e);
			loginFrame.setStatusMessage("Client already connected.");
			loginFrame.setProgress(0);
		} catch (final LogDirectoryNotFoundException e) {
			Log.error(ClientStartupProcess.class.getSimpleName(), "startup", e);
			String clientLogPath = PropertyFile.getInstance().getClientLogDir();
			String logToBeShown = clientLogPath;
			// Display abbreviated directory for log path
			if (clientLogPath.length() > LOG_DIRECTORY_TO_BE_SHOWN) {
				logToBeShown = clientLogPath.substring(0, 11).concat("...").concat(clientLogPath
						.substring(clientLogPath.length() - 11, clientLogPath.length()));
			}
			loginFrame.setStatusMessage("Failed creating client log directory at " + logToBeShown);
			loginFrame.setProgress(0);
		} catch (final InvalidConfigurationException e) {
			Log.error(ClientStartupProcess.class.getSimpleName(), "startup", e);
			loginFrame.setStatusMessage(e.getMessage());
			loginFrame.setProgress(0);
		} catch (final Throwable t) {
			Log.error(ClientStartupProcess.class.getSimpleName(), "startup", t);
			loginFrame.setStatusMessage(ResourceBundleAccess.getInstance().getString("error.neuronapp.startup.message"));
			loginFrame.setProgress(0);
		}
	}

	/**
	 * Registers the issue detector with the service registry and with a shutdown listener that
	 * always agrees to shut down and then stops it. Start errors are only logged, so
	 * startApplication carries on.
	 */
	private void startGuiIssuesDetector() {
		// Start listening for GUI problems
		final SelfDetectIssues selfDetectIssues = new SelfDetectIssues();
		ClientServiceRegistry.getInstance().addService(selfDetectIssues);
		ShutdownManager.getInstance().registerShutdownListener(new ShutdownListener() {
			@Override
			public boolean confirmShutdown() {
				return true;
			}

			@Override
			public void onShutdown() {
				Log.notice(this.getClass().getName(), "onShutDown", "Stopping selfDetectIssues service");
				try {
					selfDetectIssues.stop();
					Log.notice(this.getClass().getName(), "onShutDown", "Stopped selfDetectIssues service");
				} catch (Throwable e) {
					Log.error(this.getClass().getName(), "onShutDown", e);
				}
			}
		});
		Log.notice(this.getClass().getName(), "startGuiIssuesDetector", "Starting selfDetectIssues service");
		try {
			selfDetectIssues.start();
			selfDetectIssues.setRunning(true);
			Log.notice(this.getClass().getName(), "startGuiIssuesDetector", "Started selfDetectIssues service");
		} catch (Throwable e) {
			Log.error(this.getClass().getName(), "startGuiIssuesDetector", e);
		}
	}

	/**
	 * Leaves the JVM default time zone alone when the property is empty or already matches. An
	 * unknown ID makes TimeZone.getTimeZone return GMT, which the ID comparison catches. For
	 * example, "Europe/Nowhere" resolves to "GMT", so an error is logged and the default stays
	 * unchanged.
	 */
	private void setTimeZone() {
		final String newTimeZoneID = PropertyFile.getInstance()
				.getProperty(ClientPropertyConfigurations.CLIENT_PROPERTY.TIMEZONE.getKey());
		if (StringUtils.isNullOrEmpty(newTimeZoneID)) {
			Log.notice(this.getClass().getSimpleName(), "setTimeZone",
					"TimeZone property is not configured, so not changing the time zone.");
			return;
		}

		final String oldTimeZoneID = TimeZone.getDefault().getID();
		if (!newTimeZoneID.equals(oldTimeZoneID)) {
			final TimeZone newTimeZone = TimeZone.getTimeZone(newTimeZoneID);
			if (!Util.equals(newTimeZone.getID(), newTimeZoneID)) {
				Log.error(this.getClass().getSimpleName(), "setTimeZone",
						"Cannot find timezone for the id: " + newTimeZoneID + ", found: " + newTimeZone.getID() + " instead");
				return;
			}
			TimeZone.setDefault(newTimeZone);
			Log.notice(this.getClass().getSimpleName(), "setTimeZone",
					"Changed TimeZone to : " + TimeZone.getDefault().getID());
		} else {
			Log.notice(this.getClass().getSimpleName(), "setTimeZone",
					"Not changing time zone, as current time zone is already setup");
		}
	}

	/**
	 * Always forces US as the default locale, whatever the platform locale is.
	 */
	private void setDefaultLocale() {
		Locale.setDefault(Locale.US);
		Log.notice(this.getClass().getSimpleName(), "setDefaultLocale",
				"Set default locale as " + Locale.getDefault());
	}

	/**
	 * Logs the count and bounds of each display plus the combined bounds. Null environments,
	 * devices and configurations are logged instead of failing, and any Throwable is caught so
	 * startup never stops here.
	 */
	private void logGraphicsEnvInfo() {
		try {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			if (ge != null) {
				GraphicsDevice[] devices = ge.getScreenDevices();
				if (devices != null) {
					Log.notice(this.getClass().getName(), "logGraphicsEnvInfo",
							"Number of displays: " + devices.length);
					for (GraphicsDevice gd : devices) {
						if (gd != null) {
							GraphicsConfiguration gc = gd.getDefaultConfiguration();
							if (gc != null) {
								Rectangle bounds = gc.getBounds();
								Log.notice(this.getClass().getName(), "logGraphicsEnvInfo",
										"Bounds for display {0} is x={1}, y={2}, width={3}, height={4}",
										new Object[] { gd.getIDstring(), bounds.x + "", bounds.y + "",
												bounds.width + "", bounds.height + "" });
							} else {
								Log.notice(this.getClass().getName(), "logGraphicsEnvInfo",
										"Graphics configuration is null for device " + gd.getIDstring() + ".");
							}
						} else {
							Log.notice(this.getClass().getName(), "logGraphicsEnvInfo", "Graphics device is null.");
						}
					}
					// Log overall bounds:
					Rectangle scrBound = GraphicsConfigurationManager.createMultiMonitorsPresentation();
					Log.notice(this.getClass().getName(), "logGraphicsEnvInfo",
							"Overall screen bounds are: x={0}, y={1}, width={2}, height={3}",
							new Object[] { scrBound.x + "", scrBound.y + "", scrBound.width + "", scrBound.height + "" });
				} else {
					Log.notice(this.getClass().getName(), "logGraphicsEnvInfo", "No displays detected.");
				}
			} else {
				Log.notice(this.getClass().getName(), "logGraphicsEnvInfo", "Graphics environment not found.");
			}
		} catch (Throwable e) {
			Log.error(this.getClass().getName(), "logGraphicsEnvInfo", "Error printing graphics environment info.", e);
		}
	}

	/**
	 * The combined message takes priority when both conditions hold. For example, 5 license days
	 * and 2 password days give one "license_password_warning" dialog with both numbers. 10 license
	 * days and 2 password days give only "password_warning".
	 */
	private static void displayWarning(final ILoginFrame loginFrame, final LicenseManager licenseMgr,
			final Profile profile) {
		int days = licenseMgr.daysRemaining();
		String message;
		String title;

		if ((days <= LICENSE_WARNING_DAYS) && isPasswordExpiring(profile)) {
			final Object[] replace = { String.valueOf(days),
					String.valueOf(profile.getPasswordExpirationDaysRemaining()) };
			message = resourceBundelUtility.getMessage("license_password_warning", replace);
			title = resourceBundelUtility.getTitle("license_password_warning");
			loginFrame.displayMessage(message, title, JOptionPane.WARNING_MESSAGE);
		} else if (days <= LICENSE_WARNING_DAYS) {
			final Object[] replace = { String.valueOf(days) };
			message = resourceBundelUtility.getMessage("license_warning", replace);
			title = resourceBundelUtility.getTitle("license_warning");
			loginFrame.displayMessage(message, title, JOptionPane.WARNING_MESSAGE);
		} else if (isPasswordExpiring(profile)) {
			final Object[] replace = { String.valueOf(profile.getPasswordExpirationDaysRemaining()) };
			message = resourceBundelUtility.getMessage("password_warning", replace);
			title = resourceBundelUtility.getTitle("password_warning");
			loginFrame.displayMessage(message, title, JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * True only when password management is on, the password is not marked always valid and 3 or
	 * fewer days remain; a negative count also counts as expiring.
	 */
	private static boolean isPasswordExpiring(final Profile profile) {
		boolean returnValue = false;
		if (profile.isPasswordManagementEnabled() && !profile.isPasswordValidAlways()
				&& (profile.getPasswordExpirationDaysRemaining() <= PASSWORD_WARNING_DAYS)) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * Builds URLs from each JVM class path entry, followed by every file in
	 * rootDir/data/workspace/ext. Entries that cannot become URLs are dropped. A missing ext
	 * folder makes listFiles return null, so only the JVM entries are returned.
	 */
	private URL[] obtainClasspath(final String rootDir) {
		List<URL> urls = new ArrayList<URL>();

		final String classpathProperty = System.getProperty("java.class.path");
		if (classpathProperty != null) {
			for (final String path : classpathProperty.split(File.pathSeparator)) {
				try {
					urls.add(new File(path).toURI().toURL());
				} catch (Exception e) {}
			}
		}

		final File[] extFiles = new File(
				rootDir + File.separator + "data" + File.separator + "workspace" + File.separator + "ext").listFiles();
		if (extFiles != null) {
			for (final File extFile : extFiles) {
				try {
					urls.add(extFile.toURI().toURL());
				} catch (Exception e) {}
			}
		}

		return urls.toArray(new URL[urls.size()]);
	}

	/**
	 * Use login server to get userProfile data from database.
	 */
	private UserProfile prepareUserSession(UserProfile up) throws Exception {
		// Depends on initUserSession having run in startup; an InvalidUserException is logged and
		// then rethrown to startup.
		final IDataSource userSession = SessionFactory.getUserSession();
		try {
			up = userSession.prepareUserProfile(up);
		} catch (InvalidUserException iue) {
			Log.logException(5, iue);
			throw iue;
		}
		return up;
	}

	/**
	 * Drives the login frame progress on a 0 to 100 scale, moving to 10 once the services and
	 * database are connected. The FIX connection comes last, after the targets are initialized for
	 * the user's sub id.
	 */
	private void performConnections() throws Throwable {
		// Connect services.
		loginFrame.setProgress(0);
		loginFrame.setMinimumProgress(0);
		loginFrame.setMaximumProgress(100);
		loginFrame.setStatusMessage(resourceBundelUtility.getMessage("status.connecting"));

		// Register listener to display progress on tab.
		JMSMessageMediator.addLoadMessageListener(new LoadMessageListener() {
			@Override
			public void processLoadMessage(LoadMessage loadMessage) {
				ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();

				switch (loadMessage.getType()) {
				case 7:
					progressComboBox.addMessage("Receiving basket and trade data...", ProgressComboBox.MessageType.NORMAL);
					progressComboBox.startAnimation();
					break;

				case 0:
					progressComboBox.addMessage("Basket and trade data transfer complete.", ProgressComboBox.MessageType.NORMAL);
					progressComboBox.stopAnimation();
					break;
				default:
				}
			}
		});

		final ZConnection zconn = ZConnection.getInstance();
		zconn.connectServices();

		// Register the event handler for destination configuration update
		ClientSideDestinationEventHandler.registerDestinationConfigListener();

		// fix update listener
		ClientSideDestinationEventHandler.setFixEngineHistoryEvent(new FixEngineUIHistoryImpl());

		// The database is connected only after the destination configuration and fix history
		// handlers are registered.
		zconn.connectDataBase();

		loginFrame.setStatusMessage(resourceBundelUtility.getMessage("status.trade_server"));
		loginFrame.setProgress(10);

		Log.notice(this.getClass().getName(), "connect", "Initializing target ",
				new Object[] { zconn.getUserProfile().getSubId() });
		zconn.startConnInitializeTargets(zconn.getUserProfile());
		zconn.connectToFix();

		Log.notice(this.getClass().getName(), "connect", "TradeServer Connection process finished."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void initializeApp() {

		// Logging is initialized first, so the memory, log level and profile details below are
		// written to the client log directory.
		Log.init(PropertyFile.getInstance().getClientLogDir());
		Log.setStatusGatherer(true);
		Log.addCriticalMessagesHandler(new CriticalMessagesHandler());
		// Converts the maximum heap from bytes to mebibytes and rounds it. For example, 536870912
		// bytes becomes 512.0 and is logged as "Max memory : 512.0m".
		final double maxMemory = Math.round(Runtime.getRuntime().maxMemory() / (1024.0 * 1024));

		Log.notice(this.getClass().getName(), "initializeApp", "Max memory : " + maxMemory + "m");
		Log.notice(this.getClass().getName(), "initializeApp", "Log level: " + Log.getLogLevel().getName());

		ZConnection.getInstance().getUserProfile().logUserProfileInfo();

		// Both listeners are registered on the system event manager before the health monitor
		// starts polling.
		initTradeMonitorHeartbeatListener();

		startLocalSystemHealthMonitor();
	}

	/**
	 * The main frame is created before the shutdown hook is added. The locator dialog opens only
	 * when its property is true, which defaults to false.
	 */
	private void startApplication() {
		startGuiIssuesDetector();

		loadProfiles();

		MainPTSFrame.createInstance(loginFrame);

		addShutdownHook();

		if (PropertyFile.getInstance().getBoolean(ClientPropertyConfigurations.CLIENT_PROPERTY.ENABLE_ALDAVIO_LOCATOR.getKey(),
				false)) {
			final GUILocator guiLocator = GUILocator.getSingleInstance();
			guiLocator.showDialog();
		}
	}

	/**
	 * Only the CreateWave and OrderEntry profile types are passed as restorable.
	 */
	private void loadProfiles() {
		final List<String> restorableTypes = new ArrayList<String>();
		restorableTypes.add("CreateWave");
		restorableTypes.add("OrderEntry");
		loadProfiles(restorableTypes);
	}

	private void loadProfiles(final List<String> restorableTypes) {
		ProfileManager.getInstance().loadProfiles(restorableTypes);
	}

	/**
	 * The hook calls shutdown on shutdownThread, and shutdown uses that identity to run its
	 * cleanup only on the hook.
	 */
	private void addShutdownHook() {
		shutdownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				shutdown();
			}
		});
		Runtime.getRuntime().addShutdownHook(shutdownThread);
	}

	/**
	 * Faceless clients register no quote engine or basket server listeners, because those events
	 * only feed the StatusController display.
	 */
	private void setupSystemEventManager() {

		// Register for QuoteEngine events
		if (!PropertyFile.getInstance().isFaceless()) {
			SystemEventManager.getInstance().registerQuoteEngineListener(StatusController.getInstance());

			// Register for BasketServer events
			SystemEventManager.getInstance().registerBasketServerListener(StatusController.getInstance());
		}
	}

	/**
	 * Listeners are registered first; the polling period comes from properties, defaulting to 2000
	 * ms.
	 */
	private void startLocalSystemHealthMonitor() {
		initSystemHealthStatusListener();
		SystemHealthMonitor.getInstance().startSystemHealthMonitor(
				PropertyFile.getInstance().getHealthMonitorPeriod(2000L), 0);
	}

	/**
	 * The root directory is read from PropertyFile after the live update has run, and only its
	 * existence is checked.
	 */
	private boolean isValidRootDirectory() {
		// We must check for root directory after we check for updates
		runLiveUpdate();

		File rootDirFile = null;
		String rootDirPath = PropertyFile.getInstance().getRootDir();
		rootDirFile = new File(rootDirPath);

		return rootDirFile.exists();
	}

	/**
	 * Faceless clients log each health status message; GUI clients route status to the
	 * StatusController instead.
	 */
	private void initSystemHealthStatusListener() {
		SystemHealthStatusListener shsListener = null;
		if (PropertyFile.getInstance().isFaceless()) {
			shsListener = new SystemHealthStatusListener() {
				@Override
				public void statusUpdate(Map t) {
					// Each value in the map is cast to SystemHealthStatusMessage, so any other
					// value type throws ClassCastException.
					Iterator iterator = t.values().iterator();
					while (iterator.hasNext()) {
						SystemHealthStatusMessage message = (SystemHealthStatusMessage) iterator.next();
						Log.notice(this.getClass().getName(), "statusUpdate", message.getMessage());
					}
				}
			};
		} else {
			shsListener = StatusController.getInstance();
		}
		SystemEventManager.getInstance().registerSystemHealthStatusListener(shsListener);
	}

	private void runLiveUpdate() {
		System.out.println("runLiveUpdate()");
		new ClientLiveUpdate(PropertyFile.getInstance().getRootDir());
	}

	/**
	 * As with the health listener, faceless clients get logging callbacks and GUI clients use
	 * StatusController.
	 */
	private void initTradeMonitorHeartbeatListener() {
		TradeMonitorHeartbeatListener tradeMonitorHeartbeatListener = null;
		if (PropertyFile.getInstance().isFaceless()) {
			tradeMonitorHeartbeatListener = new TradeMonitorHeartbeatListener() {
				@Override
				public void connectionToTradeMonitorLost() {
					Log.notice("NeuronApplication.TradeMonitorHeartbeatListener", "connectionToTradeMonitorLost",
							"Connection to Trademonitor is lost");
				}

				@Override
				public void connectionToTradeMonitorReestablished() {
					Log.notice("NeuronApplication.TradeMonitorHeartbeatListener",
							"connectionToTradeMonitorReestablished", "Connection to Trademonitor is reestablished");
				}

				@Override
				public void heartbeatStatusChanged(int status, String message) {
					Log.notice("NeuronApplication.TradeMonitorHeartbeatListener", "heartbeatStatusChanged", message);
				}

				@Override
				public void resourceConflict(String[] conflicts) {
					// Each conflict goes on its own line under a heading and is logged as one
					// error.
					StringBuffer sb = new StringBuffer();
					sb.append("Resource conflicts detected:");
					for (int i = 0; i < conflicts.length; i++) {
						sb.append(EOL);
						sb.append(conflicts[i]);
					}
					Log.error("StatusController", "resourceConflict", sb.toString());
				}

				@Override
				public void statusUpdate(Map t) {
					Iterator iterator = t.values().iterator();
					while (iterator.hasNext()) {
						SystemHealthStatusMessage message = (SystemHealthStatusMessage) iterator.next();
						Log.notice("NeuronApplication.initTradeMonitorHeartbeatListener", "statusUpdate",
								message.getMessage());
					}
				}
			};
		} else {
			tradeMonitorHeartbeatListener = StatusController.getInstance();
		}
		SystemEventManager.getInstance().registerTradeMonitorHeartbeatListener(tradeMonitorHeartbeatListener);
	}

	/**
	 * On any other thread, System.exit(0) starts the JVM shutdown, which runs the hook. The hook
	 * calls this method again on shutdownThread, and only that call reaches the cleanup. Cleanup
	 * stops the notifier, disposes JMS and then closes the FIX connection. The first Throwable is
	 * logged and skips the remaining steps.
	 */
	private void shutdown() {
		if (Thread.currentThread() != shutdownThread) {
			System.exit(0);
		}

		try {
			ZConnection zconn = ZConnection.getInstance();
			if (zconn != null) {
				if (zconn.getNotifier() != null) {
					zconn.getNotifier().stopNotifier();
				}
			}

			JMSSource.getInstance().dispose();

			// close fix engine
			if (zconn != null) {
				IFixConnection fixConnection = zconn.getFixConnection();
				if (fixConnection != null) fixConnection.shutdown();
			}

		} catch (Throwable t) {
			Log.logException(5, t);
		}
	}

	/**
	 * @see com.aldavio.clientstartup.ILoginFrameListener#exit()
	 */
	@Override
	public void exit() {
		// Ends the JVM; if startApplication added the shutdown hook, it runs the connection
		// cleanup in shutdown.
		System.exit(0);
	}

	/**
	 * @see com.aldavio.clientstartup.ILoginFrameListener#login(java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public void login(final String userName, final String password, final boolean locateFlag) {
		// Not used
	}

	/**
	 * @see com.aldavio.clientstartup.ILoginFrameListener#changePassword(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void changePassword(final String userName, final String oldPassword, final String newPassword) {
		// Not used
	}

	/**
	 * @see com.aldavio.clientstartup.ILoginFrameListener#questionForRule()
	 */
	@Override
	public void questionForRule() {
		// Not used
	}
}
