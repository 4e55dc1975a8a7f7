/*
 * Loads the shipped schema and seed into a named in-memory H2 database once, points the
 * user-database properties at it through PlsqlCallDriver, and drives LoginFrameMediator.login
 * against a recording ILoginFrame. The first test passes an IClientStartupProcess that only
 * records its AuthenticationResult, so a correct login is checked without starting anything. The
 * second uses the real ClientStartupProcess and rewrites trader1's licence key over a plain
 * connection before each login. Both tests share the database, so the key stored by the second
 * stays for any later login.
 */
package com.aldavio.clientstartup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.main.ClientStartupProcess;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.zclasses.PlsqlCallDriver;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client start against the user database (the shipped schema and seed, in memory, headless):
 * a wrong password is refused in the login window and nothing is started; the seed user's login
 * reaches the licence check, which refuses a missing and an invalid licence key, so the start stops
 * there with the refusal in the login window.
 */
class LoginFrameMediatorTest {

	/**
	 * Named and kept open with DB_CLOSE_DELAY=-1, so the setup connection, storeLicenceKey's
	 * connections and the client's connections through PlsqlCallDriver all reach one database.
	 */
	private static final String DB = "h2:mem:clientstartup_userdb;MODE=Oracle;DB_CLOSE_DELAY=-1";

	/** The login window as the start sees it: what it was told. */
	private static class LoginWindow implements ILoginFrame {
		final List<String> statusMessages = new ArrayList<String>();
		/**
		 * Starts at -1 so a test can tell that no progress was reported from a report of 0.
		 */
		int progress = -1;
		boolean disposed;

		public void setStatusMessage(String message) {
			statusMessages.add(message);
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public void setMinimumProgress(int minimum) {
		}

		public void setMaximumProgress(int maximum) {
		}

		/**
		 * Dialog messages go into the same list as status lines, prefixed by their title, so
		 * lastStatus sees whichever came last.
		 */
		public void displayMessage(String message, String title, int messageType) {
			statusMessages.add(title + ": " + message);
		}

		public void disposeLoginFrame() {
			disposed = true;
		}

		/**
		 * Throws IndexOutOfBoundsException when nothing has been reported yet.
		 */
		String lastStatus() {
			return statusMessages.get(statusMessages.size() - 1);
		}
	}

	@BeforeAll
	static void userDatabase() throws Exception {
		System.setProperty("java.util.prefs.userRoot", "target/prefs"); // not the user's own preferences
		try (Connection con = DriverManager.getConnection("jdbc:" + DB, "brirador", "brirador");
				Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/db/userdb.sql'");
			st.execute("RUNSCRIPT FROM 'classpath:/db/userdb-seed.sql'");
		}
		System.setProperty("UserDBDriver", PlsqlCallDriver.class.getName());
		System.setProperty("UserDB", PlsqlCallDriver.URL_PREFIX + DB);
		System.setProperty("UserDBUsr", "brirador");
		System.setProperty("UserDBPwd", "brirador");
		System.setProperty("BasketServer_HOST", "127.0.0.1");
	}

	/**
	 * Writes trader1's LICENSEKEY directly over a plain H2 connection, so each licence check sees
	 * the key the test chose.
	 */
	private static void storeLicenceKey(byte[] key) throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:" + DB, "brirador", "brirador");
				PreparedStatement st = con.prepareStatement("UPDATE USERINFO SET LICENSEKEY = ? WHERE USERID = ?")) {
			st.setBytes(1, key);
			st.setString(2, "trader1");
			st.executeUpdate();
		}
	}

	@Test
	void wrongPasswordIsRefusedInTheLoginWindow() {
		final List<AuthenticationResult> started = new ArrayList<AuthenticationResult>();
		IClientStartupProcess startup = new IClientStartupProcess() {
			public void startup(String[] hosts, int[] ports, ILoginFrame loginFrame, boolean isDownloadJars,
					URL[] classpath, boolean rmiSslEnabled, boolean locateStart, AuthenticationResult authResult) {
				started.add(authResult);
			}
		};
		LoginWindow window = new LoginWindow();
		// trader2 is a wrong password for trader1: the refusal must be the window's last status
		// and startup must never be called.
		new LoginFrameMediator(startup, window).login("trader1", "trader2", false);
		assertEquals("Invalid user name or password.", window.lastStatus());
		assertTrue(started.isEmpty());

		// The same window is reused; with the right password startup runs once, and the profile's
		// subscription id is expected as "TRADER1".
		new LoginFrameMediator(startup, window).login("trader1", "trader1", false);
		assertEquals(1, started.size());
		assertEquals("TRADER1", started.get(0).getUserProfile().getSubId());
	}

	@Test
	void seedUserIsStoppedByTheLicenceCheck() throws Exception {
		// With no key stored, the real start is expected to stop at the licence check and leave
		// progress at 0.
		storeLicenceKey(null);
		LoginWindow window = new LoginWindow();
		new LoginFrameMediator(new ClientStartupProcess(), window).login("trader1", "trader1", false);
		assertEquals("No licence key found for this user.", window.lastStatus());
		assertEquals(0, window.progress);

		// Bytes that are no licence key are refused with a different message; a fresh window keeps
		// this attempt's status apart from the first.
		storeLicenceKey("not a licence key".getBytes("UTF-8"));
		window = new LoginWindow();
		new LoginFrameMediator(new ClientStartupProcess(), window).login("trader1", "trader1", false);
		assertEquals("The licence key is invalid or has expired.", window.lastStatus());
		assertEquals(0, window.progress);

		// After the refused starts the last window is not disposed and MainPTSFrame has no
		// instance.
		assertFalse(window.disposed);
		assertNull(MainPTSFrame.getInstance());
	}
}
