/*
 * Drives the window locator end to end on the running client. The test starts the servers and
 * edits the stored settings row so the locator flag is on, then logs in. It finds the locator's
 * DrawingPanel and waits until the panel has painted the main window's rectangle. It then sends a
 * synthetic drag inside that rectangle and checks that the main window moved and that the panel's
 * labels report the new position. The settings update runs before login so that the client start
 * already sees the flag.
 */
package com.aldavio.neuron.gui.tool.locate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.zclasses.PlsqlCallDriver;
import com.aldavio.clientstartup.MainWindowTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The window locator on the stack of MainWindowTest: with ENABLE_ALDAVIO_LOCATOR in trader1's
 * settings the client start (ClientStartupProcess.startApplication) shows the GUILocator beside the
 * main window; dragging the main window's picture in it moves the main window, and the locator
 * tells the new place.
 */
class GUILocatorTest {

	/**
	 * Disposes the locator on the event thread and waits for that to finish before the rest of the
	 * stack is stopped.
	 */
	@AfterAll
	static void stop() throws Exception {
		EventQueue.invokeAndWait(() -> GUILocator.getSingleInstance().dispose());
		MainWindowTest.stop();
	}

	/**
	 * Depth-first walk over the component tree that returns the first DrawingPanel in child order,
	 * or null when the subtree holds none.
	 */
	private static DrawingPanel drawingPanel(Component c) {
		if (c instanceof DrawingPanel)
			return (DrawingPanel) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				DrawingPanel found = drawingPanel(child);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void draggingTheMainWindowsPictureMovesTheMainWindow() throws Throwable {
		MainWindowTest.servers();
		// UserDB holds the driver's URL_PREFIX followed by the database URL. Cutting the prefix
		// off and adding "jdbc:" gives a URL that DriverManager accepts directly, so a prefix plus
		// "h2:mem:x" becomes "jdbc:h2:mem:x".
		String userDb = "jdbc:" + System.getProperty("UserDB").substring(PlsqlCallDriver.URL_PREFIX.length());
		try (Connection con = DriverManager.getConnection(userDb, "brirador", "brirador");
				PreparedStatement ps = con.prepareStatement("UPDATE CONFIG SET DATA = REPLACE(DATA, ?, ?) WHERE ID = 1")) {
			// REPLACE puts the flag entry in front of each occurrence of the Root entry in the
			// stored XML. Asserting one updated row checks that the row with ID 1 exists.
			ps.setString(1, "<entry key=\"Root\"");
			ps.setString(2, "<entry key=\"ENABLE_ALDAVIO_LOCATOR\" value=\"true\"/><entry key=\"Root\"");
			assertEquals(1, ps.executeUpdate());
		}
		MainWindowTest.login();
		final GUILocator locator = GUILocator.getSingleInstance();
		final DrawingPanel panel = drawingPanel(locator);
		// the picture of the main window, drawn when the locator paints
		Field target = DrawingPanel.class.getDeclaredField("translatedTargetDialogRectangle");
		target.setAccessible(true);
		// Polls every 100 ms for up to 20 seconds until the locator shows and the rectangle is
		// set.
		long deadline = System.currentTimeMillis() + 20000;
		while (!(locator.isShowing() && target.get(panel) != null) && System.currentTimeMillis() < deadline)
			Thread.sleep(100);
		assertTrue(locator.isShowing(), "the locator shows at the start");
		final Rectangle2D picture = (Rectangle2D) target.get(panel);

		final MainPTSFrame frame = MainPTSFrame.getInstance();
		final Point before = frame.getLocation();
		EventQueue.invokeAndWait(() -> {
			// The drag point is the rectangle's centre moved right and down by a quarter of its
			// size. A rectangle at (10,10) of 40 by 20 has centre (30,20), giving x 40 and y 25.
			// Dispatching through invokeAndWait makes the drag handler finish before the frame
			// location is read again.
			int x = (int) (picture.getCenterX() + picture.getWidth() / 4);
			int y = (int) (picture.getCenterY() + picture.getHeight() / 4);
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, x, y, 0, false));
		});
		final Point after = frame.getLocation();
		assertNotEquals(before, after);

		// the locator tells the main window's new place when it paints again
		final List<String> texts = new ArrayList<String>();
		deadline = System.currentTimeMillis() + 10000;
		// Built from the location as doubles, so a new location of (100,50) is expected to appear
		// as "(100.0,50.0," after the label prefix.
		String expected = "Aldavio Area = (" + (double) after.x + "," + (double) after.y + ",";
		// Polls for up to 10 seconds. Each round clears the list and reads the labels on the event
		// thread, so only texts from the latest paint are matched.
		while (texts.stream().noneMatch(t -> t.startsWith(expected)) && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			EventQueue.invokeAndWait(() -> {
				texts.clear();
				for (Component c : panel.getComponents())
					if (c instanceof JLabel)
						texts.add(((JLabel) c).getText());
			});
		}
		// On failure the message lists every label text that was seen.
		assertTrue(texts.stream().anyMatch(t -> t.startsWith(expected)), texts.toString());
	}
}
