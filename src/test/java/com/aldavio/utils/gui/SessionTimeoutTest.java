package com.aldavio.utils.gui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.Test;
import com.brirador.utils.properties.ConfigUtil;
import com.aldavio.clientstartup.AldavioPasswordService;
import com.aldavio.clientstartup.MainWindowTest;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.password.ConfigDesPMPropertySource;
import com.aldavio.password.PasswordLength;
import com.aldavio.password.PasswordManager;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * Password management on the stack of MainWindowTest: with a policy kept for all users (no idle
 * time, passwords of 8 to 12 characters) before trader1 logs in, the client start starts the idle
 * re-login and offers Help > Change Password. The first key pressed in the main window asks for the
 * login again (a wrong password is refused, trader1's lets the user back in); the password change
 * refuses a password breaking the policy and takes one that follows it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SessionTimeoutTest {

	@BeforeAll
	@Timeout(90)
	static void start() throws Throwable {
		MainWindowTest.servers();
		// kept for all users (GLOBAL), where the password manager and the session manager find it
		Config settings = new Config(ConfigDesPMPropertySource.CONFIG_PATH);
		settings.addChild(new Config("Max Idle Minutes", "0"));
		settings.addChild(new Config("Password Length", new PasswordLength(12, 8)));
		ConfigManagerFactory.getInstance().getConfigManager().saveConfig(ConfigUtil.GLOBAL_USERID, settings);
		MainWindowTest.login();
		assertTrue(MainPTSFrame.getInstance().isShowing());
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
	@Order(1)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void idleSessionAsksForTheLoginAgain() throws Throwable {
		// idle for more than 0 minutes: a few milliseconds
		Thread.sleep(10);
		MainPTSFrame frame = MainPTSFrame.getInstance();
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		// the session manager the client start started
		Test.using("Session Timed Out");
		final SessionTimeoutManager manager = SessionTimeoutManager.getInstance();
		assertTrue(manager.isSessionTimedOut());

		// a wrong password is refused and the session stays locked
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

	@org.junit.jupiter.api.Test
	@Order(2)
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void changePasswordFollowsThePolicy() throws Throwable {
		Test.using(MainPTSFrame.getInstance().getTitle());
		Test.selectMenu("'Help'|'Change Password'");
		Test.using("Change Password");
		Test.setField("'Old password'='trader1'|'New password'='short1'|'Confirm new password'='short1'");
		Test.pressButton("OK");
		Test.using("Error Occurred");
		Test.pressButton("OK");

		Test.using("Change Password");
		Test.setField("'New password'='longer123'|'Confirm new password'='longer123'");
		Test.pressButton("OK");
		Test.using("Success");
		Test.pressButton("OK");
		assertNotNull(PasswordManager.getInstance().validateUserWithoutPM("TRADER1",
				AldavioPasswordService.hashAndHex("TRADER1" + "longer123")).getUserProfile());
	}
}
