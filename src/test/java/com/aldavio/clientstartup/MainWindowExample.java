package com.aldavio.clientstartup;

import com.brirador.main.ClientStartupProcess;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.testfeed.RandomQuoteFeed;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.db.SessionFactory;
import com.brirador.utils.properties.PropertyConfigUtils;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;
import com.aldavio.criticalalert.CriticalAlertManagerSource;
import com.aldavio.deployment.sync.ClientSideDeploymentManager;
import com.aldavio.propertyfile.PropertyFileManagerSource;
import com.aldavio.services.client.ClientServiceRegistry;
import com.aldavio.utils.gui.SessionTimeoutManager;
import com.aldavio.utils.gui.WindowPositioner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Example: the main window behind the licence check. The user logs in as at the client start
 * (LoginFrameMediator.login); the start then runs the steps of ClientStartupProcess.startup before
 * and after its licence check, without the check itself, with the test quote feed
 * (RandomQuoteFeed) when the user's settings name none. Progress is printed instead of shown in the login window.
 * <p>
 * usage: MainWindowExample [user password], with the client's settings (README).
 */
public class MainWindowExample implements IClientStartupProcess, ILoginFrame {

	public static void main(String[] args) {
		MainWindowExample example = new MainWindowExample();
		new LoginFrameMediator(example, example).login(args.length > 0 ? args[0] : "trader1",
				args.length > 1 ? args[1] : "trader1", false);
	}

	public void startup(String[] basketServerHosts, int[] basketServerPorts, ILoginFrame loginFrame,
			boolean isDownloadJars, URL[] classpath, boolean rmiSslEnabled, boolean locateStart,
			AuthenticationResult authResult) {
		try {
			// before the licence check, as in startup
			List<BasketServerDescriptor> basketServers = new ArrayList<BasketServerDescriptor>();
			for (int i = 0; i < basketServerHosts.length; i++) {
				basketServers.add(new BasketServerDescriptor(basketServerHosts[i], basketServerPorts[i]));
			}
			SessionFactory.initUserSession(basketServers);
			SessionFactory.initLoginSession(basketServers);
			Profile profile = authResult.getUserProfile();
			UserProfile up = new UserProfile();
			up.setUserId(profile.getUserId());
			up.setSubId(profile.getSubId());
			up.setCompId(profile.getCompId());
			up.setFirstName(profile.getFirstName());
			up.setLastName(profile.getLastName());
			up.setSide(profile.isBuySide() ? "" : "S");
			up.setRunMode(profile.getRunMode());
			up.setPasswordManagementEnable(profile.isPasswordManagementEnabled());
			up = SessionFactory.getUserSession().prepareUserProfile(up);
			if (up.getUserProperties().getProperty("QUOTE_FEED1QADAPTER_NAME") == null)
				up.getUserProperties().put("QUOTE_FEED1QADAPTER_NAME", RandomQuoteFeed.class.getName());
			PropertyFile.getInstance().init(up.getUserProperties());
			PropertyFile.getInstance().setIsClient(true);

			// (the licence check is not run)

			// after the licence check, as in startup
			ZConnection zconn = ZConnection.getInstance();
			zconn.initialize();
			zconn.initUserProfile(up);
			zconn.setProperties();
			System.setProperty("ALDAVIO_USERID", up.getUserId());
			ClientStartupProcess process = new ClientStartupProcess();
			Field loginFrameField = ClientStartupProcess.class.getDeclaredField("loginFrame");
			loginFrameField.setAccessible(true);
			loginFrameField.set(process, loginFrame);
			step(process, "isValidRootDirectory");
			step(process, "initializeApp");
			DynamicCompiler.setClasspath((URL[]) step(process, "obtainClasspath", authResult.getRootDirectory()));
			step(process, "setupSystemEventManager");
			step(process, "performConnections");
			PropertyConfigUtils.validateFixMsgCacheCombination(zconn.getFixMsgCache(),
					PropertyFileManagerSource.getManager().getServerProperty("FIX_MSG_CACHE"));
			ClientSideDeploymentManager.start();
			ClientSideDeploymentManager.getInstance().deploy();
			zconn.initializeQuoteAdapter();
			step(process, "startApplication");
			WindowPositioner.getInstance().registerForWindowEvent();
			CriticalAlertManagerSource.getManager();
			if (zconn.getUserProfile().isPasswordManagementEnabled())
				SessionTimeoutManager.getInstance();
			ClientServiceRegistry.getInstance().start();
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Runs a step of ClientStartupProcess.startup (a private method of it).
	 */
	private static Object step(ClientStartupProcess process, String name, String... args) throws Throwable {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method method = ClientStartupProcess.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		try {
			return method.invoke(process, (Object[]) args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	public void setStatusMessage(String message) {
		System.out.println("status: " + message);
	}

	public void setProgress(int progress) {
		System.out.println("progress: " + progress);
	}

	public void setMinimumProgress(int minimum) {
	}

	public void setMaximumProgress(int maximum) {
	}

	public void displayMessage(String message, String title, int messageType) {
		System.out.println(title + ": " + message);
	}

	public void disposeLoginFrame() {
		System.out.println("main window up");
	}
}
