package com.aldavio.killswitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.Ticket;
import com.brirador.main.MessageServer;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Test;
import com.brirador.zclasses.UserProfile;
import com.javtech.coppelia.middleware.FixEngine;
import com.aldavio.clientstartup.MainWindowTest;
import com.aldavio.killswitch.core.KillSwitchManagerFactory;
import com.aldavio.killswitch.data.KillSwitchStatus;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Timeout;

/**
 * The kill switch of the main window (Actions > Kill Switch) on the stack of MainWindowTest, with
 * the FIX engine stand-in and the MessageServer simulator, which acknowledges every order and fills
 * 1000 shares of it, and cancels what it is asked to.
 */
class KillSwitchTest {

	private static FixEngine engine;

	@BeforeAll
	@Timeout(90)
	static void start() throws Throwable {
		engine = new FixEngine(new String[] {"EXCH"}, null);
		MainWindowTest.fixPort = engine.listenMiddleware(0);
		MainWindowTest.servers();
		new MessageServer("127.0.0.1", "" + MainWindowTest.fixPort);
		MainWindowTest.login();
		assertTrue(MainPTSFrame.getInstance().isShowing());
	}

	@AfterAll
	static void stop() throws Exception {
		MainWindowTest.stop();
		if (engine != null)
			engine.shutdown();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(100);
		}
	}

	/** A limit order of 5000 shares to EXCH, sent as a single ticket; gives its ticket ID. */
	private static String order(String id, String symbol, String side) throws BasketException {
		UserProfile up = ZConnection.getInstance().getUserProfile();
		Basket.executeOrder(new ZOrder("11=" + id + "|10000=" + up.getCompId() + "." + id + "|49=" + up.getCompId() + "|50="
				+ up.getSubId() + "|55=" + symbol + "|54=" + side + "|38=5000|40=2|44=10.5|21=1|56=EXCH"), null, null, null);
		return up.getCompId() + "." + id;
	}

	private static String status(String ticketId) {
		Ticket ticket = ZConnection.getTicketStore().get(ticketId);
		return ticket == null ? null : ticket.getStatus();
	}

	/** Presses a button of the Kill Switch dialog and answers Yes to its confirmation. */
	private static void confirm(String button) {
		Test.using("Kill Switch");
		Test.pressButton(button);
		Test.using("Kill Switch - " + button);
		Test.pressButton("Yes");
	}

	@org.junit.jupiter.api.Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void haltsNewOrdersAndCancelsOpenOnes() throws Throwable {
		final String buy = order("KSB1", "IBM", "1");
		final String sell = order("KSS1", "MSFT", "2");
		// acknowledged and partly filled by the simulator: open
		waitFor(() -> "1".equals(status(buy)) && "1".equals(status(sell)));

		Test.using(MainPTSFrame.getInstance().getTitle());
		Test.selectMenu("'Actions'|'Kill Switch'");
		confirm("Halt");
		waitFor(() -> KillSwitchManagerFactory.getManager().getStatus() == KillSwitchStatus.HALTED);
		try {
			order("KSB2", "ORCL", "1");
			fail("a new order went out while halted");
		} catch (BasketException e) {
			assertTrue(e.getMessage().contains("Outbound orders are HALTED"), e.getMessage());
		}
		assertEquals(null, status(ZConnection.getInstance().getUserProfile().getCompId() + ".KSB2"));

		confirm("Cancel Buys");
		waitFor(() -> "4".equals(status(buy)));
		assertEquals("1", status(sell));

		confirm("Re-enable");
		waitFor(() -> KillSwitchManagerFactory.getManager().getStatus() == KillSwitchStatus.TRADING);
		confirm("Panic");
		waitFor(() -> "4".equals(status(sell)));
		assertEquals(KillSwitchStatus.HALTED, KillSwitchManagerFactory.getManager().getStatus());
	}
}
