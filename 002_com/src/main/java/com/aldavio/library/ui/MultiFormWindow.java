package com.aldavio.library.ui;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Shows one panel in one of several forms (e.g. docked in an internal frame or undocked in a frame
 * of its own). Each form is a WindowSupport, added under its name; setCurrentWindowSupport switches
 * forms: the window of the old form is closed, the new form creates its window and opens it.
 */
public class MultiFormWindow {

	/**
	 * One form of the window: creates the component (window) holding the panel, opens and closes it.
	 */
	public interface WindowSupport {
		String getName();

		Component createComponent(MultiFormWindow window);

		void open(Component window);

		void close(Component window);
	}

	/**
	 * A form whose window is a top-level frame (or other window): opened by showing it, closed by
	 * hiding it.
	 */
	public abstract static class FrameSupport implements WindowSupport {
		public void open(Component window) {
			window.setVisible(true);
		}

		public void close(Component window) {
			window.setVisible(false);
		}
	}

	/**
	 * A form whose window is an internal frame; when a desktop is given the frame is added to it on
	 * opening and removed on closing.
	 */
	public abstract static class InternalFrameSupport implements WindowSupport {
		private final JDesktopPane desktop;

		public InternalFrameSupport(JDesktopPane desktop) {
			this.desktop = desktop;
		}

		public JDesktopPane getDesktop() {
			return desktop;
		}

		public void open(Component window) {
			if (desktop != null && window.getParent() != desktop) {
				desktop.add(window);
			}
			window.setVisible(true);
		}

		public void close(Component window) {
			window.setVisible(false);
			if (desktop != null && window instanceof JInternalFrame) {
				desktop.remove(window);
			}
		}
	}

	private final String title;
	private final Component panel;
	private final Map<String, WindowSupport> supports = new LinkedHashMap<String, WindowSupport>();
	private WindowSupport currentSupport;
	private Component currentWindow;

	public MultiFormWindow(String title, Component panel) {
		this.title = title;
		this.panel = panel;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The panel shown in every form.
	 */
	public Component getPanel() {
		return panel;
	}

	public void addWindowSupport(WindowSupport support) {
		supports.put(support.getName(), support);
	}

	public WindowSupport getCurrentWindowSupport() {
		return currentSupport;
	}

	public Component getCurrentWindow() {
		return currentWindow;
	}

	/**
	 * Switches to the form of the given name; an unknown name leaves the window as it is.
	 */
	public void setCurrentWindowSupport(String name) {
		WindowSupport support = supports.get(name);
		if (support == null || support == currentSupport) {
			return;
		}
		boolean wasVisible = currentWindow != null && currentWindow.isVisible();
		if (currentSupport != null && currentWindow != null) {
			currentSupport.close(currentWindow);
		}
		currentSupport = support;
		currentWindow = support.createComponent(this);
		if (wasVisible && currentWindow != null) {
			currentSupport.open(currentWindow);
		}
	}

	/**
	 * Opens the current form's window, or closes it.
	 */
	public void setVisible(boolean visible) {
		if (currentSupport == null || currentWindow == null) {
			return;
		}
		if (visible) {
			currentSupport.open(currentWindow);
		} else {
			currentSupport.close(currentWindow);
		}
	}
}
