package com.aldavio.utils.gui;

import com.brirador.utils.Log;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * A repaint manager that logs, with the calling stack, every repaint of a Swing component asked for
 * outside the event dispatch thread.
 */
public class CheckEDTViolationRepaintManager extends RepaintManager {
	private static final String CLASS_NAME = CheckEDTViolationRepaintManager.class.getName();

	public synchronized void addInvalidComponent(JComponent component) {
		checkThread(component);
		super.addInvalidComponent(component);
	}

	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		checkThread(component);
		super.addDirtyRegion(component, x, y, w, h);
	}

	private void checkThread(JComponent component) {
		if (SwingUtilities.isEventDispatchThread() || !component.isShowing()) {
			return;
		}
		Log.warning(CLASS_NAME, "checkThread", "EDT violation: " + component.getClass().getName()
				+ " repainted from thread " + Thread.currentThread().getName());
		Log.logException(6, new IllegalStateException("EDT violation"));
	}
}
