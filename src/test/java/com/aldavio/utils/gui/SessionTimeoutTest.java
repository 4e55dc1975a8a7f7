package com.aldavio.utils.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Test;
import com.aldavio.clientstartup.ILoginFrame;
import com.aldavio.clientstartup.MainWindowTest;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.password.ConfigDesPMPropertySource;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Timeout;

/**
 * Idle re-login on the stack of MainWindowTest: with trader1's password management allowing no
 * idle time, the first key pressed in the main window after the session manager started asks for
 * the login again; a wrong password is refused, trader1's password lets the user back in.
 */
class SessionTimeoutTest {

	@BeforeAll
	@Timeout(90)
	static void start() throws Throwable {
		MainWindowTest.servers();
		MainWindowTest.login(new ILoginFrame() {
			public void setStatusMessage(String message) {
			}

			public void setProgress(int progress) {
			}

			public void setMinimumProgress(int minimum) {
			}

			public void setMaximumProgress(int maximum) {
			}

			public void displayMessage(String message, String title, int messageType) {
			}

			public void disposeLoginFrame() {
			}
		});
		assertTrue(MainPTSFrame.getInstance().isShowing());
		// trader1's password management settings, read by the sub id as the session manager reads them
		Config settings = new Config(ConfigDesPMPropertySource.CONFIG_PATH);
		settings.addChild(new Config("Max Idle Minutes", "0"));
		ConfigManagerFactory.getInstance().getConfigManager().saveConfig(ZConnection.getInstance().getUserProfile().getSubId(), settings);
	}

	@AfterAll
	static void stop() throws Exception {
		MainWindowTest.stop();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(100);
		}
	}

	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void idleSessionAsksForTheLoginAgain() throws Throwable {
		// as the client start does for a user with password management
		final SessionTimeoutManager manager = SessionTimeoutManager.getInstance();
		// idle for more than 0 minutes: a few milliseconds
		Thread.sleep(10);
		MainPTSFrame frame = MainPTSFrame.getInstance();
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		waitFor(manager::isSessionTimedOut);

		// a wrong password is refused and the session stays locked
		Test.using("Session Timed Out");
		Test.setField("'Password'='wrong'");
		Test.pressButton("Login");
		Test.using("Login failed");
		Test.pressButton("OK");
		assertTrue(manager.isSessionTimedOut());

		Test.using("Session Timed Out");
		Test.setField("'Password'='trader1'");
		Test.pressButton("Login");
		waitFor(() -> !manager.isSessionTimedOut());
	}
}
