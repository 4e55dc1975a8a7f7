package com.aldavio.clientstartup;

import com.brirador.main.ClientStartupProcess;
import com.brirador.neuron.client.LoginFrameData;
import com.brirador.neuron.gui.LoginFrame;
import com.brirador.utils.Log;
import com.brirador.utils.properties.LicenseUtil;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.password.PasswordManager;
import com.aldavio.password.ValidateUserResultHolder;

import java.util.StringTokenizer;

/**
 * The start of the client. Shows the login window (LoginFrame), checks the login the way the idle
 * re-login does (login id to sub id, AldavioPasswordService hash of sub id and password,
 * PasswordManager.validateUserWithoutPM), completes the profile with the user's licence key and
 * hands the user to the client start (ClientStartupProcess), which checks the licence and opens the
 * main window. A refused login or a failed start leaves the window up with its status message, so
 * the user can try again or exit.
 * <p>
 * Started with the system properties UserDBDriver, UserDB, UserDBUsr, UserDBPwd (the user
 * database), BasketServer_HOST (comma separated) and BasketServer_PORT (the basket servers,
 * localhost and 2150 when not set), LoginDownloadJars and RmiSslEnabled; the root directory of the
 * installation is the working directory.
 */
public class LoginFrameMediator implements ILoginFrameListener {
	private static final String CLASS_NAME = LoginFrameMediator.class.getName();

	private final IClientStartupProcess startupProcess;
	private ILoginFrame loginFrame;

	LoginFrameMediator(IClientStartupProcess startupProcess, ILoginFrame loginFrame) {
		this.startupProcess = startupProcess;
		this.loginFrame = loginFrame;
	}

	public static void main(String[] args) {
		new LoginFrameMediator(new ClientStartupProcess(), null).run();
	}

	/**
	 * Shows the login window until the main window has taken its place or the user exits.
	 */
	private void run() {
		LoginFrameData loginFrameData = new LoginFrameData();
		while (true) {
			if (LoginFrame.getInstance() != null) {
				LoginFrame.setLoginButtonEnable(true);
			}
			LoginFrame.displayFrame(loginFrameData);
			loginFrame = LoginFrame.getInstance();
			if (loginFrameData.getStatus() == LoginFrameData.STATUS_EXIT) {
				exit();
			} else if (loginFrameData.getStatus() == LoginFrameData.STATUS_LOGIN) {
				LoginFrame.setLoginButtonEnable(false);
				login(loginFrameData.getUserName(), loginFrameData.getPassword(), false);
				// the main window disposes the login window once it is up
				if (LoginFrame.getInstance() == null) {
					return;
				}
			}
		}
	}

	public void login(String userName, String password, boolean locateFlag) {
		loginFrame.setProgress(0);
		loginFrame.setStatusMessage("Validating username and password...");
		Profile profile;
		try {
			String subId = getSubId(userName);
			ValidateUserResultHolder result = PasswordManager.getInstance().validateUserWithoutPM(subId,
					AldavioPasswordService.hashAndHex(subId + password));
			profile = result.getUserProfile();
			if (profile == null) {
				loginFrame.setStatusMessage(result.getPMStatusMessage().getMessage());
				return;
			}
			byte[] licenseKey = new LicenseUtil().downloadToByteArray(profile.getUserId());
			// no key stored: an empty key, which the licence check refuses
			profile.setLicenseKey(licenseKey == null ? new byte[0] : licenseKey);
		} catch (Throwable t) {
			Log.error(CLASS_NAME, "login", t);
			loginFrame.setStatusMessage("Unable to validate user: " + t.getMessage());
			return;
		}

		StringTokenizer hosts = new StringTokenizer(System.getProperty("BasketServer_HOST", "localhost"), ",");
		String[] basketServerHosts = new String[hosts.countTokens()];
		int[] basketServerPorts = new int[basketServerHosts.length];
		int port = Integer.parseInt(System.getProperty("BasketServer_PORT", "2150").trim());
		for (int i = 0; i < basketServerHosts.length; i++) {
			basketServerHosts[i] = hosts.nextToken().trim();
			basketServerPorts[i] = port;
		}
		startupProcess.startup(basketServerHosts, basketServerPorts, loginFrame,
				PropertyFile.isTrue(System.getProperty("LoginDownloadJars")), null,
				PropertyFile.isTrue(System.getProperty("RmiSslEnabled")), locateFlag,
				new AuthenticationResult(profile, System.getProperty("user.dir")));
	}

	/**
	 * The sub id configured for the login id, or an empty string when none is.
	 */
	private static String getSubId(String loginId) throws Exception {
		for (Config user : ConfigManagerFactory.getInstance().getConfigManager().getUsers()) {
			if (user.getChild("Login Id").getTrimmedStringValue().equals(loginId)) {
				return user.getChild("Sub Id").getTrimmedStringValue();
			}
		}
		return "";
	}

	/**
	 * Not offered by the login window.
	 */
	public void changePassword(String userName, String oldPassword, String newPassword) {
	}

	/**
	 * Not offered by the login window.
	 */
	public void questionForRule() {
	}

	public void exit() {
		System.exit(0);
	}
}
